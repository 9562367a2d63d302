/*
 * Shows toasts from a string resource or from plain text through a single Toast, which each
 * instance creates on first use and then reuses.
 */
package net.bravilix.welook.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    Context context;
    Toast toast;

    public ToastHelper(Context context) {
        this.context = context;
    }

    public void showToast(int resId) {
        showToastRes(resId, Toast.LENGTH_SHORT);
    }

    public void showToastRes(int stringId, int duration) {
        String errorString = context.getResources().getString(stringId);
        showToastWithDuration(errorString, duration);
    }

    public void showToastText(String string) {
        showToastWithDuration(string, Toast.LENGTH_SHORT);
    }

    public void showToastWithDuration(String message, int duration) {
        // reuse a single toast so repeated messages replace each other
        if (toast == null) {
            // Only the first call's duration takes effect; later calls change the text but keep
            // that duration.
            toast = Toast.makeText(context, message, duration);
        } else {
            toast.setText(message);
        }
        toast.show();
    }
}
