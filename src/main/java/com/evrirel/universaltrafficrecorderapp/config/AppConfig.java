/*
 * Compile-time constants: firmware version thresholds, a log switch and the live video frame size.
 */
package com.evrirel.universaltrafficrecorderapp.config;

public class AppConfig {
    // FW Version
    public static final double FW_MF2 = 1.188;
    public static final double FW_MODEL_NAME = 1.17;
    public static final double FW_COUNTRY_CODE = 1.19;
    public static final double FW_UTR = 1.24;

    // Enable Log
    public static final boolean ENABLE_LOG = false;
    public static final int VIDEO_WIDTH = 640;
    public static final int VIDEO_HEIGHT = 360;
    /**
     * Equals 640 * 360 * 8 = 1,843,200, eight times the pixel count of one frame.
     */
    public static final int VIDEO_BUFFER = VIDEO_WIDTH * VIDEO_HEIGHT * 8;

}
