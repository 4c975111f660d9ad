/*
 * Builds the sign-up call much like Login, but adds a name. getCall hashes the stored raw password
 * through ShaUtil.to256 and sends the name, email, hash and push id in a RegistrationRequestBody
 * with no token.
 */
package me.brivira.orientpressevents.network.requests;

import com.google.gson.annotations.SerializedName;

import me.brivira.orientpressevents.model.User;
import me.brivira.orientpressevents.network.Api;
import me.brivira.orientpressevents.network.base.AppRequest;
import me.brivira.orientpressevents.network.base.BaseResponse;
import me.brivira.orientpressevents.util.ShaUtil;

import retrofit2.Call;

public class Registration extends AppRequest<Registration, BaseResponse<User>> {

    private Api mApi;
    private String mName;
    private String mEmail;
    private String mPassword;
    private String mPushId;

    public Registration() {

    }

    /**
     * The fields are stored as given, with no checks. The password stays unhashed until getCall
     * runs.
     */
    public Registration(Api api, String name, String email, String password, String pushId) {
        mApi = api;
        mName = name;
        mEmail = email;
        mPassword = password;
        mPushId = pushId;
    }

    @Override
    public Call<BaseResponse<User>> getCall() {
        return mApi.registration(new RegistrationRequestBody(mName, mEmail, ShaUtil.to256(mPassword), mPushId));
    }

    public static class RegistrationRequestBody {

        @SerializedName("platform")
        final String devicePlatform;

        @SerializedName("name")
        final String name;

        @SerializedName("email")
        final String email;

        @SerializedName("password")
        final String password;

        @SerializedName("pushToken")
        final String pushId;

        public RegistrationRequestBody(String name, String email, String password, String pushId) {
            // platform is fixed to Android, as in LoginRequestBody, and pushId goes out under the
            // JSON key pushToken.
            this.devicePlatform = "Android";
            this.name = name;
            this.email = email;
            this.password = password;
            this.pushId = pushId;
        }

    }
}
