/*
 * A popup with clipping turned off from construction, so positions given when it is shown are not
 * pulled back inside the screen.
 */
package com.solsavio.mobile.widget;

import android.widget.PopupWindow;

/**
 * A PopupWindow placed at fixed screen coordinates. Clipping is off, so it may sit partly past
 * the screen edge (the floating button docks half hidden at the side).
 */
public class GrFixedPopupWindow extends PopupWindow {

    public GrFixedPopupWindow() {
        super();
        setClippingEnabled(false);
    }
}
