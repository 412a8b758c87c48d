/*
 * Extends LowlandsDbProvider with extra read URIs for programme lists, the timeline and bot
 * conversations. A local UriMatcher recognises the derived paths. getQueryParams gives programme
 * URIs an act-plan-location join with a wider projection. A second check against the parent's
 * matcher makes bot-conversation queries join message data. query answers the timeline URI with
 * its own SQL and sends every other URI to the parent. getUniqueSelectionForUri makes reference
 * rows unique by their parent and child pair.
 */
package nl.pelnovio.data.db;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.pelnovio.C;
import nl.pelnovio.data.model.ActColumns;
import nl.pelnovio.data.model.BotConversationColumns;
import nl.pelnovio.data.model.BotMessageColumns;
import nl.pelnovio.data.model.RefBotMessageSelection;
import nl.pelnovio.data.model.TimelineItemColumns;
import nl.pelnovio.data.model.TimelineItemSkeleton;
import nl.pelnovio.model.Stage;
import nl.fenralix.datalayerlib.database.base.AbstractSelection;

public class CustomLowlandsDbProvider extends LowlandsDbProvider {

    /**
     * EXTENSION ON LowlandsDbProvider
     * Use this provider to return objects that are specific for this project.
     * Does not have to be the absolute endpoint as we can rely on the LowlandsDbProvider's .query otherwise
     */

    // URI CODES
    private static final int CODE_PROGRAM_AZ = 0;
    /**
     * These codes belong to LOCAL_URI_MATCHER only. The URI_TYPE_ codes used further down come
     * from the parent's URI_MATCHER and are unrelated to these.
     */
    private static final int CODE_PROGRAM_MINE = 1;
    private static final int CODE_PROGRAM_GENRES = 2;
    private static final int CODE_PROGRAM_STAGES = 3;
    private static final int CODE_PROGRAM_ITEM = 4;
    private static final int CODE_TIMELINE = 5;
    private static final int CODE_PROGRAM_CURRENT = 6;
    private static final int CODE_PROGRAM_WIDGET = 7;
    private static final int CODE_BOT_SUGGESTIONS = 8;

    private static final UriMatcher LOCAL_URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Uri paths start with "/", but UriMatcher.addURI takes paths without it; "/a/b" becomes
     * "a/b".
     */
    private static String pathWithoutLeadingSlash(String path) {
        return path.substring(1);
    }

    /**
     * The group-by parameter collapses the joined act-plan rows to one row per act; it works
     * together with plan_count.
     */
    public static final Uri URI_PROGRAM_AZ = ActColumns.CONTENT_URI.buildUpon()
            .appendPath("az")
            .appendQueryParameter(QUERY_GROUP_BY, "act.reference").build();
    public static final Uri URI_PROGRAM_MINE = ActColumns.CONTENT_URI.buildUpon()
            .appendPath("mine").build();
    public static final Uri URI_PROGRAM_GENRES = ActColumns.CONTENT_URI.buildUpon()
            .appendPath("genres")
            .appendQueryParameter(QUERY_GROUP_BY, "act.reference").build();
    public static final Uri URI_PROGRAM_STAGES = ActColumns.CONTENT_URI.buildUpon()
            .appendPath("stages").build();
    public static final Uri URI_PROGRAM_ITEM = ActColumns.CONTENT_URI.buildUpon()
            .appendPath("selection").build();
    public static final Uri URI_PROGRAM_CURRENT = ActColumns.CONTENT_URI.buildUpon()
            .appendPath("current").build();
    public static final Uri URI_PROGRAM_WIDGET = ActColumns.CONTENT_URI.buildUpon()
            .appendPath("widget").build();

    public static final Uri URI_TIMELINE = TimelineItemColumns.CONTENT_URI.buildUpon()
            .appendPath("timeline").build();
    public static final Uri URI_BOT_SUGGESTIONS = BotMessageColumns.CONTENT_URI.buildUpon()
            .appendPath("suggestions").build();

    static {
        // Matching is by path only, so query parameters such as the group-by value do not affect
        // which code a URI gets.
        LOCAL_URI_MATCHER.addURI(AUTHORITY, pathWithoutLeadingSlash(URI_PROGRAM_AZ.getPath()), CODE_PROGRAM_AZ);
        LOCAL_URI_MATCHER.addURI(AUTHORITY, pathWithoutLeadingSlash(URI_PROGRAM_MINE.getPath()), CODE_PROGRAM_MINE);
        LOCAL_URI_MATCHER.addURI(AUTHORITY, pathWithoutLeadingSlash(URI_PROGRAM_GENRES.getPath()), CODE_PROGRAM_GENRES);
        LOCAL_URI_MATCHER.addURI(AUTHORITY, pathWithoutLeadingSlash(URI_PROGRAM_STAGES.getPath()), CODE_PROGRAM_STAGES);
        LOCAL_URI_MATCHER.addURI(AUTHORITY, pathWithoutLeadingSlash(URI_PROGRAM_ITEM.getPath()), CODE_PROGRAM_ITEM);
        LOCAL_URI_MATCHER.addURI(AUTHORITY, pathWithoutLeadingSlash(URI_TIMELINE.getPath()), CODE_TIMELINE);
        LOCAL_URI_MATCHER.addURI(AUTHORITY, pathWithoutLeadingSlash(URI_PROGRAM_CURRENT.getPath()), CODE_PROGRAM_CURRENT);
        LOCAL_URI_MATCHER.addURI(AUTHORITY, pathWithoutLeadingSlash(URI_PROGRAM_WIDGET.getPath()), CODE_PROGRAM_WIDGET);
    }


    /**
     * Built once from Stage when the class loads.
     */
    public static final String CUSTOM_LOCATION_ORDER = Stage.getSqlOrder();

    @Override
    protected QueryParams getQueryParams(Uri uri, String selection, String[] selectionArgs,
            String[] projection) {
        QueryParams params;
        // First pass: local codes. Anything not matched here falls back to the parent's
        // parameters.
        int type = LOCAL_URI_MATCHER.match(uri);

        switch (type) {
            case CODE_PROGRAM_AZ:
            case CODE_PROGRAM_GENRES:
            case CODE_PROGRAM_CURRENT:
            case CODE_PROGRAM_WIDGET:
            case CODE_PROGRAM_STAGES:
            case CODE_PROGRAM_MINE:
            case CODE_PROGRAM_ITEM:
                params = new QueryParams();

                // Act columns plus plan and location columns. plan.reference and location.label
                // are aliased so they don't collide with act columns of the same name.
                List<String> newProjection = new ArrayList<>(Arrays.asList(ActColumns.FULL_PROJECTION));
                newProjection.add("plan.reference AS plan_reference");
                newProjection.add("plan.act_reference");
                newProjection.add("plan.location_reference");
                newProjection.add("plan.location");
                newProjection.add("plan.timestamp");
                newProjection.add("plan.end_timestamp");
                newProjection.add("plan.social_reference");
                newProjection.add("plan.duration");
                newProjection.add("plan.day_index");
                newProjection.add("plan.favorite");
                newProjection.add("plan.start_epoch");
                newProjection.add("plan.end_epoch");
                newProjection.add("plan.last_update");
                newProjection.add("location.label AS location_label");

                // Only the grouped URIs get a count. With GROUP BY act.reference it gives plans
                // per act; an act without plans gets 0, because COUNT skips the NULLs the LEFT
                // JOIN produces.
                if (type == CODE_PROGRAM_AZ || type == CODE_PROGRAM_GENRES) {
                    newProjection.add("COUNT(plan.reference) AS plan_count");
                }

                // The caller's selection passes through unchanged, but its projection is replaced.
                params.selection = selection;
                params.selectionArgs = selectionArgs;

                params.projection = newProjection.toArray(new String[newProjection.size()]);

                // LEFT JOINs keep acts without plans and plans without a location; the missing
                // columns come back NULL.
                params.tablesWithJoins = "act" + " LEFT JOIN " + "plan" +
                        " ON " + "plan.act_reference" + '='
                        + "act.reference" +

                        " LEFT JOIN " + "location" +
                        " ON " + "location.reference" + '='
                        + "plan.location_reference";
                break;
            case CODE_TIMELINE:
                // Left empty because query() builds the timeline SQL itself and does not go to the
                // parent for this code.
                params = new QueryParams();
                break;
            default:
                params = super.getQueryParams(uri, selection, selectionArgs, projection);
                break;
        }

        // Second pass, independent of the first: it matches against the parent's URI_MATCHER and
        // overwrites the projection and tables chosen above.
        type = URI_MATCHER.match(uri);
        switch (type) {
            case URI_TYPE_BOT_CONVERSATION:
                // Requests for bot conversations also query for related bot message data
                List<String> newProjection = new ArrayList<>(Arrays.asList(BotConversationColumns.FULL_PROJECTION));
                newProjection.addAll(new ArrayList<>(Arrays.asList(BotMessageColumns.FULL_PROJECTION)));
                params.projection = newProjection.toArray(new String[newProjection.size()]);

                // An inner JOIN, so conversation rows whose reference matches no bot_message id
                // are left out.
                params.tablesWithJoins = "bot_conversation" +
                        " JOIN " + "bot_message" +
                        " ON " + "bot_conversation.reference"
                        + '=' + "bot_message.id";
                break;
        }

        return params;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor cursor = null;
        // Only the timeline is handled here; the caller's projection, selection and sort order are
        // ignored for it.
        switch (LOCAL_URI_MATCHER.match(uri)) {
            case CODE_TIMELINE:

                String sort = "timestamp_visible" + " DESC";

                // Keeps only items whose visible time is at or before the value from
                // C.currentTimeMillis().
                String where = "timestamp_visible" + "<= " + C.currentTimeMillis();

                // Active items only. Spotlight items are kept only when a matching act exists,
                // unknown-type items are dropped, and all other types are kept. The newest visible
                // item comes first.
                String query = "SELECT DISTINCT t._id, t.*, act.images, act.reference as timeline_ref"
                        + " FROM " + "timeline_item" + " AS t" +
                        " LEFT JOIN " + "act" + " ON " + "act.reference" + "=t.artist_reference" +
                        " WHERE " + where +
                        " AND active=1 " +
                        " AND (" +
                        "   (t.type=" + TimelineItemSkeleton.Type.TimelineSpotlight.ordinal() + " AND " + "timeline_ref" + " IS NOT NULL)" +
                        "    OR (t.type!=" + TimelineItemSkeleton.Type.TimelineSpotlight.ordinal() + " AND t.type!=" + TimelineItemSkeleton.Type.TimelineUnknown.ordinal() + ")" +
                        "   )" +
                        " ORDER BY " + sort;
                // No selection arguments; every value is written into the SQL as a literal.
                cursor = mLowlandsDbSQLiteOpenHelper.getReadableDatabase().rawQuery(query, null);
                break;
            default:
                cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
        }

        return cursor;
    }

    @Override
    protected AbstractSelection getUniqueSelectionForUri(Uri uri, int match, ContentValues values) {
        AbstractSelection selection;
        switch (match) {
            // If either key is missing, control falls through to the parent's default selection.
            case URI_TYPE_REF_BOT_MESSAGE:
                // Ref bot messages are unique by their parent and child reference
                if (values.containsKey("parent_reference") &&
                        values.containsKey("child_reference")) {
                    selection = RefBotMessageSelection.acquire()
                            .parentReference(values.getAsString("parent_reference"))
                            .and().childReference(values.getAsString("child_reference"));
                    break;
                }
            default:
                selection = super.getUniqueSelectionForUri(uri, match, values);
                break;

        }
        return selection;
    }


}
