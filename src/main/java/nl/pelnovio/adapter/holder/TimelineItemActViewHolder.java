/*
 * Binds favorite and spotlight timeline items to the shared act layout. A favorite shows its
 * location and a state line that compares the current time with the act's start and end. A
 * spotlight shows a fixed "Spotlight" label and takes its image from a JSON array of images. Both
 * then load the chosen URL with Picasso under a color-filter overlay.
 */
package nl.pelnovio.adapter.holder;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Optional;

import com.squareup.picasso.Picasso;

import nl.pelnovio.C;
import nl.pelnovio.LowlandsApp;
import nl.pelnovio.R;
import nl.pelnovio.data.model.Image;
import nl.pelnovio.data.model.TimelineItem;
import nl.pelnovio.data.model.TimelineItemSkeleton;
import nl.pelnovio.utils.Utils;
import nl.pelnovio.view.PicassoScaleTypeCallback;
import nl.pelnovio.view.transformation.ColorFilterTransformation;
import nl.fenralix.util.BaseUtils;

public class TimelineItemActViewHolder extends TimelineItemBaseViewHolder {

    @InjectView(R.id.image) ImageView ivImage;
    /**
     * Together with tvDuiding, this hides the base holder's field of the same name; both point at
     * the same view.
     */
    @InjectView(R.id.title) TextView tvTitle;
    @InjectView(R.id.duiding) TextView tvDuiding;
    @InjectView(R.id.duiding_spotlight) TextView tvDuidingSpotlight;
    @InjectView(R.id.location) TextView location;
    @InjectView(R.id.time_live) @Optional TextView live;

    public TimelineItemActViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Items of any other type, such as suggestions, skip both branches, so only the title and the
     * raw item.image URL are used.
     */
    public void bind(TimelineItem item) {
        // Artist name
        tvTitle.setText(item.artistName);

        // Background
        String image = item.image;

        // Duiding
        if(item.getType() == TimelineItemSkeleton.Type.TimelineFavorite) {
            // A favorite's image is a path, so the guide base URL is put in front of it.
            image = C.Url.BASE_URL_GUIDE + item.image;
            tvDuiding.setVisibility(View.VISIBLE);
            tvDuidingSpotlight.setVisibility(View.GONE);

            location.setText(item.location);

            // set "live" if act is live
            if (C.currentTimeMillis() >= item.timestampStart && C.currentTimeMillis() < item.timestampEnd) {
                // Live means start <= now < end. For example, start 1000, end 2000 and now 1500
                // shows the live marker and empty duiding text.
                live.setVisibility(View.VISIBLE);
                tvDuiding.setText("");
            } else if (C.currentTimeMillis() >= item.timestampEnd) {
                // At or after the end timestamp, the act is marked "afgelopen" and its location is
                // cleared.
                tvDuiding.setText("afgelopen");
                live.setVisibility(View.GONE);
                location.setText("");
            } else {
                // remove "live" if act is in the future
                String timeUntilStart = Utils.getTimelineRelativeTime(item.timestampStart);
                // Before the start, the text shows the relative time of the start timestamp after
                // "Start over".
                tvDuiding.setText("Start over " + timeUntilStart);

                live.setVisibility(View.GONE);
            }

        } else if(item.getType() == TimelineItemSkeleton.Type.TimelineSpotlight) {
            tvDuidingSpotlight.setText("Spotlight");
            tvDuidingSpotlight.setVisibility(View.VISIBLE);
            tvDuiding.setVisibility(View.GONE);

            // For a spotlight, item.image holds a JSON array of Image objects, parsed here with
            // the app's Gson. The URL getImage picks is then appended to the guide base URL.
            Image[] images = LowlandsApp.getGson().fromJson(item.image, Image[].class);
            image = C.Url.BASE_URL_GUIDE + getImage(images);

            live.setVisibility(View.GONE);
            location.setText("");
        }

        // Load image
        Picasso.with(null)
                .load(image)
                .placeholder(R.drawable.ic_placeholder_2016)
                .error(R.drawable.ic_placeholder_2016)
                .transform(new ColorFilterTransformation(ContextCompat.getColor(itemView.getContext(), R.color.timeline_overlay)))
                .into(ivImage, new PicassoScaleTypeCallback(ivImage, ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.FIT_XY));
    }

    /**
     * Returns the first "hi-res" URL; otherwise the last "low-res" one seen. For example, [low A,
     * low B] gives B, and [low A, hi C] gives C. A null or empty array, or one with neither
     * purpose, gives null.
     */
    private String getImage(Image[] images) {
        if (!BaseUtils.isEmptyArray(images)) {
            Image imageLowRes = null;
            for (Image image : images) {
                if (image.purpose.equals("hi-res")) {
                    return image.url;
                }

                if (image.purpose.equals("low-res")) {
                    imageLowRes = image;
                }
            }

            return imageLowRes == null ? null : imageLowRes.url;
        }
        return null;
    }
}
