/*
 * Both grids are built lazily as full-size children of the app's parent and stacked on each other,
 * so visibility decides which one is seen, and the listener is told 0 for the docs grid and 1 for
 * the pages grid. The grids call back here on selection, back, close and delete-mode changes. The
 * delete mode is kept in mbCloseState and handed to a grid whenever it is shown.
 * setDocsBrowseParentView must come before any show, and again after destroyRes, which drops the
 * parent.
 */
package renmelio.sdk.impl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.struct.TBSyncInfo;
import com.tb.conf.api.struct.ant.CAntBgPicInfo;

import renmelio.core.ant.thumbnail.view.ConfDataDocsView;
import renmelio.core.ant.thumbnail.view.ConfDataPageView;
import renmelio.sdk.interfacekit.ITBUIDocBrowseModuleKit;
import renmelio.sdk.listener.ITBUIDocBrowseModuleKitListener;
import renmelio.sdk.listener.ITBUIDocBrowseThumbnailItemListener;

/**
 * The document browser: a grid of all shared documents and a grid of the pages of one, shown in
 * the parent the app gives. The views are built on first show, after the app set its listeners.
 */
public class TBUIDocBrowseModuleKitImpl implements ITBUIDocBrowseModuleKit, ConfDataDocsView.IConfDataThumbnailSelectedListener {
	private final TBConfMgr mConfMgr;
	private final String mszTempDir;
	private FrameLayout mParent = null;
	/**
	 * Read only when a grid is first built; changing it later has no effect on existing grids
	 * until destroyRes.
	 */
	private int mnColumn = 2;
	/**
	 * The delete mode, set by the grids through onCloseStateChange, given to them on each show,
	 * and reset by destroyRes.
	 */
	private boolean mbCloseState = false;
	private ITBUIDocBrowseModuleKitListener mListener = null;
	private ITBUIDocBrowseThumbnailItemListener mItemListener = null;
	/**
	 * Built by the first showAllDocuments and released by destroyRes.
	 */
	private ConfDataDocsView mDocsView = null;
	private ConfDataPageView mPageView = null;

	public TBUIDocBrowseModuleKitImpl(TBConfMgr confMgr, String szTempDir) {
		mConfMgr = confMgr;
		mszTempDir = szTempDir;
	}

	@Override
	public void setDocsBrowseParentView(FrameLayout parent, int columns) {
		mParent = parent;
		mnColumn = columns;
	}

	@Override
	public void setDocBrowseModuleKitListener(ITBUIDocBrowseModuleKitListener listener) {
		mListener = listener;
	}

	@Override
	public void setDocBrowseThumbnailItemListener(ITBUIDocBrowseThumbnailItemListener listener) {
		mItemListener = listener;
	}

	public ITBUIDocBrowseModuleKitListener getConfDataThumbnailListener() {
		return mListener;
	}

	public ITBUIDocBrowseThumbnailItemListener getConfDataThumbnailItemListener() {
		return mItemListener;
	}

	@Override
	public void showAllDocuments() {
		if (mDocsView == null) {
			// A new docs grid opens on the module and document this client is showing now.
			TBSyncInfo syncInfo = mConfMgr.AntGetMySyncInfo();
			mDocsView = new ConfDataDocsView(mParent.getContext(), mConfMgr, mszTempDir, syncInfo.nModuleType, syncInfo.nDocId, mnColumn, mbCloseState);
			mDocsView.setConfDataThumbailSelectedListenr(this);
			mParent.addView(mDocsView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			// An existing grid reloads its data with the current delete mode instead of being
			// rebuilt.
			mDocsView.showData(mbCloseState);
			mDocsView.setVisibility(View.VISIBLE);
		}
		// the view starts without the delete marks but keeps the delete mode it is given
		if (mbCloseState) {
			mDocsView.updateCloseState();
		}
		if (mPageView != null) {
			mPageView.setVisibility(View.GONE);
		}
		if (mListener != null) {
			// 0 marks the docs grid; _showPages reports 1 for the pages grid.
			mListener.onCurrentDocumentContainerChanged(0);
		}
	}

	@Override
	public void showCurrentDocumentPages() {
		// Opens the pages of the document and page this client is showing now.
		TBSyncInfo syncInfo = mConfMgr.AntGetMySyncInfo();
		_showPages(syncInfo.nModuleType, syncInfo.nDocId, syncInfo.nPageId);
	}

	@Override
	public void delDocuments() {
		// The delete goes to the pages grid while it is visible (hidden means GONE), otherwise to
		// the docs grid; if neither grid has been built, nothing happens.
		if (mPageView != null && mPageView.getVisibility() == View.VISIBLE) {
			mPageView.onBrowserDeleteMenuClickListener();
		} else if (mDocsView != null) {
			mDocsView.onBrowserDeleteMenuClickListener();
		}
	}

	/**
	 * Takes the views away and stops passing events to them; harmless when called again.
	 */
	public void destroyRes() {
		// Each grid is uninitialised and removed from mParent before its reference is dropped.
		if (mDocsView != null) {
			mDocsView.unInit();
			mParent.removeView(mDocsView);
			mDocsView = null;
		}
		if (mPageView != null) {
			mPageView.unInit();
			mParent.removeView(mPageView);
			mPageView = null;
		}
		// mParent is needed to build grids, so the next show requires setDocsBrowseParentView
		// again.
		mParent = null;
		// The delete mode is dropped so that rebuilt grids start without it.
		mbCloseState = false;
	}

	@Override
	public void onDocSelected(byte moduleType, int docId, int pageId) {
		// A document picked in the docs grid opens its pages.
		_showPages(moduleType, docId, pageId);
	}

	@Override
	public void onCloseConfDataThumbail(int reason) {
		if (mListener != null) {
			mListener.onCloseDocBrowse(reason);
		}
	}

	@Override
	public void onCloseStateChange(boolean bCloseState) {
		// Only remembered here; each grid receives it on its next show.
		mbCloseState = bCloseState;
	}

	@Override
	public void onBackConfDataPage() {
		// Going back from the pages grid shows the docs grid, which also reports container 0.
		showAllDocuments();
	}

	@Override
	public void onPageSelected(TBSyncInfo newPage) {
		// Changes the page this client shows through the engine, with 0 as the last argument;
		// neither grid is hidden or shown.
		mConfMgr.AntSetCurShow(newPage.nModuleType, newPage.nDocId, newPage.nPageId, (byte) 0);
	}

	public void onAntDocAdd(int module, int docId) {
		// Only the docs grid hears of added documents.
		if (mDocsView != null) {
			mDocsView.AntDocChanged_OnAntDocAdd(module, docId);
		}
	}

	public void onAntDocDel(int module, int docId) {
		// A deleted document is passed to both grids.
		if (mDocsView != null) {
			mDocsView.AntDocChanged_OnAntDocDel(module, docId);
		}
		if (mPageView != null) {
			mPageView.AntDocChanged_OnAntDocDel(module, docId);
		}
	}

	public void onAntPageAdd(int module, int docId, int pageId) {
		// Page events concern only the pages grid.
		if (mPageView != null) {
			mPageView.AntDocChanged_OnAntPageAdd(module, docId, pageId);
		}
	}

	public void onAntPageDel(int module, int docId, int pageId) {
		if (mPageView != null) {
			mPageView.AntDocChanged_OnAntPageDel(module, docId, pageId);
		}
	}

	public void onAntBgPicAdd(CAntBgPicInfo info, String szFilePath) {
		if (mDocsView != null) {
			mDocsView.AntDocChanged_OnAntBgPicAdd(info, szFilePath);
		}
		if (mPageView != null) {
			mPageView.AntDocChanged_OnAntBgPicAdd(info, szFilePath);
		}
	}

	public void onAntBgPicDel(CAntBgPicInfo info) {
		if (mDocsView != null) {
			mDocsView.AntDocChanged_OnAntBgPicDel(info);
		}
		if (mPageView != null) {
			mPageView.AntDocChanged_OnAntBgPicDel(info);
		}
	}

	/**
	 * Both grids are told whether this client is now the presenter.
	 */
	public void onPresenterModified(boolean bSelfIsPresenter) {
		if (mDocsView != null) {
			mDocsView.onEventPresenterModified(bSelfIsPresenter);
		}
		if (mPageView != null) {
			mPageView.onEventPresenterModified(bSelfIsPresenter);
		}
	}

	private void _showPages(byte moduleType, int docId, int pageId) {
		if (mPageView == null) {
			// The first build opens on the given page with the current columns and delete mode;
			// later calls reuse the grid through showData.
			mPageView = new ConfDataPageView(mParent.getContext(), mConfMgr, mszTempDir, moduleType, docId, pageId, mnColumn, mbCloseState);
			mPageView.setConfDataThumbnailSelectedListener(this);
			mParent.addView(mPageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			mPageView.showData(moduleType, docId, pageId, mbCloseState);
			mPageView.setVisibility(View.VISIBLE);
		}
		if (mDocsView != null) {
			// Hidden rather than removed, so showAllDocuments can show it again without rebuilding
			// it.
			mDocsView.setVisibility(View.GONE);
		}
		if (mListener != null) {
			mListener.onCurrentDocumentContainerChanged(1);
		}
	}
}
