/*
 * Sends a message and a map of file parts with the current user's token. The token is read from
 * App.getCurrentUser() when getCall runs, so a user must be set by then.
 */
package me.brivira.orientpressevents.network.requests;

import java.util.Map;

import me.brivira.orientpressevents.App;
import me.brivira.orientpressevents.network.Api;
import me.brivira.orientpressevents.network.base.AppRequest;
import me.brivira.orientpressevents.network.base.BaseResponse;

import okhttp3.RequestBody;

import retrofit2.Call;

public class SendMessage extends AppRequest<SendMessage, BaseResponse<Object>> {

    private Api mApi;
    private String mMessage;
    private Map<String, RequestBody> mFiles;

    public SendMessage(Api api, String message, Map<String, RequestBody> files) {
        mApi = api;
        mMessage = message;
        mFiles = files;
    }

    @Override
    public Call<BaseResponse<Object>> getCall() {
        // An empty or null message is passed on as null. The files map is passed on as it is.
        return mApi.sendMessage(
                App.getCurrentUser().getToken(),
                (mMessage != null && mMessage.length() > 0) ? mMessage : null,
                mFiles
        );
    }
}
