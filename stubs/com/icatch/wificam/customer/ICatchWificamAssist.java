// Stand-in for the recorder SDK's assist client (firmware update).
package com.icatch.wificam.customer;

import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchDeviceException;
import com.icatch.wificam.customer.exception.IchDevicePropException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchNotSupportedException;
import com.icatch.wificam.customer.exception.IchSocketException;
import com.icatch.wificam.customer.exception.IchTimeOutException;

public class ICatchWificamAssist {
    private static final ICatchWificamAssist instance = new ICatchWificamAssist();

    public static ICatchWificamAssist getInstance() {
        return instance;
    }

    /**
     * Reads only the first line, as the new version; the SDK instead flashes the recorder from the
     * image.
     */
    public boolean updateFw(ICatchWificamSession session, String firmwarePath) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDeviceException, IchNotSupportedException, IchTimeOutException, IchDevicePropException {
        Recorder.check(session);
        return Recorder.updateFirmware(firmwarePath);
    }
}
