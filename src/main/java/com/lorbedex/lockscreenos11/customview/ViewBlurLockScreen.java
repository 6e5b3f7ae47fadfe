/*
 * Gives a frosted-glass look over part of another view. On each draw the target is rendered into a
 * reusable bitmap at one eighth of this view's size, shifted so only the region under this view
 * lands in it. That bitmap is then blurred by the static box blur and stretched back eight times
 * with bitmap filtering, which smooths it further. setBlurredForView and setBlurRadius only store
 * their values and request a redraw.
 */
package com.lorbedex.lockscreenos11.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a blurred copy of the part of another view that lies under it. The copy is taken at an
 * eighth of the size and box-blurred there, as strong as the blur radius says.
 */
public class ViewBlurLockScreen extends View {
    private static final int DOWNSAMPLE = 8;
    private View mBlurredView;
    /**
     * Counted in downsampled pixels, so the default of 10 spans about 80 screen pixels each way.
     */
    private int mBlurRadius = 10;
    private Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int[] mLocation = new int[2];
    private final int[] mBlurredLocation = new int[2];

    public ViewBlurLockScreen(Context context) {
        super(context);
    }

    public ViewBlurLockScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewBlurLockScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBlurredForView(View blurredView) {
        mBlurredView = blurredView;
        invalidate();
    }

    public void setBlurRadius(int radius) {
        mBlurRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a target is set and the view has been laid out.
        if (mBlurredView == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // For a 1080 by 1920 view this gives a 135 by 240 bitmap. The max keeps a view narrower
        // than 8 pixels at one pixel instead of zero, which createBitmap would reject.
        int width = Math.max(1, getWidth() / DOWNSAMPLE);
        int height = Math.max(1, getHeight() / DOWNSAMPLE);
        if (mBitmap == null || mBitmap.getWidth() != width || mBitmap.getHeight() != height) {
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // The bitmap is reused between frames, so the previous frame's pixels are cleared first.
        mBitmap.eraseColor(Color.TRANSPARENT);
        Canvas blurCanvas = new Canvas(mBitmap);
        getLocationInWindow(mLocation);
        mBlurredView.getLocationInWindow(mBlurredLocation);
        // Scaling before translating means the offset is given in full-size pixels. With the
        // target at window y 0 and this view at y 1500, the shift is -1500, so the target's row
        // 1500 lands at the top of the bitmap.
        blurCanvas.scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE);
        blurCanvas.translate(mBlurredLocation[0] - mLocation[0], mBlurredLocation[1] - mLocation[1]);
        mBlurredView.draw(blurCanvas);

        blur(mBitmap, mBlurRadius);
        canvas.save();
        // At eight times scale the small bitmap covers this whole view again.
        canvas.scale(DOWNSAMPLE, DOWNSAMPLE);
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        canvas.restore();
    }

    /**
     * A box blur: every pixel becomes the mean of the pixels within radius of it, first along the
     * columns and then along the rows.
     */
    static void blur(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A radius below 1 leaves the bitmap untouched.
        if (radius < 1) {
            return;
        }
        int[] pixels = new int[width * height];
        int[] result = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // This pass walks each row: lines start a row's width apart and their pixels are adjacent.
        // The next pass walks each column, with lines one apart and pixels a row apart, and writes
        // its result back into pixels.
        boxPass(pixels, result, width, height, 1, width, radius);
        boxPass(result, pixels, height, width, width, 1, radius);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Averages each line of `count` pixels `step` apart; `lines` lines start `lineStep` apart.
     */
    private static void boxPass(int[] in, int[] out, int lines, int count, int lineStep, int step, int radius) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < count; i++) {
                // Windows are clipped at the edges. With radius 10, pixel 0 averages pixels 0 to
                // 10, so n is 11 rather than 21.
                int from = Math.max(0, i - radius);
                int to = Math.min(count - 1, i + radius);
                int a = 0, r = 0, g = 0, b = 0;
                for (int j = from; j <= to; j++) {
                    int c = in[start + j * step];
                    // The unsigned shift keeps alpha from going negative; the other channels are
                    // masked to 0 to 255.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                int n = to - from + 1;
                // Integer division rounds each mean down.
                out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
