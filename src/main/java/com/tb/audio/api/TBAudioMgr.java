/*
 * Wraps the native audio engine in one object. Each method forwards its arguments unchanged to the
 * matching native method of a TBVoeModule made by the constructor, and returns that method's
 * result. Creating that module first initializes its class, so constructing a TBAudioMgr loads the
 * native libraries and throws UnsatisfiedLinkError if one cannot be found.
 */
package com.tb.audio.api;

import android.content.Context;

public class TBAudioMgr {
	/**
	 * Assigned once in the constructor and never replaced, so every call on this manager reaches
	 * the same TBVoeModule object.
	 */
	private TBVoeModule mVoeModule = null; 

	public TBAudioMgr() {
		mVoeModule = new TBVoeModule();
	}

	/**
	 * Must run before the other calls here, since the native module is set up by it; AudioUnInit
	 * and AudioTerm are its counterparts. Returns the native module's status.
	 */
	public int AudioInit(String logPath, String audioDevConfigFile,
			Context context) {
		return mVoeModule.module_init(logPath, audioDevConfigFile, context);
	}

	public void AudioUnInit() {
		mVoeModule.module_unInit();
	}

	public int AudioTerm() {
		return mVoeModule.module_term();
	}

	public String AudioVersion() {
		return mVoeModule.GetVersion();
	}

	public void AudioSetMinBufferSize(int nPlayBack, int nRecording) {
		mVoeModule.SetMinBufferSize(nPlayBack, nRecording);
	}

	public int AudioGetVolumeInDB() {
		return mVoeModule.GetVolumeInDB();
	}

	public boolean AudioStartRecord(int nCodec, int nDstPort) {
		return mVoeModule.StartRecord(nCodec, nDstPort);
	}

	public int AudioGetQOS(int nDstPort) {
		return mVoeModule.GetQOS(nDstPort);
	}

	public void AudioStopRecord(boolean bSilent) {
		mVoeModule.StopRecord(bSilent);
	}

	public boolean AudioSetProcessStatus(int nProcess, boolean bStart) {
		return mVoeModule.SetProcessStatus(nProcess, bStart);
	}

	public boolean AudioSetAecmMode(int nAecMode) {
		return mVoeModule.SetAecmMode(nAecMode);
	}

	public boolean AudioStartPlay(int nDstPort) {
		return mVoeModule.StartPlay(nDstPort);
	}

	public void AudioStopPlay(int nDstPort) {
		mVoeModule.StopPlay(nDstPort);
	}
	
	/**
	 * fRatio is passed through as the native method's gain argument.
	 */
	public boolean SetVolumeScaleRatio(int nDstPort, float fRatio) {
		return mVoeModule.SetVolumeScaleRatio(nDstPort, fRatio);
	}
}
