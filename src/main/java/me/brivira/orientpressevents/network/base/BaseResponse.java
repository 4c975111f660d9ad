package me.brivira.orientpressevents.network.base;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every server reply: the data, the error flag and the error's name.
 */
public class BaseResponse<T> {

    @SerializedName("data")
    private T data;

    @SerializedName("error")
    private boolean error;

    @SerializedName("errorInfo")
    private String errorInfo;

    public T getData() {
        return data;
    }

    public boolean hasError() {
        return error;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
