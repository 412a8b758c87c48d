/*
 * Shows the timeline list and a breaking-news banner, each fed by its own cursor loader. Timeline
 * rows are mapped to TimelineItem objects, with spotlight rows reading extra image and reference
 * columns, and given to the adapter. After each timeline load a restart is scheduled a minute
 * later, until onDestroyView removes the pending restart and destroys both loaders. The breaking
 * loader fills and shows the banner from the newest breaking news row. Clicks on list items and on
 * the banner open DetailActivity with a code and reference chosen by the item's type.
 */
package nl.pelnovio.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import nl.pelnovio.R;
import nl.pelnovio.activity.DetailActivity;
import nl.pelnovio.adapter.TimelineRecyclerAdapter;
import nl.pelnovio.data.db.CustomLowlandsDbProvider;
import nl.pelnovio.data.model.News;
import nl.pelnovio.data.model.NewsColumns;
import nl.pelnovio.data.model.NewsCursor;
import nl.pelnovio.data.model.NewsSelection;
import nl.pelnovio.data.model.TimelineItem;
import nl.pelnovio.data.model.TimelineItemCursor;
import nl.pelnovio.data.model.TimelineItemSkeleton;
import nl.pelnovio.listeners.RecyclerItemClickListener;
import nl.pelnovio.utils.Debug;
import nl.pelnovio.utils.TrackingManager;
import nl.pelnovio.utils.Utils;
import nl.pelnovio.view.TabBar;
import nl.pelnovio.view.decoration.SimpleRecyclerDividerDecorator;

public class TimelineFragment extends BaseFragment implements TabBar.TabType.TabTypeListener, LoaderManager.LoaderCallbacks<Cursor>, RecyclerItemClickListener<TimelineItem> {

    @InjectView(R.id.recycler) RecyclerView recycler;

    @InjectView(R.id.breaking) public View vBreaking;


    /**
     * The two ids tell the loaders apart in the shared callbacks; onCreateLoader treats any id
     * other than LOADER_TIMELINE as the breaking loader.
     */
    private final int LOADER_TIMELINE = 100;
    private final int LOADER_BREAKING = 101;

    /**
     * Created in onCreate, so it outlives view recreation and is attached to the new recycler in
     * onViewCreated.
     */
    private TimelineRecyclerAdapter mAdapter;
    /**
     * Stays null until a breaking row loads, and until then a banner click does nothing.
     */
    private News mBreakingNews;

    /**
     * A Handler created with no arguments posts to the looper of the thread that builds the
     * fragment.
     */
    private Handler mHandler = new Handler();
    /**
     * restartLoader discards the current timeline load and queries again, which then schedules the
     * next restart.
     */
    private Runnable mRestartLoaderRunnable = new Runnable(){
        @Override
        public void run() {
            getLoaderManager().restartLoader(LOADER_TIMELINE, null, TimelineFragment.this);
        } };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = new TimelineRecyclerAdapter(getContext());
        mAdapter.setListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses a loader that already exists for the id, so a recreated activity does
        // not start a second query.
        getLoaderManager().initLoader(LOADER_TIMELINE, null, this);
        getLoaderManager().initLoader(LOADER_BREAKING, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingManager.sendView(getActivity(), TrackingManager.Page.TIMELINE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pending restart is removed before the loaders are destroyed, so it cannot restart
        // the timeline loader after the view is gone.
        mHandler.removeCallbacks(mRestartLoaderRunnable);
        getLoaderManager().destroyLoader(LOADER_TIMELINE);
        getLoaderManager().destroyLoader(LOADER_BREAKING);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateWithLayout(inflater, container, R.layout.fragment_timeline);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new SimpleRecyclerDividerDecorator(
                ContextCompat.getDrawable(getContext(), R.drawable.divider_timeline), false));
        recycler.setAdapter(mAdapter);
    }

    @Override
    public TabBar.TabType getType() {
        return TabBar.TabType.Timeline;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader;

        if(id == LOADER_TIMELINE) {
            // The timeline query passes no projection, selection or sort order, leaving all of
            // them to the provider URI.
            loader = new CursorLoader(getActivity(), CustomLowlandsDbProvider.URI_TIMELINE, null, null, null, null);
        } else {
            // Filters news to type "breaking", and the PUBLISHED_AT DESC order puts the newest row
            // at position 0.
            NewsSelection sel = NewsSelection.acquire();
            sel.type("breaking");

            loader = new CursorLoader(getActivity(), NewsColumns.CONTENT_URI, null, sel.sel(), sel.args(), NewsColumns.PUBLISHED_AT + " DESC");
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if(loader.getId() == LOADER_TIMELINE) {
            // The subclass keeps the default mapping and adds the "images" and "timeline_ref"
            // columns only for spotlight rows.
            TimelineItemCursor newCursor = new TimelineItemCursor(data) {
                @Override
                protected TimelineItem fromCursor() {
                    TimelineItem timelineItem = super.fromCursor();
                    if(timelineItem.type == TimelineItemSkeleton.Type.TimelineSpotlight.ordinal()){
                        timelineItem.image = getStringOrNull("images");
                        timelineItem.reference = getStringOrNull("timeline_ref");
                    }
                    return timelineItem;
                }
            };

            mAdapter.setItems(newCursor.getAll());
            // Each finished timeline load schedules one restart after 60000 ms, which gives a
            // refresh once a minute while the loop runs. A pending restart is dropped first, so
            // loads between the restarts don't add more.
            mHandler.removeCallbacks(mRestartLoaderRunnable);
            mHandler.postDelayed(mRestartLoaderRunnable, 60000);
        } else if(loader.getId() == LOADER_BREAKING){
            // Only the row at position 0, the newest, is used. With no breaking item, the banner
            // keeps its current state.
            News news = new NewsCursor(data).get(getContext().getContentResolver(), 0);

            if(news != null) {
                mBreakingNews = news;
                vBreaking.setVisibility(View.VISIBLE);
                ((TextView) ButterKnife.findById(vBreaking, R.id.duiding)).setText("breaking news");
                ((TextView) ButterKnife.findById(vBreaking, R.id.title)).setText(mBreakingNews.title);
                ((TextView) ButterKnife.findById(vBreaking, R.id.time)).setText(Utils.getTimelineRelativeTime(mBreakingNews.getPublicationTimestamp()));
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Runs for either loader, so a reset of the breaking loader also clears the timeline list.
        mAdapter.setItems(null);
    }

    @Override
    public void onItemClick(View view, int position, TimelineItem item) {
        // Spotlight, favorite and suggestion items open code 9 only when reference is set; news
        // opens code 8 without that check, login opens 4, mobile disco opens 3, and any other type
        // does nothing.
        if (item.getType() == TimelineItemSkeleton.Type.TimelineSpotlight || item.getType() == TimelineItemSkeleton.Type.TimelineFavorite || item.getType() == TimelineItemSkeleton.Type.TimelineSuggestion) {
            if (item.reference != null) {
                DetailActivity.start(getActivity(), 9, item.reference);
            } else {
                Debug.print("TimelineItem - reference is null!");
            }
        } else if (item.getType() == TimelineItemSkeleton.Type.TimelineNews) {
            DetailActivity.start(getActivity(), 8, item.reference);
        } else if(item.getType() == TimelineItemSkeleton.Type.TimelineLoginFacebook){
            DetailActivity.start(getActivity(), 4);
        } else if(item.getType() == TimelineItemSkeleton.Type.TimelineMobileDisco){
            DetailActivity.start(getActivity(), 3);
        }

    }

    @OnClick(R.id.breaking)
    public void onBreakingNewsClicked() {
        if(mBreakingNews != null) {
            // Opens the same detail code as timeline news items, passing the breaking item's ref.
            DetailActivity.start(getActivity(), 8, mBreakingNews.ref);
        }
    }
}
