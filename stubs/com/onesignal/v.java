package com.onesignal;

import org.json.JSONObject;

/**
 * Stand-in for a OneSignal push as its handlers get it: the payload d holds the id (a), title (b),
 * body (c) and additional data (d).
 */
public class v {
    public final Payload d;

    v(String id, String title, String body, JSONObject additionalData) {
        d = new Payload();
        d.a = id;
        d.b = title;
        d.c = body;
        d.d = additionalData;
    }

    public static class Payload {
        public String a;
        public String b;
        public String c;
        public JSONObject d;
    }
}
