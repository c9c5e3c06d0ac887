/*
 * Holds a single non-cancellable info dialog with a message and one button, which can optionally
 * close itself after a delay. A Handler posts autoDismissRunnable, which dismisses the dialog,
 * notifies mCallback and starts the pending button Thread. The dismiss listener removes that
 * runnable, so any dismissal, by button or by code, cancels a pending timeout. functionButton and
 * mCallback are shared by the click listeners, the runnable and the show methods, which reset or
 * replace them.
 */
package com.evrirel.universaltrafficrecorderapp.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.callback.DialogCallback;
import com.evrirel.universaltrafficrecorderapp.utils.Log;

public class DialogInfo {
    public static class Build {
        private final TextView tvMessage;
        private final TextView button;
        private final AlertDialog.Builder builder;
        private final AlertDialog mDialog;
        private final Activity activity;
        private final String TAG = "DialogInfo";
        /**
         * A no-argument Handler binds to the Looper of the thread that creates it, so this builder
         * must be constructed on a thread that has one, normally the UI thread.
         */
        private final Handler autoDismissHandler = new Handler();
        private Thread functionButton;
        private DialogCallback mCallback;

        /**
         * dismiss runs first, so the dismiss listener removes any remaining postings before the
         * callback and thread start.
         */
        private final Runnable autoDismissRunnable = () -> {
            dismiss();
            if (mCallback != null) mCallback.onDismiss();
            if (functionButton != null) functionButton.start();
        };

        public Build(Activity activity) {
            this.activity = activity;
            builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            final View view = inflater.inflate(R.layout.alert_dialog_one_button, null);
            builder.setView(view);
            mDialog = builder.create();
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);

            tvMessage = view.findViewById(R.id.tv_message);
            button = view.findViewById(R.id.button);
            setListener();
        }

        private void setListener() {
            mDialog.setOnDismissListener((DialogInterface di) -> {
                try {
                    // Removing the runnable on every dismiss stops a stale timeout from closing a
                    // later showing of the same dialog.
                    autoDismissHandler.removeCallbacks(autoDismissRunnable);
                } catch (Exception e) {
                    Log.e(TAG, "Not have callback : " + e.getMessage());
                }
            });
        }

        public void setMessage(String message) {
            tvMessage.setText(message);
            // Gravity is reset to START on every call, which undoes centering applied by an
            // earlier call.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.START;
            tvMessage.setLayoutParams(params);
        }

        public void setButton(String message) {
            button.setText(message);
        }

        public Build setDefaultButton() {
            button.setText(activity.getString(R.string.confirm));
            return this;
        }

        public void setDefaultButtonClick() {
            // Clearing functionButton also stops a later timeout from starting a thread left over
            // from a previous configuration.
            functionButton = null;
            button.setOnClickListener((view1) -> dismiss());
        }

        public void setButtonClick(Thread function) {
            functionButton = function;
            getButton().setOnClickListener((view) -> {
                dismiss();
                if (functionButton != null) functionButton.start();
            });
        }

        public TextView getMessage() {
            return tvMessage;
        }

        public TextView getButton() {
            return button;
        }

        public void show(boolean show10S) {
            // Clearing the callback keeps one set by the delayed overload from firing. Restoring
            // visibility undoes a button that DialogEvent hid earlier.
            mCallback = null;
            button.setVisibility(View.VISIBLE);
            if (activity.isFinishing()) {
                return;
            }
            // Dismissing first fires the dismiss listener, which cancels any timeout still pending
            // from a previous showing before a new one is posted.
            dismiss();
            if (!isShowing()) {
                mDialog.show();
                if (show10S)
                    autoDismissHandler.postDelayed(autoDismissRunnable, 10000);
            }
        }

        /**
         * The delay is in milliseconds; for example, 3000 closes the dialog after three seconds.
         * Button visibility is left as the caller set it.
         */
        public void show(int autoDismissDelay, DialogCallback dialogCallback) {
            mCallback = dialogCallback;
            if (activity.isFinishing()) {
                return;
            }
            dismiss();
            if (!isShowing()) {
                mDialog.show();
                autoDismissHandler.postDelayed(autoDismissRunnable, autoDismissDelay);
            }
        }

        public void dismiss() {
            if (isShowing()) {
                mDialog.dismiss();
            }
        }

        public boolean isShowing() {
            return mDialog != null && mDialog.isShowing();
        }
    }
}
