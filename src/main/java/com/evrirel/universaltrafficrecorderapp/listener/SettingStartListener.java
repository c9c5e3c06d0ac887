/*
 * Shows a non-cancelable progress dialog while the camera's setting-start property is written, and
 * closes it on the camera's done event or after a timeout. addSettingStartListener shows the
 * dialog, arms the timeout, registers this object for the done event and then sets the property on
 * a worker thread. eventNotify unregisters and dismisses; the timeout runnable unregisters, calls
 * onAutoDismiss and dismisses. Either dismissal cancels any pending timeout through the dismiss
 * listener.
 */
package com.evrirel.universaltrafficrecorderapp.listener;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.dialog.DialogProgressView;
import com.evrirel.universaltrafficrecorderapp.sdk.SDKSession;
import com.evrirel.universaltrafficrecorderapp.utils.Constant;
import com.icatch.wificam.customer.ICatchWificamListener;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchListenerExistsException;
import com.icatch.wificam.customer.exception.IchListenerNotExistsException;
import com.icatch.wificam.customer.type.ICatchEvent;

public class SettingStartListener implements ICatchWificamListener {
    private final Context context;
    private final ProgressDialog progressDialog;
    private final DialogProgressView dialogProgressView;
    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that builds this object, and that thread must have one.
     */
    private final Handler autoDismissHandler = new Handler();
    private final Runnable autoDismissRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                SDKSession.get().getCameraActionClient().delCustomEventListener(EVENT_VALUE, SettingStartListener.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialogProgressView.onAutoDismiss();
            dismissProgressDialog();
        }
    };
    /**
     * Read only when a callback runs, after construction, so declaring it after the runnable does
     * no harm.
     */
    private final int EVENT_VALUE = Constant.PTP_AUDISTR_EVENT_SETTING_START_DONE;

    public SettingStartListener(Context context) {
        this.context = context;
        // The context must implement DialogProgressView, or this cast throws ClassCastException.
        dialogProgressView = (DialogProgressView) context;
        progressDialog = new ProgressDialog(context, R.style.BlackDialog);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        // Removing the callbacks here means a done event also cancels the timeout, so
        // onAutoDismiss is not called after success.
        progressDialog.setOnDismissListener(dialogInterface -> {
            try {
                autoDismissHandler.removeCallbacks(autoDismissRunnable);
            } catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void eventNotify(ICatchEvent iCatchEvent) {
        try {
            SDKSession.get().getCameraActionClient().delCustomEventListener(EVENT_VALUE, this);
        } catch (IchListenerNotExistsException | IchInvalidSessionException e) {
            e.printStackTrace();
        }

        progressDialog.dismiss();
    }


    public void addSettingStartListener() {
        progressDialog.setMessage(context.getString(R.string.recordingstopped));
        progressDialog.show();

        // After 10000 ms without the event, the listener is removed, the view is told and the
        // dialog is closed.
        autoDismissHandler.postDelayed(autoDismissRunnable, 10000);

        try {
            SDKSession.get().getCameraActionClient().addCustomEventListener(EVENT_VALUE, this);
        } catch (IchListenerExistsException | IchInvalidSessionException e) {
            e.printStackTrace();
        }

        // The property is written only after the listener is registered, so the listener is in
        // place before the camera is asked to start.
        callSettingStart();
    }

    private void callSettingStart(){
        new Thread(() -> {
            try {
                SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.PIMA_DPC_AUDISTR_SET_SETTING_START, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
