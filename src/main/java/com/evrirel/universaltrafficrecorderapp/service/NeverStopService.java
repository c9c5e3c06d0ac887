/*
 * Keeps the app alive as a foreground service holding a partial wake lock, and shuts itself down
 * after about a minute without a camera connection. onStartCommand builds a fresh TimerTask,
 * schedules it on a new Timer, posts the foreground notification and takes the wake lock. Each
 * one-second tick checks AppOperate's status: a connection resets the tick count, and 60 ticks in
 * a row without one release the wake lock, stop the service and timer, and send
 * ACTION_STOP_RECEIVER locally. onDestroy undoes the same pieces.
 */
package com.evrirel.universaltrafficrecorderapp.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.operate.AppOperate;
import com.evrirel.universaltrafficrecorderapp.prefs.BroadcastFilter;
import com.evrirel.universaltrafficrecorderapp.utils.Log;

import java.util.Timer;
import java.util.TimerTask;

public class NeverStopService extends Service {

    private static final String TAG = NeverStopService.class.getSimpleName();
    private static final int NOTIFICATION_ID = 111222333, WAKE_LOCK_TIMEOUT = 60 * 1000; //1 mins

    private PowerManager.WakeLock mWakeLock;
    private Context context;


    private static final String CHANNEL_ID = NeverStopService.class.getPackage().getName();
    private static final String CHANNEL_NAME = "Notification";
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Ticks since the last connected check, changed only on the Timer's thread; it is not reset
     * when the service is started again.
     */
    private int timerCount;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        initializeTimerTask();
        startTimer();
        showNotification();
        acquireWakeLock();
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again and builds a new timer and wake lock.
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopTimerTask and releaseWakeLock do nothing when the timer is already null or the lock
        // is not held, as after the timeout path.
        stopService();
        stopTimerTask();
        releaseWakeLock();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void showNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26, so older devices skip this block; IMPORTANCE_MIN
            // keeps the channel quiet.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_MIN);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        Notification notification = new NotificationCompat.Builder(context, CHANNEL_NAME)
                .setSmallIcon(R.drawable.audi_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.audi_icon))
                .setChannelId(CHANNEL_ID)
                .setContentTitle(context.getString(R.string.app_name))
                .setTicker(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.app_name) + " is running")
                .build();
        // Running in the foreground needs a visible notification; this one shows the app name
        // followed by "is running".
        startForeground(NOTIFICATION_ID, notification);
    }

    private void acquireWakeLock() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Drops any lock held from an earlier start, so repeated onStartCommand calls leave only
        // one lock held by this service.
        releaseWakeLock();
        if (powerManager != null) {
            // PARTIAL_WAKE_LOCK keeps the CPU running with the screen off; it is acquired with no
            // timeout and held until releaseWakeLock.
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG + "PARTIAL_WAKE_LOCK");
            mWakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    private void stopService() {
        // Announces the stop with a global broadcast whose action is the service's
        // package-qualified name, then stops the service.
        sendBroadcast(new Intent("com.evrirel.universaltrafficrecorderapp.service.neverstopservice"));
        stopSelf();
    }

    private void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                Log.e(TAG, "TimeOut: " + timerCount);
                timerCount++;

                // status 1: connected
                if (AppOperate.getInstances().getStatus() == AppOperate.STATUS_ON){
                    Log.e(TAG, "App is connected with Blackbox again");
                    timerCount = 0;
                } else {
                    // Ticks come every 1000 ms, so 60 ticks is about one minute. The == test fires
                    // once, and stopTimerTask prevents further ticks.
                    if (timerCount == 60) { //1 minute
                        Log.e(TAG, "Stop timer + service + wake lock");
                        releaseWakeLock();
                        stopService();
                        stopTimerTask();
                        LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(context);
                        mgr.sendBroadcast(new Intent().setAction(BroadcastFilter.ACTION_STOP_RECEIVER));
                    }
                }
            }
        };
    }

    private void startTimer() {
        // Cancels any previous Timer first, so a second start does not leave two timers ticking.
        stopTimerTask();
        //set a new Timer
        timer = new Timer();
        //schedule the timer, after the first 1000ms the TimerTask will run every 1000ms
        timer.schedule(timerTask, 1000, 1000);
    }

    private void stopTimerTask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
