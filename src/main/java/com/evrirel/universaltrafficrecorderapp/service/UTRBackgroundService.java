/*
 * Polls the camera for GPS speed every five seconds on a single background thread and broadcasts
 * each reading within the app. onCreate prepares the preferences and executor, onStartCommand
 * submits the polling loop wrapped in a FutureTask, and onDestroy cancels it and shuts the
 * executor down. The loop reads the camera only while the APP_RUNNING and APP_OPERATE preferences
 * are both true; onTaskRemoved clears APP_RUNNING after broadcasting an auto-connect request.
 */
package com.evrirel.universaltrafficrecorderapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.evrirel.universaltrafficrecorderapp.sdk.SDKSession;
import com.evrirel.universaltrafficrecorderapp.utils.Constant;
import com.evrirel.universaltrafficrecorderapp.utils.Preferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class UTRBackgroundService extends Service {

    /**
     * Action shared by every local broadcast this service sends; receivers tell the messages apart
     * by the GPS_SPEED or AUTO_CONNECT_START extra.
     */
    public static final String UTR_BACKGROUND_SERVICE = "UTR_BACKGROUND_SERVICE";

    public static final String GPS_SPEED = "GPS_SPEED";

    public static final String AUTO_CONNECT_START = "AUTO_CONNECT_START";
    public static final byte AUTO_CONNECT_START_DATA = (byte) 0x9D;

    private ExecutorService executorService;

    private Future utrFuture;

    private Preferences preferencesService;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initData();
    }

    private void initData() {
        preferencesService = new Preferences(getApplicationContext(), Preferences.SERVICE_PREFERENCES);
        executorService = Executors.newSingleThreadExecutor();
        executorService = Executors.newFixedThreadPool(1);
    }

    private void startUTRThread() {
        // The Future's result is null. It is kept so stopUTRThread can cancel the loop with an
        // interrupt. The loop reads it, so it is set before the task can run.
        utrFuture = new FutureTask<>(new UTRThread(), null);
        executorService.execute((FutureTask<?>) utrFuture);
    }

    private void stopUTRThread() {

        if (utrFuture != null) {
            if (!utrFuture.isDone()) {
                utrFuture.cancel(true);
            }
        }
        // After cancelling, waits up to 500 ms for the loop to end, then forces shutdownNow and
        // waits up to another 500 ms; an interrupt while waiting forces the shutdown and restores
        // the thread's interrupt flag.
        executorService.shutdown();
        try {
            if (!executorService.awaitTermination(500, TimeUnit.MILLISECONDS)) {
                executorService.shutdownNow();
                executorService.awaitTermination(500, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException ex) {
            executorService.shutdownNow();
            Thread.currentThread().interrupt();
        }

    }

    private class UTRThread implements Runnable {
        public void run() {
            // cancel(true) marks the future cancelled before interrupting, and sleep swallows the
            // interrupt, so the loop usually ends through this isCancelled check rather than the
            // interrupt test.
            while (!utrFuture.isCancelled()) {
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }

                if (preferencesService.getBooleanValue(Preferences.APP_RUNNING)) {
                    if (preferencesService.getBooleanValue(Preferences.APP_OPERATE)) {
                        try {
                            // camera property holding the GPS speed
                            int gpsSpeed = SDKSession.get().getCameraPropertyClint().getCurrentPropertyValue(Constant.SPEED);
                            sendGPSSpeed(gpsSpeed);
                        } catch (Exception e) {
                            // A failed read clears APP_OPERATE, which pauses polling until it is
                            // set true again, and sends -99 so receivers can tell the failure from
                            // a real speed.
                            preferencesService.storeValue(Preferences.APP_OPERATE, false);
                            sendGPSSpeed(-99);
                        }
                    }
                }
                sleep();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        startUTRThread();
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        stopUTRThread();
    }

    /**
     * The 5000 ms pause sets the polling period; catching the exception here also clears the
     * thread's interrupt status.
     */
    private void sleep() {
        try {
            Thread.sleep(5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendAutoConnectStart() {
        Intent intent = new Intent(UTR_BACKGROUND_SERVICE);
        intent.putExtra(AUTO_CONNECT_START, AUTO_CONNECT_START_DATA);
        LocalBroadcastManager.getInstance(UTRBackgroundService.this)
                .sendBroadcast(intent);
    }

    private void sendGPSSpeed(int speed) {
        Intent intent = new Intent(UTR_BACKGROUND_SERVICE);
        intent.putExtra(GPS_SPEED, speed);
        LocalBroadcastManager.getInstance(UTRBackgroundService.this)
                .sendBroadcast(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        sendAutoConnectStart();
        try {
            // Blocks the calling thread for two seconds between the broadcast and clearing
            // APP_RUNNING.
            Thread.sleep(2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearAppRunning();
    }

    private void clearAppRunning() {
        // With APP_RUNNING false the loop keeps running but skips every camera read.
        preferencesService.storeValue(Preferences.APP_RUNNING, false);
    }
}
