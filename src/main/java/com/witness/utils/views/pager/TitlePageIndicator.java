/*
 * Draws a highlight bar one title wide, sliding across the view from the pager's scroll callbacks.
 * setTitleViews binds a click listener per title, setTitleColors sets the text and bar colours,
 * and setViewPager registers for page events and colours the current page at once. Titles and
 * colours must be set before setViewPager, or the first colouring misses them until the next
 * selection.
 */
package com.witness.utils.views.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A bar under a row of title views that follows the pager's scrolling. The selected title gets
 * the selected colour, the others the normal one; tapping a title shows its page.
 */
public class TitlePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts empty so onDraw and onPageSelected work before any titles are set; an id that
     * findViewById cannot resolve leaves a null slot, which is skipped.
     */
    private View[] titles = new View[0];
    private ViewPager pager;
    private int normalColor, selectedColor;
    private boolean fades = true;
    /**
     * position and offset hold the last scroll state: the left page index and the fraction toward
     * the next page, where offset 0 means the pager is at rest.
     */
    private int position;
    private float offset;

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** When fading, the bar shows only while the pager is moving. */
    public void setFades(boolean fades) {
        this.fades = fades;
        invalidate();
    }

    public void setTitleViews(View container, int... titleIds) {
        titles = new View[titleIds.length];
        for (int i = 0; i < titleIds.length; i++) {
            // Copied to a final local so that each click listener keeps its own page index.
            final int page = i;
            titles[i] = container.findViewById(titleIds[i]);
            if (titles[i] != null) {
                titles[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pager != null) {
                            pager.setCurrentItem(page);
                        }
                    }
                });
            }
        }
    }

    public void setTitleColors(int normal, int selected) {
        normalColor = normal;
        selectedColor = selected;
        paint.setColor(selected);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        // Colours the current page now instead of waiting for the first selection event.
        onPageSelected(pager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int selected) {
        for (int i = 0; i < titles.length; i++) {
            // Titles that are not TextViews stay clickable but are not recoloured.
            if (titles[i] instanceof TextView) {
                ((TextView) titles[i]).setTextColor(i == selected ? selectedColor : normalColor);
            }
        }
        // During a swipe the scroll callbacks own position; it is snapped to the selection only
        // when the pager is at rest.
        if (offset == 0) {
            position = selected;
        }
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = titles.length;
        // With fading on, the bar is hidden whenever offset is exactly 0, that is while the pager
        // is still.
        if (count == 0 || (fades && offset == 0)) {
            return;
        }
        float w = (float) getWidth() / count;
        // Example: width 300 with 3 titles gives w = 100; position 1 at offset 0.5 draws the bar
        // from 150 to 250.
        float left = (position + offset) * w;
        canvas.drawRect(left, 0, left + w, getHeight(), paint);
    }
}
