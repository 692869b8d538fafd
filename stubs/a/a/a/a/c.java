package a.a.a.a;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for the Fabric kit starter, under the name the app calls. It starts no kit and sends
 * nothing anywhere.
 */
public class c {
    /** Starts the kits for the application. */
    public static c a(Context context, Crashlytics... kits) {
        // Starts none of the kits.
        return new c();
    }
}
