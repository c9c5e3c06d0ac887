/*
 * Callbacks the broadcast receiver raises for service start, speed and speed errors.
 */
package com.evrirel.universaltrafficrecorderapp.receiver;

public interface ReceiverNotify {
  public void onReceiveUTRService();

  public void onReceiveGPSSpeed(int gpsspeed);

  public void onReceiveGPSSpeedError();
}
