/*
 * Connects the conferencing SDK's video module to a grid of per-user video views that it owns and
 * places inside a host-supplied parent. The host may call configVideoModule before setVideoParent;
 * attaching to a new parent configures the SDK and can bind the local camera view. SDK callbacks
 * record, bind, play, stop and unbind remote streams, while OnUserJoined/OnUserLeft add or remove
 * user tiles, recompute the split mode, scale type and orientation monitoring, and resize the
 * parent and a sibling panel. Full-screen and small-window modes pause streams that are not on
 * show and resume them on exit, tracking each stream's isPause flag in the conf info manager.
 */
package tb.tbconfsdkuikit.module.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.JsonReader;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tb.conf.api.struct.CTBUserEx;

import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tb.tbconfsdkuikit.R;
import tb.tbconfsdkuikit.TBConfSDKPlus;
import tb.tbconfsdkuikit.listener.video.ITBPLocalVideoStateListener;
import tb.tbconfsdkuikit.listener.video.ITBPRemoteVideoStateListener;
import tb.tbconfsdkuikit.module.doc.ITBPDocKit;
import tb.tbconfsdkuikit.module.video.utils.TBPFastClickPrevent;
import tb.tbconfsdkuikit.module.video.utils.TBPVideoMonitorOrientionUtil;
import tb.tbconfsdkuikit.module.video.utils.TBPVideoScaleTypeUtil;
import tb.tbconfsdkuikit.module.video.utils.TBPVideoSplitModeUtil;
import tb.tbconfsdkuikit.module.video.view.TBPRemoteCameraView;

import renmelio.sdk.RENMELIO;
import renmelio.sdk.interfacekit.ITBUIVideoModuleKit;
import renmelio.sdk.listener.ITBUIVideoModuleListener;

/**
 * Serves as both the host-facing video API and the receiver of SDK video callbacks and tile
 * gestures; each tile is created with this instance as its gesture callback.
 */
public class TBPVideoKitImpl implements ITBPVideoKit, ITBUIVideoModuleListener, ITBPVideoModuleInteraction, TBPRemoteCameraView.GestureCallback
{
    private ITBPLocalVideoStateListener mLocalVideoStateListener;
    private ITBPRemoteVideoStateListener mRemoteVideoStateListener;
    
    // 视频容器
    private TBPVideoViewsContainerView mVideoViewContainer = null;
    
    // 与会人员列表
    private TBPConfInfoManager mTbpConfInfoManager = null;
    
    //配置文件
    private TBPVideoModuleConfig mTbpVideoModuleConfig = null;
    
    private ITBPDocKit mflDocContainer = null;
    
    //防止快速点击切换摄像头
    private TBPFastClickPrevent mSwitchCameraFastClickPrevent = null;
    
    //提示信息类
    private TBPVideoMessageShow mTbpVideoMessageShow = null;
    
    private FrameLayout rightContent;
    /**
     * 上下文对象
     */
    private Context context;
    /**
     * These are static, so they are shared by every instance and are not reset by clearRes;
     * meetingId is reloaded from preferences on each join, and the leave fields are overwritten on
     * each leave.
     */
    private static String joinDisplayName = null;//加入会议人的姓名
    private static String userName = null;//加入会议人的Id/手机号码
    private static String leftDisplayName =  null;//离开会议人的姓名
    private static String meetingId = null;//会议Id
    private static String leftuserName = null;//离开会议人的Id/手机号码

    protected Logger LOG = LoggerFactory.getLogger(TBPVideoKitImpl.class);
    
    /**
     * Builds every helper up front, so all fields other than the listeners and rightContent are
     * non-null from construction.
     */
    public TBPVideoKitImpl(Context context)
    {
        this.context = context;
        mVideoViewContainer = new TBPVideoViewsContainerView(context);
        
        mTbpConfInfoManager = new TBPConfInfoManager();
        
        // Defaults that configVideoModule can override through the splitVideoCount and
        // defaultShowLocalVideo keys.
        mTbpVideoModuleConfig = new TBPVideoModuleConfig(9, true);
        
        // switchCamera only acts when this guard reports the click as valid; clearRes resets it.
        mSwitchCameraFastClickPrevent = new TBPFastClickPrevent(500);
        
        mTbpVideoMessageShow = new TBPVideoMessageShow(context);
    }
    
//     =====================================================================
//     ============================ implements ITBPVideoKit ================
//     =====================================================================
    @Override
    public void configVideoModule(String config)
    {
        // The string is encoded with the platform default charset, and config must not be null.
        JsonReader jsonReader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(config.getBytes())));
        try
        {
            _readVideoModuleConfig(jsonReader);
        }
        catch (IOException e)
        {
            // A read error stops parsing, so keys read before the error stay applied and the rest
            // keep their defaults.
            e.printStackTrace();
        }
    }
    
    @Override
    public void setVideoParent(ViewGroup parent)
    {
        // Re-attaching to the same parent does nothing, and a null parent only detaches; SDK setup
        // and the local view happen only when the container moves to a new non-null parent.
        ViewGroup parentOld = (ViewGroup) mVideoViewContainer.getParent();
        if(parentOld != parent)
        {
            if(parentOld != null)
            {
                parentOld.removeView(mVideoViewContainer);
            }
            if (parent != null)
            {
                parent.addView(mVideoViewContainer);
    
                _configTBConfSDKVideoModule();
                
                if(mTbpVideoModuleConfig.isDefaultShowLocalVideo())
                {
                    // A uid of -1 binds the local view without firing the local-open listener,
                    // because _showLocalVideoView only looks up the user when uid >= 0.
                    _showLocalVideoView((short)-1);
                }
            }
        }
    }
    
    @Override
    public void setRemoteVideoStateListener(ITBPRemoteVideoStateListener listener)
    {
        this.mRemoteVideoStateListener = listener;
    }
    
    @Override
    public void setLocalVideoStateListener(ITBPLocalVideoStateListener listener)
    {
        this.mLocalVideoStateListener = listener;
    }
    
    @Override
    public boolean isVideoInputDevice()
    {
        return RENMELIO.getInstance().getVideoModuleKit().isVideoInputDevice();
    }
    
    @Override
    public void openVideo()
    {
        // The SDK flag is false to open the camera and true to close it, which closeVideo mirrors.
        if(RENMELIO.getInstance().getVideoModuleKit() != null)
            // 调用接口打开摄像头
            RENMELIO.getInstance().getVideoModuleKit().videoInputDevice(false);
    }
    
    @Override
    public void closeVideo()
    {
        if(RENMELIO.getInstance().getVideoModuleKit() != null)
            // 调用接口关闭摄像头
            RENMELIO.getInstance().getVideoModuleKit().videoInputDevice(true);
    }
    
    @Override
    public void switchCamera()
    {
        //防止快速点击
        if (mSwitchCameraFastClickPrevent.isClickValid()){
            if(RENMELIO.getInstance().getVideoModuleKit() != null)
                // 切换摄像头
                RENMELIO.getInstance().getVideoModuleKit().switchCamera();
        }
    }

    // =====================================================================
    // ============================ implements ITBUIVideoModuleListener ====
    // =====================================================================
    @Override
    public void TBUIVideoDelegate_OnUserJoined(short uid, String displayName)
    {
    }
    
    @Override
    public void TBUIVideoDelegate_OnUserLeft(short uid)
    {
    }
    
    /**
     * The stream is recorded before the tile lookup, so clearRes, scale-type updates and pause
     * handling still cover it even when no tile exists yet for this uid.
     */
    @Override
    public void TBUIVideoDelegate_UserVideoOpen(CTBUserEx user, int channelID)
    {
        // 将视频包含“动态视频流数据”的uid, channelID添加到自己所维护“动态视频流数据”
        mTbpConfInfoManager.confVideoListAdd(user, channelID);
        
        // 通过uid寻找mVideoViewContainer中对应的视频View，该View为子容器的子View
        TBPRemoteCameraView videoViewParent = mVideoViewContainer.findVideoByUid(user.uid);
        
        if (videoViewParent  == null)
        {
            // With no tile, nothing is bound and the remote listener is not told.
            return;
        }
        // 绑定对应的子View和视频数据，同时将该子View传给sdk
        int bind = RENMELIO.getInstance().getVideoModuleKit().bindVideoView(user.uid, channelID, videoViewParent);
        LOG.debug("TBUIVideoDelegate_UserVideoOpen, bindVideoView: " + bind + ", " + user.uid + ", " + channelID);
        // A bind result of 0 is the only case that starts playback and re-applies the display
        // mode.
        if(bind == 0)
        {
            // 播放sdk设置回来的子View上的视频数据
            int resutl = RENMELIO.getInstance().getVideoModuleKit().playVideo(user.uid, channelID);
            LOG.debug("TBUIVideoDelegate_UserVideoOpen, playVideo: " + resutl + ", " + user.uid + ", " + channelID);
            
            //有全屏显示
            TBPRemoteCameraView fullScreenView = (TBPRemoteCameraView) mVideoViewContainer.getFullScreenView();
            if (fullScreenView != null)
            {
                if(videoViewParent != fullScreenView)
                {
                    // Re-entering full screen on the existing full-screen tile pauses the newly
                    // playing stream, because it is unpaused and its uid differs from that tile.
                    _changeToFullScreenState(fullScreenView, true);
                }
            }
            else
            {
                if (mVideoViewContainer.isSmallWindowShow())
                {
                    // Re-applying small-window mode leaves only the first recorded stream playing,
                    // so a newly opened stream beyond the first is paused at once.
                    changeToSmallWindowState(true);
                }
            }
            
            _setVideoScaleType();
        }
        
        //状态回调
        if (mRemoteVideoStateListener != null)
        {
            // The listener fires even if binding or playback failed, as long as a tile exists.
            mRemoteVideoStateListener.OnRemoteVideoOpen(user.szRegUsername, user.name, videoViewParent);
        }
    }
    
    @Override
    public void TBUIVideoDelegate_UserVideoClose(CTBUserEx user, int channelID)
    {
        // 根类联系人如果关闭视频，不让关闭视频
        if(user.name.endsWith("_A")){
            return;
        }
        
        // 将视频包含“动态视频流数据”的uid, channelID从自己所维护“动态视频流数据”中弹出
        mTbpConfInfoManager.confVideoListRemove(user, channelID);
        
        // 停止从sdk获取对应user的视频数据
        int result = RENMELIO.getInstance().getVideoModuleKit().stopVideo(user.uid, channelID);
        LOG.debug("TBUIVideoDelegate_UserVideoClose, stopVideo: " + result + ", " + user.uid + ", " + channelID);
        
        // 将视频数据对于的子View从sdk中获取回来
        result = RENMELIO.getInstance().getVideoModuleKit().unbindVideoView(user.uid, channelID);
        LOG.debug("TBUIVideoDelegate_UserVideoClose, unbindVideoView: " + result + ", " + user.uid + ", " + channelID);
        
        TBPRemoteCameraView videoViewParent = mVideoViewContainer.findVideoByUid(user.uid);
        
        // 有全屏显示
        TBPRemoteCameraView fullScreenView = (TBPRemoteCameraView) mVideoViewContainer.getFullScreenView();
        // Closing the full-screen stream leaves full screen, which resumes every paused stream;
        // otherwise small-window mode is re-applied so the new first stream resumes.
        if (fullScreenView != null && videoViewParent  == fullScreenView)
        {
            _changeToFullScreenState(fullScreenView, false);
        }
        else
        {
           if( mVideoViewContainer.isSmallWindowShow())
           {
               changeToSmallWindowState(true);
           }
        }
        
        // 状态回调
        if (mRemoteVideoStateListener != null && videoViewParent != null)
        {
            // This is reported only when a tile for the uid still exists.
            mRemoteVideoStateListener.OnRemoteVideoClose(user.szRegUsername, user.name, videoViewParent);
        }
    }
    
    @Override
    public void TBUIVideoDelegate_UserVideoNameChanged(CTBUserEx user, int channelID)
    {
    
    }
    
    @Override
    public void TBUIVideoDelegate_ShowTip(int msgType)
    {
        mTbpVideoMessageShow.showMessage(msgType, null);
    }
    
    @Override
    public boolean TBUIVideoDelegate_LocalCameraEnable(short uid, int channelID)
    {
        // Returns true whether or not the uid resolves to a known user.
        _showLocalVideoView(uid);
        return true;
    }
    
    @Override
    public boolean TBUIVideoDelegate_LocalCameraDisable(short uid, int channelID)
    {
        // 重新设置视频区域
        _setVideoSplitMode(mTbpConfInfoManager.userListSize());
    
        TBPRemoteCameraView view = mVideoViewContainer.getLocalVideoView();
        
        // 解除sdk与本地视频子View的绑定
        int resutl = RENMELIO.getInstance().getVideoModuleKit().unbindLocalVideoView();
        LOG.debug("TBUIVideoDelegate_LocalCameraDisable, unbindLocalVideoView: " + resutl);
    
        CTBUserEx user = RENMELIO.getInstance().getConfUserListModuleKit().userInfoByUid(uid);
        // An unknown uid returns false after the local view has already been unbound, and no
        // listener is told.
        if (user == null)
        {
            return false;
        }
        
        // 状态回调
        if (mLocalVideoStateListener != null)
        {
            mLocalVideoStateListener.OnLocalVideoClose(user.szRegUsername, user.name, view);
        }
        
        return true;
    }
    
    
//     =====================================================================
//     ============================ implements GestureCallback =============
//     =====================================================================
    @Override
    public boolean onDoubleTap(MotionEvent e, View v)
    {
        // Double-tap toggles full screen for the tapped tile; the result is false while the small
        // window is shown.
        return _changeToFullScreenState(v, !mVideoViewContainer.isFullScreenShow());
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e, View v)
    {
        // Returning false leaves single taps to other handlers.
        return false;
    }

    @Override
    public void clearRes()
    {
        // Teardown order: streams are stopped and unbound while the SDK kit is available, then
        // views are cleared and detached, then the lists and config are reset; the listeners are
        // dropped last so later callbacks reach no host code.
        mSwitchCameraFastClickPrevent.resetVideoHandler();
        
        if(RENMELIO.getInstance().getVideoModuleKit() != null)
        {
            //解除Bind视频 和 stop收取视频
            for (TBPConfInfoManager.ConfVideoInfo videoInfo : mTbpConfInfoManager.getVideoInfoList())
            {
                RENMELIO.getInstance().getVideoModuleKit().stopVideo(videoInfo.uid, videoInfo.channelId);
                RENMELIO.getInstance().getVideoModuleKit().unbindVideoView(videoInfo.uid, videoInfo.channelId);
            }
    
            //解除Local Bind
            RENMELIO.getInstance().getVideoModuleKit().unbindLocalVideoView();
        }
        
        mVideoViewContainer.clearRes();
        _removeFromParent(mVideoViewContainer);
        mTbpConfInfoManager.clearRes();
        mTbpVideoModuleConfig.clearRes();
        
        mRemoteVideoStateListener = null;
        mLocalVideoStateListener = null;
    }

    @Override
    public void changeToSmallWindowState(boolean isShow)
    {
        // 注销/显示
        if(isShow)
        {
            // Showing the small window cancels any full-screen tile first, so the two modes are
            // not active together.
            mVideoViewContainer.clearFullScreenView();
            
            // 停止/开始 接收视频流
            for(int i = 0, size = mTbpConfInfoManager.videoInfoListSize(); i < size; i++)
            {
                TBPConfInfoManager.ConfVideoInfo videoInfo = mTbpConfInfoManager.getVideoInfoList().get(i);
                
                // Only the stream at index 0 keeps playing; for example, with streams A, B and C,
                // A is resumed if paused while B and C are paused, and the isPause flags prevent
                // repeated pause or resume calls.
                if(i == 0)
                {
                    if (videoInfo.isPause == true)
                    {
                        RENMELIO.getInstance().getVideoModuleKit().resumeVideo(videoInfo.uid, videoInfo.channelId);
                        videoInfo.isPause = false;
                    }
                }
                else
                {
                    if(videoInfo.isPause == false)
                    {
                        RENMELIO.getInstance().getVideoModuleKit().pauseVideo(videoInfo.uid, videoInfo.channelId);
                        videoInfo.isPause = true;
                    }
                }
            }
        }
        else
        {
            // 停止/开始 接收视频流
            _resumeAllVideo();
        }
        
        // 通知Container
        mVideoViewContainer.changeToSmallWindowShow(isShow);
    }
    
    // =====================================================================
    // ============================ implements ITBPVideoModuleInteraction ==
    // =====================================================================
    @Override
    public boolean OnUserJoined(CTBUserEx user)
    {
        // Returns false when the SDK video kit is missing or the tile limit is reached, and true
        // once the user is handled or deliberately hidden.
        if (RENMELIO.getInstance().getVideoModuleKit() == null)
        {
            return false;
        }
        
        // The user is added before any checks, so the count below already includes them.
        TBPConfInfoManager.ConfUser newUser = mTbpConfInfoManager.confUserListAdd(user);
        
        // 根类联系人不显示
        if(newUser.displayName.endsWith("_A")){
            // Users whose display name ends in "_A" are removed again at once and get no tile, but
            // the call still returns true.
            mTbpConfInfoManager.confUserListRemove(user);
            return true;
        }
        
        // 经过confUserListAdd后的List.size
        int nUserCount = mTbpConfInfoManager.userListSize();
        
        //最多同时显示个视频
        if(nUserCount > mTbpVideoModuleConfig.getSplitVideoCount() - 1)
        {
            return false;
        }
        
        // When the third user arrives, the parent is set to twice its width and the right panel to
        // three times it. Both use the width measured before this change; for example, a parent
        // 300 px wide becomes 600 and the panel becomes 900, aligned right. This needs the
        // container attached and a view with id right in the parent's parent.
        if(nUserCount == 3){
            View videoParent = (View) mVideoViewContainer.getParent();
            FrameLayout.LayoutParams params= new FrameLayout.LayoutParams(videoParent.getWidth()*2, videoParent.getHeight());
            videoParent.setLayoutParams(params);
            //比例
            View parent = (View) videoParent.getParent();
            rightContent = (FrameLayout) parent.findViewById(R.id.right);
            rightContent.setLayoutParams(new FrameLayout.LayoutParams(videoParent.getWidth()*3, videoParent.getHeight(),Gravity.RIGHT));

        }
        //重新设置数据排版类型
        _setVideoSplitMode(nUserCount);
        
        //重新布局显示的user : Display Name + 视频View + 通知刷新 (和OnUserLeft动作相反)
        TBPRemoteCameraView videoViewParent = mVideoViewContainer.addUserView(newUser.uid, newUser.displayName, this);
        
        //状态回调
        if(mRemoteVideoStateListener != null)
        {
            mRemoteVideoStateListener.OnRemoteVideoClose(newUser.userName, newUser.displayName, videoViewParent);
        }
        
        // 重设scaleType
        _setVideoScaleType();

        //重设监视转向
        _setMonitorOriention();
        //从本地读取信息
        SharedPreferences sp = context.getSharedPreferences("createdisplayName", 0);
        // Both values come from the private preferences file "createdisplayName", and an absent
        // key reads as an empty string.
        String createdisplayName = sp.getString("createdisplayName", "");
        meetingId = sp.getString("meetingId", "");

        // When the joining user's display name matches the stored one, local video and audio are
        // opened through the SDK facade and a long toast is shown.
        if(newUser.displayName.equals(createdisplayName)){
            TBConfSDKPlus.getInstance().openVideo();
            Toast.makeText(context,"调解员加会~",Toast.LENGTH_LONG).show();
            TBConfSDKPlus.getInstance().openAudio();
        }
        
        return true;
    }
    
    @Override
    public boolean OnUserLeft(CTBUserEx user)
    {
        // Returns true even when the user was not in the list; in that case nothing else changes.
        if (RENMELIO.getInstance().getVideoModuleKit() == null)
        {
            return false;
        }
        TBPConfInfoManager.ConfUser userLeft = mTbpConfInfoManager.confUserListRemove(user);
        if(userLeft != null)
        {
            // When the count drops to two, the parent is set to half its width and the right panel
            // to four times that half, using integer division first; for example, a width of 601
            // gives 300 and 1200.
            if(mTbpConfInfoManager.userListSize() == 2){
                View videoParent = (View) mVideoViewContainer.getParent();
                FrameLayout.LayoutParams params= new FrameLayout.LayoutParams(videoParent.getWidth()/2, videoParent.getHeight());
                videoParent.setLayoutParams(params);
                //比例
                View parent = (View) videoParent.getParent();
                rightContent = (FrameLayout) parent.findViewById(R.id.right);
                rightContent.setLayoutParams(new FrameLayout.LayoutParams(videoParent.getWidth()/2*4, videoParent.getHeight(),Gravity.RIGHT));

            }
            
            //重新设置数据排版类型
            _setVideoSplitMode(mTbpConfInfoManager.userListSize());
            
            //重新布局显示的user : Display Name + 视频View + 通知刷新 (和OnUserJoined动作相反)
            mVideoViewContainer.removeUserView(userLeft.uid);

            // 重设scaleType
            _setVideoScaleType();
            //重设监视转向
            _setMonitorOriention();
            //从本地读取信息
            SharedPreferences sps = context.getSharedPreferences("createdisplayName", 0);
            String createdisplayName = sps.getString("createdisplayName", "");
            // When the stored display name leaves, local audio and video are closed and a long
            // toast is shown.
            if(userLeft.displayName.equals(createdisplayName)){
                Toast.makeText(context,"调解员离开，请耐心等待~",Toast.LENGTH_LONG).show();
                TBConfSDKPlus.getInstance().closeAudio();
                TBConfSDKPlus.getInstance().closeVideo();
            }
            //记录离开人的信息
            leftDisplayName =  userLeft.displayName;
            leftuserName =  userLeft.userName;
            //离会通知地址(配置项 exitMeetingAddress)
            final String exitMeetingAddress = sps.getString("exitMeetingAddress", "203.0.113.10:28080");
            // Final copies are taken so that the thread posts this leave's values even if another
            // leave overwrites the static fields first.
            final String exitMeetingId = meetingId, exitUserName = leftuserName;
            //调用leave接口
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        HttpClient httpClient=new DefaultHttpClient();
                        try {
                            // Both query values are URL-encoded as UTF-8, and String.valueOf turns
                            // a null into the text "null" instead of throwing.
                            HttpPost post = new HttpPost("http://" + exitMeetingAddress + "/outSideAction/exitMeeting.action?meetingId="
                                    + URLEncoder.encode(String.valueOf(exitMeetingId), "UTF-8")
                                    + "&userId=" + URLEncoder.encode(String.valueOf(exitUserName), "UTF-8"));
                            // The response is not read; any failure is only printed.
                            httpClient.execute(post);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Shutting down the connection manager in finally releases connections
                            // whether the post succeeded or threw.
                            httpClient.getConnectionManager().shutdown();
                        }
                    }
                }.start();
        }
        
        return true;
    }
    
//     =====================================================================
//     ============================ private Func ===========================
//     =====================================================================
    private void _configTBConfSDKVideoModule()
    {
        ITBUIVideoModuleKit videoModuleKit = RENMELIO.getInstance().getVideoModuleKit();
        if(videoModuleKit != null)
        {
            boolean node_support_muiltVideos = true;
            
            // The orientation value is null, and org.json's put with a null value removes the key,
            // so this JSON carries only supportMuiltVideos.
            String jsonVideoConfig = _toJsonForVideoConfigure(node_support_muiltVideos + "", null);
            videoModuleKit.setVideoModuleConfig(jsonVideoConfig);
            videoModuleKit.setVideoCaptureConfig(2, 5);
            videoModuleKit.setVideoSrcConfig(2);
        }
    }

    /**
     * Both values are stored as strings, not JSON booleans, and a null argument leaves its key
     * out. On a JSONException the result is an empty string.
     */
    public String _toJsonForVideoConfigure(String node_support_muiltVideos, String node_monitor_oriention) {
        String cmdVideoConfig = "";

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("supportMuiltVideos", node_support_muiltVideos);
            jsonObject.put("bIsMonitorOriention", node_monitor_oriention);

            //结果json.toString()
            cmdVideoConfig = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cmdVideoConfig;
    }
    
    private void _showLocalVideoView(short uid)
    {
        // 重新设置视频区域
        _setVideoSplitMode(mTbpConfInfoManager.userListSize());
        
        // 创建视频子容器View，该View作为接受本地视频数据的View
        TBPRemoteCameraView view = mVideoViewContainer.addLocalVideoView(this);
        // 将子View绑定至sdk
        int resutl = RENMELIO.getInstance().getVideoModuleKit().bindLocalVideoView(view);
        LOG.debug("TBUIVideoDelegate_LocalCameraEnable, bindLocalVideoView: " + resutl);

        // Negative uids skip the user lookup and listener; an unknown uid returns silently after
        // the view is already bound.
        if(uid >= 0)
        {
            CTBUserEx user = RENMELIO.getInstance().getConfUserListModuleKit().userInfoByUid(uid);
            if(user == null)
            {
                return;
            }
            
            // 状态回调
            if(mLocalVideoStateListener != null)
            {
                mLocalVideoStateListener.OnLocalVideoOpen(user.szRegUsername, user.name, view);
            }
        }
    }
    
    /**
     * Unknown keys are skipped, while a value of the wrong type for a known key makes nextInt or
     * nextBoolean throw.
     */
    private void _readVideoModuleConfig(JsonReader reader) throws IOException
    {
        reader.beginObject();
        while (reader.hasNext())
        {
            String name = reader.nextName();
            if (name.equals("splitVideoCount"))
            {
                mTbpVideoModuleConfig.setSplitVideoCount(reader.nextInt());
            }
            else if (name.equals("defaultShowLocalVideo"))
            {
                mTbpVideoModuleConfig.setDefaultShowLocalVideo(reader.nextBoolean());
            }
            else
            {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
    
    /**
     * While the small window is shown this returns false and changes nothing; in all other cases
     * it returns true after updating the layout, streams and container.
     */
    private boolean _changeToFullScreenState(View v, boolean bFullscreen)
    {
        if (mVideoViewContainer.isSmallWindowShow())
            return false;
        
        if(bFullscreen)
        {
            // The null check guards only entry into full screen, because leaving it does not use v
            // beyond passing it to the container.
            if (v == null)
                return false;
            //-1为充满父view
            View view = (View) mVideoViewContainer.getParent();
            // A value of -1 is MATCH_PARENT, so the parent fills its own parent while the right
            // panel is hidden.
            FrameLayout.LayoutParams params= new FrameLayout.LayoutParams(-1, -1);
            view.setLayoutParams(params);

            //比例
            View parent = (View) view.getParent();
            rightContent = (FrameLayout) parent.findViewById(R.id.right);
            rightContent.setVisibility(View.GONE);

            //新的视频容器
            TBPRemoteCameraView doubleTap = (TBPRemoteCameraView) v;
            
            // 暂停(停止接收视频数据) 其他 视频
            for (TBPConfInfoManager.ConfVideoInfo videoInfo : mTbpConfInfoManager.getVideoInfoList())
            {
                //不处理: 当前视频
                if(videoInfo.uid == doubleTap.getUid())
                {
                    continue;
                }
                
                if (videoInfo.isPause == false)
                {
                    int resutl =RENMELIO.getInstance().getVideoModuleKit().pauseVideo(videoInfo.uid, videoInfo.channelId);
                    LOG.debug("onDoubleTap, bFullscreen, pauseVideo: " + resutl, ", " + videoInfo.uid + ", " + videoInfo.channelId);
                    videoInfo.isPause = true;
                }
            }
        }
        else
        {
            FrameLayout.LayoutParams params;
            // On exit, the width is taken from the container's current width: 40% with more than
            // two users and 20% otherwise. For example, a 1000 px container with three users gives
            // 400.
            if (mTbpConfInfoManager.userListSize() > 2) {
                params= new FrameLayout.LayoutParams(mVideoViewContainer.getWidth()*40/100, mVideoViewContainer.getHeight());
            }else{
                params= new FrameLayout.LayoutParams(mVideoViewContainer.getWidth()*20/100, mVideoViewContainer.getHeight());
            }
            View view = (View) mVideoViewContainer.getParent();
            view.setLayoutParams(params);
            //比例
            View parent = (View) view.getParent();
            rightContent = (FrameLayout) parent.findViewById(R.id.right);

            rightContent.setVisibility(View.VISIBLE);

            // 启动(开始接收视频数据) 其他 视频
            _resumeAllVideo();
        }
        
        //通知Container
        mVideoViewContainer.OnDoubleTap(v, bFullscreen);
        
        return true;
    }
    
    private void _setVideoSplitMode(int userCount)
    {
        // The mode is written straight onto the container field that the scale-type and
        // orientation helpers read, so this must run before either of them.
        mVideoViewContainer.mVideoSplitType = TBPVideoSplitModeUtil.getVideoSplitMode(userCount);
    }
    
    private void _setVideoScaleType()
    {
        // One scale type, derived from the current split mode, is applied to every recorded
        // stream.
        int VideoScaleType = TBPVideoScaleTypeUtil.getVideoScaleType(mVideoViewContainer.mVideoSplitType);
        for(TBPConfInfoManager.ConfVideoInfo info : mTbpConfInfoManager.getVideoInfoList())
        {
            RENMELIO.getInstance().getVideoModuleKit().setScaleType(info.uid, info.channelId, VideoScaleType);
        }
    }

    //设置监视转向
    private void _setMonitorOriention()
    {
        boolean showMonitorOriention = TBPVideoMonitorOrientionUtil.isShouldMonitorOriention(mVideoViewContainer.mVideoSplitType);
        _MonitorOriention(showMonitorOriention);
    }
    //设置监视转向接口调用
    private void _MonitorOriention(boolean node_monitor_oriention)
    {
        // Only bIsMonitorOriention reaches the SDK, because the null multi-video value drops that
        // key.
        String jsonVideoConfig = _toJsonForVideoConfigure(null,node_monitor_oriention+ "");
        RENMELIO.getInstance().getVideoModuleKit().setVideoModuleConfig(jsonVideoConfig);
    }

    private void _resumeAllVideo()
    {
        for(TBPConfInfoManager.ConfVideoInfo videoInfo : mTbpConfInfoManager.getVideoInfoList())
        {
            // Paused streams are resumed once and their flags cleared; streams that were already
            // playing are left alone.
            if(videoInfo.isPause == true)
            {
                int resutl = RENMELIO.getInstance().getVideoModuleKit().resumeVideo(videoInfo.uid, videoInfo.channelId);
                LOG.debug("_resumeAllVideo, resumeVideo, resutl, uid, channelId: " + resutl + ", " + videoInfo.uid+ ", " + videoInfo.channelId);
                videoInfo.isPause = false;
            }
        }
    }
    
    private void _removeFromParent(View child)
    {
        // A view without a parent is left as is.
        ViewGroup parentOld = (ViewGroup) child.getParent();
        if(parentOld != null)
        {
            parentOld.removeView(child);
        }
    }
    
// ===================================================================================================================
// =======================================================[Getter and Setter]=========================================
    public TBPVideoViewsContainerView getmVideoViewContainer()
    {
        return mVideoViewContainer;
    }
}
