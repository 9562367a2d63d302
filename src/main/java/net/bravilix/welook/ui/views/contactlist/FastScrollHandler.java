/*
 * Runs the scroller's fade animation as a chain of 10 ms ticks. Each message moves alpha one step
 * according to the scroller's state, repaints the list and posts the next tick through
 * scheduleHide. The chain ends when setState cancels pending messages or a tick finds the state
 * HIDDEN, which matches no case.
 */
package net.bravilix.welook.ui.views.contactlist;

import android.os.Handler;
import android.os.Message;

/**
 * Drives the fade-in and fade-out animation of a {@link FastScroller}.
 */
class FastScrollHandler extends Handler {

    final FastScroller scroller;

    FastScrollHandler(FastScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public void handleMessage(Message msg) {

        super.handleMessage(msg);

        switch (scroller.state) {
            case FastScroller.STATE_SHOWING:
                // fade in
                scroller.alpha += (1f - scroller.alpha) * 0.2;
                // Each tick closes 20% of the gap to 1, so from 0 alpha goes 0.2, 0.36, 0.488 and
                // passes 0.9 on the 11th tick.
                if (scroller.alpha > 0.9) {
                    scroller.alpha = 1f;
                    scroller.setState(FastScroller.STATE_VISIBLE);
                }
                scroller.listView.invalidate();
                // A tick is still posted after reaching VISIBLE; in that state it moves on to
                // EXITING only when alwaysShow is set.
                scroller.scheduleHide(10);
                break;

            case FastScroller.STATE_VISIBLE:
                if (scroller.alwaysShow) {
                    scroller.setState(FastScroller.STATE_EXITING);
                }
                break;

            case FastScroller.STATE_EXITING:
                // fade out
                scroller.alpha -= scroller.alpha * 0.2;
                // alpha shrinks by 20% a tick, so from 1 it falls below 0.1 on the 11th tick
                // (0.8^11 ≈ 0.086).
                if (scroller.alpha < 0.1) {
                    scroller.alpha = 0f;
                    scroller.setState(FastScroller.STATE_HIDDEN);
                }
                scroller.listView.invalidate();
                scroller.scheduleHide(10);
                break;
        }

    }
}
