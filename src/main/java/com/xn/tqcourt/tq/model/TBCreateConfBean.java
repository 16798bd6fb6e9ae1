/*
 * Carries the parameters for creating a conference. A builder fills them, and the bean crosses
 * Android component boundaries as a Parcelable whose write and read order must match field for
 * field.
 */
package com.xn.tqcourt.tq.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 创会参数
 */
public class TBCreateConfBean implements Parcelable {
    public String conferencePwd;
    public String userName;
    public String displayName;
    public String conferenceHostPwd;
    public String conferenceTopic;

    /**
     * Only the builder and CREATOR create instances.
     */
    private TBCreateConfBean() {
    }

    public static class CreateConfBeanBuilder {
        private final TBCreateConfBean mBean = new TBCreateConfBean();

        /**
         * Password, user name and display name are required up front; the topic is optional.
         */
        public CreateConfBeanBuilder(String meetingPwd, String userName, String displayName) {
            mBean.conferencePwd = meetingPwd;
            mBean.userName = userName;
            mBean.displayName = displayName;
        }

        public CreateConfBeanBuilder setTopic(String topic) {
            mBean.conferenceTopic = topic;
            return this;
        }

        /**
         * Returns the builder's single instance each time, so a setTopic call after build still
         * changes the built bean.
         */
        public TBCreateConfBean build() {
            return mBean;
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five strings in a fixed order; createFromParcel reads them back in the same order, and a
        // new field must be added to both.
        dest.writeString(conferencePwd);
        dest.writeString(userName);
        dest.writeString(displayName);
        // The builder has no setter for conferenceHostPwd, so this writes null unless a caller
        // assigned the public field.
        dest.writeString(conferenceHostPwd);
        dest.writeString(conferenceTopic);
    }

    public static final Creator<TBCreateConfBean> CREATOR = new Creator<TBCreateConfBean>() {
        @Override
        public TBCreateConfBean createFromParcel(Parcel in) {
            TBCreateConfBean bean = new TBCreateConfBean();
            bean.conferencePwd = in.readString();
            bean.userName = in.readString();
            bean.displayName = in.readString();
            bean.conferenceHostPwd = in.readString();
            bean.conferenceTopic = in.readString();
            return bean;
        }

        @Override
        public TBCreateConfBean[] newArray(int size) {
            return new TBCreateConfBean[size];
        }
    };
}
