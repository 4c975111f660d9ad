/*
 * Gson model holding one url string, the payload that getCalendarUrl returns.
 */
package me.brivira.orientpressevents.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Url implements Serializable{

    @SerializedName("url")
    private String url;

    public Url() {
    }

    public String getUrl() {
        return url;
    }
}
