// Stand-in for Umeng update's com.umeng.update.UmengDownloadListener (not served).
package com.umeng.update;

public interface UmengDownloadListener {
    void OnDownloadStart();

    void OnDownloadUpdate(int progress);

    /** status 1 = downloaded to path, 0 = failed (path null). */
    void OnDownloadEnd(int status, String path);
}
