package com.braratra;

import com.braratra.lite.R;

/**
 * The app's declared view attributes, as the custom views read them.
 */
public final class Attributes {
    public static final class Styleable {
        /** Holds the FontTextView attribute declared in res/values/attrs.xml: the font name. */
        public static final int[] FontTextView = R.styleable.FontTextView;
    }
}
