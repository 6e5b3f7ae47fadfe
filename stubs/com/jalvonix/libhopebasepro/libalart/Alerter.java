/*
 * Stand-in for the maker's ad library (com.jalvonix.libhopebasepro), which is not served.
 * A plain alert: a bar at the top of the activity with an icon, a title and a text, which calls
 * its click listener when tapped.
 */
package com.jalvonix.libhopebasepro.libalart;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Alerter {
    private static View sShowing;
    private final Activity activity;
    private final TextView title;
    private final TextView text;
    private final ImageView icon;
    private final LinearLayout bar;

    private Alerter(Activity activity) {
        this.activity = activity;
        bar = new LinearLayout(activity);
        bar.setBackgroundColor(Color.parseColor("#303F9F"));
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding, padding, padding);
        icon = new ImageView(activity);
        bar.addView(icon, new LinearLayout.LayoutParams(padding * 3, padding * 3));
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        title = new TextView(activity);
        text = new TextView(activity);
        texts.addView(title);
        texts.addView(text);
        bar.addView(texts);
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(CharSequence value) {
        title.setText(value);
        return this;
    }

    public Alerter setTitleAppearance(int style) {
        title.setTextAppearance(activity, style);
        return this;
    }

    public Alerter setTitleTypeface(Typeface typeface) {
        title.setTypeface(typeface);
        return this;
    }

    public Alerter setText(int resId) {
        text.setText(resId);
        return this;
    }

    public Alerter setTextAppearance(int style) {
        text.setTextAppearance(activity, style);
        return this;
    }

    public Alerter setTextTypeface(Typeface typeface) {
        text.setTypeface(typeface);
        return this;
    }

    public Alerter setIcon(Bitmap bitmap) {
        icon.setImageBitmap(bitmap);
        return this;
    }

    public Alerter setOnClickListener(View.OnClickListener listener) {
        bar.setOnClickListener(listener);
        return this;
    }

    public void show() {
        hide();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        sShowing = bar;
    }

    public static void hide() {
        if (sShowing != null && sShowing.getParent() != null) {
            ((ViewGroup) sShowing.getParent()).removeView(sShowing);
        }
        sShowing = null;
    }
}
