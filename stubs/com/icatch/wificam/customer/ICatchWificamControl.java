// Stand-in for the recorder SDK's control client (event listeners, card format).
package com.icatch.wificam.customer;

import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchListenerExistsException;
import com.icatch.wificam.customer.exception.IchListenerNotExistsException;
import com.icatch.wificam.customer.exception.IchSocketException;
import com.icatch.wificam.customer.exception.IchStorageFormatException;

public class ICatchWificamControl {
    private final ICatchWificamSession session;

    ICatchWificamControl(ICatchWificamSession session) {
        this.session = session;
    }

    public boolean addCustomEventListener(int eventId, ICatchWificamListener listener) throws IchListenerExistsException, IchInvalidSessionException {
        Recorder.check(session);
        return Recorder.addListener(true, eventId, listener);
    }

    public boolean delCustomEventListener(int eventId, ICatchWificamListener listener) throws IchListenerNotExistsException, IchInvalidSessionException {
        Recorder.check(session);
        return Recorder.delListener(true, eventId, listener);
    }

    public boolean addEventListener(int eventId, ICatchWificamListener listener) throws IchListenerExistsException, IchInvalidSessionException {
        Recorder.check(session);
        return Recorder.addListener(false, eventId, listener);
    }

    public boolean delEventListener(int eventId, ICatchWificamListener listener) throws IchInvalidSessionException, IchListenerNotExistsException {
        Recorder.check(session);
        return Recorder.delListener(false, eventId, listener);
    }

    /**
     * Deletes only the .avi files in the card folder, where the SDK formats the recorder's whole
     * card.
     */
    public boolean formatStorage() throws IchInvalidSessionException, IchStorageFormatException, IchSocketException, IchCameraModeException {
        Recorder.check(session);
        Recorder.format();
        return true;
    }
}
