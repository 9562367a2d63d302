/*
 * Runs a MediaStoreReader over every image and folds the rows into albums keyed by bucket id,
 * creating an album when a bucket first appears. When reading ends, the albums go to the UI thread
 * in first-seen order, each through onLoadAlbum, followed by onLoadFinished. onPrepareLoad runs on
 * the caller's thread before the worker starts, and onLoadError runs on the UI thread if reading
 * throws.
 */
package image.loader;

import android.content.Context;

import image.model.Album;
import image.model.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Groups the device's images into albums by MediaStore bucket; callbacks run on the UI thread. */
public abstract class AlbumLoader {
    private final Context context;

    public AlbumLoader(Context context, Context uiContext) {
        this.context = context;
    }

    public void execute() {
        // LinkedHashMap keeps buckets in the order their first row arrives; rows come newest
        // first, so albums are ordered by their newest photo. Only the worker thread touches it.
        final Map<String, Album> albums = new LinkedHashMap<String, Album>();
        new MediaStoreReader() {
            @Override
            void onRow(Photo photo, String bucketId, String bucketName) {
                Album album = albums.get(bucketId);
                if (album == null) {
                    album = new Album();
                    album.setId(bucketId);
                    album.setName(bucketName);
                    // The album's folder is the parent directory of the first photo seen in that
                    // bucket.
                    album.setDirPath(new File(photo.getPath()).getParent());
                    albums.put(bucketId, album);
                }
                album.add(photo);
                // photoCount counts rows, while add keys photos by path, so a repeated path raises
                // the count without adding a map entry.
                album.setPhotoCount(album.getPhotoCount() + 1);
            }

            @Override
            void onDone() {
                // Copied on the worker thread so the posted runnable reads a fixed snapshot.
                final List<Album> list = new ArrayList<Album>(albums.values());
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < list.size(); i++) {
                            // finished is true only for the last album; with no albums onLoadAlbum
                            // is never called, only onLoadFinished.
                            onLoadAlbum(list.get(i), i == list.size() - 1);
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
        }.start(context.getContentResolver(), null);
    }

    protected abstract void onPrepareLoad();

    protected abstract void onLoadAlbum(Album album, boolean finished);

    protected abstract void onLoadFinished();

    protected abstract void onLoadError();
}
