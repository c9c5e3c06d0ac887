/*
 * Shows the camera's live preview with a text line read from the camera, lets the user switch
 * between front and rear camera, and toggles a full-screen landscape layout. initAction checks the
 * app status; when it is on, updateClickable starts the stream, reads the channel count and
 * attaches the click listeners. onResume selects the front camera and starts a polling thread, and
 * onPause stops the stream, the polling and any pending switch. Camera switches run in
 * LiveAsyncTask, which blocks input while a camera property is written. The polling thread writes
 * userdata, previousUserdata, count and retryCount, which the UI thread reads, and each pass also
 * checks the GPS speed to cover the preview with a still frame.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.base.BaseFragment;
import com.evrirel.universaltrafficrecorderapp.operate.AppOperate;
import com.evrirel.universaltrafficrecorderapp.sdk.PreviewStream;
import com.evrirel.universaltrafficrecorderapp.sdk.SDKSession;
import com.evrirel.universaltrafficrecorderapp.sdk.WriteLogToDevice;
import com.evrirel.universaltrafficrecorderapp.utils.BitmapUtils;
import com.evrirel.universaltrafficrecorderapp.utils.Constant;
import com.evrirel.universaltrafficrecorderapp.utils.Log;
import com.evrirel.universaltrafficrecorderapp.utils.OnDoubleClickListener;
import com.evrirel.universaltrafficrecorderapp.utils.OnSingleClickListener;
import com.evrirel.universaltrafficrecorderapp.utils.ScreenUtils;
import com.evrirel.universaltrafficrecorderapp.view.Preview;
import com.evrirel.universaltrafficrecorderapp.view.ViewButtonFrontRear;
import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchDevicePropException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchSocketException;
import com.icatch.wificam.customer.type.ICatchMJPGStreamParam;
import com.icatch.wificam.customer.type.ICatchPreviewMode;

public class LiveFragment extends BaseFragment {
    /**
     * Set true on every pass of the polling loop and false when a polling thread leaves its loop;
     * it is public static so other code can read it.
     */
    public static boolean isThreadLiveRunning = false;
    @BindView(R.id.txtError)
    TextView txtError;
    @BindView(R.id.video)
    Preview video;
    @BindView(R.id.tv_long)
    TextView tvLong;
    @BindView(R.id.title)
    TextView txtTitle;
    @BindView(R.id.ll_menu_status)
    LinearLayout lnStatus;
    @BindView(R.id.lnInfo)
    LinearLayout lnInfo;
    @BindView(R.id.lnVisible)
    LinearLayout lnVisible;
    @BindView(R.id.lnParent)
    LinearLayout lnParent;
    @BindView(R.id.lnHide)
    LinearLayout lnHide;
    @BindView(R.id.lnHighSpeed)
    View lnHighSpeed;
    @BindView(R.id.rePreview)
    View rePreview;
    /**
     * Loop condition for the polling thread. onPause sets it false, and the loop ends at its next
     * check. startGetData sets it true again.
     */
    private boolean isInLiveView = true;
    /**
     * Counts started polling threads. A thread ends once a newer one has been started.
     */
    private int getDataRun;
    /**
     * Whether the front camera was last requested; it guards setBtnFront and setBtnRear against
     * starting a second task, and it is set when a task starts, not when the switch succeeds.
     */
    private boolean isFront = false;
    private boolean getDataSuccess = true;
    /**
     * Failed reads, counted only for NullPointerException; values of 3 or more stop UI updates
     * until retryCount resets it.
     */
    private int count;
    /**
     * Last raw string read from the camera, possibly null or empty; previousUserdata keeps the
     * last non-empty one and starts as the loading text.
     */
    private String userdata;
    private String previousUserdata;
    private int retryCount;
    private Bitmap lastBitmap;
    /**
     * Whether the still frame has been captured for the current high-speed stretch; it is cleared
     * when the speed drops below 5.
     */
    private boolean isGotLastBitmap;
    public boolean isFullScreen = false;
    /**
     * Portrait layout of the preview, captured in initAction and restored when the device returns
     * to portrait.
     */
    private ViewGroup.LayoutParams videoLayoutParams;

    /**
     * Full-screen layout, built on the first landscape change and reused afterwards.
     */
    private ViewGroup.LayoutParams videoFullLayoutParams;
    private final String TAG = "LiveFragment";
    private ViewButtonFrontRear viewButtonFrontRear;

    private PreviewStream previewStream;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Channel count read from the camera; 0 greys the rear button and blocks setBtnRear, and any
     * read failure falls back to 1.
     */
    private int channel = 1;


    @Override
    protected void initView() {
        ButterKnife.bind(this, rootView);
        viewButtonFrontRear = new ViewButtonFrontRear(rootView);
        txtTitle.setText(context.getString(R.string.live));
    }

    @Override
    protected void initValue() {
        isGotLastBitmap = false;
    }

    @Override
    protected void initAction() {
        previousUserdata = getString(R.string.loadding);
        videoLayoutParams = rePreview.getLayoutParams();

        updateClickable(getMainActivity().getAppOperate().getStatus() == AppOperate.STATUS_ON);
    }

    /**
     * Enabling starts the stream, reads the channel count, attaches the listeners and colours the
     * buttons; disabling greys both buttons and shows txtError.
     */
    private void updateClickable(boolean isEnable) {
        viewButtonFrontRear.getBtnFront().setClickable(isEnable);
        viewButtonFrontRear.getBtnRear().setClickable(isEnable);
        video.setClickable(isEnable);
        if (isEnable) {
            initStreamVideo();
            try {
                // Each of the four SDK exceptions falls back to channel 1, which keeps the rear
                // button usable.
                channel = SDKSession.get().getCameraPropertyClint().getCurrentPropertyValue(Constant.PIMA_DPC_AUDISTR_CFG_CHANNEL_NUM);
            } catch (IchInvalidSessionException e) {
                channel = 1;
                e.printStackTrace();
            } catch (IchSocketException e) {
                channel = 1;
                e.printStackTrace();
            } catch (IchCameraModeException e) {
                channel = 1;
                e.printStackTrace();
            } catch (IchDevicePropException e) {
                channel = 1;
                e.printStackTrace();
            }
            setOnDoubleClick();
            setOnClick();

            // Both branches hide the error and differ only in the rear button colour: channel 0
            // greys it.
            if (channel == 0) {
                viewButtonFrontRear.getBtnFront().setTextColor(context.getResources().getColor(R.color.live_text));
                viewButtonFrontRear.getBtnRear().setTextColor(context.getResources().getColor(R.color.status_title));
                txtError.setVisibility(View.GONE);

            } else {
                viewButtonFrontRear.getBtnFront().setTextColor(context.getResources().getColor(R.color.live_text));
                viewButtonFrontRear.getBtnRear().setTextColor(context.getResources().getColor(R.color.live_text));
                txtError.setVisibility(View.GONE);
            }
        } else {
            viewButtonFrontRear.getBtnFront().setTextColor(context.getResources().getColor(R.color.status_title));
            viewButtonFrontRear.getBtnRear().setTextColor(context.getResources().getColor(R.color.status_title));
            txtError.setVisibility(View.VISIBLE);
        }
    }

    //set single click
    private void setOnClick() {
        // One listener serves both buttons and dispatches on the view id.
        View.OnClickListener onClickListener = new OnSingleClickListener(200) {
            public void onSingleClick(View view) {
                switch (view.getId()) {
                    case R.id.btnFront:
                        setBtnFront();
                        break;
                    case R.id.btnRear:
                        setBtnRear();
                        break;
                    default:
                        break;
                }
            }
        };
        viewButtonFrontRear.getBtnFront().setOnClickListener(onClickListener);
        viewButtonFrontRear.getBtnRear().setOnClickListener(onClickListener);

    }

    //set double click
    private void setOnDoubleClick() {
        // Only a double click on the preview toggles full screen; no single-click action is set on
        // it here.
        OnDoubleClickListener onDoubleClickListener = new OnDoubleClickListener() {
            public void onDoubleClick(View view) {
                switch (view.getId()) {
                    case R.id.video:
                        setVideo();
                        break;
                }
            }
        };
        video.setOnClickListener(onDoubleClickListener);
    }

    /**
     * The given visibility applies to all four views; GONE also turns the background black, and
     * any other value restores the bordered background.
     */
    private void hideUI(int visibility) {
        txtTitle.setVisibility(visibility);
        lnStatus.setVisibility(visibility);
        lnInfo.setVisibility(visibility);
        lnVisible.setVisibility(visibility);

        if (visibility == View.GONE) {
            lnParent.setBackgroundColor(Color.BLACK);
        } else {
            lnParent.setBackgroundResource(R.drawable.selector_menu_item_border);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the INVISIBLE set in onPause.
        video.setVisibility(View.VISIBLE);
        count = 0;
        retryCount = 0;
        if (getMainActivity().getAppOperate().getStatus() == AppOperate.STATUS_ON) {
            // Starts a switch only if isFront is false, as after onPause cancelled an unfinished
            // one.
            setBtnFront();
            startGetData();
            txtError.setVisibility(View.GONE);
        } else {
            txtError.setVisibility(View.VISIBLE);
        }
    }

    //poll the camera's user data string and show it on the ui every 2 seconds
    private void startGetData() {
        count = 0;
        isInLiveView = true;
        // Each thread keeps its own generation number. If onResume runs twice without onPause, the
        // first thread sees 1 != 2 and leaves its loop.
        int run = ++getDataRun;
        new Thread(() -> {
            while (isInLiveView && run == getDataRun) {
                isThreadLiveRunning = true;
                try {
                    try {
                        // At count 3 a read is still tried; a fourth NullPointerException makes
                        // count 4, and reads stop until the reset.
                        if (count < 4) {
                            userdata = SDKSession.get().getCameraPropertyClint().getCurrentStringPropertyValue(Constant.LIVE_USERDATA);
                            if (userdata != null && !userdata.equals(""))
                                previousUserdata = userdata;
                        }
                    } catch (NullPointerException e) {
                        // Only a NullPointerException counts as a failure; SDK exceptions are
                        // logged and leave userdata as it was.
                        count++;
                        Log.e("count +: ", count + "");
                        e.printStackTrace();
                    } catch (IchInvalidSessionException e) {
                        Log.e(TAG, "IchInvalidSessionException");
                        e.printStackTrace();
                    } catch (IchCameraModeException e) {
                        Log.e(TAG, "IchCameraModeException");
                        e.printStackTrace();
                    } catch (IchDevicePropException e) {
                        Log.e(TAG, "IchDevicePropException");
                        e.printStackTrace();
                    } catch (IchSocketException e) {
                        Log.e(TAG, "IchSocketException");
                        e.printStackTrace();
                    }
                    // For example, count 0 to 2 updates the UI every 2 s; at count 3 the loop
                    // waits instead, and after five 2 s waits, about 10 s, count and retryCount
                    // return to 0 and reading resumes.
                    getDataSuccess = count < 3;
                    if (getDataSuccess) {
                        updateUI();
                        Thread.sleep(2000);
                    } else {
                        Log.e("getValueFormBB: ", "fail");
                        Thread.sleep(2000);

                        retryCount++;
                        if (retryCount == 5) {
                            count = 0;
                            retryCount = 0;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Log.e("LIVE_FRAGMENT", "Quit live");
                }
                // Runs after every pass, successful or not, so the speed overlay is refreshed
                // about every two seconds.
                updateGpsSpeed();
            }
            // Reached only after this thread's loop ends.
            isThreadLiveRunning = false;
        }).start();
    }

    /**
     * Below speed 5 the overlay is hidden and capture re-armed; at 5 or more the first call
     * selects the front camera and captures a frame, and later calls show the stored lastBitmap.
     */
    private void updateGpsSpeed() {
        getMainActivity().runOnUiThread(() -> {
            if (getMainActivity().getGpsSpeed() < 5) {
                isGotLastBitmap = false;
                lnHighSpeed.setVisibility(View.GONE);
            } else {
                if(!isGotLastBitmap){
                    // The switch runs asynchronously. The frame is grabbed and shown 500 ms later,
                    // to give it time, without blocking the UI thread meanwhile.
                    setBtnFront();
                    isGotLastBitmap = true;
                    lnHighSpeed.postDelayed(() -> {
                        // The frame is saved to a temporary file and read back, and the read-back
                        // bitmap becomes lastBitmap.
                        String imagePath = BitmapUtils.saveTempBitmap(context, video.getVideoFrameBitmap());
                        lastBitmap = BitmapUtils.getBitmapFromFile(imagePath);
                        lnHighSpeed.setBackground(new BitmapDrawable(context.getResources(), lastBitmap));
                        lnHighSpeed.setVisibility(View.VISIBLE);
                    }, 500);
                    return;
                }
                // Later calls wrap the same lastBitmap in a new drawable on each pass.
                Drawable drawable = new BitmapDrawable(context.getResources(), lastBitmap);
                lnHighSpeed.setBackground(drawable);
                lnHighSpeed.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The stream is stopped only when the status is on, the same condition under which
        // initStreamVideo assigned previewStream.
        video.setVisibility(View.INVISIBLE);
        if (getMainActivity().getAppOperate().getStatus() == AppOperate.STATUS_ON) {
            video.stop();
            previewStream.stopMediaStream();
        }
        getMainActivity().getServicePreferences().storeValue("APP_OPERATE", false);

        // The polling thread may still be sleeping for up to 2 s before it sees this.
        isInLiveView = false;
        stopLiveAsyncTask();
    }

    private void initStreamVideo() {
        // Any exception skips video.start; it is printed and the progress dialog dismissed.
        try {
            previewStream = PreviewStream.getInstance();
            changeCameraMode();
            video.start();
            dismissProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
        }
    }

    /**
     * Tries up to three times to start an MJPG stream in video preview mode and stops at the first
     * success; the result is only logged, so the caller goes on to video.start even after three
     * failures.
     */
    private void changeCameraMode() {
        WriteLogToDevice.writeLog("[Normal] -- Main: ", "changeCameraMode previewMode =" + ICatchPreviewMode.ICH_VIDEO_PREVIEW_MODE);
        ICatchMJPGStreamParam streamParam = new ICatchMJPGStreamParam();
        boolean ret = false;
        for (int i = 0; (!ret && i < 3); i++) {
            WriteLogToDevice.writeLog("[Normal] -- Main: ", "begin start media stream");
            ret = previewStream.startMediaStream(streamParam, ICatchPreviewMode.ICH_VIDEO_PREVIEW_MODE, true);
            WriteLogToDevice.writeLog("[Normal] -- Main: ", "end  start media stream ret = " + ret);
        }
        WriteLogToDevice.writeLog("[Normal] -- Main: ", "end  changeCameraMode ret = " + ret);
    }

    /**
     * Does nothing when the front camera was already requested.
     */
    private void setBtnFront() {
        if (!isFront) {
            liveAsyncTask = new LiveAsyncTask(true);
            liveAsyncTask.execute();
            isFront = true;
        }
    }

    private LiveAsyncTask liveAsyncTask;

    private void stopLiveAsyncTask() {
        if (liveAsyncTask != null && !liveAsyncTask.isCancelled()) {
            // cancel(true) can interrupt the sleeps in doInBackground. A cancelled task never
            // reaches onPostExecute, so an unfinished switch is requested again by onResume.
            if (liveAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                isFront = false;
            }
            liveAsyncTask.cancel(true);
            liveAsyncTask = null;
        }
        // Logged in every case, even when there was no task to cancel.
        Log.e(TAG, "stopLiveAsyncTask success");
    }

    /**
     * Switching to rear needs the front camera selected and a channel count other than 0.
     */
    private void setBtnRear() {
        if (isFront && channel != 0) {
            liveAsyncTask = new LiveAsyncTask(false);
            liveAsyncTask.execute();
            isFront = false;
        }
    }


    /**
     * Only requests the orientation change; onConfigurationChanged updates isFullScreen and the
     * layout.
     */
    public void setVideo() {
        if (isFullScreen) {
            getMainActivity().switchLandscape(false);
        } else {
            getMainActivity().switchLandscape(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The screen size is measured once, on the first landscape change, and cached.
            if (screenWidth == 0 || screenHeight == 0 || videoFullLayoutParams == null) {
                screenWidth = (int) ScreenUtils.getScreenWidth(getMainActivity().getWindowManager());
                screenHeight = (int) ScreenUtils.getScreenHeight(getMainActivity().getWindowManager());
                videoFullLayoutParams = new LinearLayout.LayoutParams(screenWidth, screenHeight);
            }

            hideUI(View.GONE);
            rePreview.setLayoutParams(videoFullLayoutParams);
            isFullScreen = true;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            hideUI(View.VISIBLE);
            rePreview.setLayoutParams(videoLayoutParams);
            isFullScreen = false;
        }

    }


    /**
     * Posts to the UI thread and shows userdata if it is non-empty, otherwise previousUserdata,
     * with its speed part removed.
     */
    private void updateUI() {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String data = validateUserData((userdata != null && !userdata.equals("")) ? userdata : previousUserdata);
                    tvLong.setText(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            private String validateUserData(String text) {

                // For "A speed:42km B", indexOf("speed:") is 2, plus 6 gives 8, and indexOf("km")
                // is 10, so speed is "42" and the result is "A  B".
                String speed = text.substring(text.indexOf("speed:") + 6, text.indexOf("km"));
                // Only the "speed:...km" part is removed, taken as plain text.
                return text.replace("speed:" + speed + "km", "");
            }
        });
    }

    @Override
    protected int setView() {
        return R.layout.fragment_live;
    }
    /**
     * Writes the camera property that selects front or rear in the background and blocks input
     * while it runs; its isFront field is the direction for this task only, apart from the
     * fragment's field.
     */
    private class LiveAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private final boolean isFront;

        private LiveAsyncTask(boolean isFront) {
            this.isFront = isFront;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the cover and disables input so no second switch or full-screen toggle starts
            // meanwhile.
            lnHide.setVisibility(View.VISIBLE);
            viewButtonFrontRear.getBtnFront().setClickable(false);
            viewButtonFrontRear.getBtnRear().setClickable(false);
            video.setClickable(false);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Front maps to 0 and rear to 1.
                int value = this.isFront ? 0 : 1;
                // A 250 ms pause comes on each side of the write; an interruption or any SDK
                // exception ends in returning false.
                Thread.sleep(250);
                boolean isOK = SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.CAMERA, value);
                Thread.sleep(250);
                return isOK;
            } catch (IchInvalidSessionException e) {
                e.printStackTrace();
            } catch (IchSocketException e) {
                e.printStackTrace();
            } catch (IchCameraModeException e) {
                e.printStackTrace();
            } catch (IchDevicePropException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            lnHide.setVisibility(View.GONE);
            viewButtonFrontRear.getBtnFront().setClickable(true);
            viewButtonFrontRear.getBtnRear().setClickable(true);
            video.setClickable(true);
            // A failed write calls offTask on the main activity and leaves the button colours
            // unchanged.
            if (!result) {
                getMainActivity().offTask();
            } else if (this.isFront) {

                // After switching to front, the rear button is greyed when the channel count is 0
                // and white otherwise.
                if (channel == 0) {
                    viewButtonFrontRear.getBtnFront().setTextColor(context.getResources().getColor(R.color.live_text));
                    viewButtonFrontRear.getBtnRear().setTextColor(context.getResources().getColor(R.color.status_title));
                } else {
                    viewButtonFrontRear.getBtnFront().setTextColor(context.getResources().getColor(R.color.live_text));
                    viewButtonFrontRear.getBtnRear().setTextColor(context.getResources().getColor(R.color.white));
                }
            } else {
                viewButtonFrontRear.getBtnFront().setTextColor(context.getResources().getColor(R.color.white));
                viewButtonFrontRear.getBtnRear().setTextColor(context.getResources().getColor(R.color.live_text));
            }

            try {
                // Sleeps 250 ms on the UI thread; lnHide ends up hidden whether or not the sleep
                // is interrupted.
                Thread.sleep(250);
                lnHide.setVisibility(View.GONE);
            } catch (Exception e) {
                lnHide.setVisibility(View.GONE);
            }


        }
    }
}
