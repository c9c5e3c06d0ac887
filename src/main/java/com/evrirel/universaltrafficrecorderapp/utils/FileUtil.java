package com.evrirel.universaltrafficrecorderapp.utils;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtil {
    private final String TAG = "FileUtil";

    /**
     * File object used to write data
     */
    private final File file;

    /**
     * Construction function of FileUtil class
     *
     * @param folder   - root folder contain this file
     * @param fileName - name of file
     * @see File
     * */
    public FileUtil(String folder, String fileName) {
        // A leading separator in the child is joined without doubling, so the path is
        // folder/fileName.
        file = new File(folder, File.separator + fileName);
        if (!file.exists()) {
            try {
                // Fails if the folder does not exist; the error is only logged and the object is
                // still built.
                file.createNewFile();
                Log.d(TAG, "Create new file success : " + fileName);
            } catch (Exception ex) {
                Log.d(TAG, "Create new file fail");
            }
        } else {
            Log.d(TAG, "Founded : " + fileName);
        }
    }

    /**
     * allow write message to file
     *
     * @param mess - message will write to file
     * @return false if the message could not be written
     * */
    public boolean write(String mess) {
        try {
            // Opened without append, so each write replaces the whole file content.
            FileOutputStream out = new FileOutputStream(file);
            try {
                // getBytes uses the platform default charset.
                out.write(mess.getBytes());
            } finally {
                out.close();
            }
        } catch (Exception ex) {
            Log.d(TAG, "Error message : " + ex.getMessage());
            Log.d(TAG, "File not found , please create file first");
            return false;
        }
        return true;
    }

    /**
     * return this file
     *
     * @return File , this class use to read or write data
     * @see File
     * @see FileOutputStream
     * @see java.io.InputStream
     * */
    public File get() {
        return file;
    }
}
