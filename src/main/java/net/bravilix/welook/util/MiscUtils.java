/*
 * Small helpers: a null-tolerant comparison of boxed longs and a lookup of a photo's EXIF rotation
 * in degrees.
 */
package net.bravilix.welook.util;

import android.media.ExifInterface;

import java.io.IOException;

public class MiscUtils {
    // null sorts before any value
    public static int compareLongs(Long long1, Long long2) {
        if (long1 == null && long2 == null) {
            return 0;
        } else if (long1 == null && long2 != null) {
            return -1;
        } else if (long1 != null && long2 == null) {
            return 1;
        }

        // Both values are non-null here; for example (3, 7) gives -1, (7, 7) gives 0 and (9, 7)
        // gives 1.
        long cmpLong1 = long1.longValue();
        long cmpLong2 = long2.longValue();
        if (cmpLong1 < cmpLong2) {
            return -1;
        } else if (cmpLong1 == cmpLong2) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Only the three plain rotation tags map to degrees; a missing tag, a mirrored orientation or
     * a file that cannot be read all give 0.
     */
    public static int getExifRotation(String path) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
            int exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (exifRotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
