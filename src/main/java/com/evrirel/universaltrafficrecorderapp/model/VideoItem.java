/*
 * Wraps a camera file as a list entry that also records whether the user has ticked it and whether
 * it has been downloaded. It extends ICatchFile with the same file handle and keeps the wrapped
 * object for callers that need it.
 */
package com.evrirel.universaltrafficrecorderapp.model;

import com.icatch.wificam.customer.type.ICatchFile;

public class VideoItem extends ICatchFile {
    private boolean checked;
    private boolean downloaded;
    private ICatchFile iCatchFile;

    /**
     * Builds from a bare handle, so getiCatchFile returns null until setiCatchFile is called; both
     * flags keep Java's default false.
     */
    public VideoItem(int fileHandle) {
        super(fileHandle);
    }

    public VideoItem(ICatchFile iCatchFile) {
        super(iCatchFile.getFileHandle());
        this.iCatchFile = iCatchFile;
        this.checked = false;
        this.downloaded = false;
    }

    public boolean isDownloaded() {
        return this.downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public ICatchFile getiCatchFile() {
        return this.iCatchFile;
    }

    public void setiCatchFile(ICatchFile iCatchFile) {
        this.iCatchFile = iCatchFile;
    }
}
