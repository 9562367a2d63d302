/*
 * Queries MediaStore for images on a new thread. It first collects mini-kind thumbnail paths by
 * image id, then reads the image rows sorted by modification date descending, optionally limited
 * to one bucket. Each row becomes a Photo passed to onRow with its bucket id and name, then onDone
 * runs; subclasses use post to hand results to the main thread. prepare runs on the calling thread
 * before the thread starts, and a RuntimeException while reading skips onDone and posts error.
 */
package image.loader;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import image.model.Photo;

import java.util.HashMap;
import java.util.Map;

/** Reads the device's images from MediaStore on a worker thread, newest first. */
abstract class MediaStoreReader {
    /**
     * Bound to the main looper, so runnables passed to post run on the UI thread whichever thread
     * calls post.
     */
    private final Handler ui = new Handler(Looper.getMainLooper());

    /** Called on the worker thread for each image row. */
    abstract void onRow(Photo photo, String bucketId, String bucketName);

    /** Called on the worker thread after the last row; the callbacks it posts run on the UI thread. */
    abstract void onDone();

    abstract void prepare();

    abstract void error();

    void post(Runnable r) {
        ui.post(r);
    }

    /** bucketId null reads every image. */
    void start(final ContentResolver resolver, final String bucketId) {
        prepare();
        new Thread("media loader") {
            @Override
            public void run() {
                try {
                    Map<Long, String> thumbs = thumbnails(resolver);
                    // The index-based getters below rely on this order: 0 id, 1 path, 2 bucket id,
                    // 3 bucket name, 4 orientation.
                    String[] cols = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.Media.ORIENTATION};
                    // A null bucketId passes no selection and reads all images; otherwise the id
                    // is bound as the ? argument.
                    Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols,
                            bucketId == null ? null : MediaStore.Images.Media.BUCKET_ID + "=?",
                            bucketId == null ? null : new String[]{bucketId},
                            MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                    // A null cursor counts as no rows, and onDone still runs.
                    if (c != null) {
                        try {
                            while (c.moveToNext()) {
                                // Images with no mini thumbnail get a null thumbnail path from the
                                // map lookup.
                                onRow(new Photo(c.getString(1), thumbs.get(c.getLong(0)), c.getInt(4)),
                                        c.getString(2), c.getString(3));
                            }
                        } finally {
                            c.close();
                        }
                    }
                    onDone();
                } catch (RuntimeException e) {
                    // Only RuntimeExceptions are caught; the error callback is posted, so it runs
                    // on the UI thread after any rows already passed to onRow.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            error();
                        }
                    });
                }
            }
        }.start();
    }

    private static Map<Long, String> thumbnails(ContentResolver resolver) {
        Map<Long, String> r = new HashMap<Long, String>();
        Cursor c = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                MediaStore.Images.Thumbnails.KIND + "=?",
                new String[]{String.valueOf(MediaStore.Images.Thumbnails.MINI_KIND)}, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    // A later thumbnail row for the same image id replaces the earlier path.
                    r.put(c.getLong(0), c.getString(1));
                }
            } finally {
                c.close();
            }
        }
        return r;
    }
}
