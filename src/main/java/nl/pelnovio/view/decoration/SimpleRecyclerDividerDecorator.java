/*
 * Reserves room below each row in getItemOffsets and paints the divider into that room in onDraw.
 * Both ask hasDivider, so the space given and the divider drawn agree for every row.
 */
package nl.pelnovio.view.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider drawable, at its intrinsic height, below each row of a vertical list. The last
 * row gets one only when showLastDivider is set.
 */
public class SimpleRecyclerDividerDecorator extends RecyclerView.ItemDecoration {

    /**
     * One drawable serves every row; onDraw sets its bounds again before each draw.
     */
    private final Drawable mDivider;
    private final boolean mShowLastDivider;

    public SimpleRecyclerDividerDecorator(Drawable divider, boolean showLastDivider) {
        mDivider = divider;
        mShowLastDivider = showLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(parent, view, state)) {
            // The gap is the drawable's intrinsic height, the same height onDraw paints, so the
            // divider fills the gap exactly.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The divider spans the list's width minus its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // Only attached children are visited, so rows outside the list get no drawing.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent, child, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Follows the row while it is moved by an item animation.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    private boolean hasDivider(RecyclerView parent, View child, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(child);
        // A child with no adapter position, such as one being removed, gets neither space nor a
        // divider.
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        // Example: with 5 items, positions 0 to 3 get a divider, and position 4 gets one only when
        // mShowLastDivider is true. The count comes from the State, so it follows the layout's
        // current item count.
        return mShowLastDivider || position < state.getItemCount() - 1;
    }
}
