/*
 * Process-wide singleton holding the app's current state code and an on/off status byte, reached
 * through getInstances. Both start at 0, which matches STATE_NORMAL and STATUS_OFF.
 */
package com.evrirel.universaltrafficrecorderapp.operate;

public class AppOperate {
    public static final byte STATE_CHANGE_CHANEL = 6;
    public static final byte STATE_DOWNLOADING = 1;
    public static final byte STATE_EVENT_SD_REMOVED = 8;
    public static final byte STATE_FIRST_TIME_INSTALL = 7;
    public static final byte STATE_FORMATTING = 4;
    public static final byte STATE_NORMAL = 0;
    public static final byte STATE_PARKING_MODE = 5;
    public static final byte STATE_RESET_WIFI = 3;
    public static final byte STATE_UPDATE_FIRMWARE = 2;
    public static final byte STATE_WEAK_SIGNAL = 9;
    public static final byte STATUS_OFF = 0;
    public static final byte STATUS_ON = 1;
    private static final AppOperate instance = new AppOperate();
    /**
     * Holds one of the STATE_ constants by convention; setState accepts any byte without checking.
     */
    private byte state = 0;
    private byte status = 0;

    private AppOperate() {
    }

    public static AppOperate getInstances() {
        return instance;
    }

    /**
     * Returns the value last passed to setState.
     */
    public byte getStage() {
        return this.state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public byte getStatus() {
        return this.status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }
}
