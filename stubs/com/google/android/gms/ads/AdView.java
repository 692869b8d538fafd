package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads banner view. It fetches nothing: a loaded banner is a plain
 * coloured strip, and the view keeps the last request it was given.
 */
public class AdView extends View {
    public c_2 request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads a banner for the request. */
    public void a(c_2 request) {
        this.request = request;
        // Sets a fixed colour, where the real banner fetches and draws an ad.
        setBackgroundColor(Color.rgb(0xFF, 0xB3, 0x00));
    }
}
