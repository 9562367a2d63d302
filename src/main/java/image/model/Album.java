/*
 * Holds one MediaStore bucket's id, folder, name, photo count and photos. Photos sit in a
 * LinkedHashMap keyed by path, so insertion order is kept and a photo with a repeated path
 * replaces the earlier one in its slot. photoCount is a separate field that add does not change.
 */
package image.model;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** One image folder (MediaStore bucket); its photos keyed by path, the first being the cover. */
public class Album implements Serializable {
    private String id;
    private String dirPath;
    private String name;
    private int photoCount;
    private final LinkedHashMap<String, Photo> photos = new LinkedHashMap<String, Photo>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    /**
     * Returns the live map, so a caller's changes alter the album.
     */
    public Map<String, Photo> getPhotos() {
        return photos;
    }

    public void add(Photo photo) {
        photos.put(photo.getPath(), photo);
    }

    /** The photo at this position in map order, or null. */
    public Photo getPhoto(int position) {
        // Positions out of range return null instead of throwing.
        if (position < 0 || position >= photos.size()) {
            return null;
        }
        // Walks the iterator, so the cost grows with position; position 2 skips two photos and
        // returns the third.
        Iterator<Photo> it = photos.values().iterator();
        for (int i = 0; i < position; i++) {
            it.next();
        }
        return it.next();
    }
}
