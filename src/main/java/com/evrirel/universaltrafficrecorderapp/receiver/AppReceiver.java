/*
 * Forwards broadcasts carrying the background-service action to one shared listener. An
 * auto-connect marker triggers the service callback. Otherwise the speed extra is passed on as a
 * speed, or as an error when it is -99.
 */
package com.evrirel.universaltrafficrecorderapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrirel.universaltrafficrecorderapp.service.UTRBackgroundService;

public class AppReceiver extends BroadcastReceiver {

  /**
   * Static, so it is shared by every receiver instance; each callback is skipped while it is null.
   */
  private static ReceiverNotify receiverNotify;

  @Override public void onReceive(Context context, Intent intent) {

    if (intent != null && intent.getAction() != null && UTRBackgroundService.UTR_BACKGROUND_SERVICE.equals(
        intent.getAction())) {
      // An absent marker extra reads as 0.
      if (intent.getByteExtra(UTRBackgroundService.AUTO_CONNECT_START, (byte) 0)
          == UTRBackgroundService.AUTO_CONNECT_START_DATA) {
        if (receiverNotify != null) receiverNotify.onReceiveUTRService();
      } else {
        // A missing speed extra reads as -1 and is forwarded as an ordinary speed; only -99 counts
        // as an error.
        int gpsspeed = intent.getIntExtra(UTRBackgroundService.GPS_SPEED, -1);
        if (-99 == gpsspeed) {
          if (receiverNotify != null) receiverNotify.onReceiveGPSSpeedError();
        } else {
          if (receiverNotify != null) receiverNotify.onReceiveGPSSpeed(gpsspeed);
        }
      }
    }
  }
}
