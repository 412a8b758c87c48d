/*
 * Content provider over one SQLite database, serving ten tables, each through a whole-table URI
 * and a numeric by-id URI. Update, delete and query resolve a URI to its table through pooled
 * QueryParams objects, which are always released after use, and they notify observers unless the
 * URI carries a notify parameter other than "true". Insert ignores unique-key conflicts and falls
 * back to updating the existing row, which it finds through a per-table selection on that table's
 * unique key. Batches run in one transaction that keeps going past failed operations. A background
 * handler thread, started when the class loads, is shared with callers that need database work
 * done off the main thread.
 */
package nl.pelnovio.data.db;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.support.v4.util.Pools;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import nl.pelnovio.data.model.ActSelection;
import nl.pelnovio.data.model.ApiRevisionInfoSelection;
import nl.pelnovio.data.model.BotConversationSelection;
import nl.pelnovio.data.model.BotMessageSelection;
import nl.pelnovio.data.model.ImageSelection;
import nl.pelnovio.data.model.LocationSelection;
import nl.pelnovio.data.model.NewsSelection;
import nl.pelnovio.data.model.PlanSelection;
import nl.pelnovio.data.model.RefBotMessageSelection;
import nl.pelnovio.data.model.TimelineItemSelection;
import nl.fenralix.datalayerlib.DataLayerLib;
import nl.fenralix.datalayerlib.database.base.AbstractSelection;

public class LowlandsDbProvider extends ContentProvider {

    private static final boolean DEBUG = false;

    private static final String TAG = "LowlandsDbProvider";

    /**
     * The LowlandsDb annotation uses the same authority, and it is the only authority the matcher
     * accepts.
     */
    public static final String AUTHORITY = "nl.pelnovio.db";

    public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

    /**
     * Query parameter read by insert, update and delete. Only a missing value or the exact string
     * "true" lets them notify, so "false" or any other value silences them. applyBatch ignores it.
     */
    public static final String QUERY_NOTIFY = "QUERY_NOTIFY";

    /**
     * Read only by query, where its value becomes the SQL GROUP BY clause.
     */
    public static final String QUERY_GROUP_BY = "QUERY_GROUP_BY";

    /**
     * MIME prefix for single-row URIs. The directory prefix below is for whole-table URIs. getType
     * appends the table name to either one.
     */
    private static final String TYPE_CURSOR_ITEM = "vnd.android.cursor.item/";

    private static final String TYPE_CURSOR_DIR = "vnd.android.cursor.dir/";

    /**
     * Even codes match a whole table and the next odd code matches one row of it. getQueryParams
     * relies on each by-id case falling through to its table case.
     */
    protected static final int URI_TYPE_ACT = 0;
    protected static final int URI_TYPE_ACT_ID = 1;
    protected static final int URI_TYPE_API_REVISION_INFO = 2;
    protected static final int URI_TYPE_API_REVISION_INFO_ID = 3;
    protected static final int URI_TYPE_BOT_CONVERSATION = 4;
    protected static final int URI_TYPE_BOT_CONVERSATION_ID = 5;
    protected static final int URI_TYPE_BOT_MESSAGE = 6;
    protected static final int URI_TYPE_BOT_MESSAGE_ID = 7;
    protected static final int URI_TYPE_IMAGE = 8;
    protected static final int URI_TYPE_IMAGE_ID = 9;
    protected static final int URI_TYPE_LOCATION = 10;
    protected static final int URI_TYPE_LOCATION_ID = 11;
    protected static final int URI_TYPE_NEWS = 12;
    protected static final int URI_TYPE_NEWS_ID = 13;
    protected static final int URI_TYPE_PLAN = 14;
    protected static final int URI_TYPE_PLAN_ID = 15;
    protected static final int URI_TYPE_REF_BOT_MESSAGE = 16;
    protected static final int URI_TYPE_REF_BOT_MESSAGE_ID = 17;
    protected static final int URI_TYPE_TIMELINE_ITEM = 18;
    protected static final int URI_TYPE_TIMELINE_ITEM_ID = 19;


    /**
     * URIs that match nothing give NO_MATCH, which makes getType return null and getQueryParams
     * throw.
     */
    protected static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, "act", URI_TYPE_ACT);
        // The "#" wildcard matches only a numeric segment, so a by-id URI always carries a
        // digits-only id.
        URI_MATCHER.addURI(AUTHORITY, "act/#", URI_TYPE_ACT_ID);
        URI_MATCHER.addURI(AUTHORITY, "api_revision_info", URI_TYPE_API_REVISION_INFO);
        URI_MATCHER.addURI(AUTHORITY, "api_revision_info/#", URI_TYPE_API_REVISION_INFO_ID);
        URI_MATCHER.addURI(AUTHORITY, "bot_conversation", URI_TYPE_BOT_CONVERSATION);
        URI_MATCHER.addURI(AUTHORITY, "bot_conversation/#", URI_TYPE_BOT_CONVERSATION_ID);
        URI_MATCHER.addURI(AUTHORITY, "bot_message", URI_TYPE_BOT_MESSAGE);
        URI_MATCHER.addURI(AUTHORITY, "bot_message/#", URI_TYPE_BOT_MESSAGE_ID);
        URI_MATCHER.addURI(AUTHORITY, "image", URI_TYPE_IMAGE);
        URI_MATCHER.addURI(AUTHORITY, "image/#", URI_TYPE_IMAGE_ID);
        URI_MATCHER.addURI(AUTHORITY, "location", URI_TYPE_LOCATION);
        URI_MATCHER.addURI(AUTHORITY, "location/#", URI_TYPE_LOCATION_ID);
        URI_MATCHER.addURI(AUTHORITY, "news", URI_TYPE_NEWS);
        URI_MATCHER.addURI(AUTHORITY, "news/#", URI_TYPE_NEWS_ID);
        URI_MATCHER.addURI(AUTHORITY, "plan", URI_TYPE_PLAN);
        URI_MATCHER.addURI(AUTHORITY, "plan/#", URI_TYPE_PLAN_ID);
        URI_MATCHER.addURI(AUTHORITY, "ref_bot_message", URI_TYPE_REF_BOT_MESSAGE);
        URI_MATCHER.addURI(AUTHORITY, "ref_bot_message/#", URI_TYPE_REF_BOT_MESSAGE_ID);
        URI_MATCHER.addURI(AUTHORITY, "timeline_item", URI_TYPE_TIMELINE_ITEM);
        URI_MATCHER.addURI(AUTHORITY, "timeline_item/#", URI_TYPE_TIMELINE_ITEM_ID);
    }

    /**
     * Set in onCreate from the helper's shared instance. Every read and write in this class goes
     * through it.
     */
    protected LowlandsDbSQLiteOpenHelper mLowlandsDbSQLiteOpenHelper;

    /**
     * Keeps up to 50 idle QueryParams for reuse. The pool is synchronized because provider calls
     * can arrive on several binder threads at once. acquire returns null when the pool is empty,
     * and getQueryParams then creates a new object.
     */
    private Pools.Pool<QueryParams> mQueryParamsPool = new Pools.SynchronizedPool<>(50);

    /**
     * One looper thread at background priority, started once in the static block and never quit.
     * Runnables posted to it run one at a time, in posting order.
     */
    private static Handler sDbHandler;
    static {
        HandlerThread thread = new HandlerThread("LowlandsDb", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        sDbHandler = new Handler(thread.getLooper());
    }

    public static Handler getDbHandler() {
        return sDbHandler;
    }

    @Override
    public boolean onCreate() {
        if (DataLayerLib.isDebug()) {
            try {
                @SuppressLint("PrivateApi") Class cls = Class.forName("android.database.sqlite.SQLiteDebug");
                Field f = cls.getDeclaredField("DEBUG_SQL_STATEMENTS");
                f.setAccessible(true);
                f.set(null, true);
            }
            catch(Throwable t) {
                if (DataLayerLib.isDebug()) Log.w(TAG, "Could not enable SQLiteDebug logging", t);
            }
        }

        mLowlandsDbSQLiteOpenHelper = LowlandsDbSQLiteOpenHelper.getInstance(getContext());
        return true;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        String type = null;
        final int match = URI_MATCHER.match(uri);
        switch (match) {
            case URI_TYPE_ACT:
                type = TYPE_CURSOR_DIR + "act";
                break;
            case URI_TYPE_ACT_ID:
                type = TYPE_CURSOR_ITEM + "act";
                break;
            case URI_TYPE_API_REVISION_INFO:
                type = TYPE_CURSOR_DIR + "api_revision_info";
                break;
            case URI_TYPE_API_REVISION_INFO_ID:
                type = TYPE_CURSOR_ITEM + "api_revision_info";
                break;
            case URI_TYPE_BOT_CONVERSATION:
                type = TYPE_CURSOR_DIR + "bot_conversation";
                break;
            case URI_TYPE_BOT_CONVERSATION_ID:
                type = TYPE_CURSOR_ITEM + "bot_conversation";
                break;
            case URI_TYPE_BOT_MESSAGE:
                type = TYPE_CURSOR_DIR + "bot_message";
                break;
            case URI_TYPE_BOT_MESSAGE_ID:
                type = TYPE_CURSOR_ITEM + "bot_message";
                break;
            case URI_TYPE_IMAGE:
                type = TYPE_CURSOR_DIR + "image";
                break;
            case URI_TYPE_IMAGE_ID:
                type = TYPE_CURSOR_ITEM + "image";
                break;
            case URI_TYPE_LOCATION:
                type = TYPE_CURSOR_DIR + "location";
                break;
            case URI_TYPE_LOCATION_ID:
                type = TYPE_CURSOR_ITEM + "location";
                break;
            case URI_TYPE_NEWS:
                type = TYPE_CURSOR_DIR + "news";
                break;
            case URI_TYPE_NEWS_ID:
                type = TYPE_CURSOR_ITEM + "news";
                break;
            case URI_TYPE_PLAN:
                type = TYPE_CURSOR_DIR + "plan";
                break;
            case URI_TYPE_PLAN_ID:
                type = TYPE_CURSOR_ITEM + "plan";
                break;
            case URI_TYPE_REF_BOT_MESSAGE:
                type = TYPE_CURSOR_DIR + "ref_bot_message";
                break;
            case URI_TYPE_REF_BOT_MESSAGE_ID:
                type = TYPE_CURSOR_ITEM + "ref_bot_message";
                break;
            case URI_TYPE_TIMELINE_ITEM:
                type = TYPE_CURSOR_DIR + "timeline_item";
                break;
            case URI_TYPE_TIMELINE_ITEM_ID:
                type = TYPE_CURSOR_ITEM + "timeline_item";
                break;
        }
        return type;
    }

    @NonNull
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        if (DataLayerLib.isDebug()) Log.d(TAG, "insert uri=" + uri + " values=" + values);
        // The table comes from the last path segment, not from the matcher. For example, .../news
        // inserts into news.
        final String table = uri.getLastPathSegment();
        final SQLiteDatabase db = mLowlandsDbSQLiteOpenHelper.getWritableDatabase();
        long result = -1;
        try {
            // Constraint errors that IGNORE does not absorb reach the catch, which logs the URI
            // and values and then rethrows to the caller.
            result = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
        catch (SQLiteConstraintException e) {
            Log.e(TAG, String.format("insert exception uri = %s values = %s", uri.toString(), values.toString()), e);
            throw e;
        }

        // CONFLICT_IGNORE returns -1 when a unique constraint blocks the row. The values are then
        // applied as an update to the row matched by the type's unique key, and that row's _id is
        // returned. Without a key value to match on (tables with no unique key, or values lacking
        // it) nothing is updated and the result stays -1.
        if (result == -1) {
            // Example: inserting a plan whose reference already exists updates that plan's row,
            // and the returned URI ends in that row's _id.
            AbstractSelection selection = getUniqueSelectionForUri(uri, URI_MATCHER.match(uri), values);

            if (selection.sel() != null) {
                // Going through this class's update means the update sends its own notification
                // when rows change, before the insert's notification below.
                final int updated = update(uri, values, selection.sel(), selection.args());
                if (updated > 1) Log.w(TAG, "update after insert with unique contraint violation caused multiple rows to be updated");

                // update returns only a count, so the row's _id is read back with the same
                // unique-key selection.
                Cursor c = mLowlandsDbSQLiteOpenHelper.getReadableDatabase().query(table, new String[]{BaseColumns._ID}, selection.sel(), selection.args(), null, null, null);
                if (c.moveToFirst()) result = c.getLong(0);
                c.close();
            }
            // Released on both paths, whether or not a key was found.
            selection.release();
        }

        // Observers are notified only when the call produced a row id, either from the insert or
        // from the fallback update.
        if (result != -1) {
            final String notify = uri.getQueryParameter(QUERY_NOTIFY);
            if(notify == null || "true".equals(notify)) getContext().getContentResolver().notifyChange(uri, null);
        }

        // The id is appended to the request URI, and query parameters such as notify are kept. For
        // example, .../plan with id 12 gives .../plan/12. When no row was found, the URI ends in
        // -1.
        return uri.buildUpon().appendEncodedPath(String.valueOf(result)).build();
    }

    /**
     * Builds a selection on the table's unique key, taken from the insert values. act, location
     * and plan match on reference; api_revision_info matches on a long id; bot_message on a string
     * id; news on ref. The other four tables add no condition. By-id and unknown URI types fall
     * through the switch and return null.
     */
    protected AbstractSelection getUniqueSelectionForUri(Uri uri, int type, ContentValues values) {
        AbstractSelection selection = null;
        switch(type) {

            case URI_TYPE_ACT: {
                ActSelection sel = new ActSelection();
                if(values.containsKey("reference")) {
                    sel.reference(values.getAsString("reference"));
                }
                selection = sel;
                break;
            }


            case URI_TYPE_API_REVISION_INFO: {
                ApiRevisionInfoSelection sel = new ApiRevisionInfoSelection();
                if(values.containsKey("id")) {
                    sel.id(values.getAsLong("id"));
                }
                selection = sel;
                break;
            }


            case URI_TYPE_BOT_CONVERSATION: {
                BotConversationSelection sel = new BotConversationSelection();
                selection = sel;
                break;
            }


            case URI_TYPE_BOT_MESSAGE: {
                BotMessageSelection sel = new BotMessageSelection();
                if(values.containsKey("id")) {
                    sel.id(values.getAsString("id"));
                }
                selection = sel;
                break;
            }


            case URI_TYPE_IMAGE: {
                ImageSelection sel = new ImageSelection();
                selection = sel;
                break;
            }


            case URI_TYPE_LOCATION: {
                LocationSelection sel = new LocationSelection();
                if(values.containsKey("reference")) {
                    sel.reference(values.getAsString("reference"));
                }
                selection = sel;
                break;
            }


            case URI_TYPE_NEWS: {
                NewsSelection sel = new NewsSelection();
                if(values.containsKey("ref")) {
                    sel.ref(values.getAsString("ref"));
                }
                selection = sel;
                break;
            }


            case URI_TYPE_PLAN: {
                PlanSelection sel = new PlanSelection();
                if(values.containsKey("reference")) {
                    sel.reference(values.getAsString("reference"));
                }
                selection = sel;
                break;
            }


            case URI_TYPE_REF_BOT_MESSAGE: {
                RefBotMessageSelection sel = new RefBotMessageSelection();
                selection = sel;
                break;
            }


            case URI_TYPE_TIMELINE_ITEM: {
                TimelineItemSelection sel = new TimelineItemSelection();
                selection = sel;
                break;
            }

        }
        return selection;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (DataLayerLib.isDebug()) Log.d(TAG, "update uri=" + uri + " values=" + values + " selection=" + selection + " selectionArgs=" + Arrays.toString(selectionArgs));

        int result = 0;

        final QueryParams queryParams = getQueryParams(uri, selection, selectionArgs, null);
        try {
            result = mLowlandsDbSQLiteOpenHelper.getWritableDatabase().update(queryParams.table, values, queryParams.selection, queryParams.selectionArgs);
        }
        catch (SQLiteConstraintException e) {
            Log.e(TAG, String.format("update exception uri = %s selection = %s selectionArgs = %s values = %s", uri.toString(), queryParams.selection, Arrays.toString(queryParams.selectionArgs), values.toString()), e);
            throw e;
        }
        finally {
            // Runs in finally, so the pooled object goes back even when the exception is rethrown.
            releaseQueryParams(queryParams);
        }

        if (result != 0) {
            final String notify = uri.getQueryParameter(QUERY_NOTIFY);
            if(notify == null || "true".equals(notify)) getContext().getContentResolver().notifyChange(uri, null);
        }

        return result;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        if (DataLayerLib.isDebug()) Log.d(TAG, "delete uri=" + uri + " selection=" + selection + " selectionArgs=" + Arrays.toString(selectionArgs));

        int result = 0;

        final QueryParams queryParams = getQueryParams(uri, selection, selectionArgs, null);
        try {
            result = mLowlandsDbSQLiteOpenHelper.getWritableDatabase().delete(queryParams.table, queryParams.selection, queryParams.selectionArgs);
        }
        catch (SQLiteConstraintException e) {
            Log.e(TAG, String.format("delete exception uri = %s selection = %s, selectionArgs = %s", uri.toString(), queryParams.selection, Arrays.toString(queryParams.selectionArgs)), e);
            throw e;
        }
        finally {
            releaseQueryParams(queryParams);
        }

        if (result != 0) {
            final String notify = uri.getQueryParameter(QUERY_NOTIFY);
            if(notify == null || "true".equals(notify)) getContext().getContentResolver().notifyChange(uri, null);
        }

        if (DataLayerLib.isDebug()) Log.d(TAG, "deleted " + result + " items on uri " + uri);
        return result;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final String groupBy = uri.getQueryParameter(QUERY_GROUP_BY);
        if (DataLayerLib.isDebug())
            Log.d(TAG, "query uri=" + uri + " selection=" + selection + " selectionArgs=" + Arrays.toString(selectionArgs) + " sortOrder=" + sortOrder + " groupBy=" + groupBy);

        final QueryParams queryParams = getQueryParams(uri, selection, selectionArgs, projection);
        SQLiteDatabase db = mLowlandsDbSQLiteOpenHelper.getReadableDatabase();
        long startTime = System.currentTimeMillis();
        Cursor res = db.query(queryParams.tablesWithJoins, queryParams.projection, queryParams.selection, queryParams.selectionArgs, groupBy, null, sortOrder == null ? queryParams.orderBy : sortOrder);
        // Released right after db.query, which has already received the strings it needs.
        releaseQueryParams(queryParams);

        //noinspection ResultOfMethodCallIgnored
        res.getCount();
        // Cursors returned here are told about later notifyChange calls on this URI, so loaders
        // observing them can reload.
        res.setNotificationUri(getContext().getContentResolver(), uri);

        //noinspection ResultOfMethodCallIgnored
        res.getCount();
        if (DataLayerLib.isDebug())
            Log.d(TAG, "query uri=" + uri + " duration=" + (System.currentTimeMillis() - startTime) + "ms");

        return res;
    }

    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // The URIs are gathered before the transaction and de-duplicated, so each distinct URI
        // gets exactly one notification afterwards.
        final HashSet<Uri> urisToNotify = new HashSet<>(operations.size());
        for (ContentProviderOperation op : operations) {
            urisToNotify.add(op.getUri());
        }

        final SQLiteDatabase db = mLowlandsDbSQLiteOpenHelper.getWritableDatabase();
        // All operations share this transaction. An OperationApplicationException marks only that
        // operation's result as null, and the rest still run and commit. Any other exception, such
        // as a constraint error rethrown by insert, skips setTransactionSuccessful, so
        // endTransaction rolls the batch back.
        db.beginTransaction();

        int numOperations = 0;
        int insertOperationsFailed = 0;
        ContentProviderResult[] results = null;

        try {
            int i = 0;

            numOperations = operations.size();
            results = new ContentProviderResult[numOperations];
            for (ContentProviderOperation operation : operations) {

                if (operation != null) {
                    try {
                        // The results array and the index are passed so that later operations can
                        // use back-references to earlier results.
                        results[i] = operation.apply(this, results, i);
                    }
                    catch (OperationApplicationException ex) {
                        insertOperationsFailed += 1;
                        results[i] = null;
                    }

                    // When another thread is waiting, yielding commits the work done so far and
                    // opens a new transaction. A later rollback then undoes only the operations
                    // after the last yield.
                    if (operation.isYieldAllowed()) db.yieldIfContendedSafely();
                }

                ++i;
            }

            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }

        // Once committed, each distinct URI is notified once, including those carrying
        // notify=false. URIs differing only in query parameters count as distinct.
        for (Uri uri : urisToNotify) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return results;
    }

    private void releaseQueryParams(QueryParams queryParams) {
        // Cleared before release, so the next acquire never sees the strings or arrays of the
        // previous query.
        queryParams.clear();
        mQueryParamsPool.release(queryParams);
    }

    @Deprecated
    protected QueryParams getQueryParams(Uri uri, String selection, String[] projection) {
        return getQueryParams(uri, selection, null, projection);
    }

    /**
     * Resolves the URI to its table and fills a pooled object with the table, projection and
     * selection. The caller owns the result until it is passed to releaseQueryParams. An
     * unsupported URI throws IllegalArgumentException, and update, delete and query pass that on
     * to their callers.
     */
    protected QueryParams getQueryParams(Uri uri, String selection, String[] selectionArgs, String[] projection) {
        QueryParams res = mQueryParamsPool.acquire();
        if (res == null) res = new QueryParams();

        res.projection = projection;

        String id = null;

        switch (URI_MATCHER.match(uri)) {
            case URI_TYPE_ACT_ID:
                // Each by-id case takes the id and then falls through to its table case, which
                // sets the shared table fields.
                id = uri.getLastPathSegment();
            case URI_TYPE_ACT:
                res.table = "act";
                res.tablesWithJoins="act";
                res.orderBy ="";
                break;
            case URI_TYPE_API_REVISION_INFO_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_API_REVISION_INFO:
                res.table = "api_revision_info";
                res.tablesWithJoins="api_revision_info";
                res.orderBy ="";
                break;
            case URI_TYPE_BOT_CONVERSATION_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_BOT_CONVERSATION:
                res.table = "bot_conversation";
                res.tablesWithJoins="bot_conversation";
                res.orderBy ="";
                break;
            case URI_TYPE_BOT_MESSAGE_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_BOT_MESSAGE:
                res.table = "bot_message";
                res.tablesWithJoins="bot_message";
                res.orderBy ="";
                break;
            case URI_TYPE_IMAGE_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_IMAGE:
                res.table = "image";
                res.tablesWithJoins="image";
                res.orderBy ="";
                break;
            case URI_TYPE_LOCATION_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_LOCATION:
                res.table = "location";
                res.tablesWithJoins="location";
                res.orderBy ="";
                break;
            case URI_TYPE_NEWS_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_NEWS:
                res.table = "news";
                res.tablesWithJoins="news";
                res.orderBy ="";
                break;
            case URI_TYPE_PLAN_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_PLAN:
                res.table = "plan";
                res.tablesWithJoins="plan";
                res.orderBy ="";
                break;
            case URI_TYPE_REF_BOT_MESSAGE_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_REF_BOT_MESSAGE:
                res.table = "ref_bot_message";
                res.tablesWithJoins="ref_bot_message";
                res.orderBy ="";
                break;
            case URI_TYPE_TIMELINE_ITEM_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_TIMELINE_ITEM:
                res.table = "timeline_item";
                res.tablesWithJoins="timeline_item";
                res.orderBy ="";
                break;
            default:
                throw new IllegalArgumentException("The uri '" + uri + "' is not supported by this ContentProvider");
        }

        // Example: plan/5 with the selection "day_index=?" becomes "_id=5 and (day_index=?)", with
        // the args unchanged. The parentheses stop an OR in the caller's selection from escaping
        // the id filter. Only digits get concatenated here, because "#" matches digits only.
        if(id != null) {
            if(selection != null) {
                res.selection = "_id=" + id + " and (" + selection + ")";
            } else {
                res.selection = "_id=" + id;
            }
        } else {
            res.selection = selection;
        }
        res.selectionArgs = selectionArgs;

        return res;
    }

    /**
     * Sets whether changes through this URI should trigger change notifications
     *
     * @param uri the URI
     * @param notify whether the uri should trigger notifications
     * @return uri the URI with the notify parameter
     */
    public static Uri notify(Uri uri, boolean notify) {
        return uri.buildUpon().appendQueryParameter(QUERY_NOTIFY, String.valueOf(notify)).build();
    }

    /**
     * Adds a group-by to this URI
     *
     * @param uri the URI
     * @param expression the group-by expression
     * @return uri the URI to get rows grouped
     */
    public static Uri groupBy(Uri uri, String expression) {
        return uri.buildUpon().appendQueryParameter(QUERY_GROUP_BY, expression).build();
    }

    /**
     * Mutable holder reused through the pool. table is used by writes and tablesWithJoins by
     * queries; the two are equal for every table here.
     */
    protected static class QueryParams {
        public String table;
        public String tablesWithJoins;
        public String[] projection;
        public String selection;
        public String[] selectionArgs;
        public String orderBy;

        public void clear() {
            projection = null;
            table = null;
            tablesWithJoins = null;
            selection = null;
            selectionArgs = null;
            orderBy = null;
        }
    }
}
