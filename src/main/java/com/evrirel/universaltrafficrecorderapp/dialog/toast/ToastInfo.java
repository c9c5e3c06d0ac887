/*
 * Builds an Android Toast from the app's toast layout with the given message and a short duration,
 * and exposes cancel and show for Boast. The toast is created once, in the constructor.
 */
package com.evrirel.universaltrafficrecorderapp.dialog.toast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evrirel.universaltrafficrecorderapp.R;

class ToastInfo {
    private Toast toast;

    public ToastInfo(Activity activity, String message) {
        create(activity, message);
    }

    public void cancel() {
        toast.cancel();
    }

    public void show() {
        toast.show();
    }

    private void create(Activity activity, String message) {
        LayoutInflater inflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.toast, (ViewGroup) activity.findViewById(R.id.toast_parent));
        TextView toastText = (TextView) layout.findViewById(R.id.toast_message);
        toastText.setText(message);
        // Uses the application context. The custom view set below replaces the default toast text,
        // so both the duration and the view must be set before show.
        toast = new Toast(activity.getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
    }
}
