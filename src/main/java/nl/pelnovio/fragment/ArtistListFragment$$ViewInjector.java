/*
 * Binds the five view fields of ArtistListFragment to views in a given source. inject finds each
 * view by resource id and casts it to its field's type. reset sets the same five fields back to
 * null so the fragment keeps no view references.
 */
package nl.pelnovio.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import nl.pelnovio.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ArtistListFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, ArtistListFragment target, Object source) {
        View view;
        // The description string only names the field in the error that findRequiredView reports
        // when the id is missing from the layout.
        view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
        target.empty = (TextView) view;
        view = finder.findRequiredView(source, R.id.container_empty, "field 'vContainerEmpty'");
        target.vContainerEmpty = view;
        target.emptyExtra = (TextView) finder.findRequiredView(source, R.id.empty_myll, "field 'emptyExtra'");
        view = finder.findRequiredView(source, R.id.empty_myll_icon, "field 'emptyExtraIcon'");
        target.emptyExtraIcon = (ImageView) view;
        view = finder.findRequiredView(source, R.id.list, "field 'list'");
        target.list = (StickyListHeadersListView) view;
    }

    /**
     * Clears exactly the fields that inject assigned, so the two methods must change together.
     */
    public static void reset(ArtistListFragment target) {
        target.empty = null;
        target.vContainerEmpty = null;
        target.emptyExtra = null;
        target.emptyExtraIcon = null;
        target.list = null;
    }
}
