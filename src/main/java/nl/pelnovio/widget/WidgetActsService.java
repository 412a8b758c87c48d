/*
 * Supplies the rows for the widget's list. The host binds to this service with a data URI, and
 * onGetViewFactory picks a favourites or program factory from its path. The factory queries the
 * program content provider for acts that have not yet ended, sorted by start time and then day,
 * and keeps that cursor between calls. The host calls onDataSetChanged before reading, then
 * getCount, getViewAt and getItemId against the same cursor. Each row's fill-in intent completes
 * the widget's shared click template with the act reference and the list type.
 */
package nl.pelnovio.widget;

import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import nl.pelnovio.C;
import nl.pelnovio.R;
import nl.pelnovio.data.db.CustomLowlandsDbProvider;
import nl.pelnovio.data.model.Act;
import nl.pelnovio.data.model.CustomActCursor;
import nl.pelnovio.data.model.PlanSelection;
import nl.pelnovio.model.ArtistListType;
import nl.fenralix.util.BaseUtils;

public class WidgetActsService extends RemoteViewsService {
    private static final int TYPE_FAVORITES = 1;
    private static final int TYPE_UPCOMING = 2;
    /**
     * Matching uses the authority "widget" and the path only, so the scheme of BASE_URI is not
     * checked.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    public static final Uri BASE_URI = Uri.parse("lowlands://widget");
    public static final Uri URI_FAVORITES = BASE_URI.buildUpon().appendPath("favorites").build();
    public static final Uri URI_UPCOMING = BASE_URI.buildUpon().appendPath("program").build();

    static {
        uriMatcher.addURI("widget", "favorites", TYPE_FAVORITES);
        uriMatcher.addURI("widget", "program", TYPE_UPCOMING);
    }

    @Override // android.widget.RemoteViewsService
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        // A missing or unmatched URI gives NO_MATCH and falls back to the program list.
        switch (uriMatcher.match(intent.getData())) {
            case TYPE_FAVORITES:
                return new UpcomingListViewsFactory(this, true);
            case TYPE_UPCOMING:
                return new UpcomingListViewsFactory(this, false);
            default:
                return new UpcomingListViewsFactory(this, false);
        }
    }

    /**
     * Holds one cursor per factory; it is replaced on each data change and closed on destroy.
     */
    private static class UpcomingListViewsFactory implements RemoteViewsService.RemoteViewsFactory {
        private CustomActCursor cursor;
        private Context context;
        private boolean favorites;

        public UpcomingListViewsFactory(Context context, boolean favorites) {
            this.context = context;
            this.favorites = favorites;
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public void onCreate() {
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public void onDataSetChanged() {
            // The previous cursor is closed before the new query, so it is not left open across
            // refreshes.
            if (this.cursor != null) {
                this.cursor.close();
            }
            // The query runs under this app's own identity rather than the identity of the binding
            // caller, and that identity is restored afterwards.
            long callingIdentity = Binder.clearCallingIdentity();
            PlanSelection selection = PlanSelection.acquire();
            // Only acts whose end_epoch is at or after the current time in seconds are kept; for
            // example, 12,345 ms gives 12.
            selection.addGreaterThanOrEquals("end_epoch", String.valueOf(System.currentTimeMillis() / 1000));
            if (this.favorites) {
                // In favourites mode, the act must also be marked as a favorite.
                selection.and().favorite(true);
                this.cursor = new CustomActCursor(this.context.getContentResolver().query(CustomLowlandsDbProvider.URI_PROGRAM_WIDGET, null, selection.sel(), selection.args(), "start_epoch ASC, day_index ASC"));
            } else {
                this.cursor = new CustomActCursor(this.context.getContentResolver().query(CustomLowlandsDbProvider.URI_PROGRAM_WIDGET, null, selection.sel(), selection.args(), "start_epoch ASC, day_index ASC"));
            }
            Binder.restoreCallingIdentity(callingIdentity);
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public void onDestroy() {
            if (this.cursor != null) {
                this.cursor.close();
            }
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public int getCount() {
            // Returns 0 before the first data load, because no cursor exists yet.
            return this.cursor == null ? 0 : this.cursor.getCount();
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public RemoteViews getViewAt(int position) {
            RemoteViews rv = new RemoteViews(this.context.getPackageName(), R.layout.artist_widget_list_item);
            // Rows follow the query's sort order because the shared cursor is moved to the
            // requested position first.
            this.cursor.moveToPosition(position);
            Act act = this.cursor.get();
            String font = this.context.getString(R.string.font_bossybeam);
            // An act without a label leaves the name view as the layout defines it.
            if (act.label != null) {
                Bitmap artistText = LowlandsWidget.getStyledTextBitmap(this.context, act.label.toUpperCase(), font, true, R.dimen.text_larger, Color.BLACK);
                rv.setImageViewBitmap(R.id.name, artistText);
            }
            if (!BaseUtils.isEmptyList(act.plans)) {
                // Only the first plan is shown, and its dayIndex must be a valid index into
                // C.Const.DAYS.
                Bitmap timeText = LowlandsWidget.getStyledTextBitmap(this.context, (C.Const.DAYS[act.plans.get(0).dayIndex] + " " + act.plans.get(0).timestamp + " " + act.plans.get(0).location).toLowerCase(), font, false, R.dimen.text, Color.RED);
                rv.setImageViewBitmap(R.id.time, timeText);
                rv.setViewVisibility(R.id.alert, act.plans.get(0).favorite ? View.VISIBLE : View.GONE);
            }
            Intent fillIn = new Intent();
            fillIn.putExtra("reference", act.reference);
            // The ordinal tells the detail screen which list the act came from: mine for
            // favourites, az otherwise.
            fillIn.putExtra("listType", this.favorites ? ArtistListType.mine.ordinal() : ArtistListType.az.ordinal());
            rv.setOnClickFillInIntent(R.id.root, fillIn);
            return rv;
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public RemoteViews getLoadingView() {
            // Returning null lets the host show its default loading view.
            return null;
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public int getViewTypeCount() {
            // Every row uses the same layout, so there is one view type.
            return 1;
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public long getItemId(int position) {
            this.cursor.moveToPosition(position);
            // The id is read from the first column of the query result, and hasStableIds returning
            // true relies on it staying the same for an act across refreshes.
            return this.cursor.getLong(0);
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public boolean hasStableIds() {
            return true;
        }
    }
}
