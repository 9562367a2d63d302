/*
 * Callback that receives the full list of selected photos each time the selection changes.
 */
package image.adapter;

import image.model.Photo;

import java.util.List;

public interface PhotoSelectionListener {
    void onSelectionChanged(List<Photo> selected);
}
