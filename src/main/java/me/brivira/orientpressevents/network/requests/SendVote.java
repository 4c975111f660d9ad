/*
 * Sends a VoteId with the current user's token and gets Votes back. The token is read from
 * App.getCurrentUser() on each getCall, so a user must be set by then.
 */
package me.brivira.orientpressevents.network.requests;

import me.brivira.orientpressevents.App;
import me.brivira.orientpressevents.model.Votes;
import me.brivira.orientpressevents.network.Api;
import me.brivira.orientpressevents.network.base.AppRequest;
import me.brivira.orientpressevents.network.base.BaseResponse;

import retrofit2.Call;

public class SendVote extends AppRequest<SendVote, BaseResponse<Votes>> {

    private Api mApi;
    private VoteId mVoteId;

    public SendVote(Api api, VoteId voteId) {
        mApi = api;
        mVoteId = voteId;
    }

    @Override
    public Call<BaseResponse<Votes>> getCall() {
        return mApi.sendVote(
                App.getCurrentUser().getToken(),
                mVoteId
        );
    }

}
