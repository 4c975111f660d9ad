/*
 * Holds one mutable int vote id that SendVote passes to Api.sendVote unchanged.
 */
package me.brivira.orientpressevents.network.requests;

public class VoteId {

    private int mVoteId;

    public VoteId(int mVoteId) {
        this.mVoteId = mVoteId;
    }

    public int getmVoteId() {
        return mVoteId;
    }

    public void setmVoteId(int mVoteId) {
        this.mVoteId = mVoteId;
    }
}
