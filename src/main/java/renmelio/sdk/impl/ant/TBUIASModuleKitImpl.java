package renmelio.sdk.impl.ant;

import android.view.ViewGroup;

import com.tb.conf.api.TBConfMgr;

import renmelio.core.ant.view.ConfAsAndGPYView;
import renmelio.sdk.interfacekit.ITBUIASModuleKit;

/**
 * Shows the shared screen (application share) or the document camera over the whiteboard while
 * the conference plays it.
 */
public class TBUIASModuleKitImpl implements ITBUIASModuleKit {
	// the stream kinds ConfAsAndGPYView plays; 0 would never count as playing
	public static final int DATA_TYPE_AS = 2;
	public static final int DATA_TYPE_SCANER = 3;

	private final TBConfMgr mConfMgr;
	private final TBUIWBModuleKitImpl mWBModuleKit;
	private ConfAsAndGPYView mAsView = null;

	public TBUIASModuleKitImpl(TBConfMgr confMgr, TBUIWBModuleKitImpl wbModuleKit) {
		mConfMgr = confMgr;
		mWBModuleKit = wbModuleKit;
	}

	/**
	 * Adds one full-size view over the whiteboard on the first play and reuses it after that. Does
	 * nothing while the whiteboard has no parent.
	 */
	public void startPlayVideo(short uid, int channelId, int dataType) {
		ViewGroup parent = mWBModuleKit.getWhiteBoardParent();
		if (parent == null) {
			return;
		}
		if (mAsView == null) {
			mAsView = new ConfAsAndGPYView(parent.getContext(), mConfMgr);
			parent.addView(mAsView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		mAsView.startPlayVideo(uid, channelId, dataType, null);
	}

	/**
	 * Playing means the view exists, for either stream kind. The document count reads this.
	 */
	public boolean isPlaying() {
		return mAsView != null;
	}

	/**
	 * Stops and removes the view if it shows this kind of stream.
	 */
	public void stopPlayVideo(int dataType) {
		if (mAsView != null && mAsView.getDataType() == dataType) {
			mAsView.stopPlayVideo((short) 0, 0, dataType);
			((ViewGroup) mAsView.getParent()).removeView(mAsView);
			// Unlinks the view before uninit. Clearing the field makes isPlaying false and lets
			// the next play build a new view.
			mAsView.unInit();
			mAsView = null;
		}
	}
}
