package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the OneSignal push service, under the names the app calls. Init keeps the app's
 * received and opened handlers; receive and open hand a push to them, as the service does when a
 * push arrives or its notification is tapped. Nothing is fetched from or sent to a network.
 */
public class ae {
    private static g receivedHandler;
    private static f openedHandler;

    /** How a push that arrives while the app is in focus is displayed. */
    public enum h {
        Notification
    }

    /** Handler of an opened push. */
    public interface f {
        void a(x result);
    }

    /** Handler of a received push. */
    public interface g {
        void a(v notification);
    }

    /** Starts the init of the service for the application. */
    public static Builder a(Context context) {
        // The context is ignored.
        return new Builder();
    }

    /** Hands a received push to the received handler. */
    public static void receive(String id, String title, String body, JSONObject additionalData) {
        if (receivedHandler != null) {
            receivedHandler.a(new v(id, title, body, additionalData));
        }
    }

    /** Hands an opened push to the opened handler. */
    public static void open(String id, String title, String body, JSONObject additionalData) {
        if (openedHandler != null) {
            openedHandler.a(new x(new v(id, title, body, additionalData)));
        }
    }

    public static class Builder {
        private g received;
        private f opened;

        /** Sets how a push in focus is displayed; the stand-in displays none. */
        public Builder a(h displayOption) {
            return this;
        }

        /** Sets whether to unsubscribe when notifications are off; the stand-in has no subscription. */
        public Builder a(boolean unsubscribeWhenDisabled) {
            return this;
        }

        public Builder a(g handler) {
            received = handler;
            return this;
        }

        public Builder a(f handler) {
            opened = handler;
            return this;
        }

        /** Ends the init: the handlers given take effect. */
        public void a() {
            receivedHandler = received;
            openedHandler = opened;
        }
    }
}
