/*
 * Hosts a camera preview view as its only child and passes the preview's lifecycle events (preview
 * size, stop, open-enabled, spin degree, raw frames) on to an optional IVideoPreviewSink. Camera
 * settings are changed by editing the object from getCameraConfig, setting its flag, and passing
 * it back to updateCamera. onMeasure and _changgeSurfaceViewSize work out msizeLocalVideo from the
 * container size and the preview size, swapping the preview sides for 90/270 orientations, and
 * onLayout centres the preview at that size. Raw frames arrive only between
 * startCapturePreviewFrameData and stopCapturePreviewFrameData. switchCamera is throttled by a
 * delayed handler message.
 */
package renmelio.core.video.view;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tb.base.utils.TBVideoSize;

import renmelio.core.video.listener.ICameraPreviewListener;
import renmelio.core.video.struct.CameraConfig;

/**
 * 本地视频视图容器：承载摄像头预览并按预览比例居中显示
 */
public class LocalVideoView  extends FrameLayout implements ICameraPreviewListener, Camera.PreviewCallback {


    private IBaseCameraPreview 	mPreview; 					//!< 视频预览容器
    /**
     * Set by setIsBind and cleared by unInit; this class only stores it for isBind.
     */
    private boolean						mbIsBind = false;
    private IVideoPreviewSink       mvideoPreviewSink=null;     //!< 本地视频裸流回调接口
    /**
     * Built without a Looper argument, so messages run on the looper of the thread that constructs
     * the view; its only job is clearing mbVideoChanged.
     */
    private Handler                     mhandlerLocalVideo = new Handler(new LocalVideoHandlerCallback());  //!< 本地视频状态调整回调
    /**
     * True from a switchCamera call until the delayed message 1 is handled; while true, further
     * switches are rejected.
     */
    private boolean                     mbVideoChanged = false;     //!< 本地视频改动标志
	/**
	 * Kept across start calls and reused as long as the requested frame size gives the same byte
	 * count.
	 */
	private byte[] 						mbyteCaptureCallbackBuffer = null;	//!< 捕捉视频回调BUFFER
	
    /**
     * Public so the parent container can size its small window from it; null until the first
     * measure, and onMeasure always leaves it non-null (1x1 at worst).
     */
    public TBVideoSize.Size 				msizeLocalVideo = null; //!< 本地视频的尺寸
    
    private Logger LOG= LoggerFactory.getLogger(LocalVideoView.class);

	public LocalVideoView(Context context) {
		super(context);
		_initView(context);
	}


    /**
     * Called only after startCapturePreviewFrameData has registered this view with a buffer; null
     * or empty data, or a null camera, is ignored.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The frame buffer is handed back to the camera after the sink runs, so the sink must
        // finish with or copy the bytes synchronously; the camera then refills the same array for
        // the next frame.
        if (data!=null && data.length>0 && camera!=null) {
            if (mvideoPreviewSink != null) {
                mvideoPreviewSink.IVideoPreviewSink_OnCameraPreviewFrame(data);
            }
            camera.addCallbackBuffer(data);
        }
    }

    /**
     * The sink is told the new preview size before the child's layout params are recomputed from
     * the current camera config.
     */
    @Override
    public void OnCameraPreview(final int width, final int height,int nSpinDegree) {

        if (mvideoPreviewSink != null) {
            mvideoPreviewSink.IVideoPreviewSink_OnCameraPreview(width, height,nSpinDegree);
        }
        _changgeSurfaceViewSize();
    }

    @Override
    public void OnStopCameraPreview() {
        // Frame callbacks are detached before the sink hears about the stop.
        stopCapturePreviewFrameData();
        if (mvideoPreviewSink != null)
        {
            mvideoPreviewSink.IVideoPreviewSink_OnCameraStopPreview();
        }
    }

    @Override
    public void OnCameraOpenEnabled(boolean bEnabled) {
        if (mvideoPreviewSink != null)
        {
            mvideoPreviewSink.IVideoPreviewSink_OnCameraOpenEnabled(bEnabled);
        }
    }

    @Override
    public void OnUpdateSpinDegree(int nSpinDegree) {
        if (mvideoPreviewSink != null)
        {
            mvideoPreviewSink.IVideoPreviewSink_OnUpdateSpinDegree(nSpinDegree);
        }
    }

    /**
     * Allocates 1.5 bytes per pixel, e.g. 640x480 gives 640*480*3/2 = 460800 bytes; a new array is
     * made only when there is none or the size differs.
     */
    public void startCapturePreviewFrameData(int width,int height){
        if (mbyteCaptureCallbackBuffer==null)
        {
            mbyteCaptureCallbackBuffer = new byte[width*height*3/2];
        }
        else if(mbyteCaptureCallbackBuffer.length != width * height * 3 / 2)
        {
            mbyteCaptureCallbackBuffer = new byte[width*height*3/2];
        }
        mPreview.setPreviewCallbackWithBuffer(this, mbyteCaptureCallbackBuffer);
    }

    /**
     * 停止捕获预览的视频采集数据回调
     */
    public void stopCapturePreviewFrameData()
    {
        // Passing null for both callback and buffer unregisters this view from frame delivery.
        mPreview.setPreviewCallbackWithBuffer(null, null);
    }

    /**
     * 切换摄像头
     */
	public int switchCamera(){
        // Stays -1 when the switch is rejected or there is no preview; otherwise the new facing
        // value is returned.
        int facing = -1;
        if (mbVideoChanged){
            LOG.debug("switchCamera, video has changed");
            return -1;
        }

        mbVideoChanged = true;
		if(mPreview != null){
            // The camera is closed before its config is read and changed, and updateCamera then
            // applies the new facing.
            mPreview.closeCamera();
			CameraConfig config = mPreview.getCameraConfig();
            // Values 0 and 2 both become 1, 1 becomes 0, and any other value is left as is.
            switch (config.facing){
                case 0:
                case 2:
                    config.facing = 1;
                    break;
                case 1:
                    config.facing = 0;
                    break;
            }
            // Each config change sets its own flag value before updateCamera (1 for resolution, 8
            // for monitor orientation, 2 here).
            config.flag = 2;
            mPreview.updateCamera(config);
            facing = config.facing;
		}

        // 一秒后清除切换标志，期间不再响应切换
        mhandlerLocalVideo.sendEmptyMessageDelayed(1, 1000);
        return facing;
	}

    /**
     * 打开照相机
     */
	public int openCamera(CameraConfig localVideoConfig){
		return mPreview.openCamera(localVideoConfig);
	}

    /**
     * 设置摄像头分辨率
     * @param nWidth
     * @param nHeight
     * @return
     */
	public int setCameraResolution(int nWidth, int nHeight){
		// The config object is edited in place and handed back; the return value is whatever
		// updateCamera reports.
		CameraConfig ccameraConfig = mPreview.getCameraConfig();
		ccameraConfig.flag = 1;
		ccameraConfig.width = nWidth;
		ccameraConfig.height= nHeight;
        return mPreview.updateCamera(ccameraConfig);
	}

    /**
     * 关闭照相机
     */
	public void closeCamera(){
		mPreview.closeCamera();
	}


	public void setLocalvideoPreviewSink(IVideoPreviewSink previewSink){
        mvideoPreviewSink = previewSink;
	}


	public View getPreview() {
		return (View)mPreview;
	}

	public int setMonitorOriention(boolean bIsMonitorOriention){
		// Same edit-and-update pattern as setCameraResolution, with flag 8.
		CameraConfig cameraConfig = mPreview.getCameraConfig();
		cameraConfig.flag = 8;
		cameraConfig.bisMonitorOriention = bIsMonitorOriention;
        return mPreview.updateCamera(cameraConfig);
	}

    /**
     * 获取当前摄像头配置信息
     * @return
     */
    public CameraConfig getCameraConfig(){
        return mPreview.getCameraConfig();
    }

    /**
     * 获取当前摄像头工作状态：打开/关闭
     * @return
     */
    public boolean getCameraStatus(){
        return mPreview.getCameraStatus();
    }

    /**
     * 反初始化：释放回调缓冲、关闭摄像头并解除绑定
     *
     */
	public void unInit() {
		// Dropping the buffer makes the next startCapturePreviewFrameData allocate a new one.
		mbyteCaptureCallbackBuffer = null;
		mPreview.closeCamera();
		mbIsBind = false;
	}
	
	/**
     *	设置是否已绑定
     *
     */
	public void setIsBind(boolean bBind) {
		mbIsBind = bBind;
	}
	
	public boolean isBind() {
		return mbIsBind;
	}
	
	/**
	 * The preview child is sized from this view's spec sizes and the camera config, not from its
	 * own layout params.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int nchildViewWidthSize = MeasureSpec.getSize(widthMeasureSpec);
		int	nchildViewHeightSize	= MeasureSpec.getSize(heightMeasureSpec);
		
		if (mPreview != null) {
			CameraConfig ccameraConfig = mPreview.getCameraConfig();
			int nPreviewWidth = ccameraConfig.width;
			int nPreviewHeight= ccameraConfig.height;
			
            // 根据预览方向，重新计算VIEW的大小
            if (mPreview.getPreviewOrientation() == 0
                    || mPreview.getPreviewOrientation() == 180) {
                msizeLocalVideo = TBVideoSize.calculateSizeOfLocalVideo(
                        nchildViewWidthSize, nchildViewHeightSize,
                        nPreviewWidth, nPreviewHeight);
            } else if (mPreview.getPreviewOrientation() == 90
                    || mPreview.getPreviewOrientation() == 270) {
                msizeLocalVideo = TBVideoSize.calculateSizeOfLocalVideo(
                        nchildViewWidthSize, nchildViewHeightSize,
                        nPreviewHeight, nPreviewWidth);
            }
        }
	
		// A 1-pixel container side, or an orientation outside 0/90/180/270, falls back to 1x1 so
		// onLayout always has a size to use.
		if ( nchildViewWidthSize == 1 
				||nchildViewHeightSize == 1 
				|| msizeLocalVideo == null) {
			msizeLocalVideo = new TBVideoSize.Size(1, 1);
		}
		((View)mPreview).measure(
				msizeLocalVideo.width+MeasureSpec.EXACTLY, 
				msizeLocalVideo.height+MeasureSpec.EXACTLY);
	}

	/**
	 * Centres the preview: e.g. a container 1080 wide with a video 810 wide gives left
	 * (1080-810)/2 = 135 and right (1080+810)/2 = 945.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		int nmyViewWidth = r-l;
		int nmyViewHeight = b-t;
		
		int nCenterX = (nmyViewWidth-msizeLocalVideo.width)/2;
		int nCenterY = (nmyViewHeight-msizeLocalVideo.height)/2;
		
		((View)mPreview).layout(
				nCenterX,
				nCenterY, 
				(nmyViewWidth+msizeLocalVideo.width)/2,
				(nmyViewHeight+msizeLocalVideo.height)/2);
	}
	
	/**
	 * Uses getWidth/getHeight, which are 0 before the first layout; the new size is applied
	 * through layout params, and only if a size was computed.
	 */
	private void _changgeSurfaceViewSize(){
		int width = getWidth();
		int height = getHeight();
		
		if (mPreview != null) {
			CameraConfig ccameraConfig = mPreview.getCameraConfig();
			int previewWidth = ccameraConfig.width;
			int previewHeight= ccameraConfig.height;
			
            // 根据预览方向，重新计算VIEW的大小
            if (mPreview.getPreviewOrientation() == 0
                    || mPreview.getPreviewOrientation() == 180) {
                msizeLocalVideo = TBVideoSize.calculateSizeOfLocalVideo(width,
                        height, previewWidth, previewHeight);
            } else if (mPreview.getPreviewOrientation() == 90
                    || mPreview.getPreviewOrientation() == 270) {
                msizeLocalVideo = TBVideoSize.calculateSizeOfLocalVideo(width,
                        height, previewHeight, previewWidth);
            }

            if (msizeLocalVideo != null) {
                ViewGroup.LayoutParams layoutParams = ((View)mPreview).getLayoutParams();
                layoutParams.width = msizeLocalVideo.width;
                layoutParams.height = msizeLocalVideo.height;
				((View)mPreview).setLayoutParams(layoutParams);
				LOG.debug("_changeSurfaceViewSize: "
						+ " PreviewSize: "+previewWidth+","+previewHeight
						+"; SurfaceViewSize:"+width+","+height
						+ ";New PreviewSize:"+msizeLocalVideo.width
						+ ", "
						+ msizeLocalVideo.height);
			}
		}
		
	}
	
	/**
	 * The preview is the first child and calls back into this view, so its events reach the sink
	 * through the overrides above.
	 */
	private void _initView(Context context) {
		mPreview = new CameraPreviewTextureView(context);
		
		addView((View)mPreview);
		mPreview.setCallBack(this);
	}

    private class LocalVideoHandlerCallback implements Handler.Callback{
        @Override
        public boolean handleMessage(Message msg) {
            boolean bresult = false;
            // Only message 1 is handled; anything else returns false so the Handler treats it as
            // unhandled.
            if(1 == msg.what){
                mbVideoChanged = false;
                bresult = true;
            }
            return bresult;
        }
    }

    /**
     * 本地视频状态调整回调接口定义
     */
    public interface IVideoPreviewSink{
        void IVideoPreviewSink_OnCameraPreview(int nWidth, int nHeight, int nSpinDegree);
        void IVideoPreviewSink_OnCameraStopPreview();
        void IVideoPreviewSink_OnCameraOpenEnabled(boolean bEnabled);
        void IVideoPreviewSink_OnCameraPreviewFrame(byte[] buffer);
        void IVideoPreviewSink_OnUpdateSpinDegree(int nSpinDegree);
    }

}
