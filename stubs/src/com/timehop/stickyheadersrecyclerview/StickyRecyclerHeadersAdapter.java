// Replacement for the adapter interface of the sticky-headers RecyclerView fork (not available
// from any repository here); written for StickyRecyclerHeadersDecoration in this folder.
package com.timehop.stickyheadersrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * An adapter whose rows fall into groups, each shown under one header. Adjacent rows with the
 * same header id form a group.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    /**
     * position is that of the group's first row.
     */
    VH onCreateHeaderViewHolder(ViewGroup parent, int position);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();

    /**
     * Columns per row; 1 for a list.
     */
    int getNumColumns();

    /**
     * Columns taken by a row of this view type.
     */
    int getSpanSize(int viewType);
}
