/*
 * Fills one bot message row with the body text, the scheduled time as 24-hour hours and minutes,
 * an optional Picasso-loaded image, and a click handler that reports the message to a Controller.
 * Holders are reused, so each bind sets or clears every view and the listener.
 */
package nl.pelnovio.adapter.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import nl.pelnovio.R;
import nl.pelnovio.data.model.BotMessage;
import nl.pelnovio.view.PicassoScaleTypeCallback;

public class BotViewHolder extends RecyclerView.ViewHolder {

    TextView body;
    TextView time;
    /**
     * Null when the row layout has no R.id.image view; bind checks for that before touching it.
     */
    ImageView image;

    public BotViewHolder(View itemView) {
        super(itemView);
        body = (TextView) itemView.findViewById(R.id.message);
        time = (TextView) itemView.findViewById(R.id.time);
        image = (ImageView) itemView.findViewById(R.id.image);
    }

    public void bind(@NonNull final BotMessage message, final Controller controller) {
        // A null or empty body shows as empty text, so text from the holder's previous message
        // does not remain.
        body.setText(TextUtils.isEmpty(message.body)? "" : message.body);
        // %tR gives hour and minute on a 24-hour clock, for example 14:05. scheduledDate must be a
        // date or time type the formatter accepts.
        time.setText(String.format("%tR", message.scheduledDate));

        if (image != null) {
            if (!TextUtils.isEmpty(message.image)) {
                image.setVisibility(View.VISIBLE);
                Picasso.with(null)
                        .load(message.image)
                        .error(R.drawable.ic_placeholder_2016)
                        .placeholder(R.drawable.ic_placeholder_2016)
                        .into(image, new PicassoScaleTypeCallback(image, ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.FIT_XY));
            } else {
                // Hidden with GONE when the message has no image, so the row collapses and an
                // earlier message's picture is not left visible.
                image.setVisibility(View.GONE);
            }
        }

        // A message is clickable only when it has an action and a controller was given. Otherwise
        // the listener of a message this reused holder showed before is removed.
        if (controller != null && message.getAction() != null) {
            // Add click handler
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.onBotMessageClicked(message);
                }
            });
        } else {
            itemView.setOnClickListener(null);
        }
    }

    /**
     * Implemented by whoever handles taps. It is called only for messages that have an action.
     */
    public interface Controller {
        void onBotMessageClicked(BotMessage message);
    }
}
