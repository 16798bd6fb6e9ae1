/*
 * Shows the pages of one conference document as a grid of thumbnails, and lets the user pick a
 * page or, for module type 2, mark and delete pages. The constructor loads the page list from
 * TBConfMgr for the module type and document id, builds the inner ImageAdapter, and picks the
 * selected cell by matching each page's curPageId to mnCurPageId. Document and page change
 * callbacks reload or trim mListThumbnail and then call _notifyPosition, which pushes the list and
 * the selection marks into the adapter and refreshes the grid. User choices go out through the
 * selected listener, and title and delete permission changes go through the module kit listener.
 */
package renmelio.core.ant.thumbnail.view;

import android.annotation.TargetApi;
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

import tb.tbconfsdk.R;

import renmelio.sdk.RENMELIO;
import renmelio.sdk.impl.TBUIDocBrowseModuleKitImpl;
import renmelio.sdk.listener.ITBUIDocBrowseModuleKitListener;
import renmelio.sdk.listener.ITBUIDocBrowseThumbnailItemListener;

/**
 * A FrameLayout that inflates tb_doc_browser and fills its GridView; the outer fields hold the
 * current document and the selection state that the inner adapter reads while drawing.
 */
public class ConfDataPageView extends FrameLayout {
    private GridView listView = null;
    private ImageAdapter mAdapterImg = null;
    private DisplayMetrics mDisplayMetrics = null;

    //获取缩略图信息的列表
    private List<CAntThumbnail> mListThumbnail = null;
    //文档Type.
    private byte mnModuleType = 0;
    //文档Id.
    private int mnDocId = 0;
    //当前文档pageId.
    private int mnCurPageId = 0;
    //当前列表position。
    private int mSelectedPosition = -1;
    // 标记缩略图列表页X（关闭按钮）的selected position
    private int mnPreSelectedToDelPosition = -1;
    //TBConfMgr Inst
    private TBConfMgr mTbConfMgr = null;

    /**
     * The shared Universal Image Loader singleton, used by getView to load thumbnail files into
     * the cells.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private LayoutInflater mLayoutInflater = null;

    private ConfDataDocsView.IConfDataThumbnailSelectedListener mConfDataThumbnailSelectedListener = null;
    private ITBUIDocBrowseThumbnailItemListener mConfDataThumbnailItemListener = null;
    private ITBUIDocBrowseModuleKitListener mBrowseModuleKitListener = null;
    /**
     * True while the grid is in multi-select delete mode, where every cell is highlighted and
     * shows its delete icon.
     */
    private boolean mbCloseState = false;

    /**
     * Decode options for most thumbnails: stub, empty and error placeholders, memory cache only,
     * ALPHA_8 bitmaps.
     */
    private DisplayImageOptions mOptions;
    /**
     * Options used only for module type 2 pages: a white placeholder for empty or failed loads and
     * RGB_565 decoding.
     */
    private DisplayImageOptions mOptionsWB;

    public ConfDataPageView(Context context, TBConfMgr tbConfMgr, String localTempDirPath,
                            byte nModuleType, int nDocId, int nCurPageId, int column, boolean bCloseState) {
        super(context);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTbConfMgr = tbConfMgr;

        // Both listeners come from the module kit singleton, cast to its implementation class, so
        // that kit must exist before this view is built.
        mConfDataThumbnailItemListener = ((TBUIDocBrowseModuleKitImpl)
                RENMELIO.getInstance().getDocBrowseModuleKit()).getConfDataThumbnailItemListener();

        mBrowseModuleKitListener = ((TBUIDocBrowseModuleKitImpl)
                RENMELIO.getInstance().getDocBrowseModuleKit()).getConfDataThumbnailListener();

        mDisplayMetrics = context.getResources().getDisplayMetrics();

        mnModuleType = nModuleType;
        mnDocId = nDocId;
        mnCurPageId = nCurPageId;
        mbCloseState = bCloseState;
        mLayoutInflater.inflate(R.layout.tb_doc_browser, this);

        // The page list has to be loaded before _findCurrentSelectDocs and the adapter set-up
        // below, since both read its size.
        mListThumbnail = mTbConfMgr.AntGetPageList(mnModuleType, mnDocId);

        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.tb_ic_stub)          //设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.tb_ic_empty)       //设置图片URl为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.tb_ic_error)            //设置图片加载或解码过程错误
                .cacheInMemory(true)                                //设置下载的图片是否缓存在内存中
                .cacheOnDisk(false)                                 //设置下载到的图片是否缓存在SDCard中
                .considerExifParams(true)                           //设置是否考虑JPEG图像EXIF参数 （旋转，翻转
                .bitmapConfig(Bitmap.Config.ALPHA_8)                //设置图片的解码类型
                .displayer(new SimpleBitmapDisplayer())             //设置图片的显示方式
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        mOptionsWB = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.tb_white_picture)       //设置图片URl为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.tb_white_picture)            //设置图片加载或解码过程错误
                .cacheInMemory(true)                                //设置下载的图片是否缓存在内存中
                .cacheOnDisk(false)                                 //设置下载到的图片是否缓存在SDCard中
                .considerExifParams(true)                           //设置是否考虑JPEG图像EXIF参数 （旋转，翻转
                .bitmapConfig(Bitmap.Config.RGB_565)                //设置图片的解码类型
                .displayer(new SimpleBitmapDisplayer())             //设置图片的显示方式
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();


        listView = (GridView) findViewById(R.id.gridview);
        // The column count comes from the caller; the item layout does not depend on it.
        listView.setNumColumns(column);
        mSelectedPosition = _findCurrentSelectDocs();
        mAdapterImg = new ImageAdapter(mListThumbnail, localTempDirPath);
        // Sets false for every position before the selected one is marked true; the delete marks
        // start all false too.
        mAdapterImg.initBgState();
        mAdapterImg.initSelectedToDelPosition();
        mAdapterImg.setSelectBg(mSelectedPosition);
        listView.setAdapter(mAdapterImg);
        // The callback bridges adapter clicks back to this view: a cell click selects a page, and
        // a delete-icon click removes a page.
        mAdapterImg.setonItemClickListener(new IConfDataPageCallBack() {
            @Override
            public void onItemClickListener(View view) {
                // The cell carries its CAntThumbnail under tb_tag_second, set in getView.
                _selectPager((CAntThumbnail) view.getTag(R.id.tb_tag_second));
            }

            @Override
            public void onItemIvDelClickListener(View view) {
                // The delete icon carries its plain position tag, set with setTag(position) in
                // getView, so the cast gives the grid index.
                int position = (int) view.getTag();
                CAntThumbnail antThumbnail = mListThumbnail.get(position);
                if (antThumbnail != null) {
                    // Only a 0 result from AntDelWhiteboardPage clears the pending delete mark;
                    // any other result leaves the state unchanged.
                    if (0 == mTbConfMgr.AntDelWhiteboardPage(antThumbnail.curPageId)) {
                        if (null != mAdapterImg) {
                            mAdapterImg.setSelectToDelPosition(mnPreSelectedToDelPosition, false);
                            mnPreSelectedToDelPosition = -1;
                        }
                    }
                }
            }
        });
        listView.setSelection(mSelectedPosition);
        initTitle();
    }

    /**
     * Publishes delete permission and the document title. Only module type 2 with the local user
     * as presenter gets permission to delete.
     */
    private void initTitle() {
        // 只有白板可由主讲人删除页面
        if (2 == mnModuleType) {
            if (mTbConfMgr.ConfIsSelfPresenter()) {
                _changePermissionToDel(true);
            } else {
                _changePermissionToDel(false);
            }
        } else {
            _changePermissionToDel(false);
        }

        // Linear search of all documents for the one with the same module type and id; the index
        // runs to the list size when there is none.
        List<CAntThumbnail> listThumbnail = mTbConfMgr.AntGetDocList();
        CAntThumbnail elemt = null;
        int i = 0;
        while (i < listThumbnail.size()) {
            elemt = listThumbnail.get(i);
            if (elemt.moduleType == mnModuleType && elemt.docId == mnDocId) {
                break;
            }
            i++;
        }

        // 未找到当前文档则不更新标题
        if (i >= listThumbnail.size()) return;

        // Other module types keep the document's own name; the types handled below replace it with
        // a fixed string resource or trim its path.
        String docName = elemt.name;

        switch (elemt.moduleType) {
            case 12: {
                docName = getResources().getString(R.string.tb_doc_bowser_doc_name_gpy);
            }
            break;
            case 2: {
                docName = getResources().getString(R.string.tb_doc_bowser_doc_name_wbshare);
            }
            break;
            case 3: {
                // A share type other than 0 or 1 falls through and keeps the raw name.
                if (elemt.byteShareType == 0) {
                    docName = getResources().getString(R.string.tb_doc_bowser_doc_name_deskshare);
                } else if (1 == elemt.byteShareType) {
                    docName = getResources().getString(R.string.tb_doc_bowser_doc_name_appshare);
                }
            }
            break;
            case 4: {
                //过滤文件目录
                int nIndex = docName.lastIndexOf("\\");
                // Backslash takes priority. For "dir/sub/a.ppt" there is no backslash, the slash
                // is found at index 7, and the title becomes "a.ppt"; a name with neither
                // separator gives -1 and substring(0) keeps all of it.
                if (-1 == nIndex) {
                    nIndex = docName.lastIndexOf("/");
                }

                docName = docName.substring(nIndex + 1, docName.length());
            }
            break;
            default:
                break;
        }

        mBrowseModuleKitListener.onCurrentThumbnailPageTitleChange(docName);
    }

    /**
     * Releases adapter state and drops references; after this mListThumbnail and mAdapterImg are
     * null, so methods that read them must not run again.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void unInit() {
        if (mAdapterImg != null) {
            mAdapterImg.clean();
            mAdapterImg = null;
        }
        // Clears the list object itself, which is the same object the adapter holds, before
        // dropping the reference.
        mListThumbnail.clear();
        mDisplayMetrics = null;
        mListThumbnail = null;
        mOptions = null;
        mOptionsWB = null;
        mnPreSelectedToDelPosition = -1;
        mnModuleType = 0;
        mnDocId = 0;
        mLayoutInflater = null;
        mConfDataThumbnailSelectedListener = null;
        mConfDataThumbnailItemListener = null;
        mbCloseState = false;
    }

    /**
     * Toggles multi-select delete mode, but only for module type 2 when the local user is
     * presenter; otherwise the click does nothing.
     */
    public void onBrowserDeleteMenuClickListener() {
        if (mnModuleType == 2
                && mTbConfMgr.ConfIsSelfPresenter()) {
            mbCloseState = !mbCloseState;

            updateCloseState();
        }
    }

    /**
     * 多选更新列表标记状态
     */
    public void updateCloseState() {
        // Only module type 2 has a delete mode. Turning it off clears all marks and then restores
        // the highlight on the current page.
        if (2 == mnModuleType) {
            if (mbCloseState) {
                mAdapterImg.setSelectAllBg(true);
                mAdapterImg.setSelectAllToDelPosition(true);
                mAdapterImg.notifyDataSetChanged();
            } else {
                mAdapterImg.setSelectAllBg(false);
                mAdapterImg.setSelectAllToDelPosition(false);
                mAdapterImg.setSelectBg(mSelectedPosition);
                mAdapterImg.notifyDataSetChanged();
            }

            // Informs the owner of the new mode after the adapter is refreshed.
            if (null != mConfDataThumbnailSelectedListener) {
                mConfDataThumbnailSelectedListener.onCloseStateChange(mbCloseState);
            }
        }
    }

    /**
     * 改变Docs视图数据信息，刷新列表。
     *
     * @param moduleType  新的文档类型。
     * @param docId       新的文档Id。
     * @param curPageId   新的当前选中文档页。
     * @param bCloseState 是否多选删除状态
     */
    public void showData(byte moduleType, int docId, int curPageId, boolean bCloseState) {
        // Replaces the shown document without rebuilding the view: store the new ids, reload the
        // pages, re-mark the selection and refresh the title.
        mnModuleType = moduleType;
        mnDocId = docId;
        mnCurPageId = curPageId;
        mbCloseState = bCloseState;

        mListThumbnail = mTbConfMgr.AntGetPageList(mnModuleType, mnDocId);
        _notifyPosition();
        initTitle();
    }

    /////////////////文档变化相关的CallBack
    public boolean AntDocChanged_OnAntDocAdd(int module, int docId) {
        // Adding a document does not change this page grid.
        return false;
    }

    public boolean AntDocChanged_OnAntDocDel(int module, int docId) {
        // Deleting the shown document asks the owner to close the thumbnail view with code 2, the
        // same code used when the last page is deleted.
        if (module == mnModuleType && docId == mnDocId) {
            if (null != mConfDataThumbnailSelectedListener) {
                mConfDataThumbnailSelectedListener.onCloseConfDataThumbail(2);
            }
        }
        return false;
    }

    public boolean AntDocChanged_OnAntPageAdd(int module, int docId, int pageId) {
        // Reloads the whole list no matter which module or document the event names; this is the
        // only change callback here that returns true.
        _addPage(pageId);

        return true;
    }

    public boolean AntDocChanged_OnAntPageDel(int module, int docId, int pageId) {
        // Events for other documents are ignored; the list is trimmed locally rather than
        // reloaded.
        if (module == mnModuleType && docId == mnDocId) {
            _delPage(pageId);
        }

        return false;
    }

    public boolean AntDocChanged_OnAntBgPicAdd(CAntBgPicInfo info, String pszFilePath) {
        // A background picture change reloads the full list for the current document only, so new
        // thumbnail paths reach the adapter.
        if (info.nModule == mnModuleType && info.nDocId == mnDocId) {
            mListThumbnail = mTbConfMgr.AntGetPageList(mnModuleType, mnDocId);
            _notifyPosition();
        }
        return false;
    }

    public boolean AntDocChanged_OnAntBgPicDel(CAntBgPicInfo info) {
        if (info.nModule == mnModuleType && info.nDocId == mnDocId) {
            mListThumbnail = mTbConfMgr.AntGetPageList(mnModuleType, mnDocId);
            _notifyPosition();
        }

        return false;
    }

    /**
     * Turns off delete mode when the local user is no longer presenter, then grants delete
     * permission only for module type 2 and only when the presenter flag is true.
     */
    public void onEventPresenterModified(boolean presenter) {
        _clearGridViewIvDelState();
        if (2 == mnModuleType) {
            _changePermissionToDel(presenter);
        } else {
            _changePermissionToDel(false);
        }
    }

    /**
     * 设置缩略图选中和删除操作回调接口。
     *
     * @param confDataThumbnailSelectedListener 回调接口对象。
     */
    public void setConfDataThumbnailSelectedListener(ConfDataDocsView.IConfDataThumbnailSelectedListener confDataThumbnailSelectedListener) {
        mConfDataThumbnailSelectedListener = confDataThumbnailSelectedListener;
    }

    /**
     * Sends the current delete-mode flag along with the permission, so the listener can show the
     * right menu state.
     */
    private void _changePermissionToDel(boolean state) {
        if (null != mBrowseModuleKitListener) {
            mBrowseModuleKitListener.onCurrentDocumentsDelPermissionChanged(state, mbCloseState);
        }
    }

    private void _clearGridViewIvDelState() {
        // A presenter keeps the current delete mode; anyone else is forced out of it and the grid
        // is redrawn.
        if (!mTbConfMgr.ConfIsSelfPresenter()) {
            mbCloseState = false;
            this.updateCloseState();
        }
    }

    /**
     * Recomputes the selected index and pushes the current list into the adapter. The order
     * matters: setList first so the loops in initBgState and setSelectAll run over the new size,
     * then reset, then mark.
     */
    private void _notifyPosition() {
        mSelectedPosition = _findCurrentSelectDocs();
        // In delete mode all cells are marked after the single selection, so every cell ends up
        // highlighted with its delete icon.
        if (mbCloseState) {
            if (mAdapterImg != null && listView != null) {
                //首先更新缩略图列表数据
                mAdapterImg.setList(mListThumbnail);
                //初始化选择状态
                mAdapterImg.initBgState();
                //设置默认选择状态
                mAdapterImg.setSelectBg(mSelectedPosition);
                //全选标记
                mAdapterImg.setSelectAllBg(true);
                mAdapterImg.setSelectAllToDelPosition(true);
                //刷新列表
                mAdapterImg.notifyDataSetChanged();
            }
        } else {
            if (mAdapterImg != null && listView != null) {
                mAdapterImg.setList(mListThumbnail);
                mAdapterImg.initBgState();
                mAdapterImg.setSelectBg(mSelectedPosition);
                //刷新列表
                mAdapterImg.notifyDataSetChanged();
            }
        }
        // Scrolls the grid to the selected cell; -1 is passed when no page matches.
        listView.setSelection(mSelectedPosition);
    }

    private void _addPage(int pageId) {
        // pageId is not used; the whole list is fetched again.
        mListThumbnail = mTbConfMgr.AntGetPageList(mnModuleType, mnDocId);

        _notifyPosition();
    }

    /**
     * Removes the page whose pageId matches and moves mnCurPageId to a neighbour. If no page
     * matches, the loop ends and the grid is still refreshed.
     */
    private void _delPage(int pageId) {
        int currentListSize = mListThumbnail.size();
        int i = 0;
        while (i < currentListSize) {
            CAntThumbnail element = mListThumbnail.get(i);
            if (element.pageId != pageId) {
                i++;
                continue;
            }

            // Locks on the list object while the element is removed and a neighbour is read.
            synchronized (mListThumbnail) {
                mListThumbnail.remove(element);

                // The removed page was last, so the new current page is the one before it. With
                // [A,B,C], deleting C at index 2 leaves [A,B] and picks B.
                if (i == currentListSize - 1) {
                    if (mListThumbnail.size() != 0) {
                        mnCurPageId = mListThumbnail.get(i - 1).curPageId;
                    }
                } else {
                    // Otherwise index i now holds the page that followed: deleting B at index 1 in
                    // [A,B,C] leaves [A,C] and picks C.
                    mnCurPageId = mListThumbnail.get(i).curPageId;
                }

                if (mListThumbnail.size() == 0) {
                    // 已经无页面，关闭缩略图视图
                    if (null != mConfDataThumbnailSelectedListener) {
                        mConfDataThumbnailSelectedListener.onCloseConfDataThumbail(2);
                    }
                    // Returns before _notifyPosition, since there is nothing left to show.
                    return;
                }
            }
            break;
        }
        _notifyPosition();
    }

    /**
     * Sends the chosen page as a TBSyncInfo and then asks the owner to close the thumbnail view
     * with code 1; nothing happens without a listener.
     */
    private void _selectPager(CAntThumbnail thumbnailInfo) {
        if (null != mConfDataThumbnailSelectedListener) {
            TBSyncInfo info = new TBSyncInfo();
            info.nModuleType = mnModuleType;
            info.nDocId = mnDocId;
            info.nPageId = thumbnailInfo.pageId;
            mConfDataThumbnailSelectedListener.onPageSelected(info);
            mConfDataThumbnailSelectedListener.onCloseConfDataThumbail(1);
        }
    }

    private int _findCurrentSelectDocs() {
        // A list of exactly one page always selects index 0, even when its curPageId differs from
        // mnCurPageId.
        if (1 != mListThumbnail.size()) {
            for (int i = 0; i < mListThumbnail.size(); i++) {
                if (mListThumbnail.get(i).curPageId == mnCurPageId) {
                    return i;
                }
            }
            // Also the result for an empty list, since the loop never runs.
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Lets the adapter forward cell and delete-icon clicks to the page view.
     */
    public interface IConfDataPageCallBack {
        void onItemClickListener(View view);

        void onItemIvDelClickListener(View view);
    }

    /**
     * Grid adapter over the page list. Two position-keyed SparseBooleanArrays hold the highlight
     * state and the delete-icon state, and getView reads both for each cell.
     */
    private class ImageAdapter extends BaseAdapter {
        private List<CAntThumbnail> mlist;
        //storage path
        private String mLocalTempDirPath;
        private IConfDataPageCallBack mIConfDataPageCallBack;
        private int mItemWidth = 0;
        private int mItemHeight = 0;
        private FrameLayout.LayoutParams mimgViewLayoutParams;
        private RelativeLayout.LayoutParams mcontainerViewLayoutParams;
        /**
         * Missing keys read as false in SparseBooleanArray.get, so positions never written draw as
         * not selected.
         */
        private SparseBooleanArray msparseBgState = new SparseBooleanArray();
        private SparseBooleanArray msparseSelectedToDelPosition = new SparseBooleanArray();

        public ImageAdapter(List<CAntThumbnail> list, String localTempDirPath) {
            mLocalTempDirPath = localTempDirPath;
            // Holds the list by reference; setList must be called after the outer view replaces
            // its list.
            mlist = list;
            mcontainerViewLayoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mimgViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }

        public void setList(List<CAntThumbnail> list) {
            mlist = list;
        }

        /**
         * Resets only positions below the current size; keys at larger positions stay, but getView
         * never asks for them.
         */
        public void initBgState() {
            for (int i = 0; i < mlist.size(); i++) {
                msparseBgState.put(i, false);
            }
        }

        public void initSelectedToDelPosition() {
            for (int i = 0; i < mlist.size(); i++) {
                msparseSelectedToDelPosition.put(i, false);
            }
        }

        public void setSelectBg(int position) {
            msparseBgState.put(position, true);
        }

        public void setSelectBg(int position, boolean selected) {
            msparseBgState.put(position, selected);
        }

        public void setSelectToDelPosition(int position, boolean selected) {
            msparseSelectedToDelPosition.put(position, selected);
        }

        /**
         * Replaces the layout params only when both the width and the height differ from the
         * stored values; a change in one alone is ignored.
         */
        public void setItemSize(int width, int height) {
            if (height != mItemHeight && mItemWidth != width) {
                mItemWidth = width;
                mItemHeight = height;
                // Both sides use the width, so the image is square; the container is as wide as
                // the item and wraps its height.
                mimgViewLayoutParams = new FrameLayout.LayoutParams(mItemWidth, mItemWidth);
                mcontainerViewLayoutParams = new RelativeLayout.LayoutParams(mItemWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
                notifyDataSetChanged();
            }
        }

        public void setSelectAllBg(boolean selected) {
            for (int i = 0; i < mlist.size(); i++) {
                msparseBgState.put(i, selected);
            }
        }

        public void setSelectAllToDelPosition(boolean selected) {
            for (int i = 0; i < mlist.size(); i++) {
                msparseSelectedToDelPosition.put(i, selected);
            }
        }

        /**
         * Also resets the outer view's pending delete position, since both fields describe the
         * same delete mark.
         */
        public void clean() {
            msparseBgState.clear();
            msparseSelectedToDelPosition.clear();
            mIConfDataPageCallBack = null;
            mnPreSelectedToDelPosition = -1;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int i) {
            // No item object is returned; clicks read the thumbnail from the view tags instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        private class ViewHolder {
            FrameLayout flBorder;
            ImageView ivThumbnail;
            RelativeLayout ivContainer;
            FrameLayout flContentContainer;
            TextView tvThumbnailName;
            ImageView ivDel;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;

            // A new cell is inflated and its child views are found once and kept in a ViewHolder
            // under tb_tag_first; recycled cells reuse that holder.
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.tb_doc_browser_gridview_item, parent, false);
                holder = new ViewHolder();
                assert view != null;
                holder.ivThumbnail = (ImageView) view.findViewById(R.id.image);
                holder.tvThumbnailName = (TextView) view.findViewById(R.id.name);
                holder.flBorder = (FrameLayout) view.findViewById(R.id.framelayout);
                holder.ivDel = (ImageView) view.findViewById(R.id.iv_dell);
                holder.ivContainer = (RelativeLayout) view.findViewById(R.id.iv_container);
                holder.flContentContainer = (FrameLayout) view.findViewById(R.id.content_container);
                view.setTag(R.id.tb_tag_first, holder);
            } else {
                holder = (ViewHolder) view.getTag(R.id.tb_tag_first);
            }

            // 白板使用白色占位图
            if (2 == mnModuleType) {
                holder.ivThumbnail.setImageResource(R.drawable.tb_white_picture);
            } else {
                holder.ivThumbnail.setImageResource(R.drawable.tb_ic_stub);
            }
            holder.ivContainer.setSelected(msparseBgState.get(position));
            holder.ivThumbnail.setLayoutParams(mimgViewLayoutParams);
            holder.flBorder.setLayoutParams(mcontainerViewLayoutParams);

            CAntThumbnail thumbnailInfo = mlist.get(position);
            // A type 2 page without a file path gets one built in the local temp folder and
            // written back into the thumbnail object; doc 5, page 3 gives "2_5_3_0.jpg".
            if (thumbnailInfo.moduleType == 2) {
                if (TextUtils.isEmpty(thumbnailInfo.filePath)) {
                    thumbnailInfo.filePath = mLocalTempDirPath + File.separator + _getFileName(thumbnailInfo);
                }
            }

            // Position and thumbnail are tagged on the clickable container; the cell click reads
            // the thumbnail from tb_tag_second.
            holder.ivContainer.setTag(R.id.tb_tag_first, position);
            holder.ivContainer.setTag(R.id.tb_tag_second, thumbnailInfo);

            if (msparseSelectedToDelPosition.get(position)) {
                // Visibility is changed only when it differs from the wanted state.
                if (holder.ivDel.getVisibility() == View.GONE) {
                    holder.ivDel.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.ivDel.getVisibility() == View.VISIBLE) {
                    holder.ivDel.setVisibility(View.GONE);
                }
            }

            if (!TextUtils.isEmpty(thumbnailInfo.filePath)) {
                imageLoader.displayImage("file://" + thumbnailInfo.filePath, holder.ivThumbnail,
                        thumbnailInfo.moduleType == 2 ? mOptionsWB : mOptions, null, null);
            } else {
                // 无缩略图文件时，屏幕共享显示默认图
                if (thumbnailInfo.moduleType == 3) {
                    holder.ivThumbnail
                            .setImageResource(R.drawable.tb_ic_desktop_sharing);
                } else {
                    // Other pages without a file cancel any pending load for this ImageView, so an
                    // image requested by an earlier use of the recycled cell is not shown here.
                    imageLoader.cancelDisplayTask(holder.ivThumbnail);
                }
            }

            //显示文件名 或Page number
            String docName = thumbnailInfo.name;

            if (thumbnailInfo.moduleType == 2) {
                // Type 2 pages are labelled with their 1-based position: position 0 shows "1".
                holder.tvThumbnailName.setText("" + (position + 1));
            } else {
                holder.tvThumbnailName.setText(docName);
            }

            // The plain position tag is what onItemIvDelClickListener casts back to an int.
            holder.ivDel.setTag(position);
            holder.ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIConfDataPageCallBack != null) {
                        mIConfDataPageCallBack.onItemIvDelClickListener(v);
                    }
                }
            });

            holder.ivContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIConfDataPageCallBack != null) {
                        mIConfDataPageCallBack.onItemClickListener(v);
                    }
                }
            });

            // Hands the finished cell and its parts to the kit's item listener, which may restyle
            // them before the grid shows the cell.
            if (null != mConfDataThumbnailItemListener) {
                mConfDataThumbnailItemListener
                        .returnThumbnailItemView(view, holder.flContentContainer,
                                holder.ivContainer, holder.ivThumbnail, holder.tvThumbnailName);
            }

            return view;
        }

        private String _getFileName(CAntThumbnail thumbnailInfo) {
            // The name is module type, document id, page id and a fixed 0 joined by underscores,
            // with a .jpg extension.
            return String.format(Locale.getDefault(), "%d_%d_%d_%d.%s", thumbnailInfo.moduleType
                    , thumbnailInfo.docId, thumbnailInfo.pageId, 0, "jpg");
        }

        public void setonItemClickListener(IConfDataPageCallBack iConfDataPageCallBack) {
            mIConfDataPageCallBack = iConfDataPageCallBack;
        }
    }
}
