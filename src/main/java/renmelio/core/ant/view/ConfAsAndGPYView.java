/*
 * Shows a conference video or share stream on its own surface and lets a horizontal fling turn
 * pages through the conference manager. The current stream (uid, channel, data type) and a playing
 * flag are shared by the surface callbacks and the public start/stop methods. Playback only begins
 * once both a surface and a valid uid and channel exist, so a start requested before the surface
 * is created is stored and replayed by surfaceCreated. When the surface is destroyed, playback
 * stops.
 */
package renmelio.core.ant.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.struct.video.VideoPlayConfigure;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 共享及共享轮询数据显示控件
 * 
 */
public class ConfAsAndGPYView extends SurfaceView implements
		SurfaceHolder.Callback {
	private static final int FLING_MIN_DISTANCE = 100; // 手指移动的最小距离
	private static final int FLING_MIN_VELOCITY = 3500; // 移动的最小速度

	private VideoPlayConfigure mVideoPlayConfigure = null;
	/**
	 * The stored uid and channel use -1 to mean no stream is chosen; every media call is skipped
	 * while either is -1.
	 */
	private short mnUid = (short) -1;
	private int mnChannelID = -1;
	private int mnDataType = 0;
	/**
	 * A value of 0 means not playing; once started it holds the data type of the running stream.
	 */
	private int mnPlaying = 0;
	private SurfaceHolder mSurfaceHolder = null;
	private GestureDetector mGestureDetector = null;
	private TBConfMgr mConfMgr = null;
	private Logger LOG = LoggerFactory.getLogger(ConfAsAndGPYView.class);

	@SuppressWarnings("deprecation")
	public ConfAsAndGPYView(Context context, TBConfMgr mgr) {
		super(context);
		mConfMgr = mgr;
		mGestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					public boolean onDoubleTap(MotionEvent e) {
						return true;
					}

					// Only horizontal travel counts: for example, a start at x=500, an end at
					// x=350 and a speed of 4000 give a distance of 150 and a speed above 3500, so
					// the next page is requested.
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE // 如果手指从右往左滑动距离大于FLING_MIN_DISTANCE，翻到下一页
								&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
							int nRet = mConfMgr.AntPageNext(false);
							LOG.debug("pageNext," + "ret," + nRet);
						} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE // 如果手指从左往右滑动距离大于FLING_MIN_DISTANCE
								&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
							int nRet = mConfMgr.AntPagePrevious(false);
							LOG.debug("pagePrevious," + "ret," + nRet);
						}
						// Returning false means the fling is not reported as consumed; the page
						// change has already been requested by then.
						return false;
					}
				});
		getHolder().addCallback(this);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent ev) {
				mGestureDetector.onTouchEvent(ev);
				// Consuming every event keeps the rest of each touch sequence coming to this view,
				// so the detector sees the moves and ups it needs to spot flings.
				return true;
			}
		});
	}
	
	/**
	 * Resets every field to null, -1 or 0, and also drops the manager, detector and logger set in
	 * the constructor.
	 */
	public void unInit() {
		mVideoPlayConfigure = null;
		mnUid = (short) -1;
		mnChannelID = -1;
		mnDataType = 0;
		mnPlaying = 0;
		mSurfaceHolder = null;
		mGestureDetector = null;
		mConfMgr = null;
		LOG = null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LOG.debug("surfaceCreated");
		if (null == holder)
			return;

		mSurfaceHolder = holder;
		// Replays whatever stream was requested before the surface existed; with no stream chosen,
		// the checks in _startPlayVideo skip it.
		startPlayVideo(mnUid, mnChannelID, mnDataType, mVideoPlayConfigure);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (null == holder || -1 == mnUid || -1 == mnChannelID)
			return;

		// Rebinds the render window to the resized surface for the current stream.
		int ret = mConfMgr.MediaUpdateRenderWindow(holder.getSurface(), mnUid,
				mnChannelID, mnDataType, 1);
		LOG.debug("surfaceChanged,MediaUpdateRenderWindow, ret,"
				+ ret);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LOG.debug("surfaceDestroyed");
		// Playback stops before the holder is cleared, because stopPlayVideo needs the holder's
		// surface.
		stopPlayVideo(mnUid, mnChannelID, mnDataType);
		mSurfaceHolder = null;
	}

	/**
	 * Acts on the stored stream fields, not on its arguments, and does nothing unless something is
	 * playing on a live surface.
	 */
	public void stopPlayVideo(short uid, int nChannelId, int nDataType) {
		if (0 == mnPlaying || null == mSurfaceHolder
				|| (short) -1 == mnUid || -1 == mnChannelID) {
			return;
		}

		int ret = mConfMgr.MediaUpdateRenderWindow(
				mSurfaceHolder.getSurface(), mnUid, mnChannelID, mnDataType, 1);
		LOG.debug("stopPlayVideo,MediaUpdateRenderWindow, ret,"
				+ ret);

		ret = mConfMgr.MediaStopPlayVideo(mnUid, mnChannelID, mnDataType);
		LOG.debug("stopPlayVideo,MediaStopPlayVideo, ret," + ret);

		mnPlaying = 0;
	}

	public void startPlayVideo(short uid, int nChannelId, int nDataType,
			VideoPlayConfigure videoPlayConfigure) {
		// If that same stream is already playing, nothing happens; a different stream is stopped
		// first and then started.
		if (0 == mnPlaying) {
			_startPlayVideo(uid, nChannelId, nDataType, videoPlayConfigure);
		} else if (mnUid != uid || mnChannelID != nChannelId
			|| mnDataType != nDataType) {
			stopPlayVideo(mnUid, mnChannelID, mnDataType);
			_startPlayVideo(uid, nChannelId, nDataType, videoPlayConfigure);
		}
	}

	public int getDataType() {
		return mnDataType;
	}

	private void _startPlayVideo(short uid, int nChannelId, int nDataType,
			VideoPlayConfigure videoPlayConfigure) {
		mnUid = uid;
		mnChannelID = nChannelId;
		mnDataType = nDataType;
		mVideoPlayConfigure = videoPlayConfigure;

		// The new stream is stored even when this check fails, so that surfaceCreated can start it
		// later.
		if (0 == mnPlaying && null != mSurfaceHolder && (short) -1 != mnUid
				&& -1 != mnChannelID) {

			int ret = mConfMgr.MediaStartPlayVideo(mnUid, mnChannelID, mnDataType,
					mVideoPlayConfigure);
			LOG.debug("startPlayVideo,MediaStartPlayVideo, ret,"
					+ ret);

			ret = mConfMgr.MediaUpdateRenderWindow(mSurfaceHolder.getSurface(),
					mnUid, mnChannelID, mnDataType, 1);
			LOG.debug("startPlayVideo,MediaUpdateRenderWindow, ret,"
					+ ret);

			mnPlaying = mnDataType;
		}
	}
}
