/*
 * RecyclerView adapter for a conversation between the user and a bot, with sticky headers. Each
 * message picks the bot or user layout through its view type. Adjacent messages with the same
 * scheduled header index share one header. The registered Controller is passed to each holder as
 * it binds, and setItems picks an animated single insert or a full refresh.
 */
package nl.pelnovio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

import nl.pelnovio.R;
import nl.pelnovio.adapter.holder.BotHeaderViewHolder;
import nl.pelnovio.adapter.holder.BotViewHolder;
import nl.pelnovio.data.model.BotMessage;
import nl.fenralix.util.BaseUtils;

public class BotAdapter extends RecyclerView.Adapter<BotViewHolder> implements StickyRecyclerHeadersAdapter<BotHeaderViewHolder> {

    /**
     * Returned by getItemViewType and read by onCreateViewHolder to choose the layout.
     */
    public static final int VIEWTYPE_USER = 0;
    public static final int VIEWTYPE_BOT = 1;

    private Context mContext;

    /**
     * Null until registered and after unregisterController. Holders bound then receive null.
     */
    private Controller mController;

    /**
     * Null until setItems, and getItemCount treats null as empty. The caller's list is kept as
     * given.
     */
    private List<BotMessage> mItems;

    public BotAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public BotViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new BotViewHolder(LayoutInflater.from(mContext).inflate(type == VIEWTYPE_BOT ? R.layout.holder_bot_message_rrb : R.layout.holder_bot_message_user, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(BotViewHolder vh, int position) {
        // The controller current at bind time goes to the holder, so rows bound before
        // registerController keep null until they are bound again.
        vh.bind(mItems.get(position), mController);
    }

    @Override
    public long getHeaderId(int position) {
        // Adjacent messages that return the same index are drawn under one sticky header.
        return mItems.get(position).getScheduledHeaderIndex();
    }

    @Override
    public BotHeaderViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup, int i) {
        return new BotHeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.holder_bot_header, viewGroup, false));
    }

    @Override
    public void onBindHeaderViewHolder(BotHeaderViewHolder vh, int i) {
        // The header is bound from the message at position i, the first of its group.
        vh.bind(mItems.get(i));
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public int getNumColumns() {
        // A single column, so each row spans it.
        return 1;
    }

    @Override
    public int getSpanSize(int viewType) {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).isBotMessage() ? VIEWTYPE_BOT : VIEWTYPE_USER;
    }

    public void setItems(List<BotMessage> items) {
        // Read before mItems is replaced, because getItemCount reads mItems. For example, 5 items
        // before and 6 after calls notifyItemInserted(5).
        int oldCount = getItemCount();
        mItems = items;
        // A list one longer than before is taken to have grown by one message at the end, so only
        // the last position is announced and the new message slides in. Otherwise (first load,
        // the same cursor again, a reset) the whole list is refreshed.
        if (!BaseUtils.isEmptyList(items) && items.size() == oldCount + 1)
            notifyItemInserted(items.size()-1);
        else
            notifyDataSetChanged();
    }

    public BotMessage getLatestMessage() {
        // Returns null when the list is null or empty.
        return BaseUtils.isEmptyList(mItems) ? null : mItems.get(mItems.size()-1);
    }

    public void registerController(Controller controller) {
        this.mController = controller;
    }

    public void unregisterController() {
        this.mController = null;
    }

    public static interface Controller extends BotViewHolder.Controller {

    }
}
