/*
 * Sends a push token together with the caller's auth token. The push token goes in the JSON body
 * under pushToken, and the auth token is a separate argument to Api.setPushToken.
 */
package me.brivira.orientpressevents.network.requests;

import com.google.gson.annotations.SerializedName;

import me.brivira.orientpressevents.network.Api;
import me.brivira.orientpressevents.network.base.BaseResponse;
import me.brivira.orientpressevents.network.base.TokenWatcherRequest;

import retrofit2.Call;

public class SetPushToken extends TokenWatcherRequest<SetPushToken, BaseResponse<Object>> {

    private Api mApi;
    private String token;
    private String pushToken;


    /**
     * Unlike the other TokenWatcherRequest classes here, this one has no no-arg constructor, so
     * both tokens must be given.
     */
    public SetPushToken(Api api, String token, String pushToken) {
        mApi = api;
        this.token = token;
        this.pushToken = pushToken;
    }

    @Override
    public Call<BaseResponse<Object>> getCall() {
        return mApi.setPushToken(token, new SetPushTokenRequestBody(pushToken));
    }

    public static class SetPushTokenRequestBody {

        @SerializedName("pushToken")
        final String pushToken;

        public SetPushTokenRequestBody(String pushToken) {
            this.pushToken = pushToken;
        }
    }
}
