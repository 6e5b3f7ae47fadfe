/*
 * Compound view that inflates a two-text layout into itself and fills both texts, in upper case,
 * from its NumberDial XML attributes. It also gives the number text a drawable background. Only
 * the constructors that receive an AttributeSet do this setup; the context-only constructor leaves
 * the view empty.
 */
package com.lorbedex.lockscreenos11.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorbedex.lockscreenos11.R;

public class NumberDial extends FrameLayout {
    private TextView tv_custom_shape_number;
    private TextView tv_custom_shape_text;

    public NumberDial(Context context) {
        super(context);
    }

    public NumberDial(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public NumberDial(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflate != null) {
            // Passing this as the root attaches the inflated children directly to the FrameLayout,
            // so findViewById then finds them.
            inflate.inflate(R.layout.custom_shape_number_styleos9_layout, this);
            tv_custom_shape_number =(TextView)findViewById(R.id.tv_custom_shape_number);
            tv_custom_shape_text =(TextView)findViewById(R.id.tv_custom_shape_text);
            // Attributes are read by position in the NumberDial styleable: index 0 fills the
            // number and index 1 fills the lower text.
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.NumberDial, defStyle, 0);
            String textNumber = styledAttributes.getString(1);
            String numberDial = styledAttributes.getString(0);
            // Text is upper-cased before display, so an attribute value "abc" shows as "ABC".
            tv_custom_shape_text.setText(textNumber.toUpperCase());
            tv_custom_shape_number.setText(numberDial.toUpperCase());
            // Recycled only after both reads, since the TypedArray cannot be used afterwards.
            styledAttributes.recycle();

            tv_custom_shape_number.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.number_pressed));

        }

    }
}
