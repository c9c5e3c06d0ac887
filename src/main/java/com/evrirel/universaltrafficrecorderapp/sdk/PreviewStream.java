/*
 * Starts and stops the preview stream through a single lazily created instance. It fetches the
 * preview client from SDKSession on every call, so it follows whichever session is current. A
 * missing client or an invalid session (which is logged) gives false.
 */
package com.evrirel.universaltrafficrecorderapp.sdk;

import com.icatch.wificam.customer.ICatchWificamPreview;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.type.ICatchMJPGStreamParam;
import com.icatch.wificam.customer.type.ICatchPreviewMode;

/**
 * Starts and stops the camera's live preview stream. SDK failures are reported as false.
 */
public class PreviewStream {
	private static PreviewStream instance;

	/**
	 * synchronized so two threads calling at once cannot each create their own instance.
	 */
	public static synchronized PreviewStream getInstance() {
		if (instance == null) {
			instance = new PreviewStream();
		}
		return instance;
	}

	public boolean startMediaStream(ICatchMJPGStreamParam param, ICatchPreviewMode previewMode, boolean enableAudio) {
		ICatchWificamPreview preview = SDKSession.get().getPreviewStreamClient();
		if (preview == null) {
			return false;
		}
		try {
			return preview.start(param, previewMode, enableAudio);
		} catch (IchInvalidSessionException e) {
			WriteLogToDevice.writeLog("[Error] -- PreviewStream: ", "IchInvalidSessionException");
		}
		return false;
	}

	public boolean stopMediaStream() {
		ICatchWificamPreview preview = SDKSession.get().getPreviewStreamClient();
		if (preview == null) {
			return false;
		}
		try {
			return preview.stop();
		} catch (IchInvalidSessionException e) {
			WriteLogToDevice.writeLog("[Error] -- PreviewStream: ", "IchInvalidSessionException");
		}
		return false;
	}
}
