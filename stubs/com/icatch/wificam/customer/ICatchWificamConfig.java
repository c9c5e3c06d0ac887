// Stand-in for the recorder SDK's connection settings (kept, not acted on).
package com.icatch.wificam.customer;

public class ICatchWificamConfig {
    private static final ICatchWificamConfig instance = new ICatchWificamConfig();
    private int heartbeatSeconds;
    private int timeoutSeconds;
    private boolean ptpip;

    public static ICatchWificamConfig getInstance() {
        return instance;
    }

    public void setConnectionCheckParam(int heartbeatSeconds, int timeoutSeconds) {
        this.heartbeatSeconds = heartbeatSeconds;
        this.timeoutSeconds = timeoutSeconds;
    }

    public void enablePTPIP() {
        ptpip = true;
    }
}
