/*
 * Runs one video meeting through the TBConfSDKPlus singleton. onCreate lays out the views, starts
 * the SDK, creates the module for the site and then either creates a meeting or joins one,
 * depending on which Parcelable extra the Intent holds. Creation chains straight into a join, so
 * both paths end in MeetingJoinListener. On a successful join it configures video, attaches the
 * containers and the video-state listeners. The meeting-left callback sets RESULT_FIRST_USER and
 * finishes, which the plugin reports as success, while every failure finishes without a result and
 * is reported as an error.
 */
package com.xn.tqcourt.tq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xn.tqcourt.R;
import com.xn.tqcourt.tq.model.TBCreateConfBean;
import com.xn.tqcourt.tq.model.TBJoinConfBean;

import org.json.JSONException;
import org.json.JSONObject;

import tb.tbconfsdkuikit.TBConfSDKPlus;
import tb.tbconfsdkuikit.listener.conf.IMeetingCreateListener;
import tb.tbconfsdkuikit.listener.conf.IMeetingJoinListener;
import tb.tbconfsdkuikit.listener.video.ITBPLocalVideoStateListener;
import tb.tbconfsdkuikit.listener.video.ITBPRemoteVideoStateListener;

/**
 * 视频通话界面
 *
 */
public class DemoActivity extends Activity {
    // 参与人是否是会议创建者
    private boolean mbIsCreator = false;
    //是否初始化成功
    private boolean mbIsModuleCreate = false;
    //创会命令
    private String mszCreateCmd = null;
    //入会命令
    private String mszJoinCmd = null;
    //创会参数配置
    private TBCreateConfBean mCreateConfBean = null;
    //入会参数配置
    private TBJoinConfBean mJoinConfBean = null;
    //文档视图
    private FrameLayout mflDocContainer = null;
    //视频视图
    private FrameLayout mflVideoContainer = null;
    //开关摄像头
    private ImageView mimgVideoControl = null;
    //开关麦克风
    private ImageView mimgAudioControl = null;
    //添加白板
    private ImageView mimgAddWb = null;
    //切换摄像头
    private ImageView mimgOverturn = null;
    //挂断按钮
    private ImageView mimgHungup = null;
    //挂断文字说明
    private TextView mtvHungup = null;
    //会议号
    private TextView mtvMeetingId = null;
    // 底部控制列表
    private RelativeLayout mrlToolView = null;


    /**
     * The SDK must be initialised with the application context before createModule, and a meeting
     * is only created or joined after the module result counts as success.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_plus);

        //初始化控件
        _initView();

        // 事件绑定
        _setListener(new ClickListener());

        // 初始化创建模块
        Intent intent = getIntent();
        // The module type 19 is passed through as given; a null siteName leaves that key out of
        // the JSON, since org.json's put with null removes the key.
        String szCmdLineInit = _toJsonForConfCmdLineInit(intent.getStringExtra("siteName"), 19);
        // 模块创建前先初始化SDK+，视频模块需要上下文
        TBConfSDKPlus.getInstance().initRENMELIOPlus(getApplicationContext(), null, null);
        int result = TBConfSDKPlus.getInstance().createModule(szCmdLineInit);
        // 0 and 1 both count as success and 2 as failure; any other value leaves the flag at its
        // false default, which also aborts.
        if (result == 0 || result == 1) {
            mbIsModuleCreate = true;
        } else if (result == 2) {
            mbIsModuleCreate = false;
        }
        // With neither extra present, no meeting starts and only the hang-up label below is set.
        if (intent.hasExtra("CreateConfBean")) {
            // 如果有CreateConfBean，则为创会UI
            mbIsCreator = intent.getExtras().getBoolean("isCreator");
            mCreateConfBean = intent.getParcelableExtra("CreateConfBean");
            mszCreateCmd = _toJsonForCreateConfCmdLine(mCreateConfBean.conferencePwd, mCreateConfBean.displayName,
                    mCreateConfBean.userName, mCreateConfBean.conferenceHostPwd, mCreateConfBean.conferenceTopic);
            if (!mbIsModuleCreate) {
                Toast.makeText(DemoActivity.this, "创建视频通话失败", Toast.LENGTH_SHORT).show();
                // finish sets no result, so the plugin receives RESULT_CANCELED and reports an
                // error; the return skips the label setup.
                finish();
                return;
            }
            TBConfSDKPlus.getInstance().createMeeting(mszCreateCmd, new MeetingCreateListener());
        } else if (intent.hasExtra("JoinConfBean")) {
            // 如果有JoinConfBean，则为入会UI
            mbIsCreator = intent.getExtras().getBoolean("isCreator");
            mJoinConfBean = intent.getParcelableExtra("JoinConfBean");
            mszJoinCmd = _toJsonForJoinConfCmdLine(mJoinConfBean.conferenceId, mJoinConfBean.conferencePwd,
                    mJoinConfBean.displayName, mJoinConfBean.userName, mJoinConfBean.conferenceHostPwd,
                    mJoinConfBean.conferenceTopic, mJoinConfBean.createConferenceDisplayName);

            if (!mbIsModuleCreate) {
                Toast.makeText(DemoActivity.this, "加入视频通话失败", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // A joiner knows the meeting id up front, whereas the creator's id is shown only after
            // the creation callback.
            mtvMeetingId.setText(mJoinConfBean.conferenceId);
            // These values are taken from the raw Intent extras rather than from the bean.
            _saveMeetingInfo(intent.getStringExtra("createdisplayName"), intent.getStringExtra("meetingId"));
            TBConfSDKPlus.getInstance().joinMeeting(mszJoinCmd, new MeetingJoinListener());
        }

        // 设置挂断按钮显示文字
        if (mbIsCreator) {
            mtvHungup.setText(R.string.conf_close);
        } else {
            mtvHungup.setText(R.string.conf_exit);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach this method; each such ACTION_DOWN flips
        // the toolbar between shown and gone.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mrlToolView.getVisibility() == View.GONE) {
                    mrlToolView.setVisibility(View.VISIBLE);
                } else {
                    mrlToolView.setVisibility(View.GONE);
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 初始化控件
     */
    private void _initView() {
        mflDocContainer = (FrameLayout) findViewById(R.id.fl_doc_container);
        // 设置文档区域的高度为屏幕高度的三分之一
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Multiplying before dividing keeps integer precision: a 1920 px tall screen gives a 640
        // px document area.
        mflDocContainer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, dm.heightPixels * 1 / 3, Gravity.BOTTOM));
        mflVideoContainer = (FrameLayout) findViewById(R.id.fl_video_container);
        // 视频区域宽度为屏幕宽度的五分之一，右侧区域占其余部分(视频模块按此比例调整)
        mflVideoContainer.setLayoutParams(new FrameLayout.LayoutParams(
                dm.widthPixels / 5, FrameLayout.LayoutParams.MATCH_PARENT));
        findViewById(R.id.right).setLayoutParams(new FrameLayout.LayoutParams(
                dm.widthPixels * 4 / 5, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        mrlToolView = (RelativeLayout) findViewById(R.id.tool_view);
        mtvMeetingId = (TextView) findViewById(R.id.tv_meeting_id);
        mimgVideoControl = (ImageView) findViewById(R.id.img_video_control);
        mimgAudioControl = (ImageView) findViewById(R.id.img_audio_control);
        mimgAddWb = (ImageView) findViewById(R.id.img_add_wb);
        mimgOverturn = (ImageView) findViewById(R.id.img_overturn);
        mimgHungup = (ImageView) findViewById(R.id.img_hangup);
        mtvHungup = (TextView) findViewById(R.id.tv_hangup);
    }

    /**
     * 给控件绑定事件
     */
    private void _setListener(ClickListener clickListener) {
        // Only the five image buttons react to clicks; the hang-up text view has no listener.
        mimgVideoControl.setOnClickListener(clickListener);
        mimgAudioControl.setOnClickListener(clickListener);
        mimgOverturn.setOnClickListener(clickListener);
        mimgAddWb.setOnClickListener(clickListener);
        mimgHungup.setOnClickListener(clickListener);
    }

    /**
     * 会议初始化命令
     */
    private String _toJsonForConfCmdLineInit(String node_sitename, int moduleType) {
        String cmdLine_init = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("siteName", node_sitename);
            jsonObject.put("module", moduleType);
            cmdLine_init = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            // Each command builder returns an empty string instead of null when JSON building
            // fails.
            cmdLine_init = "";
        }
        return cmdLine_init;
    }

    /**
     * 创建会议命令
     */
    private String _toJsonForCreateConfCmdLine(String node_meetingpwd, String node_displayname, String node_username, String node_meetinghostpwd, String node_meetingtopic) {
        String cmdLine = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // A null argument removes its key, so a null host password or topic is left out of the
            // command.
            jsonObject.put("meetingPassword", node_meetingpwd);
            jsonObject.put("displayName", node_displayname);
            jsonObject.put("username", node_username);
            jsonObject.put("meetingTopic", node_meetingtopic);
            jsonObject.put("meetingHostPwd", node_meetinghostpwd);
            cmdLine = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            cmdLine = "";
        }
        return cmdLine;
    }

    /**
     * 加入会议命令
     */
    public String _toJsonForJoinConfCmdLine(String node_meetingid, String node_meetingpwd, String node_displayname, String node_username, String node_meetinghostpwd, String node_meetingtopic, String node_createconfdisplayname) {
        String cmdLine = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("meetingId", node_meetingid);
            jsonObject.put("meetingPassword", node_meetingpwd);
            jsonObject.put("displayName", node_displayname);
            jsonObject.put("username", node_username);
            jsonObject.put("meetingHostPwd", node_meetinghostpwd);
            jsonObject.put("meetingTopic", node_meetingtopic);
            // The creator's display name goes under the key createConf_displayName.
            jsonObject.put("createConf_displayName", node_createconfdisplayname);
            cmdLine = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            cmdLine = "";
        }

        return cmdLine;
    }

    /**
     * 保存创会人显示名称和会议号，视频模块据此识别调解员并上报离会
     */
    private void _saveMeetingInfo(String createdisplayName, String meetingId) {
        // Mode 0 is private; the values overwrite those of any earlier meeting, and apply writes
        // them in the background.
        getSharedPreferences("createdisplayName", 0).edit()
                .putString("createdisplayName", createdisplayName)
                .putString("meetingId", meetingId)
                .apply();
    }

    /**
     * 隐藏默认视频背景类型
     */
    private void _hideDefaultFace(FrameLayout parent) {
        // The placeholder is found by its fixed id inside the given parent, so each video parent
        // has at most one.
        ImageView converView = (ImageView) parent.findViewById(R.id.video_convert_view_id);
        // isShown also needs every ancestor to be visible, so a placeholder under a hidden parent
        // is left as it is.
        if (converView != null && converView.isShown()) {
            converView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示默认视频背景类型
     */
    private void _showDefaultFace(FrameLayout parent) {
        ImageView converView = (ImageView) parent.findViewById(R.id.video_convert_view_id);
        // The placeholder is built once per parent and then reused; 200 dp at density 3.0 gives a
        // 600 px square centred in the parent.
        if (converView == null) {
            converView = new ImageView(getApplicationContext());
            DisplayMetrics dm = getResources().getDisplayMetrics();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (200 * dm.density), (int) (200 * dm.density), Gravity.CENTER);
            converView.setLayoutParams(params);
            converView.setId(R.id.video_convert_view_id);
            converView.setImageResource(R.drawable.video_default_face);
            parent.addView(converView);

        } else if (!converView.isShown()) {
            converView.setVisibility(View.VISIBLE);
        }

        // Raised to the top of the parent so that it covers that parent's video view.
        parent.bringChildToFront(converView);
    }


    /**
     * 本地视频状态监听器
     */
    private class TBPLocalVideoStateListener implements ITBPLocalVideoStateListener
    {
        /**
         * The SDK passes the frame that holds the video, so the placeholder is shown or hidden per
         * stream.
         */
        @Override
        public void OnLocalVideoClose(final String id, final String viewId, final FrameLayout videoParent)
        {
            _showDefaultFace(videoParent);
        }

        @Override
        public void OnLocalVideoOpen(final String id, final String viewId, final FrameLayout videoParent) {
            _hideDefaultFace(videoParent);
        }
    }


    /*
     * 远程视频状态监听器
     */
    private class TBPRemoteVideoStateListener implements ITBPRemoteVideoStateListener
    {
        /**
         * Remote streams use the same per-parent placeholder as the local one.
         */
        @Override
        public void OnRemoteVideoClose(final String id, final String viewId, final FrameLayout videoParent)
        {
            _showDefaultFace(videoParent);
        }

        @Override
        public void OnRemoteVideoOpen(final String id, final String viewId, final FrameLayout videoParent) {
            _hideDefaultFace(videoParent);
        }

    }

    /**
     * 事件监听器
     *
     */
    private class ClickListener implements View.OnClickListener {
        /**
         * Each toggle reads the state from the SDK before the click and sets the icon to the state
         * it has just switched to.
         */
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.img_video_control) {
                // 视频开关控制
                if (TBConfSDKPlus.getInstance().isVideoOpen()) {
                    TBConfSDKPlus.getInstance().closeVideo();
                    mimgVideoControl.setImageResource(R.drawable.tb_ic_menu_video_close);
                } else {
                    TBConfSDKPlus.getInstance().openVideo();
                    mimgVideoControl.setImageResource(R.drawable.tb_ic_menu_video_open);

                }
            } else if (id == R.id.img_audio_control) {
                // 音频开关控制
                if (TBConfSDKPlus.getInstance().isAudioOpen()) {
                    TBConfSDKPlus.getInstance().closeAudio();
                    mimgAudioControl.setImageResource(R.drawable.tb_ic_menu_audio_close);
                } else {
                    TBConfSDKPlus.getInstance().openAudio();
                    mimgAudioControl.setImageResource(R.drawable.tb_ic_menu_audio_open);

                }

            } else if (id == R.id.img_add_wb) {
                // 添加白板
                TBConfSDKPlus.getInstance().addNewWB();
            } else if (id == R.id.img_overturn) {
                // 切换摄像头
                TBConfSDKPlus.getInstance().switchCamera();
            } else if (id == R.id.img_hangup) {
                // 创建者挂断时关闭会议，普通参会人员则仅自己离开会议
                if (mbIsCreator) {
                    // Hang-up does not finish the screen here; the screen closes in
                    // TbConfNotification_OnMeetingLeft.
                    TBConfSDKPlus.getInstance().closeMeeting();
                } else {
                    TBConfSDKPlus.getInstance().leaveMeeting();
                }
            }
        }
    }

    /**
     * 拦截返回键
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true for back skips Activity.onKeyUp, so back never closes the meeting; every
        // other key returns false and also skips super.
        return KeyEvent.KEYCODE_BACK == keyCode;
    }
    /**
     * 加入会议监听器
     *
     */
    private class MeetingJoinListener implements IMeetingJoinListener {
        @Override
        public boolean TbConfNotification_OnMeetingJoined(long errcode, String cmdStr, boolean autoReconnect) {
            // Any nonzero code closes the screen; the result code sent back to the plugin is not
            // set, so the plugin callback reports an error.
            if (errcode != 0) {
                // 失败退出当前界面
                Toast.makeText(DemoActivity.this, "加入视频通话失败", Toast.LENGTH_SHORT).show();
                finish();
                return false;
            }

            // A JSONException is only printed, and the video module is still configured with
            // whatever the option holds.
            JSONObject option = new JSONObject();
            try {
                // 设置同屏画面数量为4
                option.put("splitVideoCount", 4);
                // 设置是否默认显示本地画面
                option.put("defaultShowLocalVideo", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 配置视频模块
            TBConfSDKPlus.getInstance().configVideoModule(option.toString());

            // 设置视频渲染父视图
            TBConfSDKPlus.getInstance().setVideoParent(mflVideoContainer);
            // 设置远程视频状态监听器
            TBConfSDKPlus.getInstance().setRemoteVideoStateListener(new TBPRemoteVideoStateListener());
            // 设置本地视频状态监听器
            TBConfSDKPlus.getInstance().setLocalVideoStateListener(new TBPLocalVideoStateListener());
            // 设置文档渲染父视图
            TBConfSDKPlus.getInstance().setDocParent(mflDocContainer);

            Toast.makeText(DemoActivity.this, "join conf successfullly", Toast.LENGTH_SHORT).show();

            // Reached only when errcode is 0, after the video and document parents and both state
            // listeners have been attached.
            return true;
        }

        /**
         * errcode and autoReconnect are not checked, so every left event ends the screen with the
         * result the plugin treats as success.
         */
        @Override
        public boolean TbConfNotification_OnMeetingLeft(long errcode, String cmdStr, boolean autoReconnect) {
            // 退出当前Activity，结果1通知插件会议已结束
            setResult(RESULT_FIRST_USER);
            finish();
            return true;
        }
    }

    /**
     * 创建会议监听器
     */
    private class MeetingCreateListener implements IMeetingCreateListener {
        @Override
        public boolean TbConfNotification_OnMeetingCreated(long errcode, String cmdStr, String json_cmd_conf_info) {
            if (0 != errcode) {
                Toast.makeText(DemoActivity.this, "创建视频通话失败", Toast.LENGTH_SHORT).show();
                // This failure closes the screen without a result, which the plugin reports as an
                // error.
                finish();
                return false;
            }

            // These defaults remain whenever parsing stops early, and the join below still runs
            // with them.
            String szMeetingId = "";
            String szMeetingPwd = "";
            // The display name comes from the creator's own bean, not from the SDK response.
            String szDisplayName = mCreateConfBean.displayName;
            String szUserName = "";
            // Both stay null, so the join command leaves out the host password and the topic.
            String szMeetingHostPwd = null;
            String szMeetingTopic = null;
            try {
                JSONObject creatInfo = new JSONObject(json_cmd_conf_info);
                szMeetingId = creatInfo.getString("meetingId");
                szMeetingPwd = creatInfo.getString("meetingPassword");
                szUserName = creatInfo.getString("username");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // 显示会议号
            mtvMeetingId.setText(szMeetingId);
            // The creator stores its own display name as the meeting creator's name.
            _saveMeetingInfo(szDisplayName, szMeetingId);

            mJoinConfBean = new TBJoinConfBean.JoinConfBeanBuilder(szMeetingId, szMeetingPwd, szUserName, szDisplayName)
                    .setHostPwd(szMeetingHostPwd)
                    .setTopic(szMeetingTopic)
                    .build();

            mszJoinCmd = _toJsonForJoinConfCmdLine(mJoinConfBean.conferenceId, mJoinConfBean.conferencePwd,
                    mJoinConfBean.displayName, mJoinConfBean.userName, mJoinConfBean.conferenceHostPwd,
                    mJoinConfBean.conferenceTopic, mJoinConfBean.createConferenceDisplayName);

            // 创建会议成功后直接加入会议
            TBConfSDKPlus.getInstance().joinMeeting(mszJoinCmd, new MeetingJoinListener());

            return true;
        }
    }


}
