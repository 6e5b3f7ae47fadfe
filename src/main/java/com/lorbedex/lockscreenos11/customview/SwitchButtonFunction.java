/*
 * A Switch subclass that adds nothing: each constructor passes straight to the matching Switch
 * constructor, so layouts can name it by its own class.
 */
package com.lorbedex.lockscreenos11.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The on/off switch of a settings row.
 */
public class SwitchButtonFunction extends Switch {
    public SwitchButtonFunction(Context context) {
        super(context);
    }

    public SwitchButtonFunction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButtonFunction(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
