package ru.truba.touchgallery.loader;

public interface IProgressListener {
    /** Progress in percent. */
    void onProgress(int progress);
}
