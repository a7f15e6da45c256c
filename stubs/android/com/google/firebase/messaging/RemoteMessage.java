package com.google.firebase.messaging;

// Stand-in for Firebase's RemoteMessage (com.google.firebase.messaging): a push message's sender and data
// map. Build one with new RemoteMessage(from, data).

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data != null ? new HashMap<>(data) : new HashMap<String, String>();
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getFrom() {
        return from;
    }
}
