/*
 * A static helper that closes a dialog only when it exists and is still on screen.
 */
package com.evreno.statussaver.utils;

import android.app.Dialog;

public class DialogDismiss {
    /** Dismisses the dialog only while it shows, so a task that ends late cannot throw here. */
    public static void dismissWithCheck(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
