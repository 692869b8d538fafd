package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics crash-reporting kit. It reports nothing and uses no network.
 */
public class Crashlytics {
}
