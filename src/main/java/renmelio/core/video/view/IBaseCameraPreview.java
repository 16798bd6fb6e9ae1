/*
 * Contract for a camera preview view: open it with a CameraConfig, update it with one whose flag
 * bits name the settings to change, close it and query its state; preview events go to the
 * callback set with setCallBack.
 */
package renmelio.core.video.view;

import android.hardware.Camera;

import renmelio.core.video.listener.ICameraPreviewListener;
import renmelio.core.video.struct.CameraConfig;

/**
 * 摄像头预览控件接口
 */
public interface IBaseCameraPreview {
	int openCamera(CameraConfig config);

	int closeCamera();

	int updateCamera(CameraConfig config);

	CameraConfig getCameraConfig();

	boolean getCameraStatus();

	int getPreviewOrientation();

	void setCallBack(ICameraPreviewListener callback);

	int setPreviewCallbackWithBuffer(Camera.PreviewCallback cb, byte[] callbackBuffer);
}
