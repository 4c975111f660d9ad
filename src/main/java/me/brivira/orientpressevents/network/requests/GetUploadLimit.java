package me.brivira.orientpressevents.network.requests;

import me.brivira.orientpressevents.App;
import me.brivira.orientpressevents.model.UploadLimit;
import me.brivira.orientpressevents.network.Api;
import me.brivira.orientpressevents.network.base.AppRequest;
import me.brivira.orientpressevents.network.base.BaseResponse;

import retrofit2.Call;

public class GetUploadLimit extends AppRequest<GetUploadLimit, BaseResponse<UploadLimit>> {

    private Api mApi;

    public GetUploadLimit(Api api) {
        mApi = api;
    }

    @Override
    public Call<BaseResponse<UploadLimit>> getCall() {
        // The token is read from App.getCurrentUser() when the call is built. A user must be set
        // by then.
        return mApi.getUploadLimit(App.getCurrentUser().getToken());
    }

}
