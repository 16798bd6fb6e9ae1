/*
 * Turns SDK tip codes into an error log line and, for codes 1, 2, 3 and 5, a short toast built
 * from the context given at construction.
 */
package tb.tbconfsdkuikit.module.video;

import android.content.Context;
import android.widget.Toast;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TBPVideoMessageShow
{
    //获取上下文对象
    private Context mContext = null;

    protected Logger LOG = LoggerFactory.getLogger(TBPVideoMessageShow.class);

	public TBPVideoMessageShow(Context context)
	{
		mContext = context;
	}
	
	/**
	 * The info argument is not read, and codes other than 0, 1, 2, 3 and 5 do nothing.
	 */
	public void showMessage(int msgType, Object info)
	{
		switch (msgType)
		{
			case 0:
				LOG.error("TipMsgType_UNKNOW");
				break;
			case 1:
				LOG.error("TipMsgType_NetStable");
				_showToast("网络较差");
				break;
			case 2:
				LOG.error("TipMsgType_closeLocal");
				_showToast("网络较差, 关闭摄像头");
				break;
			case 3:
				LOG.error("TipMsgType_openLocalVideoSuccess");
				_showToast("摄像头有权限");
				break;
			case 5:
				LOG.error("TipMsgType_openLocalVideoFailed");
				_showToast("摄像头无权限");
				break;

		}
	}
	
	private void _showToast(String text)
	{
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}
}
