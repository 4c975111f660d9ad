/*
 * Sends the email to Api.forgottenPassword as a JSON body. No token is involved, so the class
 * builds on AppRequest rather than TokenWatcherRequest.
 */
package me.brivira.orientpressevents.network.requests;

import com.google.gson.annotations.SerializedName;

import me.brivira.orientpressevents.network.Api;
import me.brivira.orientpressevents.network.base.AppRequest;
import me.brivira.orientpressevents.network.base.BaseResponse;

import retrofit2.Call;

public class ForgottenPassword extends AppRequest<ForgottenPassword, BaseResponse<Object>> {

    private Api mApi;
    private String mEmail;

    public ForgottenPassword(Api api, String email) {
        mApi = api;
        mEmail = email;
    }

    @Override
    public Call<BaseResponse<Object>> getCall() {
        // Each getCall makes a new body that holds the email exactly as it was given to the
        // constructor, with no check.
        return mApi.forgottenPassword(new ForgottenPasswordRequestBody(mEmail));
    }

    public static class ForgottenPasswordRequestBody {

        @SerializedName("email")
        final String email;

        public ForgottenPasswordRequestBody(String email) {
            this.email = email;
        }
    }
}
