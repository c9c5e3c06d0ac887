package com.evrirel.universaltrafficrecorderapp.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Holds the app's storage folders. init must run in GlobalApp.onCreate, because the static paths
 * are read elsewhere without a check. Both paths end with "/", so a file name can be appended.
 */
public class StoragePath {

    public static String DOWNLOADED_VIDEOS_PATH;
    public static String LOG_PATH;

    private static StoragePath instance;
    private Context context;

    private StoragePath() {

    }

    public static StoragePath getInstance() {
        if (instance == null) {
            instance = new StoragePath();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        // The app's folder on external storage, or the internal files folder when no external
        // storage is mounted.
        File root = this.context.getExternalFilesDir(null);
        if (root == null) {
            root = this.context.getFilesDir();
        }
        DOWNLOADED_VIDEOS_PATH = createAndGetStoragePath(root.getPath() + "/UTR/Videos/");
        LOG_PATH = createAndGetStoragePath(root.getPath() + "/UTR/Log/");
    }

    /**
     * Creates the folder with any missing parents and returns the path unchanged.
     */
    public String createAndGetStoragePath(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return path;
    }

    /**
     * Scans the deleted file's path, so the media store drops its entry.
     */
    public void notifyAfterDelete(File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
