/*
 * Shows festival acts from a content provider in one of several arrangements chosen by an
 * ArtistListType from the arguments: A–Z, by genre, the user's favourites by day, or one stage by
 * day. onCreate reads the arguments and builds the adapter with its click handlers. onViewCreated
 * attaches the adapter, the scroll fade and the empty view. A CursorLoader whose id is
 * type.ordinal() starts in onActivityCreated and restarts on resume, on pager visibility and after
 * favourite changes. onCreateLoader sets the shared sort field, which row clicks pass on, and
 * onLoadFinished swaps the cursor and sets how section headers group rows.
 */
package nl.pelnovio.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import java.util.Comparator;

import nl.pelnovio.R;
import nl.pelnovio.activity.DetailActivity;
import nl.pelnovio.adapter.ArtistListAdapter;
import nl.pelnovio.adapter.ArtistListPagerAdapter;
import nl.pelnovio.data.model.Act;
import nl.pelnovio.data.model.Location;
import nl.pelnovio.data.model.Plan;
import nl.pelnovio.data.model.PlanSelection;
import nl.pelnovio.listeners.FavouriteToggleListener;
import nl.pelnovio.model.ArtistListType;
import nl.pelnovio.utils.FavoritesHelper;
import nl.pelnovio.utils.TrackingManager;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ArtistListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, ArtistListPagerAdapter.OnActivityResultListener, FavouriteToggleListener {

    @InjectView(R.id.list)
    StickyListHeadersListView list;
    @InjectView(R.id.empty)
    TextView empty;
    @InjectView(R.id.container_empty)
    View vContainerEmpty;
    @InjectView(R.id.empty_myll)
    TextView emptyExtra;
    @InjectView(R.id.empty_myll_icon)
    ImageView emptyExtraIcon;

    /**
     * Created in onCreate with no cursor; it gets one in onLoadFinished and loses it in
     * onLoaderReset.
     */
    private ArtistListAdapter adapter;
    private ArtistListType type = ArtistListType.az;
    /**
     * Location reference used by the stages type, both in the query and on row click; null when
     * the arguments held no "id".
     */
    private String ref;
    /**
     * Sort order from the last onCreateLoader; stays null until a loader has been created.
     */
    private String sort;


    public static ArtistListFragment getInstance(ArtistListType type) {
        return getInstance(type, null);
    }

    /**
     * The type travels as its ordinal. "id" is only written when ref is non-null, so onCreate's
     * getString then returns null.
     */
    public static ArtistListFragment getInstance(ArtistListType type, String ref) {
        ArtistListFragment f = new ArtistListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type.ordinal());
        if (ref != null) {
            args.putString("id", ref);
        }
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            type = ArtistListType.fromInt(args.getInt("type"));
            ref = args.getString("id");
        }

        adapter = new ArtistListAdapter(getActivity(), null, 0);
        adapter.setClickListener(new ArtistListAdapter.OnItemClickListener() {
            @Override
            public void onRowClick(View view, int position) {
                // The adapter's item at a position is the cursor for that row, so its "reference"
                // column identifies the clicked act.
                Cursor c = (Cursor) list.getItemAtPosition(position);
                String reference = c.getString(c.getColumnIndex("reference"));
                // The stages list passes the stage reference and -2, and all other types pass the
                // current sort and 0 to the detail screen.
                if (type == ArtistListType.stages) {
                    DetailActivity.startActsInstance(getActivity(), reference, ArtistListFragment.this.ref, null, -2, type);
                } else {
                    DetailActivity.startActsInstance(getActivity(), reference, null, sort, 0, type);
                }
            }

            @Override
            public void onFavoriteClicked(Act act, int newState) {
                // This reads act.planCount, not the newState argument. With exactly one plan the
                // favourite flips at once; otherwise a dialog lets the user pick the performance.
                if (act.planCount == 1) {
                    boolean setFavorite = !act.plans.get(0).favorite;
                    FavoritesHelper.setFavorite(getActivity(), getContext().getContentResolver(),
                            act, act.plans.get(0), setFavorite, null);
                    // Restarting the loader re-reads the favourite flags, so the row shows the new
                    // state.
                    getLoaderManager().restartLoader(type.ordinal(), null, ArtistListFragment.this);
                } else {
                    ChooseFavoritePlanDialogFragment.getInstance(act.reference)
                            .show(getChildFragmentManager(), "ChoosePlanDialog");
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateWithLayout(inflater, container, R.layout.fragment_artists);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list.setAdapter(adapter);
        list.setVerticalFadingEdgeEnabled(true);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Fades the top rows out as they scroll past the upper edge of the list
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Resets every visible row to full opacity first. Recycled rows may still carry an
                // alpha from an earlier scroll position.
                for (int i = 0; i < visibleItemCount; i++) {
                    View v = view.getChildAt(i);
                    setContainerAlpha(v, 1);
                }
                View firstVisibleView = view.getChildAt(0);
                if (firstVisibleView != null) {
                    int top = firstVisibleView.getTop();
                    // At the very top of the list the first row fades from 1: with top -30 and
                    // height 120, alpha is 1 - 30/120 = 0.75. Further down it starts at 0.5: with
                    // the same numbers, 0.5 - 30·0.5/120 = 0.375.
                    if (firstVisibleItem > 0 || (firstVisibleItem == 0 && top < 0)) {
                        int height = firstVisibleView.getHeight();
                        if (firstVisibleItem == 0) {
                            setContainerAlpha(firstVisibleView, 1 - (float) Math.abs(top) / height);
                        } else {
                            setContainerAlpha(firstVisibleView, 0.5f - Math.abs(top) * 0.5f / height);
                        }

                    }
                }
                View secondVisibleView = view.getChildAt(1);
                if (secondVisibleView != null) {
                    int top = secondVisibleView.getTop();
                    // The second row is measured against half its height. With height 120 (60) and
                    // top 30, alpha is 1 - (0.5 - 30·0.5/60) = 0.75.
                    int height = secondVisibleView.getHeight() / 2;
                    setContainerAlpha(secondVisibleView, 1 - (0.5f - Math.abs(top) * 0.5f / height));
                }
            }

            private void setContainerAlpha(View view, float alpha) {
                // Only the artist_item container inside a row is faded. Rows without one keep
                // their alpha.
                View container = view.findViewById(R.id.artist_item);
                if (container != null) {
                    container.setAlpha(alpha);
                }
            }
        });
        list.setSelector(android.R.color.transparent);
        // The list itself shows vContainerEmpty whenever the adapter has no rows.
        list.setEmptyView(vContainerEmpty);
        // Only the favourites list swaps in its own empty text and shows the extra hint and icon.
        if (type == ArtistListType.mine) {
            empty.setText(R.string.empty_favorites);
            emptyExtra.setVisibility(View.VISIBLE);
            emptyExtraIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each list type uses its own loader id within this fragment's LoaderManager.
        getLoaderManager().initLoader(type.ordinal(), null, this);
    }

    @Override
    public void onDestroyView() {
        // The adapter is created in onCreate and outlives the view; it is attached again in
        // onViewCreated. Detached before super, while the injected list is still set.
        list.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting on every resume picks up favourites changed on other screens while this one
        // was hidden.
        getLoaderManager().restartLoader(type.ordinal(), null, this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads and sends a screen view each time the pager makes this page visible. A stage
        // view is only tracked when ref is set, the activity is attached and the location exists.
        // The pager can call this before the page is added; its first load then comes from
        // onActivityCreated.
        if (isVisibleToUser) {
            if (isAdded()) getLoaderManager().restartLoader(type.ordinal(), null, this);
            switch(type) {
                case mine:
                    TrackingManager.sendView(getActivity(), TrackingManager.Page.PROGRAM_FAVOURITES);
                    break;
                case az:
                    TrackingManager.sendView(getActivity(), TrackingManager.Page.PROGRAM_AZ);
                    break;
                case genres:
                    TrackingManager.sendView(getActivity(), TrackingManager.Page.PROGRAM_GENRES);
                    break;
                case stages:
                    if (ref == null || getActivity() == null) break;
                    Location location = Location.getByReference(getContext().getContentResolver(), ref);
                    if (location == null) break;
                    TrackingManager.sendView(getActivity(), String.format(TrackingManager.Page.STAGES, TrackingManager.convertToTag(location.label)));
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // With a null name and flags 0, popBackStack removes only the top back-stack entry.
            getFragmentManager().popBackStack(null, 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The adapter learns the type before any cursor for it arrives.
        adapter.setType(type);

        String[] projection = null;

        PlanSelection sel = PlanSelection.acquire();
        // Every type starts from the same addNotEquals condition on act.label. mine and stages
        // then narrow it with and().
        sel.addNotEquals("act.label", null);
        // Stored in the field as well as used in the query, because row clicks pass this order to
        // DetailActivity.
        sort = type.getSorting();
        Uri uri = type.getUri();

        switch(type) {
            case mine:
                sel.and().favorite(true);
                break;
            case stages:
                sel.and().locationReference(ref);
                break;
        }

        // A type whose getUri returns null yields no loader at all. The null projection requests
        // every column.
        return uri == null ? null : new CursorLoader(getContext(), uri, projection, sel.sel(), sel.args(), sort);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The cursor is swapped before the header setup so the adapter groups the new rows.
        adapter.swapCursor(data);
        switch(type) {
            case mine:
                // Favourites are grouped by the numeric day_index. The comparator parses both
                // values, so "2" before "10" gives -8 rather than a text order. A null value sorts
                // first, and unparsable text compares as equal.
                adapter.setHeaderField("day_index", "EEEE", new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {
                        if (lhs == null && rhs == null) return 0;
                        try {
                            return lhs == null ? -1 : rhs == null ? 1 : Integer.parseInt(lhs) - Integer.parseInt(rhs);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        return 0;
                    }
                }, true);
                break;
            case az:
                // "%.1S" turns a label into its first character in upper case. The comparator also
                // compares only first letters ignoring case, so "abba" against "Blur" gives 'A' -
                // 'B' = -1. A null or empty value always returns -1.
                adapter.setHeaderField("label", "%.1S", new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {
                        if (lhs == null || rhs == null || lhs.length() == 0 || rhs.length() == 0) return -1;
                        return lhs.toUpperCase().charAt(0) - rhs.toUpperCase().charAt(0);
                    }
                });
                break;
            case genres:
                // The whole genre, upper-cased, forms the header, yet the comparator still
                // compares only the first letter.
                adapter.setHeaderField("genre", "%S", new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {
                        if (lhs == null || rhs == null || lhs.length() == 0 || rhs.length() == 0) return -1;
                        return lhs.toUpperCase().charAt(0) - rhs.toUpperCase().charAt(0);
                    }
                });
                break;
            case stages:
                adapter.setHeaderField("day_index", "EEEE", new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {
                        if (lhs == null && rhs == null) return 0;
                        try {
                            return lhs == null ? -1 : rhs == null ? 1 : Integer.parseInt(lhs) - Integer.parseInt(rhs);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        return 0;
                    }
                }, true);

                // The cast requires the list's parent to be a FrameLayout. Stage lists get a top
                // margin of main_padding.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) list.getLayoutParams();
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.main_padding);

                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor so the adapter no longer refers to the loader's data once it is reset.
        adapter.swapCursor(null);
    }

    @Override
    public void onFavouriteToggled(Act act, Plan plan, boolean toggledOn) {
        // initLoader when no loader with this id exists yet, otherwise restartLoader, so a toggle
        // reloads the list in either state.
        if (getLoaderManager().getLoader(type.ordinal()) == null) {
            getLoaderManager().initLoader(type.ordinal(), null, this);
        } else {
            getLoaderManager().restartLoader(type.ordinal(), null, this);
        }
    }
}
