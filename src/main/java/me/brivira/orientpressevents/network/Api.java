/*
 * Declares the server's endpoints for Retrofit as POST calls whose replies Gson parses into
 * BaseResponse wrappers around a typed payload. Registration, login and forgottenPassword go out
 * without a session. Every other call carries the user's token in a sessionToken header. Calls
 * whose payload is typed Object report their outcome only through BaseResponse's error fields.
 */
package me.brivira.orientpressevents.network;

import java.util.List;
import java.util.Map;

import me.brivira.orientpressevents.model.News;
import me.brivira.orientpressevents.model.UploadLimit;
import me.brivira.orientpressevents.model.Url;
import me.brivira.orientpressevents.model.User;
import me.brivira.orientpressevents.model.Votes;
import me.brivira.orientpressevents.network.base.BaseResponse;
import me.brivira.orientpressevents.network.requests.ChangePassword;
import me.brivira.orientpressevents.network.requests.ForgottenPassword;
import me.brivira.orientpressevents.network.requests.GetNews;
import me.brivira.orientpressevents.network.requests.GetNewsDetails;
import me.brivira.orientpressevents.network.requests.Login;
import me.brivira.orientpressevents.network.requests.Registration;
import me.brivira.orientpressevents.network.requests.SaveUserData;
import me.brivira.orientpressevents.network.requests.SetPushToken;
import me.brivira.orientpressevents.network.requests.VoteId;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface Api {

    /**
     * These calls need no session and answer with a User, the model whose token field is filled
     * from the sessionToken key.
     */
    @POST("user/register")
    Call<BaseResponse<User>> registration(@Body Registration.RegistrationRequestBody registrationRequestBody);

    @POST("user/login")
    Call<BaseResponse<User>> login(@Body Login.LoginRequestBody loginRequestBody);

    /**
     * No session is needed here, and the Object payload gets no model, so success or failure shows
     * only in the error fields.
     */
    @POST("user/forgottenPassword")
    Call<BaseResponse<Object>> forgottenPassword(@Body ForgottenPassword.ForgottenPasswordRequestBody forgottenPasswordRequestBody);

    @POST("user/newPassword")
    Call<BaseResponse<Object>> changePassword(@Header("sessionToken") String token,
                                              @Body ChangePassword.ChangePasswordRequestBody changePasswordRequestBody);

    @POST("user/setPushToken")
    Call<BaseResponse<Object>> setPushToken(@Header("sessionToken") String token,
                                            @Body SetPushToken.SetPushTokenRequestBody setPushTokenRequestBody);

    /**
     * The filters travel in GetNewsRequestBody, and the reply is a list of News.
     */
    @POST("news/all")
    Call<BaseResponse<List<News>>> getNews(@Header("sessionToken") String token,
                                           @Body GetNews.GetNewsRequestBody getNewsRequestBody);

    /**
     * This returns one News entry, picked by the id fields of GetNewsDetailsRequestBody.
     */
    @POST("news/data")
    Call<BaseResponse<News>> getNewsDetails(@Header("sessionToken") String token,
                                            @Body GetNewsDetails.GetNewsDetailsRequestBody getNewsDetailsRequestBody);

    /**
     * The request is multipart: message becomes one part, and each PartMap entry becomes a part
     * named by its key with its RequestBody as content.
     */
    @Multipart
    @POST("fileUpload/create")
    Call<BaseResponse<Object>> sendMessage(@Header("sessionToken") String token,
                                           @Part("message") String message,
                                           @PartMap Map<String, RequestBody> files);

    /**
     * This hits the same endpoint as sendMessage but sends only the message part, for a message
     * without attachments.
     */
    @Multipart
    @POST("fileUpload/create")
    Call<BaseResponse<Object>> sendMessageWithoutFiles(@Header("sessionToken") String token,
                                           @Part("message") String message);

    /**
     * The request has no body, only the session header, and the reply is an UploadLimit.
     */
    @POST("fileUpload/limit")
    Call<BaseResponse<UploadLimit>> getUploadLimit(@Header("sessionToken") String token);

    @POST("user/save")
    Call<BaseResponse<Object>> saveUserData(@Header("sessionToken") String token,
                                            @Body SaveUserData.SaveUserDataRequestBody saveUserDataRequestBody);

    /**
     * This fetches the current profile as a User, the same model login returns.
     */
    @POST("user/data")
    Call<BaseResponse<User>> getUserData(@Header("sessionToken") String token);

    /**
     * The reply wraps the address in a Url model.
     */
    @POST("calendar/eventUrl")
    Call<BaseResponse<Url>> getCalendarUrl(@Header("sessionToken") String token);

    @POST("user/getVotes")
    Call<BaseResponse<Votes>> getVotes(@Header("sessionToken") String token);

    /**
     * The chosen option's id goes in VoteId, and the reply is a Votes, the same type getVotes
     * returns.
     */
    @POST("user/sendVote")
    Call<BaseResponse<Votes>> sendVote(@Header("sessionToken") String token, @Body VoteId vote);
}
