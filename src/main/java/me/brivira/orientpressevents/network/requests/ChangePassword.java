/*
 * Builds the password-change call. The constructor runs both passwords through ShaUtil.to256 once
 * and keeps only the results. getCall then wraps them in a ChangePasswordRequestBody and sends it
 * with the caller's token.
 */
package me.brivira.orientpressevents.network.requests;

import com.google.gson.annotations.SerializedName;

import me.brivira.orientpressevents.network.Api;
import me.brivira.orientpressevents.network.base.BaseResponse;
import me.brivira.orientpressevents.network.base.TokenWatcherRequest;
import me.brivira.orientpressevents.util.ShaUtil;

import retrofit2.Call;

public class ChangePassword extends TokenWatcherRequest<ChangePassword, BaseResponse<Object>> {

    private Api mApi;
    private String token;
    private String currentPassword;
    private String newPassword;

    public ChangePassword() {

    }

    public ChangePassword(Api api, String token, String currentPassword, String newPassword) {
        mApi = api;
        this.token = token;
        // Hashing happens here rather than in getCall, unlike Login, so the object's fields never
        // hold the plain passwords.
        this.currentPassword = ShaUtil.to256(currentPassword);
        this.newPassword = ShaUtil.to256(newPassword);
    }

    @Override
    public Call<BaseResponse<Object>> getCall() {
        return mApi.changePassword(token, new ChangePasswordRequestBody(currentPassword, newPassword));
    }

    public static class ChangePasswordRequestBody {

        /**
         * The current password goes out under the JSON key oldPassword, not under the field name.
         */
        @SerializedName("oldPassword")
        final String currentPassword;

        @SerializedName("newPassword")
        final String newPassword;

        public ChangePasswordRequestBody(String currentPassword, String newPassword) {
            this.currentPassword = currentPassword;
            this.newPassword = newPassword;
        }
    }
}
