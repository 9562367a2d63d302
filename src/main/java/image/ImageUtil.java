/*
 * Image helpers that decode, scale, rotate and write JPEG files. createThumbnail and
 * compressAndSave both decode twice: first only the bounds, to choose a power-of-two sample size,
 * then the pixels at that reduced size. Each rotates the result when needed and writes it with a
 * FileOutputStream. rotateBitmap recycles its input when it makes a new bitmap, so callers replace
 * their reference with its return value. MAX_SIZE is the longer screen side clamped to 480..1280:
 * a 1080x1920 screen gives 1280, and a 480x800 screen gives 800.
 */
package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.witness.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.bravilix.welook.App;
import net.bravilix.welook.util.MiscUtils;

public class ImageUtil {

    // longer screen side, clamped to the range 480..1280
    private static final int MAX_SIZE = Math.min(1280, Math.max(480, Math.max(
            App.getInstance().getResources().getDisplayMetrics().widthPixels, App.getInstance().getResources()
                    .getDisplayMetrics().heightPixels)));

    /**
     * Returns the smallest power of two that is at least n. For example, 5 gives 8, 8 gives 8, and
     * 0 or 1 give 1.
     */
    private static int nextPowerOfTwo(int n) {
        int p = 1;
        while (p < n) p <<= 1;
        return p;
    }

    /**
     * rotation is in degrees. createBitmap may return the same bitmap, so the source is recycled
     * only when a distinct bitmap comes back.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap bitmapNew = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, false);
        Logger.debug("ImageUtil", "bitmapNew:" + bitmapNew.getWidth() + "X" + bitmapNew.getHeight());
        if (bitmap != bitmapNew) {
            bitmap.recycle();
            bitmap = bitmapNew;
        }
        return bitmap;
    }

    /**
     * Writes at JPEG quality 40. Returns false when the file cannot be opened or written.
     */
    public static boolean saveJpeg(Bitmap bitmap, String path) {
        try {
            FileOutputStream out = new FileOutputStream(new File(path));
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The thumbnail is named after the source file name, a hash of its path and "thumb.jpg". If
     * such a file exists it is returned without decoding. Returns null when the source cannot be
     * decoded or written.
     */
    public static String createThumbnail(String sourceFile, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        File saveFile = new File(sourceFile);
        String thumbnailPath = StorageUtils.getCacheDirectory(App.getInstance(), true) + "/" + saveFile.getName()
                + "_" + Integer.toHexString(saveFile.getAbsolutePath().hashCode()) + "thumb.jpg";
        if (new File(thumbnailPath).exists()) {
            return thumbnailPath;
        }

        BitmapFactory.decodeFile(sourceFile, options);
        int w = Math.max(options.outWidth, options.outHeight);
        if (w == 0)
            return null;

        // A maxSize of 0 falls back to 100.
        if (0 == maxSize)
            maxSize = 100;
        // The sample size is the power of two at or above w/maxSize, divided by 4, so the decoded
        // longer side stays near four times maxSize. Example: w 4000 and maxSize 100 give 40, then
        // 64, then 16, for a longer side of 250. A small source such as w 150 gives 1 and then 0;
        // BitmapFactory treats values below 1 as 1.
        options.inSampleSize = nextPowerOfTwo(w / maxSize) / 4;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(sourceFile, options);
        if (bitmap == null)
            return null;
        
        // The pixels are turned upright using the EXIF rotation before saving, so the written JPEG
        // shows the image upright.
        int orientation = MiscUtils.getExifRotation(sourceFile);
        if(orientation != 0){
            bitmap = ImageUtil.rotateBitmap(bitmap, orientation);
        }
        if (saveJpeg(bitmap, thumbnailPath)) {
            return thumbnailPath;
        }

        return null;
    }

    public static void compressAndSave(String sourceFile, String destFile, int rotate) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourceFile, options);
        int min = Math.min(options.outWidth, options.outHeight);
        int max = Math.max(options.outWidth, options.outHeight);
        float min2maxScale = min * 1.0f / max;
        float minScale = 480.0f / MAX_SIZE;
        float scale =1;
        // Scaling applies only when the longer side reaches MAX_SIZE and the shorter side is at
        // least 480; the longer side is then brought to MAX_SIZE. A long narrow image with a side
        // under 480 keeps scale 1.
        if (max >= MAX_SIZE) {
            if (min < 480) {
                scale = 1;
            } else {
                scale = 1.0f * (MAX_SIZE) / max;
            }
        }
        // Example with MAX_SIZE 1280 and a 4000x3000 image: the scale is 0.32, and 1/0.32 + 0.7 =
        // 3.825. That truncates to 3 and rounds up to a sample of 4, so the image decodes at
        // 1000x750. With scale 1 the sample is 1.
        options.inSampleSize = (int) (1.0f / scale + 0.7f);
        options.inSampleSize = nextPowerOfTwo(options.inSampleSize);
        options.inJustDecodeBounds = false;
        Logger.debug("ImageUtil", "bitmap:,scale:" + scale + ",sample:"
                + options.inSampleSize + "," + options.outWidth + "X" + options.outHeight);

        Bitmap bitmap = BitmapFactory.decodeFile(sourceFile, options);
        // If the source cannot be decoded, the method returns without creating destFile.
        if (bitmap == null)
            return;
        int width = bitmap.getHeight();
        int height = bitmap.getWidth();
        if (rotate != 0) {
            bitmap = ImageUtil.rotateBitmap(bitmap, rotate);
        }
        int quality = 80;
        // Quality falls as the pixel count rises. Above 1280x720 pixels it is 30; otherwise it is
        // 80 minus 50 times the pixel share of 1280x720. Example: 1000x750 is 750000 pixels, a
        // share of 0.81, giving 80 - 40 = 40. The count is taken before rotation, which does not
        // change it.
        if ((height * width) > 1280 * 720) {
            quality = 30;
        } else {
            quality = 80 - (int) ((float) height * width / (1280 * 720) * 50);
        }
        Logger.debug("ImageUtil", "quality:" + quality + "," + width + "x" + height);
        try {
            FileOutputStream out = new FileOutputStream(new File(destFile));
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The bitmap is recycled even when writing failed, since it is never returned.
        bitmap.recycle();
        System.gc();
    }
}
