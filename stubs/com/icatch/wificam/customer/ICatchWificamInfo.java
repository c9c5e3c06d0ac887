// Stand-in for the recorder SDK's info client.
package com.icatch.wificam.customer;

import com.icatch.wificam.customer.exception.IchInvalidSessionException;

public class ICatchWificamInfo {
    private final ICatchWificamSession session;

    ICatchWificamInfo(ICatchWificamSession session) {
        this.session = session;
    }

    public String getSDKVersion() {
        return "stand-in 1.0";
    }

    public String getCameraFWVersion() throws IchInvalidSessionException {
        Recorder.check(session);
        return Recorder.firmware();
    }
}
