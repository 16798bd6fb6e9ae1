/*
 * Plain mutable camera settings, defaulting to 640x480 on the front camera with no update bits
 * set; copyValue copies every field, flag included, from src into this object.
 */
package renmelio.core.video.struct;

/**
 * 摄像头配置：分辨率、朝向、旋转角度、是否监听设备方向；flag 标明 updateCamera 要更新的项
 */
public class CameraConfig {
	public int width = 640;
	public int height = 480;
	/** Camera.CameraInfo facing: 0 back, 1 front */
	public int facing = 1;
	/** UpdateCameraConfig bits */
	public int flag = 0;
	public int spinDegree = 0;
	public boolean bisMonitorOriention = false;

	public void copyValue(CameraConfig src) {
		width = src.width;
		height = src.height;
		facing = src.facing;
		flag = src.flag;
		spinDegree = src.spinDegree;
		bisMonitorOriention = src.bisMonitorOriention;
	}
}
