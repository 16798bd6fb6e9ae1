/*
 * Keeps the whiteboard pictures keyed by picKey, ordered by tick count, and repaints the given
 * canvas from that list after each add, move or removal. Bitmaps come from the ImageDownLoader
 * memory cache by file path. When a bitmap is missing or recycled, it is decoded from the file and
 * cached again.
 */
package renmelio.core.ant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import tb.base.cache.ImageDownLoader;

/**
 * The pictures placed on the shown whiteboard page, painted onto the whiteboard canvas oldest
 * first. A canvas cannot lose one picture alone, so every change repaints it white and draws the
 * remaining pictures again.
 */
public class ConfWBListViewEvent {
    private final ImageDownLoader mImageDownLoader;
    private final int mnDPI;
    /**
     * At most one entry per picKey, sorted by ascending tickCount so later pictures paint over
     * earlier ones.
     */
    private final List<WBPicInfo> mlistPic = new ArrayList<WBPicInfo>();
    private final Paint mpaintBmp = new Paint(Paint.FILTER_BITMAP_FLAG);

    private static class WBPicInfo {
        String picKey;
        String filePath;
        Rect rcPos;
        long tickCount;
    }

    public ConfWBListViewEvent(Context context, ImageDownLoader imageDownLoader, int dpi) {
        mImageDownLoader = imageDownLoader;
        mnDPI = dpi;
    }

    public void setImageCacheToList(Canvas canvas, String picKey, String filePath, Rect rcPos, long tickCount) {
        // Removing first makes re-adding an existing key replace its entry instead of duplicating
        // it.
        _remove(picKey);
        WBPicInfo info = new WBPicInfo();
        info.picKey = picKey;
        info.filePath = filePath;
        // The Rect is copied, so later changes to the caller's object do not move the picture.
        info.rcPos = new Rect(rcPos);
        info.tickCount = tickCount;
        mlistPic.add(info);
        // Collections.sort is stable, so pictures with equal ticks keep the order in which they
        // were added.
        Collections.sort(mlistPic, new Comparator<WBPicInfo>() {
            @Override
            public int compare(WBPicInfo a, WBPicInfo b) {
                return Long.compare(a.tickCount, b.tickCount);
            }
        });
        _redraw(canvas);
    }

    public void modifyImageCachePos(Canvas canvas, String picKey, Rect rcPos) {
        for (WBPicInfo info : mlistPic) {
            if (info.picKey.equals(picKey)) {
                info.rcPos = new Rect(rcPos);
            }
        }
        // The canvas is repainted even when no entry matched picKey.
        _redraw(canvas);
    }

    public void removeImageCacheToList(Canvas canvas, String picKey, String filePath) {
        _remove(picKey);
        _redraw(canvas);
    }

    /**
     * The canvas is not repainted here, so old pictures stay visible until the next redraw.
     */
    public void clearList() {
        mlistPic.clear();
    }

    private void _remove(String picKey) {
        Iterator<WBPicInfo> it = mlistPic.iterator();
        while (it.hasNext()) {
            if (it.next().picKey.equals(picKey)) {
                it.remove();
            }
        }
    }

    private void _redraw(Canvas canvas) {
        // With no canvas the list is still updated, and only the painting is skipped.
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.WHITE);
        for (WBPicInfo info : mlistPic) {
            Bitmap bmp = _getBitmap(info.filePath);
            if (bmp != null) {
                // document units (1440 per inch) to canvas pixels, the scale of the strokes
                Rect rcDst = new Rect(info.rcPos.left * mnDPI / 1440, info.rcPos.top * mnDPI / 1440,
                        info.rcPos.right * mnDPI / 1440, info.rcPos.bottom * mnDPI / 1440);
                // With mnDPI 160, rcPos (720, 1440, 2160, 2880) becomes rcDst (80, 160, 240, 320);
                // the null source draws the whole bitmap scaled into it.
                canvas.drawBitmap(bmp, null, rcDst, mpaintBmp);
            }
        }
    }

    private Bitmap _getBitmap(String filePath) {
        Bitmap bmp = mImageDownLoader.getBitmapFromMemCache(filePath);
        // A recycled bitmap cannot be drawn, so it is decoded again from the file and put back in
        // the cache under the same path.
        if (bmp == null || bmp.isRecycled()) {
            bmp = BitmapFactory.decodeFile(filePath);
            mImageDownLoader.addBitmapToMemoryCache(filePath, bmp);
        }
        return bmp;
    }
}
