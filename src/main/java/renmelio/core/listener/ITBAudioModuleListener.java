/*
 * Audio callbacks. TBUIAudioModuleKitImpl starts playing on the reported record port, and also
 * records to it while unmuted.
 */
package renmelio.core.listener;

public interface ITBAudioModuleListener {
	boolean TbConfSink_OnMeetingRecordAudioPort(int recordPort);

	boolean TbConfSink_OnMyAudioReqRejectByHost(int nMax);

	boolean TbConfMobileMediaEv_OnConfAudioStatusChanged(short uid, boolean bEnable);
}
