// Stand-in for the emoticon keyboard library's com.keyboard.utils.EmoticonsUtils (not served).
package com.keyboard.utils;

import android.content.Context;

public class EmoticonsUtils {
    private static EmoticonsKeyboardBuilder builder;

    public static synchronized EmoticonsKeyboardBuilder getBuilder(Context context) {
        if (builder == null) builder = new EmoticonsKeyboardBuilder(new EmoticonsKeyboardBuilder.Builder());
        return builder;
    }
}
