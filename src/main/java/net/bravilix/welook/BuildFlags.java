/*
 * Answers build questions and caches screen dimensions as static state. init reads three pixel
 * sizes from resources and sets the debug flag. The size getters call init on demand, and all
 * three treat a miniPicSize of zero as the sign that init has not run yet. isOnLineVersion parses
 * the app's version name once and caches the answer, and isDebugBuild fills its flag lazily
 * through isTestRun.
 */
package net.bravilix.welook;

import android.content.Context;
import android.text.TextUtils;

import com.witness.utils.Logger;

import app.util.PhoneValidator;

public final class BuildFlags {
    private static Boolean debugCache;
    private static Boolean onlineCache = null;

    public static boolean debugEnabled = true;
    private static int miniPicSize = 0;
    private static int avatarSize = 0;
    private static int avatarSizeBig = 0;

    public static void init(Context context) {
        debugCache = isTestRun();
        miniPicSize = context.getResources().getDimensionPixelSize(R.dimen.mini_pic_size_normal);
        avatarSize = context.getResources().getDimensionPixelSize(R.dimen.avatar_size);
        avatarSizeBig = context.getResources().getDimensionPixelSize(R.dimen.avatar_size_big);
    }

    public static boolean isOnLineVersion() {
        if (onlineCache == null ) {
            String[] ver = TextUtils.split(App.getPackageInfo().versionName, "\\.");
            onlineCache = false;
            for (int i = 0; i < ver.length; i++){
                Logger.error("GV", "len:"+ i+","+ver[i].length()+","+ver[i]);
            }
            // Online means there is a third dotted part of exactly one character. "2.3.5" gives
            // true, while "2.3.15" and "2.3" give false, and the cached false stays.
            if (ver.length >= 3) {
                onlineCache = ver[2].length() == 1;
            }

        }
        Logger.error("GV", "isOnLineVersion:"+onlineCache);
        return onlineCache;
    }

    public static Boolean isDebugBuild() {
        if (debugCache == null) {
            debugCache = isTestRun();
        }

        return debugCache;
    }

    public static int getMiniPicSize() {
        if (miniPicSize == 0 ) init(App.getContext());
        return miniPicSize;
    }


    public static int getAvatarSize() {
        // This tests miniPicSize rather than avatarSize because init fills all three sizes
        // together.
        if (miniPicSize == 0 ) init(App.getContext());
        return avatarSize;
    }

    public static int getAvatarSizeBig() {
        if (miniPicSize == 0 ) init(App.getContext());
        return avatarSizeBig;
    }

    /**
     * Debug mode when the calling method is named testDebug.
     */
    private static boolean isTestRun() {
        // The method name checked is the one at index 2 of the current stack trace, and any name
        // that PhoneValidator accepts always yields false.
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        return !PhoneValidator.isPhoneNumber(methodName) ? methodName.equals("testDebug") : false;
    }


}
