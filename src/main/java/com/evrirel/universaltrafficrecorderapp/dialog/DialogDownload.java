/*
 * Wraps a non-cancellable download dialog that shows a message, a percentage and a cancel view.
 * The caller wires the cancel click through getBtnCancel. A key listener stored by
 * setOnKeyListener is applied only at show time, so it must be set before show to take effect.
 */
package com.evrirel.universaltrafficrecorderapp.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrirel.universaltrafficrecorderapp.R;

public class DialogDownload {
    public static class Build {
        private final AlertDialog.Builder builder;
        private final AlertDialog mDialog;
        private final TextView tvDownload;
        private final TextView tvProgressPercent;
        private final TextView btnCancel;
        private DialogInterface.OnKeyListener onKeyListener;

        public Build(Activity activity) {
            builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            final View view = inflater.inflate(R.layout.dialog_download, null);
            builder.setView(view);
            mDialog = builder.create();
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            tvDownload = view.findViewById(R.id.tv_download_progress);
            tvProgressPercent = view.findViewById(R.id.tvProgressPercent);
            btnCancel = view.findViewById(R.id.btnCancel);
        }

        public void setMessage(String message) {
            tvDownload.setText(message);
        }

        /**
         * The value is not clamped; for example 42 displays as "42%", and 130 would display as
         * "130%".
         */
        public void setProgress(int percent) {
            tvProgressPercent.setText(percent + "%");
        }

        /**
         * This only stores the listener; the dialog does not use it until the next show call.
         */
        public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            this.onKeyListener = onKeyListener;
        }

        public TextView getBtnCancel() {
            return btnCancel;
        }

        public void show() {
            // Passing null to setOnKeyListener does not detach a listener that an earlier show
            // already attached.
            if (onKeyListener != null) mDialog.setOnKeyListener(onKeyListener);
            if (mDialog != null && !mDialog.isShowing()) mDialog.show();
        }

        public void dismiss() {
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
        }
    }
}
