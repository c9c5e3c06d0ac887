/*
 * Plays a list of camera recordings as a live stream from the connected camera, with video frames,
 * audio, and per-second readings (X/Y/Z, voltage, GPS and speed) that follow the seek bar.
 * Starting a file runs GetUserDataAsync to pull that recording's user data into lists. If the
 * camera's front/rear setting differs from the wanted one, SetModeAsync changes it first.
 * PlayAsync then opens the stream and starts a frame task and an audio task on a two-thread
 * executor; the frame task fills the shared videoBitmap and posts to VideoHandler, which draws it,
 * moves the seek bar and moves on to the next file at the end. The mode field (idle, playing, or
 * the literal 3 for paused) decides what the play button does, and stopStreaming/stopThread tear
 * the workers down before another file or camera switch.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.adapter.gallery.utr.UTRItem;
import com.evrirel.universaltrafficrecorderapp.base.BaseFragment;
import com.evrirel.universaltrafficrecorderapp.operate.AppOperate;
import com.evrirel.universaltrafficrecorderapp.sdk.SDKSession;
import com.evrirel.universaltrafficrecorderapp.sdk.VideoPlayback;
import com.evrirel.universaltrafficrecorderapp.utils.Constant;
import com.evrirel.universaltrafficrecorderapp.utils.Log;
import com.evrirel.universaltrafficrecorderapp.utils.OnDoubleClickListener;
import com.evrirel.universaltrafficrecorderapp.utils.OnSingleClickListener;
import com.evrirel.universaltrafficrecorderapp.utils.ScreenUtils;
import com.evrirel.universaltrafficrecorderapp.utils.Utils;
import com.evrirel.universaltrafficrecorderapp.view.LineChart;
import com.evrirel.universaltrafficrecorderapp.view.ViewButtonFrontRear;
import com.evrirel.universaltrafficrecorderapp.view.ViewDataVideoDetail;
import com.evrirel.universaltrafficrecorderapp.view.ViewVideoNavigation;
import com.icatch.wificam.customer.ICatchWificamVideoPlayback;
import com.icatch.wificam.customer.exception.IchAudioStreamClosedException;
import com.icatch.wificam.customer.exception.IchBufferTooSmallException;
import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchDevicePropException;
import com.icatch.wificam.customer.exception.IchInvalidArgumentException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchPbStreamPausedException;
import com.icatch.wificam.customer.exception.IchSocketException;
import com.icatch.wificam.customer.exception.IchStreamNotRunningException;
import com.icatch.wificam.customer.exception.IchTryAgainException;
import com.icatch.wificam.customer.exception.IchVideoStreamClosedException;
import com.icatch.wificam.customer.type.ICatchFile;
import com.icatch.wificam.customer.type.ICatchFrameBuffer;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class PlayBackStreamFragment extends BaseFragment {

    @Override
    protected int setView() {
        return R.layout.fragment_playback_stream;
    }

    @BindView(R.id.play_view)
    ImageView videoView;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.layout_detail)
    LinearLayout lnInfo;
    @BindView(R.id.layout_data)
    LinearLayout lnSeek;
    @BindView(R.id.layout_status)
    LinearLayout lnMenuStatus;
    @BindView(R.id.pro1)
    ProgressBar pbBar;
    @BindView(R.id.rl_video)
    RelativeLayout rlVideo;
    @BindView(R.id.layout_chart)
    LinearLayout lnChart;
    @BindView(R.id.ad_speed)
    LinearLayout lnHighSpeed;
    @BindView(R.id.access_hide_layout)
    LinearLayout lnHide;
    @BindView(R.id.BL)
    LinearLayout lnParent;
    private Future<Object> future;
    /**
     * Message code the frame task posts after each decoded frame; VideoHandler reacts only to this
     * value.
     */
    private static final int ACTION_SET_BITMAP = 2;
    private final VideoHandler handler = new VideoHandler();
    private Bitmap videoBitmap;
    private PlayAsync playAsync;
    private GetUserDataAsync getUserDataAsync;
    private SetModeAsync setModeAsync;
    private final int MODE_FRONT = 0;
    private final int MODE_REAR = 1;
    /**
     * Playback states for the mode field; paused is the literal 3, set and tested only in
     * setBtnPlay. MODE_VIDEO_PLAY shares the value 1 with MODE_REAR, but the two are only compared
     * within their own fields.
     */
    private final int MODE_VIDEO_PLAY = 1;
    private final int MODE_VIDEO_IDLE = 2;
    /**
     * Starts as MODE_VIDEO_IDLE via init; stopStreaming returns early when it is already idle, so
     * it must be MODE_VIDEO_PLAY or 3 for a teardown to happen.
     */
    private int mode;
    private List<ICatchFile> list;
    /**
     * Index into list of the file being played; next, previous, end-of-file and failure paths all
     * move it, and every one of them first checks that it stays inside list.
     */
    private int curIndex = 0;
    private final VideoPlayback videoPlayback = new VideoPlayback();
    /**
     * Taken once when the fragment is built; both worker tasks pull frames from this same client.
     */
    private final ICatchWificamVideoPlayback videoPb = SDKSession.get().getVideoPlaybackClint();
    /**
     * init makes a single-thread executor and PlayAsync replaces it with a two-thread pool;
     * stopThread shuts down whichever one is current.
     */
    private ExecutorService executor;
    private Future videoFuture, audioFuture;
    private AudioTrack audioTrack;
    /**
     * Presentation time of the last drawn frame, multiplied by 100 to match the seek bar scale; -1
     * means no frame yet.
     */
    private double currentTime = -1.0;
    private ViewDataVideoDetail viewDataVideoDetail;
    /**
     * Raw user-data records kept as bytes; the seek bar listener reads twenty of them per second
     * of video.
     */
    private final ArrayList<byte[]> listGSensor = new ArrayList<>();
    /**
     * One string record per second of video for each list; ISO-8859-1 maps each byte to one char,
     * so the strings keep the raw byte values.
     */
    private final ArrayList<String> listGPS = new ArrayList<>(), listVolt = new ArrayList<>();
    private final byte[] dollarSymbol = {0x24};
    /**
     * Scratch buffer for the user-data fetch: 241 fetches of 128 bytes each fill at most 30,848 of
     * its 50,000 bytes, and the rest stays zero.
     */
    private final byte[] userDataArray = new byte[50000];
    private List<Integer> listData;
    public boolean isFullScreen = false;
    private int screenWidth = 0, screenHeight = 0;
    /**
     * videoLayoutParams is the normal size, captured in initAction before any full-screen switch;
     * videoFullLayoutParams is built on the first landscape change.
     */
    private ViewGroup.LayoutParams videoLayoutParams, videoFullLayoutParams;
    private ViewButtonFrontRear viewButtonFrontRear;
    private ViewVideoNavigation viewVideoNavigation;
    private LineChart lineChart;
    private int lastSeekPosition = 0;
    private int currentProgressGSensor;
    private String voltLabel, speedLabel;
    private static final String TAG = "StreamFragmentLOG";
    private String xLabel, yLabel, zLabel, voltUnit, speedUnit;
    /**
     * Written by the frame task and polled by PlayAsync.doInBackground to find out that the stream
     * really delivers frames.
     */
    private boolean gotVideoFrame = false;
    private int channel = 1;// 0: front only // 1: front & rear
    private boolean isGotChannel;
    /**
     * modeCamera holds what the camera reports or was last set to, and currentCameraMode what the
     * user picked; SetModeAsync is needed only when they differ.
     */
    private int modeCamera = MODE_FRONT; // 0: front // 1: rear
    private int currentCameraMode = MODE_FRONT;
    /**
     * True while a neighbour file is opened only to get the camera into front mode before the real
     * file plays.
     */
    private boolean isPlayingPreviousFile;
    /**
     * File handed to PlayAsync; it is usually list.get(curIndex), but GetUserDataAsync may point
     * it at a neighbour file.
     */
    private ICatchFile file;

    @Override
    protected void initView() {
        // Binding must come first, because every @BindView field used later is null until now.
        ButterKnife.bind(this, rootView);
        viewDataVideoDetail = new ViewDataVideoDetail(rootView);
        viewButtonFrontRear = new ViewButtonFrontRear(rootView);
        viewVideoNavigation = new ViewVideoNavigation(rootView);
        lineChart = new LineChart(rootView);
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initAction() {
        // Resetting the speed keeps lnHighSpeed hidden in updateGPS until a speed of 5 or more is
        // reported.
        getMainActivity().setGpsSpeed(0);

        // Allow layout operate
        if (getMainActivity().getAppOperate().getStatus() == AppOperate.STATUS_ON) {
            // The flag is cleared again in stopStreamingVideo, so it stays true only while this
            // screen is active.
            getMainActivity().getServicePreferences().storeValue("APP_OPERATE", true);
        }

        setOnClick();
        listData = new ArrayList<>();
        voltLabel = getString(R.string.volt);
        speedLabel = getString(R.string.speed);
        xLabel = getString(R.string.x);
        yLabel = getString(R.string.y);
        zLabel = getString(R.string.z);
        voltUnit = getString(R.string.v);
        speedUnit = getString(R.string.km_h);
        viewDataVideoDetail.getTxtSpeed().setText(speedLabel + " " + 0 + speedUnit);
        viewDataVideoDetail.getTxtVolt().setText(voltLabel + " 0" + voltUnit);
        // Saved before anything can switch to full screen, so that portrait can later restore the
        // original size.
        videoLayoutParams = rlVideo.getLayoutParams();
        // init leaves mode idle, so the setBtnPlay that follows starts the file at curIndex; list
        // must already have been given through setListVideo.
        init();
        setBtnPlay();
    }

    /**
     * GONE hides every panel around the video and paints the parent black for full screen; any
     * other value restores the bordered background.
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
     * Turns off all controls, including the video area, while user data loads or the camera mode
     * is changing, so that a second start cannot overlap them.
     */
    private void setClickable(boolean clickable) {
        viewButtonFrontRear.getBtnFront().setClickable(clickable);
        viewButtonFrontRear.getBtnRear().setClickable(clickable);
        viewVideoNavigation.getBtnStop().setClickable(clickable);
        viewVideoNavigation.getBtnNext().setClickable(clickable);
        viewVideoNavigation.getBtnPlay().setClickable(clickable);
        viewVideoNavigation.getBtnPrevious().setClickable(clickable);
        rlVideo.setClickable(clickable);
    }

    private void setOnClick() {
        // Only the video view gets the double-click listener, and a double click toggles full
        // screen.
        OnDoubleClickListener onDoubleClickListener = new OnDoubleClickListener() {
            @Override
            public void onDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.play_view:
                        setVideoView();
                        break;
                }
            }
        };
        videoView.setOnClickListener(onDoubleClickListener);

        // The other buttons share one single-click listener built with 500L and dispatch on the
        // view id.
        OnSingleClickListener onSingleClickListener = new OnSingleClickListener(500L) {
            @Override
            public void onSingleClick(View v) {
                switch (v.getId()) {
                    case R.id.btnPlay:
                        setBtnPlay();
                        break;
                    case R.id.btnPrevious:
                        setBtnPrevious();
                        break;
                    case R.id.btnNext:
                        setBtnNext();
                        break;
                    case R.id.btnFront:
                        setBtnFront();
                        break;
                    case R.id.btnRear:
                        setBtnRear();
                        break;
                    case R.id.btnStop:
                        // onPause is called directly so that all tasks, the stream and the
                        // camera-mode change are stopped before leaving.
                        PlayBackStreamFragment.this.onPause();
                        getMainActivity().onBackPressed();
                        break;
                }
            }
        };
        viewVideoNavigation.getBtnStop().setOnClickListener(onSingleClickListener);
        viewVideoNavigation.getBtnPlay().setOnClickListener(onSingleClickListener);
        viewVideoNavigation.getBtnPrevious().setOnClickListener(onSingleClickListener);
        viewVideoNavigation.getBtnNext().setOnClickListener(onSingleClickListener);
        viewButtonFrontRear.getBtnFront().setOnClickListener(onSingleClickListener);
        viewButtonFrontRear.getBtnRear().setOnClickListener(onSingleClickListener);
    }

    /**
     * Puts the fragment back to a clean idle state; PlayAsync calls it again after the
     * neighbour-file step. The seek bar max of 0 marks that no duration is known yet.
     */
    private void init() {
        viewVideoNavigation.getSeekBar().setMax(0);
        mode = MODE_VIDEO_IDLE;
        // Reads the camera's current front/rear setting before anything plays, so GetUserDataAsync
        // can tell whether a mode change is needed.
        getMode();
        executor = Executors.newSingleThreadExecutor();
        addSeekBarChangedListener();
    }

    /**
     * On any of the SDK exceptions modeCamera keeps its previous value, which is MODE_FRONT on the
     * first call.
     */
    private void getMode() {
        try {
            modeCamera = SDKSession.get().getCameraPropertyClint()
                    .getCurrentPropertyValue(Constant.PIMA_DPC_AUDISTR_CTL_LIVEVIEW);
            Log.d(TAG, "Get mode success : " + modeCamera);
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        } catch (IchSocketException e) {
            e.printStackTrace();
        } catch (IchCameraModeException e) {
            e.printStackTrace();
        } catch (IchDevicePropException e) {
            e.printStackTrace();
        }
    }

    private void addSeekBarChangedListener() {
        // The bar only shows progress and is never enabled here; progress arrives from
        // VideoHandler, not from the user.
        viewVideoNavigation.getSeekBar().setEnabled(false);
        viewVideoNavigation.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in hundredths of a second and the integer division comes first:
                // progress 1234 gives 12 s, G-sensor index 12 × 20 = 240, and volt/GPS index 12.
                viewVideoNavigation.getTxtTimePlaying().setText(Utils.getTimeFormat(progress / 100));
                currentProgressGSensor = progress / 100 * 20;

                try {
                    viewDataVideoDetail.getTxtX().setText(xLabel + Utils.getUserDataSensorX(listGSensor.get(currentProgressGSensor)));
                    viewDataVideoDetail.getTxtY().setText(yLabel + Utils.getUserDataSensorY(listGSensor.get(currentProgressGSensor)));
                    viewDataVideoDetail.getTxtZ().setText(zLabel + Utils.getUserDataSensorZ(listGSensor.get(currentProgressGSensor)));
                    viewDataVideoDetail.getTxtVolt().setText(voltLabel + Utils.getUserDataVolt(listVolt.get(progress / 100)) + voltUnit);
                    viewDataVideoDetail.getTxtGPS().setText(Utils.getUserDataGPS(listGPS.get(progress / 100)));
                    viewDataVideoDetail.getTxtSpeed().setText(speedLabel + Utils.getUserDataSpeed(listGPS.get(progress / 100)) + speedUnit);
                } catch (IndexOutOfBoundsException ignored) {
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void updateGPS() {
        // Below 5 the high-speed panel is hidden, and at 5 or more it is shown; it is checked on
        // every drawn frame.
        if (getMainActivity().getGpsSpeed() < 5) {
            lnHighSpeed.setVisibility(View.GONE);
        } else {
            lnHighSpeed.setVisibility(View.VISIBLE);
        }
    }

    private void stopStreaming() {
        // Because mode is set to idle before anything else, a second call cannot tear down twice.
        if (mode == MODE_VIDEO_IDLE) {
            return;
        }
        mode = MODE_VIDEO_IDLE;
        stopThread();
        videoView.setImageDrawable(null);
        // Worker tasks are stopped first, so no frame is read after the stream is closed.
        videoPlayback.stopPlaybackStream();
        viewVideoNavigation.getBtnPlay().setImageResource(R.drawable.selector_btn_play);
        viewVideoNavigation.getSeekBar().setProgress(0);
        viewVideoNavigation.getSeekBar().setSecondaryProgress(0);
    }

    /**
     * Fetching user data comes first, and its onPostExecute decides whether to change the camera
     * mode or start the stream. An earlier fetch still running is cancelled so only one result is
     * applied.
     */
    private void play(int playMode) {
        file = list.get(curIndex);
        if (file == null) {
            return;
        }
        txtTitle.setText(list.get(curIndex).getFileName());
        stopGetUserData();
        getUserDataAsync = new GetUserDataAsync(playMode);
        getUserDataAsync.execute();
    }

    /**
     * Idle starts the current file in currentCameraMode, playing pauses, and paused (3) resumes.
     * If the SDK pause or resume fails, offTask is called and mode does not change.
     */
    private void setBtnPlay() {
        if (mode == MODE_VIDEO_IDLE) {
            play(currentCameraMode);
        } else if (mode == 3) {
            // Paused: resume playback
            if (!videoPlayback.resumePlayback()) {
                getMainActivity().offTask();
            } else {
                viewVideoNavigation.getBtnPlay().setImageResource(R.drawable.selector_btn_pause);
                mode = MODE_VIDEO_PLAY;
            }
        } else if (mode == MODE_VIDEO_PLAY) {
            if (!videoPlayback.pausePlayback()) {
                getMainActivity().offTask();
            } else {
                viewVideoNavigation.getBtnPlay().setImageResource(R.drawable.selector_btn_play);
                mode = 3;
            }
        }
    }

    /**
     * Per the channel field's note, 0 means front only and 1 front and rear; any other value sends
     * GetUserDataAsync to offTask.
     */
    private void checkChannel(String result) {
        channel = Utils.getChanel(result);
        Log.d(TAG, "Channel : " + channel);
    }

    /**
     * Any earlier PlayAsync is cancelled first so that two stream starts never run at once.
     */
    private void startPlay() {
        stopPlay();
        playAsync = new PlayAsync();
        playAsync.execute();
    }

    /**
     * cancel(true) only interrupts the background wait; an onPreExecute that has already run is
     * not undone.
     */
    private void stopPlay() {
        if (playAsync != null) {
            if (!playAsync.isCancelled()) {
                playAsync.cancel(true);
            }
            playAsync = null;
        }
    }

    private void stopGetUserData() {
        if (getUserDataAsync != null) {
            if (!getUserDataAsync.isCancelled()) {
                getUserDataAsync.cancel(true);
            }
            getUserDataAsync = null;
        }
    }

    private void setBtnNext() {
        // Nothing happens on the last file; otherwise the stream is stopped so that mode is idle,
        // and setBtnPlay then starts the new index.
        if (curIndex < list.size() - 1) {
            curIndex++;
            stopStreaming();
            setBtnPlay();
        }
    }

    private void setBtnPrevious() {
        if (curIndex > 0) {
            curIndex--;
            stopStreaming();
            setBtnPlay();
        }
    }

    /**
     * Cancelling with true interrupts the frame and audio tasks, which both watch for
     * interruption. The executor then gets 500 ms to finish before shutdownNow.
     */
    private void stopThread() {
        try {
            if (videoFuture != null && !videoFuture.isDone()) {
                videoFuture.cancel(true);
            }
            if (audioFuture != null && !audioFuture.isDone()) {
                audioFuture.cancel(true);
            }
            if (future != null && !future.isDone()) {
                future.cancel(true);
            }
            if (audioTrack != null) {
                if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    audioTrack.stop();
                }
                // The track is released whether or not it was playing, since AudioThread makes a
                // new one for each stream.
                audioTrack.release();
            }
            executor.shutdown();
            if (!executor.awaitTermination(500, TimeUnit.MILLISECONDS)) {
                executor.shutdownNow();
            }
        } catch (Exception e) {
            // On any failure, including an interrupted wait, the executor is forced down and the
            // thread's interrupt flag is set again.
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen, or pressing stop, tears down every task and the stream.
        stopStreamingVideo();
    }

    /**
     * Order matters: the start tasks are cancelled before the stream, so none of them can start
     * playback again after stopStreaming.
     */
    private void stopStreamingVideo() {
        stopPlay();
        stopGetUserData();
        stopStreaming();
        stopSetModeAsync();
        lnHide.setVisibility(View.GONE);
        getMainActivity().getServicePreferences().storeValue("APP_OPERATE", false);
    }

    /**
     * Keeps only each item's ICatchFile, in the same order, and returns this so the call can be
     * chained where the fragment is created.
     */
    public Fragment setListVideo(ArrayList<UTRItem> items) {
        list = new ArrayList<>();
        for (UTRItem item : items) {
            list.add(item.getiCatchFile());
        }
        return this;
    }

    /**
     * Runs on the thread that created the fragment and is the only place frames reach the
     * ImageView, so that views are touched only on the UI thread.
     */
    private class VideoHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_SET_BITMAP:
                    // Frames posted just before a pause or stop are dropped, so a stale frame is
                    // not drawn.
                    if (mode != MODE_VIDEO_PLAY) {
                        return;
                    }
                    updateGPS();
                    // A copy is shown, so the worker's next frame cannot change it while it is drawn.
                    synchronized (videoBitmap) {
                        videoView.setImageBitmap(videoBitmap.copy(Bitmap.Config.ARGB_8888, false));
                    }
                    // For example, currentTime 12.34 gives progress 1234, which the seek bar
                    // listener shows as 12 s.
                    int progress = Double.valueOf(currentTime * 100).intValue();
                    viewVideoNavigation.getSeekBar().setProgress(progress);
                    // Reaching the duration set in PlayAsync counts as the end of the file: the
                    // next file plays, or after the last one the screen leaves landscape and goes
                    // back.
                    if (progress >= viewVideoNavigation.getSeekBar().getMax() && mode == MODE_VIDEO_PLAY) {
                        if (curIndex < list.size() - 1) {
                            curIndex++;
                            stopStreaming();
                            setBtnPlay();
                        } else {
                            getMainActivity().switchLandscape(false);
                            fragmentNavigator.goOneBack();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * onPreExecute opens the stream and starts the worker tasks, doInBackground waits for the
     * first frame, and onPostExecute unlocks the controls or skips a file that fails.
     */
    private class PlayAsync extends AsyncTask<Void, Void, Boolean> {

        boolean playSuccess = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // file was chosen by play or by GetUserDataAsync; on failure playSuccess stays false
            // and doInBackground returns false right away.
            playSuccess = videoPlayback.startPlaybackStream(file);
            if (playSuccess) {
                gotVideoFrame = false;
                int time = videoPlayback.getVideoDuration();
                Log.d(TAG, "Duration of video : " + time);

                // Neighbour-file step: that file was opened only so the camera would switch to
                // front. Here it is closed, file goes back to the current index, and play starts
                // again from idle.
                if (isPlayingPreviousFile) {
                    videoPlayback.stopPlaybackStream();
                    file = list.get(curIndex);
                    init();
                    setBtnPlay();
                } else {
                    // Duration is in hundredths of a second: it is the seek bar max and is divided
                    // by 100 for display. Anything under 50, i.e. under half a second, fails: the
                    // stream is stopped and onPostExecute skips to the next file.
                    if (time < 50) {
                        videoPlayback.stopPlaybackStream();
                        playSuccess = false;
                        return;
                    }
                    viewVideoNavigation.getBtnPlay().setImageResource(R.drawable.selector_btn_pause);
                    viewVideoNavigation.getSeekBar().setMax(time);
                    viewVideoNavigation.getTxtDurations().setText(Utils.getTimeFormat(time / 100));
                    // This clears any earlier worker tasks while mode is not yet playing; mode is
                    // set to MODE_VIDEO_PLAY only after the new tasks are submitted.
                    stopStreaming();
                    executor = Executors.newFixedThreadPool(2);
                    // The frame thread reads videoFuture, so it is set before the task can run.
                    videoFuture = new FutureTask<>(new GetVideoFrameThread(), null);
                    executor.execute((FutureTask<?>) videoFuture);
                    // Audio runs on the second pool thread, so a slow audio read never blocks
                    // frames.
                    audioFuture = executor.submit(new AudioThread(), null);
                    mode = MODE_VIDEO_PLAY;
                }
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Each step sleeps 250 ms, so 150 steps bound the wait.
            int delayTime = 150;
            if (playSuccess) {
                // GetVideoFrameThread sets gotVideoFrame once a frame arrives. The wait gives up
                // after 150 sleeps of 250 ms, about 37.5 s, and the file then counts as failed.
                while (!gotVideoFrame) {
                    if (gotVideoFrame) {
                        return true;
                    }
                    try {
                        Thread.sleep(250);
                        Log.d(TAG, "Delay time : " + delayTime);
                        if (--delayTime == 0) {
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            }
            return playSuccess;
        }


        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // Success removes the cover view and unlocks the controls, but a front-only recording
            // keeps the rear button disabled.
            if (success) {
                lnHide.setVisibility(View.GONE);
                setClickable(true);
                if (channel == 0) {
                    viewButtonFrontRear.getBtnRear().setClickable(false);
                }
            } else {
                // A failed file is skipped, and when it was the last one only the progress bar is
                // hidden.
                if (curIndex < list.size() - 1) {
                    curIndex++;
                    stopStreaming();
                    setBtnPlay();
                } else {
                    pbBar.setVisibility(View.GONE);
                }
            }
        }
    }

    private class GetVideoFrameThread implements Runnable {

        private final byte[] pixelBuf;
        private final ByteBuffer bmpBuf;

        private GetVideoFrameThread() {
            // Room for two 640×360 ARGB frames (1,843,200 bytes); one frame of 921,600 bytes is
            // copied into the bitmap.
            pixelBuf = new byte[640 * 360 * 4 * 2];
            bmpBuf = ByteBuffer.wrap(pixelBuf);
            // The bitmap is made here, on the UI thread inside PlayAsync.onPreExecute, so
            // VideoHandler can lock on it before any message arrives.
            videoBitmap = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        }

        @Override
        public void run() {
            ICatchFrameBuffer buffer = new ICatchFrameBuffer();
            buffer.setBuffer(pixelBuf);
            // Reset so that progress is -100 until a real presentation time arrives.
            currentTime = -1;
            // videoFuture.cancel(true) from stopThread both sets the cancelled flag and interrupts
            // this thread, and either one ends the loop.
            while (!videoFuture.isCancelled() && !Thread.currentThread().isInterrupted()) {
                boolean endThread = false;
                try {
                    // Get frame from Camera
                    gotVideoFrame = videoPb.getNextVideoFrame(buffer);
                } catch (IchSocketException e) {
                    e.printStackTrace();
                    endThread = true;
                } catch (IchCameraModeException e) {
                    e.printStackTrace();
                    endThread = true;
                } catch (IchInvalidSessionException e) {
                    e.printStackTrace();
                    endThread = true;
                } catch (IchStreamNotRunningException e) {
                    e.printStackTrace();
                    endThread = true;
                } catch (IchBufferTooSmallException e) {
                    e.printStackTrace();
                    endThread = true;
                } catch (IchTryAgainException e) {
                    // Try-again waits 3 s and retries without touching gotVideoFrame.
                    e.printStackTrace();
                    try {
                        Thread.sleep(3000);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        break;
                    }
                    continue;
                } catch (IchInvalidArgumentException e) {
                    e.printStackTrace();
                    endThread = true;
                } catch (IchVideoStreamClosedException e) {
                    e.printStackTrace();
                    endThread = true;
                } catch (IchPbStreamPausedException e) {
                    // A paused stream neither ends the loop nor changes gotVideoFrame, so the check
                    // below sees the last value.
                    e.printStackTrace();
                } catch (Exception e) {
                    // Other failures keep going without ending the loop, and gotVideoFrame keeps
                    // its last value.
                    e.printStackTrace();
                }

                // check end thread
                if (endThread) {
                    break;
                }

                // check get frame
                if(!gotVideoFrame) {
                    // Empty reads back off 3 s before polling again; an interrupt during the sleep
                    // ends the task.
                    try {
                        Thread.sleep(3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    continue;
                }

                // The time is stored before the message is posted, so VideoHandler reads the time
                // of this frame.
                currentTime = buffer.getPresentationTime();
                // The buffer is rewound to the start each time, because copyPixelsFromBuffer moves
                // its position forward.
                bmpBuf.rewind();
                // Locking the same bitmap VideoHandler copies from keeps it from seeing a
                // half-written frame.
                synchronized (videoBitmap) {
                    videoBitmap.copyPixelsFromBuffer(bmpBuf);
                }
                handler.obtainMessage(ACTION_SET_BITMAP).sendToTarget();
                // Called on each frame, so the loading dialog closes as soon as the first one
                // arrives.
                dismissProgressDialog();
            }
        }
    }

    private class AudioThread extends Thread {
        @Override
        public void run() {
            boolean gotAudioFrame;
            // Streams without audio end this task at once, and no AudioTrack is made.
            if (!videoPlayback.containsAudioStream()) {
                return;
            }
            // Fixed at 44,100 Hz stereo 16-bit PCM, so the camera's audio is assumed to be in that
            // format.
            int bufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            audioTrack.play();
            // 512 KiB per audio frame; only getFrameSize bytes of it are written to the track.
            byte[] buf = new byte[524288];
            ICatchFrameBuffer frameBuffer = new ICatchFrameBuffer();
            frameBuffer.setBuffer(buf);
            // The loop ends when stopThread cancels audioFuture and so interrupts the thread, or on
            // the exceptions that break. Closed, paused, failing or empty audio waits 3 s and
            // tries again.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    gotAudioFrame = videoPb.getNextAudioFrame(frameBuffer);
                } catch (IchSocketException e) {
                    e.printStackTrace();
                    break;
                } catch (IchCameraModeException e) {
                    e.printStackTrace();
                    break;
                } catch (IchInvalidSessionException e) {
                    e.printStackTrace();
                    break;
                } catch (IchStreamNotRunningException e) {
                    e.printStackTrace();
                    break;
                } catch (IchBufferTooSmallException e) {
                    e.printStackTrace();
                    break;
                } catch (IchTryAgainException e) {
                    e.printStackTrace();
                    try {
                        Thread.sleep(3000);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        break;
                    }
                    continue;
                } catch (IchInvalidArgumentException e) {
                    e.printStackTrace();
                    break;
                } catch (IchAudioStreamClosedException e) {
                    e.printStackTrace();
                    gotAudioFrame = false;
                } catch (IchPbStreamPausedException e) {
                    e.printStackTrace();
                    gotAudioFrame = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    gotAudioFrame = false;
                }

                // check get frame
                if(!gotAudioFrame) {
                    try {
                        Thread.sleep(3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    continue;
                }

                // A blocking write in stream mode, so playback speed is set by the track draining.
                audioTrack.write(frameBuffer.getBuffer(), 0, frameBuffer.getFrameSize());
                dismissProgressDialog();
            }
        }
    }

    private class GetUserDataAsync extends AsyncTask<Void, Void, Boolean> {

        int playMode;

        /**
         * The front or rear choice that onPostExecute uses when the recording has both channels.
         */
        private GetUserDataAsync(int playMode) {
            this.playMode = playMode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Covers the video and locks the controls until the file starts or fails.
            lnHide.setVisibility(View.VISIBLE);
            setClickable(false);
            isGotChannel = false;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Old records are cleared first, so a failed fetch leaves empty lists and the seek bar
            // labels stay unchanged.
            listGSensor.clear();
            listVolt.clear();
            listGPS.clear();
            try {
                // The camera has to be told which file's user data to return; the path is prefixed
                // with "D:" before it is sent.
                boolean pathSet = SDKSession.get().getCameraPropertyClint().setStringPropertyValue(Constant.PIMA_DPC_AUDISTR_SET_PATH_FOR_USER_DATA, "D:" + file.getFilePath());
                // The 500 ms pause runs even when setting the path failed, before the result is
                // checked.
                Thread.sleep(500);
                if (!pathSet) {
                    Log.d(TAG, "Set path fail");
                    return false;
                }
                Log.d(TAG, "Set path success");
                // 241 fetches, each one placed in its own 128-byte slot (32 ints).
                int length = 241;
                byte[] record;
                for (int i = 0; i < length; i++) {
                    listData.clear();
                    // Each call returns the next batch of ints from the camera and replaces
                    // listData.
                    listData = SDKSession.get().getCameraPropertyClint().getSupportedPropertyValues(Constant.PIMA_DPC_AUDISTR_GET_STREAMING_USER_DATA);
                    for (int j = 0; j < listData.size(); j++) {
                        int data = listData.get(j);
                        // Each int is stored big-endian: i = 2, j = 3 writes to bytes 268–271, and
                        // 0x12345678 becomes 0x12, 0x34, 0x56, 0x78.
                        userDataArray[(i * 32 * 4) + (j * 4)] = (byte) ((data & 0xff000000) >> 24);
                        userDataArray[(i * 32 * 4) + (j * 4 + 1)] = (byte) ((data & 0x00ff0000) >> 16);
                        userDataArray[(i * 32 * 4) + (j * 4 + 2)] = (byte) ((data & 0x0000ff00) >> 8);
                        userDataArray[(i * 32 * 4) + (j * 4 + 3)] = (byte) ((data & 0x000000ff));

                    }
                }
                // The bytes are split at the dollarSymbol separator; each piece's first byte
                // decides which list it goes to.
                List<byte[]> userDataList = Utils.split(dollarSymbol, userDataArray);
                Log.d(TAG, "" + userDataList.size());
                // The first and last pieces are skipped, so only pieces with a separator on both
                // sides are kept.
                for (int i = 1; i < userDataList.size() - 1; i++) {
                    record = userDataList.get(i);
                    if (record[0] == (byte) 0x4d) {
                        listGSensor.add(userDataList.get(i));
                    }
                    if (record[0] == (byte) 0x56) {
                        listVolt.add(new String(userDataList.get(i), StandardCharsets.ISO_8859_1));
                    }
                    if (record[0] == (byte) 0x47) {
                        listGPS.add(new String(userDataList.get(i), StandardCharsets.ISO_8859_1));
                    }
                    if (record[0] == (byte) 0x49) {
                        String data = new String(userDataList.get(i), StandardCharsets.ISO_8859_1);
                        // Only the first record of this type sets channel; if there is none,
                        // channel keeps its value from the previous file.
                        if (!isGotChannel) {
                            checkChannel(data);
                            isGotChannel = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // Every path here either starts playback, changes the camera mode first, or gives up
            // through offTask.
            if (success) {
                lineChart.setUp(listGSensor);
                isPlayingPreviousFile = false;
                Log.d(TAG, "Play mode : " + playMode);
                switch (channel) {
                    // Front only: playback is forced to front and the rear button disabled. If the
                    // camera is in rear mode, it has to be switched before this file can play.
                    case 0:
                        playMode = MODE_FRONT;
                        viewButtonFrontRear.getBtnRear().setClickable(false);
                        viewButtonFrontRear.getBtnFront().setTextColor(getResources().getColor(R.color.live_text));
                        viewButtonFrontRear.getBtnRear().setTextColor(getResources().getColor(R.color.status_title));
                        currentCameraMode = MODE_FRONT;
                        if (modeCamera == MODE_REAR) {
                            Log.d(TAG, "Trying to play previous video. Then stop & set channel to FRONT");
                            // The neighbour is the next file, else the previous one, else index 0;
                            // PlayAsync opens it, closes it again, and then replays the current
                            // file.
                            if (curIndex < list.size() - 1) {
                                file = list.get(curIndex + 1);
                            } else if (curIndex > 0) {
                                file = list.get(curIndex - 1);
                            } else {
                                file = list.get(0);
                            }
                            isPlayingPreviousFile = true;
                            startSetModeAsync();
                        } else {
                            startPlay();
                        }
                        break;
                    // Both channels: when the wanted side already matches modeCamera, play starts
                    // directly; otherwise SetModeAsync switches the camera and then starts it.
                    case 1:
                        viewButtonFrontRear.getBtnRear().setClickable(true);
                        if (playMode == MODE_FRONT) {
                            viewButtonFrontRear.getBtnFront().setTextColor(getResources().getColor(R.color.live_text));
                            viewButtonFrontRear.getBtnRear().setTextColor(getResources().getColor(R.color.white));
                            if (modeCamera == MODE_FRONT) {
                                startPlay();
                            } else {
                                startSetModeAsync();
                            }
                        } else {
                            viewButtonFrontRear.getBtnFront().setTextColor(getResources().getColor(R.color.white));
                            viewButtonFrontRear.getBtnRear().setTextColor(getResources().getColor(R.color.live_text));
                            if (modeCamera == MODE_REAR) {
                                startPlay();
                            } else {
                                startSetModeAsync();
                            }
                        }
                        break;
                    default:
                        getMainActivity().offTask();
                        break;
                }
            } else {
                Log.d(TAG, "Get data Fail");
                // A file whose user data cannot be read is skipped, and after the last one the
                // screen leaves landscape and goes back.
                if (curIndex < list.size() - 1) {
                    curIndex++;
                    stopStreaming();
                    setBtnPlay();
                } else {
                    getMainActivity().switchLandscape(false);
                    fragmentNavigator.goOneBack();
                }
            }
        }
    }

    /**
     * Sets the camera's front/rear liveview to currentCameraMode and then starts playback. The
     * cover view stays up for the whole call.
     */
    private class SetModeAsync extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lnHide.setVisibility(View.VISIBLE);
            setClickable(false);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Delay 3s
            sleep(3000);
            // Set camera mode, retrying twice
            if (!setMode(currentCameraMode)) {
                // Timing: 3 s, then up to three tries with 1 s gaps. Success on the first try
                // takes about 4 s, and a total failure about 5 s.
                Log.d(TAG, "Retry set mode 1");
                sleep(1000);
                if (!setMode(currentCameraMode)) {
                    Log.d(TAG, "Retry set mode 2");
                    sleep(1000);
                    if (!setMode(currentCameraMode)) {
                        return false;
                    }
                } else {
                    sleep(1000);
                }
            } else {
                sleep(1000);
            }
            return true;
        }

        /**
         * Any exception, including SDK ones, counts as a failed try, so the retries handle it.
         */
        private boolean setMode(int value) {
            try {
                return SDKSession.get().getCameraPropertyClint().setPropertyValue(Constant.PIMA_DPC_AUDISTR_CTL_LIVEVIEW, value);
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * An interrupt, such as from cancel(true), only cuts the sleep short; the tries go on.
         */
        private void sleep(int ms) {
            try {
                Thread.sleep(ms);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // The cover view stays up here; PlayAsync.onPostExecute removes it once a frame
            // arrives.
            lnHide.setVisibility(View.VISIBLE);
            if (success) {
                Log.d(TAG, "Set mode success : " + currentCameraMode);
                // Recorded so that GetUserDataAsync for later files skips an extra mode change.
                modeCamera = currentCameraMode;
                startPlay();
            } else {
                getMainActivity().offTask();
            }
        }
    }

    private void stopSetModeAsync() {
        if (setModeAsync != null) {
            if (!setModeAsync.isCancelled()) {
                setModeAsync.cancel(true);
            }
            setModeAsync = null;
        }
    }

    private void startSetModeAsync() {
        stopSetModeAsync();
        setModeAsync = new SetModeAsync();
        setModeAsync.execute();
    }

    /**
     * Does nothing if front is already selected. Otherwise it swaps the button colours, stops the
     * stream and switches the camera, which then replays the same file from the start.
     */
    private void setBtnFront() {
        if (currentCameraMode == MODE_REAR) {
            viewButtonFrontRear.getBtnFront().setTextColor(getResources().getColor(R.color.live_text));
            viewButtonFrontRear.getBtnRear().setTextColor(getResources().getColor(R.color.white));
            currentCameraMode = MODE_FRONT;
            stopStreaming();
            startSetModeAsync();
        }
    }

    /**
     * The same as setBtnFront, for switching to rear.
     */
    private void setBtnRear() {
        if (currentCameraMode == MODE_FRONT) {
            viewButtonFrontRear.getBtnFront().setTextColor(getResources().getColor(R.color.white));
            viewButtonFrontRear.getBtnRear().setTextColor(getResources().getColor(R.color.live_text));
            currentCameraMode = MODE_REAR;
            stopStreaming();
            startSetModeAsync();
        }
    }

    /**
     * Only asks the activity to change orientation; isFullScreen and the layout change in
     * onConfigurationChanged.
     */
    public void setVideoView() {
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
            // Screen size and full-screen params are measured once, on the first switch to
            // landscape, and reused after that.
            if (screenWidth == 0 || screenHeight == 0 || videoFullLayoutParams == null) {
                screenWidth = (int) ScreenUtils.getScreenWidth(getMainActivity().getWindowManager());
                screenHeight = (int) ScreenUtils.getScreenHeight(getMainActivity().getWindowManager());
                videoFullLayoutParams = new LinearLayout.LayoutParams(screenWidth, screenHeight);
            }
            hideUI(View.GONE);
            rlVideo.setLayoutParams(videoFullLayoutParams);
            isFullScreen = true;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            hideUI(View.VISIBLE);
            // Puts back the size captured in initAction and shows the panels again.
            rlVideo.setLayoutParams(videoLayoutParams);
            isFullScreen = false;
        }
    }
}
