// Stand-in for the video player (tv.danmaku.ijk.media.player): no native code, no decoding; keeps duration, clock-driven position and track.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class IjkMediaPlayer implements IMediaPlayer {
    /** The length of a clip comes from its file: 1000 bytes per second, the same rule as the recorder stand-in. */
    private static final long BYTES_PER_SECOND = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = this::complete;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private File file;
    private long duration;
    private long position;
    private long startedAt;
    private boolean playing;
    private int selectedTrack = 0;

    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setDataSource(String path) throws IOException {
        File f = new File(path);
        if (!f.isFile()) {
            throw new FileNotFoundException(path);
        }
        file = f;
    }

    /** Reads the length, then posts onPrepared on the main looper. */
    public void prepareAsync() {
        if (file == null) {
            throw new IllegalStateException("no data source");
        }
        duration = file.length() * 1000 / BYTES_PER_SECOND;
        position = 0;
        handler.post(() -> {
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(this);
            }
        });
    }

    public void start() {
        if (playing) {
            return;
        }
        if (position >= duration) {
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(completion, duration - position);
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
    }

    public void stop() {
        pause();
    }

    public void release() {
        pause();
        handler.removeCallbacksAndMessages(null);
        onPreparedListener = null;
        onCompletionListener = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return Math.min(duration, position + SystemClock.uptimeMillis() - startedAt);
    }

    /** Track 0 is the front camera, 1 the rear one. */
    public void selectTrack(int track) {
        if (track == 0 || track == 1) {
            selectedTrack = track;
        }
    }

    /** Deselecting the selected track falls back to the other one; the two are exclusive. */
    public void deselectTrack(int track) {
        if (track == selectedTrack) {
            selectedTrack = 1 - track;
        }
    }

    public int getSelectedTrack(int trackType) {
        return selectedTrack;
    }

    private void complete() {
        position = duration;
        playing = false;
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }
}
