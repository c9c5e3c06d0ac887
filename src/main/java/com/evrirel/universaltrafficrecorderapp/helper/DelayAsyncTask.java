/*
 * Waits a fixed time before the app initializes. On the UI thread it disconnects Wi-Fi and shows a
 * loading dialog, sleeps in the background for about seventeen seconds, and then, back on the UI
 * thread, dismisses the dialogs, clears SettingFragment.needConnectAgain and calls
 * mainActivity.startInit().
 */
package com.evrirel.universaltrafficrecorderapp.helper;

import android.os.AsyncTask;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.activity.MainActivity;
import com.evrirel.universaltrafficrecorderapp.fragment.SettingFragment;
import com.evrirel.universaltrafficrecorderapp.utils.Log;

/**
 * This AsyncTask is used for delay time waiting UTR page ready for
 * initialize app
 */

public class DelayAsyncTask extends AsyncTask<Void, Void, Void> {

    private final MainActivity mainActivity;

    public DelayAsyncTask(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mainActivity.isConnectingWith5SSID = false;
        mainActivity.dialogEvent.dismissAll();
        mainActivity.getWifiManager().disconnect();
        mainActivity.dialogEvent.showProgressDialog(mainActivity
                .getString(R.string.loadding), false);
    }

    @Override
    protected Void doInBackground(Void... params) {
        int i = 0;
        // The bound is 18, but the break at i == 17 ends the loop after 17 one-second sleeps,
        // logged as 0 to 16. A sleep that throws skips the increment, so that second is waited
        // again.
        while (i < 18) {
            try {
                Thread.sleep(1000);
                Log.d("DelayAsyncTask",
                        "Delay for waiting UTR : " + i);
                i++;
                if (i == 17) {
                    // Release waiting thread
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        mainActivity.dialogEvent.dismissAll();
        SettingFragment.needConnectAgain = false;
        mainActivity.startInit();
    }
}
