package renmelio.sdk.impl;

import android.content.Context;

import com.tb.audio.api.TBAudioMgr;
import com.tb.conf.api.TBConfMgr;

import renmelio.core.listener.ITBAudioModuleListener;
import renmelio.sdk.interfacekit.ITBAudioModuleKit;

/**
 * The microphone's mute state and the voice engine: in a meeting it plays from the record port the
 * meeting reports, and records to it while not muted. The microphone starts muted.
 */
public class TBUIAudioModuleKitImpl implements ITBAudioModuleKit, ITBAudioModuleListener {

	/** codec the voice engine records with */
	private static final int AUDIO_CODEC = 0;

	private TBConfMgr mtbConfMgr = null;
	private TBAudioMgr mtbAudioMgr = null;
	private boolean mbMute = true;
	private int mnRecordPort = -1; // -1: not in a meeting

	public TBUIAudioModuleKitImpl(Context context, TBConfMgr confMgr) {
		mtbConfMgr = confMgr;
		mtbAudioMgr = new TBAudioMgr();
		mtbAudioMgr.AudioInit(context.getFilesDir().getAbsolutePath(), null, context);
	}

	@Override
	public boolean audioInputDeviceMute() {
		// True means muted.
		return mbMute;
	}

	@Override
	public void audioInputDeviceMute(boolean bMute) {
		mbMute = bMute;
		// Outside a meeting only the flag changes. TbConfSink_OnMeetingRecordAudioPort applies it
		// when a port arrives.
		if (mnRecordPort < 0)
			return;
		if (bMute) {
			mtbAudioMgr.AudioStopRecord(false);
			mtbConfMgr.MediaStopAudio();
		} else {
			_startRecord();
		}
	}

	private void _startRecord() {
		// The conference audio is enabled first, then the recorder starts on the meeting's port.
		mtbConfMgr.MediaEnableAudio();
		mtbAudioMgr.AudioStartRecord(AUDIO_CODEC, mnRecordPort);
	}

	/**
	 * The meeting is left: recording and playing stop, and the microphone is muted again.
	 */
	public void onMeetingLeft() {
		// Muted even when no port was given, so the next meeting starts muted.
		mbMute = true;
		if (mnRecordPort < 0)
			return;
		mtbAudioMgr.AudioStopRecord(true);
		mtbAudioMgr.AudioStopPlay(mnRecordPort);
		// Back to -1, so mute toggles only set the flag until the next port arrives.
		mnRecordPort = -1;
	}

	@Override
	public boolean TbConfSink_OnMeetingRecordAudioPort(int recordPort) {
		mnRecordPort = recordPort;
		// Playback starts on every port report. Recording starts only if the app unmuted before
		// the port came.
		mtbAudioMgr.AudioStartPlay(recordPort);
		if (!mbMute)
			_startRecord();
		return true;
	}

	@Override
	public boolean TbConfSink_OnMyAudioReqRejectByHost(int reason) {
		return false;
	}

	@Override
	public boolean TbConfMobileMediaEv_OnConfAudioStatusChanged(short uid, boolean bEnabled) {
		return false;
	}
}
