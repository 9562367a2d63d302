package net.bravilix.welook.ui.dialogs;

import java.util.List;

/** Receives the images picked through SelectImageDialog. */
public interface ImageSelectListener {
	/** paths of the picked images and their EXIF rotations in degrees */
	void onImagesSelected(List<String> images, List<Integer> rotations);

	void onImageDialogDismissed();
}
