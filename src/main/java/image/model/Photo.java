/*
 * Unchanging value for one device image: its file path, an optional thumbnail path and a rotation
 * in degrees, all set in the constructor.
 */
package image.model;

import java.io.Serializable;

/** One image on the device. */
public class Photo implements Serializable {
    private final String path;
    private final String thumbnailPath;
    private final int orientation;

    public Photo(String path, String thumbnailPath, int orientation) {
        this.path = path;
        this.thumbnailPath = thumbnailPath;
        this.orientation = orientation;
    }

    public String getPath() {
        return path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /**
     * An empty thumbnail path counts as no thumbnail, the same as null.
     */
    public boolean hasThumbnail() {
        return thumbnailPath != null && thumbnailPath.length() > 0;
    }

    /** Rotation in degrees. */
    public int getOrientation() {
        return orientation;
    }
}
