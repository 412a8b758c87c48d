/*
 * Shows one act: image, bio, name, a YouTube button and one row per plan with its day, times,
 * location, friends going and a favourite checkbox. The act's reference travels in the "id"
 * argument to loader 0, whose cursor becomes an `Act` in `onLoadFinished`. `populateArtistData`
 * then rebuilds all views from that act. Toggling a favourite goes through `FavoritesHelper`, and
 * `onFavouriteToggled` restarts the same loader so the rows are rebuilt. The analytics page view
 * is sent when the page becomes visible; if the act has not loaded yet, a flag defers it until the
 * load.
 */
package nl.pelnovio.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import nl.pelnovio.C;
import nl.pelnovio.LowlandsApp;
import nl.pelnovio.R;
import nl.pelnovio.activity.DetailActivity;
import nl.pelnovio.data.db.CustomLowlandsDbProvider;
import nl.pelnovio.data.model.Act;
import nl.pelnovio.data.model.ActColumns;
import nl.pelnovio.data.model.ActSelection;
import nl.pelnovio.data.model.Image;
import nl.pelnovio.data.model.Plan;
import nl.pelnovio.listeners.FavouriteToggleListener;
import nl.pelnovio.model.FacebookFriend;
import nl.pelnovio.utils.AccountHelper;
import nl.pelnovio.utils.FavoritesHelper;
import nl.pelnovio.utils.TrackingManager;
import nl.pelnovio.utils.Utils;
import nl.pelnovio.utils.YoutubeUriWrapper;
import nl.pelnovio.view.PicassoScaleTypeCallback;
import nl.pelnovio.view.transformation.GrayScaleTransformation;
import nl.fenralix.util.BaseUtils;

public class ArtistDetailFragment extends ScrollContentBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, FavouriteToggleListener {


    /**
     * Holds one inflated performance row. Create one per row, then call `bind` to fill it.
     */
    public static class PlanViewHolder {
        @InjectView(R.id.info)
        TextView tvInfo;

        @InjectView(R.id.friends)
        TextView tvFriends;

        @InjectView(R.id.favorite)
        CheckBox favoriteCb;

        public PlanViewHolder(View v) {
            ButterKnife.inject(this, v);
        }

        /**
         * `dayIndex` must index `C.Const.DAYS`, and that name needs at least two characters.
         * Example: a day named "Friday", times 20:00 and 21:00 and location "Main" give "fr 20:00
         * - 21:00\nmain".
         */
        public void bind(final Context context, final Act act, final Plan plan, ArrayList<FacebookFriend> friends, final int externalId) {
            String info = C.Const.DAYS[plan.dayIndex].substring(0, 2).toLowerCase() + " " + plan.timestamp + " - " + plan.end_timestamp + "\n" + plan.location;
            tvInfo.setText(info.toLowerCase());
            populateFriendView(plan, friends);
            // The checked state is set before the listener is attached, so restoring it does not
            // write a favourite.
            favoriteCb.setChecked(plan.favorite);
            favoriteCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // After the favourite is saved, the callback reloads friends for this social
                    // id and redraws the friends line.
                    FavoritesHelper.setFavorite(context, context.getContentResolver(), act, plan, isChecked, new Runnable() {
                        @Override
                        public void run() {
                            populateFriendView(plan, LowlandsApp.getFbDB().getFriendsList(externalId));
                        }
                    });
                }
            });
        }

        /**
         * Null or empty lists hide the line. One to three friends are named, and more give the
         * first three plus a count: five friends read "A, B, C en nog 2 andere vrienden gaan hier
         * naar toe".
         */
        void populateFriendView(final Plan plan, ArrayList<FacebookFriend> friendList) {
            if (BaseUtils.isEmptyList(friendList)) {
                tvFriends.setVisibility(View.GONE);
            } else {
                String description;
                if (friendList.size() == 1) {
                    description = String.format("%s gaat hier naar toe", friendList.get(0).getName());
                } else if (friendList.size() == 2) {
                    description = String.format("%s en %s gaan hier naar toe", friendList.get(0).getName(), friendList.get(1).getName());
                } else if (friendList.size() == 3) {
                    description = String.format("%s, %s en %s gaan hier naar toe", friendList.get(0).getName(),
                            friendList.get(1).getName(), friendList.get(2).getName());
                } else {
                    description = String.format("%s, %s, %s en nog %d andere vrienden gaan hier naar toe",
                            friendList.get(0).getName(),
                            friendList.get(1).getName(),
                            friendList.get(2).getName(),
                            friendList.size() - 3);
                }
                tvFriends.setVisibility(View.VISIBLE);
                tvFriends.setText(description);
                tvFriends.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Re-parses the social reference on click and opens the detail screen only
                        // when the friend database counts at least one friend for it.
                        int socialReference = Utils.getInt(plan.socialReference);
                        int friendCount = LowlandsApp.getFbDB().getFriendCount(socialReference);
                        if (friendCount >= 1) {
                            DetailActivity.start(tvFriends.getContext(), 17, socialReference + "");
                        }
                    }
                });
            }
        }
    }


    /**
     * The reference stored under "id" is the key `onCreateLoader` filters acts by.
     */
    public static ArtistDetailFragment getInstance(String reference) {
        ArtistDetailFragment f = new ArtistDetailFragment();
        Bundle args = new Bundle();
        args.putString("id", reference);
        f.setArguments(args);

        return f;
    }

    @InjectView(R.id.performances)
    public ViewGroup performances;

    @InjectView(R.id.youtube)
    public View youtube;

    private Act mAct;
    /**
     * Set when the page becomes visible before the act has loaded, and cleared once
     * `populateArtistData` sends the deferred view.
     */
    private boolean mShouldLogToAnalytics = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passes the arguments as the loader bundle. `onCreateLoader` returns null if there are
        // none.
        getLoaderManager().initLoader(0, getArguments(), this);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Sends the view now if the act is known, otherwise defers it to the load.
        if (isVisibleToUser) {
            if (mAct != null) {
                TrackingManager.sendView(getActivity(), String.format(TrackingManager.Page.ARTIST, TrackingManager.convertToTag(mAct.label)));
            } else {
                mShouldLogToAnalytics = true;
            }
        }
    }

    @OnClick(R.id.youtube)
    public void onYoutubeClick(View v) {
        // The link type decides the target. Channels and users open through `YouTubeIntents` only
        // when an app can handle them, videos open in the standalone player only when an activity
        // resolves it, and any other type does nothing.
        YoutubeUriWrapper uri = new YoutubeUriWrapper(Uri.parse(mAct.linkYoutube));
        if (uri.getType() == YoutubeUriWrapper.TYPE_CHANNEL) {
            if (YouTubeIntents.canResolveChannelIntent(getContext())) {
                getActivity().startActivity(YouTubeIntents.createChannelIntent(getContext(), uri.getId()));
            }
        } else if (uri.getType() == YoutubeUriWrapper.TYPE_USER) {
            if (YouTubeIntents.canResolveUserIntent(getContext())) {
                getActivity().startActivity(YouTubeIntents.createUserIntent(getContext(), uri.getId()));
            }
        } else if (uri.getType() == YoutubeUriWrapper.TYPE_VIDEO) {
            Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), "YOUR_YOUTUBE_API_KEY", uri.getId(), 0, true, false);
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.share, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the share item even when no act is loaded yet, so the click is consumed
        // without sharing.
        if (item.getItemId() == R.id.menu_share) {

            if (mAct != null) {
                TrackingManager.sendEvent(getActivity(), TrackingManager.EventCategory.SOCIAL, TrackingManager.EventAction.Social.SHARE, TrackingManager.convertToTag(mAct.label));

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_program, mAct.label));
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Delen via"));

            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        if (bundle == null) return null;

        ActSelection selection = ActSelection.acquire();
        selection.reference(bundle.getString("id"));
        // Selects rows for this act's reference, ordered by plan start time ascending.
        return new CursorLoader(getContext(), CustomLowlandsDbProvider.URI_PROGRAM_ITEM, ActColumns.FULL_PROJECTION, selection.sel(), selection.args(), "plan.start_epoch ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // Clears the old rows first, because a restarted loader would otherwise add each plan row
        // again.
        performances.removeAllViews();
        Act act = Act.fromCursor(cursor);
        populateArtistData( act );
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }

    /**
     * A null act leaves the views and `mAct` unchanged. Otherwise it sets `mAct`, which the
     * YouTube and share handlers read.
     */
    private void populateArtistData( @Nullable Act act ) {
        if (act != null) {

            mAct = act;

            if (mShouldLogToAnalytics) {
                TrackingManager.sendView(getActivity(), String.format(TrackingManager.Page.ARTIST, TrackingManager.convertToTag(act.label)));
                mShouldLogToAnalytics = false;
            }


            Image image = act.getImage();

            if (image != null && !TextUtils.isEmpty(image.url)) {
                // The image path is relative and gets the guide base URL in front. The background
                // gets a grayscale copy, and the detail view a center-cropped one.
                final String url = C.Url.BASE_URL_GUIDE + image.url;

                Picasso.with( null ).load( url )
                        .placeholder( R.drawable.ic_placeholder_2016 )
                        .error( R.drawable.ic_placeholder_2016 )
                        .transform(new GrayScaleTransformation())
                        .into( imageBackground, new PicassoScaleTypeCallback(
                                imageBackground, ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.FIT_XY));

                Picasso.with(null).load(url).fit().centerCrop().into(imageDetail);
            }

            // Skips an empty bio and the placeholder text "biography omitted" in any letter case.
            // Links in the HTML stay clickable through `LinkMovementMethod`.
            if (!TextUtils.isEmpty(act.bio) && !act.bio.equalsIgnoreCase("biography omitted")) {
                bio.setText( Html.fromHtml( act.bio ) );
                bio.setMovementMethod( LinkMovementMethod.getInstance() );

            }

            name.setText(act.label);
            title.setText(act.label);

            boolean youtubeAvailable = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(getContext()) == YouTubeInitializationResult.SUCCESS;
            // Shows the button only when the YouTube service reports SUCCESS and the act has a
            // link.
            youtube.setVisibility(youtubeAvailable && !TextUtils.isEmpty(act.linkYoutube) ? View.VISIBLE : View.GONE);
            boolean addMoreTime = false;
            boolean isLoggedIn = AccountHelper.isLoggedIn();

            for (Plan plan: act.plans) {
                // Stays -1 when the plan has no social reference, and -1 means no friend lookup.
                int externalId = -1;
                if (plan != null && plan.socialReference != null) {
                    externalId = Utils.getInt(plan.socialReference);
                }

                ArrayList<FacebookFriend> friendList = null;
                // Friends are read only for a logged-in user with a known id. A null list hides
                // the friends line.
                if (isLoggedIn && externalId != -1) {
                    friendList = LowlandsApp.getFbDB().getFriendsList(externalId);
                }


                // Null plans and plans with `dayIndex` 0 get no row.
                if (plan != null && plan.dayIndex != 0) {
                    View planView = LayoutInflater.from(getActivity()).inflate(R.layout.holder_performance, performances, false);
                    PlanViewHolder viewHolder = new PlanViewHolder(planView);
                    viewHolder.bind(getContext(), act, plan, friendList, externalId);
                    performances.addView(planView);
                }
            }

            if (isLoggedIn && addMoreTime) {
                FavoritesHelper.putFavorites(getActivity(), null);
            }
        }
    }

    @Override
    public void onFavouriteToggled(Act act, Plan plan, boolean favourite) {
        // Reloads the act with the same arguments, and `onLoadFinished` then rebuilds every row
        // with the new favourite state.
        getLoaderManager().restartLoader(0, getArguments(), this);
    }
}
