package me.brivira.orientpressevents.network.requests;

import me.brivira.orientpressevents.App;
import me.brivira.orientpressevents.network.Api;
import me.brivira.orientpressevents.network.base.AppRequest;
import me.brivira.orientpressevents.network.base.BaseResponse;

import retrofit2.Call;

public class SendMessageWithoutFiles extends AppRequest<SendMessageWithoutFiles, BaseResponse<Object>> {

    private Api mApi;
    private String mMessage;

    public SendMessageWithoutFiles(Api api, String message) {
        mApi = api;
        mMessage = message;
    }

    @Override
    public Call<BaseResponse<Object>> getCall() {
        // Like SendMessage, an empty or null message becomes null. The token is read from
        // App.getCurrentUser() when getCall runs.
        return mApi.sendMessageWithoutFiles(
                App.getCurrentUser().getToken(),
                (mMessage != null && mMessage.length() > 0) ? mMessage : null
        );
    }

}
