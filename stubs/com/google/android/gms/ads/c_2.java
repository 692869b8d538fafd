package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads ad request, under the name the app calls. Built with its
 * builder a_2; it carries nothing, since the stand-in loads no ad from a network.
 */
public class c_2 {
    private c_2() {
    }

    /** Builder of a request. */
    public static class a_2 {
        /** Builds the request. */
        public c_2 a() {
            return new c_2();
        }
    }
}
