/*
 * Saves profile fields for the token given at construction. name, phone and the pushActive flag go
 * into a JSON body under keys of the same names and are sent through Api.saveUserData.
 */
package me.brivira.orientpressevents.network.requests;

import com.google.gson.annotations.SerializedName;

import me.brivira.orientpressevents.network.Api;
import me.brivira.orientpressevents.network.base.BaseResponse;
import me.brivira.orientpressevents.network.base.TokenWatcherRequest;

import retrofit2.Call;

public class SaveUserData extends TokenWatcherRequest<SaveUserData, BaseResponse<Object>> {

    private Api mApi;
    private String token;
    private String name;
    private String phone;
    private boolean pushActive;

    public SaveUserData() {

    }

    public SaveUserData(Api api, String token, String name, String phone, boolean pushActive) {
        mApi = api;
        this.token = token;
        this.name = name;
        this.phone = phone;
        // pushActive is a primitive, so it always has a value in the body, false unless set. name
        // and phone are stored unchecked and may be null.
        this.pushActive = pushActive;
    }

    @Override
    public Call<BaseResponse<Object>> getCall() {
        return mApi.saveUserData(token, new SaveUserDataRequestBody(name, phone, pushActive));
    }

    public static class SaveUserDataRequestBody {

        @SerializedName("name")
        final String name;

        @SerializedName("phone")
        final String phone;

        @SerializedName("pushActive")
        final boolean pushActive;

        public SaveUserDataRequestBody(String name, String phone, boolean pushActive) {
            this.name = name;
            this.phone = phone;
            this.pushActive = pushActive;
        }
    }
}
