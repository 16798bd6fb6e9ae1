/*
 * Provides one Java entry point for a native conference client: it loads the native libraries once
 * when the class loads and forwards every conference, media and annotation call to a single
 * TBConfModule. Listener registrations do not go to the module; they are stored in a
 * TBConfModuleSink, and ConfInit is the one place that attaches that sink to the module. Listeners
 * can therefore be set right after construction, before or after ConfInit. Most methods return the
 * module's result unchanged. A few adapt it: the EDU room-list URL gets a scheme prefix, the
 * audio-enabled check is built from the self user, and the short ConfSendMsgToPeer overloads fill
 * in zeros and a null name.
 */
package com.tb.conf.api;

import android.util.Log;
import android.view.Surface;

import com.tb.conf.api.struct.CTBUserEx;
import com.tb.conf.api.struct.GlobalOption;
import com.tb.conf.api.struct.TBSyncInfo;
import com.tb.conf.api.struct.ant.CAntDocInfo;
import com.tb.conf.api.struct.ant.CAntPageInfo;
import com.tb.conf.api.struct.ant.CAntThumbnail;
import com.tb.conf.api.struct.ant.CAntWBBgPicInfo;
import com.tb.conf.api.struct.ant.CTBAntObj;
import com.tb.conf.api.struct.ant.CTBAntObjText;
import com.tb.conf.api.struct.video.CVideoCollectionInfo;
import com.tb.conf.api.struct.video.ScreenProperty;
import com.tb.conf.api.struct.video.VideoPlayConfigure;

import java.util.ArrayList;

import renmelio.core.confcontrol.ConfApi;
import renmelio.core.listener.ITBAntModuleListener;
import renmelio.core.listener.ITBAudioModuleListener;
import renmelio.core.listener.ITBConfModuleListener;
import renmelio.core.listener.ITBEDUModuleListener;
import renmelio.core.listener.ITBUserListModuleListener;
import renmelio.core.listener.ITBVideoModuleListener;

/**
 * Each instance owns its own module and sink pair, and the constructor creates both, so no method
 * here has to check them for null.
 */
public class TBConfMgr
{
	/**
	 * Assigned only in the constructor and never replaced, so every forwarding call reaches the
	 * same module object.
	 */
	private TBConfModule mConfModule = null;
	/**
	 * Holds the ConfApi and all listener references; the module only sees it after ConfInit calls
	 * tbSetConfSink.
	 */
	private TBConfModuleSink mConfMoudleSink = null;
	
    static {
        // All loads share one try block, so an UnsatisfiedLinkError from any call skips every
        // library listed after it. The caught error does not stop the class from initializing.
        try {
            System.loadLibrary("network-shared");
			System.loadLibrary("sdemp-shared");
			System.loadLibrary("TbVideoEncoder");
			System.loadLibrary("TbDecoderArmv7a");
			System.loadLibrary("TbDemuxer");
			System.loadLibrary("TbHWPlayerGeneral");
			System.loadLibrary("TbTsMuxer");
			System.loadLibrary("TbStreamMuxer");
            System.loadLibrary("TbAvModuleGeneral");
            System.loadLibrary("NDFServerLib");
            // The client library is loaded last, after every library above it.
            System.loadLibrary("tbconfutils-shared");//Utils动态库必须在TbConfClient动态库之前加载
            System.loadLibrary("tbconfclient");
        } catch (UnsatisfiedLinkError e) {
            // The failure is only logged, at debug level and with an empty tag, and is not
            // rethrown.
            Log.d("", e.toString());
        }
    }
	 
    /**
     * Creates the module and sink but does not link them; the link is made in ConfInit.
     */
    public TBConfMgr() {
    
    	this.mConfModule = new TBConfModule();
		this.mConfMoudleSink = new TBConfModuleSink();
	}
    
	/**
	 * The ConfApi is handed to the sink, not to the module.
	 */
	public void setConfApi(ConfApi confapi)
	{
		mConfMoudleSink.setConfApi(confapi);
	}
	
    /**
     * Each setter stores one listener type in the sink. Because the sink exists from construction,
     * these can be called in any order relative to ConfInit.
     */
    public void setOnConfSinkListener(ITBConfModuleListener listener)
    {
    	mConfMoudleSink.setConfSink(listener);
    }
    
    public void setAntSinkListener(ITBAntModuleListener listener)
    {
    	mConfMoudleSink.setAntSink(listener);
    }
    
    public void setVideoSinkListener(ITBVideoModuleListener listener)
    {
    	mConfMoudleSink.setVideoSink(listener);
    }
    
    public void setAudioSinkListener(ITBAudioModuleListener listener)
    {
    	mConfMoudleSink.setAudioSink(listener);
    }
    
    public void setEDUSinkListener(ITBEDUModuleListener listener)
    {
    	mConfMoudleSink.setEDUSink(listener);
    }
    
    public void setUserEventListener(ITBUserListModuleListener listener)
    {
    	mConfMoudleSink.setUserEventSink(listener);
    }
    
    /**
     * Forwards the phone-status flag unchanged; nothing in this class reads it back.
     */
    public void ConfSetPhoneStatus(boolean phoneStatus ) {
    	mConfModule.tbconfSetPhoneStatus(phoneStatus);
    }
    
	/**
	 * Order matters: the module is initialized with the log path first, and only then is the sink
	 * registered on it.
	 */
	public final int ConfInit(String logFilePath) {
		mConfModule.tbconfInit(logFilePath);  
		mConfModule.tbSetConfSink(mConfMoudleSink);
		// Always returns 0, whatever tbconfInit did; the module's outcome is not reported to the
		// caller.
		return 0;
	}

	public final int ConfMobileInit(boolean bMuiltVideo, int layoutType, boolean hasHost) {
		return mConfModule.tbconfMobileInit(bMuiltVideo, layoutType, hasHost);
	}

	public final int ConfMobileTerminate() {
		return mConfModule.tbconfMobileTerminate();
	}

	public final int ConfCleanData() {
		return mConfModule.tbconfCleanData();
	}

	public final int ConfTerm() {
		return mConfModule.tbconfTerm();
	}

	/**
	 * One join overload takes a client type plus a JSON command line; the other passes each join
	 * field separately.
	 */
	public final int ConfJoin(short nClientType,String cmdlineJson) {
		return mConfModule.tbconfJoin(nClientType,cmdlineJson);
	}

	public final int ConfJoin(boolean bHost, boolean bBystander, String nickName,
						   short clientType, int status, int permission, byte weight, String pstnBindCode, String phoneNum) {
		return mConfModule.tbconfJoin(bHost, bBystander, nickName, clientType, status, permission, weight, pstnBindCode, phoneNum);
	}

	public final int ConfRegister() {
		return mConfModule.tbconfRegister();
	}

	public void ConfRejoin() {
		mConfModule.tbconfRejoin();
	}

	public void ConfLeave(boolean bCloseConference) {
		mConfModule.tbconfLeave(bCloseConference);
	}

	/**
	 * Two heartbeat calls exist, one general and one for audio; each is forwarded as is.
	 */
	public void ConfHeartbeat() {
		mConfModule.tbconfHeartbeat();
	}
	
	public void ConfHeartbeatForAudio(){
		mConfModule.tbconfHeartbeatForAudio();
	}

	public void ConfSetSelfRegisterName(String regName) {
		mConfModule.tbconfSetSelfRegisterName(regName);
	}

	public final int ConfGetConfID() {
		return mConfModule.tbconfGetConfID();
	}

	public final String ConfGetMeetingTopic() {
		return mConfModule.tbconfGetMeetingTopic();
	}

	public final String ConfGetMeetingStartTime() {
		return mConfModule.tbconfGetMeetingStartTime();
	}

	public final String ConfGetLogWsdl() {
		return mConfModule.tbconfGetLogWsdl();
	}

	public final String ConfGetEDURoomListUrl() {
		return "http://" + mConfModule.tbconfGetEDURoomListUrl();
	}

	public final CTBUserEx ConfGetSelfUserInfo() {
		return mConfModule.tbconfGetSelfUserInfo();
	}

	public final boolean ConfIsSelfHost() {
		return mConfModule.tbconfIsSelfHost();
	}
	
	public final boolean ConfIsSelfPresenter() {
		return mConfModule.tbconfIsSelfPresenter();
	}

	public final boolean ConfIsHostUid(short uid) {
		return mConfModule.tbconfIsHostUid(uid);
	}

	public final boolean ConfIsPresenterUid(short uid) {
		return mConfModule.tbconfIsPresenterUid(uid);
	}

	public final int ConfGetUpRate() {
		return mConfModule.tbconfGetUpRate();
	}

	public final int ConfGetDownRate() {
		return mConfModule.tbconfGetDownRate();
	}

	public final boolean ConfGetConfSynchr() {
		return mConfModule.tbconfGetConfSynchr();
	}
	
	public void ConfSetFollowConference(boolean bFollowConference){
		mConfModule.tbconfSetFollowConference(bFollowConference);
	}

	public final boolean ConfGetFollowConference() {
		return mConfModule.tbconfGetFollowConference();
	}

	public final boolean ConfGetSynchr() {
		return mConfModule.tbconfGetSynchr();
	}
	
	/**
	 * Sync info is set and read here at conference level; AntSetSyncInfo and AntGetMySyncInfo
	 * below use separate module calls for annotation.
	 */
	public final int ConfSetSyncInfo(TBSyncInfo syncInfo){
			return mConfModule.tbconfSetSyncInfo(syncInfo);
	}
	
	public final TBSyncInfo ConfGetSyncInfo(){
		return  mConfModule.tbconfGetSyncInfo();
	}
	
	public final int ConfSendVideoSynchr(ScreenProperty synchrInfo, ScreenProperty mosaicInfo) {
		return mConfModule.tbconfSendVideoSynchr(synchrInfo, mosaicInfo);
	}

	public GlobalOption ConfGetGlobalOption(){
		return mConfModule.tbconfGetGlobalOption();
	}

	public final int ConfHandsUp() {
		return mConfModule.tbconfHandsUp();
	}

	public final int ConfHandsDown() {
		return mConfModule.tbconfHandsDown();
	}

	/**
	 * These setters pass device presence, fault and background flags to the module and return its
	 * int result.
	 */
	public int MediaSetMicDevice(boolean hasDevice) {
		return mConfModule.tbconfSetMicDevice(hasDevice);
	}
	public int MediaSetSpeakerDevice(boolean hasDevice) {
		return mConfModule.tbconfSetSpeakerDevice(hasDevice);
	}
	public int MediaSetVideoDevice(boolean bAdd, int nChannelId,  byte byDevType){
		return mConfModule.tbconfSetVideoDevice(bAdd, nChannelId, byDevType);
	}
	public int MediaSetAudioDeviceFault(boolean fault){
		return mConfModule.tbconfSetAudioDeviceFault(fault);
	}
	public int MediaSetVideoDeviceFault(boolean fault, int nChannelId){
		return mConfModule.tbconfSetVideoDeviceFault(fault,nChannelId);
	}
	public int MediaSetAppBackground(boolean background){
		return mConfModule.tbconfSetAppBackground(background);
	}

	public final void MediaSetPrimaryVideoChannelID(int nChannel) {
		mConfModule.tbconfSetPrimaryVideoChannelID(nChannel);
	}

	public final int MediaSetTalkMode(int mode) {
		return mConfModule.tbconfSetTalkMode(mode);
	}

	public final int MediaReqAudio() {
		return mConfModule.tbconfReqAudio();
	}
	
	/**
	 * Audio counts as enabled only when the user has audio and it is switched on. Without a self
	 * user, for example before joining, it is not enabled.
	 */
	public final boolean MediaIsAudioEnable(){
		CTBUserEx user = mConfModule.tbconfGetSelfUserInfo();
		// Because && short-circuits, HasAudio is never called on a null user, and IsAudioEnabled
		// is only checked once HasAudio is true.
		return user != null && user.HasAudio() && user.IsAudioEnabled();
	} 

	public final int MediaReqVideo(int nChannel) {
		return mConfModule.tbconfReqVideo(nChannel);
	}

	public final int MediaForceEnableAudio() {
		return mConfModule.tbconfForceEnabledAudio();
	}

	public final int MediaForceEnabledVideo(int nChannel) {
		return mConfModule.tbconfForceEnabledVideo(nChannel);
	}
	
	public final int MediaEnableAudio() {
		return mConfModule.tbconfEnabledAudio();
	}
	
	public final int MediaEnabledVideo(int nChannel) {
		return mConfModule.tbconfEnabledVideo(nChannel);
	}

	public final int MediaStopAudio() {
		return mConfModule.tbconfStopAudio();
	}
	
	public final int MediaStopVideo(int nChannel) {
		return mConfModule.tbconfStopVideo(nChannel);
	}
	
	public final int MediaStopAllVideo() {
		return mConfModule.tbconfStopAllVideo();
	}

	public final int MediaStopAllVideoByNetworkUnstable() {
		return mConfModule.tbconfStopAllVideoByNetworkUnstable();
	}
	
	public final int MediaEnableDualStream(int nChannel){
		return mConfModule.tbconfEnableDualStream(nChannel);
	}
	
	public final int MediaStopDualStream(int nChannel){
		return mConfModule.tbconfStopDualStream(nChannel);
	}

	public final int MediaAcceptRemoteVideo(short uid, int nChannel) {
		return mConfModule.tbconfAcceptRemoteVideo(uid, nChannel);
	}

	public final int MediaRejectRemoteVideo(short uid, int nChannel) {
		return mConfModule.tbconfRejectRemoteVideo(uid, nChannel);
	}

	public final int MediaAcceptRemoteAudio() {
		return mConfModule.tbconfAcceptRemoteAudio();
	}

	public final int MediaRejectRemoteAudio() {
		return mConfModule.tbconfRejectRemoteAudio();
	}
	
	public void ConfRequestServerRecord(){
		mConfModule.tbconfRequestServerRecord();
	}
	
	/**
	 * The mobile subscription calls pass codec type, bitrate and user and channel ids through
	 * unchanged.
	 */
	public void MediaMobileSubsAudioCodecType(int nReqCodecType) {
		mConfModule.MobileSubsAudioCodecType(nReqCodecType);
	}
	
	public void MediaMobileSetMosaicVideoBitrate(int bitrate) {
		mConfModule.MobileSetMosaicVideoBitrate(bitrate);
	}
	
	public int MediaMobileSubscribeMosaicVideo() {
		return mConfModule.MobileSubscribeMosaicVideo();
	}
	
	public int MobileSubsUserVideoTransCoding(short uid, int nChannel, byte devType, int eBitrate) {
		return mConfModule.MobileSubsUserVideoTransCoding(uid, nChannel, devType, eBitrate);
	}
	
	public int MediaMobileSubscribeUserVideo(short uid, int nChannel, byte devType) {
		return mConfModule.MobileSubscribeUserVideo(uid, nChannel, devType);
	}
	
	public int MediaMobileUnSubscribeUserVideo(short uid, int nChannel) {
		return mConfModule.MobileUnSubscribeUserVideo(uid, nChannel);
	}
	
	/**
	 * Pair this count with the index getter below to read every collection entry, from index 0 to
	 * count minus one.
	 */
	public final int MediaMobileGetVideoCollectionItemCount() {
		return mConfModule.MobileGetVideoCollectionItemCount();
	}

	public CVideoCollectionInfo MediaMobileGetVideoCollectionItemInfoByIndex(int idx) {
		return mConfModule.MobileGetVideoCollectionItemInfoByIndex(idx);
	}
	
	public int MediaCreateUdp(short uid, int port) {
		return mConfModule.MediaCreateUdp(uid, port);
	}
	
	public int MediaDestroyUdp(short uid, int port) {
		return mConfModule.MediaDestroyUdp(uid, port);
	}
	
	/**
	 * All nine arguments reach the module in the same order; the allowed values are the ones in
	 * the inline comments.
	 */
	public boolean  MediaCaptureVideo(
			int videoId ,
			int nWidth ,
			int nHeight ,
			int nFPS ,
			int nBitRate ,
		    int StreamType, // 1: normal 0: dual
		    int CodecType, // 0: auto, 1: h264, 2: sdevc
		    boolean bBitrateAutoAdjust, // false: source mode, true: auto adjust mode
		    int nSpinDegree)
	{
		return mConfModule.MediaCaptureVideo(videoId, nWidth,  nHeight,  nFPS, nBitRate, StreamType,  CodecType,  bBitrateAutoAdjust, nSpinDegree);
	}

	/**
	 * Takes the same arguments as MediaCaptureVideo except the bitrate auto-adjust flag, in the
	 * same order.
	 */
	public boolean MediaUpdateEncodeParam(
			int videoId ,
			int nWidth ,
			int nHeight ,
			int nFPS ,
			int nBitRate ,
		    int StreamType, // 1: normal 0: dual
		    int CodecType, // 0: auto, 1: h264, 2: sdevc
		    int nSpinDegree)
	{
		return mConfModule.MediaUpdateEncodeParam(videoId, nWidth,  nHeight,  nFPS, nBitRate, StreamType,  CodecType, nSpinDegree);
	}

	public boolean MediaStopCaptrueVideo(int videoId)
	{
		return mConfModule.MediaStopCaptrueVideo(videoId);
	}

	public boolean MediaConfigureVideoSource(int colorSpace, int nWidth, int nHeight, int srcCodec)
	{
		return mConfModule.MediaConfigureVideoSource(colorSpace,  nWidth,  nHeight,  srcCodec);
	}

	/**
	 * buf_len is passed on separately from the array, so it can describe fewer bytes than the
	 * array length.
	 */
	public void MediaInputCaptureVideoData(byte[] capture_buf, int buf_len){
		mConfModule.MediaInputCaptureVideoData(capture_buf, buf_len);
	}
	
	public int MediaStartPlayVideo(short uid, int deviceID, int dataType, VideoPlayConfigure configure){
		return mConfModule.MediaStartPlayVideo(uid, deviceID, dataType, configure);
	}
	
	public int MediaStopPlayVideo(short uid, int deviceID, int dataType){
		return mConfModule.MediaStopPlayVideo(uid, deviceID, dataType);
	}
	
	/**
	 * Passes the Android Surface that the stream for this uid, device and data type should render
	 * to, along with the scale type.
	 */
	public int MediaUpdateRenderWindow(Surface surface, short uid, int deviceID, int dataType, int scaleType){
		return mConfModule.MediaUpdateRenderWindow(surface, uid, deviceID, dataType, scaleType);
	}
	
	public boolean MediaSetAudioProcessStatus(int type, boolean bEnable) {
		return mConfModule.MediaSetAudioProcessStatus(type, bEnable);
	}

	public boolean MediaCaptureAudio(int code_type, int nBitRate, int nMinSizeForPlayback, int nMinSizeForRecording){
		return mConfModule.MediaCaptureAudio(code_type, nBitRate, nMinSizeForPlayback, nMinSizeForRecording);
	}

	public boolean MediaStopCaptrueAudio(){
		return mConfModule.MediaStopCaptrueAudio();
	}

	public boolean MediaPlayAudio(short uid){
		return mConfModule.MediaPlayAudio(uid);
	}

	public int MediaStopPlayAudio(short uid){
		return mConfModule.MediaStopPlayAudio(uid);
	}

	public final int ConfChangeHost(short uid, boolean bChangePresenter) {
		return mConfModule.tbconfChangeHost(uid, bChangePresenter);
	}

	public final int ConfSetPresenter(short uid) {
		return mConfModule.tbconfSetPresenter(uid);
	}

	public final int ConfSetHost(short uid) {
		return mConfModule.tbconfSetHost(uid);
	}

	public final int ConfGetUserSortWeight(short uid) {
		return mConfModule.tbconfGetUserSortWeight(uid);
	}
	
	public final int ConfSendModifyGlobalPermission(int nRemove, int nAdd, boolean bOnlyMdfThisItems ){
		return mConfModule.tbconfSendModifyGlobalPermission(nRemove, nAdd, bOnlyMdfThisItems );
	}
	
	public final int ConfSendModifyGlobalPresenterPermission(int nRemove, int nAdd ){
		return mConfModule.tbconfSendModifyGlobalPresenterPermission(nRemove, nAdd);
	}

	/**
	 * The shorter overloads below all end up here through the five-int version.
	 */
	public final int ConfSendMsgToPeer(int dwMsg, short uid, int nParam1, int nParam2, int nParam3, String szDisplayName) {
		return mConfModule.tbconfSendMsgToPeer(dwMsg, uid, nParam1, nParam2, nParam3, szDisplayName);
	}

	/**
	 * Sends null as the display name.
	 */
	public final int ConfSendMsgToPeer(int dwMsg, short uid, int nParam1, int nParam2, int nParam3) {
		return mConfModule.tbconfSendMsgToPeer(dwMsg, uid, nParam1, nParam2, nParam3, null);
	}

	/**
	 * Each shorter overload adds one zero and calls the next longer one. Example:
	 * ConfSendMsgToPeer(m, u) calls (m, u, 0), then (m, u, 0, 0), then (m, u, 0, 0, 0), which
	 * sends null as the name.
	 */
	public final int ConfSendMsgToPeer(int dwMsg, short uid, int nParam1, int nParam2) {
		return ConfSendMsgToPeer(dwMsg, uid, nParam1, nParam2, 0);
	}
  
	public final int ConfSendMsgToPeer(int dwMsg, short uid, int nParam1) {
		return ConfSendMsgToPeer(dwMsg, uid, nParam1, 0);
	}

	public final int ConfSendMsgToPeer(int dwMsg, short uid) {
		return ConfSendMsgToPeer(dwMsg, uid, 0);
	}

	/**
	 * The six counters and the step value reach the module in the same order they are declared.
	 */
	public void ConfCheckBitrate( int downStaticCount, int downDropStaticCount, int downNoDropStaticsCount,
											  int upStaticCount, int upDropStaticCount, int upNoDropStaticsCount,
											  int stepBitrate)
	{
		mConfModule.tbconfCheckBitrate( downStaticCount,  downDropStaticCount, downNoDropStaticsCount,
				 upStaticCount,  upDropStaticCount,  upNoDropStaticsCount, stepBitrate);
	}

	public void ConfMobileSetVideoSplitMode(int mode) {
		mConfModule.tbconfMobileSetVideoSplitMode(mode);
	}

	public final int ConfSendModifyMtgStatus(int nStatus) {
		return mConfModule.tbconfSendModifyMtgStatus(nStatus);
	}

	public final int EduSendCallRollResponse() {
		return mConfModule.tbconfSendCallRollResponse();
	}
	
	/**
	 * Forwards the player flag, conference handle, user sequence and nickname without change.
	 */
	public final int AntInit(boolean bTbrPlayer, int hConf, short userSeq,String szNickName)
	{
		return mConfModule.tbantInit(bTbrPlayer, hConf, userSeq, szNickName);
	}
	
	public final int AntTerm()
	{
		return mConfModule.tbantTerm();
	}
	
	public int AntSetLocalTempDirPath(String szDirPath){
		return mConfModule.tbantSetLocalTempDirPath(szDirPath);
	}

	public int AntSetSyncInfo(TBSyncInfo syncInfo){
			return mConfModule.tbantSetSyncInfo( syncInfo);
	}
	
	public TBSyncInfo AntGetMySyncInfo(){
		return mConfModule.tbantGetMySyncInfo();
	}
	
	public final boolean AntGetAsAntStatus()
	{
		return mConfModule.tbantGetAsAntStatus();
	}
	
	public final int AntGetDocCount()
	{
		return mConfModule.tbantGetDocCount();
	}
	
	public final CAntDocInfo AntGetDocInfoByIdx(int idx)
	{
		return mConfModule.tbantGetDocInfoByIdx(idx);
	}
	
	/**
	 * This group of getters finds a page by module type, document id and page id or index. The
	 * overloads taking a long page handle do the same lookups by handle.
	 */
	public final int AntGetPageCount(int nModuleType, int docId)
	{
		return mConfModule.tbantGetPageCount(nModuleType, docId);
	}
	
	public final CAntPageInfo AntGetPageInfoByIdx(int nModuleType, int docId, int idx)
	{
		return mConfModule.tbantGetPageInfoByIdx(nModuleType, docId, idx);
	}
	
	public final int AntGetPageBgPicCount(int nModuleType, int docId, int pageId)
	{
		return mConfModule.tbantGetPageBgPicCount(nModuleType, docId, pageId);
	}
	
	public final String AntGetPageBgPicByIdx(int nModuleType, int docId, int pageId, int idx)
	{
		return mConfModule.tbantGetPageBgPicByIdx(nModuleType, docId, pageId, idx);
	}
	
	public final String AntGetPageBgPicByStepId(int nModuleType, int docId, int pageId, byte nStepId)
	{
		return mConfModule.tbantGetPageBgPicByStepId(nModuleType, docId, pageId, nStepId);
	}
	
	public final int AntGetStrokeCount(int nModuleType, int docId, int pageId)
	{
		return mConfModule.tbantGetStrokeCount(nModuleType, docId, pageId);
	}
	
	public final CTBAntObjText AntGetStrokeInfo(int nModuleType, int docId, int pageId, int idx)
	{
		return mConfModule.tbantGetStrokeInfo(nModuleType, docId, pageId, idx);
	}
	
	/**
	 * The whiteboard background-picture count and lookup are offered only by page handle, with no
	 * id-based form.
	 */
	public final int AntGetPageWBBgPicCount(long hPage)
	{
		return mConfModule.tbantGetPageWBBgPicCount(hPage);
	}
	
	public final CAntWBBgPicInfo AntGetPageWBBgPicByIdx(long hPage, int idx)
	{
		return mConfModule.tbantGetPageWBBgPicByIdx(hPage, idx);
	}
	
	/**
	 * These two methods turn ids or an index into the long page handle that the handle-based
	 * overloads expect.
	 */
	public final long AntGetPageHandleByIdx(int nModuleType, int docId, int idx)
	{
		return mConfModule.tbantGetPageHandleByIdx(nModuleType, docId, idx);
	}
	
	public final long AntGetPageHandleByPageId(int nModuleType, int docId, int pageId)
	{
		return mConfModule.tbantGetPageHandleByPageId(nModuleType, docId, pageId);
	}
	
	public final CAntPageInfo AntGetPageInfoByHandle(long hPage)
	{
		return mConfModule.tbantGetPageInfoByHandle(hPage);
	}
	
	public final int AntGetPageBgPicCount(long hPage)
	{
		return mConfModule.tbantGetPageBgPicCount(hPage);
	}
	
	public final String AntGetPageBgPicByIdx(long hPage, int idx)
	{
		return mConfModule.tbantGetPageBgPicByIdx(hPage, idx);
	}
	
	public final String AntGetPageBgPicByStepId(long hPage, byte nStepId)
	{
		return mConfModule.tbantGetPageBgPicByStepId(hPage, nStepId);
	}
	
	public final int AntGetStrokeCount(long hPage)
	{
		return mConfModule.tbantGetStrokeCount(hPage);
	}
	
	public final CTBAntObjText AntGetStrokeInfo(long hPage, int idx)
	{
		return mConfModule.tbantGetStrokeInfo(hPage, idx);
	}
	
	public final int AntAddWhiteboardPage()
	{
		return mConfModule.tbantAddWhiteboardPage();
	}
	
	public final int AntDelWhiteboardPage(int pageId)
	{
		return mConfModule.tbantDelWhiteboardPage(pageId);
	}
	
	public final int AntDelAllWhiteboard()
	{
		return mConfModule.tbantDelAllWhiteboard();
	}
	
	public final int AntAddStroke(CTBAntObj stroke)
	{
		return mConfModule.tbantAddStroke(stroke);
	}
	
	public final int AntModifyStroke(CTBAntObj stroke)
	{
		return mConfModule.tbantModifyStroke(stroke);
	}
	
	public final int AntAppendStroke(CTBAntObj stroke)
	{
		return mConfModule.tbantAppendStroke(stroke);
	}
	
	public final int AntAddPic(String szFilePath, int x, int y, int cx, int cy)
	{
		return mConfModule.tbantAddPic(szFilePath, x, y, cx, cy);
	}
	
	public final int AntDelStrokeArrow()
	{
		return mConfModule.tbantDelStrokeArrow();
	}
	
	public final int AntAsRequesStartAnnotation(boolean bAnnotation)
	{
		return mConfModule.tbantAsRequesStartAnnotation(bAnnotation);
	}
	
	public final int AntClearAllStroke()
	{
		return mConfModule.tbantClearAllStroke();
	}
	
	/**
	 * nStepId is a byte here, as in the step-based background-picture getters.
	 */
	public final int AntSetCurShow(int nModuleType, int docId, int pageId, byte nStepId)
	{
		return mConfModule.tbantSetCurShow(nModuleType, docId, pageId, nStepId);
	}
	
	/**
	 * bCyclical is passed through unchanged; both page-navigation calls take it.
	 */
	public final int AntPagePrevious(boolean bCyclical)
	{
		return mConfModule.tbantPagePrevious(bCyclical);
	}
	
	public final int AntPageNext(boolean bCyclical)
	{
		return mConfModule.tbantPageNext(bCyclical);
	}
	
	public final int AntGetCurShowPageIndex()
	{
		return mConfModule.tbantGetCurShowPageIndex();
	}
	
	public final int AntPlayAntASVideo()
	{
		return mConfModule.tbantPlayAntASVideo();
	}
	
	public final int AntStopPlayAntASVideo()
	{
		return mConfModule.tbantStopPlayAntASVideo();
	}
	
	public final int AntPlayScanerVideo()
	{
		return mConfModule.tbantPlayScanerVideo();
	}
	
	public final int AntStopPlayScanerVideo()
	{
		return mConfModule.tbantStopPlayScanerVideo();
	}
	
	public final int AntSharePicture(String filePath, int cx, int cy)
	{
		return mConfModule.tbantSharePicture(filePath, cx, cy);
	}

	public final int AntDelDocShare(int nDocID)
	{
		return mConfModule.tbantDelDocShare(nDocID);
	}

	public final int AntIsSuperSharingDocsAmount()
	{
		return mConfModule.tbantIsSuperSharingDocsAmount();
	}
	
	/**
	 * The module's list is returned directly; this method makes no copy.
	 */
	public final ArrayList<CAntThumbnail> AntGetDocList()
	{
		return mConfModule.tbantGetDocList();
	}
	
	public final ArrayList<CAntThumbnail> AntGetPageList(int nModuleType, int docId)
	{
		return mConfModule.tbantGetPageList(nModuleType, docId);
	}
}
