/*
 * Records where the car is parked: it reads GPS latitude and longitude from the camera, then
 * captures a front image and, unless isCaptureOnlyFront is set, a rear image. onStartCommand
 * clears the DOWNLOADED flag, an AsyncTask reads the position, and startDownload opens the media
 * stream, selects the front camera and starts PbCaptureImage. Each capture reports back through
 * downloadComplete(int), which either chains the rear capture or calls finish. finish copies the
 * current values to their _BAK keys, sets DOWNLOADED, notifies the static listener and stops the
 * service.
 */
package com.evrirel.universaltrafficrecorderapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.evrirel.universaltrafficrecorderapp.callback.DownloadProgress;
import com.evrirel.universaltrafficrecorderapp.sdk.PbCaptureImage;
import com.evrirel.universaltrafficrecorderapp.sdk.PreviewStream;
import com.evrirel.universaltrafficrecorderapp.sdk.SDKSession;
import com.evrirel.universaltrafficrecorderapp.sdk.WriteLogToDevice;
import com.evrirel.universaltrafficrecorderapp.utils.Constant;
import com.evrirel.universaltrafficrecorderapp.utils.Log;
import com.evrirel.universaltrafficrecorderapp.utils.Preferences;
import com.icatch.wificam.customer.type.ICatchMJPGStreamParam;
import com.icatch.wificam.customer.type.ICatchPreviewMode;

public class CarFinderService extends Service implements DownloadProgress {

    private final String TAG = this.getClass().getSimpleName();

    private Preferences carfinderPreferences;
    private PreviewStream previewStream;

    /**
     * Read on the callback thread when the front capture completes; when true the rear step is
     * skipped and REAR_IMAGE is stored as an empty string.
     */
    public static boolean isCaptureOnlyFront = false;

    /**
     * Written to Constant.CAMERA to select a camera and passed to PbCaptureImage;
     * downloadComplete(int) compares its argument with FRONT to decide whether the rear capture
     * follows.
     */
    public final static int FRONT = 0;
    private final static int REAR = 1;

    public interface OnCarFinderServiceListener{
        void onDownloadSuccess();
    }

    /**
     * Static, so it holds one listener for all instances; finish calls it from a worker thread,
     * not the main thread.
     */
    public static OnCarFinderServiceListener onCarFinderServiceListener = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        carfinderPreferences = new Preferences(getApplicationContext(), Preferences.CAR_FINDER_PREFERENCES);
        // Set false on each start and true only in finish, so it shows whether the latest run has
        // reached finish.
        carfinderPreferences.storeValue(Preferences.CAR_FINDER_PREFERENCES_DOWNLOADED, false);
        getLatLng();
        return super.onStartCommand(intent, flags, startId);
    }

    private void getLatLng() {
        // The camera property reads run in doInBackground, off the main thread; onPostExecute then
        // hands off to startDownload.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // camera properties holding the GPS latitude and longitude
                    String lat = SDKSession.get().getCameraPropertyClint()
                            .getCurrentStringPropertyValue(Constant.LATITUDE);
                    String lng = SDKSession.get().getCameraPropertyClint()
                            .getCurrentStringPropertyValue(Constant.LONGITUDE);
                    Log.d(TAG, "Lat: " + lat + " - Long: " + lng);
                    carfinderPreferences.storeValue(Preferences.CAR_FINDER_PREFERENCES_LAT, lat);
                    carfinderPreferences.storeValue(Preferences.CAR_FINDER_PREFERENCES_LNG, lng);
                    return true;
                }catch (Exception e){
                    e.printStackTrace();
                }
                // On any failure neither coordinate is stored, so the previous LAT and LNG values
                // stay and finish copies those to the _BAK keys.
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // Runs whatever the result, so a failed position read still leads to the image
                // captures.
                startDownload();
            }
        }.execute();
    }


    private void startDownload(){
        new Thread(() -> {
            Log.d("sdb", "downloadStarted");
            try {
                previewStream = PreviewStream.getInstance();
                // The preview stream is started before any capture and stopped again in finish.
                changeCameraMode();

                // select the front camera
                SDKSession.get().getCameraPropertyClint()
                        .setPropertyValue(Constant.CAMERA, FRONT);

                // Waits one second after selecting the front camera before capturing.
                Thread.sleep(1000);

                new PbCaptureImage(CarFinderService.this, CarFinderService.this, FRONT).start();
            }catch (Exception e){
                e.printStackTrace();
                // A failure here still ends through finish, so the _BAK copies and the DOWNLOADED
                // flag are written even without new images.
                finish();
            }
        }).start();
    }

    @Override
    public void downloadComplete(int which) {

        new Thread(() -> {
            try {

                // Trace: with isCaptureOnlyFront false, the front callback selects REAR, waits 500
                // ms before and 1500 ms after the switch, and starts the rear capture; that
                // callback arrives with a value other than FRONT and reaches finish.
                if (which == FRONT){
                    if (!isCaptureOnlyFront) {
                        Thread.sleep(500);
                        // select the rear camera
                        SDKSession.get().getCameraPropertyClint()
                                .setPropertyValue(Constant.CAMERA, REAR);

                        Thread.sleep(1500);

                        new PbCaptureImage(CarFinderService.this, CarFinderService.this, REAR).start();
                    }else{
                        Preferences preferences = new Preferences(getApplicationContext(), Preferences.CAR_FINDER_PREFERENCES);
                        // An empty REAR_IMAGE marks a run without a rear image; finish copies it
                        // to REAR_IMAGE_BAK.
                        preferences.storeValue(Preferences.REAR_IMAGE, "");
                        finish();
                    }
                }else{
                    finish();
                }


            }catch (Exception e){
                e.printStackTrace();
                finish();
            }
        }).start();
    }

    /**
     * Called once, after the last capture or a failed camera step, on a worker thread. The _BAK copies and the DOWNLOADED
     * flag are written before the listener is called, so the listener already sees them.
     */
    private void finish(){

        if (previewStream != null){
            previewStream.stopMediaStream();
        }

        carfinderPreferences.storeValue(Preferences.CAR_FINDER_TIME_BAK, carfinderPreferences.getLongValue(Preferences.CAR_FINDER_TIME));
        carfinderPreferences.storeValue(Preferences.CAR_FINDER_PREFERENCES_LAT_BAK,
                carfinderPreferences.getStringValue(Preferences.CAR_FINDER_PREFERENCES_LAT));
        carfinderPreferences.storeValue(Preferences.CAR_FINDER_PREFERENCES_LNG_BAK,
                carfinderPreferences.getStringValue(Preferences.CAR_FINDER_PREFERENCES_LNG));
        carfinderPreferences.storeValue(Preferences.FRONT_IMAGE_BAK,
                carfinderPreferences.getStringValue(Preferences.FRONT_IMAGE));
        carfinderPreferences.storeValue(Preferences.REAR_IMAGE_BAK,
                carfinderPreferences.getStringValue(Preferences.REAR_IMAGE));

        carfinderPreferences.storeValue(Preferences.CAR_FINDER_PREFERENCES_DOWNLOADED, true);

        if (onCarFinderServiceListener != null){
            onCarFinderServiceListener.onDownloadSuccess();
        }

        stopSelf();
    }

    /**
     * Required by DownloadProgress; the capture chain is driven only by downloadComplete(int).
     */
    @Override
    public void downloadCompleteOneFile(String filePath) {

    }

    @Override
    public void downloadComplete() {

    }

    /**
     * Tries to start the video preview stream up to three times, stopping at the first success; a
     * failure then a success makes two calls. The result is only logged, so startDownload carries
     * on either way.
     */
    private void changeCameraMode() {
        WriteLogToDevice.writeLog("[Normal] -- Main: ", "changeCameraMode previewMode =" + ICatchPreviewMode.ICH_VIDEO_PREVIEW_MODE);
        boolean ret = false;
        int retry = 0;
        ICatchMJPGStreamParam vidMJPG = new ICatchMJPGStreamParam();
        while (!ret && retry < 3) {
            WriteLogToDevice.writeLog("[Normal] -- Main: ", "begin start media stream");
            ret = previewStream.startMediaStream(vidMJPG, ICatchPreviewMode.ICH_VIDEO_PREVIEW_MODE, true);
            WriteLogToDevice.writeLog("[Normal] -- Main: ", "end  start media stream ret = " + ret);
            retry++;
        }
        WriteLogToDevice.writeLog("[Normal] -- Main: ", "end  changeCameraMode ret = " + ret);
    }
}
