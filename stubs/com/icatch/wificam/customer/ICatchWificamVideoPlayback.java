// Stand-in for the recorder SDK's video playback client (streams a recording: its length is its size at Recorder.BYTES_PER_SECOND, no audio).
package com.icatch.wificam.customer;

import com.icatch.wificam.customer.exception.IchAudioStreamClosedException;
import com.icatch.wificam.customer.exception.IchBufferTooSmallException;
import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchInvalidArgumentException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchPbStreamPausedException;
import com.icatch.wificam.customer.exception.IchSocketException;
import com.icatch.wificam.customer.exception.IchStreamNotRunningException;
import com.icatch.wificam.customer.exception.IchTryAgainException;
import com.icatch.wificam.customer.exception.IchVideoStreamClosedException;
import com.icatch.wificam.customer.type.ICatchFile;
import com.icatch.wificam.customer.type.ICatchFrameBuffer;

import java.io.File;

public class ICatchWificamVideoPlayback {
    private final ICatchWificamSession session;
    private volatile boolean playing;
    private volatile boolean paused;
    private volatile double length;
    private volatile int frame;

    ICatchWificamVideoPlayback(ICatchWificamSession session) {
        this.session = session;
    }

    public boolean play(ICatchFile file) throws IchInvalidSessionException {
        Recorder.check(session);
        File recording = Recorder.recording(file);
        if (recording == null) {
            return false;
        }
        length = recording.length() / (double) Recorder.BYTES_PER_SECOND;
        frame = 0;
        paused = false;
        playing = true;
        return true;
    }

    // seconds
    public double getLength() throws IchInvalidSessionException {
        Recorder.check(session);
        return playing ? length : 0;
    }

    public boolean pause() throws IchInvalidSessionException {
        Recorder.check(session);
        if (!playing || paused) {
            return false;
        }
        paused = true;
        return true;
    }

    public boolean resume() throws IchInvalidSessionException {
        Recorder.check(session);
        if (!playing || !paused) {
            return false;
        }
        paused = false;
        return true;
    }

    public boolean stop() throws IchInvalidSessionException {
        Recorder.check(session);
        boolean wasPlaying = playing;
        playing = false;
        paused = false;
        return wasPlaying;
    }

    public boolean containsAudioStream() throws IchInvalidSessionException {
        Recorder.check(session);
        return false;
    }

    public boolean getNextVideoFrame(ICatchFrameBuffer buffer) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchStreamNotRunningException, IchBufferTooSmallException, IchTryAgainException, IchInvalidArgumentException, IchVideoStreamClosedException, IchPbStreamPausedException {
        Recorder.check(session);
        if (!playing) {
            throw new IchStreamNotRunningException();
        }
        if (buffer == null) {
            throw new IchInvalidArgumentException();
        }
        if (paused) {
            Recorder.nextFrameTime();
            throw new IchPbStreamPausedException();
        }
        // frames at 0, 1/25, 2/25 ... s, the last one at the full length
        int last = (int) Math.ceil(length * Recorder.FRAMES_PER_SECOND);
        if (frame > last) {
            throw new IchVideoStreamClosedException();
        }
        if (!Recorder.nextFrameTime()) {
            return false;
        }
        Recorder.fillFrame(buffer, Recorder.camera(55093), Math.min(frame / (double) Recorder.FRAMES_PER_SECOND, length));
        frame++;
        return true;
    }

    public boolean getNextAudioFrame(ICatchFrameBuffer buffer) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchStreamNotRunningException, IchBufferTooSmallException, IchTryAgainException, IchInvalidArgumentException, IchAudioStreamClosedException, IchPbStreamPausedException {
        Recorder.check(session);
        if (!playing) {
            throw new IchStreamNotRunningException();
        }
        throw new IchAudioStreamClosedException();
    }
}
