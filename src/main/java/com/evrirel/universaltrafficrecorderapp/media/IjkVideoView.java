/*
 * Wraps one IjkMediaPlayer at a time, tracking two states: currentState is what the player has
 * reached, and targetState is what the caller last asked for. setVideoPath throws away any earlier
 * player but keeps targetState, builds a new one and prepares it asynchronously. The prepared
 * callback marks the player ready, calls the listener, then starts if a start is pending. Playback
 * calls reach the player only once it is prepared. Track calls go straight to any player that
 * exists.
 */
package com.evrirel.universaltrafficrecorderapp.media;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evrirel.universaltrafficrecorderapp.utils.Log;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays a local file through IjkMediaPlayer. start() before the player is prepared is remembered
 * and carried out once it is.
 */
public class IjkVideoView extends FrameLayout implements ITrackHolder {
    private static final String TAG = "IjkVideoView";

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private IjkMediaPlayer mediaPlayer;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private int render;

    public IjkVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setRender(int render) {
        this.render = render;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setVideoPath(String path) {
        // release(false) keeps targetState, so a start() called before this path was set still
        // plays the new file once it is prepared.
        release(false);
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            currentState = STATE_PREPARED;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            // Runs after the listener, so the listener sees a prepared player that has not started
            // yet; start() then moves currentState to PLAYING.
            if (targetState == STATE_PLAYING) {
                start();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            currentState = STATE_PLAYBACK_COMPLETED;
            // Clearing the pending PLAYING target means a later prepare does not restart by
            // itself; start() in this state still replays, since COMPLETED counts as a playback
            // state.
            targetState = STATE_PLAYBACK_COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (IOException e) {
            Log.e(TAG, "Unable to open " + path + ": " + e);
            // mediaPlayer stays set, but ERROR keeps start, pause and the position calls away from
            // it until a new path is given.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
        }
    }

    /**
     * True only for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED with a player present.
     */
    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        // Recorded even when the player is not ready, so the prepared callback can act on it
        // later.
        targetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        // Before the player is prepared this only replaces the target, so pause() cancels a
        // start() given earlier and playback will not begin on prepare.
        targetState = STATE_PAUSED;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /** In ms; -1 until the player is prepared. */
    public int getDuration() {
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getDuration();
        }
        return -1;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getCurrentPosition();
        }
        // Unlike getDuration, which gives -1, this gives 0 before the player is prepared.
        return 0;
    }

    public void stopPlayback() {
        // Stops and releases the player and clears both states, so no pending start survives.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }

    public void release(boolean clearTargetState) {
        // Releases without stopping first; clearTargetState decides whether a pending start
        // carries over to the next player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
    }

    @Override
    public void selectTrack(int index) {
        if (mediaPlayer != null) {
            mediaPlayer.selectTrack(index);
        }
    }

    @Override
    public void deselectTrack(int index) {
        if (mediaPlayer != null) {
            mediaPlayer.deselectTrack(index);
        }
    }

    @Override
    public int getSelectedTrack(int trackType) {
        if (mediaPlayer == null) {
            // -1 when there is no player.
            return -1;
        }
        return mediaPlayer.getSelectedTrack(trackType);
    }
}
