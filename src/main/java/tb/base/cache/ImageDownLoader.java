package tb.base.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory bitmap cache keyed by name, an eighth of the heap in size. Evicted bitmaps are not
 * recycled: a cached bitmap may still be on screen.
 */
public class ImageDownLoader {
    private final LruCache<String, Bitmap> mMemoryCache;

    public ImageDownLoader(Context context) {
        // The budget is in KB: a 256 MB heap gives 32768 KB.
        final int cacheKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, Bitmap>(cacheKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Sizes are counted in KB to match the budget. A 1000x1000 ARGB_8888 bitmap counts
                // as 3906.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // A null key or bitmap is skipped, because LruCache rejects both.
        if (key != null && bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
    }
}
