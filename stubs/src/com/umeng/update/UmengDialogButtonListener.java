// Stand-in for Umeng update's com.umeng.update.UmengDialogButtonListener (not served).
package com.umeng.update;

public interface UmengDialogButtonListener {
    /** 5 = update, 6 = not now. */
    void onClick(int button);
}
