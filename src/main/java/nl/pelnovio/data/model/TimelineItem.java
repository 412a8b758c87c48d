/*
 * Model for one timeline_item row that can save itself through the content provider and load rows
 * back. Saving collects ContentProviderOperations into a list while a map records, per model, the
 * index of its operation, so each model is added once. The batch is then applied under the
 * provider's authority, and ids of inserted rows are copied back from the result URIs.
 * saveInBackground runs the same save on the database handler thread and reports back on the
 * caller's looper. The static getAll and getByDbId overloads query the table and close their
 * cursor.
 */
package nl.pelnovio.data.model;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.pelnovio.data.db.LowlandsDbProvider;
import nl.pelnovio.data.db.helpers.GsonHelper;
import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.base.DatabaseModel;
import nl.fenralix.datalayerlib.json.annotations.JsonPathObject;

/**
 * Entity mapped to table "timeline_item".
 *
 */
@JsonPathObject
public class TimelineItem extends TimelineItemSkeleton implements DatabaseModel {

    private static final String TAG = "TimelineItem";

    /**
     * When non-null, restricts the columns that are written and is merged with any column list
     * given to a save.
     */
    private List<String> mSaveColumns;

    public void setSaveColumns(List<String> saveColumns) {
        mSaveColumns = saveColumns;
    }

    public List<String> getSaveColumns() {
        return mSaveColumns;
    }

    public String toJson() {
        return GsonHelper.getInstance().toJson(this);
    }

    public static TimelineItem fromJson(String json) {
        return GsonHelper.getInstance().fromJson(json, TimelineItem.class);
    }

    public int addAllContentOperations(HashMap<DatabaseModel, Integer> handled, ArrayList<ContentProviderOperation> ops) {
        return addAllContentOperations(handled, ops, null, 0, null);
    }

    @Override
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> handled, ArrayList<ContentProviderOperation> ops, List<String> saveColumns) {
        return addAllContentOperations(handled, ops, null, 0, saveColumns);
    }

    public int addAllContentOperations(HashMap<DatabaseModel, Integer> handled, ArrayList<ContentProviderOperation> ops, String backRefKey, int backRefPosition, List<String> saveColumns) {
        // A model already in the map has an operation in ops, so its stored index is returned
        // without adding a second one; a model reached twice in one batch is saved once.
        Integer position = handled.get(this);
        if (position == null) {

            if (mSaveColumns != null) {
                if (saveColumns == null) {
                    saveColumns = mSaveColumns;
                } else {
                    // A copy is extended, so the caller's list, fixed-size from
                    // TimelineItemColumns.getColumns, is not mutated.
                    saveColumns = new ArrayList<>(saveColumns);
                    saveColumns.addAll(mSaveColumns);
                }
            }

            // The index the new operation will take; with an empty ops list it is 0, which is why
            // save reads the requested item's result at results[0].
            position = ops.size();
            TimelineItemContentValues values = getContentValues(saveColumns);
            ContentProviderOperation.Builder builder;
            // An _id of 0 gives an insert; any other id updates the row matched by _id=?.
            if (_id == 0) {
                builder = ContentProviderOperation.newInsert(TimelineItemColumns.CONTENT_URI).withValues(values.values());
            } else {
                builder = ContentProviderOperation.newUpdate(TimelineItemColumns.CONTENT_URI).withValues(values.values()).withSelection("_id=?", new String[]{String.valueOf(_id)});
            }
            if (backRefKey != null) {
                // The named column is filled at apply time from the result of the operation at
                // backRefPosition, e.g. the id of a row inserted earlier in the same batch.
                builder.withValueBackReference(backRefKey, backRefPosition);
            }
            ops.add(builder.build());
            // Maps this model to its own operation index, which save uses to find its result.
            handled.put(this, position);
        }
        return position;
    }

    public ContentProviderResult save(ContentResolver resolver) {
        return save(resolver, null);
    }

    public ContentProviderResult save(ContentResolver resolver, List<String> columns) {
        // Runs before any operation is built, so field changes it makes are included in the save.
        onBeforeSave(resolver);
        HashMap<DatabaseModel, Integer> handledModels = new HashMap<>();
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        addAllContentOperations(handledModels, ops, null, 0, columns);
        try {
            // Results come back in the same order as ops, so each stored index points at its
            // model's result.
            ContentProviderResult[] results = resolver.applyBatch(LowlandsDbProvider.AUTHORITY, ops);
            for (DatabaseModel model : handledModels.keySet()) {
                int position = handledModels.get(model);
                // Only inserts return a URI; updates report a count with a null uri, so their
                // existing ids are kept.
                if (results[position] != null && results[position].uri != null) {
                    model.setDbId(ContentUris.parseId(results[position].uri));
                }
            }
            // return the result of the first item saved in this transaction (the one that was actually requested to be saved)
            return results[0];

        } catch (RemoteException | OperationApplicationException e) {
        }
        // Reached when applyBatch throws RemoteException or OperationApplicationException; the
        // failure is swallowed, null is returned and no ids are set.
        return null;
    }

    public void saveInBackground(final ContentResolver resolver, @Nullable final AbstractSkeleton.SaveCallback callback) {
        saveInBackground(resolver, null, callback);
    }

    public void saveInBackground(final ContentResolver resolver, final List<String> columns, @Nullable final AbstractSkeleton.SaveCallback callback) {
        // Binds to the calling thread's looper so the callback runs there; a caller passing a
        // callback must be on a thread that has a Looper.
        final Handler handler = callback == null ? null : new Handler(Looper.myLooper());
        LowlandsDbProvider.getDbHandler().post(new Runnable() {
            @Override
            public void run() {
                // Runs on the database handler's thread, not the caller's; the result is null when
                // the save failed.
                final ContentProviderResult result = save(resolver, columns);
                if (handler != null && callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.saved(result);
                        }
                    });
                }
            }
        });
    }

    @Override
    public final TimelineItemContentValues getContentValues() {
        // Uses mSaveColumns when set, so the values match the column subset a save would write.
        return mSaveColumns == null ? TimelineItemContentValues.aquire(this) : TimelineItemContentValues.aquire(this, mSaveColumns);
    }

    public final TimelineItemContentValues getContentValues(List<String> columns) {
        return TimelineItemContentValues.aquire(this, columns);
    }

    @Override
    public final Uri getContentUri() {
        return TimelineItemColumns.CONTENT_URI;
    }

    @Override
    public final TimelineItemSelection newSelectionInstance() {
        return new TimelineItemSelection();
    }

    @Override
    public final TimelineItemSelection getUniqueSelection() {
        return getUniqueSelection(getContentValues().values());
    }

    public final TimelineItemSelection getUniqueSelection(ContentValues values) {
        return new TimelineItemSelection();
    }

    public static List<TimelineItem> getAll(ContentResolver resolver) {
        return getAll(resolver, 1);
    }

    public static List<TimelineItem> getAll(ContentResolver resolver, int depth) {
        return getAll(resolver, depth, null);
    }

    public static List<TimelineItem> getAll(ContentResolver resolver, String sortOrder) {
        return getAll(resolver, 1, sortOrder);
    }

    public static List<TimelineItem> getAll(ContentResolver resolver, int depth, String sortOrder) {
        TimelineItemCursor cursor = null;
        // Stays null if the query or the read throws, so callers get null rather than an empty
        // list on failure.
        List<TimelineItem> items = null;
        try {
            TimelineItemSelection selection = new TimelineItemSelection();
            cursor = new TimelineItemCursor(resolver.query(TimelineItemColumns.CONTENT_URI, TimelineItemColumns.FULL_PROJECTION, selection.sel(), selection.args(), sortOrder));
            // closeCursor is false because the finally block closes the cursor whether or not the
            // read succeeds.
            items = cursor.getAll(resolver, false, depth);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    public static TimelineItem getByDbId(ContentResolver resolver, long dbId) {
        return getByDbId(resolver, dbId, 1);
    }

    public static TimelineItem getByDbId(ContentResolver resolver, long dbId, int depth) {
        TimelineItemSelection selection = new TimelineItemSelection();
        selection._id(dbId);
        TimelineItemCursor cursor = selection.query(resolver, TimelineItemColumns.FULL_PROJECTION);
        try {
            // Position 0 is the row matching the id; get returns null when no such row exists.
            return cursor.get(resolver, 0, depth);
        } catch (CursorIndexOutOfBoundsException e) {
            // An out-of-range read is mapped to null as well.
            return null;
        } finally {
            // Runs after the returned model is built, so it is complete before the cursor closes.
            cursor.close();
        }
    }
}
