// Stand-in for the recorder SDK's playback client (file list and download from the recorder's card).
package com.icatch.wificam.customer;

import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.type.ICatchFile;
import com.icatch.wificam.customer.type.ICatchFileType;

import java.util.ArrayList;
import java.util.List;

public class ICatchWificamPlayback {
    private final ICatchWificamSession session;

    ICatchWificamPlayback(ICatchWificamSession session) {
        this.session = session;
    }

    public List<ICatchFile> listFiles(ICatchFileType type) throws IchInvalidSessionException {
        Recorder.check(session);
        List<ICatchFile> files = new ArrayList<>();
        for (ICatchFile file : Recorder.recordings()) {
            if (file.getFileType() == type) {
                files.add(file);
            }
        }
        return files;
    }

    public boolean downloadFile(ICatchFile file, String path) throws IchInvalidSessionException {
        Recorder.check(session);
        return Recorder.download(file, path);
    }
}
