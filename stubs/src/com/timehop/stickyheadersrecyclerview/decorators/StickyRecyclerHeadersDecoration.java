// Replacement for the decoration of the sticky-headers RecyclerView fork (not available from any
// repository here); own code, for a vertical list or grid that is not laid out in reverse.
package com.timehop.stickyheadersrecyclerview.decorators;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws each group's header above the group's first row and keeps the header of the topmost
 * group pinned to the top of the list until the next group's header pushes it out.
 */
@SuppressWarnings("unchecked")
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter mAdapter;
    /**
     * True draws headers over the first row instead of making room for them above it.
     */
    private final boolean mRenderInline;
    /**
     * Header holders by header id, bound once.
     */
    private final Map<Long, RecyclerView.ViewHolder> mHeaders = new HashMap<Long, RecyclerView.ViewHolder>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter, boolean renderInline) {
        mAdapter = adapter;
        mRenderInline = renderInline;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (mRenderInline || !isValid(position) || !isInFirstRowOfGroup(parent, position)) {
            return;
        }
        outRect.top = getHeader(parent, groupStart(position)).getHeight();
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        View top = null;
        int topPosition = RecyclerView.NO_POSITION;
        // Headers of the groups that start below the top row, at their place above the group.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!isValid(position)) {
                continue;
            }
            if (top == null) {
                top = child;
                topPosition = position;
            } else if (isGroupStart(position) && mAdapter.getHeaderId(position) != mAdapter.getHeaderId(topPosition)) {
                View header = getHeader(parent, position);
                drawHeader(canvas, parent, header, headerTop(child, header));
            }
        }
        if (top == null) {
            return;
        }

        // The top group's header: at its own place while that is below the top edge, else pinned
        // there, and pushed up by the next group's header when the two meet.
        long topId = mAdapter.getHeaderId(topPosition);
        View header = getHeader(parent, groupStart(topPosition));
        int y = parent.getPaddingTop();
        if (isGroupStart(topPosition)) {
            y = Math.max(y, headerTop(top, header));
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (isValid(position) && isGroupStart(position) && mAdapter.getHeaderId(position) != topId) {
                int nextTop = headerTop(child, getHeader(parent, position));
                if (nextTop < y + header.getHeight()) {
                    y = nextTop - header.getHeight();
                }
                break;
            }
        }
        drawHeader(canvas, parent, header, y);
    }

    private boolean isValid(int position) {
        return position != RecyclerView.NO_POSITION && position < mAdapter.getItemCount();
    }

    private boolean isGroupStart(int position) {
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    private int groupStart(int position) {
        while (!isGroupStart(position)) {
            position--;
        }
        return position;
    }

    /**
     * True when the rows from the group's start up to this one fit in one row of columns.
     */
    private boolean isInFirstRowOfGroup(RecyclerView parent, int position) {
        int columns = mAdapter.getNumColumns();
        int used = 0;
        for (int i = position; i >= 0; i--) {
            used += mAdapter.getSpanSize(parent.getAdapter().getItemViewType(i));
            if (used > columns) {
                return false;
            }
            if (isGroupStart(i)) {
                return true;
            }
        }
        return true;
    }

    /**
     * Where the header of the group starting at this child goes: right above it, or on it when
     * drawn inline.
     */
    private int headerTop(View child, View header) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int top = child.getTop() - lp.topMargin + (int) child.getTranslationY();
        return mRenderInline ? top : top - header.getHeight();
    }

    /**
     * The header view for the group that starts at this position, created, bound and measured to
     * the list's width.
     */
    private View getHeader(RecyclerView parent, int position) {
        long id = mAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = mHeaders.get(id);
        if (holder == null) {
            holder = mAdapter.onCreateHeaderViewHolder(parent, position);
            mAdapter.onBindHeaderViewHolder(holder, position);
            mHeaders.put(id, holder);
        }
        View header = holder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        if (header.isLayoutRequested() || header.getWidth() != width) {
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int widthSpec = ViewGroup.getChildMeasureSpec(
                    View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), 0,
                    header.getLayoutParams().width);
            int heightSpec = ViewGroup.getChildMeasureSpec(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0,
                    header.getLayoutParams().height);
            header.measure(widthSpec, heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        return header;
    }

    private void drawHeader(Canvas canvas, RecyclerView parent, View header, int y) {
        canvas.save();
        canvas.clipRect(parent.getPaddingLeft(), parent.getPaddingTop(),
                parent.getWidth() - parent.getPaddingRight(), parent.getHeight() - parent.getPaddingBottom());
        canvas.translate(parent.getPaddingLeft(), y);
        header.draw(canvas);
        canvas.restore();
    }
}
