/*
 * Carries the parameters for joining a conference. A builder fills them, and the bean crosses
 * Android component boundaries as a Parcelable of seven strings whose write and read order must
 * match.
 */
package com.xn.tqcourt.tq.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 入会参数
 */
public class TBJoinConfBean implements Parcelable {
    public String conferenceId;
    public String conferencePwd;
    public String userName;
    public String displayName;
    public String conferenceHostPwd;
    public String conferenceTopic;
    public String createConferenceDisplayName;

    /**
     * Only the builder and CREATOR create instances.
     */
    private TBJoinConfBean() {
    }

    public static class JoinConfBeanBuilder {
        private final TBJoinConfBean mBean = new TBJoinConfBean();

        /**
         * Meeting id, password, user name and display name are required; the host password and
         * topic are optional setters.
         */
        public JoinConfBeanBuilder(String meetingId, String meetingPwd, String userName, String displayName) {
            mBean.conferenceId = meetingId;
            mBean.conferencePwd = meetingPwd;
            mBean.userName = userName;
            mBean.displayName = displayName;
        }

        public JoinConfBeanBuilder setHostPwd(String hostPwd) {
            mBean.conferenceHostPwd = hostPwd;
            return this;
        }

        public JoinConfBeanBuilder setTopic(String topic) {
            mBean.conferenceTopic = topic;
            return this;
        }

        /**
         * Returns the builder's single instance, so later setter calls still change the built
         * bean.
         */
        public TBJoinConfBean build() {
            return mBean;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: createFromParcel reads the same seven strings in this sequence, and any
        // mismatch shifts every later field.
        dest.writeString(conferenceId);
        dest.writeString(conferencePwd);
        dest.writeString(userName);
        dest.writeString(displayName);
        dest.writeString(conferenceHostPwd);
        dest.writeString(conferenceTopic);
        // No builder method sets createConferenceDisplayName, so it is null unless a caller
        // assigned the public field.
        dest.writeString(createConferenceDisplayName);
    }

    public static final Creator<TBJoinConfBean> CREATOR = new Creator<TBJoinConfBean>() {
        @Override
        public TBJoinConfBean createFromParcel(Parcel in) {
            // Reads mirror writeToParcel exactly; a null written string reads back as null.
            TBJoinConfBean bean = new TBJoinConfBean();
            bean.conferenceId = in.readString();
            bean.conferencePwd = in.readString();
            bean.userName = in.readString();
            bean.displayName = in.readString();
            bean.conferenceHostPwd = in.readString();
            bean.conferenceTopic = in.readString();
            bean.createConferenceDisplayName = in.readString();
            return bean;
        }

        @Override
        public TBJoinConfBean[] newArray(int size) {
            return new TBJoinConfBean[size];
        }
    };
}
