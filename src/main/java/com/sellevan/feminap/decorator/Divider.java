/*
 * The decoration keeps room under each item that is not the last and then paints the divider into
 * that room, from the list's left padding to its right padding. When the theme has no divider
 * drawable, it keeps no room and draws nothing.
 */
package com.sellevan.feminap.decorator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider (android:listDivider) under every item except the last one.
 */
public class Divider extends RecyclerView.ItemDecoration {

    /**
     * The single theme attribute that is read, at index 0 of the styled attributes.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;

    public Divider(Context context) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        // The drawable may be null when the theme does not set it; both methods below check for
        // that.
        divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last item gets no line, so no room is kept under it.
        if (divider != null && parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            // The bottom offset equals the divider's height, so every line fits in the gap it was
            // given.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) return;
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The adapter position is checked rather than the child index, since i counts only the
            // children currently laid out.
            if (parent.getChildAdapterPosition(child) >= state.getItemCount() - 1) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts below the child's bottom margin and fills exactly the space that
            // getItemOffsets reserved.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
