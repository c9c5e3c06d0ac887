// Stand-in for the recorder SDK's property client (the recorder's settings map).
package com.icatch.wificam.customer;

import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchDevicePropException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchSocketException;

import java.util.List;

public class ICatchWificamProperty {
    private final ICatchWificamSession session;

    ICatchWificamProperty(ICatchWificamSession session) {
        this.session = session;
    }

    public int getCurrentPropertyValue(int code) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException {
        Recorder.check(session);
        return Recorder.getInt(code);
    }

    public boolean setPropertyValue(int code, int value) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException {
        Recorder.check(session);
        return Recorder.setInt(code, value);
    }

    public String getCurrentStringPropertyValue(int code) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException {
        Recorder.check(session);
        return Recorder.getString(code);
    }

    public boolean setStringPropertyValue(int code, String value) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException {
        Recorder.check(session);
        return Recorder.setString(code, value);
    }

    public List<Integer> getSupportedPropertyValues(int code) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException {
        Recorder.check(session);
        return Recorder.userData(code);
    }
}
