/*
 * Gson fills id, description and options from the JSON; id is read but has no getter, so callers
 * see only the question and its options.
 */
package me.brivira.orientpressevents.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One vote: its question and its options.
 */
public class Vote {

    @SerializedName("id")
    private int id;

    @SerializedName("description")
    private String description;

    @SerializedName("options")
    private List<VoteOption> options;

    public String getDescription() {
        return description;
    }

    public List<VoteOption> getOptions() {
        return options;
    }
}
