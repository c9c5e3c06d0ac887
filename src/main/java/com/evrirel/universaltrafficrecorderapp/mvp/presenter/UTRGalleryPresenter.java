/*
 * Loads the list of video files from the camera on a background task and hands them to the view.
 * getUTRVideos starts the task, which refills videoList through getFileList. When the result is
 * empty, onPostExecute starts another fetch, up to a retry limit, before reporting whatever it
 * has.
 */
package com.evrirel.universaltrafficrecorderapp.mvp.presenter;

import android.os.AsyncTask;

import com.evrirel.universaltrafficrecorderapp.adapter.gallery.utr.UTRItem;
import com.evrirel.universaltrafficrecorderapp.mvp.view.UTRGalleryView;
import com.evrirel.universaltrafficrecorderapp.sdk.FileOperation;
import com.evrirel.universaltrafficrecorderapp.sdk.WriteLogToDevice;
import com.icatch.wificam.customer.type.ICatchFile;
import com.icatch.wificam.customer.type.ICatchFileType;

import java.util.ArrayList;
import java.util.List;

public class UTRGalleryPresenter {
    /**
     * Counts retries after an empty result; it is only incremented, in onPostExecute.
     */
    private int getListCount;
    private GetUTRVideosAsyncTask getUTRVideosAsyncTask;
    private List<ICatchFile> fileList;
    private final FileOperation fileOperation;
    private final UTRGalleryView view;
    private final List<UTRItem> videoList;

    public UTRGalleryPresenter(UTRGalleryView view) {
        this.view = view;
        this.fileList = new ArrayList<>();
        this.fileOperation = new FileOperation();
        this.videoList = new ArrayList<>();
        this.getListCount = 0;
    }

    /**
     * Cancels any earlier task first so that two fetches do not refill videoList at the same time.
     */
    public void getUTRVideos() {
        if (this.getUTRVideosAsyncTask != null) {
            if (!this.getUTRVideosAsyncTask.isCancelled()) {
                this.getUTRVideosAsyncTask.cancel(true);
            }
            this.getUTRVideosAsyncTask = null;
        }
        this.getUTRVideosAsyncTask = new GetUTRVideosAsyncTask();
        this.getUTRVideosAsyncTask.execute();
    }

    private void getFileList() {
        try {
            WriteLogToDevice.writeLog("[Normal] -- PbMainActivity: ", "GetFileListThread---start try get TYPE_ALLlist");
            // fileList is replaced and videoList refilled on every run.
            this.videoList.clear();
            this.fileList = this.fileOperation.getFileList(ICatchFileType.ICH_TYPE_VIDEO);
            WriteLogToDevice.writeLog("[Normal] -- PbMainActivity: ", "GetFileListThread---end try get TYPE_ALL list.size =" + this.fileList.size());
            for (int i = 0; i < this.fileList.size(); i++) {
                // Keeps only entries whose type is video, even though the request already asked
                // for video files.
                if (this.fileList.get(i).getFileType() == ICatchFileType.ICH_TYPE_VIDEO) {
                    this.videoList.add(new UTRItem(this.fileList.get(i)));
                }
            }
        } catch (NullPointerException e) {
        }
    }

    private class GetUTRVideosAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            getFileList();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Trace from a count of 0 with every fetch empty: runs 1, 2 and 3 each start a new
            // fetch and raise the count to 1, 2 and 3; run 4 sees 3 and reports the empty list, so
            // there are at most four fetches.
            if (!videoList.isEmpty() || getListCount >= 3) {
                view.onGetUTRListSuccess(videoList);
                return;
            }
            // Safe to increment after starting, because the new task's onPostExecute runs later on
            // the main thread and sees the raised count.
            getUTRVideos();
            getListCount++;
        }
    }
}
