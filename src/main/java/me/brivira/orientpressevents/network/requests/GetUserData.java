/*
 * Fetches the user for the token given at construction; nothing else is sent. The no-arg
 * constructor leaves mApi unset, so getCall needs the two-argument constructor.
 */
package me.brivira.orientpressevents.network.requests;

import me.brivira.orientpressevents.model.User;
import me.brivira.orientpressevents.network.Api;
import me.brivira.orientpressevents.network.base.BaseResponse;
import me.brivira.orientpressevents.network.base.TokenWatcherRequest;

import retrofit2.Call;

public class GetUserData extends TokenWatcherRequest<GetUserData, BaseResponse<User>> {

    private Api mApi;
    private String token;

    public GetUserData() {

    }

    public GetUserData(Api api, String token) {
        mApi = api;
        this.token = token;
    }

    @Override
    public Call<BaseResponse<User>> getCall() {
        return mApi.getUserData(token);
    }

}
