package renmelio.core.video.listener;

/**
 * 摄像头预览状态回调
 */
public interface ICameraPreviewListener {
	/**
	 * nSpinDegree is the rotation of the preview; OnUpdateSpinDegree reports later changes to it.
	 */
	void OnCameraPreview(int width, int height, int nSpinDegree);

	void OnStopCameraPreview();

	/** true when the camera opened, false when it failed */
	void OnCameraOpenEnabled(boolean bEnabled);

	void OnUpdateSpinDegree(int nSpinDegree);
}
