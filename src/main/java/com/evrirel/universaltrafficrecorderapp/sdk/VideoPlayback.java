/*
 * Keeps no state: each method fetches the video playback client from SDKSession again and forwards
 * one call to it, so it follows whichever session is current. A missing client returns the
 * fallback without logging. An invalid-session exception is written to the device log, and then
 * the same fallback is returned.
 */
package com.evrirel.universaltrafficrecorderapp.sdk;

import com.icatch.wificam.customer.ICatchWificamVideoPlayback;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.type.ICatchFile;

/**
 * Streams a recording stored on the camera. SDK failures are reported as false (or 0 for the
 * duration); no exception reaches the caller.
 */
public class VideoPlayback {

	public boolean startPlaybackStream(ICatchFile file) {
		ICatchWificamVideoPlayback client = SDKSession.get().getVideoPlaybackClint();
		if (client == null) {
			return false;
		}
		try {
			return client.play(file);
		} catch (IchInvalidSessionException e) {
			WriteLogToDevice.writeLog("[Error] -- VideoPlayback: ", "IchInvalidSessionException");
		}
		return false;
	}

	// Length of the playing recording in hundredths of a second, e.g. 12.5 s gives 1250.
	public int getVideoDuration() {
		ICatchWificamVideoPlayback client = SDKSession.get().getVideoPlaybackClint();
		if (client == null) {
			return 0;
		}
		try {
			// The cast cuts off anything finer than a hundredth, e.g. 12.349 becomes 1234. A
			// result of 0 may also mean there is no client or the call failed.
			return (int) (client.getLength() * 100);
		} catch (IchInvalidSessionException e) {
			WriteLogToDevice.writeLog("[Error] -- VideoPlayback: ", "IchInvalidSessionException");
		}
		return 0;
	}

	public boolean stopPlaybackStream() {
		ICatchWificamVideoPlayback client = SDKSession.get().getVideoPlaybackClint();
		if (client == null) {
			return false;
		}
		try {
			return client.stop();
		} catch (IchInvalidSessionException e) {
			WriteLogToDevice.writeLog("[Error] -- VideoPlayback: ", "IchInvalidSessionException");
		}
		return false;
	}

	public boolean pausePlayback() {
		ICatchWificamVideoPlayback client = SDKSession.get().getVideoPlaybackClint();
		if (client == null) {
			return false;
		}
		try {
			return client.pause();
		} catch (IchInvalidSessionException e) {
			WriteLogToDevice.writeLog("[Error] -- VideoPlayback: ", "IchInvalidSessionException");
		}
		return false;
	}

	public boolean resumePlayback() {
		ICatchWificamVideoPlayback client = SDKSession.get().getVideoPlaybackClint();
		if (client == null) {
			return false;
		}
		try {
			return client.resume();
		} catch (IchInvalidSessionException e) {
			WriteLogToDevice.writeLog("[Error] -- VideoPlayback: ", "IchInvalidSessionException");
		}
		return false;
	}

	public boolean containsAudioStream() {
		ICatchWificamVideoPlayback client = SDKSession.get().getVideoPlaybackClint();
		if (client == null) {
			return false;
		}
		try {
			// false may also mean there is no client or the session is invalid, not only that the
			// recording has no audio.
			return client.containsAudioStream();
		} catch (IchInvalidSessionException e) {
			WriteLogToDevice.writeLog("[Error] -- VideoPlayback: ", "IchInvalidSessionException");
		}
		return false;
	}
}
