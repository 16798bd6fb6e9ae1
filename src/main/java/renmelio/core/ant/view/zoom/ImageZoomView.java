/*
 * Shows a page bitmap with an annotation overlay bitmap on top, and lets the user pan, pinch-zoom
 * and fling it through a DynamicZoomControl that updates a shared ZoomState, which this view
 * observes and redraws from. In annotation mode, touch points are turned from view pixels into
 * overlay-bitmap pixels using zoom and pan, and then into sync units (pixel × 1440 × mInSampleSize
 * / mnDPI). They are committed to the overlay and handed to an IAnnotate callback as a CTBAntObj,
 * while strokes received from the callback are converted back and drawn onto the same overlay.
 * Three Handlers drive timed work: tap and long-press confirmation, a delayed BitmapRegionDecoder
 * decode of the visible area, and delayed or periodic stroke and arrow sends. setZoomControl,
 * setZoomState and setCacheAnotate must all have run before touches or drawing do anything, since
 * onTouchEvent and onDraw bail out while these are null.
 */
package renmelio.core.ant.view.zoom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.tb.conf.api.struct.TBSyncInfo;
import com.tb.conf.api.struct.ant.CPointTrack;
import com.tb.conf.api.struct.ant.CTBAntObj;
import com.tb.conf.api.struct.ant.CTBAntObjText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

import tb.base.utils.OtherUtils;

/**
 * Registers as a ZoomState observer so every notifyObservers on the state redraws the view. As
 * fling-finish listener it reports the visible rectangle and decodes a sharper region once a fling
 * stops.
 */
@TargetApi(10)
public class ImageZoomView extends View implements Observer, DynamicZoomControl.ICallBackAnimationFinish {
    private static final int LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
    private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();

    /**
     * Gates both drawing the background bitmap in onDraw and accepting received strokes in
     * onReceiveStroke.
     */
    private boolean mbDrawCacheBmp = true;
    /**
     * Overlay bitmap that mcanvasCacheAnotate draws into; its size defines the pixel space in
     * which pan fractions, mrcSrc and all stroke points are expressed.
     */
    private Bitmap mcacheAnotate = null;
    /**
     * Background page bitmap; its pixels are reached from overlay pixels through mbDSRatio, so it
     * may have a different resolution than the overlay.
     */
    private Bitmap mcacheBmp = null;
    /**
     * Higher-detail region decoded for the current mrcSrc, drawn over the background; it is
     * recycled on every pan or zoom step, because it only matches the area it was decoded for.
     */
    private Bitmap mBitmapDecode = null;
    private int mnArrowTextSize = 10;       // 箭头上的文本大小

    // cache canvas的尺寸
    private int mncacheAnnotateWidth  = 0;
    private int mncacheAnnotateHeight = 0;

    /**
     * Divisor between sync-unit coordinates and overlay pixels; every conversion in both
     * directions uses it alongside mnDPI.
     */
    private float      mInSampleSize       = 1.0f;
    /**
     * Only 1 and 2 map to preset widths in setPenWidth and _sendStroke; any other value leaves the
     * previous widths in place.
     */
    private int        mnPenWidth          = 1;
    private Canvas     mcanvasCacheAnotate = null;

    /**
     * mpaintErasure has alpha 0 with SRC_OUT, so whatever it strokes becomes fully transparent;
     * mpaintRecv is reconfigured for each received stroke.
     */
    private Paint     mpaintSelf = null,
            mpaintRecv = null,
            mpaintErasure = null,
            mpaintBmp = new Paint(Paint.FILTER_BITMAP_FLAG);

    private TextPaint mpaintArrawTextAdjust = null;
    private TextPaint mpaintText = null;

    /**
     * mpathSelf holds the local stroke in view pixels for the live preview, mpathMove holds the
     * same stroke in overlay pixels for committing, and mpathRemote is rebuilt for each received
     * stroke.
     */
    private Path mpathSelf = null,
            mpathMove = null,
            mpathRemote = null;

    private Rect mrcShowRegion = new Rect();   // 显示区域
    private Rect mrcArrowTarget = new Rect();   //箭头的目标矩形
    /**
     * Keeps the caller's Rect from the last showRect, still in sync units, so onLayout can reapply
     * the same visible area after a relayout.
     */
    private Rect mrcOldRegion = new Rect();   // 上次的显示区域
    private Rect mrcBitmapDecoder = new Rect(); //扩展图片矩形
    private       short          mRotate           = 0;                   //旋转角度
    private       String         mszBitmapFilePath = "";                  //支持RegionDecoder的图片路径
    /**
     * Background width over overlay width, used to scale mrcSrc into background pixels; e.g. a
     * 2000-pixel-wide background over a 1000-pixel-wide overlay gives 2.0. Starts at -1 until a
     * setImage call.
     */
    private       double         mbDSRatio         = -1;                  //显示区域和位图尺寸的比率

    /**
     * Stays -1 until the first onMeasure, so the first measurement never toggles fling permission.
     */
    private int oldWidth = -1;

    // 手势处理
    private static final int SHOW_PRESS = 1;
    private static final int LONG_PRESS = 2;
    private static final int TAP        = 3;
    /**
     * Shares the value 3 with TAP, but the two go to different Handlers (mHandlerDecode and
     * mHandler), so they are never compared against each other.
     */
    private static final int HANDEL_DECODER_BITMAP = 3;

    /**
     * Codes 4 to 6 are posted only to mHandlerAntSend and handled by AntSendHandler.
     */
    private static final int HANDEL_ANT_SEND_STROKE = 4;
    private static final int HANDEL_ANT_SEND_LITTLE_STROKE = 5;
    private static final int HANDEL_ANT_SEND_ARROW = 6;

    private boolean  mAlwaysInTapRegion;            // 触摸点还是保持在mFixedTouchSlop之内
    private boolean  mAlwaysInBiggerTapRegion;      // 触摸点还是保持在mBiggerTouchSlop之内
    private MotionEvent mCurrentDownEvent;          //当前手势的DOWN事件
    private MotionEvent mPreviousUpEvent;           //上次手势的UP事件(用来判定是否双击)

    /**
     * Created only if decoding was enabled when setBitmapFilePath ran, so
     * setBitmapDecodeEnabled(true) has to come first; while null, onAnimationFinish does no region
     * decode.
     */
    private BitmapRegionDecoder mDecoder               = null;
    private boolean             mbIsBitmapDecodeNeeded = false;                                     // 是否需要使用BitmapRegionDecoder解码

    /**
     * Rewritten on every _calculateSrcRc call and returned by reference from it and from
     * getRectSrc, so holders of it see it change on the next draw.
     */
    private final Rect mrcSrc = new Rect();    //缓存位图显示的内容，源矩形
    private final Rect mrcDst = new Rect();    //显示到屏幕位置，目标矩形
    private final Rect mrcSrcBg = new Rect();  //背景位图源矩形

    private DynamicZoomControl mZoomControl;
    private ZoomState mstateZoom;

    /**
     * Updated from view and overlay sizes in setCacheAnotate and _initZoom, then notified so its
     * observers can react.
     */
    private final AspectQuotient maspectQuotient = new AspectQuotient();

    /**
     * Also reused by onReceiveStroke as the running end point of a received path, so it does not
     * hold a touch position after a stroke arrives.
     */
    private float    mDownX,                                        // 计算滚屏delta的基准
            mDownY;
    private float    mX,                                            // 计算滚屏delta的基准
            mY;
    /**
     * Full-size over shown-size ratios from the five-argument setImage; they map mrcSrc into
     * decoder-image pixels, e.g. shown width 1000 with full width 3000 gives 3.0.
     */
    private float mfRatioWidth,                                  // 双端图片尺寸对比
            mfRatioHeight;

    // 触摸屏事件处理
    private enum enumGestureMode {
        UNDEFINED,
        PAN,
        PINCHZOOM
    }

    /**
     * UNDEFINED until a move passes the touch slop (PAN) or a second finger lands more than 10
     * pixels away (PINCHZOOM); reset on up and cancel.
     */
    private enumGestureMode mMode = enumGestureMode.UNDEFINED;

    private PointF mMidPoint = new PointF();

    /**
     * Finger spacing at the previous pinch step; each step zooms by newDist / oldDist and then
     * stores newDist, so scaling accumulates incrementally.
     */
    private float oldDist = 1f;
    /**
     * Wall-clock time before which a PAN release does not start a fling, so lifting one finger of
     * a pinch does not throw the page.
     */
    private long  panAfterPinchTimeout = 0;
    /**
     * Straight-line view-pixel length of the current stroke; strokes shorter than 10 are handled
     * as a single dot.
     */
    double   pathLength             = 0;
    /**
     * Set false when a stroke is dropped because the page changed between down and up; the next
     * onDraw strokes mpathSelf once with the erasing paint and sets it back.
     */
    private boolean mbSendAnnotation = true;   // 批注发送成功则为true,否则为失败
    private boolean mbAnnotationMode = false;   // 批注状态
    private boolean mbAnnotationModeInDoublePoint = false;   // 批注状态双点
    private boolean mbCancelTouch = false;  //是否取消Move中的
    private boolean mbTouchFromOutside = false;         // 触摸点是为ImageView外部传来的
    private boolean mbInFlinging = false;               // 惯性滑动中
    private boolean mbIsDrawingEnabled = false;   // 是否可以优先显示本人的笔画
    /**
     * 0 leaves annotation mode (see setThisKind); the code treats 1 as pen, 7 as highlighter and 4
     * as eraser, and received objects also use 6 for arrows and 5 for text.
     */
    private int mnThisKind = 0;         // 本人笔画的类型
    private Bitmap mbmpArrow     = null; // 箭头图片
    /**
     * Handed by reference to mantobjself.pointList when sending, so clearing it after a send also
     * empties the object's list.
     */
    private ArrayList<CPointTrack> mlistPointTrack    = new ArrayList<CPointTrack>(); // 批注点序列
    /**
     * Reused for every send; its nRemoteCreateIndex is 0 until the callback returns an index for a
     * new continuous-handwriting object.
     */
    private CTBAntObj  mantobjself          = new CTBAntObj();

    // 批注回调
    private IAnnotate mcallbackAnnotate = null;

    // 路径效果
    private PathEffect mpatheffect = new CornerPathEffect(10);

    // 变量声明
    private int    mnDPI = 90;
    /**
     * Captured at ACTION_DOWN and compared with the value read at send time by module type, page
     * id and doc id; a mismatch drops the stroke.
     */
    private TBSyncInfo syncInfoDown = null;
    private TBSyncInfo syncInfoUp = null;

    /**
     * 设置是否支持连续书写.
     *
     * @param enbale 是否支持连续书写
     */
    public void setHandwriting(boolean enbale) {
        // When enabled, a pen stroke is sent every 200 ms while it is still being drawn: first
        // through sendStroke, then through appendStroke on the same remote object.
        mbHandwritingEnable = enbale;
    }

    public void setAnnotateDpi(int dpi) {
        // Changes later conversions only; widths already set by setPenWidth keep the old DPI until
        // setPenWidth runs again.
        mnDPI = dpi;
    }

    public void setBitmapFilePath(String path) {
        mszBitmapFilePath = path;

        // Any previous decoder is released first, so an IOException below leaves mDecoder null and
        // region decoding simply does not happen.
        _recycleDecoder();

        if (mbIsBitmapDecodeNeeded) {
            // 创建支持RegionDecoder的Decoder对象
            try {
                mDecoder = BitmapRegionDecoder.newInstance(mszBitmapFilePath, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setImage(Bitmap bitmap, int showWidth, int showHeight, int bitmapWidth, int bitmapHeight) {
        if (bitmap != null) {
            // Blocks moves until the next ACTION_DOWN, so a stroke in progress cannot continue
            // onto the new image.
            mbIsMovingDrawEnabled = false;

            _clearAntSendHandler();
            _clearPointListAndPath(true);

            _recycleDecoderBitmap();

            mcacheBmp = bitmap;

            // Divides by the overlay width, so setCacheAnotate must already have set a non-zero
            // size for this ratio to be meaningful.
            mbDSRatio = (mcacheBmp.getWidth() * 1.0) / mncacheAnnotateWidth;

            // 双端图片尺寸的比率
            mfRatioWidth = 1.0f * bitmapWidth / showWidth;
            // Example: bitmapHeight 4000 with showHeight 2000 gives 2.0, later used to scale
            // mrcSrc rows into the decoder image.
            mfRatioHeight = 1.0f * bitmapHeight / showHeight;

            invalidate();
        }
    }

    public void setImage(Bitmap bitmap) {
        mbIsMovingDrawEnabled = false;

        // This overload turns region decoding off and fixes the background to the overlay's own
        // pixel scale (ratio 1.0); a null bitmap still clears pending sends and points but keeps
        // the old background.
        mbIsBitmapDecodeNeeded = false;

        _clearAntSendHandler();
        _clearPointListAndPath(true);

        _recycleDecoder();

        _recycleDecoderBitmap();

        mbDSRatio = 1.0;

        if (bitmap != null) {
            mcacheBmp = bitmap;

            invalidate();
        }
    }

    private String mszbgFilePath = null;        // 背景图文件路径

    /**
     * 设置背景图片文件路径.
     *
     * @param path 背景图片文件的路径
     * @see #getBgFilePath()
     */
    public void setBgFilePath(String path) {
        mszbgFilePath = path;
    }

    /**
     * 获取背景图片文件路径.
     *
     * @return 背景图片文件的路径
     * @see #setBgFilePath(String)
     */
    public String getBgFilePath() {
        return mszbgFilePath;
    }

    private boolean mbHandwritingEnable = false;    // 是否支持连续书写,默认关闭

    public void setCacheAnotate(Bitmap bitmap) {
        mcacheAnotate = bitmap;

        // A null bitmap detaches the canvas from the previous overlay, so later draws on
        // mcanvasCacheAnotate go nowhere.
        if (bitmap == null) {
            mcanvasCacheAnotate.setBitmap(mcacheAnotate);
        }

        // Sizes, aspect quotient and canvas target are updated only for a mutable bitmap; an
        // immutable one is stored and drawn but the canvas keeps its previous target.
        if (mcacheAnotate != null && mcacheAnotate.isMutable()) {
            mncacheAnnotateWidth = mcacheAnotate.getWidth();
            mncacheAnnotateHeight = mcacheAnotate.getHeight();

            maspectQuotient.updateAspectQuotient(getWidth(), getHeight(), mncacheAnnotateWidth, mncacheAnnotateHeight);

            maspectQuotient.notifyObservers();

            mcanvasCacheAnotate.setBitmap(mcacheAnotate);
        }
    }

    public void setInSampleSize(float inSampleSize) {
        mInSampleSize = inSampleSize;
    }

    public void setBitmapDecodeEnabled(boolean enabled) {
        mbIsBitmapDecodeNeeded = enabled;
    }

    public float getInSampleSize() {
        return mInSampleSize;
    }

    /**
     * 设置显示区域, 包括设置缩放、平移属性
     *
     * @param rcShow 要显示的区域
     */
    public void showRect(Rect rcShow) {

        // Nothing happens for an empty rectangle or before setZoomState. rcShow is in sync units
        // and is converted to overlay pixels; e.g. with mnDPI 90 a 14400-wide rectangle becomes
        // 900 pixels wide.
        if (!rcShow.isEmpty() && mstateZoom != null) {
            mrcOldRegion = rcShow;

            float zoom;

            mrcShowRegion.left = rcShow.left * mnDPI / 1440;
            mrcShowRegion.right = rcShow.right * mnDPI / 1440;
            mrcShowRegion.top = rcShow.top * mnDPI / 1440;
            mrcShowRegion.bottom = rcShow.bottom * mnDPI / 1440;

            // Zoom that would make the region exactly fill each axis; e.g. a 900-pixel-wide
            // region, mInSampleSize 1 and a 450-pixel view give 0.5. The smaller of the two keeps
            // the whole region visible.
            final float zoomRecvY = getHeight() / (mrcShowRegion.height() / mInSampleSize),
                    zoomRecvX = getWidth() / (mrcShowRegion.width() / mInSampleSize);

            zoom = Math.min(zoomRecvX, zoomRecvY);

            // The zoom is clamped into [zoom minimum, MAX_ZOOM], so the region may end up smaller
            // than the view or cropped.
            if (zoom < mZoomControl.getZoomMin()) {
                zoom = mZoomControl.getZoomMin();
            }

            if (zoom > DynamicZoomControl.MAX_ZOOM) {
                zoom = DynamicZoomControl.MAX_ZOOM;
            }

            mstateZoom.setZoom(zoom);

            // Runs after the new zoom is set and before _limitRect, so the pan is clamped against
            // limits computed for this zoom.
            mZoomControl.initPanLimits();

            // Pan is the visible centre as a fraction of the overlay size: region left plus half
            // the visible width. E.g. left 0, view 450, zoom 0.5, overlay 900: (0 + 450) / 900 =
            // 0.5.
            mstateZoom.setPanX((mrcShowRegion.left / mInSampleSize + getWidth() / zoom / 2) / mncacheAnnotateWidth);
            mstateZoom.setPanY((mrcShowRegion.top / mInSampleSize + getHeight() / zoom / 2) / mncacheAnnotateHeight);

            _limitRect();

            mstateZoom.notifyObservers();

            // The decoded region no longer matches, so it is dropped and a decode is scheduled 1 s
            // out; removing a pending one first means a burst of calls decodes only once.
            _recycleDecoderBitmap();

            if (mHandlerDecode.hasMessages(HANDEL_DECODER_BITMAP))
                mHandlerDecode.removeMessages(HANDEL_DECODER_BITMAP);
            mHandlerDecode.sendEmptyMessageDelayed(HANDEL_DECODER_BITMAP, 1000);
        }
    }

    public void changePage() {
        // Refits the page to the whole view, then reports the resulting visible rectangle through
        // the callback.
        _initZoom(0, 0, getWidth(), getHeight());

        _sendSynchrRect();
    }

    public void setZoomState(ZoomState state) {
        // Moves the observer registration from the old state to the new one; state must be
        // non-null because addObserver is called on it unconditionally.
        if (mstateZoom != null) {
            mstateZoom.deleteObserver(this);
        }

        mstateZoom = state;
        mstateZoom.addObserver(this);

        invalidate();
    }

    public void cleanup() {
        // Removes every observer on the shared ZoomState, not only this view, and drops pending
        // decode and stroke-send messages before releasing decoder memory.
        setOnTouchListener(null);

        if (mstateZoom != null) {
            mstateZoom.deleteObservers();
        }

        if (mlistCacheBg != null) {
            mlistCacheBg.clear();
        }
        mHandlerAntSend.removeCallbacksAndMessages(null);
        mHandlerDecode.removeCallbacksAndMessages(null);
        _recycleDecoderBitmap();
        _recycleDecoder();
    }

    public AspectQuotient getAspectQuotient() {
        return maspectQuotient;
    }

    public void setRotate(short rotate) {
        mRotate = rotate;
    }

    /**
     * 获取PDF/image等的旋转角度.
     *
     * @return 角度:0\90\180\270
     * @see #setRotate(short)
     */
    public int getRotate() {
        return mRotate;
    }

    /**
     * 设置是否绘制缓存bitmap.
     *
     * @param draw 是否绘制缓存bitmap
     */
    public void setDrawCacheBmp(boolean draw) {
        mbDrawCacheBmp = draw;
    }

    public void sendSyncRectOnRecvPresenterPermission() {
        _sendSynchrRect();
    }

    /**
     * Created in the constructor with Handler(Callback), so each is bound to the looper of the
     * thread that constructs the view and runs its callbacks there.
     */
    private final Handler mHandlerAntSend, mHandler, mHandlerDecode;

    @Override
    protected void onDraw(Canvas canvas) { // 实现绘制函数
        super.onDraw(canvas);

        // Layers are drawn in order: background, decoded region, overlay, then the live preview of
        // the local stroke, so later layers cover earlier ones.
        if (mcacheAnotate != null && mstateZoom != null) {
            // x坐标 : pixel
            _calculateSrcRc();

            // Scales the overlay source rectangle into background pixels; e.g. src left 225 with
            // ratio 2.0 gives 450.
            mrcSrcBg.left = (int) (mrcSrc.left * mbDSRatio);
            mrcSrcBg.top = (int) (mrcSrc.top * mbDSRatio);
            mrcSrcBg.right = (int) (mrcSrc.right * mbDSRatio);
            mrcSrcBg.bottom = (int) (mrcSrc.bottom * mbDSRatio);

            if (mcacheBmp != null && !mcacheBmp.isRecycled() && mbDrawCacheBmp)
                canvas.drawBitmap(mcacheBmp, mrcSrcBg, mrcDst, mpaintBmp);

            // The decoded bitmap already covers exactly the last mrcSrc, so all of it is stretched
            // into mrcDst.
            if (mBitmapDecode != null) {
                mrcBitmapDecoder.set(0, 0, mBitmapDecode.getWidth(), mBitmapDecode.getHeight());
                canvas.drawBitmap(mBitmapDecode, mrcBitmapDecoder, mrcDst, mpaintBmp);
            }

            // mrcSrc and mrcDst come from the _calculateSrcRc call at the top of this block,
            // keeping all three layers aligned.
            canvas.drawBitmap(mcacheAnotate, mrcSrc, mrcDst, mpaintBmp);

            if (mbAnnotationMode) {
                // 1: 画笔, 7: 高亮笔, 4: 橡皮
                if ((mnThisKind == 1) || (mnThisKind == 7)) {
                    // mpathSelf is in view pixels while the paint width is in overlay pixels, so
                    // the width is multiplied by zoom for the preview and then restored.
                    if (pathLength > 10) {
                        float penWidth = mpaintSelf.getStrokeWidth();
                        mpaintSelf.setStrokeWidth(mstateZoom.getZoom() * penWidth);
                        canvas.drawPath(mpathSelf, mpaintSelf);
                        mpaintSelf.setStrokeWidth(penWidth);
                    }
                } else if (mnThisKind == 4) {
                    // The eraser path is drawn straight into the overlay during each draw, so
                    // erasing shows as it happens rather than only on send.
                    if (null != mcanvasCacheAnotate) {
                        if (null != mpathMove && pathLength > 10) {
                            mcanvasCacheAnotate.drawPath(mpathMove, mpaintErasure);
                        }
                    }
                }

                // Happens once per dropped stroke, because the flag is set back before drawing.
                if (!mbSendAnnotation) {
                    mbSendAnnotation = true;

                    float penWidth = mpaintErasure.getStrokeWidth();
                    mpaintErasure.setStrokeWidth(mstateZoom.getZoom() * penWidth);
                    canvas.drawPath(mpathSelf, mpaintErasure);
                    mpaintErasure.setStrokeWidth(penWidth);
                }

            }
        }
    }

    /**
     * Callbacks to the host: sendStroke's return becomes nRemoteCreateIndex in handwriting mode, a
     * null getSyncInfo aborts stroke handling, and pageNext above 1 or pagePrevious at 0 or above
     * triggers a page-turn pan.
     */
    public interface IAnnotate { // 批注回调函数
        public void layoutChange();

        public int sendStroke(CTBAntObj antobjSelf);

        public void delArrow(CTBAntObj antobjSelf);

        public int appendStroke(CTBAntObj antobjSelf);

        public void drawArrow();

        public void changePenState(boolean bDrawing);

        public TBSyncInfo getSyncInfo();

        public int pagePrevious();

        public int pageNext();

        public void sendSyncRect(Rect rcSdk);


    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {// 布局发生变化
        super.onLayout(changed, left, top, right, bottom);
        // The host hears about every layout pass before the zoom is refitted.
        if (null != mcallbackAnnotate) {
            mcallbackAnnotate.layoutChange();
        }

        // After a layout, the zoom is refitted to the new size and the last shown region is
        // applied again, so the same area stays visible.
        if (mcacheAnotate != null) {
            _initZoom(left, top, right, bottom);
            showRect(mrcOldRegion);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) { // 大小改变
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void update(Observable observable, Object data) {
        invalidate();
    }

    public ImageZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Touch slop and maximum fling velocity are read before the Handlers exist; the Handlers
        // are final, so they can only be assigned here.
        _init(context);

        // Create Handler to handle messages
        mHandler = new Handler(new GestureHandler());
        mHandlerDecode = new Handler(new DecoderHandler());
        mHandlerAntSend = new Handler(new AntSendHandler());

        _initGesture(context, false);

        mcanvasCacheAnotate = new Canvas();
        mpathSelf = new Path();
        mpathMove = new Path();
        mpathRemote = new Path();

        mpaintSelf = new Paint(Paint.DITHER_FLAG);
        mpaintSelf.setColor(Color.RED); // 设置颜色
        mpaintSelf.setStyle(Paint.Style.STROKE); // 设置空心
        mpaintSelf.setStrokeWidth(6); // 设置画笔宽度
        mpaintSelf.setAntiAlias(true); // Default false.抗锯齿
        mpaintSelf.setDither(true);         // 抖动处理,增强同等像素的质量
        mpaintSelf.setStrokeJoin(Paint.Join.ROUND); // 拐角处理,Param is one of Miter、Round、Bevel
        mpaintSelf.setStrokeCap(Paint.Cap.ROUND); // 线头处理,Param is one of Butt、Round、Square

        mpaintSelf.setPathEffect(mpatheffect);

        mpaintRecv = new Paint(Paint.DITHER_FLAG);
        mpaintRecv.setColor(Color.BLUE); // 设置颜色
        mpaintRecv.setStyle(Paint.Style.STROKE); // 设置空心
        mpaintRecv.setStrokeWidth(6); // 设置画笔宽度
        mpaintRecv.setAntiAlias(true); // Default false.抗锯齿
        mpaintRecv.setDither(true);         // 抖动处理,增强同等像素的质量
        mpaintRecv.setStrokeJoin(Paint.Join.ROUND); // 拐角处理,Param is one of Miter、Round、Bevel
        mpaintRecv.setStrokeCap(Paint.Cap.ROUND); // 线头处理,Param is one of Butt、Round、Square

        mpaintRecv.setPathEffect(mpatheffect);

        mpaintErasure = new Paint(Paint.DITHER_FLAG);
        mpaintErasure.setStyle(Paint.Style.STROKE); // 设置空心
        mpaintErasure.setStrokeWidth(22); // 设置画笔宽度
        mpaintErasure.setDither(true);         // 抖动处理,增强同等像素的质量
        mpaintErasure.setStrokeJoin(Paint.Join.ROUND); // 拐角处理,Param is one of Miter、Round、Bevel
        mpaintErasure.setStrokeCap(Paint.Cap.ROUND); // 线头处理,Param is one of Butt、Round、Square
        // With alpha 0 and SRC_OUT, covered destination pixels are replaced by a fully transparent
        // result, which is how erasing removes overlay ink.
        mpaintErasure.setAlpha(0);
        mpaintErasure.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        mpaintText = new TextPaint();
        mpaintText.setColor(Color.RED); // 设置颜色
        mpaintText.setTextSize(32);
        mpaintText.setAntiAlias(true); // Default false.

        mpaintArrawTextAdjust = new TextPaint(Paint.DITHER_FLAG);
        mpaintArrawTextAdjust.setColor(Color.WHITE); // 设置颜色
    }

    private void _clearPointListAndPath(boolean bClearPointList) {
        // The remote index is always reset, so the next handwriting send creates a new remote
        // object even when the points are kept.
        mantobjself.nRemoteCreateIndex = 0;
        if (bClearPointList) {
            mlistPointTrack.clear();
            mpathSelf.reset();
            mpathMove.reset();
        }
    }

    /**
     * Entry for cached background pieces; compareTo orders larger timeStamp first and returns 1
     * when stamps are equal.
     */
    class CacheBgInfo implements Comparable<CacheBgInfo> {
        public String picKey;
        public String filePath;
        public Rect   rcPos;
        public long   timeStamp;


        public CacheBgInfo(String key, String filePath, Rect rc, long timStamp) {
            picKey = key;
            this.filePath = filePath;
            rcPos = rc;
            timeStamp = timStamp;

        }

        public CacheBgInfo(String key, Rect rc) {
            picKey = key;
            rcPos = rc;
        }

        @Override
        public int compareTo(CacheBgInfo another) {
            // 时间降序
            int compareResult;
            if (timeStamp > another.timeStamp) {
                compareResult = -1;
            } else {
                compareResult = 1;
            }

            return compareResult;
        }
    }

    /**
     * Page-turn thresholds for _dispatchFling: horizontal travel in pixels and horizontal speed in
     * pixels per second.
     */
    private final int FLING_MIN_DISTANCE = 200;
    private final int FLING_MIN_VELOCITY = 3500;
    private LinkedList<CacheBgInfo> mlistCacheBg;
    /**
     * Set when a fling turned the page; the next PAN release starts a zero-velocity fling instead
     * of a real one and clears it.
     */
    private boolean mbPage = false;

    /**
     * The fit zoom is the smaller of the width and height ratios and also becomes the minimum.
     * E.g. a 1080×1920 view over a 900×1200 overlay gives 1.2 and 1.6, so zoom 1.2 and MAX_ZOOM
     * 6.4.
     */
    private void _initZoom(int left, int top, int right, int bottom) {
        if (mcacheAnotate != null) {
            maspectQuotient.updateAspectQuotient(right - left, bottom - top, mncacheAnnotateWidth, mncacheAnnotateHeight);

            float zoomX = (float) (right - left) / mncacheAnnotateWidth;
            float zoomY = (float) (bottom - top) / mncacheAnnotateHeight;

            mstateZoom.setZoom(Math.min(zoomX, zoomY));
            mZoomControl.setZoomMin(Math.min(zoomX, zoomY));
            // MAX_ZOOM is a static field on DynamicZoomControl, so this value applies to every
            // instance.
            DynamicZoomControl.MAX_ZOOM = Math.max(zoomX * 4, zoomY * 4);
            maspectQuotient.notifyObservers();

            mZoomControl.initPanLimits();
        }
    }

    private Rect _calculateSrcRc() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int bitmapWidth = mncacheAnnotateWidth;
        int bitmapHeight = mncacheAnnotateHeight;

        // The source rectangle is centred on the pan point. E.g. overlay width 900, panX 0.5, view
        // 450, zoom 1 gives left 450 - 225 = 225 and right 675.
        float panX = mstateZoom.getPanX();
        float panY = mstateZoom.getPanY();
        float zoom = mstateZoom.getZoom();

        if (null != mZoomControl) {
            // Only the vertical pan is clamped here, and only in the local copy; the stored state
            // is left unchanged.
            if (panY > mZoomControl.getPanMaxY()) panY = mZoomControl.getPanMaxY();
            if (panY < mZoomControl.getPanMinY()) panY = mZoomControl.getPanMinY();
        }

        // 实际显示的源矩形
        mrcSrc.left = (int) (bitmapWidth * panX - viewWidth / (zoom * 2));
        mrcSrc.top = (int) (bitmapHeight * panY - viewHeight / (zoom * 2));
        mrcSrc.right = (int) (mrcSrc.left + Math.rint(viewWidth / zoom));
        mrcSrc.bottom = (int) (mrcSrc.top + Math.rint(viewHeight / zoom));


        // 显示的目标矩形
        mrcDst.left = 0;
        // The destination starts as the whole view and is shrunk below wherever the source runs
        // past the overlay edges.
        mrcDst.top = 0;
        mrcDst.right = mrcDst.left + getWidth();
        mrcDst.bottom = mrcDst.top + getHeight();

        // 根据源矩形过界情况,调整目标矩形
        if (mrcSrc.left < 0) {
            // The overhang is moved into the destination scaled by zoom, so the mapping stays
            // 1:zoom; e.g. left -50 at zoom 2 insets the destination by 100 pixels.
            mrcDst.left += -mrcSrc.left * zoom;
            mrcSrc.left = 0;
        }

        if (mrcSrc.right > bitmapWidth) {
            mrcDst.right -= (mrcSrc.right - bitmapWidth) * zoom;
            mrcSrc.right = bitmapWidth;
        }

        if (mrcSrc.top < 0) {
            mrcDst.top += -mrcSrc.top * zoom;
            mrcSrc.top = 0;
        }

        if (mrcSrc.bottom > bitmapHeight) {
            mrcDst.bottom -= (mrcSrc.bottom - bitmapHeight) * zoom;
            mrcSrc.bottom = bitmapHeight;
        }

        return mrcSrc;
    }

    /**
     * Writes clamped pan values back into the state without notifying observers.
     */
    private void _limitRect() {
        if (null != mZoomControl) {
            if (mstateZoom.getPanX() > mZoomControl.getPanMaxX())
                mstateZoom.setPanX(mZoomControl.getPanMaxX());
            if (mstateZoom.getPanX() < mZoomControl.getPanMinX())
                mstateZoom.setPanX(mZoomControl.getPanMinX());
            if (mstateZoom.getPanY() > mZoomControl.getPanMaxY())
                mstateZoom.setPanY(mZoomControl.getPanMaxY());
            if (mstateZoom.getPanY() < mZoomControl.getPanMinY())
                mstateZoom.setPanY(mZoomControl.getPanMinY());
        }
    }

    private void _sendSynchrRect() {
        _limitRect();
        final Rect rcDispAnot = _calculateSrcRc();
        // The visible overlay rectangle is turned back into sync units, the inverse of showRect;
        // e.g. 225 pixels with mnDPI 90 and mInSampleSize 1 becomes 3600.
        if (mcallbackAnnotate != null) {
            // 此处做坐标转换
            final Rect rcSdk = new Rect((int) (rcDispAnot.left * 1440 * mInSampleSize / mnDPI), (int) (rcDispAnot.top * 1440 * mInSampleSize / mnDPI)
                    , (int) (rcDispAnot.right * 1440 * mInSampleSize / mnDPI), (int) (rcDispAnot.bottom * 1440 * mInSampleSize / mnDPI));
            mcallbackAnnotate.sendSyncRect(rcSdk);
        }
    }

    /**
     * @brief 发送剩余的笔画(画笔或橡皮)，该函数在抬笔时调用
     * @return void
     */
    private void _sendTheLeftStroke() {
        // For the pen and the highlighter (not while placing an arrow), a periodic send still
        // pending (continuous handwriting) is cancelled first so it cannot send the same points
        // again. The eraser always sends.
        if ((mnThisKind == 1 || mnThisKind == 7) && !mbIsDrawArrow) {
            // The pending message must go first; otherwise a periodic send could fire after this
            // final send and resend the same points.
            mHandlerAntSend.removeMessages(HANDEL_ANT_SEND_STROKE);
            _sendStrokeContainStrokeAndRubber();
        } else if(mnThisKind == 4) {
            _sendStrokeContainStrokeAndRubber();
        }
    }

    /**
     * @brief 批注发送笔画或橡皮(有判断)
     * @return void
     */
    private void _sendStrokeContainStrokeAndRubber() {
        if (mlistPointTrack.size() > 0) {
            // A stroke under 10 pixels is sent 200 ms later as a dot, which gives ACTION_DOWN a
            // chance to flush it early. Right after a two-finger gesture, its points are discarded
            // instead.
            if (pathLength < 10) {
                if (!mbAnnotationModeInDoublePoint)
                    mHandlerAntSend.sendEmptyMessageDelayed(HANDEL_ANT_SEND_LITTLE_STROKE, 200);
                else
                    _clearPointListAndPath(true); // 防止双指触摸后手指松开画一个点
            } else {
                // Longer strokes are committed and sent at once, then their points and paths are
                // cleared for the next stroke.
                _sendStroke();
                _clearPointListAndPath(true);
            }
        }
    }

    /**
     * @brief 批注发送笔画(画笔或橡皮)
     * @return void
     */
    private void _sendStroke() {
        // Nothing is sent without a stroke path and a callback; both sync snapshots must exist,
        // otherwise the method returns and keeps the points.
        if (!mpathMove.isEmpty() && null != mcallbackAnnotate) {
            // 每次down时以及绘制时更新，如果此时up不触发，画完一个点后不发送
            syncInfoUp = mcallbackAnnotate.getSyncInfo();
            // DOWN与UP不为同一页时，不发送
            if (null != syncInfoUp && null != syncInfoDown) {
                // A page, document or module change between down and send discards the stroke and
                // schedules the one-shot erase in onDraw.
                if (!(syncInfoUp.nModuleType == syncInfoDown.nModuleType
                        && syncInfoUp.nPageId == syncInfoDown.nPageId
                        && syncInfoUp.nDocId == syncInfoDown.nDocId)) {
                    // 不是同一页面则刷新
                    mbSendAnnotation = false;
                    invalidate();
                    _clearPointListAndPath(true);
                    return;
                }
            } else
                return;

            // 1: 画笔, 7: 高亮笔, 4: 橡皮
            if((mnThisKind == 1) || (mnThisKind == 7)) {
                // Long strokes are committed from the overlay-pixel path; short ones become a
                // 1-pixel diagonal line at the first point, converted back from sync units.
                if(pathLength > 10) {
                    mcanvasCacheAnotate.drawPath(mpathMove, mpaintSelf);
                }else {
                    // A single point is duplicated so the sent list has at least two entries,
                    // matching the dot test in onReceiveStroke.
                    if(1 == mlistPointTrack.size()) {
                        mlistPointTrack.add(mlistPointTrack.get(0));
                    }

                    CPointTrack cPointTrack = mlistPointTrack.get(0);

                    // Example: sync x 3600 with mnDPI 90 and mInSampleSize 1 gives 3600 × 90 / 1 /
                    // 1440 = 225 overlay pixels.
                    float x = cPointTrack.x * mnDPI / mInSampleSize / 1440.0f;
                    float y = cPointTrack.y * mnDPI / mInSampleSize / 1440.0f;

                    mcanvasCacheAnotate.drawLine(x, y, x+1, y+1, mpaintSelf);

                    // Longer short lists are cut to the first point twice, so a short scribble is
                    // sent as a dot.
                    if(mlistPointTrack.size() > 2) {
                        final CPointTrack pointTrack = mlistPointTrack.get(0);
                        mlistPointTrack.clear();
                        mlistPointTrack.add(pointTrack);
                        mlistPointTrack.add(pointTrack);
                    }
                }
            } else if (mnThisKind == 4){
                if(pathLength > 10) {
                    mcanvasCacheAnotate.drawPath(mpathMove, mpaintErasure);
                } else {
                    if(1 == mlistPointTrack.size()) {
                        mlistPointTrack.add(mlistPointTrack.get(0));
                    }

                    final CPointTrack cPointTrack = mlistPointTrack.get(0);

                    float x = cPointTrack.x * mnDPI / mInSampleSize / 1440.0f;
                    float y = cPointTrack.y * mnDPI / mInSampleSize / 1440.0f;

                    mcanvasCacheAnotate.drawLine(x, y, x+1, y+1, mpaintErasure);

                    if(mlistPointTrack.size() > 2) {
                        final CPointTrack pointTrack = mlistPointTrack.get(0);
                        mlistPointTrack.clear();
                        mlistPointTrack.add(pointTrack);
                        mlistPointTrack.add(pointTrack);
                    }
                }
            }

            // Width presets 1 and 2 map to 44 and 104 in the sent object; the eraser always sends
            // 420, and other presets keep the object's previous width.
            if (mnThisKind == 1 || mnThisKind == 7) {
                mantobjself.nColorPen = OtherUtils.fromAndroid2Win(mpaintSelf.getColor());
                switch (mnPenWidth) {
                    case 1:
                        mantobjself.nPenWidth = 44;
                        break;
                    case 2:
                        mantobjself.nPenWidth = 104;
                        break;
                    default:
                        break;
                }
            } else if (mnThisKind == 4) {
                mantobjself.nColorPen = OtherUtils.fromAndroid2Win(mpaintErasure.getColor());
                mantobjself.nPenWidth = 420;
            }

            mantobjself.nThisKind = mnThisKind;
            // The live point list is attached; the caller clears it after this returns, which also
            // empties the object's list.
            mantobjself.pointList = mlistPointTrack;

            if (mcallbackAnnotate != null) {
                if (mbHandwritingEnable) {
                    // In handwriting mode the first send stores the returned index, and later
                    // sends append to that object until _clearPointListAndPath zeroes the index.
                    if (0 == mantobjself.nRemoteCreateIndex) {
                        // 若为新的画笔,则调用addremoteobj接口
                        mantobjself.nRemoteCreateIndex = mcallbackAnnotate.sendStroke(mantobjself);
                    } else {
                        // 若为连续画笔,则调用appendremoteobj接口
                        mcallbackAnnotate.appendStroke(mantobjself);
                    }
                } else {
                    mcallbackAnnotate.sendStroke(mantobjself);
                }
            }
            invalidate();
        }
    }

    // 初始化一些信息
    private int mScaledTouchSlop;               // 最小移动距离

    private void _init(Context context) {

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // The slop decides when a move from the down point becomes a PAN; the maximum fling
        // velocity caps the velocity used for release flings.
        mScaledTouchSlop = configuration.getScaledTouchSlop();
        mScaledMaximumFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();

    }

    public void setZoomControl(DynamicZoomControl zoomControl) {
        mZoomControl = zoomControl;
        // Registers this view so onAnimationFinish runs when a fling animation ends.
        mZoomControl.setFlingAnimationFinishListener(this);
    }

    public Rect getRectSrc() {
        // Returns the live rectangle, not a copy, so it changes with each draw.
        return mrcSrc;
    }

    private VelocityTracker mVelocityTracker;
    private int mScaledMaximumFlingVelocity;

    @Override
    public boolean onTouchEvent(MotionEvent ev) { // 触摸事件处理
        // Every path returns true, so the view consumes all touch events; until the zoom control
        // and state exist, touches are swallowed without effect.
        if (null == mZoomControl || null == mstateZoom) return true;

        // The mask drops the pointer index bits, so second-finger down and up arrive as
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        final float x = ev.getX(), y = ev.getY(); // 第一个指头的位置,单点移动用

        // Both branches read pointer 0, so point1x and point1y are always the first finger's
        // position.
        float point1x = ev.getX(0), point1y = ev.getY(0);
        if (ev.getPointerCount() == 2) {
            Log.i("onTouchEvent", "onTouchEvent = point 2");
            point1x = ev.getX(0);
            point1y = ev.getY(0);
        }

        // The tracker is obtained lazily here and recycled on up, cancel and some pointer-up
        // paths, so each gesture starts a fresh one.
        if (null == mVelocityTracker)
            mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(ev);

        switch (action) {
            // Part of Touch Screen APIs
            case MotionEvent.ACTION_DOWN:// 第一个手指按下
                mbIsMovingDrawEnabled = true;
                // 手指按下时认为Fiming未发生,还要根据ACTION_MOVE识别Filming和Pan各自的真实性质，
                // 再发送停止Fiming的动作
                mbInFlinging = false;

                // 批注模式, 不由本窗体处理
                if (mbAnnotationMode && !mrcDst.contains((int) x, (int) y)) {
                    // A down outside the drawn page in annotation mode only sets this flag and
                    // skips the rest of the down handling, including gesture detection.
                    mbTouchFromOutside = true;
                    break;
                }

                if (mbAnnotationMode) {
                    // Stops any running fling and clamps the pan before the down point is
                    // converted, so the conversion uses a settled pan.
                    mZoomControl.stopFling();
                    this._limitRect();

                    // a dot still waiting from the last tap goes now, before this stroke's points
                    if (mHandlerAntSend.hasMessages(HANDEL_ANT_SEND_LITTLE_STROKE)) {
                        mHandlerAntSend.removeMessages(HANDEL_ANT_SEND_LITTLE_STROKE);
                        _sendStroke();
                        _clearPointListAndPath(true);
                    }

                    // A pen stroke in handwriting mode starts the 200 ms periodic send; obj true
                    // makes the handler repost itself.
                    if (mnThisKind == 1 && !mbIsDrawArrow) {
                        if (mbHandwritingEnable) { // 不主动发起连续书写时逻辑保持原有不变
                            _clearAntSendHandler();
                            Message message = Message.obtain();
                            message.what = HANDEL_ANT_SEND_STROKE;
                            message.obj = true;
                            mHandlerAntSend.sendMessageDelayed(message, 200);
                        }
                    }

                    if (mlistPointTrack.size() > 0)
                        mlistPointTrack.clear();

                    // 获取当前的同步信息
                    syncInfoDown = mcallbackAnnotate.getSyncInfo();
                    // Without sync info, drawing stays disabled and the rest of the down handling,
                    // including gesture detection, is skipped.
                    if (null == syncInfoDown) {
                        break;
                    }

                    mbIsDrawingEnabled = true;
                    mpathSelf.moveTo(x, y);

                    int viewWidth = getWidth();
                    int viewHeight = getHeight();
                    int bitmapWidth = mncacheAnnotateWidth;
                    int bitmapHeight = mncacheAnnotateHeight;

                    float panX = mstateZoom.getPanX();
                    float panY = mstateZoom.getPanY();
                    float zoom = mstateZoom.getZoom();

                    // View to overlay conversion: view / zoom + pan centre - half visible size.
                    // E.g. x 100, zoom 2, overlay width 900, panX 0.5, view 450: 50 + 450 - 112.5
                    // = 387.5.
                    float moveX = x / zoom + bitmapWidth * panX - viewWidth / (zoom * 2);
                    float moveY = y / zoom + bitmapHeight * panY - viewHeight / (zoom * 2);

                    mpathMove.moveTo(moveX, moveY);
                    // Stored in sync units; e.g. 387.5 × 1440 × 1 / 90 gives 6200.
                    mlistPointTrack.add(new CPointTrack((int)(moveX * 1440 * mInSampleSize) / mnDPI, (int)(moveY * 1440* mInSampleSize) / mnDPI));

                }

                // Reached for every down not taken by an outside touch or missing sync info, so
                // panning also stops any running fling.
                mZoomControl.stopFling();
                mDownX = x;
                mDownY = y;
                mX = x;
                mY = y;

                _onGestureDown(ev, mbAnnotationMode);

                break;
            case MotionEvent.ACTION_UP:// 第一个手指抬起
                // Gesture-up runs first so arrow scheduling and page-turn detection happen before
                // the stroke is sent and before the pan fling is decided.
                _onGestureUp(ev);

                // 批注处理，发送Stroke
                if (mbAnnotationMode) {
                    mbTouchFromOutside = false;  // 其实可不要了，现在全局控制
                    mbIsDrawingEnabled = false;

                    // A null sync info here skips the send and the rest of the up handling,
                    // including the mode and tracker resets.
                    syncInfoUp = mcallbackAnnotate.getSyncInfo();
                    if (null == syncInfoUp) {
                        break;
                    }
                    _sendTheLeftStroke();

                    Log.i("MotionEvent","pathLength =" + pathLength);
                    // Reset only after the send, because the dot-or-stroke decision reads it.
                    pathLength = 0;
                    // The pen state the second finger turned off is turned back on once the
                    // two-finger gesture ends.
                    if (mbAnnotationModeInDoublePoint) {
                        if (mnThisKind == 1 && null != mcallbackAnnotate) {
                            mcallbackAnnotate.changePenState(true);
                        }
                    }
                    mbAnnotationModeInDoublePoint = false;
                }

                if (mMode == enumGestureMode.PAN) {
                    if (!mbAnnotationMode) {
                        final long now = System.currentTimeMillis();
                        // Within 100 ms of a pinch ending, the release does not fling.
                        if (panAfterPinchTimeout < now) {
                            // 计算Velocity
                            mVelocityTracker.computeCurrentVelocity(1000,
                                    mScaledMaximumFlingVelocity);

                            // 抬起手指之后,如果不是多点触摸缩放页面，会进入惯性滑动
                            if (!mbPage) {
                                // Velocity is divided by view size to get pan fractions per second
                                // and negated, because the content moves against the finger.
                                mZoomControl.startFling(-mVelocityTracker.getXVelocity() / getWidth(),
                                        -mVelocityTracker.getYVelocity() / getHeight());
                            } else {
                                mbPage = false;
                                if (mZoomControl != null)
                                    mZoomControl.startFling(0, 0);
                            }
                        }
                    }
                } else if (mMode == enumGestureMode.PINCHZOOM) {
                    // 即使是PINCHZOOM的手势模式,抬起时也不应该发起惯性滑动,结束手势模式即可
                } else {
                    // 点击出现的模式
                    mZoomControl.startFling(0, 0); // just trigger snap
                }
                // Every up ends the gesture mode and the tracker, so the next down starts clean.
                mMode = enumGestureMode.UNDEFINED;

                // Release the velocity tracker
                mVelocityTracker.recycle();
                mVelocityTracker = null;


                // Clears the block set by a non-annotation pointer-up, so moves work again in the
                // next gesture.
                mbCancelTouch = false;
                break;
            case MotionEvent.ACTION_MOVE:// 手指移动
                // A move counts only when gesture tracking allows it (no long press), no
                // pointer-up has cancelled moves, and a down re-enabled moving after any setImage.
                if (_onGestureMove(ev) && !mbCancelTouch && mbIsMovingDrawEnabled) {
                    if (mbAnnotationMode || mbIsDrawArrow) {
                        // 双指批注
                        if (!mIsDoubleTapping && !mbTouchFromOutside && (!mbAnnotationMode || mrcDst.contains((int) x, (int) y))) {
                            // Two fingers with at most one recorded point pan the page instead of
                            // drawing; the first movement past the slop switches the mode to PAN.
                            if (ev.getPointerCount() == 2 && mlistPointTrack.size() <= 1) {
                                mbInFlinging = true;
                                // Finger delta as a fraction of the view; e.g. 54 pixels in a
                                // 1080-pixel view gives 0.05, and pan(-0.05) moves the content
                                // with the finger.
                                float dx1 = (point1x - mX) / getWidth();
                                float dy1 = (point1y - mY) / getHeight();
                                if (mMode == enumGestureMode.PAN) {
                                    _recycleDecoderBitmap();
                                    mZoomControl.pan(-dx1, -dy1);
                                } else {
                                    //从静止状态开始移动
                                    // 看如果离手指的touch down点的距离大于最小值,则是一次Pan,否则任然是BrandNew的状态
                                    float deltaX = mDownX - point1x;
                                    float deltaY = mDownY - point1y;
                                    float distance = (float) Math.sqrt(deltaX
                                            * deltaX + deltaY * deltaY);
                                    if (distance >= mScaledTouchSlop)
                                        mMode = enumGestureMode.PAN;
                                }

                                mX = point1x;
                                mY = point1y;

                                break;
                            }

                            // In arrow mode, or once a second finger has landed, single-finger
                            // moves draw nothing.
                            if (mbIsDrawArrow//批注模式,由本窗体处理
                                    || mbAnnotationModeInDoublePoint) {//如果是双指点击划过的，屏蔽掉单指的move
                                break;
                            }

                            if (mMode == enumGestureMode.PINCHZOOM) {
                                float newDist = spacing(ev);

                                // The pinch is ignored while the fingers are within 10 pixels of
                                // each other.
                                if (newDist > 10f) {
                                    // 用手指之间距离的改变，求出图片应该改变的比例应该是多少（这里不管是浮点还是整数，都没问题）
                                    float scale = newDist / oldDist;

                                    // 将新的手指距离赋给指头之间的原始距离，以便后面的多次改变
                                    float focusX = mMidPoint.x / getWidth();
                                    float focusY = mMidPoint.y / getHeight();
                                    // Zoom is applied around the pinch midpoint as a view
                                    // fraction; e.g. newDist 300 over oldDist 200 scales by 1.5.
                                    mZoomControl.zoom(scale, focusX, focusY);

                                    oldDist = newDist;
                                }


                            } else if (!mbInFlinging && mbIsDrawingEnabled && !mbAnnotationModeInDoublePoint) { // 只允许本地抬起的点
                                // 记录本人笔迹
                                mpathSelf.quadTo(mX, mY, x, y);
                                // Each move adds a quadratic segment using the previous point as
                                // control, so the segments are straight, and adds its straight
                                // length to pathLength.
                                pathLength += Math.sqrt((mX - x) * (mX - x)
                                        + (mY - y) * (mY - y));

                                int viewWidth = getWidth();
                                int viewHeight = getHeight();
                                int bitmapWidth = mncacheAnnotateWidth;
                                int bitmapHeight = mncacheAnnotateHeight;

                                float panX = mstateZoom.getPanX();
                                float panY = mstateZoom.getPanY();
                                float zoom = mstateZoom.getZoom();

                                // Both the previous and the new points are converted to overlay
                                // pixels so mpathMove mirrors the view-space preview path.
                                float movex = mX / zoom + bitmapWidth * panX - viewWidth / (zoom * 2);
                                float moveY = mY / zoom + bitmapHeight * panY - viewHeight / (zoom * 2);
                                float movex2 = x / zoom + bitmapWidth * panX - viewWidth / (zoom * 2);
                                float moveY2 = y / zoom + bitmapHeight * panY - viewHeight / (zoom * 2);

                                mpathMove.quadTo(movex, moveY, movex2, moveY2);
                                // 由2指往1指变化时，抬起后会自己发上次的线
                                mlistPointTrack.add(new CPointTrack((int)(movex2 * 1440 * mInSampleSize) / mnDPI, (int)(moveY2 * 1440 * mInSampleSize) / mnDPI));

                                // The new point becomes the base for the next segment and for the
                                // pan delta.
                                mX = x;
                                mY = y;

                                invalidate();
                            }
                        }
                    } else if (!mbAnnotationMode && !mbIsDrawArrow) {
                        // 非批注模式下的移动

                        if (-1 == mX) mX = x;
                        // mX is -1 after a width change in onMeasure; resetting it to x first
                        // makes the first pan delta zero instead of a jump.
                        float dx = (x - mX) / getWidth();
                        float dy = (y - mY) / getHeight();

                        // 看凭什么状态触发了一个移动事件，若是单击的事件，则看移动的幅度判定是一般的Pan事件，还是用移动作为zoom事件
                        if (mMode == enumGestureMode.PAN) {
                            // 再次的移动都是pan的话,就是从父control那里获得当前的panX和panY状态，然后和新算出来的dx和dy相加，生成新的panX
                            // 和panY状态后设置进去去即可
                            _recycleDecoderBitmap();

                            // Each PAN step drops the decoded region, because it no longer matches
                            // the visible area.
                            mZoomControl.pan(-dx, -dy);
                        } else if (mMode == enumGestureMode.PINCHZOOM) {
                            float newDist = spacing(ev);

                            if (newDist > 10f) {
                                // 用手指之间距离的改变，求出图片应该改变的比例应该是多少（这里不管是浮点还是整数，都没问题）
                                float scale = newDist / oldDist;

                                // 将新的手指距离赋给指头之间的原始距离，以便后面的多次改变
                                float focusX = mMidPoint.x / getWidth();
                                float focusY = mMidPoint.y / getHeight();
                                mZoomControl.zoom(scale, focusX, focusY);

                                oldDist = newDist;

                                // Each zoom step also drops the decoded region.
                                _recycleDecoderBitmap();
                            }
                        }
                        else {
                            //从静止状态开始移动
                            // 看如果离手指的touch down点的距离大于最小值,则是一次Pan,否则任然是BrandNew的状态
                            float deltaX = mDownX - x;
                            float deltaY = mDownY - y;
                            float distance = (float) Math.sqrt(deltaX
                                    * deltaX + deltaY * deltaY);
                            // Below the slop the gesture stays UNDEFINED, so small jitter on a tap
                            // does not pan.
                            if (distance >= mScaledTouchSlop) {
                                // Now the gesture is likely a swipe
                                mMode = enumGestureMode.PAN;
                            }
                        }

                        // Updated after every move so the next delta is incremental.
                        mX = x;
                        mY = y;
                    }
                }
                break;
            // Pointer-down and pointer-up have their own cases below, so the default branch never
            // sees them.
            case MotionEvent.ACTION_CANCEL:
            default:
                // 如果出现Cancel或者outside的情况，同ACTION_CANCEL
                mbCancelTouch = false;

                // Release the velocity tracker
                mVelocityTracker.recycle();
                // Cancel and any unlisted action end the gesture: tracker released, mode cleared,
                // stroke paths reset and pending tap and long-press messages removed.
                mVelocityTracker = null;
                mMode = enumGestureMode.UNDEFINED;
                mpathSelf.reset();
                mpathMove.reset();
                _onGestureCancel();

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // 批注模式
                if (mbAnnotationMode) {
                    // A second finger in annotation mode ends the single-finger stroke: the pan
                    // base moves to the first finger, the pen is switched off and the pending
                    // points are sent.
                    if (ev.getPointerCount() == 2) {
                        mDownX = point1x;
                        mDownY = point1y;
                        mX = point1x;
                        mY = point1y;
                        mbAnnotationModeInDoublePoint = true;

                        // 单点笔迹结束
                        if (null != mcallbackAnnotate) {
                            mcallbackAnnotate.changePenState(false);
                        }

                        _sendTheLeftStroke();
                    }

                } else if (ev.getPointerCount() > 1) {
                    // Outside annotation mode, a second finger starts a pinch only if the fingers
                    // are more than 10 pixels apart; the midpoint is fixed for the rest of the
                    // pinch.
                    oldDist = spacing(ev);

                    // 如果手指距离大于10,才认为是多指
                    if (oldDist > 10f) {
                        midPoint(mMidPoint, ev);
                        mMode = enumGestureMode.PINCHZOOM;
                    }
                }

                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mbAnnotationMode) {

                    // With two pointers before the lift and no real stroke recorded, the
                    // two-finger gesture is checked for a page-turn fling and then for a pan
                    // fling.
                    if (ev.getPointerCount() == 2 && mlistPointTrack.size() <= 1) {
                        // The tracker still holds this gesture's samples, which the page-turn
                        // check reads before it is recycled below.
                        final VelocityTracker velocityTracker = mVelocityTracker;
                        velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);

                        final float velocityY = velocityTracker.getYVelocity();
                        final float velocityX = velocityTracker.getXVelocity();

                        if ((Math.abs(velocityY) > mMinimumFlingVelocity)
                                || (Math.abs(velocityX) > mMinimumFlingVelocity)) {
                            if (mCurrentDownEvent != null) {
                                _dispatchFling(mCurrentDownEvent, ev, velocityX, velocityY);
                            } else {
                                final String TAG = "ImageZoomView";
                                Log.d(TAG, "\tif ( null == mCurrentDownEvent )");
                            }
                        }

                        // Same PAN release rule as on ACTION_UP: no fling within 100 ms of a
                        // pinch, and a zero fling right after a page turn.
                        if (mMode == enumGestureMode.PAN) {
                            final long now = System.currentTimeMillis();
                            if (panAfterPinchTimeout < now) {
                                // 计算Velocity
                                mVelocityTracker.computeCurrentVelocity(1000,
                                        mScaledMaximumFlingVelocity);

                                // 抬起手指之后,如果不是多点触摸缩放页面，会进入惯性滑动
                                if (!mbPage) {
                                    mZoomControl.startFling(-mVelocityTracker.getXVelocity() / getWidth(),
                                            -mVelocityTracker.getYVelocity() / getHeight());
                                } else {
                                    mbPage = false;
                                    if (mZoomControl != null)
                                        mZoomControl.startFling(0, 0);
                                }
                            }
                        }


                        // Starts a new contour in the preview path at the remaining finger, so
                        // later segments do not connect to the old stroke.
                        mpathSelf.moveTo(point1x, point1y);
                        // Release the velocity tracker
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;

                        mbCancelTouch = false;
                    }
                } else {
                    // Lifting a finger from a pinch opens a 100 ms window in which a PAN release
                    // does not fling.
                    if (ev.getPointerCount() > 1 && mMode == enumGestureMode.PINCHZOOM) {
                        // 给出0.1秒的缓冲,不能让它一松开就变成pan状态,会有移动的效果
                        panAfterPinchTimeout = System.currentTimeMillis() + 100;
                    }

                    mMode = enumGestureMode.UNDEFINED;
                    mpathSelf.reset();
                    mpathMove.reset();
                    // Further moves are ignored until the next up, so the remaining finger does
                    // not pan the page; the new visible area is then reported.
                    mbCancelTouch = true;



                    _sendSynchrRect();
                }
                break;

        }
        return true; // indicate event was handled
    }

    /**
     * 计算出两个指头之间的距离
     *
     * @param event 事件
     */
    // 得到2个手指之间的距离
    private float spacing(MotionEvent event) {
        // Returns 0 for a single pointer; otherwise the distance between the first two pointers,
        // e.g. offsets 3 and 4 give 5.
        if (event.getPointerCount() <= 1) {
            return 0;
        } else {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
    }

    /**
     * 计算出两个指头之间的中点
     *
     * @param point 中点
     * @param event 事件
     */
    // 得到2个手指之间的中点
    private void midPoint(PointF point, MotionEvent event) {
        // Midpoint of the first two pointers in view pixels.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }


    /**
     * 判断对应的视图能否水平滑动,该函数是滑动事件拦截的判断,其中1.05为经验值
     */
    @TargetApi(14)
    @Override
    public boolean canScrollHorizontally(int direction) {
        // Annotation mode always claims horizontal scrolling so a parent does not take the drag;
        // otherwise only a zoom above 1.05 does, in either direction.
        if (mbAnnotationMode){
            return true;
        }
        float scale = mZoomControl.getZoomState().getZoom();
        return scale > 1.05;
    }

    public void onReceiveStroke(CTBAntObj antobj) {
        // Received objects are ignored while background drawing is off or when they carry no
        // points.
        if (!mbDrawCacheBmp || antobj.pointList.size() <= 0)
            return;

        CPointTrack point = antobj.pointList.get(0);
        float x, y;
        // Sync units to overlay pixels; e.g. 3600 × 90 / (1440 × 1) gives 225.
        x = point.x * mnDPI / (1440.0f * mInSampleSize);
        y = point.y * mnDPI / (1440.0f * mInSampleSize);

        // Arrows are placed at ptCur: the bitmap's right edge sits on the point and it is centred
        // vertically, with the scale divisor capped at 1.5.
        if (6 == antobj.nThisKind) {
            // 箭头
            if (null != mbmpArrow) {
                x = antobj.ptCur.x * mnDPI / (1440.0f * mInSampleSize);
                y = antobj.ptCur.y * mnDPI / (1440.0f * mInSampleSize);

                float currentScaleSize = mInSampleSize;
                if (currentScaleSize > 1.5)
                    currentScaleSize = 1.5f;
                // Example: a 60×40 arrow bitmap with mInSampleSize 2, capped to 1.5, spans 40
                // pixels left of x and about 13 pixels above and below y.
                mrcArrowTarget.left = (int) (x - mbmpArrow.getWidth() / currentScaleSize);
                mrcArrowTarget.top = (int) (y - mbmpArrow.getHeight() / 2 / currentScaleSize);
                mrcArrowTarget.right = (int) x;
                mrcArrowTarget.bottom = (int) (mbmpArrow.getHeight() / 2 / currentScaleSize + y);
                mcanvasCacheAnotate.drawBitmap(mbmpArrow, new Rect(0, 0, mbmpArrow.getWidth(), mbmpArrow.getHeight()), mrcArrowTarget, mpaintBmp);
                // The label is ellipsized to the arrow width minus 15, scaled the same way as the
                // bitmap.
                mpaintArrawTextAdjust.setTextSize(mnArrowTextSize / currentScaleSize);

                float maxWidth = (mbmpArrow.getWidth() - 15) / currentScaleSize;
                String txt = (String) TextUtils.ellipsize(antobj.szDisplayname,
                        mpaintArrawTextAdjust, maxWidth, TextUtils.TruncateAt.END);
                Paint.FontMetricsInt fm = mpaintArrawTextAdjust.getFontMetricsInt();
                // Baseline that centres the text box in the arrow: top + (height - text height) /
                // 2 - fm.top, since fm.top is negative.
                int baseY = mrcArrowTarget.top
                        + (mrcArrowTarget.bottom - mrcArrowTarget.top - fm.bottom
                        + fm.top) / 2 - fm.top;
                mcanvasCacheAnotate.drawText(txt, mrcArrowTarget.left + 1,
                        baseY, mpaintArrawTextAdjust);
            }

            invalidate();
        } else if (5 == antobj.nThisKind) {
            // 文本
            mpaintText.setColor(OtherUtils.fromWin2Android(antobj.nColorPen));
            // Text objects are cast to CTBAntObjText; size is nPenWidth scaled down by
            // mInSampleSize and lines wrap at the text rectangle's width.
            mpaintText.setTextSize(antobj.nPenWidth / mInSampleSize);
            StaticLayout myStaticLayout = new StaticLayout(
                    ((CTBAntObjText) antobj).szText,
                    mpaintText,
                    ((CTBAntObjText) antobj).rcTextRect.width(),
                    Layout.Alignment.ALIGN_NORMAL,
                    (float) 0.9,
                    (float) -0.5,
                    true);

            // The translation is undone by restore, so it does not shift later draws on the
            // overlay.
            mcanvasCacheAnotate.save();
            mcanvasCacheAnotate.translate(2 + x, y - 4);

            myStaticLayout.draw(mcanvasCacheAnotate);
            mcanvasCacheAnotate.restore();

            invalidate();
        } else {
            // mDownX and mDownY become the running end point of the received path.
            mpathRemote.moveTo(x, y);

            mDownX = x;
            mDownY = y;

            boolean bIsPoint = false;

            // A pen, eraser or highlighter object of 2 or 3 points whose first two are equal is
            // drawn as a 1-pixel dot.
            if (4 == antobj.nThisKind
                    || 1 == antobj.nThisKind
                    || 7 == antobj.nThisKind) {
                // 处理点
                if (antobj.pointList.size() <= 3 && antobj.pointList.size() > 1 && point
                        .equals(antobj.pointList.get(1))) {
                    bIsPoint = true;
                    x = mDownX + 1;
                    y = mDownY + 1;
                    mpathRemote.quadTo(mDownX, mDownY, x, y);
                    mDownX = x;
                    mDownY = y;
                }
            }

            if (!bIsPoint) {
                // Each following point is a quadratic segment with the previous point as control,
                // rebuilding straight segments between points.
                for (int i = 1; i < antobj.pointList.size(); i++) {
                    x = antobj.pointList.get(i).x * mnDPI / (1440.0f * mInSampleSize);
                    y = antobj.pointList.get(i).y * mnDPI / (1440.0f * mInSampleSize);

                    mpathRemote.quadTo(mDownX, mDownY, x, y);
                    mDownX = x;
                    mDownY = y;
                }
            }

            // Converted pen width, at least 1 pixel so thin strokes stay visible.
            float width = antobj.nPenWidth * mnDPI / (1440.0f * mInSampleSize);
            if (width < 1.0f) {
                width = 1.0f;
            }

            mpaintRecv.setStrokeWidth(width);

            if (antobj.nThisKind == 1) {
                // 画笔
                mpaintRecv.setColor(OtherUtils.fromWin2Android(antobj.nColorPen));

                mcanvasCacheAnotate.drawPath(mpathRemote, mpaintRecv);

            } else if (antobj.nThisKind == 4) {
                // 橡皮
                float penWidth = mpaintErasure.getStrokeWidth();
                if (antobj.nPenWidth * mnDPI / (1440.0f * mInSampleSize) < 1.0f) {
                }

                // The eraser paint takes the received width only for this draw and then gets the
                // local width back.
                mpaintErasure.setStrokeWidth(width);
                mcanvasCacheAnotate.drawPath(mpathRemote, mpaintErasure);
                mpaintErasure.setStrokeWidth(penWidth);

            } else if (antobj.nThisKind == 7) {
                // 高亮笔
                mpaintRecv.setColor(OtherUtils.fromWin2Android(antobj.nColorPen));
                // Alpha is set after the colour because setColor replaces the alpha.
                mpaintRecv.setAlpha(120);
                mcanvasCacheAnotate.drawPath(mpathRemote, mpaintRecv);
            }

            // Cleared so the next received stroke starts an empty path.
            mpathRemote.reset();

            invalidate();
        }
    }

    public void setThisKind(int thisKind) {
        // Highlighter strokes preview at alpha 120; any non-zero kind turns annotation mode on and
        // 0 turns it off.
        this.mnThisKind = thisKind;

        if (7 == this.mnThisKind) {
            mpaintSelf.setAlpha(120);
        } else {
            mpaintSelf.setAlpha(255);
        }

        if (0 == thisKind) {
            this.mbAnnotationMode = false;
            this.mbAnnotationModeInDoublePoint = false;
        } else {
            this.mbAnnotationMode = true;
        }

    }

    public int getThisKind() {
        return this.mnThisKind;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The first measurement only records the width; later width changes disable fling, and an
        // unchanged width enables it.
        if (oldWidth == -1) {
            oldWidth = width;
        } else if (null != mZoomControl) {
            if (width != oldWidth) {
                mZoomControl.setFlingPermission(false);
            } else {
                mZoomControl.setFlingPermission(true);
            }
            oldWidth = width;
            // Forces the next pan move to restart from the touch point after a re-measure.
            mX = -1;


        }


    }

    public void setPenColor(int color) {
        mpaintText.setColor(color);

        // setColor also sets alpha, so the highlighter alpha is applied again afterwards.
        mpaintSelf.setColor(color);
        if(7 == mnThisKind) {
            mpaintSelf.setAlpha(120);
        } else {
            mpaintSelf.setAlpha(255);
        }
    }

    public void setPenWidth(int width) {
        mnPenWidth = width;

        switch (mnPenWidth) {
            case 1:
                // Example: mnDPI 90 and mInSampleSize 1 give 44 × 90 / 1440 = 2.75 pixels for
                // preset 1 and 6.5 for preset 2.
                mpaintSelf.setStrokeWidth(mnDPI * 44 / (mInSampleSize * 1440.0f));
                break;
            case 2:
                mpaintSelf.setStrokeWidth(mnDPI * 104 / (mInSampleSize * 1440.0f));
                break;
            default:
                break;
        }
    }

    public void clearScreen(boolean bClearBg, boolean bClearPointList) {
        if (mcacheAnotate != null) {
            // cache canvas
            mpaintSelf.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // CLEAR mode wipes every overlay pixel; the xfermode is removed right after so later
            // pen strokes draw normally.
            mcanvasCacheAnotate.drawPaint(mpaintSelf);
            mpaintSelf.setXfermode(null);
        }

        if (mlistCacheBg != null && bClearBg) {
            mlistCacheBg.clear();
        }

        // Points and paths are kept unless bClearPointList is set, but the remote index is always
        // reset.
        _clearPointListAndPath(bClearPointList);
        if (bClearPointList)
            mbIsDrawingEnabled = false;
        invalidate();
    }

    /**
     * Arrow placement mode: a tap up posts HANDEL_ANT_SEND_ARROW, and moves draw nothing.
     */
    private boolean mbIsDrawArrow = false;
    /**
     * Cleared by setImage and set on each ACTION_DOWN.
     */
    private boolean mbIsMovingDrawEnabled = false;

    private void _drawArrow(PointF pointf) {
        if (null != mbmpArrow) {
            // pointf is in overlay pixels; after conversion to sync units the point is shifted by
            // the arrow bitmap's width and half its height before dividing by mnDPI.
            mlistPointTrack.add(new CPointTrack((int)(pointf.x * mInSampleSize * 1440 - mbmpArrow.getWidth()) / mnDPI, (int)(pointf.y * mInSampleSize * 1440 - mbmpArrow.getHeight() / 2) / mnDPI));

            mantobjself.nThisKind = 6; // 箭头
            mantobjself.pointList = mlistPointTrack;

            if (mcallbackAnnotate != null) {
                // The previous arrow is removed before the new one is sent, then the list is
                // cleared and the host is told to draw.
                mcallbackAnnotate.delArrow(mantobjself);
                mcallbackAnnotate.sendStroke(mantobjself);
            }

            mlistPointTrack.clear();

            if (mcallbackAnnotate != null) {
                mcallbackAnnotate.drawArrow();
            }
        }
    }

    public void setBmpArrow(Bitmap bmp) {
        mbmpArrow = bmp;
    }

    public void setAnnoateCallback(IAnnotate callback) {
        mcallbackAnnotate = callback;
    }

    private void _recycleDecoderBitmap() {
        // Redraws only when a decoded bitmap actually existed.
        if (mBitmapDecode != null && !mBitmapDecode.isRecycled()) {
            mBitmapDecode.recycle();
            mBitmapDecode = null;
            invalidate();
        }
    }

    private void _recycleDecoder() {
        if (mDecoder != null && !mDecoder.isRecycled()) {
            mDecoder.recycle();
            mDecoder = null;
        }
    }

    @TargetApi(10)
    @Override
    public void onAnimationFinish() {
        // Annotation mode skips both the rectangle report and the region decode.
        if (mbAnnotationMode) {
            return;
        }

        _sendSynchrRect();

        if (mDecoder == null) {
            return;
        }

        // 释放上一个Bitmap
        _recycleDecoderBitmap();

        // mrcSrc is fresh here because _sendSynchrRect just ran _calculateSrcRc; the ratios map it
        // into decoder-image pixels.
        Rect rectDecoder = new Rect((int) (mrcSrc.left * mfRatioWidth), (int) (mrcSrc.top * mfRatioHeight),
                (int) (mrcSrc.right * mfRatioWidth), (int) (mrcSrc.bottom * mfRatioHeight));

        int rectWidth = rectDecoder.width();
        int rectHeight = rectDecoder.height();

        int showWidth = getWidth();
        int showHeight = getHeight();

        // 解码内容如果超出显示范围, 进行缩小操作
        int insamplesize = 1;
        // Halves until the region fits the view and doubles the sample size each time; e.g.
        // 3000×2000 in a 1080×1920 view needs 750×500, giving 4.
        while (rectWidth > showWidth || rectHeight > showHeight) {
            rectWidth = rectWidth / 2;
            rectHeight = rectHeight / 2;

            insamplesize = insamplesize * 2;
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = insamplesize;

        try {
            // On out-of-memory or an invalid region the decoded layer is simply left empty and the
            // background shows.
            mBitmapDecode = mDecoder.decodeRegion(rectDecoder, options);
        } catch (final OutOfMemoryError e) {
            mBitmapDecode = null;
            return;
        } catch (final IllegalArgumentException e) {
            mBitmapDecode = null;
            return;
        }

        invalidate();
    }

    public void setIsDrawArrow(boolean isDrawArrow) {
        this.mbIsDrawArrow = isDrawArrow;
    }

    private boolean mInLongPress;                  //处于长按状态
    private boolean mIsDoubleTapping;
    private boolean mIsLongpressEnabled;
    private int mMinimumFlingVelocity;
    private int mMaximumFlingVelocity;
    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
    private int mDoubleTapSlopSquare;
    private int mTouchSlopSquare;
    /**
     * Double-tap radius in pixels squared, 400; a first tap that moves farther cannot start a
     * double tap.
     */
    private int mBiggerTouchSlopSquare = 3600 / 9; // 20^2


    public boolean isLongpressEnabled() {
        return mIsLongpressEnabled;
    }

    public void setIsLongpressEnabled(boolean isLongpressEnabled) {
        this.mIsLongpressEnabled = isLongpressEnabled;
    }

    /**
     * The listener that is used to notify when a double-tap or a confirmed
     * single-tap occur.
     */
    public interface OnDoubleTapListener {
        /**
         * Notified when a single-tap occurs.
         * <p/>
         * This will only be called after the detector is confident that the user's
         * first tap is not followed by a second tap leading to a double-tap
         * gesture.
         *
         * @param e The down motion event of the single-tap.
         * @return true if the event is consumed, else false
         */
        boolean onSingleTapConfirmed(MotionEvent e);

        /**
         * Notified when a double-tap occurs.
         *
         * @param e The down motion event of the first tap of the double-tap.
         * @return true if the event is consumed, else false
         */
        boolean onDoubleTap(MotionEvent e);

        /**
         * Notified when an event within a double-tap gesture occurs, including
         * the down, move, and up events.
         *
         * @param e The motion event that occurred during the double-tap gesture.
         * @return true if the event is consumed, else false
         */
        boolean onDoubleTapEvent(MotionEvent e);
    }

    private OnDoubleTapListener mDoubleTapListener = null;

    public void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
        mDoubleTapListener = onDoubleTapListener;
    }

    private void _initGesture(Context context, boolean ignoreMultitouch) {
        // Long press starts enabled; slops are stored squared so move checks can compare squared
        // distances directly.
        mIsLongpressEnabled = true;

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        final int touchSlop = configuration.getScaledTouchSlop();
        final int doubleTapSlop = configuration.getScaledDoubleTapSlop();
        mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        mTouchSlopSquare = touchSlop * touchSlop;
        mDoubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
    }

    private void _clearAntSendHandler() {
        // Removes both the periodic send and the deferred dot, so neither fires after the point
        // list is reset.
        if (mHandlerAntSend.hasMessages(HANDEL_ANT_SEND_STROKE))
            mHandlerAntSend.removeMessages(HANDEL_ANT_SEND_STROKE);

        if (mHandlerAntSend.hasMessages(HANDEL_ANT_SEND_LITTLE_STROKE))
            mHandlerAntSend.removeMessages(HANDEL_ANT_SEND_LITTLE_STROKE);
    }

    private void _dispatchLongPress(PointF pointf) {
        // A long press cancels the pending single-tap confirmation before placing the arrow.
        mHandler.removeMessages(TAP);
        mInLongPress = true;
        _drawArrow(pointf);
    }

    // Inner class to handler the messages
    private class AntSendHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Returns false for every message, so the Handler's own handleMessage also runs.
            switch (msg.what) {
                case HANDEL_ANT_SEND_STROKE:
                    _sendStroke();

                    // obj true reposts the send every 200 ms until ACTION_UP or
                    // _clearAntSendHandler removes it.
                    if ((Boolean) msg.obj) { // 可连续画笔的时候

                        Message message = Message.obtain();
                        message.what = HANDEL_ANT_SEND_STROKE;
                        message.obj = true;

                        mHandlerAntSend.sendMessageDelayed(message, 200);
                    }
                    break;

                case HANDEL_ANT_SEND_LITTLE_STROKE:
                    // The deferred dot is sent and its points cleared, so a later down starts
                    // fresh.
                    _sendStroke();
                    _clearPointListAndPath(true);
                    break;
                case HANDEL_ANT_SEND_ARROW:
                    // The arrow is placed only if arrow mode, long press and a non-flinging state
                    // still hold 200 ms after the tap, and only inside the drawn page.
                    if (mbIsDrawArrow && !mbInFlinging && mIsLongpressEnabled) {
                        final int evX = msg.arg1,
                                evY = msg.arg2;

                        if (!mrcDst.contains(evX, evY)) break;

                        final int viewWidth = getWidth();
                        final int viewHeight = getHeight();
                        final int bitmapWidth = mncacheAnnotateWidth;
                        final int bitmapHeight = mncacheAnnotateHeight;

                        final float panX = mstateZoom.getPanX();
                        final float panY = mstateZoom.getPanY();
                        final float zoom = mstateZoom.getZoom();

                        // Same view-to-overlay conversion as for stroke points.
                        final float posX = evX / zoom + bitmapWidth * panX - viewWidth / (zoom * 2);
                        final float posY = evY / zoom + bitmapHeight * panY - viewHeight / (zoom * 2);


                        _dispatchLongPress(new PointF(posX, posY));
                    }
                    break;
                default:
                    break;
            }

            return false;
        }
    }

    private void _dispatchFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A left swipe of over 200 pixels at over 3500 pixels per second asks for the next page; a
        // right swipe asks for the previous one.
        if ((e1.getX() - e2.getX()) > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            // Fling left
            if (mcallbackAnnotate != null) {

                final int pageNumber = mcallbackAnnotate.pageNext();
                // When the page changed, the pan is set off to one side (-0.5 or 1.5) at mid
                // height and observers are notified; mbPage then turns the next PAN release into a
                // zero-velocity fling.
                if (1 < pageNumber) {
                    mbPage = true;
                    mstateZoom.setPanX(-0.5f);
                    mstateZoom.setPanY(0.5f);
                    mstateZoom.notifyObservers();
                }
            }
        } else if ((e2.getX() - e1.getX()) > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            // Fling right
            if (mcallbackAnnotate != null) {

                final int pageNumber = mcallbackAnnotate.pagePrevious();
                if (0 <= pageNumber) {
                    mbPage = true;
                    mstateZoom.setPanX(1.5f);
                    mstateZoom.setPanY(0.5f);
                    mstateZoom.notifyObservers();
                }
            }
        }
    }

    private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp,
                                          MotionEvent secondDown) {
        // A second down counts as a double tap when the first tap stayed inside the 20-pixel
        // radius and the new down came within the double-tap timeout of the last up.
        return mAlwaysInBiggerTapRegion &&
                (secondDown.getEventTime() - firstUp.getEventTime()) <= DOUBLE_TAP_TIMEOUT;
    }

    // Inner class to handler the messages
    private class DecoderHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // The delayed decode from showRect runs the same path as the end of a fling.
            switch (msg.what) {
                case HANDEL_DECODER_BITMAP:
                    onAnimationFinish();
                    break;

                default:
                    break;
            }

            return false;
        }
    }

    private void _onGestureCancel() {
        // Removes pending tap and long-press work and clears tap-region state, so a cancelled
        // gesture cannot fire a delayed tap.
        mHandler.removeMessages(SHOW_PRESS);
        mHandler.removeMessages(LONG_PRESS);
        mHandler.removeMessages(TAP);
        mIsDoubleTapping = false;
        mAlwaysInTapRegion = false;
        mAlwaysInBiggerTapRegion = false;

        if (mInLongPress) {
            mInLongPress = false;
        }
    }

    private void _onGestureDown(MotionEvent ev, boolean bAnnotateMode) {
        // Double-tap detection runs only with a listener; a TAP still pending from the first tap
        // is what qualifies the second down.
        if (mDoubleTapListener != null) {
            boolean hadTapMessage = mHandler.hasMessages(TAP);
            if (hadTapMessage) mHandler.removeMessages(TAP);
            if ((mCurrentDownEvent != null) && (mPreviousUpEvent != null) && hadTapMessage &&
                    isConsideredDoubleTap(mCurrentDownEvent, mPreviousUpEvent, ev)) {
                // This is a second tap
                mIsDoubleTapping = true;
                // Give a callback with the first tap of the double-tap
                mDoubleTapListener.onDoubleTap(mCurrentDownEvent);
                // A double tap cancels the arrow the first tap scheduled.
                mHandlerAntSend.removeMessages(HANDEL_ANT_SEND_ARROW);
                final String TAG = "ImageZoomView";
                Log.d(TAG, "_onGestureDown, onDoubleTap");
                // Give a callback with down event of the double-tap
                mDoubleTapListener.onDoubleTapEvent(ev);
                Log.d(TAG, "_onGestureDown, onDoubleTapEvent");
            } else {
                // This is a first tap
                mHandler.sendEmptyMessageDelayed(TAP, DOUBLE_TAP_TIMEOUT);
            }
        }

        // The previous down copy is recycled and a fresh copy kept, because the framework may
        // reuse the original event.
        if (mCurrentDownEvent != null) {
            mCurrentDownEvent.recycle();
        }
        mCurrentDownEvent = MotionEvent.obtain(ev);
        mAlwaysInTapRegion = true;
        mAlwaysInBiggerTapRegion = true;
        mInLongPress = false;
    }

    // Inner class to handler the messages
    private class GestureHandler implements Handler.Callback {
        GestureHandler() {
            super();
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PRESS:
                    break;

                // LONG_PRESS expects a PointF in obj; TAP confirms a single tap with the stored
                // down event.
                case LONG_PRESS:
                    _dispatchLongPress((PointF) msg.obj);
                    break;

                case TAP:
                    if (mDoubleTapListener != null) {
                        mDoubleTapListener.onSingleTapConfirmed(mCurrentDownEvent);
                    }
                    break;

                default:
                    // Every code this Handler is sent is listed above, so anything else is treated
                    // as an error.
                    throw new RuntimeException("Unknown message " + msg); //never
            }

            return true;
        }
    }

    /**
     * 手势的Up事件
     *
     * @param ev Data
     */
    private void _onGestureUp(MotionEvent ev) {
        // In arrow mode an up that is not the end of a double tap schedules arrow placement 200 ms
        // later, leaving time for a second tap to cancel it.
        if (mbIsDrawArrow && !mIsDoubleTapping) {
            Message message = Message.obtain();
            message.what = HANDEL_ANT_SEND_ARROW;
            message.arg1 = (int) ev.getX();
            message.arg2 = (int) ev.getY();

            mHandlerAntSend.sendMessageDelayed(message, 200);
        }

        final MotionEvent currentUpEvent = MotionEvent.obtain(ev);
        // Exactly one branch runs: double-tap up, long-press end, or a page-turn fling check while
        // flinging or in plain view mode.
        if (mIsDoubleTapping) {
            // Finally, give the up event of the double-tap
            mDoubleTapListener.onDoubleTapEvent(ev);
            final String TAG = "ImageZoomView";
            Log.d(TAG, "_onGestureUp, onDoubleTapEvent");
        } else if (mInLongPress) {
            mHandler.removeMessages(TAP);
            mInLongPress = false;
        } else if (mbInFlinging ||
                (!mbCancelTouch && !mbAnnotationMode && !mbIsDrawArrow)) {

            // A flinging up cancels any scheduled arrow before the page-turn check.
            mHandlerAntSend.removeMessages(HANDEL_ANT_SEND_ARROW);

            final VelocityTracker velocityTracker = mVelocityTracker;
            velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
            final float velocityY = velocityTracker.getYVelocity();
            final float velocityX = velocityTracker.getXVelocity();

            // Page turns are tested only when either axis is faster than the system minimum fling
            // velocity.
            if ((Math.abs(velocityY) > mMinimumFlingVelocity)
                    || (Math.abs(velocityX) > mMinimumFlingVelocity)) {
                if (mCurrentDownEvent != null) {
                    _dispatchFling(mCurrentDownEvent, ev, velocityX, velocityY);
                } else {
                    final String TAG = "ImageZoomView";
                    Log.d(TAG, "\tif ( null == mCurrentDownEvent )");
                }
            }

        }

        // The copy taken above replaces the previous up, which isConsideredDoubleTap compares
        // against next time.
        if (mPreviousUpEvent != null) {
            mPreviousUpEvent.recycle();
        }

        // Hold the event we obtained above - listeners may have changed the original.
        mPreviousUpEvent = currentUpEvent;
        mIsDoubleTapping = false;
        // Double-tap state and any pending long press end with every up.
        mHandler.removeMessages(LONG_PRESS);
    }

    /**
     * 手势的Move事件
     *
     * @param ev DATA for gesture
     * @return boolean
     */
    private boolean _onGestureMove(MotionEvent ev) {
        // During a long press moves are reported as not handled, so onTouchEvent ignores them.
        if (mInLongPress) {
            return false;
        }

        final float x = ev.getX();
        final float y = ev.getY();

        if (mIsDoubleTapping) {
            // Give the move events of the double-tap
            mDoubleTapListener.onDoubleTapEvent(ev);
            mHandler.removeMessages(LONG_PRESS);
            final String TAG = "ImageZoomView";
            Log.d(TAG, "_onGestureMove, onDoubleTapEvent");
        } else if (mAlwaysInTapRegion) {
            // Leaving the touch slop cancels tap, show-press and long-press; leaving the larger
            // 20-pixel radius rules out a double tap.
            final int deltaX = (int) (x - mCurrentDownEvent.getX());
            final int deltaY = (int) (y - mCurrentDownEvent.getY());
            int distance = (deltaX * deltaX) + (deltaY * deltaY);
            if (distance > mTouchSlopSquare) {
                mAlwaysInTapRegion = false;
                mHandler.removeMessages(TAP);
                mHandler.removeMessages(SHOW_PRESS);
                mHandler.removeMessages(LONG_PRESS);
            }
            if (distance > mBiggerTouchSlopSquare) {
                mAlwaysInBiggerTapRegion = false;
            }
        }

        // Any move outside a long press is allowed through to onTouchEvent.
        return true;
    }
}
