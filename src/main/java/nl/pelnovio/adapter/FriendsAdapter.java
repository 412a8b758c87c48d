/*
 * Shows a list of FacebookFriend items in a RecyclerView, one FriendHolder per row inflated from
 * holder_friend. setItems replaces the list and refreshes every row, and a null list shows no
 * rows.
 */
package nl.pelnovio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import nl.pelnovio.R;
import nl.pelnovio.adapter.holder.FriendHolder;
import nl.pelnovio.model.FacebookFriend;

public class FriendsAdapter extends RecyclerView.Adapter<FriendHolder> {

    private Context mContext;

    private List<FacebookFriend> mItems;

    public FriendsAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public FriendHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FriendHolder(LayoutInflater.from(mContext).inflate(R.layout.holder_friend, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(FriendHolder vh, int i) {
        vh.bind(mItems.get(i));
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Keeps the caller's list reference, so later changes to it show only after another setItems
     * or notify call.
     */
    public void setItems(List<FacebookFriend> items) {
        mItems = items;
        notifyDataSetChanged();
    }

}
