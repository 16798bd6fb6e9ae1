package tb.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    public static class BitmapInfo {
        public Bitmap bitmap;
        public int inSampleSize = 1;
        // decoded size
        public int width;
        public int height;
        // size of the file's picture
        public int originalWidth;
        public int originalHeight;
    }

    /**
     * Decodes the file reduced by a power of two, as far as it stays at least the requested size.
     * Never null: a file that cannot be decoded gives sizes of 0.
     */
    public static BitmapInfo decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapInfo info = new BitmapInfo();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // outWidth is -1 when the file cannot be read, so it is clamped to 0.
        info.originalWidth = Math.max(options.outWidth, 0);
        info.originalHeight = Math.max(options.outHeight, 0);
        if (info.originalWidth == 0 || info.originalHeight == 0) {
            return info;
        }
        // Doubles while the next halving still meets both requested sizes. For example, 4000x3000
        // asked for 1000x700 gives 4, which decodes to 1000x750.
        while (info.originalWidth / (info.inSampleSize * 2) >= reqWidth
                && info.originalHeight / (info.inSampleSize * 2) >= reqHeight) {
            info.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = info.inSampleSize;
        // This can still be null, and then width and height stay 0.
        info.bitmap = BitmapFactory.decodeFile(path, options);
        if (info.bitmap != null) {
            info.width = info.bitmap.getWidth();
            info.height = info.bitmap.getHeight();
        }
        return info;
    }

    /**
     * Returns src itself when the size already matches, so recycling src then also recycles the
     * result.
     */
    public static Bitmap compressBitmap(Bitmap src, int width, int height) {
        if (src.getWidth() == width && src.getHeight() == height) {
            return src;
        }
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /**
     * Writes the bitmap as JPEG to dirPath/fileName, creating the folder.
     */
    public static boolean saveBitmap(String dirPath, String fileName, Bitmap bitmap) {
        File dir = new File(dirPath);
        // The result of mkdirs is ignored. A missing folder shows up as the IOException below.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            // Quality is 90. JPEG keeps no alpha channel.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
