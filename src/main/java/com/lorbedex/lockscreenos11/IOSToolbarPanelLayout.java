/*
 * Turns SlidingUpPanelLayout's slide and state callbacks into IOSToolbarPanelListener calls. The
 * layout subscribes to itself when built and looks up the handle image once inflation finishes.
 * Each callback is then forwarded together with that handle; while no listener is set, the
 * callbacks are dropped.
 */
package com.lorbedex.lockscreenos11;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * The lock screen's pull-down panel. It is dragged by its handle, img_arrow, and tells its
 * listener while it slides and once it has opened or closed.
 */
public class IOSToolbarPanelLayout extends SlidingUpPanelLayout implements SlidingUpPanelLayout.PanelSlideListener {
    private ImageView mHandle;
    private IOSToolbarPanelListener mListener;

    public IOSToolbarPanelLayout(Context context) {
        this(context, null);
    }

    public IOSToolbarPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IOSToolbarPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // All three constructors end here, so the layout is always its own slide listener.
        addPanelSlideListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Stays null when the layout is built in code or has no img_arrow child, and listeners
        // then receive a null handle.
        mHandle = (ImageView) findViewById(R.id.img_arrow);
    }

    public void setIOSToolbarPanelListener(IOSToolbarPanelListener listener) {
        mListener = listener;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        if (mListener != null) {
            mListener.onPanelIsSlide(mHandle, panel, slideOffset);
        }
    }

    @Override
    public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
        if (mListener == null) {
            return;
        }
        // Only the expanded and collapsed states are forwarded; any other new state is ignored
        // here.
        if (newState == PanelState.EXPANDED) {
            mListener.onPanelIsOpened(mHandle, panel);
        } else if (newState == PanelState.COLLAPSED) {
            mListener.onPanelIsClosed(mHandle, panel);
        }
    }
}
