/*
 * Holds the conference's in-memory state in two lists: one record per joined user and one per user
 * video channel. Add methods copy fields from a CTBUserEx into a new record and append it
 * unchecked, and remove methods drop the first match. Getters return the live lists, not copies.
 */
package tb.tbconfsdkuikit.module.video;

import com.tb.conf.api.struct.CTBUserEx;

import java.util.ArrayList;
import java.util.List;

public class TBPConfInfoManager {

    private List<ConfUser> mConfUserList = new ArrayList<ConfUser>(); // 会议中用户的列表
    private List<ConfVideoInfo> mConfVideoInfoList = new ArrayList<>(); // 会议中视频列表

    public void clearRes() {
        mConfUserList.clear();
        mConfVideoInfoList.clear();
    }

    public List<ConfUser> getUserList() {
        return mConfUserList;
    }

    public int userListSize() {
        return mConfUserList.size();
    }

    public List<ConfVideoInfo> getVideoInfoList() {
        return mConfVideoInfoList;
    }

    public int videoInfoListSize() {
        return mConfVideoInfoList.size();
    }

    /**
     * Appends even when the uid is already listed.
     */
    public ConfUser confUserListAdd(CTBUserEx user) {
        ConfUser newUser = new ConfUser();
        newUser.uid = user.uid;
        newUser.displayName = user.name;
        newUser.userName = user.szRegUsername;
        mConfUserList.add(newUser);
        return newUser;
    }

    /**
     * Matches by uid only and removes the first hit; with no match, remove(null) leaves the list
     * as it is and null is returned.
     */
    public ConfUser confUserListRemove(CTBUserEx user) {
        ConfUser userLeft = null;
        for (ConfUser findUser : mConfUserList) {
            if (findUser.uid == user.uid) {
                userLeft = findUser;
                break;
            }
        }
        mConfUserList.remove(userLeft);
        return userLeft;
    }

    public void confVideoListAdd(CTBUserEx user, int channelId) {
        ConfVideoInfo videoInfo = new ConfVideoInfo();
        videoInfo.uid = user.uid;
        videoInfo.channelId = channelId;
        mConfVideoInfoList.add(videoInfo);
    }

    /**
     * Entries match on uid and channelId together, so removing uid 5 on channel 2 leaves its
     * channel 1 entry in place.
     */
    public void confVideoListRemove(CTBUserEx user, int channelId) {
        ConfVideoInfo videoInfoRemove = null;
        for (ConfVideoInfo videoInfo : mConfVideoInfoList) {
            if (videoInfo.uid == user.uid && videoInfo.channelId == channelId) {
                videoInfoRemove = videoInfo;
                break;
            }
        }
        mConfVideoInfoList.remove(videoInfoRemove);
    }

    public class ConfUser {
        public short uid; // userId
        public String displayName;
        public String userName;
    }

    public class ConfVideoInfo {
        public short uid;
        public int channelId;
        public boolean isPause = false;
    }
}
