/*
 * Static view helpers for the soft keyboard, toasts, EditText length limits and the italic
 * anonymous-user label.
 */
package net.bravilix.welook.util;

import android.content.Context;
import android.text.Html;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.bravilix.welook.R;

public class ViewUtils {

        public static void showKeyboard(Context dialog, View view) {
                // Focus comes first so the keyboard attaches to this view; the toggle with
                // SHOW_FORCED is a second request that forces the keyboard up.
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) dialog
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                // NOTE: 强制唤出键盘
        }

        public static void showToast(Context context, String text, boolean showLong) {
                if(showLong) {
                        Toast.makeText(context, text,
                                Toast.LENGTH_LONG).show();

                } else {
                        Toast.makeText(context, text,
                                Toast.LENGTH_SHORT).show();
                }
        }

        public static void limitLength(EditText editText, int len) {
                // Replaces every filter already on the field, not only an earlier length limit.
                InputFilter[] filters = { new InputFilter.LengthFilter(len) };
                editText.setFilters(filters);
        }

        public static void setAnonymousText(TextView tv) {
                // Wraps the anonymous_user string in <i> and parses it as HTML, so characters such
                // as < or & in that string are read as markup.
                tv.setText(Html.fromHtml(String.format("<i>%s</i>", tv.getContext().getResources().getString(R.string.anonymous_user))));
        }
        public static void hideKeyboard(Context context, View view) {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard using the window token of the given view; flag 0 adds no
                // extra hide conditions.
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
}
