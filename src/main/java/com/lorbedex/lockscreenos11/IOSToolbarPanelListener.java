/*
 * Receives the panel's drag progress and its settling open or closed, each call also passing the
 * handle image.
 */
package com.lorbedex.lockscreenos11;

import android.view.View;
import android.widget.ImageView;

public interface IOSToolbarPanelListener {
    void onPanelIsSlide(ImageView imageView, View panel, float slideOffset);

    void onPanelIsOpened(ImageView imageView, View panel);

    void onPanelIsClosed(ImageView imageView, View panel);
}
