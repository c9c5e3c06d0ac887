/*
 * Pairs one camera file with two independent flags: whether the user has checked it in the gallery
 * and whether it has been downloaded.
 */
package com.evrirel.universaltrafficrecorderapp.adapter.gallery.utr;

import com.icatch.wificam.customer.type.ICatchFile;

public class UTRItem {

    private ICatchFile iCatchFile;
    private boolean isChecked;
    /**
     * Not read by the adapter; stays false until setDownloaded is called.
     */
    private boolean isDownloaded;

    /**
     * Leaves the file null, so the adapter would fail reading its name until setiCatchFile is
     * called.
     */
    public UTRItem() {
    }

    public UTRItem(ICatchFile iCatchFile) {
        this.iCatchFile = iCatchFile;
    }

    public ICatchFile getiCatchFile() {
        return iCatchFile;
    }

    public void setiCatchFile(ICatchFile iCatchFile) {
        this.iCatchFile = iCatchFile;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }
}
