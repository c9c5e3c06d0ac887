package com.evrirel.universaltrafficrecorderapp.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evrirel.universaltrafficrecorderapp.config.AppConfig;
import com.evrirel.universaltrafficrecorderapp.utils.StoragePath;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Appends timestamped lines to a log file under StoragePath.LOG_PATH, only while
 * AppConfig.ENABLE_LOG is on.
 */
public class WriteLogToDevice {
	private static final String LOG_FILE = "SDK-LOG.txt";
	private static Context context;

	public static void init(Context appContext) {
		context = appContext.getApplicationContext();
	}

	// Starts a new section of the log with the app version and the phone's Android release.
	public static void initConfiguration() {
		String version = "";
		try {
			if (context != null) {
				version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		writeLog("[Normal] -- Configuration: ", "app " + version + ", Android " + Build.VERSION.RELEASE);
	}

	public static synchronized void writeLog(String tag, String msg) {
		// LOG_PATH is set by StoragePath.init, which runs after init here.
		if (!AppConfig.ENABLE_LOG || StoragePath.LOG_PATH == null) {
			return;
		}
		File folder = new File(StoragePath.LOG_PATH);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
		try (FileWriter writer = new FileWriter(StoragePath.LOG_PATH + LOG_FILE, true)) {
			writer.write(sdf.format(System.currentTimeMillis()) + "\t" + tag + msg + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
