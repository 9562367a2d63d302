// Stand-in for the emoticon keyboard library's com.keyboard.view.EmoticonsPageView (not served):
// holds the page listeners; the stand-in keyboard has no emoticon pages to show.
package com.keyboard.view;

import java.util.ArrayList;
import java.util.List;

public class EmoticonsPageView {
    private final List<IView> listeners = new ArrayList<>();

    public void addIViewListener(IView listener) {
        listeners.add(listener);
    }
}
