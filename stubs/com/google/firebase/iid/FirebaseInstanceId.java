// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId: no Firebase push service in
// this build; hands out one random token of its own, kept for the life of the process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId sInstance;

    private String mToken;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    /**
     * Makes the token on the first call and returns the same one afterwards.
     */
    public synchronized String getToken() {
        if (mToken == null) {
            mToken = UUID.randomUUID().toString();
        }
        return mToken;
    }
}
