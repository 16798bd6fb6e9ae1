/*
 * Arranges remote MultyVideoView windows and an optional LocalVideoView inside one FrameLayout. On
 * each measure pass a split mode is chosen from the child count, the small local window size is
 * computed, and every child is measured; onLayout then places children for that mode, either a
 * full view, a corner picture-in-picture, a half split, or a 2x2 or 3x3 grid. A view set by
 * OnDoubleTap overrides all modes: it fills the container and the others shrink to 1x1.
 * mlistMultyVideoView holds the remote windows in slot order, which decides grid cells and which
 * window is bound to a uid next. The local view is kept as the last child, so new remote windows
 * are inserted before it.
 */
package renmelio.core.video.view;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tb.base.utils.TBVideoSize;
import tb.tbconfsdk.R;

import renmelio.core.video.module.TBUIVideoModel;
import renmelio.core.video.module.VideoUIModuleConfig;

public class MultyFrameLayoutContainer extends FrameLayout{

	/**
	 * Order matters: grid cells and uid binding both follow list order, not child order.
	 */
	private ArrayList<MultyVideoView> 	mlistMultyVideoView = new ArrayList<>();    // !<视频窗口列表

	private Context				 	mContext = null;			// !<上下文

	private LocalVideoView				mlocalVideoView = null;		// !<本地视频窗
	
	/**
	 * measure and layout look the local view up by this id rather than through mlocalVideoView.
	 */
	public static final int             LOCAL_VIDEO_ID = R.id.tb_video_id_local_video;  //!< 本地音视频ID

	/**
	 * Set by _showSplit on every non-full-screen measure pass and read by onLayout and _initSize.
	 */
	public int						mnSplitModel;				// !<视频分屏模式
	public int 						mVideoSplitType = 0;

	private VideoUIModuleConfig			mVideoUIModuleConfig = null; //!< 视频参数配置

	/**
	 * While non-null, the split modes are bypassed in both measure and layout.
	 */
	private View                        mFullScreenView = null; //!< 双击全屏的窗口
	private boolean						mbIsLocalVideoShow = true; //!< 是否显示本地视频
	private Point                       mpointScreenInScreenLocalVideo = null; //!< 小窗口模式、本地视频小窗口容器左上角相对位置
	/**
	 * Recomputed by _initSize on each measure pass: a quarter of the container width, height by
	 * aspect ratio.
	 */
	private TBVideoSize.Size 				msizeLocalVideoSmall = null; //!< 本地视频小窗口尺寸
	
	protected Logger                    LOG= LoggerFactory.getLogger(MultyFrameLayoutContainer.class);

	public MultyFrameLayoutContainer(Context context) {
		super(context);
		mContext	= context;
		mVideoUIModuleConfig = TBUIVideoModel.getInstance().getVideoUIModuleConfig();
	}
	
	/**
	 * Sets the list to null, so this must be the last call made on the container.
	 */
	public void destroyRes(){
        for(MultyVideoView videoView: mlistMultyVideoView){
            videoView.removeAllViews();
        }
		mlistMultyVideoView.clear();
		mlistMultyVideoView = null;
		if (mlocalVideoView != null) {
			mlocalVideoView.removeAllViews();
		}
		mFullScreenView = null;
		mlocalVideoView = null;
		mVideoSplitType = 0;
		mnSplitModel = 0;
		mbIsLocalVideoShow = true;
		mpointScreenInScreenLocalVideo = null;
		msizeLocalVideoSmall = null;
		mContext = null;
		mVideoUIModuleConfig = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		View localView = findViewById(LOCAL_VIDEO_ID);
		final int muilty_video_num = getChildCount();

		if (mFullScreenView != null) {

			for (int j = 0; j < muilty_video_num; ++ j) {
				View childView = getChildAt(j);
				if (childView != mFullScreenView) {
					// Hidden children get an exact 1x1 size so they take no visible space.
					childView.measure(MeasureSpec.EXACTLY + 1, MeasureSpec.EXACTLY + 1);
				}
				else{
					mFullScreenView.measure(widthMeasureSpec, heightMeasureSpec);
				}
			}
		}
		else {
			if (localView != null) {
				// 将本地视频移到最前
				bringChildToFront(localView);
			}

			// The count includes the local view, e.g. one remote window plus a shown local view
			// gives 2 children and mode 3.
			_showSplit(getChildCount(), getMeasuredWidth(), mbIsLocalVideoShow);//初始化分屏模式
			// Runs after _showSplit because the small window height depends on the mode just
			// chosen.
			_initSize(width,height);

			switch (mnSplitModel) {
				case 1:{
					View view = getChildAt(0);
					view.measure(widthMeasureSpec, heightMeasureSpec);
					break;
				}
				case 2:{
					mlistMultyVideoView.get(0).measure(widthMeasureSpec, heightMeasureSpec);
					// Modes 2 and 3 both measure the local view at the small window size computed
					// by _initSize.
					localView.measure(msizeLocalVideoSmall.width + MeasureSpec.EXACTLY, msizeLocalVideoSmall.height + MeasureSpec.EXACTLY);
					break;
				}	
				case 3:{
					mlistMultyVideoView.get(0).measure(widthMeasureSpec, heightMeasureSpec);
					
					localView.measure(msizeLocalVideoSmall.width + MeasureSpec.EXACTLY, msizeLocalVideoSmall.height + MeasureSpec.EXACTLY);

					break;
				}
				case 4:
				case 6:
				{
					mlistMultyVideoView.get(0).measure(widthMeasureSpec, heightMeasureSpec);
					// In modes 4 and 6 the local view is measured to 1x1, which hides it.
					localView.measure(MeasureSpec.EXACTLY + 1, MeasureSpec.EXACTLY + 1);
					break;
				}	
				case 5:	
				{
					// The first remote window gets half the height, and the local view is later
					// laid out in the bottom half.
					mlistMultyVideoView.get(0).measure(widthMeasureSpec, height/2 + MeasureSpec.EXACTLY);
					localView.measure(widthMeasureSpec, heightMeasureSpec);
					
					break;
				}
				case 7:
				{
					// 3 or 4 children (or 2 remote windows with no local view) share a 2x2 grid; 5
					// to 9 share 3x3.
					_measureSplitScreen(width, height, muilty_video_num, 2, 2);
					break;
				}
				case 8:
				{
					_measureSplitScreen(width, height, muilty_video_num, 3, 3);
					break;
				}
				default:
					break;
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		View localView = findViewById(LOCAL_VIDEO_ID);
		final int muilty_video_num = getChildCount();
		// children are placed in the container's own coordinates
		right -= left;
		bottom -= top;
		left = top = 0;
		
		if (mFullScreenView != null) {

			for (int j = 0; j < muilty_video_num; ++ j) {
				View childView = getChildAt(j);
				if (childView != mFullScreenView) {
					// Hidden views keep their current top-left corner but become 1x1.
					childView.layout(childView.getLeft(), childView.getTop(), childView.getLeft()+1, childView.getTop()+1);
				}
				else{
					mFullScreenView.layout(0, 0, right, bottom);
				}
			}
		}
		else {
			if (localView != null) {
				// 将本地视频移到最前
				bringChildToFront(localView);
			}

			// Updates the picture-in-picture anchor point before children are placed.
			_initLocalVideoView(localView);

			// 重新布局
			switch (mnSplitModel) {
				case 1:
				{
					View view = getChildAt(0);
					// Centres the single child; one measured to the full spec gets offsets of 0.
					view.layout((right-view.getMeasuredWidth())/2, (bottom-view.getMeasuredHeight())/2, right-(right-view.getMeasuredWidth())/2, bottom-(bottom-view.getMeasuredHeight())/2);
					break;
				}
				case 5:
				{

					mlistMultyVideoView.get(0).layout(0, 0, right, bottom/2);
					localView.layout(0, bottom / 2, right, bottom);
					break;
				}	
				case 2:
				{
					
					mlistMultyVideoView.get(0).layout(0, 0, right, bottom);
				
					// Bottom-right corner: e.g. 1080x1920 with a 270x201 small window gives (810,
					// 1719, 1080, 1920).
					localView.layout(right-msizeLocalVideoSmall.width, bottom-msizeLocalVideoSmall.height, right, bottom);
					break;
				}	
				case 3:
				{
					mlistMultyVideoView.get(0).layout(0, 0, right, bottom);
					
					// left and top were zeroed above, so these equal right and bottom.
					int showWidth = right-left;
					int showHeight = bottom-top;

					localView.layout(showWidth-msizeLocalVideoSmall.width, showHeight-msizeLocalVideoSmall.height, showWidth-0, showHeight-0);

					break;
				}		
				case 4:
				case 6:
					{
						mlistMultyVideoView.get(0).layout(0, 0, right, bottom);
					
						// Placed 1x1 just outside the bottom-right edge, so it is not visible.
						localView.layout(right+0, bottom+0, right+1, bottom+1);
	
						break;
					}		
				case 7:
				{
					_layoutSplitScreen(right, bottom,  muilty_video_num,2,2);
					break;
				}
				case 8:
				{
					_layoutSplitScreen(right, bottom, muilty_video_num,3,3);
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * 对多画面视频进行布局，在onLayout中使用
	 * @param right
	 * @param bottom
	 * @param muilty_video_num
	 * @param xCol x轴上划分几个格子
	 * @param yRow y轴上划分几个格子
     */
	private void _layoutSplitScreen(int right, int bottom, int muilty_video_num,int xCol,int yRow){
        // Cell i sits at column i%xCol and row i/xCol; multiplying before dividing lets cells tile
        // without gaps, e.g. 2x2 in 1080x1920 with i=3 gives (540, 960, 1080, 1920).
        if(xCol > 0 && yRow > 0) {//分母不能为0
            int num = 0; //用来判断应该移动到第几个
            // 普通列表
            boolean bIsLocalVideoAdd = false; // 本地视频是否已加入布局
            int muiltyVideoSize = mlistMultyVideoView.size();
            for(int i = 0 ;i < muilty_video_num; ++ i) {
                //先计算位置 (l, t, r, b)
                int l = i % xCol * right / xCol, t = i / xCol * bottom / yRow, r = (i % xCol + 1) * right / xCol, b = (i / xCol + 1) * bottom / yRow;
                // 遇到第一个未绑定的窗口（或列表已用完）时，该格子放本地视频
                if (bIsLocalVideoAdd == false && mlocalVideoView != null && (num >= muiltyVideoSize || mlistMultyVideoView.get(num).isBind() == false)){
                    mlocalVideoView.layout(l, t, r, b);
                    bIsLocalVideoAdd = true;
                    continue;
                }
                MultyVideoView child = mlistMultyVideoView.get(num);
                child.layout(l,t,r,b);
                num ++;
            }
        }
    }

	/**
	 * 多画面进行测量，在onMeasure中使用
	 * @param width
	 * @param height
	 * @param muilty_video_num 子VIEW总数
	 * @param xCol x轴上划分几个格子
	 * @param yRow y轴上划分几个格子
     */
	private void _measureSplitScreen(int width ,int height , int muilty_video_num,int xCol,int yRow){
		// Every child gets the same exact cell size, rounded down, e.g. 1080/3 = 360 wide.
		if(xCol > 0 && yRow > 0) {
			for (int i = 0 ;i < muilty_video_num; ++ i) {
				View view = getChildAt(i);
				int rwidth = width/xCol+MeasureSpec.EXACTLY,rHeight = height/yRow+MeasureSpec.EXACTLY;
				view.measure(rwidth, rHeight);
			}
		}
	}

	/**
	 * 初始化本地视频小窗口的位置，在OnLayout中调用
	 * @param view:本地视频VIEW
     */
    private void _initLocalVideoView(View view){
		if (view != null){
			// 画中画模式下初始化本地视频小窗口左上角的位置
			int nheight = view.getMeasuredHeight();
			// A height of 1 means the local view was measured hidden, so no anchor is set; the
			// default anchor is the bottom-left corner.
			if (mpointScreenInScreenLocalVideo == null && nheight!=1 &&
					mnSplitModel == 3){
				mpointScreenInScreenLocalVideo = new Point(0, (getMeasuredHeight() - nheight));
			}

			// 位置超出容器高度时重新设置
			if (mpointScreenInScreenLocalVideo != null && mpointScreenInScreenLocalVideo.y > getMeasuredHeight()){
				mpointScreenInScreenLocalVideo.y = (getMeasuredHeight() - nheight);
			}

			// 非画中画模式时清除位置
			if (mnSplitModel != 3 && mpointScreenInScreenLocalVideo != null) {
				mpointScreenInScreenLocalVideo = null;
			}
		}
	}
	
	/**
	 * 当窗口需要进行全屏/非全屏时，需要调用此函数
	 * @param view：按下的窗口
	 * @param isFullScreen：true表示全屏，否则取消全屏
     */
	public void OnDoubleTap(View view, boolean isFullScreen){
		if(isFullScreen){
			mFullScreenView = view;
		}
		else {
			mFullScreenView = null;
		}
		requestLayout();
	}
	
	public boolean isFullScreenShow() {
		return mFullScreenView != null;
	}
	
	public View getFullScreenView(){
		return mFullScreenView;
	}

    /**
     * 清除全屏窗口，重新进行布局
     */
	public void clearFullScreenView() {

		if(mFullScreenView != null){
			mFullScreenView = null;
			requestLayout();
		}
	}
	
	/**
	 * 初始化各类原始视图的大小，在OnMeasture中用到
	 * @param width:最大窗口宽度
	 * @param height:最大窗口高度
     */
	private void _initSize(int width ,int height ) {
		// Reuses one Size object across passes and overwrites both fields.
		if (msizeLocalVideoSmall == null){
			msizeLocalVideoSmall = new TBVideoSize.Size();
		}
		int screenWidth = getMeasuredWidth();
		// E.g. a 1080-wide container gives 270.
		msizeLocalVideoSmall.width = screenWidth/4;//小窗口的宽度占1/4
		// Modes 2 and 3 follow a local view that has a nonzero width.
		if (mlocalVideoView !=null && mlocalVideoView.msizeLocalVideo.width != 0
				&& (mnSplitModel == 2 || mnSplitModel == 3)
				) {
			// E.g. a 480x640 local video gives 270*640/480 = 360.
			msizeLocalVideoSmall.height = msizeLocalVideoSmall.width * mlocalVideoView.msizeLocalVideo.height / mlocalVideoView.msizeLocalVideo.width;//按照本地视频尺寸进行小窗口的高度设置
		}
		else{
			// Divides before multiplying, so 270 gives 67*3 = 201 rather than 202.
			msizeLocalVideoSmall.height = msizeLocalVideoSmall.width/4*3;
		}
	}

	public void initLocalVideo(){
	}

    /**
     * 选择分屏模式
     * @param childCount
     * @param viewWidth
     * @param bIsLocalVideoShow
     */
	private void _showSplit(int childCount,int viewWidth,boolean bIsLocalVideoShow) {
		// childCount includes the local view; above 9 the previous mode is kept.
		switch (childCount) {
			case 0:
				mnSplitModel = 0;
				break;
			case 1:
				mnSplitModel = 1;
				break;
			case 2:{
				if (mlocalVideoView == null) {
					// two remote views share the grid
					mnSplitModel = 7;
				} else if (bIsLocalVideoShow) {
					// With the local view shown it overlays the single remote view; hidden, mode 4
					// shrinks it to 1x1.
					mnSplitModel = 3;
				}
				else {
					mnSplitModel = 4;
				}
				break;
			}
			case 3:
			case 4: {
				mnSplitModel = 7;
				break;
			}
			case 5:
			case 6:
			case 7:
			case 8:
			case 9: {
				mnSplitModel = 8;
				break;
			}
			default:
				break;
		}
	}

    /**
     * 设置是否显示本地视图
     * @param bIsLocalVideoShow
     */
    public void setIsLocalVideoShow(boolean bIsLocalVideoShow){
		mbIsLocalVideoShow = bIsLocalVideoShow;
		requestLayout();
	}
	
	/**
	 * 添加一个新的显示视频的窗口
	 * @return 返回新添加的视频窗口
     */
	public MultyVideoView addNewMultyVideoView() {
		// If a local view exists it is the last child (onMeasure and onLayout keep it in front),
		// so inserting at getChildCount()-1 places the new window just before it.
		MultyVideoView videoView = new MultyVideoView(mContext, 1);
		mlistMultyVideoView.add(videoView);

		if ( mlocalVideoView == null) {//添加到后面
			addView(videoView);
		} else {//添加到本地视频前面
			addView(videoView, getChildCount()-1);
		}
		return videoView;
	}
	
	/**
	 * 删除指定的视频窗口
	 * @param view:需要删除的视频窗口
	 * @return
     */
	public boolean removeMultyVideoView(View view) {
		// Returns true whether or not the view was in the list or in this container.
		mlistMultyVideoView.remove(view);
		removeView(view);
		return true;
	}
	
	/**
	 * 将指定的窗口移动到队尾
	 * @param p_view:需要移动到队尾的视图
     */
	public void exchangeMultyVideoView(MultyVideoView p_view) {
		// Only list order changes, so the window moves to the last grid cell on the next layout;
		// child order is untouched.
		if (p_view != null) {
			mlistMultyVideoView.remove(p_view);
			mlistMultyVideoView.add(p_view);
		}
	}
	
	/**
     * 设置与Uid绑定的view
     *
     * @param uid
     */
	public boolean bindMultiViewWithUid(short uid,String dn) {
		boolean bIsSetSuccess = false;
		// Takes the first unbound window in list order; returns false when all are bound and the
		// uid is not recorded.
		for (MultyVideoView child: mlistMultyVideoView){
			if (child.isBind() == false) {
				child.setIsBind(true);
				child.setUid(uid);
				child.setRemoteVideoNameOrLocaiton(dn);
				child.setShowDisplayName(mVideoUIModuleConfig.isShowDisplayName());
				bIsSetSuccess = true;
				break;
			}
		}
		return bIsSetSuccess;
	}
	
	/**
	 * 解除与Uid绑定的view
     *
     * @param uid
     */
	public MultyVideoView unBindMultiViewByUid(short uid) {
		MultyVideoView unboundView = null;
		for (MultyVideoView child: mlistMultyVideoView){
			// Unbound windows are reset to uid 0, so a call with 0 matches the first of those;
			// returns null when nothing matches.
			if(uid == child.getUid()){
				child.setIsBind(false);
				child.setUid((short) 0);
				child.setChannelId(0);
				child.setManualStopVideo(false);
				child.setRemoteVideoNameOrLocaiton("");
				child.setShowDisplayName(true);
				unboundView = child;
				break;
			}
		}
		return unboundView;
	}

    /**
     * 找到第一个没有绑定的视图窗口，用于添加
     *
     * @return
     */
	public MultyVideoView findNOUidMultyVideoViewInContainer() {
		MultyVideoView child = null;
		for(MultyVideoView view: mlistMultyVideoView){
			if(!view.isBind()){
				child = view;
				break;
			}
		}
		return child;
	}

    /**
     * 获取多媒体窗口总数
     * @return
     */
	public int getMultiVideoViewSize() {
		return mlistMultyVideoView.size();
	}

    /**
     * 获取本地视频
     * @return
     */
	public LocalVideoView getLocalVideoView(){
		return mlocalVideoView;
	}

    /**
     * 添加本地视频
     * @param isEnable
     * @return
     */
	public LocalVideoView addLocalVideo(boolean isEnable){

		// Creating the view only once means repeated calls return the same view; it is added last,
		// which addNewMultyVideoView relies on.
		if(mlocalVideoView == null) {
			mlocalVideoView = new LocalVideoView(mContext);
			mlocalVideoView.setId(LOCAL_VIDEO_ID);
			addView(mlocalVideoView);
		}

		return mlocalVideoView;
	}

    /**
     * 删除本地视频
     */
	public void removeLocalVideo(){

        if (mlocalVideoView != null){
            // Clearing the field makes new remote windows append at the end again and switches
            // 2-child layouts to the grid.
            removeView(mlocalVideoView);
            mlocalVideoView = null;
        }
	}

}
