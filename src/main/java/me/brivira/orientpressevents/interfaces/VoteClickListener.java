package me.brivira.orientpressevents.interfaces;

/**
 * onVoteClicked carries a position; alreadyVoted carries none.
 */
public interface VoteClickListener {

    void onVoteClicked(int position);

    void alreadyVoted();
}
