/*
 * A camera preview view that owns one android.hardware.Camera, opens it by facing, picks a
 * supported preview size and shows the preview on its SurfaceTexture while telling an
 * ICameraPreviewListener about open, preview, stop and rotation events. Control runs openCamera →
 * _openCamera → _startCamera (parameters and size) → _startPreview, and the preview only starts
 * once the surface texture is available. onSurfaceTextureAvailable finishes a start that was
 * waiting for the surface, or reopens a camera that was closed when the surface went away. Display
 * rotation sets the on-screen preview orientation. A separate spin degree comes from the device
 * orientation sensor or the display rotation and is pushed to the listener only while the camera
 * is open.
 */
package renmelio.core.video.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renmelio.core.video.listener.ICameraPreviewListener;
import renmelio.core.video.module.UpdateCameraConfig;
import renmelio.core.video.struct.CameraConfig;

@TargetApi(14)
public class CameraPreviewTextureView extends TextureView implements
		IBaseCameraPreview, TextureView.SurfaceTextureListener {

	/**
	 * Non-null only between a successful Camera.open and _releaseCamera, or until a start failure
	 * drops it.
	 */
	private Camera mCamera;
	private ICameraPreviewListener mCallback;
	private OrientationEventListener mMyOrientationDetector = null;

	/**
	 * Set by _startPreview and cleared by _stopCameraPreview; it blocks a second start and a stop
	 * with no preview.
	 */
	private boolean mPreviewRunning = false;

	/**
	 * Starts as the front-facing constant, used as a camera index until _openCamera stores a real
	 * one; the orientation math and the reopen after surface restore read it.
	 */
	private int mCurrentId = Camera.CameraInfo.CAMERA_FACING_FRONT;
	/**
	 * -1 means no display orientation is applied; every stop and release resets it.
	 */
	private int mPreviewOrientation = -1;
	private int mDeviceOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
	/**
	 * -1 until first computed; _startPreview reports 0 in that case.
	 */
	private int mSpinDegree = -1;
	/**
	 * True only after _openCamera ends with a non-null camera.
	 */
	private boolean mbOpenCamera = false;
	private boolean mbSurfaceCreate = false;
	/**
	 * Records that the camera was open when the surface was destroyed, so the next
	 * onSurfaceTextureAvailable reopens it; closeCamera clears it.
	 */
	private boolean mbOpenCameraPre = false;
	/**
	 * Working config; _startCamera may overwrite its width and height with a fallback size.
	 */
	private CameraConfig mCameraConfig = new CameraConfig();
	/**
	 * Refilled on every getCameraConfig call, so a reference a caller keeps changes on the next
	 * call.
	 */
	private CameraConfig mCameraConfigOut = new CameraConfig();
	private Logger LOG = LoggerFactory
			.getLogger(CameraPreviewTextureView.class);
	private SurfaceTexture mSurfaceTexture;

	public CameraPreviewTextureView(Context context) {
		this(context, null);
	}

	public CameraPreviewTextureView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CameraPreviewTextureView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Replaced by the texture handed to the listener callbacks.
		mSurfaceTexture = getSurfaceTexture();
		setSurfaceTextureListener(this);
		// Created disabled; _initOrientationDetectorState turns it on or off when the surface
		// appears or the monitor flag changes.
		mMyOrientationDetector = new MyOrientationDetector(context,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	public class MyOrientationDetector extends OrientationEventListener {

		public MyOrientationDetector(Context context) {
			super(context);
		}

		public MyOrientationDetector(Context context, int rate) {
			super(context, rate);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			if (orientation == ORIENTATION_UNKNOWN)
				return;
			// snap to the nearest right angle; ignore angles between the snap zones
			int orien;
			if (orientation > 350 || orientation < 10) {
				orien = 0;
			} else if (orientation > 80 && orientation < 100) {
				orien = 90;
			} else if (orientation > 170 && orientation < 190) {
				orien = 180;
			} else if (orientation > 260 && orientation < 280) {
				orien = 270;
			} else {
				return;
			}
			// Only a change of the snapped value propagates; for example, readings of 85 and then
			// 95 both snap to 90 and cause one update.
			if (mDeviceOrientation != orien) {
				mDeviceOrientation = orien;
				_updateSpinDegreeByDeviceOrientation(mDeviceOrientation);
			}
		}
	}

	@Override
	public int openCamera(CameraConfig config) {
		// Returns 1 for a null config, 2 if already open, otherwise 0. A failed Camera.open still
		// returns 0 and is reported through OnCameraOpenEnabled(false).
		int ret = 1;
		if (null != config) {
			if (mbOpenCamera) {
				ret = 2;
			} else {
				// Copied first so that _startCamera reads the requested width and height.
				mCameraConfig.copyValue(config);
				// A facing that is neither front nor back leaves -1, and _openCamera then returns
				// without opening.
				int cameraId = -1;
				if (config.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					cameraId = FindFrontCamera();
					if (-1 == cameraId) {
						LOG.error("openCamera( CameraConfig config ): no CAMERA_FACING_FRONT, change to open back  ");
						cameraId = FindBackCamera();
					}
				} else if (config.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					cameraId = FindBackCamera();
					if (-1 == cameraId) {
						LOG.error("openCamera( CameraConfig config ): no CAMERA_FACING_BACK, change to open front  ");
						cameraId = FindFrontCamera();
					}
				}

				_openCamera(cameraId);
				ret = 0;
			}
		}
		return ret;
	}

	@Override
	public int closeCamera() {
		// Clearing this stops a later surface re-creation from reopening the camera.
		mbOpenCameraPre = false;
		_closeCamera();
		return 0;
	}

	@Override
	public int updateCamera(CameraConfig config) {
		int ret = 0;
		if (null == config) {
			ret = 1;
			return ret;
		}
		// Saved before the copy so the resolution check can compare old against new.
		int oldWidth = mCameraConfig.width;
		int oldHeight = mCameraConfig.height;
		mCameraConfig.copyValue(config);
		// A full reopen re-reads the facing and the size from the config just copied.
		if (UpdateCameraConfig.isUpdateCamera(config.flag)) {
			// Closes so that openCamera reopens the camera with the new config.
			_closeCamera();
			ret = openCamera(mCameraConfig);
			return ret;
		}

		// Only the first matching flag is handled. The result is 5 when the camera is closed, and
		// 3 when the resolution is unchanged, in which case nothing restarts.
		if (!mbOpenCamera)
			ret = 5;
		else if (UpdateCameraConfig.isUpdateResolution(config.flag)) {
			if (oldWidth == config.width && oldHeight == config.height) {
				ret = 3;
				return ret;
			}
			// The preview has to stop first, because _startCamera refuses to run while a preview
			// is running.
			_stopCameraPreview();
			LOG.debug("updateCamera ,UpdateResolution, _startCamera()");
			_startCamera();
		} else if (UpdateCameraConfig.isUpdateDegree(config.flag)) {
			_OnUpdateSpinDegree(config.spinDegree);
		} else if (UpdateCameraConfig.isUpdateMonitorOriention(config.flag)) {
			mCameraConfig.bisMonitorOriention = config.bisMonitorOriention;
			if (mCameraConfig.bisMonitorOriention) {
				_updateSpinDegreeByDeviceOrientation(mDeviceOrientation);
			} else {
				_updateSpinDegreeByDisplayRotation(_getDisplayRotation(getContext()));
			}
			// Without a surface the detector is left alone; onSurfaceTextureAvailable sets it from
			// the config later.
			if (mbSurfaceCreate) {
				_initOrientationDetectorState();
			}
		}
		return ret;
	}

	@Override
	public CameraConfig getCameraConfig() {
		mCameraConfigOut.copyValue(mCameraConfig);
		return mCameraConfigOut;
	}

	@Override
	public boolean getCameraStatus() {
		return mbOpenCamera;
	}

	@Override
	public int getPreviewOrientation() {
		return mPreviewOrientation;
	}

	@Override
	public void setCallBack(ICameraPreviewListener callback) {
		mCallback = callback;
	}

	@Override
	public int setPreviewCallbackWithBuffer(Camera.PreviewCallback cb,
			byte[] callbackBuffer) {
		int ret = 0;
		// Returns 4 when no camera is open; exceptions are only logged and the result stays 0.
		if (null == mCamera) {
			ret = 4;
		} else {
			try {
				mCamera.addCallbackBuffer(callbackBuffer);
				mCamera.setPreviewCallback(cb);
			} catch (Exception ex) {
				LOG.error("Error setPreviewCallbackWithBuffer: "
						+ ex.getMessage());
			}
		}
		return ret;
	}

	// Called once the surface texture is ready for use.
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		LOG.debug("onSurfaceTextureAvailable, int width, int height: " + width
				+ ", " + height);
		_initOrientationDetectorState();
		mbSurfaceCreate = true;
		mSurfaceTexture = surface;
		// If the camera opened before the surface existed, _startCamera skipped the preview
		// because mbSurfaceCreate was false, so the preview starts here.
		if (mbOpenCamera) {
			_setPreviewOrientation();
			_setDefaultSpinDegree();
			_startPreview();
		} else if (mbOpenCameraPre) {
			_openCamera(mCurrentId);
		}
		mbOpenCameraPre = false;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
		LOG.debug("onSurfaceTextureSizeChanged, int width, int height: "
				+ width + ", " + height);
		mSurfaceTexture = surface;
		mbSurfaceCreate = true;
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		LOG.debug("onSurfaceTextureDestroyed");
		// The detector stops first, and the camera is closed with its open state saved so that it
		// can reopen when a new surface arrives.
		_disableOrientationDetector();
		mSurfaceTexture = null;
		_closeCameraAndSaveState();
		mbSurfaceCreate = false;
		// Returning true lets the view release the SurfaceTexture after this callback.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	private void _closeCamera() {
		LOG.debug("close camera");
		_releaseCamera();
		mbOpenCamera = false;
		LOG.debug("close camera,leave");
	}

	private void _openCamera(int cameraId) {
		// These guards make repeated calls harmless and turn "no camera found" (-1) into a silent
		// no-op.
		if (mbOpenCamera)
			return;
		if (-1 == cameraId)
			return;
		mCurrentId = cameraId;
		try {
			mCamera = Camera.open(cameraId);
			LOG.debug("_openCamera," + mCamera + ",cameraId," + cameraId);
		} catch (RuntimeException e) {
			if (null != mCallback) {
				mCallback.OnCameraOpenEnabled(false);
			}
			mCamera = null;
			LOG.error("_openCamera,mCamera = null;");
			return;
		}
		LOG.debug("_openCamera,_startCamera()");
		_startCamera();
		// _startCamera can release the camera and null it on failure, so the open flag is set only
		// if the camera survived.
		if (mCamera != null)
			mbOpenCamera = true;
	}

	@TargetApi(9)
	private int FindFrontCamera() {
		int cameraCount = 0;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		cameraCount = Camera.getNumberOfCameras(); // get cameras number

		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo); // get camerainfo
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				// 1 is front cameral
				return camIdx;
			}
		}

		return -1; // does not find
	}

	@TargetApi(9)
	public int FindBackCamera() {
		int cameraCount = 0;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		cameraCount = Camera.getNumberOfCameras(); // get cameras number

		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo); // get camerainfo
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				// 0 is back cameral
				return camIdx;
			}
		}
		return -1; // does not find
	}

	private void _closeCameraAndSaveState() {
		if (mbOpenCamera) {
			// Only a camera that is actually open marks itself for reopening.
			mbOpenCameraPre = mbOpenCamera;
			_closeCamera();
		}
	}

	private void _releaseCamera() {
		LOG.debug("_releaseCamera");
		if (null != mCamera) {
			// The preview stops before release so the stop callback still fires.
			if (mPreviewRunning) {
				_stopCameraPreview();
			}
			mPreviewOrientation = -1;
			try {
				mCamera.release();
			} catch (Exception ex) {
				LOG.error("Error setPreviewCallbackWithBuffer: "
						+ ex.getMessage());
			}
			mCamera = null;
			LOG.debug("_releaseCamera,leave");
		}
	}

	/**
	 * Returns true only when a running preview was actually stopped; only then does the listener
	 * get OnStopCameraPreview.
	 */
	private boolean _stopCameraPreview() {
		boolean ret = false;
		if (!mPreviewRunning) {
			LOG.error("_stopCameraPreview, not preview camera");
		} else if (null == mCamera) {
			LOG.error("_stopCameraPreview, null==camera");
		} else {
			try {
				mCamera.stopPreview();
			} catch (Exception ex) {
				LOG.error("Error stopPreview: " + ex.getMessage());
			}
			if (null != mCallback)
				mCallback.OnStopCameraPreview();
			mPreviewRunning = false;
			mPreviewOrientation = -1;
			ret = true;
			LOG.debug("_stopCameraPreview,sucess");

		}
		return ret;
	}

	/**
	 * Reads the camera parameters, settles on a preview size, sets the display orientation and
	 * spin degree, then starts the preview if the surface is ready.
	 */
	private void _startCamera() {
		if (!mPreviewRunning) {
			LOG.debug("_startCamera");
			if (null == mCamera) {
				LOG.error("_startCamera null == mCamera");
				return;
			}
			Camera.Parameters p = null;
			try {
				p = mCamera.getParameters();
			} catch (RuntimeException exception) {
				// The camera is released and dropped here.
				mCamera.release();
				mCamera = null;
				if (null != mCallback) {
					mCallback.OnCameraOpenEnabled(false);
				}
				LOG.error("Camera.Parameters RuntimeException"
						+ exception.getLocalizedMessage());
				return;
			}
			if (null != p) {
				List<Camera.Size> sizeList = p.getSupportedPreviewSizes();
				boolean bFind = false;
				// fallback size picked up while scanning the supported sizes
				int defaultSupworWidth = 1920;
				int defaultSupworHeight = 1080;
				for (Camera.Size size : sizeList) {
					if (defaultSupworWidth > size.width
							|| defaultSupworHeight > size.height) {
						defaultSupworWidth = size.width;
						defaultSupworHeight = size.height;
					}
					if (size.width == mCameraConfig.width
							&& size.height == mCameraConfig.height) {
						bFind = true;
						break;
					}
					LOG.debug("camera size," + size.width + "," + size.height);
				}
				// requested size not supported, use the fallback size
				if (!bFind) {
					mCameraConfig.width = defaultSupworWidth;
					mCameraConfig.height = defaultSupworHeight;
				}
				p.setPreviewSize(mCameraConfig.width, mCameraConfig.height);
				// if the parameters are rejected, retry with 352x288
				try {
					mCamera.setParameters(p);
				} catch (RuntimeException e) {
					// The retry is not guarded, so a second rejection throws out of this method.
					mCameraConfig.width = 352;
					mCameraConfig.height = 288;
					p.setPreviewSize(mCameraConfig.width, mCameraConfig.height);
					mCamera.setParameters(p);
				}
				LOG.debug("_startCamera,mCameraConfig.width , mCameraConfig.height: "
						+ mCameraConfig.width + "," + mCameraConfig.height);
				// The orientation is set before the preview starts; _startPreview returns early if
				// the surface is not ready yet.
				_setPreviewOrientation();
				_setDefaultSpinDegree();
				_startPreview();
				if (null != mCallback)
					mCallback.OnCameraOpenEnabled(true);
				LOG.debug("_startCamera,leave");
			} else {
				LOG.error("_startCamera null == p");
			}
		} else {
			LOG.error("_startCamera, has preview camera, please stop camera preview");
		}

	}

	private void _startPreview() {
		if (null == mCamera) {
			LOG.error("_startPreview, mcamera == null");
			return;
		}
		if (!mbSurfaceCreate)
			return;
		if (mPreviewRunning)
			return;
		try {
			// If attaching the texture fails, the camera is released and marked closed, and the
			// listener is told the open failed.
			mCamera.setPreviewTexture(mSurfaceTexture);
		} catch (IOException ex) {
			Log.d("CameraPreview", "Error starting camera preview: "
					+ ex.getMessage());
			LOG.error("Error starting camera preview: " + ex.getMessage());
			mCamera.release();
			mCamera = null;
			mbOpenCamera = false;
			if (null != mCallback)
				mCallback.OnCameraOpenEnabled(false);
			return;
		}

		mCamera.startPreview();
		mPreviewRunning = true;
		// tell Camera Process to update preview orientation
		if (null != mCallback)
			mCallback.OnCameraPreview(mCameraConfig.width,
					mCameraConfig.height, (-1 != mSpinDegree) ? mSpinDegree : 0);
	}

	private void _setPreviewOrientation() {
		// Before API 14, setDisplayOrientation cannot be called while the preview is running, so
		// it is skipped.
		if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				&& mPreviewRunning) {
			return;
		}
		if (null == mCamera)
			return;
		int degrees = _getDisplayRotation(getContext());
		int result;
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(mCurrentId, info);
		LOG.debug("_setPreviewOrientation, _getDisplayRotation, CameraInfo.orientation: "
				+ degrees + "," + info.orientation);
		// Front camera with sensor 270 and display 90: (270+90)%360=0, then (360-0)%360=0. Back
		// camera with sensor 90 and display 0: (90-0+360)%360=90.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360; // compensate the mirror
		} else {
			result = (info.orientation - degrees + 360) % 360;
		}
		LOG.debug("_setPreviewOrientation, _getDisplayRotation, result: "
				+ result);
		mPreviewOrientation = result;
		LOG.debug("_setPreviewOrientation, setDisplayOrientation: " + result);
		mCamera.setDisplayOrientation(result);
	}

	private void _setDefaultSpinDegree() {
		// Device orientation is used only when it is known and monitoring is enabled; otherwise
		// the display rotation is used.
		if (OrientationEventListener.ORIENTATION_UNKNOWN != mDeviceOrientation
				&& mCameraConfig.bisMonitorOriention)
			mSpinDegree = _getSpinDegreeByDeviceOrientation(mDeviceOrientation);
		else
			mSpinDegree = _getSpinDegreeByDisplayRotation(_getDisplayRotation(getContext()));
	}

	private int _getDisplayRotation(Context context) {
		int degrees = 0;
		// Below API 8 the rotation is taken as 0; any unmatched rotation value also stays 0.
		if (Build.VERSION.SDK_INT < 8) {
			return degrees;
		}
		WindowManager winManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int rotation = winManager.getDefaultDisplay().getRotation();
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		return degrees;
	}

	private void _updateSpinDegreeByDisplayRotation(int displayRotation) {
		int spinDegree = _getSpinDegreeByDisplayRotation(displayRotation);
		_OnUpdateSpinDegree(spinDegree);
	}

	private int _getSpinDegreeByDisplayRotation(int displayRotation) {

		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(mCurrentId, info);
		int spinDegree;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// The front camera adds the rotation: sensor 270 with display 90 gives 0. The back
			// camera subtracts: sensor 90 with display 90 gives 0.
			spinDegree = (info.orientation + displayRotation) % 360;
		} else {
			spinDegree = (info.orientation - displayRotation + 360) % 360;
		}

		return spinDegree;
	}

	private void _updateSpinDegreeByDeviceOrientation(int deviceOrientation) {
		if (OrientationEventListener.ORIENTATION_UNKNOWN != deviceOrientation) {
			int spinDegree = _getSpinDegreeByDeviceOrientation(deviceOrientation);
			_OnUpdateSpinDegree(spinDegree);
		}
	}

	private int _getSpinDegreeByDeviceOrientation(int deviceOrientation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(mCurrentId, info);
		int spinDegree;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// The signs are the reverse of the display-rotation version. Back camera with sensor
			// 90 and device 270 gives (90+270)%360=0; front camera with sensor 270 and device 90
			// gives 180.
			spinDegree = (info.orientation - deviceOrientation + 360) % 360;
		} else {
			spinDegree = (info.orientation + deviceOrientation) % 360;
		}
		return spinDegree;
	}

	private void _OnUpdateSpinDegree(int spinDegree) {
		// Spin changes are dropped while the camera is closed; mSpinDegree is then set later by
		// _setDefaultSpinDegree.
		if (mbOpenCamera && (spinDegree != mSpinDegree) && null != mCallback) {
			// With no callback set, the new value is not stored either.
			mSpinDegree = spinDegree;
			mCallback.OnUpdateSpinDegree(mSpinDegree);
		}
	}

	private void _initOrientationDetectorState() {
		if (mCameraConfig.bisMonitorOriention)
			_enableOrientationDetector();
		else
			_disableOrientationDetector();
	}

	private void _enableOrientationDetector() {
		// If the sensor cannot report orientation, the detector stays disabled and only an error
		// is logged.
		if (mMyOrientationDetector.canDetectOrientation()) {
			mMyOrientationDetector.enable();
		} else {
			LOG.error("_enableOrientationDetector,  Cannot detect orientation");
		}
	}

	private void _disableOrientationDetector() {
		mMyOrientationDetector.disable();
	}
}
