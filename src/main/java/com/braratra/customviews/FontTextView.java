/*
 * Text view whose typeface comes from an otf file in the app's assets, chosen by the typeface
 * layout attribute. The constructors that take attributes read it and call loadTypeface; the
 * one-argument constructor keeps the default typeface until loadTypeface is called.
 */
package com.braratra.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.braratra.lite.R;

public class FontTextView extends TextView {

    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * The attribute string is read before recycle, since the TypedArray must not be used after it
     * is returned.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        String typefaceName = arr.getString(R.styleable.FontTextView_typeface);
        loadTypeface(context, typefaceName);
        arr.recycle();
    }

    /**
     * Builds the asset path as fonts/<name>.otf, so a name of bold loads fonts/bold.otf and a
     * missing attribute loads fonts/regular.otf. On any exception while loading it logs, keeps the
     * current typeface and returns false.
     */
    public boolean loadTypeface(Context context, String typefaceName) {
        Typeface tf = null;
        try {
            if (typefaceName == null) {
                typefaceName = "regular";
            }
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + typefaceName + ".otf");
        } catch (Exception e) {
            Log.e("TAG", "Unable to load typeface: " + e.getMessage());

            return false;
        }

        setTypeface(tf);
        return true;
    }

}
