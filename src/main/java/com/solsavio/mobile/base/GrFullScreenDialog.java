/*
 * A GrDialog preset to the platform's full-screen, no-title theme. Subclasses still supply the
 * layout.
 */
package com.solsavio.mobile.base;

import android.app.Activity;

public abstract class GrFullScreenDialog extends GrDialog {

    public GrFullScreenDialog(Activity activity) {
        super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
    }

}
