package com.evrirel.universaltrafficrecorderapp.sdk;

import android.app.Activity;

import com.evrirel.universaltrafficrecorderapp.callback.DownloadProgress;
import com.evrirel.universaltrafficrecorderapp.dialog.DialogDownload;
import com.evrirel.universaltrafficrecorderapp.utils.StoragePath;
import com.icatch.wificam.customer.ICatchWificamPlayback;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.type.ICatchFile;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Downloads the queued camera files one after another on a worker thread into
 * StoragePath.DOWNLOADED_VIDEOS_PATH, showing DialogDownload. downloadCompleteOneFile gets each
 * downloaded file's name; downloadComplete runs once on the UI thread at the end or after a cancel.
 */
public class PbDownloadManager {
	private final Activity activity;
	private final List<ICatchFile> downloadTaskList;
	private final DownloadProgress downloadProgress;
	private DialogDownload.Build dialog;
	private volatile boolean cancelled = false;

	public PbDownloadManager(Activity activity, LinkedList<ICatchFile> downloadTaskList, DownloadProgress downloadProgress) {
		this.activity = activity;
		// A copy: the caller may clear or refill its list while the download runs.
		this.downloadTaskList = new ArrayList<>(downloadTaskList);
		this.downloadProgress = downloadProgress;
	}

	public void show() {
		dialog = new DialogDownload.Build(activity);
		dialog.getBtnCancel().setOnClickListener(v -> cancelDownload());
		dialog.setMessage("");
		dialog.setProgress(0);
		dialog.show();
		new Thread(this::downloadAll).start();
	}

	// The file being copied is finished; the files after it are skipped.
	public void cancelDownload() {
		cancelled = true;
	}

	private void downloadAll() {
		String folder = StoragePath.getInstance().createAndGetStoragePath(StoragePath.DOWNLOADED_VIDEOS_PATH);
		int total = downloadTaskList.size();
		for (int i = 0; i < total && !cancelled; i++) {
			ICatchFile file = downloadTaskList.get(i);
			String name = file.getFileName();
			String message = name + " (" + (i + 1) + "/" + total + ")";
			activity.runOnUiThread(() -> {
				dialog.setMessage(message);
				dialog.setProgress(0);
			});
			if (downloadFile(file, folder + name)) {
				downloadProgress.downloadCompleteOneFile(name);
			}
		}
		activity.runOnUiThread(() -> {
			dialog.dismiss();
			downloadProgress.downloadComplete();
		});
	}

	// The SDK call copies the whole file; meanwhile the percent follows the size written so far.
	private boolean downloadFile(ICatchFile file, String path) {
		ICatchWificamPlayback playback = SDKSession.get().getPlaybackClient();
		if (playback == null) {
			return false;
		}
		File target = new File(path);
		boolean[] result = new boolean[1];
		Thread copy = new Thread(() -> {
			try {
				result[0] = playback.downloadFile(file, path);
			} catch (IchInvalidSessionException e) {
				WriteLogToDevice.writeLog("[Error] -- PbDownloadManager: ", "IchInvalidSessionException");
			}
		});
		copy.start();
		while (copy.isAlive()) {
			showProgress(target.length(), file.getFileSize());
			try {
				copy.join(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (!result[0]) {
			target.delete();
			return false;
		}
		showProgress(1, 1);
		return true;
	}

	private void showProgress(long done, long size) {
		int percent = size > 0 ? (int) Math.min(100, done * 100 / size) : 0;
		activity.runOnUiThread(() -> dialog.setProgress(percent));
	}
}
