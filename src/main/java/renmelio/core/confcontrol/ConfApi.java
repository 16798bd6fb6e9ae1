package renmelio.core.confcontrol;

import com.tb.conf.api.TBConfMgr;

/**
 * Owns the one conference manager of the SDK and the init parameters. The manager's sink reaches
 * back to it through setConfApi.
 */
public class ConfApi {
	private TBConfMgr mTbConfMgr = null;
	private ConfInitModule mConfInitModule = null;

	public ConfApi(String logFilePath) {
		mConfInitModule = new ConfInitModule();
		mTbConfMgr = new TBConfMgr();
		mTbConfMgr.setConfApi(this);
		mTbConfMgr.ConfInit(logFilePath);
	}

	public TBConfMgr getTbConfMgr() {
		return mTbConfMgr;
	}
}
