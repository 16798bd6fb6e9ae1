/*
 * Singleton facade over the RENMELIO SDK that builds conference, video, audio and document kits
 * and wires them together. Call initRENMELIOPlus first, then createModule. Until createModule
 * marks the module ready, the meeting methods answer ERETURNCODE_MODULE_NOT_CREATE, and the device
 * and document methods do nothing while the kits are null. createModule connects three things:
 * user join and leave events from the conference kit go to the video kit, leaving a meeting frees
 * video and document resources, and the document container is shown or hidden as the document
 * count changes. destroyModule drops all kits and clears the ready flag.
 */
package tb.tbconfsdkuikit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tb.conf.api.struct.CTBUserEx;

import org.json.JSONException;
import org.json.JSONObject;

import tb.tbconfsdkuikit.listener.conf.IInteractMeetingLeftListener;
import tb.tbconfsdkuikit.listener.conf.IMeetingCreateListener;
import tb.tbconfsdkuikit.listener.conf.IMeetingJoinListener;
import tb.tbconfsdkuikit.listener.conf.IUserEventListener;
import tb.tbconfsdkuikit.listener.doc.ITBPDocStateListener;
import tb.tbconfsdkuikit.listener.video.ITBPLocalVideoStateListener;
import tb.tbconfsdkuikit.listener.video.ITBPRemoteVideoStateListener;
import tb.tbconfsdkuikit.module.audio.ITBPAudioKit;
import tb.tbconfsdkuikit.module.audio.TBPAudioKitImpl;
import tb.tbconfsdkuikit.module.conf.ITBPConfKit;
import tb.tbconfsdkuikit.module.conf.TBPConfKitImpl;
import tb.tbconfsdkuikit.module.doc.ITBPDocKit;
import tb.tbconfsdkuikit.module.doc.TBPDocKitImpl;
import tb.tbconfsdkuikit.module.video.ITBPVideoKit;
import tb.tbconfsdkuikit.module.video.ITBPVideoModuleInteraction;
import tb.tbconfsdkuikit.module.video.TBPVideoKitImpl;

import renmelio.sdk.RENMELIO;
import renmelio.sdk.interfacekit.TBUIConfMacro;
import renmelio.sdk.listener.ITBUIVideoModuleListener;

public class TBConfSDKPlus {


    /**
     * Kept for the video kit, which createModule builds with this context.
     */
    private Context mContext = null;
    private ITBPConfKit mITBPConfKit = null; // 会议模块
    private ITBPDocKit mITBPDocKit = null; // 文档模块
    private ITBPVideoKit mITBPVideoKit = null; // 视频模块
    private ITBPAudioKit mITBPAudioKit = null; // 音频模块
    /**
     * Recorded by setDocParent. The document-count handler dereferences it, so setDocParent must
     * run before any document state change arrives.
     */
    private ViewGroup mDocContainer = null;


    /**
     * Eager singleton created when the class loads; the private constructor leaves getInstance as
     * the only way to reach it.
     */
    private static  TBConfSDKPlus mInstance = new TBConfSDKPlus();

    /**
     * Becomes true only when initModule returns 0 or 1. It gates the meeting calls and makes a
     * later createModule skip rebuilding the kits.
     */
    private boolean mbIsConfInitModule = false;

    private TBConfSDKPlus(){}

    public static TBConfSDKPlus getInstance() {
        return mInstance;
    }

    /**
     * 初始化SDK+
     * @param context 上下文
     * @param appKey appKey
     * @param appPwd appPwd
     * @return 结果
     */
    public boolean initRENMELIOPlus(Context context,String appKey,String appPwd) {
        // Context is stored only after the SDK init call; createModule passes it to the video kit,
        // so initRENMELIOPlus must run first or the video kit gets a null context.
        RENMELIO.getInstance().init(context,_toJsonForInitSDK(appKey,appPwd));
        mContext = context;
        return true;
    }


    /**
     * 创建会议初始化模块
     * @param strInitCmd 模块初始化配置
     * @return 调度结果
     */
    public int createModule(String strInitCmd) {
        int tbInitModuleValue = 0;


        // Already initialized: keep the existing kits, register the document visibility handler
        // again and return 0 without calling initModule.
        if (mbIsConfInitModule) {
            this.mITBPDocKit.setOnDocumentCountStateChangeListener(new ITBPDocStateListener() {
                @Override
                public void OnDocumentCountStateChange(boolean IsDocumentCountNull) {
                    // Only switches between VISIBLE and GONE, so a container set to INVISIBLE is
                    // left untouched. Example: the count becomes empty while the container is
                    // VISIBLE, so it turns GONE.
                    if (IsDocumentCountNull && mDocContainer.getVisibility() == View.VISIBLE) mDocContainer.setVisibility(View.GONE);
                    else if (!IsDocumentCountNull && mDocContainer.getVisibility() == View.GONE) mDocContainer.setVisibility(View.VISIBLE);
                }
            });
            return tbInitModuleValue;
        }

        // Fresh kit instances are built each time the module is not ready, replacing any earlier
        // ones.
        this.mITBPConfKit = new TBPConfKitImpl(); // 主持会议
        this.mITBPVideoKit = new TBPVideoKitImpl(mContext); // 视频
        this.mITBPAudioKit = new TBPAudioKitImpl(); // 音频
        this.mITBPDocKit = new TBPDocKitImpl(); // 文档


        // 回调用户事件
        this.mITBPConfKit.setUserEventListener(new IUserEventListener() {
            @Override
            public boolean TbConfNotification_OnUserJoin(CTBUserEx user) {
                // The video kit must also implement ITBPVideoModuleInteraction, and its answer
                // becomes the callback's result.
                return ((ITBPVideoModuleInteraction)mITBPVideoKit).OnUserJoined(user);
            }

            @Override
            public boolean TbConfNotification_OnUserUpdate(CTBUserEx user) {
                // User updates are not forwarded to any kit.
                return false;
            }

            @Override
            public boolean TbConfNotification_OnUserLeft(CTBUserEx user) {
                return ((ITBPVideoModuleInteraction)mITBPVideoKit).OnUserLeft(user);
            }
        });

        // 会议模块用户离开回调
        this.mITBPConfKit.setInteractMeetingLeftListener(new IInteractMeetingLeftListener() {
            @Override
            public boolean TbConfInteract_OnMeetingLeft(long errcode, String errMsg, boolean bReJoin) {


                // The null checks cover a leave callback that arrives after destroyModule has
                // cleared the kits. The casts to the implementation classes reach clearRes and
                // destroyRes.
                if (null != mITBPVideoKit) { // 清理界面
                    ((TBPVideoKitImpl)mITBPVideoKit).clearRes();
                }

                if (null != mITBPDocKit) { // 清理文档
                    ((TBPDocKitImpl)mITBPDocKit).destroyRes();
                }

                return false;
            }
        });
        this.mITBPDocKit.setOnDocumentCountStateChangeListener(new ITBPDocStateListener() {
            @Override
            public void OnDocumentCountStateChange(boolean IsDocumentCountNull) {
                if (IsDocumentCountNull && mDocContainer.getVisibility() == View.VISIBLE) mDocContainer.setVisibility(View.GONE);
                else if (!IsDocumentCountNull && mDocContainer.getVisibility() == View.GONE) mDocContainer.setVisibility(View.VISIBLE);
            }
        });


        // If strInitCmd is not valid JSON, the exception is printed and this empty string is
        // passed to initModule unchanged.
        String strFinalCmd = "";

        try {
            JSONObject jsonObject = new JSONObject(strInitCmd);
            // Forces hosting on and overwrites any value the caller gave, so {"a":1} becomes
            // {"a":1,"hasHost":true}.
            jsonObject.put("hasHost",true);// 主持会议
            strFinalCmd = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tbInitModuleValue = RENMELIO.getInstance().getConfUIModuleKit().initModule(strFinalCmd);

        // 0、1 表示模块已可用，2 表示初始化失败
        if (0 == tbInitModuleValue || 1 == tbInitModuleValue) {
            mbIsConfInitModule = true;
        } else if (2 == tbInitModuleValue) {
            mbIsConfInitModule = false;
        }

        return tbInitModuleValue;
    }

    /**
     * 销毁SDK+
     * @return 反初始化结果
     */
    public int destroyModule() {
        // Clears the flag and the kits before uninitializing, so meeting calls then fail fast and
        // device calls become no-ops. mContext and mDocContainer are kept.
        mbIsConfInitModule = false;
        mITBPConfKit = null;
        mITBPVideoKit = null;
        mITBPAudioKit = null;
        mITBPDocKit = null;
        return RENMELIO.getInstance().getConfUIModuleKit().unInitModule();
    }

    /**
     * 创建会议, createMeeting样例 { "confSubject": "8Room", "confPwd": "111111"}
     * @param createMeeting
     * @param listener 创建回调监听
     * @return 4 表示SDKPlus未初始化, 否则为创建会议结果
     */
    public int createMeeting(String createMeeting,IMeetingCreateListener listener) {
        // The four meeting calls all answer ERETURNCODE_MODULE_NOT_CREATE before the module exists.
        if (!mbIsConfInitModule) return  TBUIConfMacro.ERETURNCODE_MODULE_NOT_CREATE;
        return mITBPConfKit.createConf(createMeeting,listener);
    }


    /**
     * 加入会议, joinMeeting样例  {"confPwd":"222222","confId":"6CAvsOArdk","userName":"zhangsan"}
     * @param joinMeeting 初始化信息参数
     * @param listener 加入回调监听
     */
    public int joinMeeting(String joinMeeting, IMeetingJoinListener listener) {
        if (!mbIsConfInitModule) return  TBUIConfMacro.ERETURNCODE_MODULE_NOT_CREATE;
        // Only joining registers the video kit as the SDK video listener, so the video kit must
        // implement ITBUIVideoModuleListener; createMeeting does not register it.
        RENMELIO.getInstance().getVideoModuleKit().setTBUIVideoListener((ITBUIVideoModuleListener) mITBPVideoKit);
        return mITBPConfKit.joinConf(joinMeeting,listener);
    }

    /**
     * 离开会议
     * @return 离开会议结果
     */
    public int leaveMeeting() {
        if (!mbIsConfInitModule) return  TBUIConfMacro.ERETURNCODE_MODULE_NOT_CREATE;
        return mITBPConfKit.leaveConf();
    }

    /**
     * 结束会议
     * @return 结束会议结果
     */
    public int closeMeeting() {
        if (!mbIsConfInitModule) return TBUIConfMacro.ERETURNCODE_MODULE_NOT_CREATE;
        return mITBPConfKit.closeConf();
    }

    /**
     * 配置视频模块
     * @param config
     */
    public void configVideoModule(String config) {
        // This and the other video setters are silently ignored until createModule has built the
        // video kit.
        if (null != mITBPVideoKit) {
            mITBPVideoKit.configVideoModule(config);
        }
    }

    /**
     * 设置放置本地视频容器
     * @param videoParent 父容器
     */
    public void setVideoParent(ViewGroup videoParent) {
        if (null != mITBPVideoKit) {
            mITBPVideoKit.setVideoParent(videoParent);
        }
    }

    /**
     * 获取视频状态
     * @return true 表示打开
     */
    public  boolean isVideoOpen() {
        if (null == mITBPVideoKit) {
            return false;
        }
        // Open is reported as the inverse of isVideoInputDevice. Returns false before createModule
        // or after destroyModule.
        return !mITBPVideoKit.isVideoInputDevice();
    }

    /**
     * 打开视频
     */
    public void openVideo() {
        if (null != mITBPVideoKit) {
            mITBPVideoKit.openVideo();
        }
    }

    /**
     * 关闭视频
     */
    public void closeVideo() {
        if (null != mITBPVideoKit) {
            mITBPVideoKit.closeVideo();
        }
    }

    /**
     * 获取音频状态
     * @return true 表示打开
     */
    public boolean isAudioOpen() {
        // False whenever no audio kit exists.
        return null != mITBPAudioKit ? mITBPAudioKit.isAudioOpen() : false;
    }

    /**
     * 打开音频
     */
    public void openAudio() {
        if (null != mITBPAudioKit) {
            mITBPAudioKit.openAudio();
        }
    }

    /**
     * 关闭音频
     */
    public void closeAudio() {
        if (null != mITBPAudioKit) {
            mITBPAudioKit.closeAudio();
        }
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        if (null != mITBPVideoKit) {
            mITBPVideoKit.switchCamera();
        }
    }

    /**
     * 设置放置文档容器
     * @param docParent
     */
    public void setDocParent(ViewGroup docParent) {
        if (null != mITBPDocKit) {
            mITBPDocKit.setDocParent(docParent);
            // The container is stored only when a document kit exists, so call this after
            // createModule.
            mDocContainer = docParent;
        }
    }

    /**
     * 添加新白板
     */
    public int addNewWB() {
        // Stays 0 when there is no document kit, in which case no page is added.
        int iValue = 0;
        if (null != mITBPDocKit) {
            iValue = mITBPDocKit.addNewWhiteBoardPage();
        }
        return iValue;
    }

    /**
     * 设置远程视频状态监听
     * @param listener
     */
    public void setRemoteVideoStateListener(ITBPRemoteVideoStateListener listener) {
        // A listener passed before createModule is dropped, not kept for later.
        if (null == mITBPVideoKit) {
            return;
        }

        mITBPVideoKit.setRemoteVideoStateListener(listener);
    }

    /**
     * 设置本地视频状态监听
     * @param listener
     */
    public void setLocalVideoStateListener(ITBPLocalVideoStateListener listener) {
        // Same rule as the remote listener: set it after createModule.
        if (null == mITBPVideoKit) {
            return;
        }

        mITBPVideoKit.setLocalVideoStateListener(listener);
    }

    /**
     * Builds {"appKey":...,"appPwd":...} for the RENMELIO init call; on JSONException the empty
     * string is returned.
     */
    private String _toJsonForInitSDK(String node_appKey,String node_appPwd) {
        String cmdLine = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appKey",node_appKey);
            jsonObject.put("appPwd",node_appPwd);

            cmdLine = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cmdLine;
    }
}
