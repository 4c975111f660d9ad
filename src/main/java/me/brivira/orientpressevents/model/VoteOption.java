package me.brivira.orientpressevents.model;

import com.google.gson.annotations.SerializedName;

/**
 * One option of a vote; voted is true for the option this user chose.
 */
public class VoteOption {

    @SerializedName("id")
    private int id;

    @SerializedName("description")
    private String description;

    @SerializedName("voted")
    private boolean voted;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public boolean isVoted() {
        return voted;
    }
}
