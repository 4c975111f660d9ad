/*
 * Holds the signed-in user's profile, session token, push setting and training name, background
 * and logo, as Gson parses them from responses and Realm stores them. @SerializedName gives each
 * field's JSON key, and the getters and setters do no checks.
 */
package me.brivira.orientpressevents.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

@RealmClass
public class User extends RealmObject {

    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("phone")
    private String phone;
    /**
     * The JSON key is sessionToken, the same name Api uses for the header on authenticated calls.
     */
    @SerializedName("sessionToken")
    private String token;
    /**
     * This is a primitive boolean, so a reply without this key leaves it false.
     */
    @SerializedName("pushActive")
    private boolean pushActive;
    @SerializedName("trainingName")
    private String trainingName;
    @SerializedName("trainingBg")
    private String trainingBg;
    @SerializedName("trainingLogo")
    private String trainingLogo;

    /**
     * Realm needs this public no-argument constructor to create managed instances.
     */
    public User() {
    }

    public String getToken() {
        return token;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isPushActive() {
        return pushActive;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPushActive(boolean pushActive) {
        this.pushActive = pushActive;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTrainingName() {
        return trainingName;
    }

    public void setTrainingName(String trainingName) {
        this.trainingName = trainingName;
    }

    public String getTrainingBg() {
        return trainingBg;
    }

    public void setTrainingBg(String trainingBg) {
        this.trainingBg = trainingBg;
    }

    public String getTrainingLogo() {
        return trainingLogo;
    }

    public void setTrainingLogo(String trainingLogo) {
        this.trainingLogo = trainingLogo;
    }
}
