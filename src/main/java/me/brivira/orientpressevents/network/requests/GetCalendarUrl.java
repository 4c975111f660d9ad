package me.brivira.orientpressevents.network.requests;

import me.brivira.orientpressevents.model.Url;
import me.brivira.orientpressevents.network.Api;
import me.brivira.orientpressevents.network.base.BaseResponse;
import me.brivira.orientpressevents.network.base.TokenWatcherRequest;

import retrofit2.Call;

/**
 * The token comes from the caller, not from App.getCurrentUser(), so the caller chooses which
 * token is sent.
 */
public class GetCalendarUrl extends TokenWatcherRequest<GetCalendarUrl, BaseResponse<Url>> {

    private Api mApi;
    private String token;

    /**
     * Leaves mApi and token null. Callers use the two-argument constructor.
     */
    public GetCalendarUrl() {

    }

    public GetCalendarUrl(Api api, String token) {
        mApi = api;
        this.token = token;
    }

    @Override
    public Call<BaseResponse<Url>> getCall() {
        return mApi.getCalendarUrl(token);
    }

}
