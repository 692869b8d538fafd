package a.a.a.a;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for the Fabric kit starter, under the name the app calls. It keeps the kits it was
 * started with and sends nothing anywhere.
 */
public class c {
    public final Crashlytics[] kits;

    private c(Crashlytics[] kits) {
        this.kits = kits;
    }

    /** Starts the kits for the application. */
    public static c a(Context context, Crashlytics... kits) {
        return new c(kits);
    }
}
