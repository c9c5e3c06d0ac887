// Stand-in for the recorder SDK's live preview client (solid-colour 640x360 RGBA frames, about 25 a second).
package com.icatch.wificam.customer;

import com.icatch.wificam.customer.exception.IchBufferTooSmallException;
import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchInvalidArgumentException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchSocketException;
import com.icatch.wificam.customer.exception.IchStreamNotRunningException;
import com.icatch.wificam.customer.exception.IchTryAgainException;
import com.icatch.wificam.customer.exception.IchVideoStreamClosedException;
import com.icatch.wificam.customer.type.ICatchFrameBuffer;
import com.icatch.wificam.customer.type.ICatchMJPGStreamParam;
import com.icatch.wificam.customer.type.ICatchPreviewMode;

public class ICatchWificamPreview {
    private final ICatchWificamSession session;
    private volatile boolean running;
    private volatile long startTime;

    ICatchWificamPreview(ICatchWificamSession session) {
        this.session = session;
    }

    /**
     * param, mode and enableAudio are ignored here, unlike the SDK, where they configure the
     * stream.
     */
    public boolean start(ICatchMJPGStreamParam param, ICatchPreviewMode mode, boolean enableAudio) throws IchInvalidSessionException {
        Recorder.check(session);
        startTime = System.currentTimeMillis();
        running = true;
        return true;
    }

    public boolean stop() throws IchInvalidSessionException {
        Recorder.check(session);
        boolean wasRunning = running;
        running = false;
        return wasRunning;
    }

    public boolean getNextVideoFrame(ICatchFrameBuffer buffer) throws IchSocketException, IchBufferTooSmallException, IchCameraModeException, IchInvalidSessionException, IchStreamNotRunningException, IchTryAgainException, IchVideoStreamClosedException, IchInvalidArgumentException {
        Recorder.check(session);
        if (!running) {
            throw new IchStreamNotRunningException();
        }
        if (buffer == null) {
            throw new IchInvalidArgumentException();
        }
        if (!Recorder.nextFrameTime()) {
            return false;
        }
        Recorder.fillFrame(buffer, Recorder.camera(55072), (System.currentTimeMillis() - startTime) / 1000.0);
        return true;
    }
}
