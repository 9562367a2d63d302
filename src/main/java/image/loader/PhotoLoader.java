/*
 * Reads the images of one album's bucket through MediaStoreReader and collects them newest first
 * on the worker thread. It then delivers each one via onLoadPhoto on the UI thread, followed by
 * onLoadFinished. onPrepareLoad runs on the caller's thread before reading, and onLoadError runs
 * on the UI thread if reading throws.
 */
package image.loader;

import android.content.Context;

import image.model.Album;
import image.model.Photo;

import java.util.ArrayList;
import java.util.List;

/** Loads the photos of one album from MediaStore; callbacks run on the UI thread. */
public abstract class PhotoLoader {
    private final Context context;
    private final Album album;

    public PhotoLoader(Context context, Context uiContext, Album album) {
        this.context = context;
        this.album = album;
    }

    public void execute() {
        // Filled by the worker thread; the UI runnable reads it only after onDone has posted, when
        // no more rows arrive.
        final List<Photo> photos = new ArrayList<Photo>();
        new MediaStoreReader() {
            @Override
            void onRow(Photo photo, String bucketId, String bucketName) {
                photos.add(photo);
            }

            @Override
            void onDone() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < photos.size(); i++) {
                            // finished marks the last photo; an empty bucket gives only
                            // onLoadFinished.
                            onLoadPhoto(photos.get(i), i == photos.size() - 1);
                        }
                        onLoadFinished();
                    }
                });
            }

            @Override
            void prepare() {
                onPrepareLoad();
            }

            @Override
            void error() {
                onLoadError();
            }
        }.start(context.getContentResolver(), album.getId());
    }

    protected abstract void onPrepareLoad();

    protected abstract void onLoadPhoto(Photo photo, boolean finished);

    protected abstract void onLoadFinished();

    protected abstract void onLoadError();
}
