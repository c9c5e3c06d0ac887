/*
 * Asks the playback client of the current SDK session for the camera's files of one type. When
 * there is no client, or the call throws an invalid-session error (which is logged), a new empty
 * list is returned instead.
 */
package com.evrirel.universaltrafficrecorderapp.sdk;

import com.icatch.wificam.customer.ICatchWificamPlayback;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.type.ICatchFile;
import com.icatch.wificam.customer.type.ICatchFileType;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the files stored on the camera. Without a session the list is empty.
 */
public class FileOperation {

	public List<ICatchFile> getFileList(ICatchFileType type) {
		ICatchWificamPlayback playback = SDKSession.get().getPlaybackClient();
		if (playback == null) {
			return new ArrayList<>();
		}
		try {
			return playback.listFiles(type);
		} catch (IchInvalidSessionException e) {
			WriteLogToDevice.writeLog("[Error] -- FileOperation: ", "IchInvalidSessionException");
		}
		return new ArrayList<>();
	}
}
