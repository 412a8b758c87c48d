/*
 * Shows the card image for a crazycard timeline item. On the first bind, an item with no image
 * gets a random card name, which is saved through the content resolver so later binds show the
 * same card. The name is then resolved to a drawable id and loaded with Picasso.
 */
package nl.pelnovio.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import java.util.Random;

import nl.pelnovio.R;
import nl.pelnovio.data.model.TimelineItem;
import nl.pelnovio.utils.Utils;

public class TimelineItemCrazyCardViewHolder extends TimelineItemBaseViewHolder {

    @InjectView(R.id.image) public ImageView card;

    public TimelineItemCrazyCardViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(Context context, TimelineItem item) {
        if(item.image == null) {
            // Get random, save to db
            int cardNumber = new Random().nextInt(9) + 1;
            item.image = "crazycard_0" + cardNumber;
            item.save(context.getContentResolver());
        }

        int resId = Utils.getResId(context, item.image);
        // A name with no matching resource gives 0, and the card view is left as it was.
        if (resId != 0) {
            Picasso.with(null)
                    .load(resId)
                    .placeholder(R.drawable.crazycard_01)
                    .error(R.drawable.crazycard_01)
                    .into(card);
        }
    }
}
