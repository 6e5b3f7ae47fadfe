/*
 * A TextView that always draws in the font at fonts/fontsan.otf in the app's assets, applied by
 * each of its three constructors.
 */
package com.lorbedex.lockscreenos11.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewFontForIOSFontSan extends TextView {

    public TextViewFontForIOSFontSan(Context context) {
        super(context);
        setType(context);
    }

    public TextViewFontForIOSFontSan(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    public TextViewFontForIOSFontSan(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setType(context);
    }

    private void setType(Context context) {
        // The font file is read again for every instance that is created.
        Typeface myfont = Typeface.createFromAsset(context.getAssets(), "fonts/fontsan.otf");
        setTypeface(myfont);
    }
}
