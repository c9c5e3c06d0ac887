/*
 * Wraps a spinner ProgressDialog that can close itself after 10000 ms; on timeout it first
 * notifies the host DialogProgressView and then dismisses. The context must be an Activity that
 * implements DialogProgressView, because it is cast to both. setMessage and the actual show go
 * through runOnUiThread, while the timeout is posted to a Handler bound to the constructing
 * thread.
 */
package com.evrirel.universaltrafficrecorderapp.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.evrirel.universaltrafficrecorderapp.R;

class DialogProgress {
    public static class Build {

        private final Context context;
        private final ProgressDialog mProgressDialog;
        private final DialogProgressView dialogProgressView;

        public Build(Context context) {
            this.context = context;
            this.dialogProgressView = (DialogProgressView) context;
            mProgressDialog = new ProgressDialog(context, R.style.BlackDialog);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            // The lambda refers to fields declared further down; field initializers run before the
            // constructor body, so both are set by the time the listener can fire.
            mProgressDialog.setOnDismissListener((DialogInterface di) -> {
                try {
                    autoDismissHandler.removeCallbacks(autoDismissRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

        public void setMessage(String message) {
            ((Activity) context).runOnUiThread(() -> mProgressDialog.setMessage(message));
        }

        private final Handler autoDismissHandler = new Handler();
        private final Runnable autoDismissRunnable = new Runnable() {
            @Override
            public void run() {
                dialogProgressView.onAutoDismiss();
                dismissProgressDialog();
            }
        };

        public void show(boolean show10S) {
            // The finishing check and the isShowing check run on the calling thread, but the show
            // itself is queued onto the UI thread.
            if (((Activity) context).isFinishing()) {
                return;
            }
            if (!mProgressDialog.isShowing()) ((Activity) context).runOnUiThread(mProgressDialog::show);
            // Each true call posts another runnable without removing earlier ones. A false call
            // removes any pending timeout, so an earlier 10-second request cannot close this
            // showing.
            if (show10S) autoDismissHandler.postDelayed(autoDismissRunnable, 10000);
            else {
                try {
                    autoDismissHandler.removeCallbacks(autoDismissRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void dismissProgressDialog() {
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
    }
}
