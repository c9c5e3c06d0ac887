/*
 * Builds a non-cancellable two-button confirmation dialog from an inflated layout. It keeps
 * references to the message view and to two text views that act as buttons. The AlertDialog is
 * created once in the constructor, so callers change text and click listeners on those same views
 * whether or not the dialog is showing. The setDefault methods supply stock labels and clicks that
 * only dismiss, and the getters let callers attach their own listeners instead.
 */
package com.evrirel.universaltrafficrecorderapp.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrirel.universaltrafficrecorderapp.R;

public class DialogAskVerticalButton {
    public static class Build {
        private final Activity activity;
        private final AlertDialog.Builder builder;
        private final TextView tvMessage;
        private final TextView btnOK;
        private final TextView btnCancel;
        private final AlertDialog mDialog;

        public Build(Activity activity) {
            this(activity, R.layout.alert_dialog_vertical);
        }

        /**
         * The layout passed in must contain tv_message, btn_ok and btn_cancel; otherwise
         * findViewById returns null and later setText or setOnClickListener calls throw.
         */
        protected Build(Activity activity, int layout) {
            this.activity = activity;
            builder = new AlertDialog.Builder(activity);

            LayoutInflater inflater = activity.getLayoutInflater();
            final View view = inflater.inflate(layout, null);
            builder.setView(view);
            mDialog = builder.create();
            // The back key and outside touches cannot close the dialog, so a button listener or an
            // explicit dismiss() is the only way out; a button with no listener leaves the dialog
            // stuck open.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);

            tvMessage = view.findViewById(R.id.tv_message);
            btnOK = view.findViewById(R.id.btn_ok);
            btnCancel = view.findViewById(R.id.btn_cancel);
        }

        public void setMessage(String message) {
            tvMessage.setText(message);
        }

        public Build setPositiveButton(String text) {
            btnOK.setText(text);
            return this;
        }

        public void setDefaultPositiveButton() {
            btnOK.setText(activity.getString(R.string.confirm));
        }

        public void setDefaultNegativeButton() {
            btnCancel.setText(activity.getString(R.string.cancel));
        }

        public Build setNegativeButton(String text) {
            btnCancel.setText(text);
            return this;
        }

        /**
         * Both default clicks only close the dialog and run nothing else.
         */
        public void setNegativeButtonDefaultClick() {
            btnCancel.setOnClickListener((view) -> dismiss());
        }

        public void setPositiveButtonDefaultClick() {
            btnOK.setOnClickListener((view) -> dismiss());
        }

        public TextView getPositiveButton() {
            return btnOK;
        }

        public TextView getNegativeButton() {
            return btnCancel;
        }

        public TextView getTvMessage() {
            return tvMessage;
        }

        public void show() {
            // Showing is skipped while the activity is finishing, since its window is going away.
            if (activity.isFinishing()) {
                return;
            }
            // The isShowing guard makes repeated show calls harmless.
            if (!mDialog.isShowing()) mDialog.show();
        }

        public void dismiss() {
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
        }
    }

}
