/*
 * Checks that the custom text view applies the font file named in a layout, and that it keeps its
 * current typeface when a font cannot be loaded.
 */
package com.braratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.braratra.customviews.FontTextView;
import com.braratra.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

@RunWith(RobolectricTestRunner.class)
public class FontTextViewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Robolectric's legacy typeface shadow records the asset path a typeface was created from as
     * its family name, which is what the assertions compare.
     */
    private String font(View view) {
        ShadowLegacyTypeface typeface = Shadow.extract(((TextView) view).getTypeface());
        return typeface.getFontDescription().getFamilyName();
    }

    @Test
    public void rowTextsTakeTheFontsNamedInTheLayout() {
        View row = LayoutInflater.from(app).inflate(R.layout.notification_item_layout, null);
        assertEquals("fonts/bold.otf", font(row.findViewById(R.id.title)));
        assertEquals("fonts/regular.otf", font(row.findViewById(R.id.message)));
    }

    @Test
    public void aFontThatCannotLoadKeepsTheDefaultTypeface() {
        FontTextView view = new FontTextView(app);
        Typeface before = view.getTypeface();
        // loadTypeface reports the failure with false, and the view must still hold the very same
        // typeface object as before the call.
        assertFalse(view.loadTypeface(app, "missing"));
        assertSame(before, view.getTypeface());
    }
}
