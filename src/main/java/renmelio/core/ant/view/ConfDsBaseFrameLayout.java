/*
 * Shows a shared conference page, either a document page with a background picture or a
 * whiteboard, inside an ImageZoomView and keeps it in step with the TBConfMgr conference manager.
 * After construction, init wires the view to the manager, and layoutChange supplies the view size;
 * until that size is known, _isInit rejects every draw. OnAntSyncInfoChanged tracks which module,
 * document, page and step is shown and redraws through _drawAntBg, which loads the background,
 * prepares the annotation cache bitmap and replays the stored strokes. The OnAnt* callbacks apply
 * stroke and picture events only when they match that page. Local strokes, page turns and
 * visible-region changes go back to the manager through the IAnnotate callbacks, a handler message
 * periodically saves a whiteboard snapshot, and unInit stops the saves and releases the bitmaps.
 */
package renmelio.core.ant.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.struct.TBSyncInfo;
import com.tb.conf.api.struct.ant.CAntBgPicInfo;
import com.tb.conf.api.struct.ant.CAntPageInfo;
import com.tb.conf.api.struct.ant.CAntWBBgPicInfo;
import com.tb.conf.api.struct.ant.CTBAntObj;
import com.tb.conf.api.struct.ant.CTBAntObjText;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tb.base.cache.ImageDownLoader;
import tb.base.utils.BitmapUtils;
import tb.tbconfsdk.R;

import renmelio.core.ant.ConfWBListViewEvent;
import renmelio.core.ant.view.zoom.DynamicZoomControl;
import renmelio.core.ant.view.zoom.ImageZoomView;
import renmelio.sdk.RENMELIO;
import renmelio.sdk.impl.ant.TBUIAntToolbarModuleKitImpl;

public class ConfDsBaseFrameLayout extends FrameLayout implements ImageZoomView.IAnnotate {
    /**
     * Page index reported by the conference manager; refreshed in init, on each sync change and by
     * the page-turn callbacks.
     */
    protected int mnCurrentIndex;
    /**
     * 控件宽
     */
    private int mnViewWidth;
    /**
     * 控件高
     */
    private int mnViewHeight;
    /**
     * 长按画笔权限
     */
    private boolean mbLongpressEnabled = false;
    /**
     * view is create
     */
    protected boolean mbCreate = false;
    /**
     * bigBG 的byte值转成bitmap
     */
    private BitmapUtils.BitmapInfo mbitmapBg = null;
    /**
     * 是否已经加载过bigBG
     */
    private boolean mFirstLoadBmp = false;
    /**
     * 同步信息
     */
    protected TBSyncInfo msyncInfo = null;
    /**
     * Snapshot file name, rebuilt by _getBigBgFileName from each incoming sync info; for example
     * module 2, document 5, page 3, step 0 gives 2_5_3_0.jpg.
     */
    protected String mszBigBGFileName = "";
    /**
     * 指示线的ICON
     */
    private Bitmap mbmpArrow = null;
    /**
     * 画布，包括背景和笔迹，图片随着页面变化而变化
     */
    protected Bitmap mcacheAnotate = null;
    /**
     * Whiteboard picture layer, drawn through mCanvasBitmapWb: created once by _initWBBitmapCache
     * at a DPI-scaled size, repainted white and refilled with the page's pictures on every
     * whiteboard redraw, and released by cleanWBBitmapCache.
     */
    public Bitmap mBitmapCacheWB = null;
    private Canvas mCanvasBitmapWb = null;
    /**
     * 白板背景
     */
    protected Bitmap mbmpWBSave = null;

    /**
     * Message 2 saves the whiteboard snapshot. OnAntSyncInfoChanged restarts it on every
     * whiteboard change, so the save only runs after ten quiet seconds; after a save it runs again
     * every minute.
     */
    protected Handler mhandlerConfBase = new Handler(new ConfBaseHandlerCallback());

    /**
     * The inflated zoomable view that draws background, strokes and arrow; it is null after
     * unInit, so callers that use it without a check, such as setPenColor, setInDicate and
     * clearScreen, only work between init and unInit.
     */
    protected ImageZoomView mizvShareData = null;

    private class ConfBaseHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 保存白板
                case 2:
                    _saveWBBg();
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    private ImageDownLoader mimageDownLoader;

    private ConfWBListViewEvent mConfWBListViewEvent;

    protected DoubleTapListener mdoubleTapListener = new DoubleTapListener();
    /**
     * Annotation DPI, capped at 90 by init; it scales the whiteboard cache, the background display
     * size and the sync-rectangle tolerance.
     */
    private int mnDPI = 90;

    protected TBConfMgr mConfMgr = null;

    private String mLocalTempDirPath;
    /**
     * Kept so the width can be reapplied to the view after each background or whiteboard load.
     */
    private int mnAnnotatePenWidth = 1;//画笔宽度
    protected Logger LOG = LoggerFactory.getLogger(ConfDsBaseFrameLayout.class);

    /**
     * Reports double taps as handled, and single taps and double-tap events as not handled.
     */
    private class DoubleTapListener implements ImageZoomView.OnDoubleTapListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    }

    /**
     * Inflates tb_ant_ds into this layout; init must run next, because the other methods expect
     * the zoom view that init looks up.
     */
    public ConfDsBaseFrameLayout(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tb_ant_ds, this);
    }

    /**
     * Reads the annotation DPI, wires the zoom view and its callbacks, applies the pen settings
     * and the stored long-press flag, and reads the current page index from the manager.
     */
    public void init(TBConfMgr confMgr, int color, int penWidth, String szDirPath) {
        mizvShareData = (ImageZoomView) findViewById(R.id.izv_ds);
        mizvShareData.setAnnoateCallback(this);
        mConfMgr = confMgr;
        mbCreate = true;
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Keeps the screen density when it is 90 or less and caps it at 90 otherwise: 480 dpi
        // gives 90, 80 dpi gives 80.
        int nTempDPI = 90;
        if (dm.densityDpi > 90) {
            float scale = dm.densityDpi / 90;
        } else {
            nTempDPI = dm.densityDpi;
        }
        this.mnDPI = nTempDPI;
        // This downloader is shared by the whiteboard list helper and by _createCacheBmp, whose
        // memory cache holds the whiteboard annotation bitmap.
        mimageDownLoader = new ImageDownLoader(getContext());
        mConfWBListViewEvent = new ConfWBListViewEvent(getContext(), mimageDownLoader, mnDPI);
        mbmpArrow = BitmapFactory.decodeResource(getResources(), R.drawable.tb_white_direct);
        mizvShareData.setBmpArrow(mbmpArrow);
        mizvShareData.setAnnotateDpi(mnDPI);
        mizvShareData.setOnDoubleTapListener(mdoubleTapListener);
        mizvShareData.setIsLongpressEnabled(mbLongpressEnabled);
        setPenColor(color);
        setPenWidth(penWidth);
        setLocalTempDirPath(szDirPath);
        mnCurrentIndex = mConfMgr.AntGetCurShowPageIndex();
        LOG.debug("onViewCreated,mnCurrentIndex," + mnCurrentIndex);
    }

    public void unInit() {
        // Clearing mbCreate first makes _isInit refuse any later redraw, and removing message 2
        // keeps _saveWBBg from running on the bitmaps released below.
        mbCreate = false;
        mhandlerConfBase.removeMessages(2);
        mbLongpressEnabled = false;
        // The arrow is detached from the view before it is recycled, so the view does not keep a
        // recycled bitmap.
        mizvShareData.setBmpArrow(null);

        if (mbmpArrow != null && !mbmpArrow.isRecycled()) {
            mbmpArrow.recycle();
            mbmpArrow = null;
        }
        mizvShareData.cleanup();

        // _recycleBitmap detaches and recycles the annotation cache; the decoded background and
        // the whiteboard layer are released after it.
        _recycleBitmap();
        if (mbitmapBg != null && mbitmapBg.bitmap != null && !mbitmapBg.bitmap.isRecycled()) {
            mbitmapBg.bitmap.recycle();
            mbitmapBg.bitmap = null;
            mbitmapBg = null;
        }

        cleanWBBitmapCache();

        mizvShareData.setOnDoubleTapListener(null);
        mdoubleTapListener = null;
        mConfMgr = null;
        msyncInfo = null;

        mizvShareData.setAnnoateCallback(null);
        mizvShareData = null;
    }

    public void setHandwriting(boolean isHandwriting) {
        mizvShareData.setHandwriting(isHandwriting);
    }

    public void cleanWBBitmapCache() {
        if (mBitmapCacheWB != null && !mBitmapCacheWB.isRecycled()) {
            mBitmapCacheWB.recycle();
            mBitmapCacheWB = null;
        }
    }

    /**
     * Dropping the annotation cache and clearing mFirstLoadBmp makes the next background load
     * rebuild the cache and install a fresh zoom control.
     */
    public void clearImageZoonView() {
        if (mizvShareData != null) {
            _recycleBitmap();
            mFirstLoadBmp = false;
        }
    }

    public void sendSyncRectOnRecvPresenterPermission() {
        // On gaining presenter rights, this client's own sync info is published as the conference
        // sync info.
        if (mConfMgr.ConfIsSelfPresenter() && mConfMgr.AntGetMySyncInfo() != null) {
            mConfMgr.ConfSetSyncInfo(mConfMgr.AntGetMySyncInfo());
        }
    }

    @Override
    public void delArrow(CTBAntObj ctbAntObj) {
        // Removes the arrow on the conference side and puts the view back to drawing kind 0.
        mConfMgr.AntDelStrokeArrow();
        mizvShareData.setThisKind(0);
    }

    @Override
    public int sendStroke(CTBAntObj ctbAntObj) {
        return _sendStroke(ctbAntObj, "addStroke");
    }

    @Override
    public int appendStroke(CTBAntObj ctbAntObj) {
        return _sendStroke(ctbAntObj, "appendStroke");
    }

    @Override
    public void drawArrow() {
        // Repaints by clearing the view with the background flag off and replaying every stroke
        // the manager holds for the current page.
        mizvShareData.clearScreen(false, false);
        _drawOldStroke(msyncInfo, false);
    }

    @Override
    public int pagePrevious() {
        // The returned index becomes the current page index.
        int nRet = mConfMgr.AntPagePrevious(false);
        LOG.debug("pagePrevious,mnCurrentIndex," + nRet);
        mnCurrentIndex = nRet;
        return nRet;
    }

    @Override
    public int pageNext() {
        int nRet = mConfMgr.AntPageNext(false);
        LOG.debug("pageNext,mnCurrentIndex," + nRet);
        mnCurrentIndex = nRet;
        return nRet;
    }

    @Override
    public void sendSyncRect(Rect rect) {
        // _isChangeSynchrRect already writes a changed rectangle into this client's own sync info;
        // only a presenter also broadcasts it through msyncInfo.
        if (!_isChangeSynchrRect(rect)) {
            LOG.debug("has not change synchr rect");
        } else {
            if (mConfMgr.ConfIsSelfPresenter() && msyncInfo != null) {
                msyncInfo.showRegion = rect;
                mConfMgr.ConfSetSyncInfo(msyncInfo);
            }
        }
    }

    @Override
    public void layoutChange() {
        // This is the only place the view size is recorded; before it runs, _isInit fails, so a
        // sync info that arrived earlier is only stored and gets drawn here.
        mnViewWidth = getWidth();
        mnViewHeight = getHeight();
        _drawAntBg(msyncInfo, mnViewWidth, mnViewHeight);
    }

    @Override
    public TBSyncInfo getSyncInfo() {
        return msyncInfo;
    }

    @Override
    public void changePenState(boolean penState) {
        TBUIAntToolbarModuleKitImpl antToolbarModuleKit = (TBUIAntToolbarModuleKitImpl) RENMELIO.getInstance().getAntToolbarModuleKit();
        if (antToolbarModuleKit != null) {
            antToolbarModuleKit.changeAnnotateBarPenState(penState);
        }
    }

    /**
     * Adopts a new sync info and returns true only when the module, document, page or step changed
     * and the page was redrawn. The first sync info is only stored, an equal one is ignored, and
     * one that differs only in its region scrolls the view. While mizvShareData is null, the new
     * info is stored without drawing.
     */
    public boolean OnAntSyncInfoChanged(TBSyncInfo syncInfo) {
        boolean result = false;
        if (mConfMgr != null) {
            mnCurrentIndex = mConfMgr.AntGetCurShowPageIndex();
        }
        if (msyncInfo == null) {
            msyncInfo = syncInfo;
            LOG.debug("OnAntSyncInfoChanged,null == msyncInfo");
            _getBigBgFileName(syncInfo);
        } else if (syncInfo.equals(msyncInfo)) {
            LOG.debug("OnAntSyncInfoChanged,syncInfo == msyncInfo");
        } else {
            // 之前是模块类型4且文档变化时，清除缓存图片
            if (msyncInfo.nModuleType == 4 && syncInfo.nDocId != msyncInfo.nDocId) {
                clearImageZoonView();
            }
            // The snapshot name follows every change, so a pending save writes under the newest
            // page's name.
            _getBigBgFileName(syncInfo);
            if (mizvShareData == null) {
                msyncInfo = syncInfo;
                LOG.debug("OnAntSyncInfoChanged,null == mizvShareData");
            } else {
                // Each whiteboard change pushes the save back by ten seconds; any other module
                // cancels a pending save.
                if (2 == syncInfo.nModuleType) {
                    mhandlerConfBase.removeMessages(2);
                    mhandlerConfBase.sendEmptyMessageDelayed(2, 10000);
                } else {
                    // 不是白板，如果还保存着消息，去掉
                    if (mhandlerConfBase.hasMessages(2)) {
                        mhandlerConfBase.removeMessages(2);
                    }
                }
                // Same module, document, page and step: only the visible region may have changed.
                if (msyncInfo.nModuleType == syncInfo.nModuleType
                        && msyncInfo.nDocId == syncInfo.nDocId
                        && msyncInfo.nPageId == syncInfo.nPageId
                        && msyncInfo.byteStepId == syncInfo.byteStepId) {
                    {
                        // 同一页只更新显示区域
                        if (!msyncInfo.showRegion.equals(syncInfo.showRegion)) {
                            msyncInfo.showRegion = syncInfo.showRegion;
                            if (msyncInfo.showRegion.isEmpty()) {
                                // An empty region falls back to this client's own region, copied
                                // into the Rect just taken from syncInfo.
                                msyncInfo.showRegion.set(mConfMgr.AntGetMySyncInfo().showRegion);
                            }
                            mizvShareData.showRect(msyncInfo.showRegion);
                        }
                    }
                    {
                        if (msyncInfo.dRotate != syncInfo.dRotate) {
                        }
                    }
                    LOG.debug("OnAntSyncInfoChanged,docid, pageid,stepid are the same");
                } else {
                    // A new document forces _createCacheBmp to run again, which resets the zoom
                    // and resizes the cache if needed.
                    if (msyncInfo.nDocId != syncInfo.nDocId) {
                        mFirstLoadBmp = false;
                    }
                    msyncInfo = syncInfo;
                    _drawAntBg(msyncInfo, mnViewWidth, mnViewHeight);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * The OnAnt* callbacks first check the event against the shown page through _isTheSamePage,
     * which reads msyncInfo, so a sync info must have arrived first; each returns true only when
     * the event was applied.
     */
    public boolean OnAntPageClearscreen(int nModuleType, int nDocId, int nPageId) {

        boolean result = false;
        if (!_isTheSamePage(nModuleType, nDocId, nPageId)) {
            LOG.warn("OnAntPageClearscreen,_isTheSamePage,false");
        } else if (!_isInit(msyncInfo)) {
            LOG.warn("OnAntPageClearscreen,_isInit,false");
        } else {

            // Clears the strokes; the background flag is false, so the background stays.
            _clearScreen(false);

            result = true;
        }
        return result;

    }

    public boolean OnAntStrokeAdd(int nModuleType, int nDocId, int nPageId, CTBAntObjText ctbAntObjText) {
        boolean result = false;
        if (!_isTheSamePage(nModuleType, nDocId, nPageId)) {
            LOG.warn("OnAntStrokeAdd,_isTheSamePage,false");
        } else if (!_isInit(msyncInfo)) {
            LOG.warn("OnAntStrokeAdd,_isInit,false");
        } else {

            if (mizvShareData != null) {
                mizvShareData.onReceiveStroke(ctbAntObjText);
            }
            // 只有当前方正在画，并且自己在观看，才sync矩形
            if (mConfMgr.ConfGetSynchr() == true && mConfMgr.ConfIsPresenterUid(ctbAntObjText.sUid) && _isChangeSynchrRect(msyncInfo.showRegion)) {
                // When synchronised and the presenter drew the stroke, the view scrolls to the
                // shown region if it differs from this client's own region by more than the
                // tolerance; that check also stores the region as the own region.
                mizvShareData.showRect(msyncInfo.showRegion);
            }
            result = true;
        }
        return result;
    }

    public boolean OnAntStrokeModify(int nModuleType, int nDocId, int nPageId, CTBAntObj ctbAntObj) {
        boolean result = false;
        if (!_isTheSamePage(nModuleType, nDocId, nPageId)) {
            LOG.warn("OnAntStrokeModify,_isTheSamePage,false");
        } else if (!_isInit(msyncInfo)) {
            LOG.warn("OnAntStrokeModify,_isInit,false");
        } else {

            if (mizvShareData != null) {
                mizvShareData.onReceiveStroke(ctbAntObj);
            }
            // 只有当前方正在画，并且自己在观看，才sync矩形
            if (mConfMgr.ConfGetSynchr() == true && mConfMgr.ConfIsPresenterUid(ctbAntObj.sUid) && _isChangeSynchrRect(msyncInfo.showRegion)) {
                mizvShareData.showRect(msyncInfo.showRegion);
            }
            result = true;
        }
        return result;
    }

    public boolean OnAntStrokeDel(int nModuleType, int nDocId, int nPageId, CTBAntObj ctbAntObj) {

        boolean result = false;
        if (!_isTheSamePage(nModuleType, nDocId, nPageId)) {
            LOG.warn("OnAntStrokeDel,_isTheSamePage,false");
        } else if (!_isInit(msyncInfo)) {
            LOG.warn("OnAntStrokeDel,_isInit,false");
        } else {

            // Clears the view and replays every remaining stroke, rather than removing only the
            // deleted one.
            _delStroke();

            // 只有当前方正在画，并且自己在观看，才sync矩形
            if (mConfMgr.ConfGetConfSynchr() == true && mConfMgr.ConfIsPresenterUid(ctbAntObj.sUid) && _isChangeSynchrRect(msyncInfo.showRegion)) {
                mizvShareData.showRect(msyncInfo.showRegion);
            }
            result = true;
        }

        return result;
    }

    public boolean OnAntBgPicAdd(CAntBgPicInfo antBgPicInfo, String pszFilePath) {
        boolean result = false;
        // The step must match as well as the page, because module 4 pages pick their picture by
        // step id.
        if (!_isTheSameStep(antBgPicInfo.nModule, antBgPicInfo.nDocId, antBgPicInfo.nPageId, antBgPicInfo.byteStepId)) {
            LOG.warn("OnAntBgPicAdd,_isTheSamePage,false");
        } else if (!_isInit(msyncInfo)) {
            LOG.warn("OnAntBgPicAdd,_isInit,false");
        } else if (mizvShareData == null) {
            LOG.warn("OnAntBgPicAdd,null == mizvShareData");
        } else {
            boolean bHasSetBg = true;

            // The picture is reloaded only when the view shows no file or a different one, so a
            // repeated callback for the same file does nothing.
            if (TextUtils.isEmpty(mizvShareData.getBgFilePath()) || !mizvShareData.getBgFilePath().equals(pszFilePath)) {
                bHasSetBg = false;
            }

            if (!bHasSetBg) {
                mizvShareData.setDrawCacheBmp(true);
                _setBackgroundDrawable(pszFilePath, mnViewWidth, mnViewHeight);
                _showRect(msyncInfo, true);
            }
            result = true;
        }
        return result;
    }

    /**
     * 白板图片加载回调
     */
    public boolean OnAntWbBgPicAdd(CAntWBBgPicInfo antWBBgObj) {
        LOG.error("OnAntWbBgPicAdd, fileapath," + antWBBgObj.filePath);
        if (!_isTheSamePage(antWBBgObj.nModule, antWBBgObj.nDocId, antWBBgObj.nPageId)) {
            LOG.warn("OnAntWbBgPicAdd,_isTheSamePage,false");
        } else if (!_isInit(msyncInfo)) {
            LOG.warn("OnAntBgPicAdd,_isInit,false");
        } else if (mizvShareData == null) {
            LOG.warn("OnAntWbBgPicAdd,null == mizvShareData");
        } else if (antWBBgObj.filePath == null) {
            LOG.warn("OnAntWbBgPicAdd,null == pszFilePath");
        } else {
            // Paints the picture into the whiteboard layer at rcPos through the list helper, then
            // asks the view to redraw.
            mConfWBListViewEvent.setImageCacheToList(mCanvasBitmapWb, antWBBgObj.picKey, antWBBgObj.filePath, antWBBgObj.rcPos, antWBBgObj.lPicTickCount);
            mizvShareData.invalidate();
        }
        return false;
    }

    /**
     * 白板图片位置改变回调
     */
    public boolean OnAntWbBgPosModify(CAntWBBgPicInfo antWBBgObj) {
        boolean result = false;
        LOG.error("TbAntSink_OnAntWbBgPosModify");
        if (!_isTheSamePage(antWBBgObj.nModule, antWBBgObj.nDocId, antWBBgObj.nPageId)) {
            LOG.warn("OnAntWbBgPosModify,_isTheSamePage,false");
        } else if (!_isInit(msyncInfo)) {
            LOG.warn("OnAntWbBgPosModify,_isInit,false");
        } else if (mizvShareData == null) {
            LOG.warn("OnAntWbBgPosModify,null == mizvShareData");
        } else {
            // Moves the cached picture with this key to its new rectangle on the whiteboard layer.
            mConfWBListViewEvent.modifyImageCachePos(mCanvasBitmapWb, antWBBgObj.picKey, antWBBgObj.rcPos);
            mizvShareData.invalidate();
            result = true;
        }
        return result;
    }

    /**
     * 白板图片删除回调
     */
    public boolean OnAntWbBgPicDel(CAntWBBgPicInfo antWBBgObj) {
        boolean result = false;
        LOG.error("TbAntSink_OnAntWbBgPicDel");
        if (!_isTheSamePage(antWBBgObj.nModule, antWBBgObj.nDocId, antWBBgObj.nPageId)) {
            LOG.warn("OnAntStrokeDel,_isTheSamePage,false");
        } else if (!_isInit(msyncInfo)) {
            LOG.warn("OnAntWbBgPicDel,_isInit,false");
        } else if (mizvShareData == null) {
            LOG.warn("OnAntWbBgPicDel,null == mizvShareData");
        } else {
            mConfWBListViewEvent.removeImageCacheToList(mCanvasBitmapWb, antWBBgObj.picKey, antWBBgObj.filePath);
            mizvShareData.invalidate();
            result = true;
        }
        return result;
    }

    public void setThisKind(int thisKind) {
        if (mizvShareData != null) {

            mizvShareData.setThisKind(thisKind);

            // Changing the drawing kind also removes any arrow on the conference side.
            mConfMgr.AntDelStrokeArrow();
        }
    }

    public void setLocalTempDirPath(String path) {
        mLocalTempDirPath = path;
    }

    public void setPenColor(int colorId) {

        mizvShareData.setPenColor(colorId);
    }

    public void setPenWidth(int width) {
        mnAnnotatePenWidth = width;
        mizvShareData.setPenWidth(width);
    }

    public void setAnnotatePermission(boolean enable) {
        // Remembered so that init applies it; while mizvShareData is null, only the field changes.
        mbLongpressEnabled = enable;
        if (mizvShareData != null) {
            mizvShareData.setIsLongpressEnabled(enable);
        }
    }

    public void setInDicate(boolean bIndicate) {
        mizvShareData.setIsDrawArrow(bIndicate);
    }

    public void clearScreen() {
        mizvShareData.clearScreen(false, true);
    }

    private void _recycleBitmap() {
        // The view drops its reference before the bitmap is recycled.
        mizvShareData.setCacheAnotate(null);

        if (mcacheAnotate != null && !mcacheAnotate.isRecycled()) {
            mcacheAnotate.recycle();
            mcacheAnotate = null;
        }
    }

    private boolean _delStroke() {
        boolean result = false;
        if (mizvShareData != null) {

            mizvShareData.clearScreen(false, false);
            _drawOldStroke(msyncInfo, false);
            result = true;
        }
        return result;
    }

    private boolean _clearScreen(boolean bClearBg) {

        boolean result = true;
        if (mizvShareData == null) {
            result = false;
        } else {
            mizvShareData.clearScreen(bClearBg, true);
        }
        return result;
    }

    /**
     * 发送或追加一条笔迹
     */
    private int _sendStroke(CTBAntObj ctbAntObj, String operation) {
        // Returns -1 for a null or empty stroke, the manager's result for an add, and 0 for an
        // append or any other operation name, whatever AntAppendStroke returned.
        int result = -1;
        if (ctbAntObj != null && ctbAntObj.pointList != null && !ctbAntObj.pointList.isEmpty()) {
            result = 0;
            if (operation.equals("addStroke")) {
                result = mConfMgr.AntAddStroke(ctbAntObj);
                LOG.debug("_sendStroke,point size, " + ctbAntObj.pointList.size() + ",idx:" + result);
            } else if (operation.equals("appendStroke")) {
                int nRet = mConfMgr.AntAppendStroke(ctbAntObj);
                LOG.debug("_appendStroke,point size, " + ctbAntObj.pointList.size() + ",nRet:" + nRet);
            }
        }
        return result;
    }

    /**
     * 重画当前页已有的笔迹
     */
    private void _drawOldStroke(TBSyncInfo syncInfo, boolean bErase) {
        // Replays every stored stroke of the page named by syncInfo; with bErase true, the strokes
        // are fetched but not drawn.
        long hPage = mConfMgr.AntGetPageHandleByPageId(syncInfo.nModuleType, syncInfo.nDocId, syncInfo.nPageId);
        int nStrokeCount = mConfMgr.AntGetStrokeCount(hPage);
        LOG.debug("_drawOldStroke,stroke count" + nStrokeCount);
        for (int idx = 0; idx < nStrokeCount; idx++) {
            CTBAntObjText ctbAntObjText = mConfMgr.AntGetStrokeInfo(hPage, idx);
            if (!bErase && mizvShareData != null) {
                mizvShareData.onReceiveStroke(ctbAntObjText);
            }
        }
        LOG.debug("_drawOldStroke,end");
    }

    private boolean _drawAntBg(TBSyncInfo syncInfo, int viewWidth, int viewHeight) {

        // Returns false when nothing is drawn (no sync info, view not ready, or a non-whiteboard
        // page without a background file); otherwise it returns true even when the background
        // failed to load.
        if (syncInfo == null) {
            return false;
        }
        //view has not create
        if (!_isInit(syncInfo)) {
            LOG.warn("_drawAntBg,_isInit,false");
            return false;
        }

        mizvShareData.setDrawCacheBmp(true);
        //view size
        int width = viewWidth;
        int height = viewHeight;

        // Clears strokes and background before the page is rebuilt.
        _clearScreen(true);

        long hPage = mConfMgr.AntGetPageHandleByPageId(syncInfo.nModuleType, syncInfo.nDocId, syncInfo.nPageId);
        boolean bRet = false;
        // 白板
        if (2 == syncInfo.nModuleType) {
            // A whiteboard has no background file; clearing the path keeps a later document page
            // from matching the old path and skipping its load.
            if (!TextUtils.isEmpty(mizvShareData.getBgFilePath())) {
                mizvShareData.setBgFilePath("");
            }
            int wbbgPicCount = mConfMgr.AntGetPageWBBgPicCount(hPage);
            LOG.debug("_drawAntBg,wb big count" + wbbgPicCount);

            if (!mFirstLoadBmp) {
                // The arithmetic is done in integers before the float assignment: at mnDPI 90 the
                // cache is 90*1920/96 = 1800 by 97200/96 = 1012 pixels.
                float widthCache = mnDPI * 1920 / 96;
                float heigthCache = mnDPI * 1080 / 96;
                _createCacheBmp(width, height, (int) widthCache, (int) heigthCache);
                LOG.info("_drawAntBg, create wb");
            }

            // Clearing the list and repainting the layer white keeps pictures of the previous page
            // from remaining.
            mConfWBListViewEvent.clearList();
            _initWBBitmapCache();
            mCanvasBitmapWb.drawColor(Color.WHITE);
            mizvShareData.setImage(mBitmapCacheWB);

            // Whiteboard pixels map one to one, unlike decoded backgrounds.
            mizvShareData.setInSampleSize(1.0f);
            //由于图片是重写绘制,所以应该重置画笔宽度
            mizvShareData.setPenWidth(mnAnnotatePenWidth);
            LOG.debug("_drawAntBg ,  wbbgPicCount= " + wbbgPicCount);
            for (int i = 0; i < wbbgPicCount; i++) {
                CAntWBBgPicInfo antWBBGInfo = mConfMgr.AntGetPageWBBgPicByIdx(hPage, i);
                LOG.debug("_drawAntBg ,num= " + i + ", filepath=  " + antWBBGInfo.filePath);
                mConfWBListViewEvent.setImageCacheToList(mCanvasBitmapWb, antWBBGInfo.picKey, antWBBGInfo.filePath, antWBBGInfo.rcPos, antWBBGInfo.lPicTickCount);
            }
            mizvShareData.invalidate();
            bRet = true;
        } else {
            int pageCount = mConfMgr.AntGetPageBgPicCount(hPage);
            String filePath = null;
            if (pageCount > 0) {
                // Module 4 pages choose their picture by msyncInfo's step id; other modules use
                // the first picture, and with no pictures filePath stays null.
                if (4 == syncInfo.nModuleType) {
                    filePath = mConfMgr.AntGetPageBgPicByStepId(hPage, msyncInfo.byteStepId);
                } else {
                    filePath = mConfMgr.AntGetPageBgPicByIdx(hPage, 0);
                }
            }
            String log = "";
            if (filePath == null) {
                log = "";
            } else {
                log = filePath;
            }
            LOG.debug("_drawAntBg,fiepath:" + log);
            if (TextUtils.isEmpty(filePath)) {
                // With no background, cache drawing is turned off and the strokes are not
                // replayed.
                mizvShareData.setDrawCacheBmp(false);
                LOG.debug("_drawAntBg,TextUtils.isEmpty( filePath )");
                return false;
            }

            bRet = _setBackgroundDrawable(filePath, width, height);
        }
        //show rect
        _showRect(syncInfo, bRet);
        return true;
    }

    private void _initWBBitmapCache() {
        if (mBitmapCacheWB == null) {
            // Created once at the same DPI-scaled 1920 by 1080 size as the whiteboard annotation
            // cache, then reused for every whiteboard page.
            mBitmapCacheWB = Bitmap.createBitmap(mnDPI * 1920 / 96, mnDPI * 1080 / 96, Bitmap.Config.ARGB_8888);
            mCanvasBitmapWb = new Canvas(mBitmapCacheWB);
            mCanvasBitmapWb.drawColor(Color.WHITE);
        }
    }

    /**
     * Replays the strokes, calls changePage when the background changed, then shows msyncInfo's
     * region.
     */
    private void _showRect(TBSyncInfo syncInfo, boolean bChange) {
        _drawOldStroke(syncInfo, false);
        if (bChange) {
            mizvShareData.changePage();
        }
        {
            //show rect
            if (msyncInfo.showRegion.isEmpty()) {
                //if there has not show rect, while first enter meeting
                msyncInfo.showRegion.set(mConfMgr.AntGetMySyncInfo().showRegion);
            }
            mizvShareData.showRect(msyncInfo.showRegion);
        }
    }


    private boolean _setBackgroundDrawable(String filePath, int viewWidth, int viewHeight) {
        int width;
        int height;
        width = viewWidth;
        height = viewHeight;
        // 白板
        if (2 == msyncInfo.nModuleType) {
            // A whiteboard needs the annotation cache even when no file follows, so it is created
            // before the path check.
            float widthCache = mnDPI * 1920 / 96;
            float heigthCache = mnDPI * 1080 / 96;
            if (!mFirstLoadBmp) {
                _createCacheBmp(width, height, (int) widthCache, (int) heigthCache);
                LOG.info("_setBackgroundDrawable, create wb");
            }
        }

        if (TextUtils.isEmpty(filePath)) {
            LOG.warn("_setBackgroundDrawable, path is null");
            return false;
        }
        {
            LOG.debug("_setBackgroundDrawable,load ant bg");
            // The same file is not decoded again; the previous mbitmapBg is reused below.
            if (!TextUtils.isEmpty(mizvShareData.getBgFilePath()) && mizvShareData.getBgFilePath().equals(filePath)) {
                LOG.warn("_setBackgroundDrawable, mizvShareData.getBgFilePath() null or not equal");
            } else {
                if (mbitmapBg != null && mbitmapBg.bitmap != null && !mbitmapBg.bitmap.isRecycled()) {
                    mbitmapBg.bitmap.recycle();
                    mbitmapBg.bitmap = null;
                    mbitmapBg = null;
                }

                // Decoded and sampled down toward the view size; inSampleSize records the
                // reduction.
                mbitmapBg = BitmapUtils.decodeSampledBitmapFromFile(filePath, width, height);
                long hPage = mConfMgr.AntGetPageHandleByPageId(msyncInfo.nModuleType, msyncInfo.nDocId, msyncInfo.nPageId);
                CAntPageInfo bgpicInfo = mConfMgr.AntGetPageInfoByHandle(hPage);
                // Scale between the page size and the decoded pixels; for example, inSampleSize 2,
                // page width 14400 and picture width 960 give 2*14400*96 / (960*1440) = 2.0.
                mizvShareData.setInSampleSize((float) (mbitmapBg.inSampleSize * bgpicInfo.nWidth * 96) / (bgpicInfo.nPixWidth * 1440));
                // Decoding is marked enabled only when the picture was downsampled.
                mizvShareData.setBitmapDecodeEnabled(mbitmapBg.inSampleSize > 1);
                //由于图片是重写绘制,所以应该重置画笔宽度
                mizvShareData.setPenWidth(mnAnnotatePenWidth);
            }
            // Display size is the decoded size times mnDPI/96; for example, 960 by 540 at mnDPI 90
            // gives 900 by about 506.
            float widthCache = mbitmapBg.width * mnDPI / 96;
            float heigthCache = mbitmapBg.height * mnDPI / 96;

            if (widthCache <= 0 || heigthCache <= 0) {
                return false;
            }
            mizvShareData.setBgFilePath(filePath);
            if (mcacheAnotate != null) {
                // A size change forces _createCacheBmp to rebuild the cache.
                if (widthCache != mcacheAnotate.getWidth() || heigthCache != mcacheAnotate.getHeight()) {
                    mFirstLoadBmp = false;
                }
            }
            if (!mFirstLoadBmp) {
                _createCacheBmp(width, height, (int) widthCache, (int) heigthCache);
            }
            mizvShareData.setBitmapFilePath(filePath);
            // The view receives the decoded bitmap, its display size and the original picture
            // size.
            mizvShareData.setImage(mbitmapBg.bitmap, (int) widthCache, (int) heigthCache, mbitmapBg.originalWidth, mbitmapBg.originalHeight);
        }
        return true;
    }

    /**
     * 创建缓存图片
     */
    private void _createCacheBmp(int viewWidth, int viewHeight, int widthCache, int heigthCache) {
        // Each call installs a new zoom control, so the zoom resets even when the cache bitmap is
        // kept; the bitmap is rebuilt only when it is missing or has another size.
        mFirstLoadBmp = true;
        DynamicZoomControl dynamicZoomControl = new DynamicZoomControl();
        mizvShareData.setZoomControl(dynamicZoomControl);
        mizvShareData.setZoomState(dynamicZoomControl.getZoomState());
        boolean bCreate = false;
        if (mcacheAnotate == null) {
            bCreate = true;
        } else {
            if (widthCache != mcacheAnotate.getWidth() || heigthCache != mcacheAnotate.getHeight()) {
                bCreate = true;
            }
        }
        if (bCreate) {
            // 白板
            if (2 == msyncInfo.nModuleType) {
                // The whiteboard cache is kept in the downloader's memory cache under wbbitmap and
                // reused while it is not recycled; after _recycleBitmap recycles it, a new one is
                // created and cached.
                if (mimageDownLoader.getBitmapFromMemCache("wbbitmap") != null
                        && !mimageDownLoader.getBitmapFromMemCache("wbbitmap").isRecycled()) {
                    LOG.warn("_createCacheBmp, SYNC_MODULETYPE_WB  from cache ");
                    mcacheAnotate = mimageDownLoader.getBitmapFromMemCache("wbbitmap");
                } else {
                    try {
                        // If ARGB_8888 runs out of memory, ARGB_4444 is tried, which needs half
                        // the bytes per pixel.
                        mcacheAnotate = Bitmap.createBitmap(widthCache, heigthCache, Bitmap.Config.ARGB_8888);
                        LOG.warn("_createCacheBmp, SYNC_MODULETYPE_WB  from new create ----try");
                    } catch (OutOfMemoryError e1) {
                        LOG.warn("_createCacheBmp, SYNC_MODULETYPE_WB  from new create ----catch1");
                        mcacheAnotate = Bitmap.createBitmap(widthCache, heigthCache, Bitmap.Config.ARGB_4444);
                        LOG.warn("_createCacheBmp, SYNC_MODULETYPE_WB  from new create ----catch2");
                    }
                    mimageDownLoader.addBitmapToMemoryCache("wbbitmap", mcacheAnotate);
                }

            } else {
                LOG.warn("_createCacheBmp, SYNC_MODULETYPE_DS  width= " + widthCache + "    widthCache= " + widthCache);
                mcacheAnotate = Bitmap.createBitmap(widthCache, heigthCache, Bitmap.Config.ARGB_8888);
            }

            mizvShareData.setCacheAnotate(mcacheAnotate);
        }
        // The aspect quotient is taken from the view after the cache has been set on it.
        dynamicZoomControl.setAspectQuotient(mizvShareData.getAspectQuotient());
    }

    /**
     * Matches the module, document and page of msyncInfo and ignores the step; _isTheSameStep also
     * compares the step.
     */
    private boolean _isTheSamePage(int nModuleType, int nDocId, int nPageId) {

        boolean result;
        if (nModuleType == msyncInfo.nModuleType && nDocId == msyncInfo.nDocId && nPageId == msyncInfo.nPageId) {
            result = true;
        } else {
            LOG.warn("_isTheSamePage,module,docid,pageid not the same");
            result = false;
        }
        return result;
    }

    private boolean _isTheSameStep(int nModuleType, int nDocId, int nPageId, int byteDocStepId) {
        boolean result;
        if (nModuleType == msyncInfo.nModuleType && nDocId == msyncInfo.nDocId && nPageId == msyncInfo.nPageId &&
                byteDocStepId == msyncInfo.byteStepId) {
            result = true;
        } else {
            LOG.warn("_isTheSameStep,module,docid,pageid, step not the same");
            result = false;
        }
        return result;
    }

    /**
     * The syncInfo argument is not read; readiness depends on init having run, the view existing
     * and layoutChange having given a positive size.
     */
    private boolean _isInit(TBSyncInfo syncInfo) {
        boolean result = false;
        if (!mbCreate) {
            LOG.warn("_isInit,view has not create");
        } else if (mizvShareData == null) {
            LOG.warn("_isInit,null == mizvShareData");
        } else if (mnViewWidth <= 0 || mnViewHeight <= 0) {
            LOG.warn("_isInit,width or height is 0");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 生成大背景图片的保存文件名
     */
    private void _getBigBgFileName(TBSyncInfo syncInfo) {
        // The module type is cast to byte, so values above 127 wrap; for example, 200 becomes -56.
        mszBigBGFileName = String.format(Locale.getDefault(), "%d_%d_%d_%d.%s",
                (byte) syncInfo.nModuleType, syncInfo.nDocId, syncInfo.nPageId, syncInfo.byteStepId, "jpg");
    }

    /**
     * 是否需要同步矩形
     */
    private boolean _isChangeSynchrRect(Rect rc) {
        boolean result = false;
        // Compares rc with this client's own region and, when they differ, stores rc as the new
        // own region through AntSetSyncInfo; returns false when the own sync info names another
        // page.
        TBSyncInfo mySynchrInfo = mConfMgr.AntGetMySyncInfo();
        if (!_isTheSamePage(mySynchrInfo.nModuleType, mySynchrInfo.nDocId, mySynchrInfo.nPageId)) {
            LOG.debug("_isChangeSynchrRect,not same page");
        } else {
            // Tolerance is 1440 * inSampleSize / mnDPI; for example, 1440*1.0/90 = 16, so changes
            // under 16 in width, height, left and top all count as unchanged.
            float radio = 1440 * mizvShareData.getInSampleSize() / mnDPI;

            // Width, height, left and top are compared.
            if (Math.abs(rc.width() - mySynchrInfo.showRegion.width()) < radio &&
                    Math.abs(rc.height() - mySynchrInfo.showRegion.height()) < radio &&
                    Math.abs(rc.left - mySynchrInfo.showRegion.left) < radio &&
                    Math.abs(rc.top - mySynchrInfo.showRegion.top) < radio) {
                LOG.debug("_isChangeSynchrRect,showRc.equals( rc )");
            } else {
                LOG.debug("_isChangeSynchrRect()");

                mySynchrInfo.showRegion = rc;
                mConfMgr.AntSetSyncInfo(mySynchrInfo);
                result = true;
            }
        }
        return result;
    }

    /**
     * 将缓存的白板保存到本地目录
     */
    private void _saveWBBg() {
        if (mcacheAnotate != null && msyncInfo != null) {
            try {
                // RGB_565 has no alpha, so the cache is drawn over white and transparent areas are
                // saved as white.
                mbmpWBSave = Bitmap.createBitmap(mcacheAnotate.getWidth(), mcacheAnotate.getHeight(), Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
                // Out of memory: the save is retried in ten seconds.
                mhandlerConfBase.sendEmptyMessageDelayed(2, 1000 * 10);
                return;
            }
            Rect rcSrcAndDst = new Rect(0, 0, mcacheAnotate.getWidth(), mcacheAnotate.getHeight());
            Canvas cv = new Canvas(mbmpWBSave);
            cv.drawColor(Color.WHITE);
            cv.drawBitmap(mcacheAnotate, rcSrcAndDst, rcSrcAndDst, null);
            cv.save(Canvas.ALL_SAVE_FLAG);
            cv.restore();
            // Saved under mszBigBGFileName in the temp directory, then scheduled again one minute
            // later.
            BitmapUtils.saveBitmap(mLocalTempDirPath, mszBigBGFileName, BitmapUtils.compressBitmap(mbmpWBSave, mcacheAnotate.getWidth(), mcacheAnotate.getHeight()));
            mhandlerConfBase.sendEmptyMessageDelayed(2, 1000 * 60);
            if (mbmpWBSave != null && !mbmpWBSave.isRecycled()) {
                mbmpWBSave.recycle();
                mbmpWBSave = null;
            }
        } else {
            // No cache or sync info yet: the save is retried in ten seconds.
            mhandlerConfBase.sendEmptyMessageDelayed(2, 1000 * 10);
        }

    }
}
