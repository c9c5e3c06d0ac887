// Stand-in for the recorder SDK's session with the (simulated) recorder.
package com.icatch.wificam.customer;

import com.icatch.wificam.customer.exception.IchInvalidPasswdException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchPtpInitFailedException;

public class ICatchWificamSession {
    private final ICatchWificamPlayback playback = new ICatchWificamPlayback(this);
    private final ICatchWificamControl control = new ICatchWificamControl(this);
    private final ICatchWificamPreview preview = new ICatchWificamPreview(this);
    private final ICatchWificamVideoPlayback videoPlayback = new ICatchWificamVideoPlayback(this);
    private final ICatchWificamProperty property = new ICatchWificamProperty(this);
    private final ICatchWificamInfo info = new ICatchWificamInfo(this);

    public ICatchWificamSession() {
    }

    /**
     * ip, user and password are ignored: the session opens whenever the card folder exists, while
     * the SDK connects to the recorder at ip.
     */
    public boolean prepareSession(String ip, String user, String password) throws IchInvalidPasswdException, IchPtpInitFailedException {
        return Recorder.open(this);
    }

    public boolean checkConnection() {
        return Recorder.isOpen(this);
    }

    public boolean destroySession() throws IchInvalidSessionException {
        Recorder.close(this);
        return true;
    }

    public ICatchWificamPlayback getPlaybackClient() throws IchInvalidSessionException {
        Recorder.check(this);
        return playback;
    }

    public ICatchWificamControl getControlClient() throws IchInvalidSessionException {
        Recorder.check(this);
        return control;
    }

    public ICatchWificamPreview getPreviewClient() throws IchInvalidSessionException {
        Recorder.check(this);
        return preview;
    }

    public ICatchWificamVideoPlayback getVideoPlaybackClient() throws IchInvalidSessionException {
        Recorder.check(this);
        return videoPlayback;
    }

    public ICatchWificamProperty getPropertyClient() throws IchInvalidSessionException {
        Recorder.check(this);
        return property;
    }

    public ICatchWificamInfo getInfoClient() throws IchInvalidSessionException {
        Recorder.check(this);
        return info;
    }
}
