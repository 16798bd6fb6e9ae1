/*
 * Throttles repeated clicks: isClickValid accepts one click, then rejects every later one until a
 * delayed message on its own Handler clears the flag after the configured delay. resetVideoHandler
 * cancels any pending message and reopens the gate at once, so a caller can allow the next click
 * without waiting.
 */
package tb.tbconfsdkuikit.module.video.utils;

import android.os.Handler;
import android.os.Message;

public class TBPFastClickPrevent {

    /**************************************** 内部消息 *******************************************/
    private static final int VIDEOHANDLER_VIDEO_INPUT_DEVICE = 5;

    /**************************************** data define  ****************************************/
    private boolean mbLastClickVaild = false;

    private Handler mhandlerClickPrevent = null;
    private int mDelayMillis = 500;
    /**************************************** public method  ****************************************/
    public TBPFastClickPrevent(int delayMillis) {
        // The Handler binds to the looper of the constructing thread, so this must be built on a
        // thread that has one, such as the main thread; its messages go to the inner callback.
        mhandlerClickPrevent = new Handler(new ConfHandlerCallback());
        mDelayMillis = delayMillis;
    }

    /**
     * 防止用户快速多次点击
     * @return 点击是否有效
     */
    public boolean isClickValid() {
        boolean result = true;
        // Example with 500 ms: a click at 0 returns true and schedules the clear; a click at 200
        // returns false; the message at 500 clears the flag; a click at 600 returns true.
        if (mbLastClickVaild) {
            result = false;
        } else {
            mbLastClickVaild = true;
            mhandlerClickPrevent.sendEmptyMessageDelayed(VIDEOHANDLER_VIDEO_INPUT_DEVICE, mDelayMillis);
        }
        return result;
    }

    public void resetVideoHandler() {
        if (mhandlerClickPrevent.hasMessages(VIDEOHANDLER_VIDEO_INPUT_DEVICE)) {
            mhandlerClickPrevent.removeMessages(VIDEOHANDLER_VIDEO_INPUT_DEVICE);
        }
        mbLastClickVaild = false;
    }
    /**************************************** support method  ****************************************/
    /* handler处理回调 */
    private boolean _handleSelfMessage(Message msg) {
        switch (msg.what) {
            case VIDEOHANDLER_VIDEO_INPUT_DEVICE:
                mbLastClickVaild = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**************************************** ConfHandlerCallback ****************************************/
    private class ConfHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            return _handleSelfMessage(message);
        }
    }
}
