package nl.pelnovio.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import nl.pelnovio.C;
import nl.pelnovio.data.model.BotMessage;

/**
 * Sticky header above a day's bot messages. The holder_bot_header root is the TextView that shows
 * the day.
 */
public class BotHeaderViewHolder extends RecyclerView.ViewHolder {

    TextView day;

    public BotHeaderViewHolder(View itemView) {
        super(itemView);
        day = (TextView) itemView;
    }

    /**
     * Shows the Dutch weekday of the message's scheduled date, the day its group stands for.
     */
    public void bind(BotMessage message) {
        day.setText(String.format(C.Const.DUTCH, "%tA", message.scheduledDate));
    }
}
