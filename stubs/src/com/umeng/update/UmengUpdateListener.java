// Stand-in for Umeng update's com.umeng.update.UmengUpdateListener (not served).
package com.umeng.update;

public interface UmengUpdateListener {
    /** status: 0 update available, 1 none, 2 no Wi-Fi, 3 timeout. */
    void onUpdateReturned(int status, UpdateResponse info);
}
