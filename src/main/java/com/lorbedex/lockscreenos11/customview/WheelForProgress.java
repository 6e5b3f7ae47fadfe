/*
 * An endless spinner: each draw paints a 270-degree arc from the current angle, moves the angle 10
 * degrees and asks for another draw 16 ms later. Once drawn it keeps animating itself, taking 36
 * frames per turn.
 */
package com.lorbedex.lockscreenos11.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc that shows that something is loading.
 */
public class WheelForProgress extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private float mAngle;

    public WheelForProgress(Context context) {
        this(context, null);
    }

    public WheelForProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelForProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.parseColor("#007AFF"));
        mPaint.setStyle(Paint.Style.STROKE);
        // The 4 dp stroke width is converted to pixels with the screen density.
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mPaint.getStrokeWidth();
        // Insetting by the stroke width keeps the thick arc inside the view's edges.
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mBounds, mAngle, 270, false, mPaint);
        mAngle = (mAngle + 10) % 360;
        postInvalidateDelayed(16);
    }
}
