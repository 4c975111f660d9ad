package me.brivira.orientpressevents.network.requests;

import me.brivira.orientpressevents.App;
import me.brivira.orientpressevents.model.Votes;
import me.brivira.orientpressevents.network.Api;
import me.brivira.orientpressevents.network.base.AppRequest;
import me.brivira.orientpressevents.network.base.BaseResponse;

import retrofit2.Call;

public class GetVotes extends AppRequest<GetVotes, BaseResponse<Votes>> {

    private Api mApi;

    public GetVotes(Api api) {
        mApi = api;
    }

    @Override
    public Call<BaseResponse<Votes>> getCall() {
        // The token is read from App.getCurrentUser() each time getCall runs, so a user must be set.
        return mApi.getVotes(App.getCurrentUser().getToken());
    }

}
