package renmelio.sdk.impl.ant;

import android.graphics.Color;
import android.view.ViewGroup;

import com.tb.conf.api.TBConfMgr;

import renmelio.core.ant.view.ConfDsBaseFrameLayout;
import renmelio.sdk.interfacekit.ITBUIWBModuleKit;

/**
 * The whiteboard and shared-document view in the parent the app gives, with the pen the toolbar
 * chose.
 */
public class TBUIWBModuleKitImpl implements ITBUIWBModuleKit {
	private final TBConfMgr mConfMgr;
	private final String mszTempDir;
	private ViewGroup mParent = null;
	private ConfDsBaseFrameLayout mWhiteBoardView = null;
	private int mnPenColor = Color.RED;
	private int mnPenWidth = 1;
	private int mnThisKind = 0;

	public TBUIWBModuleKitImpl(TBConfMgr confMgr, String szTempDir) {
		mConfMgr = confMgr;
		mszTempDir = szTempDir;
	}

	/**
	 * Puts a new whiteboard view into the parent, showing the page this participant is on; null
	 * takes the view away.
	 */
	@Override
	public void setWhiteBoardViewParentView(ViewGroup parent) {
		// The old view is uninitialised and removed before a new one is built. Passing the same
		// parent again still gets a fresh view.
		if (mWhiteBoardView != null) {
			mWhiteBoardView.unInit();
			mParent.removeView(mWhiteBoardView);
			mWhiteBoardView = null;
			mParent = null;
		}
		if (parent != null) {
			mParent = parent;
			mWhiteBoardView = new ConfDsBaseFrameLayout(parent.getContext());
			// Pen colour and width chosen before the view existed carry over to it.
			mWhiteBoardView.init(mConfMgr, mnPenColor, mnPenWidth, mszTempDir);
			// others see pen strokes while they are drawn
			mWhiteBoardView.setHandwriting(true);
			parent.addView(mWhiteBoardView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Starts at this participant's page, because events posted while there was no view
			// were dropped.
			mWhiteBoardView.OnAntSyncInfoChanged(mConfMgr.AntGetMySyncInfo());
			// The kit's tool is reapplied only when it is not browse (0).
			if (mnThisKind != 0) {
				mWhiteBoardView.setThisKind(mnThisKind);
			}
		}
	}

	@Override
	public int addNewWhiteBoardPage() {
		return mConfMgr.AntAddWhiteboardPage();
	}

	public ViewGroup getWhiteBoardParent() {
		return mParent;
	}

	public ConfDsBaseFrameLayout getWhiteBoardView() {
		return mWhiteBoardView;
	}

	/**
	 * @param color ARGB
	 */
	public void setPenColor(int color) {
		// Stored even without a view, so the next view starts with it.
		mnPenColor = color;
		if (mWhiteBoardView != null) {
			mWhiteBoardView.setPenColor(color);
		}
	}

	/**
	 * @param width 1 thin, 2 thick
	 */
	public void setPenWidth(int width) {
		mnPenWidth = width;
		if (mWhiteBoardView != null) {
			mWhiteBoardView.setPenWidth(width);
		}
	}

	/**
	 * @param thisKind 0 browse, 1 pen, 4 eraser
	 */
	public void setThisKind(int thisKind) {
		mnThisKind = thisKind;
		if (mWhiteBoardView != null) {
			mWhiteBoardView.setThisKind(thisKind);
		}
	}

	public int getThisKind() {
		return mnThisKind;
	}
}
