package com.tb.conf.api;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.tb.conf.api.struct.CTBUserEx;
import com.tb.conf.api.struct.GlobalOption;
import com.tb.conf.api.struct.RosterVideoStatusEx;
import com.tb.conf.api.struct.TBSyncInfo;
import com.tb.conf.api.struct.ant.CAntBgPicInfo;
import com.tb.conf.api.struct.ant.CAntDocInfo;
import com.tb.conf.api.struct.ant.CAntPageInfo;
import com.tb.conf.api.struct.ant.CAntThumbnail;
import com.tb.conf.api.struct.ant.CAntWBBgPicInfo;
import com.tb.conf.api.struct.ant.CPointTrack;
import com.tb.conf.api.struct.ant.CTBAntObj;
import com.tb.conf.api.struct.ant.CTBAntObjText;
import com.tb.conf.api.struct.video.CVideoCollectionInfo;
import com.tb.conf.api.struct.video.ScreenProperty;
import com.tb.conf.api.struct.video.VideoPlayConfigure;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the conference engine: the face of the native conference library (tbconfclient and
 * the libraries TBConfMgr loads) and of its media server, which cannot be had here. It is plain Java,
 * an in-process conference service shared by every TBConfModule in the JVM: each TBConfMgr owns one
 * module, and each module is one participant. Events go to the TBConfModuleSink given to
 * tbSetConfSink and are posted to the main looper, as the library calls back on the app's thread.
 * <ul>
 * <li>tbconfJoin(clientType, cmdlineJson) takes {"meetingId":"100001","displayName":"Alice",
 * "userName":"alice"} (optional "meetingTopic"), the meetingConfig the site stand-in hands out. A
 * meeting is created by its first participant, who becomes host and presenter, and is dropped when
 * the last one leaves. Users get uids from a counter, name = displayName, szRegUsername = userName.
 * The joiner gets TbConfSink_OnMeetingJoined(0, false, port), TbConfSink_OnMeetingRecordAudioPort
 * (port), and TbConfSink_OnUserJoined and OnUserVideoEnabled for each enabled channel of everyone
 * already there; the others get the joiner.</li>
 * <li>tbconfLeave(false): TbConfSink_OnMeetingLeft(0, false) to the leaver, OnUserLeft to the others.
 * tbconfLeave(true) closes the meeting: OnMeetingLeft(0, false) to the caller and
 * OnMeetingLeft(MEETING_CLOSED, false) to everyone else.</li>
 * <li>Commands return 0, or -1 when not in a meeting or the target is unknown. Requests for audio or
 * video are granted at once. Status bits follow CTBUserEx: 0x4 hand up, 0x10 microphone, 0x80/0x100
 * audio requested/enabled, 0x80000 speaker; per channel 0x20 device, 0x200/0x400 video
 * requested/enabled.</li>
 * <li>Annotation: module 2 is the whiteboard (one document holding every whiteboard page), module 4 a
 * shared picture. Each participant shows one page (tbantGetMySyncInfo); the presenter's page is the
 * conference's (tbconfGetSyncInfo) and followers are moved to it with TbConfSink_OnSyncInfoChanged.
 * Strokes get indexes from 1 (0 = not added); tbantAppendStroke takes the stroke's whole track so
 * far, as the whiteboard view sends it. Page numbers from tbantPageNext/Previous and
 * tbantGetCurShowPageIndex count from 1; -1 = no such page.</li>
 * <li>Media: nothing is sent, received or drawn. What is captured and played is kept for tests:
 * getCaptureParams(), getCapturedFrames(), isPlayingVideo(), getRenderWindow(). There is no
 * application share, document camera, video collection (mosaic) or roll call: those calls answer
 * -1, 0 or null.</li>
 * </ul>
 */
public class TBConfModule {
	/** OnMeetingLeft result for the participants of a meeting someone else closed. */
	public static final int MEETING_CLOSED = 1;

	private static final int RECORD_PORT_BASE = 30000;
	private static final int WB_PIX_WIDTH = 1920;		// 白板 1920 像素宽, 96 dpi

	private static final Map<String, Meeting> smapMeetings = new HashMap<String, Meeting>();
	private static short snLastUid = 0;
	private static long snLastPageHandle = 0;

	private static class Meeting {
		final String id;
		final String topic;
		final long startTime = System.currentTimeMillis();
		final List<TBConfModule> members = new ArrayList<TBConfModule>();
		final List<Doc> docs = new ArrayList<Doc>();
		short host;
		short presenter;
		TBSyncInfo sync = _sync(0, 0, 0, (byte) 0);
		int permission;
		int mtgStatus;
		int nLastDocId;
		int nLastIndex;		// 笔迹序号和白板图片序号

		Meeting(String id, String topic) {
			this.id = id;
			this.topic = topic;
		}

		TBConfModule member(short uid) {
			for (TBConfModule m : members)
				if (m.mSelf.uid == uid)
					return m;
			return null;
		}

		Doc doc(int module, int docId) {
			for (Doc d : docs)
				if (d.module == module && (docId < 0 || d.id == docId))
					return d;
			return null;
		}

		Page page(int module, int docId, int pageId) {
			Doc d = doc(module, docId);
			return d == null ? null : d.page(pageId);
		}

		Page page(long hPage) {
			for (Doc d : docs)
				for (Page p : d.pages)
					if (p.handle == hPage)
						return p;
			return null;
		}

		boolean exists(TBSyncInfo info) {
			return info.nModuleType == 0 || page(info.nModuleType, info.nDocId, info.nPageId) != null;
		}
	}

	private static class Doc {
		int module;
		int id;
		String name;
		int curPageId;
		int nLastPageId;
		final List<Page> pages = new ArrayList<Page>();

		Page page(int pageId) {
			for (Page p : pages)
				if (p.id == pageId)
					return p;
			return null;
		}
	}

	private static class Page {
		int module;
		int docId;
		int id;
		long handle;
		int width;
		int pixWidth;
		final List<String> bgPics = new ArrayList<String>();
		final List<CAntWBBgPicInfo> wbPics = new ArrayList<CAntWBBgPicInfo>();
		final List<CTBAntObjText> strokes = new ArrayList<CTBAntObjText>();
	}

	/** The last render window given for a stream. */
	public static class Render {
		public Surface surface;
		public int scaleType;
	}

	private interface SinkCall {
		void on(TBConfModuleSink sink);
	}

	private interface UserCall {
		void on(TBConfModuleSink sink, CTBUserEx user);
	}

	private TBConfModuleSink mSink = null;
	private Meeting mMeeting = null;
	private CTBUserEx mSelf = null;
	private int mnRecordPort;
	private boolean mbFollow = true;
	private TBSyncInfo mMySync = _sync(0, 0, 0, (byte) 0);

	private int[] mCaptureParams = null;
	private int mnCapturedFrames = 0;
	private boolean mbCapturingAudio = false;
	private final Set<String> msetPlayingVideo = new HashSet<String>();
	private final Map<String, Render> mmapRender = new HashMap<String, Render>();
	private final Set<Short> msetPlayingAudio = new HashSet<Short>();

	// ------------------------------------------ test queries ------------------------------------------

	/** {videoId, width, height, fps, bitRate, streamType, codecType, spinDegree}, null when not capturing. */
	public int[] getCaptureParams() {
		return mCaptureParams;
	}

	/** Frames handed in since the capture started. */
	public int getCapturedFrames() {
		return mnCapturedFrames;
	}

	public boolean isPlayingVideo(short uid, int deviceID, int dataType) {
		return msetPlayingVideo.contains(_key(uid, deviceID, dataType));
	}

	public Render getRenderWindow(short uid, int deviceID, int dataType) {
		return mmapRender.get(_key(uid, deviceID, dataType));
	}

	// ------------------------------------------ conference ------------------------------------------

	/** Writes no log. */
	public void tbconfInit(String logFilePath) { }

	public void tbSetConfSink(TBConfModuleSink sink) {
		mSink = sink;
	}

	public int tbconfTerm() {
		tbconfLeave(false);
		mSink = null;
		return 0;
	}

	public int tbconfJoin(short nClientType, String cmdlineJson) {
		if (mMeeting != null)
			return -1;
		JSONObject json;
		try {
			json = new JSONObject(cmdlineJson);
		} catch (JSONException e) {
			return -1;
		}
		String id = json.optString("meetingId");
		if (TextUtils.isEmpty(id))
			return -1;
		Meeting m = smapMeetings.get(id);
		if (m == null) {
			m = new Meeting(id, json.optString("meetingTopic"));
			smapMeetings.put(id, m);
		}
		mSelf = new CTBUserEx();
		mSelf.uid = ++snLastUid;
		mSelf.name = json.optString("displayName");
		mSelf.szRegUsername = json.optString("userName");
		mSelf.wClientType = nClientType;
		if (m.members.isEmpty()) {
			m.host = mSelf.uid;
			m.presenter = mSelf.uid;
		}
		mMeeting = m;
		mnRecordPort = RECORD_PORT_BASE + mSelf.uid;
		final int port = mnRecordPort;
		_send(this, s -> s.TbConfSink_OnMeetingJoined(0, false, port));
		_send(this, s -> s.TbConfSink_OnMeetingRecordAudioPort(port));
		for (TBConfModule other : m.members) {
			final CTBUserEx user = _copy(other.mSelf);
			_send(this, s -> s.TbConfSink_OnUserJoined(user));
			for (final RosterVideoStatusEx video : other.mSelf.listVideoInfo)
				if (other.mSelf.IsVideoEnabled(video.channelId))
					_send(this, s -> s.OnUserVideoEnabled(user, video.devType, video.channelId));
		}
		m.members.add(this);
		_toOthers((s, user) -> s.TbConfSink_OnUserJoined(user));
		for (Doc doc : m.docs) {
			final int module = doc.module, docId = doc.id;
			_send(this, s -> s.TbAntSink_OnAntDocAdd(module, docId));
		}
		if (mbFollow && m.sync.nModuleType != 0)
			_show(m.sync);
		return 0;
	}

	/** Carries no meeting id, and meetings here are found by id only. */
	public int tbconfJoin(boolean bHost, boolean bBystander, String nickName, short clientType, int status,
			int permission, byte weight, String pstnBindCode, String phoneNum) {
		return -1;
	}

	public void tbconfRejoin() {
		if (mMeeting != null) {
			final int port = mnRecordPort;
			_send(this, s -> s.TbConfSink_OnMeetingJoined(0, true, port));
		}
	}

	public void tbconfLeave(boolean bCloseConference) {
		Meeting m = mMeeting;
		if (m == null)
			return;
		if (bCloseConference) {
			smapMeetings.remove(m.id);
			for (TBConfModule p : m.members) {
				final int result = (p == this) ? 0 : MEETING_CLOSED;
				p._reset();
				_send(p, s -> s.TbConfSink_OnMeetingLeft(result, false));
			}
			m.members.clear();
			return;
		}
		for (final RosterVideoStatusEx video : mSelf.listVideoInfo)
			if (mSelf.IsVideoEnabled(video.channelId))
				_toOthers((s, user) -> s.OnUserVideoDisabled(user, video.devType, video.channelId, true));
		if (mSelf.IsAudioEnabled())
			_toOthers((s, user) -> s.OnUserAudioDisabled(user, true));
		_toOthers((s, user) -> s.TbConfSink_OnUserLeft(user, false));
		m.members.remove(this);
		if (m.members.isEmpty())
			smapMeetings.remove(m.id);
		_reset();
		_send(this, s -> s.TbConfSink_OnMeetingLeft(0, false));
	}

	public CTBUserEx tbconfGetSelfUserInfo() {
		return mSelf == null ? null : _copy(mSelf);
	}

	public int tbconfGetConfID() {
		try {
			return mMeeting == null ? 0 : Integer.parseInt(mMeeting.id);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String tbconfGetMeetingTopic() {
		return mMeeting == null ? null : mMeeting.topic;
	}

	public String tbconfGetMeetingStartTime() {
		return mMeeting == null ? null
				: new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(mMeeting.startTime));
	}

	/** No log or EDU service stands behind the stand-in. */
	public String tbconfGetLogWsdl() { return ""; }
	public String tbconfGetEDURoomListUrl() { return ""; }

	public void tbconfSetSelfRegisterName(String regName) {
		if (mSelf != null)
			mSelf.szRegUsername = regName;
	}

	public boolean tbconfIsSelfHost() {
		return mMeeting != null && mMeeting.host == mSelf.uid;
	}

	public boolean tbconfIsSelfPresenter() {
		return mMeeting != null && mMeeting.presenter == mSelf.uid;
	}

	public boolean tbconfIsHostUid(short uid) {
		return mMeeting != null && mMeeting.host == uid;
	}

	public boolean tbconfIsPresenterUid(short uid) {
		return mMeeting != null && mMeeting.presenter == uid;
	}

	public int tbconfSetHost(short uid) {
		return _setRole(uid, false);
	}

	public int tbconfSetPresenter(short uid) {
		return _setRole(uid, true);
	}

	public int tbconfChangeHost(short uid, boolean bChangePresenter) {
		int nRet = _setRole(uid, false);
		if (nRet == 0 && bChangePresenter)
			nRet = _setRole(uid, true);
		return nRet;
	}

	public int tbconfGetUserSortWeight(short uid) {
		TBConfModule member = mMeeting == null ? null : mMeeting.member(uid);
		return member == null ? -1 : member.mSelf.weight;
	}

	/** Every meeting here is synchronised: the presenter's page is the conference's. */
	public boolean tbconfGetConfSynchr() {
		return mMeeting != null;
	}

	public boolean tbconfGetSynchr() {
		return mMeeting != null && mbFollow;
	}

	public void tbconfSetFollowConference(boolean bFollowConference) {
		final boolean old = mbFollow;
		mbFollow = bFollowConference;
		if (old != bFollowConference)
			_send(this, s -> s.OnMyFollowStatusChanged(old, bFollowConference));
		if (bFollowConference && mMeeting != null && !mMeeting.sync.equals(mMySync))
			_show(mMeeting.sync);
	}

	public boolean tbconfGetFollowConference() {
		return mbFollow;
	}

	/** The presenter shows its page to the followers. */
	public int tbconfSetSyncInfo(TBSyncInfo syncInfo) {
		if (!tbconfIsSelfPresenter())
			return -1;
		_setConfSync(syncInfo);
		return 0;
	}

	public TBSyncInfo tbconfGetSyncInfo() {
		return mMeeting == null ? null : _copy(mMeeting.sync);
	}

	public int tbconfSendVideoSynchr(ScreenProperty synchrInfo, ScreenProperty mosaicInfo) {
		if (mMeeting == null)
			return -1;
		_toOthers((s, user) -> s.OnRecVideoSynchr(synchrInfo));
		return 0;
	}

	public GlobalOption tbconfGetGlobalOption() { return new GlobalOption(); }

	public int tbconfHandsUp() {
		return _setHand(true);
	}

	public int tbconfHandsDown() {
		return _setHand(false);
	}

	public int tbconfSendModifyGlobalPermission(int nRemove, int nAdd, boolean bOnlyMdfThisItems) {
		if (mMeeting == null)
			return -1;
		final int old = mMeeting.permission;
		final int now = bOnlyMdfThisItems ? (old & ~nRemove) | nAdd : nAdd;
		mMeeting.permission = now;
		_toAll(s -> s.TbConfSink_OnRecvModifyGlobalPermission(old, now));
		return 0;
	}

	public int tbconfSendMsgToPeer(int dwMsg, short uid, int nParam1, int nParam2, int nParam3, String szDisplayName) {
		return (mMeeting == null || mMeeting.member(uid) == null) ? -1 : 0;
	}

	public int tbconfSendModifyMtgStatus(int nStatus) {
		if (mMeeting == null)
			return -1;
		final int old = mMeeting.mtgStatus;
		final long start = mMeeting.startTime / 1000;
		mMeeting.mtgStatus = nStatus;
		_toAll(s -> s.TbConfEduEv_OnRecvModifyMtgStatus(old, nStatus, start));
		return 0;
	}

	public int tbconfSendCallRollResponse() { return -1; }
	public int tbconfGetUpRate() { return 0; }
	public int tbconfGetDownRate() { return 0; }

	// Settings with nothing behind them here: accepted and not modelled.
	public void tbconfSetPhoneStatus(boolean phoneStatus) { }
	public int tbconfMobileInit(boolean bMuiltVideo, int layoutType, boolean hasHost) { return 0; }
	public int tbconfMobileTerminate() { return 0; }
	public int tbconfCleanData() { return 0; }
	public int tbconfRegister() { return 0; }
	public void tbconfHeartbeat() { }
	public void tbconfHeartbeatForAudio() { }
	public int tbconfSetAudioDeviceFault(boolean fault) { return 0; }
	public int tbconfSetVideoDeviceFault(boolean fault, int nChannelId) { return 0; }
	public int tbconfSetAppBackground(boolean background) { return 0; }
	public int tbconfSetTalkMode(int mode) { return 0; }
	public int tbconfEnableDualStream(int nChannel) { return 0; }
	public int tbconfStopDualStream(int nChannel) { return 0; }
	public int tbconfAcceptRemoteVideo(short uid, int nChannel) { return 0; }
	public int tbconfRejectRemoteVideo(short uid, int nChannel) { return 0; }
	public int tbconfAcceptRemoteAudio() { return 0; }
	public int tbconfRejectRemoteAudio() { return 0; }
	public void tbconfRequestServerRecord() { }
	public int tbconfSendModifyGlobalPresenterPermission(int nRemove, int nAdd) { return 0; }

	public void tbconfCheckBitrate(int downStaticCount, int downDropStaticCount, int downNoDropStaticsCount,
			int upStaticCount, int upDropStaticCount, int upNoDropStaticsCount, int stepBitrate) {
	}

	public void tbconfMobileSetVideoSplitMode(int mode) { }
	public void MobileSubsAudioCodecType(int nReqCodecType) { }
	public void MobileSetMosaicVideoBitrate(int bitrate) { }
	public int MediaCreateUdp(short uid, int port) { return 0; }
	public int MediaDestroyUdp(short uid, int port) { return 0; }
	public boolean MediaSetAudioProcessStatus(int type, boolean bEnable) { return true; }

	// ------------------------------------------ devices, audio, video ------------------------------------------

	public int tbconfSetMicDevice(boolean hasDevice) {
		if (mMeeting == null)
			return -1;
		if (mSelf.HasAudio() != hasDevice) {
			mSelf.ModifyStatus(hasDevice ? 0 : 0x10, hasDevice ? 0x10 : 0);
			_send(this, s -> { if (hasDevice) s.OnMyMicDeviceInsert(); else s.OnMyMicDeviceRemove(); });
			_toOthers((s, user) -> { if (hasDevice) s.OnUserAudioDeviceInsert(user); else s.OnUserAudioDeviceRemove(user); });
		}
		return 0;
	}

	public int tbconfSetSpeakerDevice(boolean hasDevice) {
		if (mMeeting == null)
			return -1;
		if (mSelf.HasSpeaker() != hasDevice) {
			mSelf.ModifyStatus(hasDevice ? 0 : 0x80000, hasDevice ? 0x80000 : 0);
			_send(this, s -> { if (hasDevice) s.OnMySpeakerDeviceInsert(); else s.OnMySpeakerDeviceRemove(); });
		}
		return 0;
	}

	public int tbconfSetVideoDevice(boolean bAdd, int nChannelId, byte byDevType) {
		if (mMeeting == null)
			return -1;
		if ((mSelf.GetVideoInfoByChannelId(nChannelId) != null) == bAdd)
			return 0;
		if (bAdd) {
			mSelf.AddVideo(byDevType, nChannelId, 0x20, null);
		} else {
			tbconfStopVideo(nChannelId);
			mSelf.RemoveVideo(nChannelId);
		}
		_send(this, s -> { if (bAdd) s.OnMyVideoDeviceInsert(byDevType, nChannelId); else s.OnMyVideoDeviceRemove(byDevType, nChannelId); });
		_toOthers((s, user) -> {
			if (bAdd)
				s.OnUserVideoDeviceInsert(user, byDevType, nChannelId);
			else
				s.OnUserVideoDeviceRemove(user, byDevType, nChannelId);
		});
		return 0;
	}

	public void tbconfSetPrimaryVideoChannelID(int nChannel) {
		if (mMeeting != null) {
			mSelf.nPrimaryChannelId = nChannel;
			_toOthers((s, user) -> s.OnUserPrimaryVideoChanged(user));
		}
	}

	public int tbconfReqAudio() {
		return tbconfEnabledAudio();
	}

	public int tbconfForceEnabledAudio() {
		return tbconfEnabledAudio();
	}

	public int tbconfEnabledAudio() {
		if (mMeeting == null)
			return -1;
		if (!mSelf.IsAudioEnabled()) {
			mSelf.ModifyStatus(0x80, 0x100);
			_send(this, s -> s.OnMyAudioEnabled());
			_toOthers((s, user) -> s.OnUserAudioEnabled(user));
		}
		return 0;
	}

	public int tbconfStopAudio() {
		if (mMeeting == null)
			return -1;
		if (mSelf.IsAudioEnabled()) {
			mSelf.ModifyStatus(0x80 | 0x100, 0);
			_send(this, s -> s.OnMyAudioDisabled());
			_toOthers((s, user) -> s.OnUserAudioDisabled(user, false));
		}
		return 0;
	}

	public int tbconfReqVideo(int nChannel) {
		return tbconfEnabledVideo(nChannel);
	}

	public int tbconfForceEnabledVideo(int nChannel) {
		return tbconfEnabledVideo(nChannel);
	}

	/** A channel not announced with tbconfSetVideoDevice is taken as a USB camera. */
	public int tbconfEnabledVideo(int nChannel) {
		if (mMeeting == null)
			return -1;
		if (!mSelf.IsVideoEnabled(nChannel)) {
			RosterVideoStatusEx video = mSelf.GetVideoInfoByChannelId(nChannel);
			final byte devType = (video == null) ? 0 : video.devType;
			int status = (video == null) ? 0x20 : video.status;
			mSelf.AddVideo(devType, nChannel, (status & ~0x200) | 0x400, null);
			_send(this, s -> s.OnMyVideoEnabled(devType, nChannel));
			_toOthers((s, user) -> s.OnUserVideoEnabled(user, devType, nChannel));
		}
		return 0;
	}

	public int tbconfStopVideo(int nChannel) {
		if (mMeeting == null)
			return -1;
		if (mSelf.IsVideoEnabled(nChannel)) {
			final byte devType = mSelf.GetVideoInfoByChannelId(nChannel).devType;
			mSelf.ModifyVideoStatus(nChannel, 0x200 | 0x400, 0);
			_send(this, s -> s.OnMyVideoDisabled(devType, nChannel));
			_toOthers((s, user) -> s.OnUserVideoDisabled(user, devType, nChannel, false));
		}
		return 0;
	}

	public int tbconfStopAllVideo() {
		if (mMeeting == null)
			return -1;
		for (RosterVideoStatusEx video : new ArrayList<RosterVideoStatusEx>(mSelf.listVideoInfo))
			tbconfStopVideo(video.channelId);
		return 0;
	}

	public int tbconfStopAllVideoByNetworkUnstable() {
		return tbconfStopAllVideo();
	}

	/** Answers with OnRecvSubVideoResult: 0 when the user sends video on that channel, else 1. */
	public int MobileSubscribeUserVideo(short uid, int nChannel, byte devType) {
		TBConfModule member = mMeeting == null ? null : mMeeting.member(uid);
		if (member == null)
			return -1;
		final int result = member.mSelf.IsVideoEnabled(nChannel) ? 0 : 1;
		_send(this, s -> s.TbConfMobileMediaEv_OnRecvSubVideoResult(uid, nChannel, devType, result));
		return 0;
	}

	public int MobileSubsUserVideoTransCoding(short uid, int nChannel, byte devType, int eBitrate) {
		return MobileSubscribeUserVideo(uid, nChannel, devType);
	}

	public int MobileUnSubscribeUserVideo(short uid, int nChannel) {
		return (mMeeting == null || mMeeting.member(uid) == null) ? -1 : 0;
	}

	public int MobileSubscribeMosaicVideo() { return -1; }
	public int MobileGetVideoCollectionItemCount() { return 0; }
	public CVideoCollectionInfo MobileGetVideoCollectionItemInfoByIndex(int idx) { return null; }

	// ------------------------------------------ media engine ------------------------------------------

	/** Nothing is encoded, so the source format needs no keeping. */
	public boolean MediaConfigureVideoSource(int colorSpace, int nWidth, int nHeight, int srcCodec) {
		return true;
	}

	public boolean MediaCaptureVideo(int videoId, int nWidth, int nHeight, int nFPS, int nBitRate,
			int StreamType, int CodecType, boolean bBitrateAutoAdjust, int nSpinDegree) {
		mCaptureParams = new int[] { videoId, nWidth, nHeight, nFPS, nBitRate, StreamType, CodecType, nSpinDegree };
		mnCapturedFrames = 0;
		return true;
	}

	public boolean MediaUpdateEncodeParam(int videoId, int nWidth, int nHeight, int nFPS, int nBitRate,
			int StreamType, int CodecType, int nSpinDegree) {
		if (mCaptureParams == null || mCaptureParams[0] != videoId)
			return false;
		mCaptureParams = new int[] { videoId, nWidth, nHeight, nFPS, nBitRate, StreamType, CodecType, nSpinDegree };
		return true;
	}

	public boolean MediaStopCaptrueVideo(int videoId) {
		if (mCaptureParams == null || mCaptureParams[0] != videoId)
			return false;
		mCaptureParams = null;
		return true;
	}

	public void MediaInputCaptureVideoData(byte[] buf, int len) {
		if (mCaptureParams != null && buf != null && len > 0)
			mnCapturedFrames++;
	}

	public int MediaStartPlayVideo(short uid, int deviceID, int dataType, VideoPlayConfigure configure) {
		msetPlayingVideo.add(_key(uid, deviceID, dataType));
		return 0;
	}

	public int MediaStopPlayVideo(short uid, int deviceID, int dataType) {
		return msetPlayingVideo.remove(_key(uid, deviceID, dataType)) ? 0 : -1;
	}

	public int MediaUpdateRenderWindow(Surface surface, short uid, int deviceID, int dataType, int scaleType) {
		Render render = new Render();
		render.surface = surface;
		render.scaleType = scaleType;
		mmapRender.put(_key(uid, deviceID, dataType), render);
		return 0;
	}

	public boolean MediaCaptureAudio(int code_type, int nBitRate, int nMinSizeForPlayback, int nMinSizeForRecording) {
		mbCapturingAudio = true;
		return true;
	}

	public boolean MediaStopCaptrueAudio() {
		boolean bRet = mbCapturingAudio;
		mbCapturingAudio = false;
		return bRet;
	}

	public boolean MediaPlayAudio(short uid) {
		msetPlayingAudio.add(uid);
		return true;
	}

	public int MediaStopPlayAudio(short uid) {
		return msetPlayingAudio.remove(uid) ? 0 : -1;
	}

	// ------------------------------------------ annotation ------------------------------------------

	// Annotation needs no set-up here.
	public int tbantInit(boolean bTbrPlayer, int hConf, short userSeq, String szNickName) { return 0; }
	public int tbantTerm() { return 0; }
	public int tbantSetLocalTempDirPath(String szDirPath) { return 0; }

	/** Keeps this participant's view (the visible region after a zoom or pan); no event. */
	public int tbantSetSyncInfo(TBSyncInfo syncInfo) {
		mMySync = _copy(syncInfo);
		return 0;
	}

	public TBSyncInfo tbantGetMySyncInfo() {
		return _copy(mMySync);
	}

	public int tbantGetDocCount() {
		return mMeeting == null ? 0 : mMeeting.docs.size();
	}

	public CAntDocInfo tbantGetDocInfoByIdx(int idx) {
		if (mMeeting == null || idx < 0 || idx >= mMeeting.docs.size())
			return null;
		Doc doc = mMeeting.docs.get(idx);
		return new CAntDocInfo(doc.module, doc.id, doc.name, doc.curPageId, (byte) 0);
	}

	public int tbantGetPageCount(int nModuleType, int docId) {
		Doc doc = mMeeting == null ? null : mMeeting.doc(nModuleType, docId);
		return doc == null ? 0 : doc.pages.size();
	}

	public CAntPageInfo tbantGetPageInfoByIdx(int nModuleType, int docId, int idx) {
		return tbantGetPageInfoByHandle(tbantGetPageHandleByIdx(nModuleType, docId, idx));
	}

	public long tbantGetPageHandleByIdx(int nModuleType, int docId, int idx) {
		Doc doc = mMeeting == null ? null : mMeeting.doc(nModuleType, docId);
		return (doc == null || idx < 0 || idx >= doc.pages.size()) ? 0 : doc.pages.get(idx).handle;
	}

	public long tbantGetPageHandleByPageId(int nModuleType, int docId, int pageId) {
		Page page = mMeeting == null ? null : mMeeting.page(nModuleType, docId, pageId);
		return page == null ? 0 : page.handle;
	}

	public CAntPageInfo tbantGetPageInfoByHandle(long hPage) {
		Page page = _page(hPage);
		if (page == null)
			return null;
		CAntPageInfo info = new CAntPageInfo();
		info.nWidth = page.width;
		info.nPixWidth = page.pixWidth;
		return info;
	}

	public int tbantGetPageBgPicCount(int nModuleType, int docId, int pageId) {
		return tbantGetPageBgPicCount(tbantGetPageHandleByPageId(nModuleType, docId, pageId));
	}

	public String tbantGetPageBgPicByIdx(int nModuleType, int docId, int pageId, int idx) {
		return tbantGetPageBgPicByIdx(tbantGetPageHandleByPageId(nModuleType, docId, pageId), idx);
	}

	public String tbantGetPageBgPicByStepId(int nModuleType, int docId, int pageId, byte nStepId) {
		return tbantGetPageBgPicByStepId(tbantGetPageHandleByPageId(nModuleType, docId, pageId), nStepId);
	}

	public int tbantGetPageBgPicCount(long hPage) {
		Page page = _page(hPage);
		return page == null ? 0 : page.bgPics.size();
	}

	public String tbantGetPageBgPicByIdx(long hPage, int idx) {
		Page page = _page(hPage);
		return (page == null || idx < 0 || idx >= page.bgPics.size()) ? null : page.bgPics.get(idx);
	}

	/** Step n shows the page's n-th background picture. */
	public String tbantGetPageBgPicByStepId(long hPage, byte nStepId) {
		return tbantGetPageBgPicByIdx(hPage, nStepId);
	}

	public int tbantGetStrokeCount(int nModuleType, int docId, int pageId) {
		return tbantGetStrokeCount(tbantGetPageHandleByPageId(nModuleType, docId, pageId));
	}

	public CTBAntObjText tbantGetStrokeInfo(int nModuleType, int docId, int pageId, int idx) {
		return tbantGetStrokeInfo(tbantGetPageHandleByPageId(nModuleType, docId, pageId), idx);
	}

	public int tbantGetStrokeCount(long hPage) {
		Page page = _page(hPage);
		return page == null ? 0 : page.strokes.size();
	}

	public CTBAntObjText tbantGetStrokeInfo(long hPage, int idx) {
		Page page = _page(hPage);
		return (page == null || idx < 0 || idx >= page.strokes.size()) ? null : _copy(page.strokes.get(idx));
	}

	public int tbantGetPageWBBgPicCount(long hPage) {
		Page page = _page(hPage);
		return page == null ? 0 : page.wbPics.size();
	}

	public CAntWBBgPicInfo tbantGetPageWBBgPicByIdx(long hPage, int idx) {
		Page page = _page(hPage);
		return (page == null || idx < 0 || idx >= page.wbPics.size()) ? null : _copy(page.wbPics.get(idx));
	}

	/** Adds a page to the whiteboard (made with its first page if there is none) and shows it. */
	public int tbantAddWhiteboardPage() {
		if (mMeeting == null)
			return -1;
		Doc doc = mMeeting.doc(2, -1);
		if (doc == null)
			doc = _addDoc(2, "");
		Page page = _addPage(doc, WB_PIX_WIDTH * 15, WB_PIX_WIDTH);
		_showPage(page, (byte) 0);
		return 0;
	}

	public int tbantDelWhiteboardPage(int pageId) {
		Doc doc = mMeeting == null ? null : mMeeting.doc(2, -1);
		Page page = doc == null ? null : doc.page(pageId);
		if (page == null)
			return -1;
		int index = doc.pages.indexOf(page);
		doc.pages.remove(page);
		final int docId = doc.id;
		_toAll(s -> s.TbAntSink_OnAntPageDel(2, docId, pageId));
		if (doc.pages.isEmpty())
			_delDoc(doc);
		else if (doc.curPageId == pageId)
			doc.curPageId = doc.pages.get(Math.min(index, doc.pages.size() - 1)).id;
		_retarget(doc, index);
		return 0;
	}

	public int tbantDelAllWhiteboard() {
		Doc doc = mMeeting == null ? null : mMeeting.doc(2, -1);
		if (doc == null)
			return -1;
		_delDoc(doc);
		_retarget(doc, 0);
		return 0;
	}

	public int tbantDelDocShare(int nDocID) {
		if (mMeeting == null)
			return -1;
		for (Doc doc : mMeeting.docs) {
			if (doc.id == nDocID) {
				_delDoc(doc);
				_retarget(doc, 0);
				return 0;
			}
		}
		return -1;
	}

	/** Adds the stroke to the page this participant shows; returns its index, 0 if not added. */
	public int tbantAddStroke(CTBAntObj stroke) {
		Page page = _curPage();
		if (page == null || stroke.pointList == null)
			return 0;
		CTBAntObjText obj = _stamp(_copy(stroke));
		obj.nRemoteCreateIndex = ++mMeeting.nLastIndex;
		page.strokes.add(obj);
		_sendStroke(page, obj, 0);
		return obj.nRemoteCreateIndex;
	}

	/** Replaces the stroke with that index (its track and pen). */
	public int tbantModifyStroke(CTBAntObj stroke) {
		if (mMeeting == null)
			return -1;
		for (Doc doc : mMeeting.docs) {
			for (Page page : doc.pages) {
				for (int i = 0; i < page.strokes.size(); i++) {
					if (page.strokes.get(i).nRemoteCreateIndex == stroke.nRemoteCreateIndex) {
						CTBAntObjText obj = _stamp(_copy(stroke));
						page.strokes.set(i, obj);
						_sendStroke(page, obj, 1);
						return 0;
					}
				}
			}
		}
		return -1;
	}

	public int tbantAppendStroke(CTBAntObj stroke) {
		return tbantModifyStroke(stroke);
	}

	/** Places a picture (position in document units) on the whiteboard page this participant shows. */
	public int tbantAddPic(String szFilePath, int x, int y, int cx, int cy) {
		Page page = _curPage();
		if (page == null || page.module != 2)
			return -1;
		CAntWBBgPicInfo info = new CAntWBBgPicInfo();
		info.nModule = page.module;
		info.nDocId = page.docId;
		info.nPageId = page.id;
		info.lPicTickCount = ++mMeeting.nLastIndex;
		info.picKey = String.valueOf(info.lPicTickCount);
		info.filePath = szFilePath;
		info.rcPos = new Rect(x, y, x + cx, y + cy);
		page.wbPics.add(info);
		for (TBConfModule to : mMeeting.members) {
			final CAntWBBgPicInfo copy = _copy(info);
			_send(to, s -> s.TbAntSink_OnAntWbBgPicAdd(copy));
		}
		return 0;
	}

	/** Removes this participant's arrows from the page it shows. */
	public int tbantDelStrokeArrow() {
		Page page = _curPage();
		if (page == null)
			return -1;
		for (CTBAntObjText obj : new ArrayList<CTBAntObjText>(page.strokes)) {
			if (obj.nThisKind == 6 && obj.sUid == mSelf.uid) {
				page.strokes.remove(obj);
				_sendStroke(page, obj, 2);
			}
		}
		return 0;
	}

	public int tbantClearAllStroke() {
		final Page page = _curPage();
		if (page == null)
			return -1;
		page.strokes.clear();
		_toAll(s -> s.TbAntSink_OnAntPageClearscreen(page.module, page.docId, page.id));
		return 0;
	}

	/** Shares a picture of cx x cy pixels as a one-page document (module 4) and shows it. */
	public int tbantSharePicture(String filePath, int cx, int cy) {
		if (mMeeting == null)
			return -1;
		final Page page = _addPage(_addDoc(4, filePath), cx * 15, cx);
		page.bgPics.add(filePath);
		_toAll(s -> s.TbAntSink_OnAntBgPicAdd(_bgPic(page), filePath));
		_showPage(page, (byte) 0);
		return 0;
	}

	public int tbantSetCurShow(int nModuleType, int docId, int pageId, byte nStepId) {
		Page page = mMeeting == null ? null : mMeeting.page(nModuleType, docId, pageId);
		if (page == null)
			return -1;
		_showPage(page, nStepId);
		return 0;
	}

	public int tbantPagePrevious(boolean bCyclical) {
		return _turnPage(-1, bCyclical);
	}

	public int tbantPageNext(boolean bCyclical) {
		return _turnPage(1, bCyclical);
	}

	public int tbantGetCurShowPageIndex() {
		Page page = _curPage();
		return page == null ? 0 : mMeeting.doc(page.module, page.docId).pages.indexOf(page) + 1;
	}

	public ArrayList<CAntThumbnail> tbantGetDocList() {
		ArrayList<CAntThumbnail> list = new ArrayList<CAntThumbnail>();
		if (mMeeting != null) {
			for (Doc doc : mMeeting.docs) {
				Page page = doc.page(doc.curPageId);
				list.add(_thumbnail(doc, page, doc.curPageId));
			}
		}
		return list;
	}

	public ArrayList<CAntThumbnail> tbantGetPageList(int nModuleType, int docId) {
		ArrayList<CAntThumbnail> list = new ArrayList<CAntThumbnail>();
		Doc doc = mMeeting == null ? null : mMeeting.doc(nModuleType, docId);
		if (doc != null) {
			for (Page page : doc.pages)
				list.add(_thumbnail(doc, page, page.id));
		}
		return list;
	}

	/** No limit on shared documents here. */
	public int tbantIsSuperSharingDocsAmount() { return 0; }

	// No application share or document camera exists here, so there is nothing to annotate or play.
	public boolean tbantGetAsAntStatus() { return false; }
	public int tbantAsRequesStartAnnotation(boolean bAnnotation) { return -1; }
	public int tbantPlayAntASVideo() { return -1; }
	public int tbantStopPlayAntASVideo() { return -1; }
	public int tbantPlayScanerVideo() { return -1; }
	public int tbantStopPlayScanerVideo() { return -1; }

	// ------------------------------------------ internals ------------------------------------------

	private static void _send(final TBConfModule to, final SinkCall call) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (to.mSink != null)
				call.on(to.mSink);
		});
	}

	private void _toAll(SinkCall call) {
		for (TBConfModule to : mMeeting.members)
			_send(to, call);
	}

	/** Each of the others gets its own copy of this participant as it is now. */
	private void _toOthers(final UserCall call) {
		for (TBConfModule to : mMeeting.members) {
			if (to != this) {
				final CTBUserEx user = _copy(mSelf);
				_send(to, s -> call.on(s, user));
			}
		}
	}

	private void _reset() {
		mMeeting = null;
		mSelf = null;
		mMySync = _sync(0, 0, 0, (byte) 0);
	}

	private int _setRole(final short uid, final boolean bPresenter) {
		if (mMeeting == null || mMeeting.member(uid) == null)
			return -1;
		final short old = bPresenter ? mMeeting.presenter : mMeeting.host;
		if (bPresenter)
			mMeeting.presenter = uid;
		else
			mMeeting.host = uid;
		_toAll(s -> {
			if (bPresenter)
				s.TbConfSink_OnRecvModifyPresenter(old, uid);
			else
				s.TbConfSink_OnRecvModifyHost(old, uid);
		});
		return 0;
	}

	private int _setHand(boolean bUp) {
		if (mMeeting == null)
			return -1;
		if (mSelf.IsHandup() != bUp) {
			final int old = mSelf.status;
			mSelf.ModifyStatus(bUp ? 0 : 0x4, bUp ? 0x4 : 0);
			mSelf.nHandupTimestamp = bUp ? (int) (System.currentTimeMillis() / 1000) : 0;
			final int now = mSelf.status, timestamp = mSelf.nHandupTimestamp;
			_send(this, s -> s.TbConfSink_OnMyStatusChanged(old, now, timestamp));
			_toOthers((s, user) -> s.OnUserStatusChanged(user, old));
		}
		return 0;
	}

	/** This participant now shows the page of syncInfo. */
	private void _show(TBSyncInfo syncInfo) {
		final TBSyncInfo old = mMySync;
		final TBSyncInfo now = _copy(syncInfo);
		mMySync = _copy(syncInfo);
		_send(this, s -> s.TbConfSink_OnSyncInfoChanged(now, old));
	}

	/** The conference shows syncInfo: the document's current page follows, and so do the followers. */
	private void _setConfSync(TBSyncInfo syncInfo) {
		mMeeting.sync = _copy(syncInfo);
		final Doc doc = mMeeting.doc(syncInfo.nModuleType, syncInfo.nDocId);
		if (doc != null && doc.curPageId != syncInfo.nPageId) {
			final int old = doc.curPageId, now = syncInfo.nPageId;
			doc.curPageId = now;
			_toAll(s -> s.TbAntSink_OnDocInfoChanged_CurPage(doc.module, doc.id, old, now));
		}
		for (TBConfModule to : mMeeting.members)
			if (to != this && to.mbFollow)
				to._show(syncInfo);
	}

	private void _showPage(Page page, byte nStepId) {
		TBSyncInfo info = _sync(page.module, page.docId, page.id, nStepId);
		_show(info);
		if (tbconfIsSelfPresenter())
			_setConfSync(info);
	}

	private int _turnPage(int step, boolean bCyclical) {
		Page page = _curPage();
		if (page == null)
			return -1;
		List<Page> pages = mMeeting.doc(page.module, page.docId).pages;
		int idx = pages.indexOf(page) + step;
		if (idx < 0 || idx >= pages.size()) {
			if (!bCyclical)
				return -1;
			idx = (idx + pages.size()) % pages.size();
		}
		_showPage(pages.get(idx), (byte) 0);
		return idx + 1;
	}

	private Page _curPage() {
		return mMeeting == null ? null : mMeeting.page(mMySync.nModuleType, mMySync.nDocId, mMySync.nPageId);
	}

	private Page _page(long hPage) {
		return mMeeting == null ? null : mMeeting.page(hPage);
	}

	private Doc _addDoc(int module, String name) {
		final Doc doc = new Doc();
		doc.module = module;
		doc.id = ++mMeeting.nLastDocId;
		doc.name = name;
		mMeeting.docs.add(doc);
		_toAll(s -> s.TbAntSink_OnAntDocAdd(doc.module, doc.id));
		return doc;
	}

	private Page _addPage(Doc doc, int width, int pixWidth) {
		final Page page = new Page();
		page.module = doc.module;
		page.docId = doc.id;
		page.id = ++doc.nLastPageId;
		page.handle = ++snLastPageHandle;
		page.width = width;
		page.pixWidth = pixWidth;
		doc.pages.add(page);
		if (doc.curPageId == 0)
			doc.curPageId = page.id;
		_toAll(s -> s.TbAntSink_OnAntPageAdd(page.module, page.docId, page.id));
		return page;
	}

	private void _delDoc(final Doc doc) {
		mMeeting.docs.remove(doc);
		_toAll(s -> s.TbAntSink_OnAntDocDel(doc.module, doc.id));
	}

	/**
	 * Views on a page that is gone move to the page now at its place in the same document, else to
	 * the first document's current page, else to nothing.
	 */
	private void _retarget(Doc doc, int index) {
		TBSyncInfo info = _sync(0, 0, 0, (byte) 0);
		if (mMeeting.docs.contains(doc)) {
			Page page = doc.pages.get(Math.min(index, doc.pages.size() - 1));
			info = _sync(doc.module, doc.id, page.id, (byte) 0);
		} else if (!mMeeting.docs.isEmpty()) {
			Doc first = mMeeting.docs.get(0);
			info = _sync(first.module, first.id, first.curPageId, (byte) 0);
		}
		if (!mMeeting.exists(mMeeting.sync))
			mMeeting.sync = info;
		for (TBConfModule to : mMeeting.members)
			if (!mMeeting.exists(to.mMySync))
				to._show(info);
	}

	/** event 0 add, 1 modify, 2 delete; every participant gets its own copy. */
	private void _sendStroke(final Page page, CTBAntObjText obj, final int event) {
		for (TBConfModule to : mMeeting.members) {
			final CTBAntObjText copy = _copy(obj);
			_send(to, s -> {
				if (event == 0)
					s.TbAntSink_OnAntStrokeAdd(page.module, page.docId, page.id, copy);
				else if (event == 1)
					s.TbAntSink_OnAntStrokeModify(page.module, page.docId, page.id, copy);
				else
					s.TbAntSink_OnAntStrokeDel(page.module, page.docId, page.id, copy);
			});
		}
	}

	/** The drawer's uid and name go with the stroke; an arrow points at its first point. */
	private CTBAntObjText _stamp(CTBAntObjText obj) {
		obj.sUid = mSelf.uid;
		obj.szDisplayname = mSelf.name;
		if (obj.ptCur == null)
			obj.ptCur = obj.pointList.isEmpty() ? new Point() : new Point(obj.pointList.get(0).x, obj.pointList.get(0).y);
		return obj;
	}

	private static CAntThumbnail _thumbnail(Doc doc, Page page, int pageId) {
		CAntThumbnail item = new CAntThumbnail();
		item.moduleType = doc.module;
		item.docId = doc.id;
		item.curPageId = pageId;
		item.pageId = pageId;
		item.filePath = (page == null || page.bgPics.isEmpty()) ? "" : page.bgPics.get(0);
		item.name = doc.name;
		return item;
	}

	private static CAntBgPicInfo _bgPic(Page page) {
		CAntBgPicInfo info = new CAntBgPicInfo();
		info.nModule = page.module;
		info.nDocId = page.docId;
		info.nPageId = page.id;
		return info;
	}

	private static String _key(short uid, int deviceID, int dataType) {
		return uid + "/" + deviceID + "/" + dataType;
	}

	private static TBSyncInfo _sync(int module, int docId, int pageId, byte nStepId) {
		TBSyncInfo info = new TBSyncInfo();
		info.nModuleType = (byte) module;
		info.nDocId = docId;
		info.nPageId = pageId;
		info.byteStepId = nStepId;
		info.showRegion = new Rect();
		info.bAnntState = true;
		return info;
	}

	private static TBSyncInfo _copy(TBSyncInfo src) {
		TBSyncInfo info = _sync(src.nModuleType, src.nDocId, src.nPageId, src.byteStepId);
		info.nSynType = src.nSynType;
		info.byteLastSkipFlag = src.byteLastSkipFlag;
		info.nShowType = src.nShowType;
		if (src.showRegion != null)
			info.showRegion.set(src.showRegion);
		info.zoomRate = src.zoomRate;
		info.dRotate = src.dRotate;
		info.bAnntState = src.bAnntState;
		return info;
	}

	private static CTBUserEx _copy(CTBUserEx user) {
		try {
			return (CTBUserEx) user.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	private static CTBAntObjText _copy(CTBAntObj src) {
		ArrayList<CPointTrack> points = new ArrayList<CPointTrack>();
		if (src.pointList != null)
			for (CPointTrack point : src.pointList)
				points.add(new CPointTrack(point.x, point.y));
		CTBAntObjText obj = new CTBAntObjText(src.nThisKind, src.nPenWidth, src.nTypePen, src.nColorPen,
				src.ptCur == null ? null : new Point(src.ptCur), src.nExtensionFlag, src.nRemoteCreateIndex,
				src.nCreateTickCount, src.sUid, src.ptLast, src.rcInvalidate, src.rcMoveingInvalidate,
				src.sizeOptimize, points, src.szDisplayname);
		if (src instanceof CTBAntObjText) {
			obj.szText = ((CTBAntObjText) src).szText;
			obj.rcTextRect = ((CTBAntObjText) src).rcTextRect;
		}
		return obj;
	}

	private static CAntWBBgPicInfo _copy(CAntWBBgPicInfo src) {
		CAntWBBgPicInfo info = new CAntWBBgPicInfo();
		info.nModule = src.nModule;
		info.nDocId = src.nDocId;
		info.nPageId = src.nPageId;
		info.picKey = src.picKey;
		info.filePath = src.filePath;
		info.rcPos = new Rect(src.rcPos);
		info.lPicTickCount = src.lPicTickCount;
		return info;
	}
}
