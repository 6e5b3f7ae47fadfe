/*
 * Declares two callbacks, one for a home press and one for a long press.
 */
package com.lorbedex.lockscreenos11;

public interface OnHomePressedInterfaceListener {
    void onHomeIsPressed();
    void onHomeIsLongPressed();
}
