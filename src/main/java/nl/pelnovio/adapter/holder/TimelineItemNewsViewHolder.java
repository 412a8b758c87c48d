/*
 * Shows a news timeline item: its title, and an image that Picasso loads from the guide base URL
 * plus the item's image path, with ph_img shown while loading and on failure.
 */
package nl.pelnovio.adapter.holder;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import nl.pelnovio.C;
import nl.pelnovio.R;
import nl.pelnovio.data.model.TimelineItem;
import nl.pelnovio.view.transformation.ColorFilterTransformation;
import nl.pelnovio.view.transformation.GrayScaleTransformation;

public class TimelineItemNewsViewHolder extends TimelineItemBaseViewHolder {

    @InjectView(R.id.image)
    ImageView image;
    @InjectView(R.id.title) TextView title;

    public TimelineItemNewsViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(TimelineItem item) {
        title.setText(item.title);

        // The image is first made gray and then tinted with the overlay color. Picasso applies
        // transformations in the order they are added, so swapping the two changes the result.
        Picasso.with(null)
                .load(C.Url.BASE_URL_GUIDE + item.image)
                .placeholder(R.drawable.ph_img)
                .error(R.drawable.ph_img)
                .transform(new GrayScaleTransformation())
                .transform(new ColorFilterTransformation(ContextCompat.getColor(itemView.getContext(), R.color.timeline_overlay)))
                .into(image);
    }
}
