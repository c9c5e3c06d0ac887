/*
 * Shows the camera's live preview. start allocates one pixel array, wraps it as both the SDK frame
 * buffer and a ByteBuffer, and launches VideoThread. The thread fills the array from the preview
 * stream, copies it into videoFrameBitmap and calls postInvalidate, so onDraw paints the frame on
 * the UI thread. videoFrameBitmap is the lock shared by the worker, onDraw and
 * getVideoFrameBitmap, so none of them sees a half-copied frame. stop ends the worker and blocks
 * until it has exited.
 */
package com.evrirel.universaltrafficrecorderapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.evrirel.universaltrafficrecorderapp.sdk.SDKSession;
import com.icatch.wificam.customer.exception.IchBufferTooSmallException;
import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchInvalidArgumentException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchSocketException;
import com.icatch.wificam.customer.exception.IchStreamNotRunningException;
import com.icatch.wificam.customer.exception.IchTryAgainException;
import com.icatch.wificam.customer.exception.IchVideoStreamClosedException;
import com.icatch.wificam.customer.type.ICatchFrameBuffer;

import java.nio.ByteBuffer;

/**
 * Live view: a worker thread reads 640x360 ARGB frames from the preview stream and each frame is
 * drawn letterboxed into the view.
 */
public class Preview extends View {
    private static final int WIDTH = 640;
    private static final int HEIGHT = 360;
    private static final int BUFFER_LENGTH = 1843200;
    // The wait before retrying when no frame came (the stream may not have started yet).
    private static final long RETRY_INTERVAL = 40;

    /**
     * One array seen two ways: the SDK writes frames into it through the frame buffer, and bmpBuf
     * reads the same bytes for the bitmap, so no copy is made between them.
     */
    private byte[] pixelBuf;
    private ByteBuffer bmpBuf;
    private Bitmap videoFrameBitmap;
    private VideoThread videoThread;

    public Preview(Context context) {
        super(context);
    }

    public Preview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Buffers are allocated once and kept across stop and start, so after a restart onDraw
        // keeps drawing the last frame until a new one arrives.
        if (videoFrameBitmap == null) {
            pixelBuf = new byte[BUFFER_LENGTH];
            bmpBuf = ByteBuffer.wrap(pixelBuf);
            videoFrameBitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        }
        // Only one worker at a time.
        if (videoThread == null) {
            videoThread = new VideoThread();
            videoThread.start();
        }
    }

    public void stop() {
        if (videoThread != null) {
            videoThread.requestExitAndWait();
            // Cleared after the join so that a later start creates a new thread, because a Thread
            // cannot be started twice.
            videoThread = null;
        }
    }

    /**
     * A copy of the last frame, or null before the first start().
     */
    public Bitmap getVideoFrameBitmap() {
        if (videoFrameBitmap == null) {
            return null;
        }
        // Copying under the lock keeps the returned bitmap from mixing two frames, and the copy
        // stays intact when later frames overwrite the original.
        synchronized (videoFrameBitmap) {
            return videoFrameBitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (videoFrameBitmap == null) {
            return;
        }
        Rect rect = ScaleTool.getScaledPosition(WIDTH, HEIGHT, getWidth(), getHeight());
        synchronized (videoFrameBitmap) {
            canvas.drawBitmap(videoFrameBitmap, null, rect, null);
        }
    }

    private class VideoThread extends Thread {
        private volatile boolean done = false;

        @Override
        public void run() {
            ICatchFrameBuffer buffer = new ICatchFrameBuffer(BUFFER_LENGTH);
            buffer.setBuffer(pixelBuf);
            while (!done) {
                if (getNextVideoFrame(buffer)) {
                    synchronized (videoFrameBitmap) {
                        // copyPixelsFromBuffer reads 640*360*4 = 921600 bytes and advances the
                        // position. Without rewind, each copy would begin where the previous one
                        // stopped rather than at the start of pixelBuf.
                        bmpBuf.rewind();
                        videoFrameBitmap.copyPixelsFromBuffer(bmpBuf);
                    }
                    // postInvalidate rather than invalidate, because this runs off the UI thread.
                    postInvalidate();
                } else {
                    try {
                        Thread.sleep(RETRY_INTERVAL);
                    } catch (InterruptedException e) {
                        // An interrupt during the sleep, as requestExitAndWait sends, ends the
                        // worker at once.
                        return;
                    }
                }
            }
        }

        private void requestExitAndWait() {
            done = true;
            // Wakes a worker that is sleeping between retries, so join does not wait out the
            // sleep.
            interrupt();
            try {
                join();
            } catch (InterruptedException e) {
            }
        }

        private boolean getNextVideoFrame(ICatchFrameBuffer buffer) {
            try {
                // Every listed SDK error counts as no frame, like a false return, so the loop
                // sleeps and retries rather than ending.
                return SDKSession.get().getPreviewStreamClient().getNextVideoFrame(buffer);
            } catch (IchSocketException | IchBufferTooSmallException
                    | IchCameraModeException | IchInvalidSessionException
                    | IchStreamNotRunningException | IchTryAgainException
                    | IchVideoStreamClosedException | IchInvalidArgumentException e) {
                return false;
            }
        }
    }
}
