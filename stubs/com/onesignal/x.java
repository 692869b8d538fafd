package com.onesignal;

/**
 * Stand-in for the result of opening a OneSignal push: the push that was opened.
 */
public class x {
    public final v a;

    x(v notification) {
        a = notification;
    }
}
