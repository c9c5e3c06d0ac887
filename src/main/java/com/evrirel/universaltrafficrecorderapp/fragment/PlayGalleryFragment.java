/*
 * Plays a list of recordings back to back in an IjkVideoView and shows per-second readings parsed
 * from each file's first bytes: sensor X/Y/Z with a chart, voltage, GPS text and speed. initValue
 * builds the paths from the fragment arguments and calls playVideo, whose PlayVideoAsync covers
 * the screen, waits briefly and then loads and starts the file. onPrepared parses the readings,
 * and checkDuration either skips a clip that is too short or starts a polling thread that posts
 * positions to UpdateUIHandler on the fragment's looper. The handler moves the seek bar, shows the
 * readings for the current second and moves on to the next clip near the end. isContinuous and
 * threadUpdateTime are shared by the UI thread and the poller, and together they decide when a
 * poller stops and whether its end-of-clip message is acted on.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.base.BaseFragment;
import com.evrirel.universaltrafficrecorderapp.media.ITrackHolder;
import com.evrirel.universaltrafficrecorderapp.media.IjkVideoView;
import com.evrirel.universaltrafficrecorderapp.operate.AppOperate;
import com.evrirel.universaltrafficrecorderapp.utils.Constant;
import com.evrirel.universaltrafficrecorderapp.utils.Log;
import com.evrirel.universaltrafficrecorderapp.utils.OnDoubleClickListener;
import com.evrirel.universaltrafficrecorderapp.utils.OnSingleClickListener;
import com.evrirel.universaltrafficrecorderapp.utils.ScreenUtils;
import com.evrirel.universaltrafficrecorderapp.utils.StoragePath;
import com.evrirel.universaltrafficrecorderapp.utils.Utils;
import com.evrirel.universaltrafficrecorderapp.view.LineChart;
import com.evrirel.universaltrafficrecorderapp.view.ViewButtonFrontRear;
import com.evrirel.universaltrafficrecorderapp.view.ViewDataVideoDetail;
import com.evrirel.universaltrafficrecorderapp.view.ViewVideoNavigation;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayGalleryFragment extends BaseFragment implements ITrackHolder, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnPreparedListener {
    private final String TAG = "PlayGalleryFragment";
    /**
     * Sentinel placed in msg.arg1 in place of a position when the clip is within 700 ms of its
     * end. It lies outside the range of normal playback positions.
     */
    private final int STOP = -99;
    /**
     * FRONT and REAR double as track indexes. onPostExecute passes currentCamera straight to
     * video.selectTrack, and onPrepared selects track 1 for REAR.
     */
    private final static byte FRONT = 0;
    private final static byte REAR = 1;
    @BindView(R.id.rl_video)
    RelativeLayout rlVideo;
    @BindView(R.id.video)
    IjkVideoView video;
    @BindView(R.id.ln_hide)
    LinearLayout lnHide;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.ln_menu_status)
    LinearLayout lnMenuStatus;
    @BindView(R.id.ln_seek)
    LinearLayout lnSeek;
    @BindView(R.id.ln_info)
    LinearLayout lnInfo;
    @BindView(R.id.ln_chart)
    LinearLayout lnChart;
    @BindView(R.id.ln_parent)
    LinearLayout lnParent;
    @BindView(R.id.ln_high_speed)
    LinearLayout lnHighSpeed;
    private ViewDataVideoDetail viewDataVideoDetail;
    private ViewButtonFrontRear viewButtonFrontRear;
    private ViewVideoNavigation viewVideoNavigation;
    private PlayVideoAsync playVideoAsync;
    /**
     * Volatile because the poller compares itself with this field on every pass, and the field is
     * replaced or nulled from the UI thread.
     */
    private volatile Thread threadUpdateTime;
    private ArrayList<String> videoPaths;
    private ArrayList<String> videoNames;
    /**
     * Index shared by videoNames and videoPaths, which are built in the same order.
     */
    private int currentVideoPosition = 0;
    private ViewGroup.LayoutParams videoLayoutParams;
    private ViewGroup.LayoutParams videoFullLayoutParams;
    /**
     * These three lists are refilled by getUserData for each clip and read by the handler. Volt
     * and GPS are indexed by second, and the sensor list by second times 20.
     */
    private final ArrayList<String> listGPS = new ArrayList<>();
    private final ArrayList<byte[]> listGSensor = new ArrayList<>();
    private final ArrayList<String> listVolt = new ArrayList<>();
    /**
     * Delimiter byte on which the file header is split into records.
     */
    private final byte[] dollarSymbol = {0x24};
    private String voltLabel, speedLabel, xLabel, yLabel, zLabel, voltUnit, speedUnit;
    private LineChart lineChart;
    /**
     * isFront follows the highlighted button, while currentCamera is the track chosen on the next
     * load. setBtnFront, setBtnRear and checkChannel update the two together.
     */
    private boolean isFront = true;
    private byte currentCamera;
    /**
     * While true, the poller keeps running and a STOP message advances to the next clip. Clearing
     * it ends the poller at its next loop check.
     */
    private boolean isContinuous;
    /**
     * Set only by onConfigurationChanged and read by setVideoClick to pick the opposite
     * orientation.
     */
    public boolean isFullScreen = false;
    private int screenWidth = 0, screenHeight = 0;
    private final UpdateUIHandler handler = new UpdateUIHandler();
    /**
     * Taken from the first 'I' record. setBtnRear allows the rear track only when this is exactly
     * 1.
     */
    private int channel = 1;

    @Override
    protected void initView() {
        ButterKnife.bind(this, rootView);
        viewDataVideoDetail = new ViewDataVideoDetail(rootView);
        viewButtonFrontRear = new ViewButtonFrontRear(rootView);
        viewVideoNavigation = new ViewVideoNavigation(rootView);
        lineChart = new LineChart(rootView);
    }

    @Override
    protected void initValue() {
        getMainActivity().setGpsSpeed(0);
        if (getMainActivity().getAppOperate().getStatus() == AppOperate.STATUS_ON) {
            // onStop stores false under the same key, so the flag stays true only while this
            // screen is visible.
            getMainActivity().getServicePreferences().storeValue("APP_OPERATE", true);
        }
        setOnClick();
        voltLabel = getString(R.string.volt);
        speedLabel = getString(R.string.speed);
        xLabel = getString(R.string.x);
        yLabel = getString(R.string.y);
        zLabel = getString(R.string.z);
        voltUnit = getString(R.string.v);
        speedUnit = getString(R.string.km_h);
        viewDataVideoDetail.getTxtSpeed().setText(speedLabel + " 0" + speedUnit);
        viewDataVideoDetail.getTxtVolt().setText(voltLabel + " 0" + voltUnit);
        // The portrait layout params are captured before any rotation, so that
        // onConfigurationChanged can restore them.
        videoLayoutParams = rlVideo.getLayoutParams();
        getListVideo();

        // The native player libraries are loaded before the first playVideo. The profiling started
        // here ends in onDestroy.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        currentCamera = FRONT;
        playVideo();
    }

    @Override
    protected void initAction() {
    }

    /**
     * One switch for full-screen chrome: GONE hides the title, menu, seek, info and chart rows and
     * paints the parent black.
     */
    private void hideUI(int visibility) {
        txtTitle.setVisibility(visibility);
        lnMenuStatus.setVisibility(visibility);
        lnSeek.setVisibility(visibility);
        lnInfo.setVisibility(visibility);
        lnChart.setVisibility(visibility);
        if (visibility == View.GONE) {
            lnParent.setBackgroundColor(Color.BLACK);
        } else {
            lnParent.setBackgroundResource(R.drawable.selector_menu_item_border);
        }
    }

    /**
     * The seek bar is disabled whatever the argument, so it only ever shows progress and cannot be
     * dragged.
     */
    private void setClickable(boolean isClickable) {
        viewButtonFrontRear.getBtnFront().setClickable(isClickable);
        viewButtonFrontRear.getBtnRear().setClickable(isClickable);
        viewVideoNavigation.getBtnNext().setClickable(isClickable);
        viewVideoNavigation.getBtnPlay().setClickable(isClickable);
        viewVideoNavigation.getBtnPrevious().setClickable(isClickable);
        viewVideoNavigation.getBtnStop().setClickable(isClickable);
        viewVideoNavigation.getSeekBar().setEnabled(false);
        rlVideo.setClickable(isClickable);
    }

    private void playVideo() {
        // A load still pending is cancelled before a new one is queued, so quick presses do not
        // leave two loads running.
        if (playVideoAsync != null && !playVideoAsync.isCancelled()) {
            playVideoAsync.cancel(true);
            playVideoAsync = null;
        }
        playVideoAsync = new PlayVideoAsync();
        playVideoAsync.execute();
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {

    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // The readings are parsed per clip, here rather than at load, so they belong to the file
        // the player has actually opened.
        getUserData(currentVideoPosition);
        viewVideoNavigation.getTxtDurations().setText(Utils.getTimeFormat(video.getDuration() / 1000));
        // For the rear camera, track 1 is selected again after preparation, in addition to the
        // selection made before start.
        if (currentCamera == REAR) {
            selectTrack(1);
        }
        checkDuration();
    }

    private void checkDuration() {
        Log.d("Video Durations", video.getDuration() + "");
        // Integer division happens before the float compare. A 400 ms clip gives 0, which is under
        // 0.5, and is skipped, while 1000 ms gives 1 and plays. Any clip shorter than one second
        // therefore counts as empty.
        if (video.getDuration() / 1000 < 0.5F) {
            if (currentVideoPosition < videoPaths.size() - 1) {
                getNextVideo();
            } else {
                // When a too-short clip is the last one, the player is stopped and released and
                // the screen is blanked, without navigating back.
                video.stopPlayback();
                video.release(true);
                refreshData();
            }
        } else {
            // This order matters: stopUpdateTime clears isContinuous, so the flag has to be set
            // again after it and before the new poller starts, or the new loop would exit at once.
            stopUpdateTime();
            isContinuous = true;
            startUpdateTime();
            viewButtonFrontRear.getBtnFront().setClickable(true);
            viewButtonFrontRear.getBtnRear().setClickable(true);
        }
    }

    /**
     * This handler is created with the fragment, so it runs on the looper of the constructing
     * thread, and it receives every message the poller posts.
     */
    private class UpdateUIHandler extends Handler {
        int currentSecond;

        @Override
        public void handleMessage(Message msg) {
            gpsSpeed();
            long progress = msg.arg1;
            if (progress == STOP) {
                // A STOP is acted on only if isContinuous is still set. A pause, a track switch or
                // a navigation press made between the poll and its delivery therefore does not
                // also jump to the next clip.
                if (isContinuous) {
                    stopUpdateTime();
                    refreshData();
                    getNextVideo();
                }
            } else {
                currentSecond = (int) (progress / 1000);
                // Example: position 30000 with duration 120000 gives 3000000 / 120000 = 25
                // percent. A zero duration throws on division and is caught, and any result of 0
                // or less is raised to 1.
                progress = progress * 100;
                try {
                    int percent = (int) (progress / video.getDuration());
                    if (percent <= 0) {
                        percent = 1;
                    }
                    viewVideoNavigation.getSeekBar().setProgress(percent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                viewVideoNavigation.getTxtTimePlaying().setText(Utils.getTimeFormat(currentSecond));
                // The sensor records are read at 20 per second, so second 3 reads entry 60.
                int sensorIndex = currentSecond * 20;
                // All the readings share one try block. When any list is too short for this
                // second, the update stops at that list, and the fields not yet set keep their old
                // text.
                try {
                    //user data sensor
                    viewDataVideoDetail.getTxtX().setText(xLabel + Utils.getUserDataSensorX(listGSensor.get(sensorIndex)));
                    viewDataVideoDetail.getTxtY().setText(yLabel + Utils.getUserDataSensorY(listGSensor.get(sensorIndex)));
                    viewDataVideoDetail.getTxtZ().setText(zLabel + Utils.getUserDataSensorZ(listGSensor.get(sensorIndex)));

                    //user data volt
                    viewDataVideoDetail.getTxtVolt().setText(voltLabel + Utils.getUserDataVolt(listVolt.get(currentSecond)) + voltUnit);

                    //user data gps
                    viewDataVideoDetail.getTxtGPS().setText(Utils.getUserDataGPS(listGPS.get(currentSecond)));
                    viewDataVideoDetail.getTxtSpeed().setText(speedLabel + Utils.getUserDataSpeed(listGPS.get(currentSecond)) + speedUnit);
                } catch (IndexOutOfBoundsException ignored) {

                }

            }
        }

        /**
         * The high-speed banner shows when the activity's GPS speed is 5 or above; initValue
         * resets that speed to 0.
         */
        private void gpsSpeed() {
            if (getMainActivity().getGpsSpeed() < 5) {
                lnHighSpeed.setVisibility(View.GONE);
            } else {
                lnHighSpeed.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * This empties the per-clip readings and puts the labels, timer, seek bar, chart and play icon
     * back to their idle state.
     */
    private void refreshData() {
        listGSensor.clear();
        listVolt.clear();
        listGPS.clear();
        viewVideoNavigation.getTxtTimePlaying().setText("00:00:00");
        viewVideoNavigation.getSeekBar().setProgress(0);
        lineChart.clear();

        viewDataVideoDetail.getTxtX().setText(xLabel);
        viewDataVideoDetail.getTxtY().setText(yLabel);
        viewDataVideoDetail.getTxtZ().setText(zLabel);
        viewDataVideoDetail.getTxtVolt().setText(voltLabel);
        viewDataVideoDetail.getTxtGPS().setText("");
        viewDataVideoDetail.getTxtSpeed().setText(speedLabel);
        viewVideoNavigation.getBtnPlay().setImageResource(R.drawable.selector_btn_play);
    }

    private void startUpdateTime() {
        // position starts at 0, so a clip with a positive duration always runs at least one pass
        // before the bound is checked against the real position.
        Thread thread = new Thread(() -> {
            int position = 0;
            // Polls every 800 ms until the position reaches the duration, isContinuous is
            // cleared or a newer poller has replaced this one. The interrupt from stopUpdateTime
            // only cuts the sleep short. The loop condition is what ends the thread.
            while (position < video.getDuration() && isContinuous && threadUpdateTime == Thread.currentThread()) {
                try {
                    Thread.sleep(800);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                position = video.getCurrentPosition();
                Message msg = handler.obtainMessage();
                Log.d(TAG, "Duration: " + video.getDuration());
                Log.d(TAG, "Progress: " + (position + 700));
                // Example: with duration 60000 and position 59400, 59400 + 700 = 60100 is at least
                // 60000, so STOP is sent rather than the position.
                if (video.getDuration() <= (position + 700)) {
                    msg.arg1 = STOP;
                } else {
                    msg.arg1 = position;
                }
                handler.sendMessage(msg);
            }
        });
        // The field is assigned before start, so the loop's identity check sees this thread on its
        // first pass rather than an older one.
        threadUpdateTime = thread;
        thread.start();
    }

    /**
     * This does nothing when no poller is alive. In that case isContinuous is left as it was,
     * which is why callers that need it false set it themselves.
     */
    private void stopUpdateTime() {
        if (threadUpdateTime != null && threadUpdateTime.isAlive()) {
            isContinuous = false;
            threadUpdateTime.interrupt();
            threadUpdateTime = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopUpdateTime();
        getMainActivity().getServicePreferences().storeValue("APP_OPERATE", false);
    }

    @Override
    public void selectTrack(int track) {
        video.selectTrack(track);
    }

    @Override
    public void deselectTrack(int track) {
        video.deselectTrack(track);
    }

    @Override
    public int getSelectedTrack(int trackType) {
        // Returns -1 when no view is bound yet.
        if (video == null) {
            return -1;
        }
        return video.getSelectedTrack(trackType);
    }

    private void resumePause() {
        // Pausing only clears isContinuous, and the running poller then exits after its current
        // sleep. Resuming replaces the poller.
        if (video.isPlaying()) {
            viewVideoNavigation.getBtnPlay().setImageResource(R.drawable.selector_btn_play);
            isContinuous = false;
            video.pause();
        } else {
            viewVideoNavigation.getBtnPlay().setImageResource(R.drawable.selector_btn_pause);
            stopUpdateTime();
            isContinuous = true;
            video.start();
            startUpdateTime();
        }
    }

    private void setBtnPrevious() {
        if (currentVideoPosition > 0) {
            currentVideoPosition--;
            // Clearing isContinuous before the reload keeps a late STOP from the old poller from
            // skipping past the clip just chosen.
            isContinuous = false;
            refreshData();
            playVideo();
        }
    }

    private void setBtnNext() {
        // getNextVideo performs the increment itself. The bound is checked here so that on the
        // last clip the button does nothing instead of navigating back.
        if (currentVideoPosition < videoPaths.size() - 1) {
            isContinuous = false;
            refreshData();
            getNextVideo();
        }
    }

    private void setBtnStop() {
        getMainActivity().onBackPressed();
    }

    private void getListVideo() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The names are shown as titles, and each path is the downloads folder followed by the
            // name.
            videoNames = bundle.getStringArrayList(Constant.LIST_PLAY_VIDEO);
            videoPaths = new ArrayList<>();
            for (String str : videoNames) {
                videoPaths.add(StoragePath.DOWNLOADED_VIDEOS_PATH + str);
            }
        }
    }

    private void getNextVideo() {
        if (currentVideoPosition < videoPaths.size() - 1) {
            currentVideoPosition++;
            playVideo();
        } else {
            getMainActivity().switchLandscape(false);
            fragmentNavigator.goOneBack();
        }
    }

    private void getUserData(int position) {
        File file = new File(videoPaths.get(position));
        FileInputStream fis;
        byte[] buffer;
        listGSensor.clear();
        listGPS.clear();
        listVolt.clear();

        try {
            fis = new FileInputStream(file);
            BufferedInputStream bis = new BufferedInputStream(fis);
            buffer = new byte[32000];
            // A single read call fills at most 32000 bytes from the start of the file. Any part of
            // the buffer it does not reach stays zero.
            bis.read(buffer);
            bis.close();
            fis.close();

            List<byte[]> list = Utils.split(dollarSymbol, buffer);

            boolean channelChecked = false;
            // The pieces from the split are walked from the second to the next-to-last, so the
            // first and last pieces are never classified. Each record is sorted by its first byte.
            for (int i = 1; i < list.size() - 1; i++) {
                if (list.get(i)[0] == 'M') {
                    listGSensor.add(list.get(i));
                }
                if (list.get(i)[0] == 'V') {
                    // ISO-8859-1 maps each byte to exactly one char, so the text keeps the
                    // record's bytes one for one.
                    String str = new String(list.get(i), StandardCharsets.ISO_8859_1);
                    listVolt.add(str);
                }
                if (list.get(i)[0] == 'G') {
                    String str = new String(list.get(i), StandardCharsets.ISO_8859_1);
                    listGPS.add(str);
                }
                if (list.get(i)[0] == 'I' && !channelChecked) {
                    String str = new String(list.get(i), StandardCharsets.ISO_8859_1);
                    channelChecked = true;
                    checkChannel(str);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        lineChart.setUp(listGSensor);

        // When no sensor record is found, the clip is treated as channel 0. This overrides any
        // channel read from an 'I' record and forces the front camera.
        if (listGSensor.isEmpty()) {
            checkChannel("CH:0");
        }
    }

    /**
     * Channel 0 disables rear and forces the front camera. Any other value enables rear and keeps
     * the current selection highlighted. The stored channel is what setBtnRear checks before
     * allowing a switch.
     */
    private void checkChannel(String string) {
        channel = Utils.getChanel(string);
        if (channel == 0) {
            viewButtonFrontRear.getBtnFront().setTextColor(getResources().getColor(R.color.live_text));
            viewButtonFrontRear.getBtnRear().setTextColor(getResources().getColor(R.color.status_title));
            viewButtonFrontRear.getBtnRear().setEnabled(false);
            viewButtonFrontRear.getBtnRear().setClickable(false);
            currentCamera = FRONT;
            isFront = true;
        } else {
            viewButtonFrontRear.getBtnRear().setEnabled(true);
            viewButtonFrontRear.getBtnRear().setClickable(true);
            if (isFront) {
                viewButtonFrontRear.getBtnFront().setTextColor(getResources().getColor(R.color.live_text));
                viewButtonFrontRear.getBtnRear().setTextColor(getResources().getColor(R.color.white));
            } else {
                viewButtonFrontRear.getBtnFront().setTextColor(getResources().getColor(R.color.white));
                viewButtonFrontRear.getBtnRear().setTextColor(getResources().getColor(R.color.live_text));
            }
        }
    }

    private void setBtnFront() {
        if (!isFront) {
            viewButtonFrontRear.getBtnFront().setTextColor(getResources().getColor(R.color.live_text));
            // The rear button is drawn white only when the rear track is available (channel 1);
            // otherwise it keeps the dimmed colour.
            if (channel == 1) {
                viewButtonFrontRear.getBtnRear().setTextColor(getResources().getColor(R.color.white));
            } else {
                viewButtonFrontRear.getBtnRear().setTextColor(getResources().getColor(R.color.status_title));
            }
            currentCamera = FRONT;
            // isContinuous is cleared so the old poller neither advances nor keeps running.
            // isFront can be set after playVideo because the load itself runs later, on the main
            // thread.
            isContinuous = false;
            playVideo();
            isFront = true;
        }
    }

    private void setBtnRear() {
        // Switching is allowed only from the front camera and only when the file reported channel
        // 1.
        if (isFront && channel == 1) {
            viewButtonFrontRear.getBtnFront().setTextColor(getResources().getColor(R.color.white));
            viewButtonFrontRear.getBtnRear().setTextColor(getResources().getColor(R.color.live_text));
            currentCamera = REAR;
            isContinuous = false;
            playVideo();
            isFront = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getMainActivity().switchLandscape(false);
        // A pending load would start a new player on the destroyed screen.
        if (playVideoAsync != null) {
            playVideoAsync.cancel(true);
        }
        video.stopPlayback();
        video.release(true);
        // The flag is cleared directly because stopUpdateTime does so only when a poller is still
        // alive.
        isContinuous = false;
        stopUpdateTime();
        IjkMediaPlayer.native_profileEnd();
    }

    /**
     * Only requests the other orientation. The layout change itself happens in
     * onConfigurationChanged, which also updates isFullScreen.
     */
    public void setVideoClick() {
        if (isFullScreen) {
            getMainActivity().switchLandscape(false);
        } else {
            getMainActivity().switchLandscape(true);
        }
    }

    /**
     * The task shows the cover and locks the controls, waits 200 ms off the main thread, and then
     * opens the current file. Its result is null and unused.
     */
    private class PlayVideoAsync extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //show splash
            lnHide.setVisibility(View.VISIBLE);
            setClickable(false);
            //reset data video
            viewDataVideoDetail.getTxtX().setText(xLabel + "0.0000");
            viewDataVideoDetail.getTxtY().setText(yLabel + "0.0000");
            viewDataVideoDetail.getTxtZ().setText(zLabel + "0.0000");
            viewDataVideoDetail.getTxtVolt().setText(voltLabel + 0 + voltUnit);
            viewDataVideoDetail.getTxtGPS().setText("0.000000 0.000000");
            viewDataVideoDetail.getTxtSpeed().setText(speedLabel + 0 + speedUnit);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            txtTitle.setText(videoNames.get(currentVideoPosition));
            // These two buttons are locked here, but the setClickable(true) at the end of this
            // method unlocks them again.
            viewButtonFrontRear.getBtnFront().setClickable(false);
            viewButtonFrontRear.getBtnRear().setClickable(false);

            video.setRender(1);
            // The previous player is released before the new path is set, and the listeners are
            // attached first, so that onPrepared for this file reaches the fragment.
            video.release(true);
            video.setOnCompletionListener(PlayGalleryFragment.this);
            video.setOnPreparedListener(PlayGalleryFragment.this);
            video.setVideoPath(videoPaths.get(currentVideoPosition));
            // currentCamera is 0 or 1 and is used directly as the track index.
            video.selectTrack(currentCamera);
            video.start();

            //setup button
            viewVideoNavigation.getBtnPlay().setImageResource(R.drawable.selector_btn_pause);
            //hide splash
            lnHide.setVisibility(View.GONE);
            setClickable(true);
        }
    }

    @Override
    protected int setView() {
        return R.layout.fragment_play_gallery;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The full-screen size is measured on the first landscape change and then reused for
            // later rotations.
            if (screenWidth == 0 || screenHeight == 0 || videoFullLayoutParams == null) {
                screenWidth = (int) ScreenUtils.getScreenWidth(getMainActivity().getWindowManager());
                screenHeight = (int) ScreenUtils.getScreenHeight(getMainActivity().getWindowManager());
                videoFullLayoutParams = new LinearLayout.LayoutParams(
                        screenWidth, screenHeight);
            }
            hideUI(View.GONE);
            // Landscape hides the chrome and stretches the video to the screen. Portrait restores
            // the params captured in initValue.
            rlVideo.setLayoutParams(videoFullLayoutParams);
            isFullScreen = true;
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            hideUI(View.VISIBLE);
            rlVideo.setLayoutParams(videoLayoutParams);
            isFullScreen = false;
        }
    }

    private void setOnClick() {
        // Double-tapping the video area toggles full screen. The playback buttons share one
        // single-click listener, built with the value 600.
        OnDoubleClickListener doubleClickListener = new OnDoubleClickListener() {
            @Override
            public void onDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.rl_video:
                        setVideoClick();
                        break;
                    default:
                        break;
                }
            }
        };
        rlVideo.setOnClickListener(doubleClickListener);

        OnSingleClickListener singleClickListener = new OnSingleClickListener(600) {
            @Override
            public void onSingleClick(View v) {
                switch (v.getId()) {
                    case R.id.btnFront:
                        setBtnFront();
                        break;
                    case R.id.btnRear:
                        setBtnRear();
                        break;
                    case R.id.btnNext:
                        setBtnNext();
                        break;
                    case R.id.btnPlay:
                        resumePause();
                        break;
                    case R.id.btnPrevious:
                        setBtnPrevious();
                        break;
                    case R.id.btnStop:
                        setBtnStop();
                        break;
                    default:
                        break;
                }

            }
        };
        viewButtonFrontRear.getBtnFront().setOnClickListener(singleClickListener);
        viewButtonFrontRear.getBtnRear().setOnClickListener(singleClickListener);
        viewVideoNavigation.getBtnPlay().setOnClickListener(singleClickListener);
        viewVideoNavigation.getBtnNext().setOnClickListener(singleClickListener);
        viewVideoNavigation.getBtnPrevious().setOnClickListener(singleClickListener);
        viewVideoNavigation.getBtnStop().setOnClickListener(singleClickListener);
    }
}
