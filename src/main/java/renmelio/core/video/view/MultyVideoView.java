/*
 * Hosts one remote video tile: a FrameLayout that inflates a container and a name/location label,
 * adds a SurfaceView when asked, and tells listeners when rendering on that surface should start,
 * stop or change. Playback starts only when three conditions hold together: startPlay has enabled
 * the view, the surface callback has reported creation, and a nonzero uid has been set. The uid
 * must come first, because setUid starts nothing, but either startPlay or surfaceCreated may
 * complete the set. Stopping runs through _stopPlay from stopPlay or surfaceDestroyed, each state
 * change also sets the label visibility through _updateView, and a gesture detector forwards
 * double taps only while playing.
 */
package renmelio.core.video.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import tb.tbconfsdk.R;

public class MultyVideoView extends FrameLayout implements android.view.SurfaceHolder.Callback {
	// 视频播放监听
	private IMultyVideoPlayListener mMultyVideoPlayListener = null;
	// surface状态监听
	private IMultyVideoSurfaceViewListener mmultyVideoSurfaceViewListener = null;
	// 视频双击监听
	private IVideoViewTouchListener mVideoTouchListener = null;
	// 手动取消订阅监听
	private IMultyVideoManualStopVideoListener mMultyVideoSubcribeListener = null;
	// 是否一直显示NameOrLocation
	private boolean mbShowDisplayName = true;
	// 渲染控件是否可用
	private boolean mbIsEnabled = false;
	// 渲染控件是否在工作
	private boolean mbIsPlay = false;
	// 渲染控件是否初始化完毕
	private boolean mbCreated = false;
	// 视频是否被手动取消订阅
	private boolean mbManualStopVideo = false;
	// 上下文对象
	private Context mContext = null;
	// 外层容器控件对象
	private FrameLayout mflRemoteVideoContainer = null;
	// 显示视频控件对象
	private SurfaceView msurfaceView = null;
	// 显示视频控件对象句柄
	private SurfaceHolder mSurfaceHolder = null;
	// 姓名或位置控件
	private TextView mTvNameOrLocation = null;
	// 渲染控件是否绑定用户
	private boolean mbIsBind = false;
	// 绑定用户UId
	private short mnUid = 0;
	// 绑定通道Id
	private int mnChannelID = 0;
	// 视频数据类型
	private int mnDataType = 0;
	// 手势监听 双击,点击
	private GestureDetector mVideoGesture = null;
	// 未绑定用户状态，不显示名字位置
	private final int UPDATE_VIEW_UNBINED = 0;
	// 绑定用户未播放状态，不显示名字位置
	private final int UPDATE_VIEW_BINED_STOP_PLAY = 1;
	// 绑定用户播放状态，显示名字位置
	private final int UPDATE_VIEW_BINED_START_PLAY = 2;
	// 当前界面状态
	private int mnState = UPDATE_VIEW_UNBINED;
	// 视频显示方式
	private int mScaleType = 2;

	/**
	 * The dataType given here is passed unchanged to every listener callback until setDataType
	 * replaces it; the label starts hidden because no user is bound yet.
	 */
	public MultyVideoView(Context context, int dateType) {
		super(context);
		mContext = context;
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.tb_video_multi_video_layout, this);
		mflRemoteVideoContainer = (FrameLayout) findViewById(R.id.remote_video_container);
		mTvNameOrLocation = (TextView) findViewById(R.id.tv_name_or_location);
		_updateView(UPDATE_VIEW_UNBINED);
		mnDataType = dateType;

		// onDown returns true so the detector keeps getting the rest of the event stream and can
		// recognise a second tap; a double tap is reported with the bound uid and channel only
		// while playing, and returns false otherwise.
		mVideoGesture = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					public boolean onDown(MotionEvent e) {
						return true;
					}

					public boolean onDoubleTap(MotionEvent e) {
						if (!mbIsPlay) {
							return false;
						}

						if (null != mVideoTouchListener) {
							mVideoTouchListener
									.IVideoViewTouchListener_OnDoubleTap(
											mnUid, mnChannelID,
											MultyVideoView.this);
						}
						return true;
					}

					// Single taps are not consumed.
					public boolean onSingleTapConfirmed(MotionEvent e) {
						return false;

					}

				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed only when a touch listener is set; with none set the event is left
		// unhandled here and goes back to the parent.
		return mVideoTouchListener != null && mVideoGesture.onTouchEvent(event);
	}

	/**
	 * Drops all four listener references but keeps the play and surface flags, so later surface
	 * callbacks still update state while notifying nobody.
	 */
	public void clear() {
		mMultyVideoPlayListener = null;
		mmultyVideoSurfaceViewListener = null;
		mVideoTouchListener = null;
		mMultyVideoSubcribeListener = null;
	}

	public boolean isSurfaceCreate() {
		return mbCreated;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag is set before _startPlay because that call requires it; if startPlay already
		// enabled the view and a uid is set, playback begins here.
		mbCreated = true;
		mSurfaceHolder = holder;
		_startPlay();
		// The creation notice goes out only while the view is enabled by startPlay.
		if (mbIsEnabled && mmultyVideoSurfaceViewListener != null) {
			mmultyVideoSurfaceViewListener.MultyVideoSurfaceView_OnSurfaceViewCreated(mSurfaceHolder.getSurface(),mnDataType,mnUid,mnChannelID);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Size or format changes keep the newest holder and, while enabled, ask the player to
		// refresh its render window with the current scale type.
		mSurfaceHolder = holder;
		if (mbIsEnabled && mMultyVideoPlayListener != null) {
			mMultyVideoPlayListener.IMultyVideoPlayListener_OnMediaUpdateRenderWindow(mSurfaceHolder.getSurface(), mnDataType, mnUid, mnChannelID, mScaleType);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// _stopPlay runs while mbCreated is still true, because it only sends the stop notice when
		// the surface exists; clearing the flag first would skip the notice and leave mbIsPlay
		// set.
		_stopPlay();
		mbCreated = false;
		mSurfaceHolder = holder;
		if (mmultyVideoSurfaceViewListener != null) {
			mmultyVideoSurfaceViewListener
					.MultyVideoSurfaceView_OnSurfaceViewDestroyed(mnDataType,
							mnUid, mnChannelID);
		}
	}

	/**
	 * Creates the SurfaceView once and adds it to the container; its surface arrives later through
	 * surfaceCreated, so the direct _startPlay call here only succeeds when the surface already
	 * exists, for example calling startPlay again after setUid on a view that is already shown.
	 */
	public void startPlay() {
		if (msurfaceView == null) {
			msurfaceView = new SurfaceView(mContext);
			msurfaceView.getHolder().addCallback(this);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT);
			mflRemoteVideoContainer.addView(msurfaceView, layoutParams);
		}
		mbIsEnabled =true;
		_startPlay();
	}

	/**
	 * Stops playback before removing the SurfaceView, so a later surfaceDestroyed finds mbIsPlay
	 * false and sends no second stop notice.
	 */
	public void stopPlay() {
		_stopPlay();
		if (msurfaceView != null) {
			mflRemoteVideoContainer.removeAllViews();
			msurfaceView = null;
		}
		mbIsEnabled = false;
	}

	/**
	 * Guards in order: a usable surface, a bound uid (0 means none), then enabled, created and not
	 * already playing; the last check keeps a repeated call from sending a duplicate start.
	 */
	private void _startPlay() {
		if (mSurfaceHolder == null || mSurfaceHolder.getSurface() == null) {
			return;
		}
		if (mnUid == 0) {
			return;
		}
		if (mbIsEnabled && mbCreated && !mbIsPlay) {
			if (mMultyVideoPlayListener != null) {
				mMultyVideoPlayListener.IMultyVideoPlayListener_OnMediaStartPlayVideo(mSurfaceHolder.getSurface(), mnDataType, mnUid, mnChannelID, mScaleType);
			}
			mbIsPlay = true;
			_updateView(UPDATE_VIEW_BINED_START_PLAY);
		}
	}

	/**
	 * With uid 0 or nothing playing this does nothing, so repeated calls send only one stop
	 * notice; afterwards the label is hidden again.
	 */
	private void _stopPlay() {
		if (mnUid == 0) {
			return;
		}
		if (mbCreated && mbIsPlay) {
			if (mMultyVideoPlayListener != null) {
				mMultyVideoPlayListener.IMultyVideoPlayListener_OnMediaStopPlayVideo(mnDataType, mnUid, mnChannelID, mScaleType);
			}
			mbIsPlay = false;
			_updateView(UPDATE_VIEW_BINED_STOP_PLAY);
		}
	}

	public short getUid() {
		return mnUid;
	}

	/**
	 * Changing the uid neither starts nor stops playback; startPlay or the next surfaceCreated
	 * acts on it.
	 */
	public void setUid(short uid) {
		mnUid = uid;
	}

	public void setChannelId(int ChannelID) {
		mnChannelID = ChannelID;
	}

	public int getChannelId() {
		return mnChannelID;
	}

	public void setDataType(int dateType) {
		mnDataType = dateType;
	}

	/**
	 * Binding only changes the label state; a bound view keeps the label hidden until playback
	 * starts.
	 */
	public void setIsBind(boolean bBind) {
		mbIsBind = bBind;
		if (mbIsBind) {
			_updateView(UPDATE_VIEW_BINED_STOP_PLAY);
		} else {
			_updateView(UPDATE_VIEW_UNBINED);
		}
	}

	public boolean isBind() {
		return mbIsBind;
	}

	public void setMultyVideoPlayListener(
			IMultyVideoPlayListener multyVideoPlayListener) {
		mMultyVideoPlayListener = multyVideoPlayListener;
	}

	public void setMultyVideoSurfaceViewListener(
			IMultyVideoSurfaceViewListener multyVideoSurfaceViewListener) {
		mmultyVideoSurfaceViewListener = multyVideoSurfaceViewListener;
	}

	public void setVideoViewTouchListener(IVideoViewTouchListener listener) {
		mVideoTouchListener = listener;
	}

	public void setMultyVideoSubcribeListener(
			IMultyVideoManualStopVideoListener multyVideoSubcribeListener) {
		mMultyVideoSubcribeListener = multyVideoSubcribeListener;
	}

	public void setRemoteVideoNameOrLocaiton(CharSequence remoteVideoNameOrLocaiton) {
		mTvNameOrLocation.setText(remoteVideoNameOrLocaiton);
	}

	public boolean isManualStopVideo() {
		return mbManualStopVideo;
	}

	public void setManualStopVideo(boolean manualStopVideo) {
		mbManualStopVideo = manualStopVideo;
	}
	
	public boolean isPlaying() {
		return mbIsPlay;
	}
	
	/**
	 * Re-applies the current state so the change shows at once, yet only the playing state can
	 * make the label visible.
	 */
	public void setShowDisplayName(boolean bShowDisplayName) {
		mbShowDisplayName = bShowDisplayName;
		_updateView(mnState);
	}
	
	/**
	 * While playing on a created surface the new scale type is pushed at once; otherwise it is
	 * only stored and used at the next start or surface change.
	 */
	public void setmScaleType(int scaleType){
		this.mScaleType =scaleType;
		if(mbIsPlay && mbCreated && mMultyVideoPlayListener != null){
			mMultyVideoPlayListener.IMultyVideoPlayListener_OnMediaUpdateRenderWindow(mSurfaceHolder.getSurface(), mnDataType, mnUid, mnChannelID, mScaleType);
		}
	}

	/**
	 * Records the state for setShowDisplayName and sets label visibility: visible only when
	 * playing with display names on, e.g. state 2 with mbShowDisplayName false still gives GONE.
	 */
	private void _updateView(int state) {
		mnState = state;
		switch (state) {
		case UPDATE_VIEW_UNBINED:
			mTvNameOrLocation.setVisibility(GONE);
			break;
		case UPDATE_VIEW_BINED_START_PLAY:
			if (mbShowDisplayName) {
				mTvNameOrLocation.setVisibility(VISIBLE);
			} else {
				mTvNameOrLocation.setVisibility(GONE);
			}
			break;
		case UPDATE_VIEW_BINED_STOP_PLAY:
			mTvNameOrLocation.setVisibility(GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Each callback carries the data type, uid and channel currently set on the view.
	 */
	public interface IMultyVideoPlayListener {
		public void IMultyVideoPlayListener_OnMediaStartPlayVideo(Surface surface, int dataType, short uid, int channel, int scaleType);

		public void IMultyVideoPlayListener_OnMediaStopPlayVideo(int dataType, short uid, int channel, int scaleType);

		public void IMultyVideoPlayListener_OnMediaUpdateRenderWindow(Surface surface, int dataType, short uid, int channel, int scaleType);
	}

	public interface IMultyVideoSurfaceViewListener {
		public void MultyVideoSurfaceView_OnSurfaceViewCreated(Surface surface, int dataType, short uid, int channel);

		public void MultyVideoSurfaceView_OnSurfaceViewDestroyed(int dataType, short uid, int channel);
	}

	public interface IMultyVideoManualStopVideoListener {
		public boolean IMultyVideoManualStopVideoListener_OnManualStopVideo(short uid, int channel);

		public boolean IMultyVideoManualStopVideoListener_OnCancelManualStopVideo(short uId, int channelID, byte dateType);
	}
	

}
