package tb.base.utils;

/**
 * 视频尺寸计算
 */
public class TBVideoSize {

	public static class Size {
		public int width;
		public int height;

		public Size() {
		}

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * 保持视频宽高比，求能放进 viewW x viewH 的最大尺寸
	 * @return null when a size is not positive
	 */
	public static Size calculateSizeOfLocalVideo(int viewW, int viewH, int videoW, int videoH) {
		if (viewW <= 0 || viewH <= 0 || videoW <= 0 || videoH <= 0) {
			return null;
		}
		// compare viewW/viewH with videoW/videoH without division
		if ((long) viewW * videoH <= (long) viewH * videoW) {
			// The view is relatively narrower, so the video fills the width. A 1080x1920 view with
			// 640x480 video gives 1080x810.
			return new Size(viewW, (int) ((long) viewW * videoH / videoW));
		}
		// Otherwise the video fills the height. A 1920x1080 view with 640x480 video gives
		// 1440x1080.
		return new Size((int) ((long) viewH * videoW / videoH), viewH);
	}
}
