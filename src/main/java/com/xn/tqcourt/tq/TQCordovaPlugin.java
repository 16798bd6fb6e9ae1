/*
 * Bridges two JavaScript actions to a native video-meeting screen: execute checks the action, a
 * validator reads and checks the JSON argument, packs the values into a Bundle and starts
 * DemoActivity for result with request code 200. The outcome arrives later in onActivityResult,
 * which answers through the static callback that execute stored, so each call must pass through
 * execute before any result can be reported. Both fields are static and shared by every plugin
 * instance. A second call made before the meeting screen returns replaces the stored callback, so
 * only the newest caller hears the result.
 */
package com.xn.tqcourt.tq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.xn.tqcourt.tq.activity.DemoActivity;
import com.xn.tqcourt.tq.model.TBCreateConfBean;
import com.xn.tqcourt.tq.model.TBJoinConfBean;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TQ接口插件
 *
 */
public class TQCordovaPlugin extends CordovaPlugin {

    /**
     * Holds the callback of the most recent execute call; onActivityResult answers through it.
     */
    private static CallbackContext callbackContext;
    /**
     * Set to 1 once a meeting screen returns RESULT_FIRST_USER.
     */
    private static int status;


    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Stored first because the real outcome comes back later in onActivityResult, not during
        // this call.
        TQCordovaPlugin.callbackContext = callbackContext;
        boolean validAction = true;
        // Any action other than these two reports error code 1 and returns false; the two meeting
        // actions return true, reporting error code 1 when their own validation fails.
        if (action.equals("joinMeeting")) {
            // getJSONObject(0) throws JSONException when args is empty or its first entry is not
            // an object; that exception leaves execute through its throws clause instead of
            // reaching the error callback.
            if (!joinMeeting(args.getJSONObject(0))) callbackContext.error(1);
        } else if (action.equals("createMeeting")) {
            if (!createMeeting(args.getJSONObject(0))) callbackContext.error(1);
        } else {
            callbackContext.error(1);
            validAction = false;
        }
        return validAction;
    }

    /**
     * joinMeeting 加入会议
     *
     */
    private boolean joinMeeting(JSONObject jsonObject) {
        // Stays false on every early return and on any exception; it turns true only after the
        // meeting screen has been started.
        boolean bResult = false;
        try {
            // getString throws when the key is absent; the catch below turns that into a toast
            // with the exception message, and execute reports the error.
            String siteName = jsonObject.getString("siteName");
            if (TextUtils.isEmpty(siteName)) {
                Toast.makeText(cordova.getActivity(), "站点信息不能为空", Toast.LENGTH_SHORT).show();
                return false;

            }
            String meetingId = jsonObject.getString("meetingId");
            if (TextUtils.isEmpty(meetingId)) {
                Toast.makeText(cordova.getActivity(), "会议ID不能为空", Toast.LENGTH_SHORT).show();
                return false;

            }
            String displayName = jsonObject.getString("displayName");
            if (TextUtils.isEmpty(displayName)) {
                Toast.makeText(cordova.getActivity(), "用户显示名称不能为空", Toast.LENGTH_SHORT).show();
                return false;

            }
            String userName = jsonObject.getString("userName");
            if (TextUtils.isEmpty(userName)) {
                Toast.makeText(cordova.getActivity(), "用户名不能为空", Toast.LENGTH_SHORT).show();
                return false;

            }
            String createdisplayName = jsonObject.getString("createdisplayName");
            if (TextUtils.isEmpty(createdisplayName)) {
                Toast.makeText(cordova.getActivity(), "创会人不能为空", Toast.LENGTH_SHORT).show();
                return false;

            }
            String meetingPwd = jsonObject.getString("meetingPwd");
            if (TextUtils.isEmpty(meetingPwd)) {
                Toast.makeText(cordova.getActivity(), "会议密码不能为空", Toast.LENGTH_SHORT).show();
                return false;

            }
            String meetingTopic = jsonObject.optString("meetingTopic", null);
            // A caller that leaves out userType is sent as "0", while createMeeting always sends
            // "2".
            String userType = jsonObject.optString("userType", "0");
            // With a null fallback, a missing userId puts null into the Bundle.
            String userId = jsonObject.optString("userId", null);
            // The bean carries only id, password, user name and display name; site name, creator
            // name and the other values travel to the activity as separate Bundle extras.
            TBJoinConfBean joinConfBean = new TBJoinConfBean.JoinConfBeanBuilder(meetingId, meetingPwd, userName, displayName)
                    .build();
            Intent intent = new Intent(cordova.getActivity(), DemoActivity.class);

            Bundle bundle = new Bundle();
            bundle.putParcelable("JoinConfBean", joinConfBean);
            bundle.putString("siteName", siteName);
            bundle.putString("userType", userType);
            bundle.putString("createdisplayName", createdisplayName);
            bundle.putString("meetingId", meetingId);
            bundle.putString("userName", userName);
            bundle.putString("displayName", displayName);
            bundle.putString("meetingPwd", meetingPwd);
            bundle.putString("userId", userId);
            // False makes the activity label the hang-up button as exit and makes hang-up leave
            // rather than close the meeting.
            bundle.putBoolean("isCreator", false);

            intent.putExtras(bundle);
            // onActivityResult does not check this request code and judges only the result code.
            cordova.startActivityForResult(this, intent, 200);
            bResult = true;
        } catch (Exception e) {
            Toast.makeText(cordova.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return bResult;
    }

    /**
     * createMeeting 创建会议
     */
    private boolean createMeeting(JSONObject jsonObject) {
        boolean bResult = false;
        try {
            // No meeting id is read here, because the id comes from the SDK once the meeting has
            // been created.
            String siteName = jsonObject.getString("siteName");
            if (TextUtils.isEmpty(siteName)) {
                Toast.makeText(cordova.getActivity(), "站点信息不能为空", Toast.LENGTH_SHORT).show();
                return bResult;
            }

            String displayName = jsonObject.getString("displayName");
            if (TextUtils.isEmpty(displayName)) {
                Toast.makeText(cordova.getActivity(), "用户显示名称不能为空", Toast.LENGTH_SHORT).show();
                return bResult;
            }

            String userName = jsonObject.getString("userName");
            if (TextUtils.isEmpty(userName)) {
                Toast.makeText(cordova.getActivity(), "用户名不能为空", Toast.LENGTH_SHORT).show();
                return bResult;
            }

            String meetingPwd = jsonObject.getString("meetingPwd");
            if (TextUtils.isEmpty(meetingPwd)) {
                Toast.makeText(cordova.getActivity(), "会议密码不能为空", Toast.LENGTH_SHORT).show();
                return bResult;
            }
            // The topic falls back only when the key is absent, e.g. userName "li" gives "li的会议".
            String meetingTopic = jsonObject.optString("meetingTopic", userName + "的会议");

            TBCreateConfBean createConfBean = new TBCreateConfBean.CreateConfBeanBuilder(meetingPwd, userName, displayName)
                    .setTopic(meetingTopic)
                    .build();

            Intent intent = new Intent(cordova.getActivity(), DemoActivity.class);

            Bundle bundle = new Bundle();
            bundle.putParcelable("CreateConfBean", createConfBean);
            bundle.putString("siteName", siteName);
            // The creator is always sent with user type "2".
            bundle.putString("userType", "2");
            bundle.putString("userName", userName);
            bundle.putString("displayName", displayName);
            // True makes hang-up close the whole meeting for everyone.
            bundle.putBoolean("isCreator", true);
            intent.putExtras(bundle);
            cordova.startActivityForResult(this, intent, 200);
            bResult = true;
        } catch (Exception e) {
            Toast.makeText(cordova.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return bResult;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_FIRST_USER is set only by the activity's meeting-left handler, so success(0)
        // means the meeting ended normally.
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, e.g. a screen that closed on a failure, reports error code 1.
        if (resultCode == Activity.RESULT_FIRST_USER) {
            status = 1;
            callbackContext.success(0);
        } else {
            callbackContext.error(1);
        }
    }
}
