// Stand-in for the recorder SDK's log switches (kept, not acted on).
package com.icatch.wificam.customer;

public class ICatchWificamLog {
    private static final ICatchWificamLog instance = new ICatchWificamLog();
    private boolean systemLog;
    private boolean fileLog;
    private boolean rtpLog;
    private boolean ptpLog;
    private boolean debugMode;

    public static ICatchWificamLog getInstance() {
        return instance;
    }

    public void setSystemLogOutput(boolean enable) {
        systemLog = enable;
    }

    public void setFileLogOutput(boolean enable) {
        fileLog = enable;
    }

    public void setRtpLog(boolean enable) {
        rtpLog = enable;
    }

    public void setPtpLog(boolean enable) {
        ptpLog = enable;
    }

    public void setDebugMode(boolean enable) {
        debugMode = enable;
    }
}
