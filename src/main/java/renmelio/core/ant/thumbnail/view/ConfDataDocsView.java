/*
 * Shows the conference's shared documents as a grid of thumbnails and keeps that grid in step with
 * the conference manager's document list. The constructor loads the list, finds the current
 * document by module type and doc id, and binds an ImageAdapter. The adapter reports clicks and
 * delete-icon presses back through an IConfDataCocsCallBack, and those choices go out to the
 * selection listener or to TBConfMgr. The AntDocChanged_* and presenter callbacks reload the list,
 * move the selection and switch delete mode. mlistThumbnail, mselectPosition and mbCloseState are
 * shared between the view and the adapter, and unInit must be the last call.
 */
package renmelio.core.ant.thumbnail.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.struct.TBSyncInfo;
import com.tb.conf.api.struct.ant.CAntBgPicInfo;
import com.tb.conf.api.struct.ant.CAntThumbnail;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tb.base.utils.OtherUtils;
import tb.tbconfsdk.R;

import renmelio.base.ui.notification.TbDialogMgr;
import renmelio.sdk.RENMELIO;
import renmelio.sdk.impl.TBUIDocBrowseModuleKitImpl;
import renmelio.sdk.listener.ITBUIDocBrowseModuleKitListener;
import renmelio.sdk.listener.ITBUIDocBrowseThumbnailItemListener;

public class ConfDataDocsView extends FrameLayout {
    private GridView listView = null;
    /**
     * Delete mode: when true every item is highlighted and shows its delete icon; toggled by
     * presenters and reset when the presenter changes.
     */
    private boolean mbCloseState = false;

    private ImageAdapter madapterImg = null;
    private DisplayMetrics mdisplayMetrics = null;
    private List<CAntThumbnail> mlistThumbnail = null;
    /**
     * mnModuleType and mnDocId together identify the document to select; _findCurrentSelectDocs
     * matches both against the list.
     */
    private int mnModuleType = 0;
    private int mnDocId = 0;
    /**
     * Index of that document in mlistThumbnail, or -1 when it is not in the list.
     */
    private int mselectPosition = -1;
    //记录上一个选中的缩略图界面position
    private int mnPreSelectedToDelPosition = -1;

    private TBConfMgr mTbConfMgr = null;

    /**
     * Universal Image Loader singleton; loads thumbnail files from local paths using the three
     * option sets below.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private LayoutInflater mLayoutInflater = null;
    private IConfDataThumbnailSelectedListener mConfDataThumbnailSelectedListener = null;
    private ITBUIDocBrowseThumbnailItemListener mConfDataThumbnailItemListener = null;
    private ITBUIDocBrowseModuleKitListener mBrowseModuleKitListener = null;

    /**
     * 对话框管理器
     */
    private TbDialogMgr mdlgMgr = new TbDialogMgr();
    /**
     * logger
     */
    private Logger LOG = LoggerFactory.getLogger(ConfDataDocsView.class);

    /**
     * @param context
     * @param tbConfMgr 会议管理对象
     * @param localTempDirPath 本地临时目录
     * @param nModuleType 当前选中文档的模块类型
     * @param nDocId 当前选中文档的id
     * @param column 列数
     * @param bCloseState 是否处于删除状态
     */
    public ConfDataDocsView(Context context, TBConfMgr tbConfMgr, String localTempDirPath, byte nModuleType, int nDocId, int column, boolean bCloseState) {
        super(context);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTbConfMgr = tbConfMgr;
        // Both listeners come from the SDK's doc-browse module kit, cast to its implementation
        // class; either may be null and is checked before each use.
        mConfDataThumbnailItemListener = ((TBUIDocBrowseModuleKitImpl) RENMELIO.getInstance().getDocBrowseModuleKit()).getConfDataThumbnailItemListener();
        mBrowseModuleKitListener = ((TBUIDocBrowseModuleKitImpl) RENMELIO.getInstance().getDocBrowseModuleKit()).getConfDataThumbnailListener();

        mdisplayMetrics = context.getResources().getDisplayMetrics();
        mnModuleType = nModuleType;
        mnDocId = nDocId;

        mbCloseState = bCloseState;

        // init layout
        mLayoutInflater.inflate(R.layout.tb_doc_browser, this);
        // data init
        mlistThumbnail = tbConfMgr.AntGetDocList();
        // Order matters: the list must be loaded and mnModuleType/mnDocId set before this scan,
        // which reads all three.
        mselectPosition = _findCurrentSelectDocs();

        // config image loader options
        moptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.tb_ic_stub)
                .showImageForEmptyUri(R.drawable.tb_ic_empty)
                .showImageOnFail(R.drawable.tb_ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // The three option sets differ only in placeholder drawables: moptions uses
        // stub/empty/error images, moptionsWB the white picture, moptionsAS the desktop-sharing
        // icon; all cache in memory only and decode as RGB_565.
        moptionsWB = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.tb_white_picture)
                .showImageOnFail(R.drawable.tb_white_picture)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        moptionsAS = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.tb_ic_desktop_sharing)
                .showImageOnFail(R.drawable.tb_ic_desktop_sharing)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();


        if (mBrowseModuleKitListener != null) {
            mBrowseModuleKitListener.onCurrentThumbnailPageTitleChange(getResources().getString(R.string.tb_doc_list));
        }

        // get gridview from view
        listView = (GridView) findViewById(R.id.gridview);
        // Column count comes from the caller, so the grid density is decided outside this view.
        listView.setNumColumns(column);


        // The adapter shares the same list object as mlistThumbnail, so clearing that list also
        // empties the adapter until setList is called.
        madapterImg = new ImageAdapter(mlistThumbnail, localTempDirPath);
        // Initial state: no highlight, delete icons hidden, then only the current document
        // highlighted; bCloseState takes visual effect only once updateCloseState or
        // _DocAmountsChanged runs.
        madapterImg.setSelectAllBg(false);
        madapterImg.setSelectAllToDelPosition(false);
        madapterImg.setSelectBg(mselectPosition);
        listView.setAdapter(madapterImg);
        madapterImg.setonItemClickListener(new IConfDataCocsCallBack() {
            @Override
            public boolean onItemLongClickListener(View view) {
                // Returning true consumes the long press so Android does not also fire a click;
                // the adapter calls this only for the presenter.
                return true;
            }

            @Override
            public void onItemClickListener(View view) {
                // The item was stored on the container under tb_tag_second in getView.
                CAntThumbnail item = (CAntThumbnail) view.getTag(R.id.tb_tag_second);
                if (mConfDataThumbnailSelectedListener != null) {
                    mConfDataThumbnailSelectedListener.onDocSelected((byte) item.moduleType, item.docId, item.curPageId);
                }

                //还原所有记录
                if (mnPreSelectedToDelPosition != -1) {
                    if (mnPreSelectedToDelPosition != mselectPosition) {
                        madapterImg.setSelectBg(mnPreSelectedToDelPosition, false);
                    }
                    madapterImg.setSelectAllToDelPosition(false);
                    madapterImg.notifyDataSetChanged();
                    mnPreSelectedToDelPosition = -1;
                }
            }


            @Override
            public void onItemIvDelClickListener(View view) {

                // When OtherUtils reports a fast repeat click, the press is only logged and
                // nothing is deleted.
                if (OtherUtils.isFastDoubleClick()) {
                    LOG.debug("onItemIvDelClickListener,isFastDoubleClick");
                } else {
                    // The delete icon's tag is the adapter position set in getView.
                    int position = (int) view.getTag();

                    //关闭白板（删除所有的白板）
                    final CAntThumbnail item = mlistThumbnail.get(position);
                    // Module type 2 is handled as whiteboard: after confirmation all whiteboards
                    // are removed, not just this one.
                    if (item.moduleType == 2) {

                        // The confirmation dialog needs an Activity context, taken from this
                        // view's grandparent; without one the press is only logged.
                        ViewGroup parent = (ViewGroup) getParent().getParent();
                        if (null == parent) {
                            LOG.error("onItemIvDelClickListener,  null == ( ViewGroup ) getParent().getParent()");
                        } else if (!Activity.class.isInstance(parent.getContext())) {
                            LOG.error("onItemIvDelClickListener, !Activity.class.isInstance( parent.getContext() )");
                        } else {

                            // Dialog id 18 is used both to show the dialog and to close it from
                            // either button.
                            mdlgMgr.showTbDlg(18, parent.getContext(),
                                    R.string.tb_dlg_msg_query_close_wb, R.string.tb_contentDescription,
                                    R.string.tb_common_cancel, new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mdlgMgr.closeTbDlg(18);
                                        }

                                    }, R.string.tb_common_ok, new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            _delAllWhiteboard(item);
                                            mdlgMgr.closeTbDlg(18);
                                        }
                                    });
                        }
                    } else {

                        if (item != null) {
                            // Other documents are deleted at once by doc id; this view's list is
                            // reloaded only when AntDocChanged_OnAntDocDel is called.
                            mTbConfMgr.AntDelDocShare(item.docId);
                        }

                        if (madapterImg != null) {
                            madapterImg.setSelectToDelPosition(mnPreSelectedToDelPosition, false);
                        }

                        //reset pre position
                        mnPreSelectedToDelPosition = -1;
                    }
                }
            }
        });
        // scroll to selected item
        listView.setSelection(mselectPosition);
        // Tells the module kit about delete permission, but only when the local user is presenter.
        _initPermissionDelete();
    }

    /**
     * The thumbnail only gates the call; AntDelAllWhiteboard takes no argument.
     */
    private void _delAllWhiteboard(CAntThumbnail antThumbnail) {
        if (null != antThumbnail) {
            mTbConfMgr.AntDelAllWhiteboard();
        }
    }

    //释放资源
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void unInit() {
        if (madapterImg != null) {
            madapterImg.clean();
            madapterImg = null;
        }
        mlistThumbnail.clear();
        moptionsWB = null;
        moptions = null;
        mTbConfMgr = null;
        mdisplayMetrics = null;
        mnPreSelectedToDelPosition = -1;
        mLayoutInflater = null;
        mConfDataThumbnailSelectedListener = null;
        mConfDataThumbnailItemListener = null;
        mbCloseState = false;
    }

    /**
     * Only the presenter can toggle delete mode; for others the menu press does nothing.
     */
    public void onBrowserDeleteMenuClickListener() {
        if (mTbConfMgr.ConfIsSelfPresenter()) {
            mbCloseState = !mbCloseState;
            updateCloseState();
        }
    }

    /**
     * In delete mode every item is highlighted and shows its delete icon; leaving it clears all
     * and highlights only mselectPosition again. Either way the listener learns the new state.
     */
    public void updateCloseState() {
        if (mbCloseState) {
            madapterImg.setSelectAllBg(true);
            madapterImg.setSelectAllToDelPosition(true);
            madapterImg.notifyDataSetChanged();
        } else {
            madapterImg.setSelectAllBg(false);
            madapterImg.setSelectAllToDelPosition(false);
            madapterImg.setSelectBg(mselectPosition);
            madapterImg.notifyDataSetChanged();
        }
        if (mConfDataThumbnailSelectedListener != null) {
            mConfDataThumbnailSelectedListener.onCloseStateChange(mbCloseState);
        }
    }

    /**
     * Reloads the list and selection from the manager; closeState is stored and reported by
     * _initPermissionDelete, while the adapter is reset to show no delete icons.
     */
    public void showData(boolean closeState) {
        mbCloseState = closeState;
        if (mBrowseModuleKitListener != null) {
            mBrowseModuleKitListener.onCurrentThumbnailPageTitleChange(getResources().getString(R.string.tb_doc_list));
        }
        mlistThumbnail = mTbConfMgr.AntGetDocList();
        mselectPosition = _findCurrentSelectDocs();

        madapterImg.setList(mlistThumbnail);
        madapterImg.setSelectAllBg(false);
        madapterImg.setSelectAllToDelPosition(false);
        madapterImg.setSelectBg(mselectPosition);
        madapterImg.notifyDataSetChanged();

        _initPermissionDelete();
    }

    /*
     ** 	功能描述: 有文档添加。
     **	函数参数: nModuleType 模块类型
     **		nDocId 文档id
     */
    public boolean AntDocChanged_OnAntDocAdd(int nModuleType, int nDocId) {
        // Always returns false after refreshing; the added document becomes the selection target.
        _DocAmountsChanged(true, nModuleType, nDocId);
        return false;
    }

    /*
     ** 	功能描述: 有文档删除。
     **	函数参数: nModuleType 模块类型
     **		nDocId 文档id
     */
    public boolean AntDocChanged_OnAntDocDel(int nModuleType, int nDocId) {
        // Always returns false after refreshing; a neighbour of the deleted document becomes the
        // selection target.
        _DocAmountsChanged(false, nModuleType, nDocId);
        return false;
    }

    /*
     ** 	功能描述: 添加背景文件
     ** 	函数参数: pBgPicInfo 背景相关信息
     **	pszFilePath 保存文件的路径
     */
    public boolean AntDocChanged_OnAntBgPicAdd(CAntBgPicInfo pBgPicInfo, String pszFilePath) {
        // Only a background picture for page id 1 reloads the list; other pages are ignored.
        if (pBgPicInfo.nPageId == 1) {
            mlistThumbnail = mTbConfMgr.AntGetDocList();
            if (madapterImg != null && listView != null) {
                madapterImg.setList(mlistThumbnail);
                madapterImg.notifyDataSetChanged();
            }
        }
        return false;
    }

    /*
     ** 	功能描述: 删除背景文件
     ** 	函数参数: pBgPicInfo 背景相关信息
     */
    public boolean AntDocChanged_OnAntBgPicDel(CAntBgPicInfo pBgPicInfo) {
        // Background deletions need no change here.
        return false;
    }

    /**
     * 更新文档数目
     *
     * @param bAddDoc 是否是添加操作
     */
    public void _DocAmountsChanged(boolean bAddDoc, int nModuleType, int nDocId) {
        // Adding makes the new document the selection target.
        if (bAddDoc) {
            mnModuleType = nModuleType;
            mnDocId = nDocId;
        } else {
            // 被删除的文档若在列表中，选中其后一个（若为最后一个则选中其前一个）
            int nCurListSize = mlistThumbnail.size();
            // With only one item no neighbour exists, so the target stays unchanged. E.g. with
            // three items, deleting index 2 targets index 1 and deleting index 0 targets index 1;
            // the size check keeps i - 1 at 0 or above.
            if (nCurListSize > 1) {
                for (int i = 0; i < nCurListSize; ++i) {
                    CAntThumbnail found = mlistThumbnail.get(i);
                    if (found.moduleType == nModuleType && found.docId == nDocId) {
                        if (i == nCurListSize - 1) {
                            //down select
                            mnModuleType = mlistThumbnail.get(i - 1).moduleType;
                            mnDocId = mlistThumbnail.get(i - 1).docId;
                        } else {
                            mnModuleType = mlistThumbnail.get(i + 1).moduleType;
                            mnDocId = mlistThumbnail.get(i + 1).docId;
                        }
                        break;
                    }
                }
            }
        }

        // The old list is cleared before the new one is fetched; the adapter points at it until
        // setList on the next line.
        if (mlistThumbnail != null) {
            mlistThumbnail.clear();
        }
        mlistThumbnail = mTbConfMgr.AntGetDocList();

        madapterImg.setList(mlistThumbnail);
        //文档中没有文档
        if (mlistThumbnail.size() <= 0) {
            if (mConfDataThumbnailSelectedListener != null) {
                mConfDataThumbnailSelectedListener.onCloseConfDataThumbail(2);
            }
        } else {

            // mselectPosition is recomputed only when ConfGetFollowConference is true; otherwise
            // the previous index is kept even though the list changed.
            if (mTbConfMgr.ConfGetFollowConference()) {
                mselectPosition = _findCurrentSelectDocs();
            }
            if (madapterImg != null && listView != null) {
                // Delete mode is reapplied to the new list so freshly added items also show delete
                // icons.
                if (mbCloseState) {
                    madapterImg.setList(mlistThumbnail);
                    madapterImg.setSelectAllBg(true);
                    madapterImg.setSelectAllToDelPosition(true);
                    madapterImg.notifyDataSetChanged();
                } else {
                    madapterImg.setList(mlistThumbnail);
                    madapterImg.setSelectAllBg(false);
                    madapterImg.setSelectBg(mselectPosition);
                    madapterImg.notifyDataSetChanged();
                }
            }
            listView.setSelection(mselectPosition);
        }
    }

    /**
     * On presenter change delete mode is cleared first, so the permission notice carries
     * mbCloseState as false.
     */
    public void onEventPresenterModified(boolean bSelfIsPresenter) {
        // 主持人变更时，清空删除状态，配置是否有删除权限
        _clearGridViewIvDelState();
        _changePermissionToDel(bSelfIsPresenter);
    }

    public void setConfDataThumbailSelectedListenr(IConfDataThumbnailSelectedListener confDataThumbailSelectedListenr) {
        mConfDataThumbnailSelectedListener = confDataThumbailSelectedListenr;
    }

    /**
     * 初始化会议文档删除权限
     */
    private void _initPermissionDelete() {
        // Non-presenters get no notice here; the permission is withdrawn only through
        // onEventPresenterModified.
        if (mTbConfMgr.ConfIsSelfPresenter()) {
            _changePermissionToDel(true);
        }
    }

    /**
     * 通知会议文档删除权限改变
     */
    private void _changePermissionToDel(boolean bHasDel) {
        // Sends both whether deleting is allowed and the current delete mode, so the module kit
        // can update its menu state.
        if (mBrowseModuleKitListener != null) {
            //文档浏览模块 通知会议文档删除权限改变，并带上当前删除状态
            mBrowseModuleKitListener.onCurrentDocumentsDelPermissionChanged(bHasDel, mbCloseState);
        }
    }

    //清空删除状态；非主持人时刷新界面
    private void _clearGridViewIvDelState() {
        // mbCloseState is always reset, but the grid is redrawn and the listener told only when
        // the local user is not presenter.
        mbCloseState = false;
        if (!mTbConfMgr.ConfIsSelfPresenter()) {
            mbCloseState = false;
            updateCloseState();
        }
    }

    /**
     * 获取当前选中的文档信息
     *
     * @return 返回当前选择的文档index，未找到时返回-1
     */
    private int _findCurrentSelectDocs() {

        // Returns the first index whose module type and doc id both match; with an empty list or
        // no match it returns -1.
        for (int i = 0; i < mlistThumbnail.size(); ++i) {
            if (mlistThumbnail.get(i).moduleType == mnModuleType && mlistThumbnail.get(i).docId == mnDocId) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 组件与外部沟通的工具接口
     */
    public interface IConfDataThumbnailSelectedListener {
        /**
         * @param moduleType 模块类型
         * @param docId      文档id
         * @param pageId     当前页id
         */
        void onDocSelected(byte moduleType, int docId, int pageId);

        /**
         * 移除文档触发，关闭文档页面
         *
         * @param reason
         */
        void onCloseConfDataThumbail(int reason);

        /**
         * update the state of tab item.
         */
        void onCloseStateChange(boolean bCloseState);

        /**
         * 文档浏览时，返回预览文档
         */
        void onBackConfDataPage();

        /**
         * 文档浏览时，选择newPage
         *
         * @param newPage 新页信息
         */
        void onPageSelected(TBSyncInfo newPage);
    }

    //////////////////////////////////////////////
    private DisplayImageOptions moptionsAS;
    /**
     * These option sets are built in the constructor and nulled in unInit.
     */
    private DisplayImageOptions moptionsWB;
    private DisplayImageOptions moptions;

    //////////////////////////////////////////////
    private class ImageAdapter extends BaseAdapter {
        /**
         * Item size starts at 0 and changes only through setItemSize.
         */
        private int mItemWidth = 0, mItemHeight = 0;
        /**
         * frame布局参数
         */
        private FrameLayout.LayoutParams mimgViewLayoutParams;
        /**
         * 容器参数
         */
        private RelativeLayout.LayoutParams mcontainerViewLayoutParams;
        private List<CAntThumbnail> mlist;
        private IConfDataCocsCallBack mIConfDataCocsCallBack;

        /**
         * Highlight flags and delete-icon flags, keyed by adapter position; keys never set read as
         * false.
         */
        private SparseBooleanArray msparseBgState = new SparseBooleanArray();
        private SparseBooleanArray msparseSelectedToDelPosition = new SparseBooleanArray();

        /**
         * Folder where whiteboard thumbnails without a file path are expected.
         */
        private String mLocalTempDirPath = null;

        public ImageAdapter(List<CAntThumbnail> list, String localTempDirPath) {
            mLocalTempDirPath = localTempDirPath;
            mlist = list;

            // Both layouts fill their parent until setItemSize supplies fixed sizes.
            mcontainerViewLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            mimgViewLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
        }

        /**
         * Only swaps the reference; callers must call notifyDataSetChanged to redraw.
         */
        public void setList(List<CAntThumbnail> list) {
            mlist = list;
        }

        /**
         * Sets one flag without clearing others, so callers first reset all with
         * setSelectAllBg(false); a -1 position adds key -1, which no row reads.
         */
        public void setSelectBg(int position) {
            msparseBgState.put(position, true);
        }

        //true 选中
        public void setSelectBg(int position, boolean isSel) {
            msparseBgState.put(position, isSel);
        }

        public void setSelectToDelPosition(int position, boolean isSel) {
            msparseSelectedToDelPosition.put(position, isSel);
        }

        /**
         * Covers positions 0 to size-1 of the current list; flags at higher positions from a
         * longer earlier list stay as they were.
         */
        public void setSelectAllBg(boolean isReset) {
            for (int i = 0; i < mlist.size(); ++i) {
                msparseBgState.put(i, isReset);
            }
        }

        public void setItemSize(int width, int height) {
            // Layouts are rebuilt only when both width and height differ from the stored values;
            // the image gets a square of width by width.
            if (height != mItemHeight && mItemWidth != width) {
                mItemWidth = width;
                mItemHeight = height;

                mimgViewLayoutParams = new FrameLayout.LayoutParams(
                        mItemWidth, mItemWidth);

                mcontainerViewLayoutParams = new RelativeLayout.LayoutParams(
                        mItemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);

                notifyDataSetChanged();
            }
        }

        public void setSelectAllToDelPosition(boolean isReset) {
            for (int i = 0; i < mlist.size(); ++i) {
                msparseSelectedToDelPosition.put(i, isReset);
            }
        }

        /**
         * Also resets the outer view's delete marker, since the adapter is an inner class sharing
         * that field.
         */
        public void clean() {
            msparseBgState.clear();
            msparseSelectedToDelPosition.clear();
            mIConfDataCocsCallBack = null;
            mnPreSelectedToDelPosition = -1;
        }

        public int getCount() {
            return mlist.size();
        }

        /**
         * Items are reached through the views' tags, so null is returned here.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one grid cell: reuses or inflates the cell, sets the highlight, delete icon,
         * thumbnail and name, and reattaches the click listeners.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;

            ViewHolder vh;

            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.tb_doc_browser_gridview_item, parent,
                        false);
                vh = new ViewHolder();
                // Only checked when Java assertions are enabled.
                assert view != null;
                vh.ivThumbnail = (ImageView) view.findViewById(R.id.image);
                vh.tvThumbnailName = (TextView) view.findViewById(R.id.name);
                vh.flBorder = (FrameLayout) view.findViewById(R.id.framelayout);
                vh.ivDel = (ImageView) view.findViewById(R.id.iv_dell);
                vh.ivContainer = (RelativeLayout) view.findViewById(R.id.iv_container);
                vh.flContentContainer = (FrameLayout) view.findViewById(R.id.content_container);
                // The holder is kept under tb_tag_first on the cell root; the container uses the
                // same key id for the position, but on a different view.
                view.setTag(R.id.tb_tag_first, vh);
            } else {
                vh = (ViewHolder) view.getTag(R.id.tb_tag_first);
            }

            // A placeholder is set first so a recycled cell does not briefly show the previous
            // item's bitmap.
            if(mlist.get(position).moduleType == 2) {
                vh.ivThumbnail.setImageResource(R.drawable.tb_white_picture);
            } else {
                vh.ivThumbnail.setImageResource(R.drawable.tb_ic_stub);
            }

            // Missing flags read false, so unmarked positions show no highlight.
            vh.ivContainer.setSelected(msparseBgState.get(position));

            vh.ivThumbnail.setLayoutParams(mimgViewLayoutParams);
            vh.flBorder.setLayoutParams(mcontainerViewLayoutParams);

            // 设置名字等
            CAntThumbnail info = mlist.get(position);

            // A whiteboard entry without a file gets a path in the temp folder, written back into
            // the item so later binds reuse it. E.g. module type 2, doc id 5, page id 1 gives
            // "<tempDir>/2_5_1_0.jpg".
            if (info.moduleType == 2 && TextUtils.isEmpty(info.filePath)) {
                info.filePath = mLocalTempDirPath + File.separator + _getFileName(info);
            }

            // Position and item are stored on the container so the click callbacks can find them
            // without getItem.
            vh.ivContainer.setTag(R.id.tb_tag_first, position);
            vh.ivContainer.setTag(R.id.tb_tag_second, info);

            //展示删除按钮
            if (msparseSelectedToDelPosition.get(position)) {
                if (vh.ivDel.getVisibility() == ImageView.GONE) {
                    vh.ivDel.setVisibility(ImageView.VISIBLE);
                }
            } else {
                if (vh.ivDel.getVisibility() == ImageView.VISIBLE) {
                    vh.ivDel.setVisibility(ImageView.GONE);
                }
            }

            // Whiteboard files fall back to the white picture when empty or failed; others use the
            // stub/empty/error drawables.
            if (!TextUtils.isEmpty(info.filePath)) {
                imageLoader.displayImage("file://" + info.filePath, vh.ivThumbnail,
                        ((info.moduleType) == 2 ? moptionsWB : moptions), null, null);
            } else {
                //没有缩略图文件时，共享类条目显示默认图
                if (info.moduleType == 3
                        || info.moduleType == 12) {
                    //desktop display
                    imageLoader.displayImage("file://" + info.filePath, vh.ivThumbnail,
                            moptionsAS, null, null);
                } else {
                    // Cancels any pending load for this recycled ImageView so an older item's
                    // image cannot land in it.
                    imageLoader.cancelDisplayTask(vh.ivThumbnail);
                }
            }

            // Types 2, 3 and 12 replace the name with a string resource; type 3 keeps the raw name
            // when byteShareType is neither 0 nor 1.
            String sTextUiShow = info.name;
            switch (info.moduleType) {
                case 2: {
                    sTextUiShow = getResources().getString(R.string.tb_doc_bowser_doc_name_wbshare);
                }
                break;
                case 3: {
                    if (0 == info.byteShareType) {
                        sTextUiShow = getResources().getString(R.string.tb_doc_bowser_doc_name_deskshare);
                    } else if (1 == info.byteShareType) {
                        sTextUiShow = getResources().getString(R.string.tb_doc_bowser_doc_name_appshare);
                    }
                }break;

                case 4: {
                    // Keeps text after the last backslash, or else after the last slash. E.g.
                    // "C:\docs\a.pdf" gives "a.pdf", "/sd/b.ppt" gives "b.ppt", and "x.doc" (index
                    // -1) stays whole.
                    final int nIndex = sTextUiShow.lastIndexOf("\\");
                    final int nIndex2 =sTextUiShow.lastIndexOf("/");
                    final int nUsedIndex = -1 != nIndex ? nIndex : nIndex2;
                    sTextUiShow = sTextUiShow.substring(nUsedIndex+1, sTextUiShow.length());
                }break;

                case 12:{
                    sTextUiShow = getResources().getString(R.string.tb_doc_bowser_doc_name_gpy);
                }break;

                default:break;
            }

            vh.tvThumbnailName.setText(sTextUiShow);
            // The position tag is what onItemIvDelClickListener reads to find the item.
            vh.ivDel.setTag(position);
            // Listeners are reattached on every bind because recycled cells move between
            // positions.
            vh.ivDel.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (mIConfDataCocsCallBack != null) {
                        mIConfDataCocsCallBack.onItemIvDelClickListener(v);
                    }
                }
            });

            vh.ivContainer.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (mIConfDataCocsCallBack != null) {
                        mIConfDataCocsCallBack.onItemClickListener(v);
                    }
                }
            });

            vh.ivContainer.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    boolean bRet = false;

                    // Long presses reach the callback only for the presenter; otherwise false lets
                    // the press go unhandled.
                    if (mIConfDataCocsCallBack != null && mTbConfMgr.ConfIsSelfPresenter()) {
                        bRet = mIConfDataCocsCallBack.onItemLongClickListener(v);
                    }

                    return bRet;
                }
            });

            // 交给外部处理条目视图
            if (mConfDataThumbnailItemListener != null) {
                // Lets the SDK host restyle or extend each cell after it is bound.
                mConfDataThumbnailItemListener.returnThumbnailItemView(view, vh.flContentContainer,
                        vh.ivContainer, vh.ivThumbnail, vh.tvThumbnailName);
            }

            return view;
        }

        private String _getFileName(CAntThumbnail info) {
            // Builds "moduleType_docId_pageId_0.jpg" with the default locale, e.g. "2_5_1_0.jpg".
            return String.format(Locale.getDefault(), "%d_%d_%d_%d.%s", info.moduleType, info.docId,
                    info.pageId, 0, "jpg");
        }

        /**
         * 设置item点击事件
         *
         * @param iConfDataCocsCallBack
         */
        public void setonItemClickListener(IConfDataCocsCallBack iConfDataCocsCallBack) {
            this.mIConfDataCocsCallBack = iConfDataCocsCallBack;
        }

        /**
         * Caches the cell's child views so findViewById runs only when a cell is inflated.
         */
        private class ViewHolder {
            ImageView ivThumbnail;//缩略图
            TextView tvThumbnailName;//缩略图名称
            FrameLayout flBorder;
            ImageView ivDel;
            RelativeLayout ivContainer;
            FrameLayout flContentContainer;
        }

    }

    /**
     * 组件与外部沟通的工具接口(点击事件)
     */
    public interface IConfDataCocsCallBack {

        /**
         * 项点击事件
         *
         * @param view
         */
        void onItemClickListener(View view);


        /**
         * Called only for the presenter; the returned value becomes the long-press result, and
         * true stops a click from following.
         */
        boolean onItemLongClickListener(View view);

        /**
         * 删除按钮点击
         */
        void onItemIvDelClickListener(View seletedView);

    }

}
