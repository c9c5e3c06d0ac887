package com.evrirel.universaltrafficrecorderapp.sdk;

import com.evrirel.universaltrafficrecorderapp.utils.Log;
import com.icatch.wificam.customer.ICatchWificamConfig;
import com.icatch.wificam.customer.ICatchWificamControl;
import com.icatch.wificam.customer.ICatchWificamInfo;
import com.icatch.wificam.customer.ICatchWificamLog;
import com.icatch.wificam.customer.ICatchWificamPlayback;
import com.icatch.wificam.customer.ICatchWificamPreview;
import com.icatch.wificam.customer.ICatchWificamProperty;
import com.icatch.wificam.customer.ICatchWificamSession;
import com.icatch.wificam.customer.ICatchWificamVideoPlayback;
import com.icatch.wificam.customer.exception.IchInvalidPasswdException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchPtpInitFailedException;

public class SDKSession {

	// SDK Instance
	private ICatchWificamSession session = null;
	private ICatchWificamPlayback playback = null;
	private ICatchWificamControl cameraAction = null;
	private ICatchWificamVideoPlayback videoPlayback = null;
	private ICatchWificamPreview previewStream = null;
	private ICatchWificamInfo cameraInfo = null;
	private ICatchWificamProperty cameraProperty = null;
	// Camera connection status
	private boolean sessionPrepared = false;

	private static SDKSession instance;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized SDKSession get() {
		if (instance == null) {
			instance = new SDKSession();
		}
		return instance;
	}

	private static void setEnableLog(boolean flag) {
		ICatchWificamLog.getInstance().setSystemLogOutput(flag);
		ICatchWificamLog.getInstance().setFileLogOutput(flag);
		ICatchWificamLog.getInstance().setRtpLog(flag);
		ICatchWificamLog.getInstance().setPtpLog(flag);
		ICatchWificamLog.getInstance().setDebugMode(flag);
	}


	/**
	 *
     * Prepare a session between the mobile device and the camera
	 *
	 * @param ip is the IP of the camera
	 * @return true if prepare session success, false otherwise
	 */
	public boolean prepareSession(String ip) {
		WriteLogToDevice.writeLog("[Normal] -- SDKSession: ", "start prepareSession()");
		// Set heart beat interval 15 s, and connection check 30 s
		ICatchWificamConfig.getInstance().setConnectionCheckParam(15, 30);
		ICatchWificamConfig.getInstance().enablePTPIP();

		// Create a session
		session = new ICatchWificamSession();

		// Set true up front; every failure path below resets it, so true is returned only when the
		// camera accepted the session and every client was fetched.
		sessionPrepared = true;
		try
		{
			if (!session.prepareSession(ip, "anonymous", "anonymous@icatchtek.com")) {
				WriteLogToDevice.writeLog("[Error] -- SDKSession: ", "failed to prepareSession");
				sessionPrepared = false;
			} else {
				// If one getter throws, the clients assigned before it keep their values and the
				// rest stay null; the lazy getters below fetch those on later calls.
				try {
					playback            = session.getPlaybackClient();
					cameraAction        = session.getControlClient();
					previewStream       = session.getPreviewClient();
					videoPlayback       = session.getVideoPlaybackClient();
					cameraProperty      = session.getPropertyClient();
                    cameraInfo          = session.getInfoClient();
					Log.e("iCatchLib","SDK Version: " + session.getInfoClient().getSDKVersion());
                } catch (IchInvalidSessionException e) {
					WriteLogToDevice.writeLog("[Error] -- SDKSession: ", "IchInvalidSessionException");
					sessionPrepared = false;
				}
			}
		} catch (IchInvalidPasswdException | IchPtpInitFailedException e) {
			sessionPrepared = false;
		}
		WriteLogToDevice.writeLog("[Normal] -- SDKSession: ", "end prepareSession() sessionPrepared = " + sessionPrepared);
		return sessionPrepared;
	}


	/**
	 * Get the camera session
	 *
	 * @return session
	 */
	public ICatchWificamSession getSDKSession() {
		return session;
	}

	/**
	 * Get the playback client
	 * get again when null
	 * @return the playback client
	 */
	public ICatchWificamPlayback getPlaybackClient() {
		// A cached client is returned as is; only a null field triggers a new fetch. Before
		// prepareSession, or after destroySession, session is null, so the fetch throws, the catch
		// turns that into a null return and nothing is cached.
		if (playback != null) {
			return playback;
		}
		try {
			playback = session.getPlaybackClient();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return playback;
	}

	/**
	 * Get the camera action client, get again when null
	 *
	 * @return cameraAction for camera control
	 */
	public ICatchWificamControl getCameraActionClient() {
		if (cameraAction != null) {
			return cameraAction;
		}
		try {
			cameraAction = session.getControlClient();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return cameraAction;
	}

	/**
	 * Get the video playback client, get again when null
	 *
	 * @return videoPlayback for video playback control
	 */
	public ICatchWificamVideoPlayback getVideoPlaybackClint() {
		if (videoPlayback != null) {
			return videoPlayback;
		}
		try {
			videoPlayback = session.getVideoPlaybackClient();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return videoPlayback;
	}

	/**
	 * Get the preview stream, get again when null
	 *
	 * @return previewStream for preview control 
	 */
	public ICatchWificamPreview getPreviewStreamClient() {
		if (previewStream != null) {
			return previewStream;
		}
		try {
			previewStream = session.getPreviewClient();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return previewStream;
	}
	
	/**
	 * Get camera information, get again when null
	 * 
	 * @return cameraInfo for camera information
	 */
	public ICatchWificamInfo getCameraInfoClint() {
		if (cameraInfo != null) {
			return cameraInfo;
		}
		try {
			cameraInfo = session.getInfoClient();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return cameraInfo;
	}

	/**
	 * Get camera properties, get again when null
	 *
	 * @return cameraProperty for camera property control
	 */
	public ICatchWificamProperty getCameraPropertyClint() {
		if (cameraProperty != null) {
			return cameraProperty;
		}
		// Unlike the other getters, a failure here returns null without printing a stack trace.
		try {
			cameraProperty = session.getPropertyClient();
		} catch (Exception e) {
			return null;
		}
		return cameraProperty;
	}
	
	/**
	 * Check the WiFi connection status
	 * 
	 * @return true for available, false for unavailable
	 */
	public boolean checkWifiConnection() {
		WriteLogToDevice.writeLog("[Normal] -- SDKSession:", "Start checkWifiConnection");
		boolean isConnected = false;
		try {
			// Any exception, including the one raised while session is still null, is reported as
			// no connection.
			isConnected = session.checkConnection();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return isConnected;
	}

	/**
	 * Destroy the session
	 */
	public void destroySession() {
		// The fields are cleared only when the SDK destroy call succeeds; if it throws
		// IchInvalidSessionException, all clients and sessionPrepared keep their previous values.
		try {
			session.destroySession();

			session = null;
			playback = null;
			cameraAction = null;
			videoPlayback = null;
			previewStream = null;
			cameraInfo = null;
			cameraProperty = null;
			sessionPrepared = false;
		} catch (IchInvalidSessionException e) {
			WriteLogToDevice.writeLog("[Error] -- SDKSession: ", "IchInvalidSessionException");
		}
	}

}
