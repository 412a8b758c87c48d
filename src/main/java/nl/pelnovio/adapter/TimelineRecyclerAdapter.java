/*
 * Shows a list of TimelineItems in a RecyclerView, with one layout and holder per item type.
 * getItemViewType turns each item's stored int type into a Type ordinal, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it by casting the holder for that same
 * ordinal, so the three must stay in step. setItems replaces the whole list and redraws it. The
 * listener from setListener is attached to each row as it is bound. Weather items whose extra data
 * is missing call TimelineHelper.fetchWeather when bound.
 */
package nl.pelnovio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import nl.pelnovio.R;
import nl.pelnovio.adapter.holder.TimelineItemActViewHolder;
import nl.pelnovio.adapter.holder.TimelineItemBaseViewHolder;
import nl.pelnovio.adapter.holder.TimelineItemCrazyCardViewHolder;
import nl.pelnovio.adapter.holder.TimelineItemNewsViewHolder;
import nl.pelnovio.adapter.holder.TimelineItemWeather3DViewHolder;
import nl.pelnovio.adapter.holder.TimelineItemWeatherViewHolder;
import nl.pelnovio.data.model.TimelineItem;
import nl.pelnovio.data.model.TimelineItemSkeleton;
import nl.pelnovio.listeners.RecyclerItemClickListener;
import nl.pelnovio.utils.Debug;
import nl.pelnovio.utils.TimelineHelper;
import nl.pelnovio.utils.Utils;

public class TimelineRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setItems is called; getItemCount reports 0 meanwhile, so no type lookup or bind
     * reads it.
     */
    private List<TimelineItem> mItems;
    private Context mCtx;
    /**
     * Read at bind time, so setting it only affects rows bound after the call.
     */
    private RecyclerItemClickListener mListener;

    public TimelineRecyclerAdapter(Context context) {
        mCtx = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's raw int is mapped to a Type, and that Type's ordinal is the view type used in
        // both creation and binding.
        TimelineItemSkeleton.Type itemType = TimelineItemSkeleton.Type.fromInt(mItems.get(position).type);

        // Display favorites in spotlight-layout
        if (itemType == TimelineItemSkeleton.Type.TimelineSpotlight || itemType == TimelineItemSkeleton.Type.TimelineFavorite) {
            // Favorites and spotlights share one view type, so a favorite gets the spotlight
            // layout and holder. TimelineItemActViewHolder.bind then tells the two apart by the
            // item's own type.
            return TimelineItemSkeleton.Type.TimelineSpotlight.ordinal();
        } else {
            return itemType.ordinal();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Each layout here must fit the holder that onBindViewHolder later casts to for the same
        // view type, or binding throws ClassCastException. Suggestions also get the act holder.
        // The three promotion types share one layout, and their title and overlay image are set at
        // bind time.
        if(viewType == TimelineItemSkeleton.Type.TimelineSpotlight.ordinal() ||
                viewType == TimelineItemSkeleton.Type.TimelineSuggestion.ordinal() ||
                viewType == TimelineItemSkeleton.Type.TimelineFavorite.ordinal()) {

            // Spotlight layout
            viewHolder = new TimelineItemActViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.holder_timeline_artist, parent, false));

        }else  if(viewType == TimelineItemSkeleton.Type.TimelineCrazyCard.ordinal()) {

            // Crazycard layout
            viewHolder = new TimelineItemCrazyCardViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.holder_timeline_crazycard, parent, false));

        } else if(viewType == TimelineItemSkeleton.Type.TimelineNews.ordinal()) {

            // News layout
            viewHolder = new TimelineItemNewsViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.holder_timeline_news, parent, false));

        } else if(viewType == TimelineItemSkeleton.Type.TimelineLoginFacebook.ordinal()) {

            // FB layout
            viewHolder = new TimelineItemBaseViewHolder(
                    LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.holder_timeline_login_fb, parent, false));


        } else if(viewType == TimelineItemSkeleton.Type.TimelineWeather3Days.ordinal()) {

            // Weather 3D layout
            viewHolder = new TimelineItemWeather3DViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.holder_timeline_weather_3d, parent, false));

        }  else if(viewType == TimelineItemSkeleton.Type.TimelineWeather.ordinal()) {

            // Weather 1d layout
            viewHolder = new TimelineItemWeatherViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.holder_timeline_weather_1d, parent, false));

        } else if(viewType == TimelineItemSkeleton.Type.TimelineMobileDisco.ordinal() ||
                viewType == TimelineItemSkeleton.Type.TimelinePromotionKPNPhone.ordinal() ||
                viewType == TimelineItemSkeleton.Type.TimelinePromotionKPNNetwork.ordinal() ) {

            // Promotion layout
            viewHolder = new TimelineItemBaseViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.holder_timeline_promotion_mobiledisco, parent, false));

        } else {
            // An unknown view type gets a base holder over the crazycard layout. onBindViewHolder
            // has no branch for it, so at most the time text is set.
            Debug.print("Missing viewtype : " + viewType);

            // Fallback to crazycard view holder
            viewHolder = new TimelineItemBaseViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.holder_timeline_crazycard, parent, false));
        }

        return viewHolder;
    }


    /**
     * The posted-at text is set first, for any base-holder row whose layout has a time view, and
     * then the type-specific bind runs.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Bind data to holders and set image
        final TimelineItem item = mItems.get(position);

        // Set posted at
        if(holder instanceof  TimelineItemBaseViewHolder &&
                (((TimelineItemBaseViewHolder) holder).tvTime) != null) {
            ((TimelineItemBaseViewHolder) holder).tvTime.setText(Utils.getTimelineRelativeTime(item.timestampVisible));
        }

        // The holder's own view type is used instead of recomputing it from the item, so each cast
        // below matches the holder created for that type.
        int viewType = holder.getItemViewType();

        if(viewType == TimelineItemSkeleton.Type.TimelineSpotlight.ordinal() ||
                viewType == TimelineItemSkeleton.Type.TimelineSuggestion.ordinal()) {
            ((TimelineItemActViewHolder) holder).bind(item);
        } else if(viewType == TimelineItemSkeleton.Type.TimelineNews.ordinal() ) {
            ((TimelineItemNewsViewHolder) holder).bind(item);
        } else if(viewType == TimelineItemSkeleton.Type.TimelineCrazyCard.ordinal()) {
            ((TimelineItemCrazyCardViewHolder) holder).bind(mCtx, item);
        } else if(viewType == TimelineItemSkeleton.Type.TimelineWeather3Days.ordinal()) {
            // A 3-day weather item whose extra is still null calls fetchWeather before binding.
            // The holder is then bound with the item as it stands after that call.
            if(item.extra == null) {
                TimelineHelper.fetchWeather(mCtx, item);
            }
            ((TimelineItemWeather3DViewHolder) holder).bind(item);
        } else if(viewType == TimelineItemSkeleton.Type.TimelineWeather.ordinal()) {
            // Same rule as the 3-day case: fetch only while extra is null, then bind.
            if(item.extra == null) {
                TimelineHelper.fetchWeather(mCtx,  item);
            }
            ((TimelineItemWeatherViewHolder) holder).bind(item);
        } else if(viewType == TimelineItemSkeleton.Type.TimelinePromotionKPNPhone.ordinal()) {
            ((TimelineItemBaseViewHolder) holder).bind(mCtx.getString(R.string.timeline_title_kpn_phone));
            ((ImageView)holder.itemView.findViewById(R.id.image_overlay)).setImageResource(R.drawable.shape_repeat_timeline_kpn);
        } else if(viewType == TimelineItemSkeleton.Type.TimelineMobileDisco.ordinal()) {
            ((TimelineItemBaseViewHolder) holder).bind(mCtx.getString(R.string.timeline_title_kpn_mobiledisco));
            ((ImageView)holder.itemView.findViewById(R.id.image_overlay)).setImageResource(R.drawable.timeline_news_selector);
        } else if(viewType == TimelineItemSkeleton.Type.TimelinePromotionKPNNetwork.ordinal()) {
            ((TimelineItemBaseViewHolder) holder).bind(mCtx.getString(R.string.timeline_title_kpn_network));
            ((ImageView)holder.itemView.findViewById(R.id.image_overlay)).setImageResource(R.drawable.shape_repeat_timeline_kpn);
        }

        // A new listener is made on each bind. It reports the position passed to this bind
        // together with the item.
        if(mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(v, position, item);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        return mItems == null ? 0 : mItems.size();
    }

    public void setItems(List<TimelineItem> items) {
        // The list is stored by reference, not copied, so later changes to it show at the next
        // bind. notifyDataSetChanged rebinds every visible row.
        mItems = items;
        notifyDataSetChanged();
    }

    public void setListener(RecyclerItemClickListener listener) {
        mListener = listener;
    }
}
