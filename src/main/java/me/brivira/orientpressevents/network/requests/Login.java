/*
 * Builds the login call with no token. The constructor keeps the email, raw password and push id.
 * getCall hashes the password with ShaUtil.to256 and packs all three into a LoginRequestBody.
 */
package me.brivira.orientpressevents.network.requests;

import com.google.gson.annotations.SerializedName;

import me.brivira.orientpressevents.model.User;
import me.brivira.orientpressevents.network.Api;
import me.brivira.orientpressevents.network.base.AppRequest;
import me.brivira.orientpressevents.network.base.BaseResponse;
import me.brivira.orientpressevents.util.ShaUtil;

import retrofit2.Call;

public class Login extends AppRequest<Login, BaseResponse<User>> {

    private Api mApi;
    private String mEmail;
    private String mPassword;
    private String mPushId;

    public Login() {

    }

    public Login(Api api, String email, String password, String pushId) {
        mApi = api;
        mEmail = email;
        mPassword = password;
        mPushId = pushId;
    }

    @Override
    public Call<BaseResponse<User>> getCall() {
        // The hash is worked out anew from mPassword on every getCall, so the raw password stays
        // in the field.
        return mApi.login(new LoginRequestBody(mEmail, ShaUtil.to256(mPassword), mPushId));
    }

    public static class LoginRequestBody {

        @SerializedName("platform")
        final String devicePlatform;

        @SerializedName("email")
        final String email;

        @SerializedName("password")
        final String password;

        @SerializedName("pushToken")
        final String pushId;

        public LoginRequestBody(String email, String password, String pushId) {
            // platform is always Android and the caller cannot set it. pushId is sent under the
            // JSON key pushToken.
            this.devicePlatform = "Android";
            this.email = email;
            this.password = password;
            this.pushId = pushId;
        }

    }
}
