package renmelio.core.video.module;

/**
 * 视频模块配置，由 setVideoModuleConfig 的 JSON 设置
 */
public class VideoUIModuleConfig {
	private boolean mbShowDisplayName = true;		//!< 播放时是否显示远端用户名
	private boolean mbSupportMuiltVideos = true;	//!< 是否支持多路视频

	public boolean isShowDisplayName() {
		return mbShowDisplayName;
	}

	public boolean isSupportMuiltVideos() {
		return mbSupportMuiltVideos;
	}

	public void setSupportMuiltVideos(boolean bSupport) {
		mbSupportMuiltVideos = bSupport;
	}
}
