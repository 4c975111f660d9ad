package me.brivira.orientpressevents.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * A news item. The list reply fills id, title, imageUrl and date; the details reply adds content,
 * images and doc. Serializable, so it can be passed in an Intent.
 */
public class News implements Serializable {

    @SerializedName("id")
    private long id;

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    @SerializedName("imageUrl")
    private String imageUrl;

    /**
     * Sent as "yyyy-MM-dd HH:mm".
     */
    @SerializedName("date")
    private String date;

    @SerializedName("images")
    private List<String> images;

    @SerializedName("doc")
    private List<Documents> doc;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<Documents> getDoc() {
        return doc;
    }

    /**
     * The date as Hungarians write it, e.g. "2026. 12. 01. 10:30"; a date that does not parse is
     * shown as it came.
     */
    public String getDateSentFormatted() {
        if (date == null) {
            return "";
        }
        try {
            return new SimpleDateFormat("yyyy. MM. dd. HH:mm", Locale.US)
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
