// Stand-in for the emoticon keyboard library's com.keyboard.XhsEmoticonsKeyBoardBar (not served):
// a row with a text field and a send button. Send hands the text to the listener; focus on the
// field is reported as the keyboard opening (1) or closing (0).
package com.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.keyboard.utils.EmoticonsKeyboardBuilder;
import com.keyboard.view.EmoticonsEditText;
import com.keyboard.view.EmoticonsPageView;

import net.bravilix.welook.R;

public class XhsEmoticonsKeyBoardBar extends LinearLayout {
    private final EmoticonsEditText editText;
    private final Button sendButton;
    private final EmoticonsPageView pageView = new EmoticonsPageView();
    private KeyBoardBarViewListener listener;

    public XhsEmoticonsKeyBoardBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        editText = new EmoticonsEditText(context);
        sendButton = new Button(context);
        sendButton.setText(R.string.lbl_send);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.OnSendBtnClick(editText.getText().toString());
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (listener != null) listener.OnKeyBoardStateChange(hasFocus ? 1 : 0, 0, getHeight());
            }
        });
    }

    public void setBuilder(EmoticonsKeyboardBuilder builder) {
        editText.setEmoticonBeanList(builder.builder.getEmoticonSetBeanList());
    }

    public EmoticonsPageView getEmoticonsPageView() {
        return pageView;
    }

    public void setOnKeyBoardBarViewListener(KeyBoardBarViewListener l) {
        listener = l;
    }

    public void clearEditText() {
        editText.setText("");
    }

    public interface KeyBoardBarViewListener {
        void OnKeyBoardStateChange(int keyboardState, int paletteState, int height);

        void OnSendBtnClick(String text);
    }
}
