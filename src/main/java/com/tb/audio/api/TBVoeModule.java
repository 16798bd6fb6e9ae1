/*
 * Declares the JNI entry points of the native audio engine and loads the shared libraries behind
 * them. The static block runs once, at class initialization, and loads each library in the listed
 * order. JNI binds each native method to a function in those libraries on its first call, and
 * throws UnsatisfiedLinkError if no function matches.
 */
package com.tb.audio.api;

import android.content.Context;

public class TBVoeModule {
	static {
		System.loadLibrary("json");
		System.loadLibrary("TbSpeexDecoder");
		System.loadLibrary("TbVoEEx");
		System.loadLibrary("TbVoEEx2");
		System.loadLibrary("TbVoEEx3");
		System.loadLibrary("TbVoeExWrapper");
		System.loadLibrary("tbvoejni");
	}

	public native int module_init(String logPath, String audioDevConfigFile,
			Context context);

	public native int module_unInit();

	public native int module_term();

	public native String GetVersion();

	public native void SetMinBufferSize(int nPlayBack, int nRecording);

	public native int GetVolumeInDB();

	public native boolean StartRecord(int nCodec, int nDstPort);

	public native int GetQOS(int nDstPort);

	public native void StopRecord(boolean bSilent);

	public native boolean SetProcessStatus(int nProcess, boolean bStart);

	public native boolean SetAecmMode(int nAecMode);

	public native boolean StartPlay(int nDstPort);

	public native void StopPlay(int nDstPort);
	
	public native boolean SetVolumeScaleRatio(int nDstPort, float gain);

}
