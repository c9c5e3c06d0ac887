/*
 * Copies files from the app's root asset folder into a directory on the file system, and reads
 * asset text files into strings. Both copy methods list the root assets, create the output
 * directory if it is missing, and stream the chosen file through copyFile. The single-file variant
 * stops at the first match. The all-files variant continues past failures and reports whether
 * every copy succeeded. Errors are logged or swallowed rather than thrown, so callers learn of a
 * failure only through a false return or a short string.
 */
package com.evrirel.universaltrafficrecorderapp.helper;

import android.content.Context;
import android.content.res.AssetManager;

import com.evrirel.universaltrafficrecorderapp.utils.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class AssetsHelper {
    private final static String TAG = "AssetsHelper";
    /**
     * Supplies the AssetManager for every method.
     */
    private final Context context;

    public AssetsHelper(Context context) {
        this.context = context;
    }


    /**
     * Copies the one root asset named assetName into outPath, overwriting any file of that name
     * there. Returns false if the listing fails, assetName is null or not found, or the copy
     * throws IOException.
     */
    public boolean copyAssetsToSD(String outPath, String assetName) {
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        try {
            // list("") names only the root entries. A subfolder name in the list fails at open and
            // is logged as a failed copy.
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e(TAG, "Failed to get asset file list.");
        }

        if (files != null) {
            try {
                for (String filename : files) {
                    Log.d(TAG, filename);
                    // A null assetName matches nothing, so the loop runs to the end and the method
                    // returns false.
                    if (assetName != null) {
                        if (filename.equals(assetName)) {
                            InputStream in = null;
                            OutputStream out = null;
                            try {
                                in = assetManager.open(filename);

                                File outDir = new File(outPath);
                                if (!outDir.exists()) {
                                    // The mkdirs result is not checked. If the directory cannot be
                                    // created, FileOutputStream throws and the copy is logged as
                                    // failed.
                                    outDir.mkdirs();
                                }
                                File outFile = new File(outDir, filename);
                                out = new FileOutputStream(outFile);
                                copyFile(in, out);
                                // The finally block still runs after this return, so both streams
                                // are closed before the caller sees true.
                                return true;
                            } catch (IOException e) {
                                Log.e(TAG, "Failed to copy asset file: " + filename);
                            } finally {
                                if (in != null) {
                                    try {
                                        in.close();
                                    } catch (IOException e) {

                                    }
                                }
                                if (out != null) {
                                    try {
                                        out.close();
                                    } catch (IOException e) {
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Catches unchecked errors, such as a null outPath, and falls through to return
                // false.
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Copies every root-level asset into outPath. A failure on one file is logged and the loop
     * moves on to the next. Returns true only if every file copied; an empty asset list returns
     * false.
     */
    public boolean copyAssetsToSD(String outPath) {
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e(TAG, "Failed to get asset file list.");
        }

        if (files != null) {
            // Starts true only when there is at least one asset. For example, three files with one
            // failure give false, and zero files give false.
            boolean copied = files.length > 0;
            try {
                for (int i = 0; i < files.length; i++) {
                    String fileName = files[i];
                    Log.d(TAG, fileName);
                    InputStream inputStream = null;
                    OutputStream outputStream = null;
                    try {
                        inputStream = assetManager.open(fileName);

                        File outDir = new File(outPath);
                        if (!outDir.exists()) {
                            outDir.mkdirs();
                        }
                        File outFile = new File(outDir, fileName);
                        outputStream = new FileOutputStream(outFile);
                        copyFile(inputStream, outputStream);
                    } catch (IOException e) {
                        Log.e(TAG, "Failed to copy asset file: " + fileName);
                        // The flag is cleared, but the loop moves on to the next file.
                        copied = false;
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                            }
                        }
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
                // Reached only if no unchecked exception escaped the loop. An unchecked exception
                // skips this and ends in the final return false.
                return copied;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Copy file
     *
     * @param in:  The input stream
     * @param out: The output stream
     * @throws IOException
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Each read fills up to 1024 bytes, and only the read count is written, so the last short
        // chunk is not padded. For example, a 2500-byte asset goes out as 1024, 1024 and 452
        // bytes, then read returns -1. The caller closes both streams.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }


    /**
     * Read text files under assets
     *
     * @param fileName name of the asset file
     * @return the file's lines joined without line breaks
     */
    public String readFromfile(String fileName) {
        StringBuilder sb = new StringBuilder();
        InputStream is = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader br = null;
        try {
            is = context.getResources().getAssets().open(fileName);
            inputStreamReader = new InputStreamReader(is);
            br = new BufferedReader(inputStreamReader);
            String line = "";
            // readLine strips line terminators, so a file holding "a", a newline and "b" comes
            // back as "ab".
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            // The exception is discarded. The method returns the lines read so far, which is an
            // empty string if the asset could not be opened.
            e.getMessage();
        } finally {
            try {
                // Closing the reader first also closes the underlying stream, so the later close
                // calls have nothing more to release.
                if (inputStreamReader != null)
                    inputStreamReader.close();
                if (is != null)
                    is.close();
                if (br != null)
                    br.close();
            } catch (Exception e) {
                e.getMessage();
            }
        }


        return sb.toString();
    }


}
