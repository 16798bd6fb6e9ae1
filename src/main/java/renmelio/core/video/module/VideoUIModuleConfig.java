/*
 * Holds the show-name flag, which is true by default; only a getter is offered.
 */
package renmelio.core.video.module;

/**
 * 视频模块配置
 */
public class VideoUIModuleConfig {
	private boolean mbShowDisplayName = true;		//!< 播放时是否显示远端用户名

	public boolean isShowDisplayName() {
		return mbShowDisplayName;
	}
}
