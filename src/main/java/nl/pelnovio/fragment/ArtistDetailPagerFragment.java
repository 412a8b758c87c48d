/*
 * Pages through artist detail screens, one page per plan row of the list chosen by
 * `ArtistListType`. Arguments are read in `onCreate`. The loader, whose id is the list type's
 * ordinal, builds a `PlanSelection` for that type, and its cursor is swapped into the pager
 * adapter. On the first load that carries a starting reference, the pager jumps to that page once.
 * Later reloads keep the user's page. Activity results are passed on to the current page.
 */
package nl.pelnovio.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.pelnovio.R;
import nl.pelnovio.adapter.ArtistDetailPagerAdapter;
import nl.pelnovio.data.model.PlanSelection;
import nl.pelnovio.model.ArtistListType;
import nl.pelnovio.utils.Log;

public class ArtistDetailPagerFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private ViewPager pager;
    private ArtistListType mListType;
    private String locationReference;
    private boolean mStartingRefConsumed = false;

    private ArtistDetailPagerAdapter adapter;
    private String startingReference;
    private String sort;


    private int day = -1;


    /**
     * The "sort" stored here is replaced in `onCreateLoader` by the list type's own sorting.
     */
    public static ArtistDetailPagerFragment getInstance( String startingReference, ArtistListType listType, int timestampOfPerformance, String sort, String fromWhere) {
        ArtistDetailPagerFragment f = new ArtistDetailPagerFragment();
        Bundle args = new Bundle();
        args.putString( "id", startingReference );
        args.putString( "sort", sort );
        args.putInt( "listType", listType.ordinal() );
        args.putString("fromWhere", fromWhere);
        f.setArguments( args );

        return f;
    }

    /**
     * Used for stage lists. The location and day narrow the query in the stages case.
     */
    public static ArtistDetailPagerFragment getInstance( String startingReference, ArtistListType listType, String locationReference, int day,  String fromWhere) {
        ArtistDetailPagerFragment f = new ArtistDetailPagerFragment();
        Bundle args = new Bundle();
        args.putString( "id", startingReference );
        args.putString( "location", locationReference );
        args.putInt( "day", day );
        args.putInt( "listType", listType.ordinal() );
        args.putString("fromWhere", fromWhere);
        f.setArguments( args );

        return f;
    }


    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        Bundle args = getArguments();

        if ( args != null ) {
            mListType = ArtistListType.fromInt( args.getInt( "listType" ) );
            startingReference = args.getString( "id" );
            sort = args.getString( "sort" );
            // -1 when absent, which the day > 0 test treats as no day filter.
            day = args.getInt( "day", -1 );
            locationReference = args.getString( "location" );
        }

        // Starts with no cursor. The pager shows nothing until the load swaps one in.
        adapter = new ArtistDetailPagerAdapter( getChildFragmentManager(), null );
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );

        // The bundle is null because `onCreateLoader` reads the fields set in `onCreate`.
        getLoaderManager().initLoader( mListType.ordinal(), null, this );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        pager = new ViewPager( getActivity() );
        // Gives the pager built in code an id, so its state can be saved and restored.
        pager.setId( R.id.pager );
        pager.setAdapter( adapter );

        return pager;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );
    }

    @Override
    public Loader<Cursor> onCreateLoader( int i, Bundle bundle ) {

        String[] projection = null;
        PlanSelection sel = PlanSelection.acquire();
        // Every list keeps only rows whose act has a label.
        sel.addNotEquals( "act.label", null );

        sort = mListType.getSorting();
        Uri uri = mListType.getUri();



        // Only "mine" and "stages" add filters. Other types use the base filter with their own URI
        // and sorting.
        switch ( mListType ) {
            case mine:
                sel.and().favorite( true );
                break;

            case stages:
                sel.and().locationReference( locationReference );
                // A day from 1 up (the timetable's) narrows to that day; the stage list passes -2.
                if ( day > 0 ) {
                    sel.and().dayIndex( day );
                }
                break;
        }
        // A list type without a URI gets no loader.
        return uri == null ? null : new CursorLoader( getContext(), uri, projection, sel.sel(), sel.args(), sort );
    }

    @Override
    public void onLoadFinished( Loader<Cursor> cursorLoader, Cursor cursor ) {
        adapter.swapCursor( cursor );
        // The jump happens only on the first load with a non-empty reference, so later reloads do
        // not pull the user back. Passing false skips the scroll animation.
        if ( startingReference != null && startingReference.length() > 0 && !mStartingRefConsumed ) {
            int position = adapter.getPositionForReference( startingReference );
            Log.e("ZZZ", "Set current item : ");
            pager.setCurrentItem( position, false );
            mStartingRefConsumed = true;
        }
    }


    @Override
    public void onLoaderReset( Loader<Cursor> cursorLoader ) {
        // Drops the adapter's cursor so the old one is no longer used.
        adapter.swapCursor( null );
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the result on to the page being shown, if there is one.
        if (adapter.getCurrentFragment() != null) {
            adapter.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }

    }
}
