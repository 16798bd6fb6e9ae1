/*
 * The instance is created eagerly in a static final field, so getInstance needs no locking and
 * always returns the same object; the video kit reads its show-name setting whenever it creates a
 * remote view.
 */
package renmelio.core.video.module;

/**
 * 视频模块数据：进程内唯一，持有视频模块配置
 */
public class TBUIVideoModel {
	private static final TBUIVideoModel mInstance = new TBUIVideoModel();

	private final VideoUIModuleConfig mVideoUIModuleConfig = new VideoUIModuleConfig();

	public static TBUIVideoModel getInstance() {
		return mInstance;
	}

	public VideoUIModuleConfig getVideoUIModuleConfig() {
		return mVideoUIModuleConfig;
	}
}
