/*
 * Shows custom toasts so that each new one replaces the last: every show cancels the previously
 * shown instance, which is kept in a static volatile field, then records itself and displays.
 */
package com.evrirel.universaltrafficrecorderapp.dialog.toast;

import android.app.Activity;

public class Boast {
    private static volatile Boast globalBoast;
    private final ToastInfo internalToast;

    private Boast(ToastInfo internalToast) {
        this.internalToast = internalToast;
    }

    public static Boast makeText(Activity activity, String message) {
        return new Boast(new ToastInfo(activity, message));
    }

    private void cancel() {
        internalToast.cancel();
    }

    public void show() {
        show(true);
    }

    private void show(boolean cancelShowing) {
        if (cancelShowing && globalBoast != null)
            globalBoast.cancel();
        // Recorded before showing, so that the next show call cancels this toast.
        globalBoast = this;
        internalToast.show();
    }
}
