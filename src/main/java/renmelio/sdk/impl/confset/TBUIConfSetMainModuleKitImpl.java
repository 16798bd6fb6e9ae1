/*
 * Builds two conference-settings controls: an inflated container holding three radio buttons for
 * the local video send bitrate, and a toggle button for following the conference. A bitrate choice
 * is forwarded to the registered IConfSetCallback as 0, 1 or 2, while toggle changes go directly
 * to TBConfMgr.ConfSetFollowConference. createItems must run before the view getters return
 * anything other than null. setEnableVideoSet may be called before or after it, because the flag
 * is stored and applied at creation. Presenter, host and sync events re-evaluate whether the
 * toggle may be used.
 */
package renmelio.sdk.impl.confset;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.tb.conf.api.TBConfMgr;

import tb.tbconfsdk.R;

import renmelio.sdk.interfacekit.confset.ITBUIConfSetMainModuleKit;

public final class TBUIConfSetMainModuleKitImpl implements ITBUIConfSetMainModuleKit{
	public interface IConfSetCallback {
		void IConfSetCallback_adjustVideoBitrate(int type);
	}

	/*组件界面成员*/
	private	Context				 	mContext = null;
	private IConfSetCallback mIConfSetMainCallback = null;
	private TBConfMgr  mtbConfMgr = null;
	/**
	 * Kept so that a setEnableVideoSet call made before createItems still takes effect when the
	 * radio buttons are built; unInitModule resets it to false.
	 */
	private boolean                 mbLocalVideoEnabledSendBitrate = false;
	
	public RadioButton              mrbBitrateSetLow = null;
	public RadioButton              mrbBitrateSetMid = null;
	public RadioButton              mrbBitrateSetHigh = null;
	public RadioGroup               mrgVideoBitrate = null;      // 发送码率设置
	private ViewGroup              			mViewLocalQuality = null; //本地质量设置视图
    private ToggleButton						 mViewConfSync  = null;    // 会议同步按钮
    
    public TBUIConfSetMainModuleKitImpl(Context con, TBConfMgr confMgr) {
    	mtbConfMgr = confMgr;
    	mContext = con;
    }
	@Override
	public View getLocalVideoQualityChangeView() {
		// Returns null until createItems has inflated the container.
		if (mViewLocalQuality != null) {
				return mViewLocalQuality;
		} 
		return null;
	}
	@Override
	public View getConfSyncChangeView() {
		if (mViewConfSync != null)
			return mViewConfSync;
		return null;
	}
	@Override
	public void createItems(Context con) {
		// Inflates with the constructor's context, while the toggle below is built with the con
		// argument.
		LayoutInflater inflater = (LayoutInflater) mContext
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mViewLocalQuality = (ViewGroup) inflater.inflate(R.layout.tb_conf_set_local_video_container, null, false);
		// 会议同步的toggleButton
		mViewConfSync=new ToggleButton(con);
		mViewConfSync.setBackgroundResource(R.drawable.tb_btn_toggle_bg);
		mViewConfSync.setText("");
		mViewConfSync.setTextOff("");
		mViewConfSync.setTextOn("");
		
		// 视频发送码率
		mrgVideoBitrate = (RadioGroup)mViewLocalQuality.findViewById(R.id.conf_set_rg_video_byte);
		mrbBitrateSetLow = (RadioButton)mViewLocalQuality.findViewById(R.id.conf_set_rb_low);
		mrbBitrateSetMid = (RadioButton)mViewLocalQuality.findViewById(R.id.conf_set_rb_middle);
		mrbBitrateSetHigh = (RadioButton)mViewLocalQuality.findViewById(R.id.conf_set_rb_high);

		// Applies whatever enable state was stored before the views existed.
		if (this.mbLocalVideoEnabledSendBitrate) {
			mrbBitrateSetLow.setEnabled(true);
			mrbBitrateSetMid.setEnabled(true);
			mrbBitrateSetHigh.setEnabled(true);
		} else {
			mrbBitrateSetLow.setEnabled(false);
			mrbBitrateSetMid.setEnabled(false);
			mrbBitrateSetHigh.setEnabled(false);
		}

		// Maps the checked id to a level, so low gives 0, middle 1 and high 2; with no callback
		// registered the choice is dropped.
		mrgVideoBitrate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int selectId) {
				if (mIConfSetMainCallback != null) {
					if (selectId == R.id.conf_set_rb_low) {
						mIConfSetMainCallback.IConfSetCallback_adjustVideoBitrate(0);
					} else if (selectId == R.id.conf_set_rb_middle) {
						mIConfSetMainCallback.IConfSetCallback_adjustVideoBitrate(1);
					} else if (selectId == R.id.conf_set_rb_high) {
						mIConfSetMainCallback.IConfSetCallback_adjustVideoBitrate(2);
					}
				}
			}
		});
		// Sets the initial checked state before the listener is attached, so this setChecked does
		// not echo the value back through ConfSetFollowConference.
		initSyncButtonState();
		mViewConfSync.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
		   public void onCheckedChanged(CompoundButton btn,boolean checked) {
				mtbConfMgr.ConfSetFollowConference(checked);
		   }
		});
	}

	/**
	 * The callback is always cleared; the views, context and manager are cleared only when
	 * cleanAll is true.
	 */
	public void destroyRes(boolean cleanAll) {
		mIConfSetMainCallback=null;
		if (cleanAll) {
			mrbBitrateSetLow = null;
			mrbBitrateSetMid = null;
			mrbBitrateSetHigh = null;
			mrgVideoBitrate = null;
			mViewConfSync  = null;
			mContext = null;
			mtbConfMgr = null;
		}
	}

	public void initModule() {
	}

	public void unInitModule() {
		this.mbLocalVideoEnabledSendBitrate = false;
	}
	//按当前跟随会议状态初始化会议同步开关
	public void initSyncButtonState() {
		// Needs createItems to have run and the manager to be set, since both mViewConfSync and
		// mtbConfMgr are dereferenced here.
		if (mtbConfMgr.ConfGetFollowConference()) {
			mViewConfSync.setChecked(true);
		}else
			mViewConfSync.setChecked(false);
	}
	//设置本地视频上行码率是否可配置
	public void setEnableVideoSet(boolean enable) {
		this.mbLocalVideoEnabledSendBitrate = enable;
		// Before createItems only the flag is recorded; the buttons pick it up when they are
		// created.
		if (mrgVideoBitrate != null) {
			if (enable) {
				mrbBitrateSetLow.setEnabled(true);
				mrbBitrateSetMid.setEnabled(true);
				mrbBitrateSetHigh.setEnabled(true);
			} else {
				mrbBitrateSetLow.setEnabled(false);
				mrbBitrateSetMid.setEnabled(false);
				mrbBitrateSetHigh.setEnabled(false);
			}
		}
	}
	
	//主席变更
	public void onPresenterModified() {
		_modifyConfToggleSynchr();
	}
	
    // 创建者变更
    public void onHostModified() {
    	_modifyConfToggleSynchr();
    }

    // 会议同步变更
     public void onConfSynchrChanged() {
    	 _modifyConfToggleSynchr();
     }
     
     
     private void _modifyConfToggleSynchr() {
    	 if (mViewConfSync != null) {
    		 // The toggle is locked for the presenter, or when sync is on and we are not host. For
    		 // example, with sync on, self host and not presenter, it is enabled; with sync on and
    		 // self neither host nor presenter, it is disabled.
    		 if (mtbConfMgr.ConfIsSelfPresenter() || (mtbConfMgr.ConfGetConfSynchr() && !mtbConfMgr.ConfIsSelfHost())) {
    		 	mViewConfSync.setEnabled(false);
    		 } else {
    			 mViewConfSync.setEnabled(true);
    		 }
    		 
    	 }
     }
    
 	/**
 	 * Replaces any earlier listener; passing null stops bitrate choices from being forwarded.
 	 */
 	public void setConfSetCallbackListener(IConfSetCallback lis) {
		mIConfSetMainCallback = lis;
	}

}
