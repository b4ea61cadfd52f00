/*
 * Builds one clickable TextView per tag string and lays them out left to right, starting a new row
 * when the next tag would cross the right padding. onMeasure and onLayout run the same wrapping
 * walk, so a change to one must be made to the other. Measure uses the walk to sum the total
 * height and width; layout places each child at the coordinates the walk reaches. Tag clicks go to
 * the single listener set with setOnTagClickListener, which is read at click time.
 */
package com.zallavia.autophoto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallavia.autophoto.R;

import java.util.List;

/**
 * Tags laid out in rows that wrap at the layout's width.
 */
public class FlowLayout extends ViewGroup {
    /**
     * Gap in raw pixels, not dp, used both between tags in a row and between rows.
     */
    private static final int SPACING = 16;
    private OnTagClickListener onTagClickListener;

    public interface OnTagClickListener {
        void onTagClick(String text);
    }

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces rather than appends: the old tags are removed first. Each click lambda captures its
     * own tag string, and the listener is looked up at click time, so it may be set before or
     * after the data.
     */
    public void setListData(List<String> tags) {
        removeAllViews();
        for (String tag : tags) {
            TextView tv = new TextView(getContext());
            tv.setText(tag);
            tv.setTextColor(getContext().getColor(R.color.text1));
            tv.setBackgroundResource(R.drawable.tag_bg);
            tv.setPadding(24, 10, 24, 10);
            tv.setOnClickListener(v -> {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tag);
                }
            });
            addView(tv);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void cleanTag() {
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit every tag stays on one row.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // A tag wraps only if it would overflow and the row already holds something, so a tag
            // wider than the layout gets a row to itself instead of an endless run of empty rows.
            // Example with width 300, no padding and tags 120, 150 and 100 wide: after the first
            // tag x is 136; 136+150=286 fits and x becomes 302; 302+100=402 overflows, so the
            // third tag wraps.
            if (x + child.getMeasuredWidth() + getPaddingRight() > maxWidth && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + SPACING;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + SPACING;
            // x already includes the SPACING after the tag, so the reported width is 16 px wider
            // than the widest row of tags.
            widest = Math.max(widest, x);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // No spacing follows the last row; with no children the height is just the vertical
        // padding.
        int height = y + rowHeight + getPaddingBottom();
        setMeasuredDimension(resolveSize(widest + getPaddingRight(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps against the width actually given to the layout, using the same test as onMeasure.
        int maxWidth = r - l;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x + w + getPaddingRight() > maxWidth && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + SPACING;
                rowHeight = 0;
            }
            // Coordinates are relative to this layout, as child.layout expects.
            child.layout(x, y, x + w, y + h);
            x += w + SPACING;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
