/*
 * Declares the conference operations a host calls: create or join with a JSON command and a
 * listener, leave or close, and register listeners for user events and interact-side meeting left.
 */
package tb.tbconfsdkuikit.module.conf;

import tb.tbconfsdkuikit.listener.conf.IInteractMeetingLeftListener;
import tb.tbconfsdkuikit.listener.conf.IMeetingCreateListener;
import tb.tbconfsdkuikit.listener.conf.IMeetingJoinListener;
import tb.tbconfsdkuikit.listener.conf.IUserEventListener;

public interface ITBPConfKit {

    int createConf(final String json_cmd, final IMeetingCreateListener listener);

    int joinConf(final String json_cmd, final IMeetingJoinListener listener);

    int leaveConf();

    int closeConf();

    void setUserEventListener(final IUserEventListener listener);

    void setInteractMeetingLeftListener(final IInteractMeetingLeftListener listener);
}
