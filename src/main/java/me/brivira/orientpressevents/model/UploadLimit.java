package me.brivira.orientpressevents.model;

import com.google.gson.annotations.SerializedName;

/**
 * Upload limits in bytes: for one file and for all files of a message together.
 */
public class UploadLimit {

    @SerializedName("file")
    private long file;

    @SerializedName("total")
    private long total;

    public long getFile() {
        return file;
    }

    public long getTotal() {
        return total;
    }
}
