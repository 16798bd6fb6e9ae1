/*
 * Video callbacks from the conference engine. In TBUIVideoModuleKitImpl only the video-name change
 * is passed on to its UI listener; the other handlers return false.
 */
package renmelio.core.listener;

import com.tb.conf.api.struct.CTBUserEx;

public interface ITBVideoModuleListener {
	boolean TbConfSink_OnMyVideoReqRejectByHost(byte byDevType, int nChannel, int nMax);

	void OnUserVideoNameChanged(CTBUserEx user, int nChannelId);

	boolean TbConfMobileMediaEv_OnRecvSubVideoResult(short uid, int nChannelId, byte byDevType, int nResult);

	boolean TbConfMobileMediaEv_OnVideoSend(short uid, int nChannelId, boolean bVideo_Send);

	boolean TbConfMobileMediaEv_OnHostVideoPollStatus(boolean online);

	boolean TbConfMobileMediaEv_OnCheckDownBitrateChange(int nAudioReceive, String audioMaxData, int nChannelId);

	boolean TbConfMobileMediaEv_OnCheckUpBitrateChange(int nAudioReceive, int nAudioDataSize, int nCurrentVideoBitrate);
}
