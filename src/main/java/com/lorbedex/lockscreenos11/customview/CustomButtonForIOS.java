/*
 * Button that sets its typeface to a bold font from the app's assets in each constructor.
 */
package com.lorbedex.lockscreenos11.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomButtonForIOS extends Button {

    public CustomButtonForIOS(Context context) {
        super(context);
        setType(context);
    }

    public CustomButtonForIOS(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    public CustomButtonForIOS(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setType(context);
    }

    private void setType(Context context) {
        // A new Typeface is loaded from the asset for every button, and the asset path must exist
        // in assets/fonts.
        Typeface myfont=Typeface.createFromAsset(context.getAssets(), "fonts/bold-font.ttf");
        setTypeface(myfont);
    }

}
