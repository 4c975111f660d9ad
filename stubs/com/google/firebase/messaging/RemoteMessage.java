// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage: no Firebase push service in
// this build; one push with its string data, as handed to FirebaseMessagingService.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> mData;

    public RemoteMessage(Map<String, String> data) {
        mData = Collections.unmodifiableMap(data != null ? new HashMap<>(data) : new HashMap<String, String>());
    }

    public Map<String, String> getData() {
        return mData;
    }
}
