package me.brivira.orientpressevents.interfaces;

/**
 * onVoteClicked carries the tapped option's id; alreadyVoted carries none.
 */
public interface VoteClickListener {

    void onVoteClicked(int id);

    void alreadyVoted();
}
