/*
 * Radio button that applies a bold asset font in each constructor, the same way as the custom
 * button.
 */
package com.lorbedex.lockscreenos11.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class CustomRadioForIOS extends RadioButton {
    public CustomRadioForIOS(Context context) {
        super(context);
        setTypefont(context);
    }

    public CustomRadioForIOS(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypefont(context);
    }

    public CustomRadioForIOS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypefont(context);
    }

    private void setTypefont(Context context) {
        // A fresh Typeface is created from the asset each time a radio button is constructed.
        Typeface myfont= Typeface.createFromAsset(context.getAssets(), "fonts/bold-font.ttf");
        setTypeface(myfont);
    }
}
