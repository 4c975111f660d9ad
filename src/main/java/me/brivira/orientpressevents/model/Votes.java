package me.brivira.orientpressevents.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getVotes and sendVote: every vote with its options.
 */
public class Votes {

    @SerializedName("votes")
    private List<Vote> votes;

    public List<Vote> getVotes() {
        return votes;
    }
}
