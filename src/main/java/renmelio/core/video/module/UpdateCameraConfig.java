/*
 * Each method tests one bit of a CameraConfig.flag, and several bits can be set at once; for
 * example flag 6 asks for both a camera switch and a degree update, since 6&2 and 6&4 are both
 * non-zero.
 */
package renmelio.core.video.module;

/**
 * CameraConfig.flag 的各个位：1 分辨率，2 切换摄像头，4 旋转角度，8 监听设备方向
 */
public class UpdateCameraConfig {
	public static boolean isUpdateResolution(int flag) {
		return (flag & 1) != 0;
	}

	public static boolean isUpdateCamera(int flag) {
		return (flag & 2) != 0;
	}

	public static boolean isUpdateDegree(int flag) {
		return (flag & 4) != 0;
	}

	public static boolean isUpdateMonitorOriention(int flag) {
		return (flag & 8) != 0;
	}
}
