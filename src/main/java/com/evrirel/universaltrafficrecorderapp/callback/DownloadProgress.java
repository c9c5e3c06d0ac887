/*
 * Callback for download completion: overall, for one camera number, or for one file path.
 */
package com.evrirel.universaltrafficrecorderapp.callback;

public interface DownloadProgress {
    public void downloadComplete();

    public void downloadComplete(int camera);

    public void downloadCompleteOneFile(String mFilePath);
}
