/*
 * Gson fills name and url from the same-named JSON keys; Serializable because News, which holds a
 * list of these, is passed in an Intent.
 */
package me.brivira.orientpressevents.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A document linked to a news item.
 */
public class Documents implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("url")
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
