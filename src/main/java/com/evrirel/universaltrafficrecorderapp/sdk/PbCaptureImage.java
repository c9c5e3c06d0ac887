/*
 * Grabs one frame from the camera preview stream on a background thread and stores it in shared
 * preferences as a Base64 JPEG, under a front or rear key chosen by the camera index. start()
 * lazily allocates the pixel buffer and bitmap, then launches the thread once. The thread fills
 * pixelBuf through an SDK frame buffer, copies it into the bitmap and saves it. The
 * DownloadProgress listener is told when this ends. stop() joins the thread and releases the
 * bitmap, so a later start() rebuilds both.
 */
package com.evrirel.universaltrafficrecorderapp.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.evrirel.universaltrafficrecorderapp.callback.DownloadProgress;
import com.evrirel.universaltrafficrecorderapp.config.AppConfig;
import com.evrirel.universaltrafficrecorderapp.utils.Log;
import com.evrirel.universaltrafficrecorderapp.utils.Preferences;
import com.icatch.wificam.customer.exception.IchBufferTooSmallException;
import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchInvalidArgumentException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchSocketException;
import com.icatch.wificam.customer.exception.IchStreamNotRunningException;
import com.icatch.wificam.customer.exception.IchTryAgainException;
import com.icatch.wificam.customer.exception.IchVideoStreamClosedException;
import com.icatch.wificam.customer.type.ICatchFrameBuffer;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class PbCaptureImage {
  private static final String TAG = "PbCaptureImage";

  private final Context context;
  private final DownloadProgress progress;
  /**
   * 0 selects the front image key in saveBitMap; any other value selects the rear key.
   */
  private final int camera;

  private boolean hasInit = false;
  /**
   * Wraps pixelBuf itself, so the bitmap copy reads exactly the bytes the SDK wrote.
   */
  private ByteBuffer bmpBuf;
  private byte[] pixelBuf;
  private Bitmap videoFrameBitmap;
  private VideoThread videoThread;

  public PbCaptureImage(Context context, DownloadProgress progress,
      int camera) {
    this.context = context;
    this.progress = progress;
    this.camera = camera;
  }

  private void init(){
    // The bitmap is ARGB_8888, so copyPixelsFromBuffer needs at least width*height*4 bytes here.
    pixelBuf = new byte[AppConfig.VIDEO_BUFFER];
    bmpBuf = ByteBuffer.wrap(pixelBuf);
    if (videoFrameBitmap == null) {
      videoFrameBitmap = Bitmap.createBitmap(AppConfig.VIDEO_WIDTH, AppConfig.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
    }

    hasInit = true;
  }

  public void start() {
    WriteLogToDevice.writeLog("[Normal] -- PreviewMjpg: ", "start preview   hasInit =" + hasInit);
    if (!hasInit) {
      init();
    }

    WriteLogToDevice.writeLog("[Normal] -- PreviewMjpg: ",
        "start preview videoThread=" + videoThread);
    // Repeated start() calls while a thread exists launch nothing, even after that thread has
    // finished.
    if (this.videoThread == null) {
      this.videoThread = new VideoThread();
      this.videoThread.start();
    }
  }

  public boolean stop() {
    WriteLogToDevice.writeLog("[Normal] -- PreviewMjpg: ", "stop preview");

    if (videoThread != null) {
      // The thread is joined before the bitmap it writes is recycled.
      videoThread.requestExitAndWait();
      videoThread = null;
    }

    if (this.videoFrameBitmap != null) {
      this.videoFrameBitmap.recycle();
      this.videoFrameBitmap = null;
    }
    // Reset so the next start() reallocates the buffer and the bitmap.
    hasInit = false;
    WriteLogToDevice.writeLog("[Normal] -- PreviewMjpg: ", "end preview");
    return true;
  }

  private class VideoThread extends Thread {
    VideoThread() {
      super();
    }

    public void run() {
      int frameCount = 0;

      WriteLogToDevice.writeLog("[Normal] -- PreviewMjpg: ", "start running preview thread");

      ICatchFrameBuffer buffer =
          new ICatchFrameBuffer(AppConfig.VIDEO_BUFFER);
      // Points the SDK buffer at pixelBuf, so every frame lands in the array behind bmpBuf.
      buffer.setBuffer(pixelBuf);
      WriteLogToDevice.writeLog("[Normal] -- PreviewMjpg: ", "start running preview thread 2");

      // Reads three frames into pixelBuf; the last one read is saved
      while (frameCount < 3) {
        frameCount++;
        Log.d(TAG, "Count: " + frameCount);

        // Failures on the first or second read are ignored, and only a failure on the third read
        // aborts without saving. For example, success, success, fail aborts, while fail, fail,
        // success saves the third frame.
        if (!getNextVideoFrame(buffer) && frameCount == 3) {
          Log.e(TAG, "Can't get video frame");
          if(progress != null){
            progress.downloadComplete(camera);
          }
          return;
        }
      }

      // Rewinds to position 0 so the pixel copy starts at the frame's first byte.
      bmpBuf.rewind();
      videoFrameBitmap.copyPixelsFromBuffer(bmpBuf);
      if (videoFrameBitmap != null) {
        saveBitMap(videoFrameBitmap);
      }

      WriteLogToDevice.writeLog("[Normal] -- PreviewMjpg: ", "stop video thread");
    }

    /**
     * Only waits for run() to return, because the thread has no exit flag.
     */
    private void requestExitAndWait() {
      try {
        join();
      } catch (InterruptedException e) {
      }
    }


    /**
     * Returns false both on a false SDK result and on any of the listed SDK exceptions, which are
     * only printed.
     */
    private boolean getNextVideoFrame(ICatchFrameBuffer buffer) {
      try {
        if(SDKSession.get().getPreviewStreamClient().getNextVideoFrame(buffer)) return true;
      } catch (IchSocketException | IchBufferTooSmallException
          | IchCameraModeException | IchInvalidSessionException
          | IchStreamNotRunningException | IchTryAgainException
          | IchVideoStreamClosedException | IchInvalidArgumentException e) {
        e.printStackTrace();
      }

      return false;
    }
  }

  private void saveBitMap(Bitmap bitmap) {

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Quality 100 JPEG; DEFAULT Base64 inserts line breaks into the stored string.
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
    String imageString = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);

    Preferences preferences = new Preferences(context, Preferences.CAR_FINDER_PREFERENCES);
    if(0 == camera){
      preferences.storeValue(Preferences.FRONT_IMAGE, imageString);
      Log.e(TAG, "Save image complete - FRONT");
    }else{
      preferences.storeValue(Preferences.REAR_IMAGE, imageString);
      Log.e(TAG, "Save image complete - REAR");
    }
    // Capture time in epoch milliseconds is stored alongside the image, and the parking flag is
    // set before listeners are notified.
    preferences.storeValue(Preferences.CAR_FINDER_TIME, System.currentTimeMillis());
    preferences.storeValue(Preferences.PARKING_MODE, true);

    progress.downloadComplete(camera);
  }
}
