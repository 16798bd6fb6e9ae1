/*
 * Bridges the host-facing conference interface to the RENMELIO conference UI module, and relays
 * that module's callbacks to listeners the host supplied. Create and join store their listener,
 * register this object as the module's UI listener, then forward the JSON command and return the
 * module's int result unchanged. Leave and close both call the module's leaveConf, differing only
 * in the boolean passed. The four listener fields start null and are shared between the setters
 * and the callbacks that read them. The create, join and user callbacks use their listener without
 * a null check, so each listener must be set before its callbacks arrive.
 */
package tb.tbconfsdkuikit.module.conf;

import com.tb.conf.api.struct.CTBUserEx;

import tb.tbconfsdkuikit.listener.conf.IInteractMeetingLeftListener;
import tb.tbconfsdkuikit.listener.conf.IMeetingCreateListener;
import tb.tbconfsdkuikit.listener.conf.IMeetingJoinListener;
import tb.tbconfsdkuikit.listener.conf.IUserEventListener;

import renmelio.sdk.RENMELIO;
import renmelio.sdk.listener.ITBUIConfModuleListener;

public class TBPConfKitImpl implements ITBPConfKit, ITBUIConfModuleListener {

    private IInteractMeetingLeftListener          mIInteractMeetingLeftListener;
    private IMeetingCreateListener                mIMeetingCreateListener;
    private IMeetingJoinListener                  mIMeetingJoinListener;
    private IUserEventListener                    mIUserEventListener;

    public TBPConfKitImpl() {
        this.mIInteractMeetingLeftListener = null;
        this.mIMeetingCreateListener = null;
        this.mIMeetingJoinListener = null;
        this.mIUserEventListener = null;
    }

    @Override
    public int createConf(final String json_cmd, final IMeetingCreateListener listener) {
        this.mIMeetingCreateListener = listener;
        // Registered before the command is sent so that the module's created callback reaches this
        // object; each create or join call registers it again.
        RENMELIO.getInstance().getConfUIModuleKit().setConfUIListener(this);
        return RENMELIO.getInstance().getConfUIModuleKit().createConf(json_cmd);
    }

    @Override
    public int joinConf(final String json_cmd, final IMeetingJoinListener listener) {
        this.mIMeetingJoinListener = listener;
        RENMELIO.getInstance().getConfUIModuleKit().setConfUIListener(this);
        return RENMELIO.getInstance().getConfUIModuleKit().joinConf(json_cmd);
    }

    @Override
    public int leaveConf() {
        // Passes false, while closeConf passes true to the same module call.
        return RENMELIO.getInstance().getConfUIModuleKit().leaveConf(false);
    }

    @Override
    public int closeConf() {
        return RENMELIO.getInstance().getConfUIModuleKit().leaveConf(true);
    }

    @Override
    public void setUserEventListener(final IUserEventListener listener) {
        this.mIUserEventListener = listener;
    }

    public boolean TbConfNotification_OnMeetingCreated(final long errcode, final String errMsg, final String json_cmd_conf_info) {
        this.mIMeetingCreateListener.TbConfNotification_OnMeetingCreated(errcode, errMsg, json_cmd_conf_info);
        // Every callback in this class returns false after relaying.
        return false;
    }

    /**
     * Meeting info is not passed on to any listener.
     */
    public boolean TbConfNotification_OnMeetingInfo(final String json_cmd_conf_info) {
        return false;
    }

    @Override
    public boolean TbConfNotification_OnMeetingJoined(final long errcode, final String errMsg, final boolean bRejoin) {
        // A failed rejoin leaves the conference before the join listener is told. For example,
        // errcode 3 with bRejoin true calls leaveConf() first, while errcode 0, or any errcode on
        // a first join, skips the leave.
        if (errcode != 0L && bRejoin) {
            this.leaveConf();
        }
        this.mIMeetingJoinListener.TbConfNotification_OnMeetingJoined(errcode, errMsg, bRejoin);
        return false;
    }

    /**
     * The join listener must be set, or this callback throws a NullPointerException; the
     * interact-left listener is told only when one is set.
     */
    public boolean TbConfNotification_OnMeetingLeft(final long errcode, final String errMsg, final boolean bClosed) {
        this.mIMeetingJoinListener.TbConfNotification_OnMeetingLeft(errcode, errMsg, bClosed);
        if (this.mIInteractMeetingLeftListener != null)
            this.mIInteractMeetingLeftListener.TbConfInteract_OnMeetingLeft(errcode, errMsg, bClosed);
        return false;
    }

    /**
     * Relies on setUserEventListener having been called, as do the update and left callbacks
     * below.
     */
    public boolean TbConfNotification_OnUserJoin(final CTBUserEx user) {
        this.mIUserEventListener.TbConfNotification_OnUserJoin(user);
        return false;
    }

    public boolean TbConfNotification_OnUserUpdate(final CTBUserEx user) {
        this.mIUserEventListener.TbConfNotification_OnUserUpdate(user);
        return false;
    }

    public boolean TbConfNotification_OnUserLeft(final CTBUserEx user) {
        this.mIUserEventListener.TbConfNotification_OnUserLeft(user);
        return false;
    }

    @Override
    public void setInteractMeetingLeftListener(final IInteractMeetingLeftListener listener) {
        this.mIInteractMeetingLeftListener = listener;
    }
}
