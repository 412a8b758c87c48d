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

@JsonPathObject
public class BotMessage extends BotMessageSkeleton implements DatabaseModel {
    private static final String TAG = "BotMessage";

    /**
     * Null means every column is written on save.
     */
    private List<String> mSaveColumns;

    // /////////////////////////////////////////////////////////////////////////
    // DatabaseModel stuff
    // /////////////////////////////////////////////////////////////////////////

    @Override
    public void setSaveColumns(List<String> columns) {
        mSaveColumns = columns;
    }

    public List<String> getSaveColumns() {
        return mSaveColumns;
    }

    public String toJson() {
        return GsonHelper.getInstance().toJson(this);
    }

    /**
     * Create a new BotMessage instance from a json representation.
     *
     * @param jsonString The json representation.
     * @return A new BotMessage instance.
     */
    public static BotMessage fromJson(String jsonString) {
        return GsonHelper.getInstance().fromJson(jsonString, BotMessage.class);
    }

    public int addAllContentOperations(HashMap<DatabaseModel, Integer> entries, ArrayList<ContentProviderOperation> operations) {
        return addAllContentOperations(entries, operations, null, 0, null);
    }

    @Override
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> entries, ArrayList<ContentProviderOperation> operations, List<String> columns) {
        return addAllContentOperations(entries, operations, null, 0, columns);
    }

    /**
     * Queues at most one insert or update for this model, keyed in entries by the model itself,
     * and returns its operation index. A model already in entries adds nothing and returns its
     * earlier index.
     */
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> entries, ArrayList<ContentProviderOperation> operations, String backRefColumn, int backRefIndex, List<String> columns) {
        // Skip models that already have an operation queued
        Integer entry = entries.get(this);
        if (entry == null) {
            if (mSaveColumns != null) {
                if (columns == null) {
                    columns = mSaveColumns;
                } else {
                    // When both are set, the saved columns are appended to a copy of the caller's
                    // list, so that list comes back unchanged.
                    columns = new ArrayList<>(columns);
                    columns.addAll(mSaveColumns);
                }
            }

            // This is read before the add below, so it is the index this model's operation will
            // have. Callers use it as a back-reference index.
            entry = operations.size();

            ContentProviderOperation.Builder b;
            BotMessageContentValues contentValues = getContentValues(columns);
            // An _id of 0 means the row is not stored yet, so it is inserted. Otherwise the row
            // with that _id is updated.
            if (_id == 0) {
                b = ContentProviderOperation.newInsert(BotMessageColumns.CONTENT_URI).withValues(contentValues.values());
            } else {
                b = ContentProviderOperation.newUpdate(BotMessageColumns.CONTENT_URI)
                        .withValues(contentValues.values())
                        .withSelection("_id=?", new String[]{"" + _id});
            }

            if (backRefColumn != null) {
                // The back-referenced column takes its value from the result of operation
                // backRefIndex in the same batch, e.g. the row id of an earlier insert.
                b.withValueBackReference(backRefColumn, backRefIndex);
            }

            operations.add(b.build());
            entries.put(this, entry);
        }

        return entry;
    }

    public ContentProviderResult save(ContentResolver cr) {
        return save(cr, null);
    }

    /**
     * Runs onBeforeSave, then applies one batch through the nl.pelnovio.db authority and copies
     * new row ids back to each inserted model.
     */
    public ContentProviderResult save(ContentResolver cr, List<String> columns) {
        onBeforeSave(cr);

        HashMap<DatabaseModel, Integer> operationBackRefs = new HashMap<>();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        addAllContentOperations(operationBackRefs, operations, null, 0, columns);


        ContentProviderResult result = null;
        try {
            ContentProviderResult[] operationResult = cr.applyBatch(LowlandsDbProvider.AUTHORITY, operations);

            // Only results that carry a uri, as inserts do, give a row id. Models whose operation
            // was an update keep their id.
            for (DatabaseModel entry : operationBackRefs.keySet()) {
                int idx = operationBackRefs.get(entry);

                if (operationResult[idx] != null && operationResult[idx].uri != null) {
                    entry.setDbId(ContentUris.parseId(operationResult[idx].uri));
                }
            }

            // This model's operation is at index 0, because it was queued first into an empty
            // list.
            result = operationResult[0];
        } catch (RemoteException | OperationApplicationException e) {

        }

        // Stays null when the batch throws RemoteException or OperationApplicationException.
        return result;
    }

    public void saveInBackground(final ContentResolver cr, @Nullable final AbstractSkeleton.SaveCallback callback) {
        saveInBackground(cr, null, callback);
    }

    public void saveInBackground(final ContentResolver cr, final List<String> columns, @Nullable final AbstractSkeleton.SaveCallback callback) {
        // A Handler is made only when there is a callback. The calling thread must then have a
        // Looper, and the callback runs on it after save has finished on the database handler.
        final Handler handler = (callback == null) ? null : new Handler(Looper.myLooper());

        LowlandsDbProvider.getDbHandler().post(new Runnable() {
            @Override
            public void run() {
                final ContentProviderResult contentProviderResult = BotMessage.this.save(cr, columns);

                if (handler != null && callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.saved(contentProviderResult);
                        }
                    });
                }
            }
        });
    }

    @Override
    public final BotMessageContentValues getContentValues() {
        // Returns a pooled instance. With mSaveColumns set, only those columns are filled.
        return (mSaveColumns == null) ? BotMessageContentValues.aquire(this) : BotMessageContentValues.aquire(this, mSaveColumns);
    }

    public final BotMessageContentValues getContentValues(List<String> columns) {
        return BotMessageContentValues.aquire(this, columns);
    }

    @Override
    public final Uri getContentUri() {
        return BotMessageColumns.CONTENT_URI;
    }

    @Override
    public final BotMessageSelection newSelectionInstance() {
        return new BotMessageSelection();
    }

    @Override
    public final BotMessageSelection getUniqueSelection() {
        // Built from getContentValues(), so when mSaveColumns leaves out id, the id value passed
        // on is null.
        return getUniqueSelection(getContentValues().values());
    }

    public final BotMessageSelection getUniqueSelection(ContentValues values) {
        final BotMessageSelection selection = new BotMessageSelection();
        // Matches on the id column, not on the local _id.
        selection.id(values.getAsString("id"));
        return selection;
    }


    // /////////////////////////////////////////////////////////////////////////
    // DatabaseModel getters
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Get all instances stored in the database.
     *
     * @param cr The content resolver.
     * @return A list containing all BotMessage instances.
     */
    public static List<BotMessage> getAll(ContentResolver cr) {
        return getAll(cr, 1);
    }

    /**
     * Get all instances stored in the database.
     *
     * @param cr          The content resolver.
     * @param recursionDepth The number of levels to fetch for children.
     * @return A list containing all BotMessage instances.
     */
    public static List<BotMessage> getAll(ContentResolver cr, int recursionDepth) {
        return getAll(cr, recursionDepth, null);
    }

    /**
     * Get all instances stored in the database.
     *
     * @param cr        The content resolver.
     * @param sortOrder The sort order.
     * @return A list containing all BotMessage instances.
     */
    public static List<BotMessage> getAll(ContentResolver cr, String sortOrder) {
        return getAll(cr, 1, sortOrder);
    }

    /**
     * Get all instances stored in the database.
     *
     * @param cr          The content resolver.
     * @param recursionDepth The number of levels to fetch for children.
     * @param sortOrder   The sort order.
     * @return A list containing all BotMessage instances.
     */
    public static List<BotMessage> getAll(ContentResolver cr, int recursionDepth, String sortOrder) {
        BotMessageCursor cursor = null;
        ArrayList<BotMessage> result = null;
        try {
            BotMessageSelection selection = new BotMessageSelection();
            cursor = new BotMessageCursor(cr.query(BotMessageColumns.CONTENT_URI, BotMessageColumns.FULL_PROJECTION, selection.sel(), selection.args(), sortOrder));
            // Any exception is printed and null is returned. The cursor is closed either way.
            result = cursor.getAll(cr, false, recursionDepth);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Get a particular entry from the database, defined by its databaseId.
     *
     * @param cr         The content resolver.
     * @param databaseId The searched database id.
     * @return A new BotMessage instance, or null if not found.
     */
    public static BotMessage getByDbId(ContentResolver cr, long databaseId) {
        return getByDbId(cr, databaseId, 1);
    }

    /**
     * Get a particular entry from the database, defined by its databaseId.
     *
     * @param cr          The content resolver.
     * @param databaseId  The searched database id.
     * @param recursionDepth The number of levels to get for children.
     * @return A new BotMessage instance, or null if not found.
     */
    public static BotMessage getByDbId(ContentResolver cr, long databaseId, int recursionDepth) {
        final BotMessageSelection selection = new BotMessageSelection();
        selection._id(databaseId);

        final BotMessageCursor cursor = selection.query(cr, BotMessageColumns.FULL_PROJECTION);

        BotMessage result = null;
        try {
            // A missing row leaves result null.
            result = cursor.get(cr, 0, recursionDepth);
        } catch (CursorIndexOutOfBoundsException e) {
            // No data, do nothing
        } finally {
            cursor.close();
        }

        return result;
    }

    public static BotMessage getById(ContentResolver cr, String id) {
        return getById(cr, id, 1);
    }

    public static BotMessage getById(ContentResolver cr, String id, int recursionDepth) {
        BotMessageCursor c = null;
        BotMessage result = null;
        try {
            BotMessageSelection selection = new BotMessageSelection();
            selection.id(id);
            c = new BotMessageCursor(cr.query(BotMessageColumns.CONTENT_URI, BotMessageColumns.FULL_PROJECTION, selection.sel(), selection.args(), null));
            // Only the first matching row is returned, and null when none match.
            if (c.moveToFirst()) {
                result = c.get(cr, 0, recursionDepth);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    public static List<BotMessage> getByInitialMessage(ContentResolver cr, boolean initialMessage) {
        return getByInitialMessage(cr, initialMessage, 1);
    }

    public static List<BotMessage> getByInitialMessage(ContentResolver cr, boolean initialMessage, int recursionDepth) {
        BotMessageCursor c = null;
        List<BotMessage> result;
        try {
            BotMessageSelection selection = new BotMessageSelection();
            selection.initialMessage(initialMessage);
            c = new BotMessageCursor(cr.query(BotMessageColumns.CONTENT_URI, BotMessageColumns.FULL_PROJECTION, selection.sel(), selection.args(), null));
            result = c.getAll(cr, false, recursionDepth);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }
}
