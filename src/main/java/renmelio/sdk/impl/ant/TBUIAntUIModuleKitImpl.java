/*
 * Builds the four annotation kits around one shared whiteboard kit and acts as the conference's
 * annotation listener. Each sink callback posts its work to the main looper and returns at once.
 * Stroke, page-clear and whiteboard-background events go to the current whiteboard view, if there
 * is one, while document, page and picture events go to the browser kit. Document add and delete,
 * and shared-screen start and stop, recount what the document area holds; when that count crosses
 * zero, the sync listener is told to show or close the area. mnDocCount keeps the last count
 * between posted tasks, which all run on the same looper.
 */
package renmelio.sdk.impl.ant;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.struct.TBSyncInfo;
import com.tb.conf.api.struct.ant.CAntBgPicInfo;
import com.tb.conf.api.struct.ant.CAntWBBgPicInfo;
import com.tb.conf.api.struct.ant.CTBAntObj;
import com.tb.conf.api.struct.ant.CTBAntObjText;

import java.io.File;
import java.util.function.Consumer;

import renmelio.core.ant.view.ConfDsBaseFrameLayout;
import renmelio.core.listener.ITBAntModuleListener;
import renmelio.sdk.impl.TBUIDocBrowseModuleKitImpl;
import renmelio.sdk.interfacekit.ITBUIASModuleKit;
import renmelio.sdk.interfacekit.ITBUIAntToolbarModuleKit;
import renmelio.sdk.interfacekit.ITBUIDSModuleKit;
import renmelio.sdk.interfacekit.ITBUIDocBrowseModuleKit;
import renmelio.sdk.interfacekit.ITBUIWBModuleKit;
import renmelio.sdk.listener.ITBUIConfSYNCListener;

/**
 * The annotation kits: whiteboard, document browser, toolbar and shared screen. It hears the
 * conference's annotation events and hands them, on the main looper, to the whiteboard view and
 * the open browser views; it reports when the conference gets its first document or loses its
 * last one.
 */
public class TBUIAntUIModuleKitImpl implements ITBAntModuleListener {
	private final TBConfMgr mConfMgr;
	/**
	 * Every view and count change is posted here, so they run on the main thread, one at a time,
	 * in the order the callbacks posted them.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final TBUIWBModuleKitImpl mWBModuleKit;
	private final TBUIDocBrowseModuleKitImpl mDocBrowseModuleKit;
	private final TBUIAntToolbarModuleKitImpl mAntToolbarModuleKit;
	private final TBUIASModuleKitImpl mASModuleKit;
	private ITBUIConfSYNCListener mSYNCListener = null;
	/**
	 * The last count of documents plus the shared screen; _docCountChanged compares the new count
	 * against it to find crossings of zero.
	 */
	private int mnDocCount = 0;

	public TBUIAntUIModuleKitImpl(Context context, TBConfMgr confMgr) {
		mConfMgr = confMgr;
		// the whiteboard saves its page pictures here and the browser shows them as thumbnails
		String szTempDir = new File(context.getCacheDir(), "tbant").getPath();
		// The whiteboard kit is shared: the toolbar sets its pen and tool, and the shared-screen
		// kit adds its view to the whiteboard's parent.
		mWBModuleKit = new TBUIWBModuleKitImpl(confMgr, szTempDir);
		mDocBrowseModuleKit = new TBUIDocBrowseModuleKitImpl(confMgr, szTempDir);
		mAntToolbarModuleKit = new TBUIAntToolbarModuleKitImpl(context, mWBModuleKit);
		mASModuleKit = new TBUIASModuleKitImpl(confMgr, mWBModuleKit);
	}

	public ITBUIWBModuleKit getWbUIModuleKit() {
		return mWBModuleKit;
	}

	public ITBUIDSModuleKit getDsUIModuleKit() {
		// No kit of this type is built here, so callers always get null.
		return null;
	}

	public ITBUIASModuleKit getAsUIModuleKit() {
		return mASModuleKit;
	}

	public ITBUIDocBrowseModuleKit getDocBrowseModuleKit() {
		return mDocBrowseModuleKit;
	}

	public ITBUIAntToolbarModuleKit getAntToolbarModuleKit() {
		return mAntToolbarModuleKit;
	}

	public void setConfSYNCListener(ITBUIConfSYNCListener listener) {
		mSYNCListener = listener;
	}

	/**
	 * The conference's sync info (module, document, page, region) changed.
	 */
	public void onSyncInfoChanged(TBSyncInfo syncInfo) {
		_postToWhiteBoard(view -> view.OnAntSyncInfoChanged(syncInfo));
	}

	public void onPresenterModified() {
		mHandler.post(() -> {
			// The view is null while no parent is set; the browser still hears the change.
			if (mWBModuleKit.getWhiteBoardView() != null) {
				mWBModuleKit.getWhiteBoardView().sendSyncRectOnRecvPresenterPermission();
			}
			// Whether this participant is presenter is read when the task runs, not when the
			// callback came.
			mDocBrowseModuleKit.onPresenterModified(mConfMgr.ConfIsSelfPresenter());
		});
	}

	/**
	 * Out of the meeting no document is left; the next meeting starts counting again.
	 */
	public void onMeetingLeft() {
		mnDocCount = 0;
	}

	@Override
	public boolean TbAntSink_OnAntDocAdd(int module, int docId) {
		mHandler.post(() -> {
			// The count reads the conference's document list and the shared-screen state, not the
			// browser, so it does not depend on the browser having handled the event yet.
			_docCountChanged(module);
			mDocBrowseModuleKit.onAntDocAdd(module, docId);
		});
		// Returns true at once; the work runs later on the main looper.
		return true;
	}

	@Override
	public boolean TbAntSink_OnAntDocDel(int module, int docId) {
		mHandler.post(() -> {
			_docCountChanged(module);
			mDocBrowseModuleKit.onAntDocDel(module, docId);
		});
		return true;
	}

	@Override
	public boolean TbAntSink_OnAntPageAdd(int module, int docId, int pageId) {
		mHandler.post(() -> mDocBrowseModuleKit.onAntPageAdd(module, docId, pageId));
		return true;
	}

	@Override
	public boolean TbAntSink_OnAntPageDel(int module, int docId, int pageId) {
		mHandler.post(() -> mDocBrowseModuleKit.onAntPageDel(module, docId, pageId));
		return true;
	}

	@Override
	public boolean TbAntSink_OnAntPageClearscreen(int module, int docId, int pageId) {
		return _postToWhiteBoard(view -> view.OnAntPageClearscreen(module, docId, pageId));
	}

	@Override
	public boolean TbAntSink_OnAntStrokeAdd(int module, int docId, int pageId, CTBAntObjText stroke) {
		return _postToWhiteBoard(view -> view.OnAntStrokeAdd(module, docId, pageId, stroke));
	}

	@Override
	public boolean TbAntSink_OnAntStrokeModify(int module, int docId, int pageId, CTBAntObj stroke) {
		return _postToWhiteBoard(view -> view.OnAntStrokeModify(module, docId, pageId, stroke));
	}

	@Override
	public boolean TbAntSink_OnAntStrokeDel(int module, int docId, int pageId, CTBAntObj stroke) {
		return _postToWhiteBoard(view -> view.OnAntStrokeDel(module, docId, pageId, stroke));
	}

	@Override
	public boolean TbAntSink_OnAntBgPicAdd(CAntBgPicInfo info, String pszFilePath) {
		// A background picture goes to both the whiteboard view and the browser, as two tasks
		// posted in that order.
		_postToWhiteBoard(view -> view.OnAntBgPicAdd(info, pszFilePath));
		mHandler.post(() -> mDocBrowseModuleKit.onAntBgPicAdd(info, pszFilePath));
		return true;
	}

	@Override
	public boolean TbAntSink_OnAntBgPicDel(CAntBgPicInfo info) {
		mHandler.post(() -> mDocBrowseModuleKit.onAntBgPicDel(info));
		return true;
	}

	@Override
	public boolean TbAntSink_OnAntWbBgPicAdd(CAntWBBgPicInfo info) {
		return _postToWhiteBoard(view -> view.OnAntWbBgPicAdd(info));
	}

	@Override
	public boolean TbAntSink_OnAntWbBgPosModify(CAntWBBgPicInfo info) {
		return _postToWhiteBoard(view -> view.OnAntWbBgPosModify(info));
	}

	@Override
	public boolean TbAntSink_OnAntWbBgPicDel(CAntWBBgPicInfo info) {
		return _postToWhiteBoard(view -> view.OnAntWbBgPicDel(info));
	}

	@Override
	public boolean TbAntSink_OnAsAntStatusChanged(boolean bAntStatus) {
		// These callbacks do nothing and return false.
		return false;
	}

	@Override
	public boolean TbAntSink_OnAsAntStartPlayVideo() {
		return _postToAS(3, () -> mASModuleKit.startPlayVideo((short) 0, 0, TBUIASModuleKitImpl.DATA_TYPE_AS));
	}

	@Override
	public boolean TbAntSink_OnAsAntStopPlayVideo() {
		return _postToAS(3, () -> mASModuleKit.stopPlayVideo(TBUIASModuleKitImpl.DATA_TYPE_AS));
	}

	@Override
	public boolean TbAntSink_OnAsAntVideoDataSizeChange(int width, int height) {
		return false;
	}

	@Override
	public boolean TbAntSink_OnAsAntASContentPartialHiding() {
		return false;
	}

	@Override
	public boolean TbAntSink_OnScanerVideoStartPlayVideo(short uid, int nChannelId) {
		return _postToAS(12, () -> mASModuleKit.startPlayVideo(uid, nChannelId, TBUIASModuleKitImpl.DATA_TYPE_SCANER));
	}

	@Override
	public boolean TbAntSink_OnScanerVideoStopPlayVideo(short uid, int nChannelId) {
		// Stop ignores uid and channel: the view goes only if it plays the scanner kind, so this
		// call leaves a playing shared screen in place.
		return _postToAS(12, () -> mASModuleKit.stopPlayVideo(TBUIASModuleKitImpl.DATA_TYPE_SCANER));
	}

	@Override
	public boolean TbAntSink_OnScanerVideoDataSizeChange(int width, int height) {
		return false;
	}

	private boolean _postToWhiteBoard(Consumer<ConfDsBaseFrameLayout> event) {
		mHandler.post(() -> {
			if (mWBModuleKit.getWhiteBoardView() != null) {
				// The view is read when the task runs, so events that arrive while no parent is
				// set are dropped.
				event.accept(mWBModuleKit.getWhiteBoardView());
			}
		});
		return true;
	}

	/**
	 * Starts or stops the shared-screen view, which shows in the document area as a document of its
	 * module would (3 desktop share, 12 document camera).
	 */
	private boolean _postToAS(int module, Runnable play) {
		mHandler.post(() -> {
			// Plays or stops first, so that isPlaying in the recount already sees the view added
			// or removed.
			play.run();
			_docCountChanged(module);
		});
		return true;
	}

	/**
	 * Tells the app to show the document area when the first document or the shared screen arrives
	 * and to close it when the last one goes.
	 */
	private void _docCountChanged(int module) {
		// Example: with 2 documents and no shared screen the count is 2; deleting both gives 0,
		// which crosses zero and asks to close the area; a later add gives 1, which asks to show
		// it again.
		final int nDocCount = mConfMgr.AntGetDocList().size() + (mASModuleKit.isPlaying() ? 1 : 0);
		// Only a crossing of zero notifies; going from 2 to 3 documents says nothing. The stored
		// count is updated even when no listener is set.
		if ((nDocCount == 0) != (mnDocCount == 0) && mSYNCListener != null) {
			// The last argument is true when the area should close and false when it should show.
			mSYNCListener.TbConfNotification_showModule(module, mConfMgr.ConfGetSynchr(), nDocCount == 0);
		}
		mnDocCount = nDocCount;
	}
}
