/*
 * Local path: bindLocalVideoView places one LocalVideoView in the app's parent and opens the
 * camera when video input is on. That view reports preview start, frames, stop and rotation
 * through IVideoPreviewSink, and each becomes a TBConfMgr capture, frame-input or encode-parameter
 * call. Remote path: bindVideoView creates or reuses a MultyVideoView keyed by uid and channel,
 * and that view's play callbacks start, stop or retarget engine playback on its Surface.
 * Conference events come from TBUIConfModuleKitImpl and are relayed to the app listener; joined
 * users' names label views created later, and a leaving user's views are unbound.
 */
package renmelio.sdk.impl;

import android.content.Context;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.struct.CTBUserEx;
import com.tb.conf.api.struct.video.VideoPlayConfigure;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renmelio.core.listener.ITBVideoModuleListener;
import renmelio.core.video.module.TBUIVideoModel;
import renmelio.core.video.struct.CameraConfig;
import renmelio.core.video.view.LocalVideoView;
import renmelio.core.video.view.MultyVideoView;
import renmelio.sdk.impl.confset.TBUIConfSetMainModuleKitImpl;
import renmelio.sdk.interfacekit.ITBUIVideoModuleKit;
import renmelio.sdk.interfacekit.TBUIConfMacro;
import renmelio.sdk.listener.ITBUIVideoModuleListener;

/**
 * 视频模块：本地摄像头采集送入会议引擎，远端视频按用户和通道绑定到 MultyVideoView 播放
 */
public class TBUIVideoModuleKitImpl implements ITBUIVideoModuleKit, ITBVideoModuleListener,
		LocalVideoView.IVideoPreviewSink, MultyVideoView.IMultyVideoPlayListener,
		TBUIConfSetMainModuleKitImpl.IConfSetCallback {

	/**
	 * The same id is used for enabling, stopping, capturing, stopping capture and updating encode
	 * parameters.
	 */
	private static final int LOCAL_VIDEO_ID = 0;		//!< 本地视频通道
	/**
	 * Also handed to every MultyVideoView at creation and used by pauseVideo and resumeVideo.
	 */
	private static final int REMOTE_DATA_TYPE = 1;		//!< 远端视频数据类型
	/**
	 * Tip codes sent to TBUIVideoDelegate_ShowTip after a camera open attempt.
	 */
	private static final int TIP_OPEN_LOCAL_VIDEO_SUCCESS = 3;
	private static final int TIP_OPEN_LOCAL_VIDEO_FAILED = 5;
	// setVideoCaptureConfig 的分辨率等级
	private static final int[][] CAPTURE_SIZES = {{176, 144}, {352, 288}, {640, 480}, {1280, 720}};
	// 发送码率等级 低/中/高：每像素 1/16、1/8、1/4 bit
	private static final int[] BITRATE_SHIFTS = {4, 3, 2};

	private Context mContext = null;
	private TBConfMgr mTbConfMgr = null;
	private ITBUIVideoModuleListener mListener = null;

	private LocalVideoView mLocalVideoView = null;
	/**
	 * Starts true; isVideoInputDevice returns it unchanged, so true there means video input is
	 * closed.
	 */
	private boolean mbVideoClose = true;						//!< 视频输入是否关闭
	/**
	 * Resolution, facing and orientation flag kept here are used by every openCamera; switchCamera
	 * writes the new facing back.
	 */
	private CameraConfig mCameraConfig = new CameraConfig();	//!< 打开摄像头用的配置
	/**
	 * Used for capture, for encode updates and in the bitrate; setVideoCaptureConfig stores it
	 * without checks.
	 */
	private int mnFps = 15;
	/**
	 * Passed as the first argument of MediaConfigureVideoSource at each preview start; stored
	 * without range checks.
	 */
	private int mnSrcColorSpace = 0;
	/**
	 * Capture size from the last preview start; it is 0 until the first preview, so _bitrate
	 * returns 0 before then.
	 */
	private int mnCaptureWidth = 0;
	private int mnCaptureHeight = 0;
	private int mnSpinDegree = 0;
	/**
	 * Index into BITRATE_SHIFTS; the default 1 selects the middle level.
	 */
	private int mnBitrateLevel = 1;

	/**
	 * A view stays here until unbindVideoView, even when it is in no parent.
	 */
	private Map<String, MultyVideoView> mVideoViews = new HashMap<>();	//!< uid_channel -> 远端视频窗口
	/**
	 * Names from join events, used only as the label of views created afterwards; a view created
	 * before the join is labelled with null.
	 */
	private Map<Short, String> mUserNames = new HashMap<>();

	private Logger LOG = LoggerFactory.getLogger(TBUIVideoModuleKitImpl.class);

	public TBUIVideoModuleKitImpl(Context context, TBConfMgr confMgr) {
		mContext = context;
		mTbConfMgr = confMgr;
	}

	// ---------------------------------- ITBUIVideoModuleKit ----------------------------------
	@Override
	public void setTBUIVideoListener(ITBUIVideoModuleListener listener) {
		mListener = listener;
	}

	@Override
	public boolean isVideoInputDevice() {
		return mbVideoClose;
	}

	@Override
	public void videoInputDevice(boolean bClose) {
		// The flag is stored first, so a local view bound later follows it. Closing closes the
		// camera if a view exists and always stops the engine's local video; opening starts the
		// camera only if a view exists and its camera is not open yet, and always enables the
		// engine's local video.
		mbVideoClose = bClose;
		if (bClose) {
			if (mLocalVideoView != null)
				mLocalVideoView.closeCamera();
			mTbConfMgr.MediaStopVideo(LOCAL_VIDEO_ID);
		} else {
			if (mLocalVideoView != null && !mLocalVideoView.getCameraStatus())
				mLocalVideoView.openCamera(mCameraConfig);
			mTbConfMgr.MediaEnabledVideo(LOCAL_VIDEO_ID);
		}
	}

	@Override
	public void switchCamera() {
		// a closed camera is not opened by a switch
		if (mLocalVideoView != null && mLocalVideoView.getCameraStatus()) {
			// A result of -1 is not stored; any other value becomes the facing used by the next
			// openCamera.
			int facing = mLocalVideoView.switchCamera();
			if (facing != -1)
				mCameraConfig.facing = facing;
		}
	}

	@Override
	public int bindLocalVideoView(ViewGroup parent) {
		// A null parent is rejected before any view is made.
		if (parent == null)
			return TBUIConfMacro.ERETURNCODE_PARMS_INVALID;
		// One local view is reused across binds, and its sink is set only when it is created.
		if (mLocalVideoView == null) {
			mLocalVideoView = new LocalVideoView(mContext);
			mLocalVideoView.setLocalvideoPreviewSink(this);
		}
		// The view is moved out of its old parent if it has one.
		_addToParent(mLocalVideoView, parent);
		mLocalVideoView.setIsBind(true);
		// The camera opens only when video input is on and the camera is not already open, so
		// binding to another parent does not reopen it.
		if (!mbVideoClose && !mLocalVideoView.getCameraStatus())
			mLocalVideoView.openCamera(mCameraConfig);
		return TBUIConfMacro.ERETURNCODE_OK;
	}

	@Override
	public int unbindLocalVideoView() {
		if (mLocalVideoView == null)
			return TBUIConfMacro.ERETURNCODE_STATUS_ERROR;
		// The view is uninitialised before it is removed, and a new one is built on the next bind;
		// mbVideoClose is kept, so that bind reopens the camera if input is on.
		mLocalVideoView.unInit();
		_removeFromParent(mLocalVideoView);
		mLocalVideoView = null;
		return TBUIConfMacro.ERETURNCODE_OK;
	}

	@Override
	public int bindVideoView(short uid, int channelId, ViewGroup parent) {
		if (parent == null)
			return TBUIConfMacro.ERETURNCODE_PARMS_INVALID;
		// Binding the same uid and channel again reuses the existing view object and only moves it
		// to the new parent.
		MultyVideoView view = mVideoViews.get(_key(uid, channelId));
		if (view == null) {
			view = new MultyVideoView(mContext, REMOTE_DATA_TYPE);
			view.setUid(uid);
			view.setChannelId(channelId);
			view.setIsBind(true);
			view.setRemoteVideoNameOrLocaiton(mUserNames.get(uid));
			// The show-name setting is read once, when the view is created.
			view.setShowDisplayName(TBUIVideoModel.getInstance().getVideoUIModuleConfig().isShowDisplayName());
			// The view's play callbacks come back to the IMultyVideoPlayListener methods here,
			// which drive engine playback.
			view.setMultyVideoPlayListener(this);
			mVideoViews.put(_key(uid, channelId), view);
		}
		_addToParent(view, parent);
		return TBUIConfMacro.ERETURNCODE_OK;
	}

	@Override
	public int unbindVideoView(short uid, int channelId) {
		// The view is taken out of the map first, and an unknown key returns STATUS_ERROR; it is
		// then stopped, unbound and cleared before it leaves its parent.
		MultyVideoView view = mVideoViews.remove(_key(uid, channelId));
		if (view == null)
			return TBUIConfMacro.ERETURNCODE_STATUS_ERROR;
		view.stopPlay();
		view.setIsBind(false);
		view.clear();
		_removeFromParent(view);
		return TBUIConfMacro.ERETURNCODE_OK;
	}

	@Override
	public int playVideo(short uid, int channelId) {
		MultyVideoView view = mVideoViews.get(_key(uid, channelId));
		if (view == null)
			return TBUIConfMacro.ERETURNCODE_STATUS_ERROR;
		// Only the view is told here; the engine playback calls are made in the
		// IMultyVideoPlayListener methods below.
		view.startPlay();
		return TBUIConfMacro.ERETURNCODE_OK;
	}

	@Override
	public int stopVideo(short uid, int channelId) {
		MultyVideoView view = mVideoViews.get(_key(uid, channelId));
		if (view == null)
			return TBUIConfMacro.ERETURNCODE_STATUS_ERROR;
		view.stopPlay();
		return TBUIConfMacro.ERETURNCODE_OK;
	}

	@Override
	public int pauseVideo(short uid, int channelId) {
		// 停止播放（不再接收视频数据），窗口和渲染面保留
		MultyVideoView view = mVideoViews.get(_key(uid, channelId));
		// Only a playing view can be paused; the manual-stop mark lets resumeVideo tell a pause
		// apart from other states, and the engine's result is returned.
		if (view == null || !view.isPlaying())
			return TBUIConfMacro.ERETURNCODE_STATUS_ERROR;
		view.setManualStopVideo(true);
		return mTbConfMgr.MediaStopPlayVideo(uid, channelId, REMOTE_DATA_TYPE);
	}

	@Override
	public int resumeVideo(short uid, int channelId) {
		MultyVideoView view = mVideoViews.get(_key(uid, channelId));
		// Resuming needs a view that is still playing and was paused by pauseVideo; playback
		// restarts with a default VideoPlayConfigure and the engine's result is returned.
		if (view == null || !view.isManualStopVideo() || !view.isPlaying())
			return TBUIConfMacro.ERETURNCODE_STATUS_ERROR;
		view.setManualStopVideo(false);
		return mTbConfMgr.MediaStartPlayVideo(uid, channelId, REMOTE_DATA_TYPE, new VideoPlayConfigure());
	}

	@Override
	public void setScaleType(short uid, int channelId, int scaleType) {
		MultyVideoView view = mVideoViews.get(_key(uid, channelId));
		// An unknown uid and channel are ignored; the scale type is applied to the view only.
		if (view != null)
			view.setmScaleType(scaleType);
	}

	@Override
	public void setVideoModuleConfig(String json) {
		// values are the strings "true"/"false"; a missing key is left unchanged. supportMuiltVideos
		// needs nothing: every remote video has its own view in the parent the app gives.
		try {
			// Only bIsMonitorOriention is read; parseBoolean ignores case, so "TRUE" gives true
			// and any other text, such as "yes", gives false.
			JSONObject config = new JSONObject(json);
			if (config.has("bIsMonitorOriention")) {
				mCameraConfig.bisMonitorOriention = Boolean.parseBoolean(config.getString("bIsMonitorOriention"));
				// Kept in mCameraConfig for later opens and applied at once to a live local view.
				if (mLocalVideoView != null)
					mLocalVideoView.setMonitorOriention(mCameraConfig.bisMonitorOriention);
			}
		} catch (JSONException e) {
			// Malformed JSON is only logged, and no setting changes.
			LOG.error("setVideoModuleConfig, bad json: " + json);
		}
	}

	@Override
	public void setVideoCaptureConfig(int sizeLevel, int fps) {
		// An out-of-range level is ignored together with its fps; for example level 2 gives
		// 640x480.
		if (sizeLevel < 0 || sizeLevel >= CAPTURE_SIZES.length)
			return;
		mCameraConfig.width = CAPTURE_SIZES[sizeLevel][0];
		mCameraConfig.height = CAPTURE_SIZES[sizeLevel][1];
		// The fps takes effect at the next capture start or encode update, including in the
		// bitrate.
		mnFps = fps;
		// A bound view gets the new resolution now; the other fields wait for the next openCamera.
		if (mLocalVideoView != null)
			mLocalVideoView.setCameraResolution(mCameraConfig.width, mCameraConfig.height);
	}

	@Override
	public void setVideoSrcConfig(int srcLevel) {
		mnSrcColorSpace = srcLevel;
	}

	// ---------------------------------- 会议事件（由会议模块转来） ----------------------------------
	public void OnMyVideoEnabled(byte byDevType, int nChannel) {
		// Reports the engine's self uid with the channel; the device type is not passed on.
		if (mListener != null)
			mListener.TBUIVideoDelegate_LocalCameraEnable(_selfUid(), nChannel);
	}

	public void OnMyVideoDisabled(byte byDevType, int nChannel) {
		if (mListener != null)
			mListener.TBUIVideoDelegate_LocalCameraDisable(_selfUid(), nChannel);
	}

	public void OnUserVideoEnabled(CTBUserEx user, byte byDevType, int nChannel) {
		if (mListener != null)
			mListener.TBUIVideoDelegate_UserVideoOpen(user, nChannel);
	}

	public void OnUserVideoDisabled(CTBUserEx user, byte byDevType, int nChannel) {
		if (mListener != null)
			mListener.TBUIVideoDelegate_UserVideoClose(user, nChannel);
	}

	public void OnUserJoined(CTBUserEx user) {
		// The name is stored before the listener call, so the app can bind a labelled view from
		// inside that call.
		mUserNames.put(user.uid, user.name);
		if (mListener != null)
			mListener.TBUIVideoDelegate_OnUserJoined(user.uid, user.name);
	}

	public void OnUserLeft(CTBUserEx user) {
		// 离会用户的视频窗口全部停止并解除绑定
		for (MultyVideoView view : mVideoViews.values().toArray(new MultyVideoView[0])) {
			if (view.getUid() == user.uid)
				unbindVideoView(user.uid, view.getChannelId());
		}
		// Forgotten so that a later view for this uid is not given a stale name.
		mUserNames.remove(user.uid);
		if (mListener != null)
			mListener.TBUIVideoDelegate_OnUserLeft(user.uid);
	}

	// ---------------------------------- ITBVideoModuleListener ----------------------------------
	@Override
	public boolean TbConfSink_OnMyVideoReqRejectByHost(byte byDevType, int nChannel, int nMax) {
		return false;
	}

	@Override
	public void OnUserVideoNameChanged(CTBUserEx user, int nChannelId) {
		if (mListener != null)
			mListener.TBUIVideoDelegate_UserVideoNameChanged(user, nChannelId);
	}

	@Override
	public boolean TbConfMobileMediaEv_OnRecvSubVideoResult(short uid, int nChannelId, byte byDevType, int nResult) {
		return false;
	}

	@Override
	public boolean TbConfMobileMediaEv_OnVideoSend(short uid, int nChannelId, boolean bVideoSend) {
		return false;
	}

	@Override
	public boolean TbConfMobileMediaEv_OnHostVideoPollStatus(boolean online) {
		return false;
	}

	@Override
	public boolean TbConfMobileMediaEv_OnCheckDownBitrateChange(int nAudioReceive, String audioMaxData, int nChannelId) {
		return false;
	}

	@Override
	public boolean TbConfMobileMediaEv_OnCheckUpBitrateChange(int nAudioReceive, int nAudioDataSize, int nCurrentVideoBitrate) {
		return false;
	}

	// ---------------------------------- 本地预览 -> 编码 ----------------------------------
	@Override
	public void IVideoPreviewSink_OnCameraPreview(int nWidth, int nHeight, int nSpinDegree) {
		// Saved so later encode updates and the bitrate use the current capture size and rotation.
		mnCaptureWidth = nWidth;
		mnCaptureHeight = nHeight;
		mnSpinDegree = nSpinDegree;
		// Asks the view for frames at the preview size; they return through
		// IVideoPreviewSink_OnCameraPreviewFrame.
		mLocalVideoView.startCapturePreviewFrameData(nWidth, nHeight);
		// Camera1 预览帧为 NV21
		mTbConfMgr.MediaConfigureVideoSource(mnSrcColorSpace, nWidth, nHeight, 0);
		// The bitrate comes from this size and the stored fps: 640x480 at 15 fps on level 1 gives
		// 640*480*15 = 4608000, shifted right by 3 = 576000.
		mTbConfMgr.MediaCaptureVideo(LOCAL_VIDEO_ID, nWidth, nHeight, mnFps, _bitrate(), 1, 0, true, nSpinDegree);
	}

	@Override
	public void IVideoPreviewSink_OnCameraStopPreview() {
		// Only engine capture stops; the local video stays enabled until videoInputDevice(true).
		mTbConfMgr.MediaStopCaptrueVideo(LOCAL_VIDEO_ID);
	}

	@Override
	public void IVideoPreviewSink_OnCameraOpenEnabled(boolean bEnabled) {
		// The open result becomes one of two tip codes; nothing else changes here.
		if (mListener != null)
			mListener.TBUIVideoDelegate_ShowTip(bEnabled ? TIP_OPEN_LOCAL_VIDEO_SUCCESS : TIP_OPEN_LOCAL_VIDEO_FAILED);
	}

	@Override
	public void IVideoPreviewSink_OnCameraPreviewFrame(byte[] buffer) {
		// The whole buffer is sent, with its length as the data size.
		mTbConfMgr.MediaInputCaptureVideoData(buffer, buffer.length);
	}

	@Override
	public void IVideoPreviewSink_OnUpdateSpinDegree(int nSpinDegree) {
		// A rotation change updates the encoder in place instead of restarting capture.
		mnSpinDegree = nSpinDegree;
		_updateEncodeParam();
	}

	// 会议设置里选的发送码率，下次采集也用它
	@Override
	public void IConfSetCallback_adjustVideoBitrate(int type) {
		// type indexes BITRATE_SHIFTS, so it must be 0, 1 or 2 or _bitrate throws; the level is
		// also used at the next capture start.
		mnBitrateLevel = type;
		_updateEncodeParam();
	}

	// ---------------------------------- 远端窗口 -> 播放 ----------------------------------
	@Override
	public void IMultyVideoPlayListener_OnMediaStartPlayVideo(Surface surface, int dataType, short uid, int channel, int scaleType) {
		// Playback is started before the render window is set, and both calls use the dataType the
		// view gives.
		mTbConfMgr.MediaStartPlayVideo(uid, channel, dataType, new VideoPlayConfigure());
		mTbConfMgr.MediaUpdateRenderWindow(surface, uid, channel, dataType, scaleType);
	}

	@Override
	public void IMultyVideoPlayListener_OnMediaStopPlayVideo(int dataType, short uid, int channel, int scaleType) {
		// scaleType is not used when stopping.
		mTbConfMgr.MediaStopPlayVideo(uid, channel, dataType);
	}

	@Override
	public void IMultyVideoPlayListener_OnMediaUpdateRenderWindow(Surface surface, int dataType, short uid, int channel, int scaleType) {
		// Points engine rendering for this uid and channel at the given Surface and scale type.
		mTbConfMgr.MediaUpdateRenderWindow(surface, uid, channel, dataType, scaleType);
	}

	private short _selfUid() {
		// Read from the engine on every call.
		return mTbConfMgr.ConfGetSelfUserInfo().uid;
	}

	private void _updateEncodeParam() {
		// Reuses the last capture size, fps and rotation, so only the bitrate level or the
		// rotation differs between calls.
		mTbConfMgr.MediaUpdateEncodeParam(LOCAL_VIDEO_ID, mnCaptureWidth, mnCaptureHeight, mnFps, _bitrate(), 1, 0, mnSpinDegree);
	}

	private int _bitrate() {
		// The multiplications bind tighter than the shift, so the product is shifted: 1280x720 at
		// 15 fps on level 2 gives 13824000 >> 2 = 3456000; before any preview the size is 0 and so
		// is the result.
		return mnCaptureWidth * mnCaptureHeight * mnFps >> BITRATE_SHIFTS[mnBitrateLevel];
	}

	private static String _key(short uid, int channelId) {
		// For example uid 12 on channel 3 gives "12_3".
		return uid + "_" + channelId;
	}

	private static void _addToParent(View child, ViewGroup parent) {
		// A view already in this parent is left alone, so binding to the same parent does not add
		// it again.
		if (child.getParent() != parent) {
			_removeFromParent(child);
			// An Android view can have only one parent and addView throws if it already has one,
			// so the view is detached first.
			parent.addView(child);
		}
	}

	private static void _removeFromParent(View child) {
		ViewGroup parentOld = (ViewGroup) child.getParent();
		// A view without a parent needs nothing.
		if (parentOld != null)
			parentOld.removeView(child);
	}
}
