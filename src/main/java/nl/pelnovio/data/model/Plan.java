/*
 * Plan is a database model saved through content provider batch operations. save first calls
 * onBeforeSave. addAllContentOperations then adds one insert or update for this Plan and records
 * its index in a shared map. After applyBatch, row ids from insert results are written back to
 * each recorded model. saveInBackground runs save on the provider's db handler and posts the
 * result to the calling thread. The static getAll and getByDbId read Plans back through
 * PlanSelection and PlanCursor.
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
import java.util.Set;

import nl.pelnovio.data.db.LowlandsDbProvider;
import nl.pelnovio.data.db.helpers.GsonHelper;
import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.base.DatabaseModel;
import nl.fenralix.datalayerlib.json.annotations.JsonPathObject;

@JsonPathObject
public class Plan extends PlanSkeleton implements DatabaseModel {

    private static final String TAG = Plan.class.getSimpleName();

    /**
     * When set, these columns are added to every save's column list and also restrict the
     * no-argument getContentValues.
     */
    private List<String> mSaveColumns;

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

    public static Plan fromJson(String jsonString) {
        return GsonHelper.getInstance().fromJson(jsonString, Plan.class);
    }

    public int addAllContentOperations(HashMap<DatabaseModel, Integer> saveProcessControl, ArrayList<ContentProviderOperation> operations) {
        return addAllContentOperations(saveProcessControl, operations, null, 0, null);
    }

    @Override
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> saveProcessControl, ArrayList<ContentProviderOperation> operations, List<String> saveColumns) {
        return addAllContentOperations(saveProcessControl, operations, null, 0, saveColumns);
    }

    public int addAllContentOperations(HashMap<DatabaseModel, Integer> saveProcessControl, ArrayList<ContentProviderOperation> operations, String backRefKey, int backRefIndex, List<String> saveColumns) {

        // Maps each model already added to this batch to its operation index. A model found there
        // gets no second operation, and its earlier index is returned.
        Integer currentIndex = saveProcessControl.get(this);

        if (currentIndex == null) {
            // Not yet added to the operations.

            if (mSaveColumns != null) {
                // Merging example: passed ["a"] and stored ["b"] give ["a","b"]. Duplicates are
                // not removed. With nothing passed, the stored list is used as is.
                if (saveColumns == null) {
                    saveColumns = mSaveColumns;
                } else {
                    // Appends to a copy, so the passed list stays as it is.
                    saveColumns = new ArrayList<>(saveColumns);
                    saveColumns.addAll(mSaveColumns);
                }
            }
            // Taken before the add, so it equals this operation's position. For example, with 2
            // operations already queued it is 2, which is the same slot in the applyBatch result
            // array.
            currentIndex = operations.size();

            PlanContentValues cv = getContentValues(saveColumns);

            ContentProviderOperation.Builder builder;

            // An _id of 0 means the row is not stored yet, so it is inserted. Any other _id
            // updates the row with that id.
            if (_id == 0) {
                builder = ContentProviderOperation.newInsert(getContentUri()).withValues(cv.values());
            } else {
                builder = ContentProviderOperation.newUpdate(getContentUri()).withValues(cv.values()).withSelection("_id=?", new String[]{String.valueOf(_id)});
            }

            if (backRefKey != null) {
                // At apply time, the result of the operation at backRefIndex (the inserted id, or
                // the count for an update) is stored in column backRefKey.
                builder.withValueBackReference(backRefKey, backRefIndex);
            }

            operations.add(builder.build());

            // Recorded only after the operation is appended, so the index always points at a real
            // entry.
            saveProcessControl.put(this, currentIndex);
        }

        return currentIndex;
    }

    public ContentProviderResult save(ContentResolver contentResolver) {
        return save(contentResolver, null);
    }

    public ContentProviderResult save(ContentResolver contentResolver, List<String> saveColumns) {

        // Runs before any operation is built, so changes it makes to the fields are saved.
        onBeforeSave(contentResolver);

        HashMap<DatabaseModel, Integer> saveProcessControl = new HashMap<DatabaseModel, Integer>();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        addAllContentOperations(saveProcessControl, operations, saveColumns);

        try {
            // Applies all operations in one call. The results come back in operation order.
            ContentProviderResult[] result = contentResolver.applyBatch(LowlandsDbProvider.AUTHORITY, operations);

            Set<DatabaseModel> models = saveProcessControl.keySet();
            // An insert result carries a URI ending in the new row id, which goes back to its
            // model through setDbId. Update results have no URI and are skipped, so existing ids
            // stay.
            for (DatabaseModel model : models) {
                int index = saveProcessControl.get(model);
                if (result[index] != null && result[index].uri != null) {
                    model.setDbId(ContentUris.parseId(result[index].uri));
                }
            }

            // This Plan's own result, because its operation was the first one added to the empty
            // list.
            return result[0];

        } catch (RemoteException e) {
            return null;
        } catch (OperationApplicationException e) {
            return null;
        }

    }

    public void saveInBackground(final ContentResolver contentResolver, @Nullable final AbstractSkeleton.SaveCallback callback) {
        saveInBackground(contentResolver, null, callback);
    }

    /**
     * If callback is non-null, this must be called on a thread that has a Looper, because the
     * Handler is built on Looper.myLooper(). The callback receives save's result, which is null on
     * failure, on that thread.
     */
    public void saveInBackground(final ContentResolver contentResolver, final List<String> columns, @Nullable final AbstractSkeleton.SaveCallback callback) {

        // Create handler for the callback behavior
        final Handler handler = callback == null ? null : new Handler(Looper.myLooper());

        // Execute the new runnable in the dbHandler queue
        LowlandsDbProvider.getDbHandler().post(new Runnable() {

            @Override
            public void run() {
                // Save on back ground thread
                final ContentProviderResult result = save(contentResolver, columns);
                // If the handler an callback exists.
                if (handler != null && callback != null) {
                    // Run new runnable on the caller thread handler queue.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {

                            // Report the saved result on the caller thread.
                            callback.saved(result);

                        }

                    });
                }
            }

        });

    }

    @Override
    public final PlanContentValues getContentValues() {

        // Restricted to mSaveColumns when they are set. Otherwise the full set is passed to
        // aquire.
        if (mSaveColumns == null) {
            return PlanContentValues.aquire(this);
        } else {
            return PlanContentValues.aquire(this, mSaveColumns);
        }

    }

    /**
     * Uses the list exactly as given. Unlike addAllContentOperations, it does not merge in
     * mSaveColumns.
     */
    public final PlanContentValues getContentValues(List<String> columns) {
        return PlanContentValues.aquire(this, columns);
    }

    @Override
    public final Uri getContentUri() {
        return PlanColumns.CONTENT_URI;
    }

    @Override
    public final PlanSelection newSelectionInstance() {
        return new PlanSelection();
    }

    @Override
    public final PlanSelection getUniqueSelection() {
        // Matches rows by the reference value in this Plan's content values. If mSaveColumns
        // leaves out reference, getAsString returns null.
        PlanContentValues values = getContentValues();
        return getUniqueSelection(values.values());
    }

    public final PlanSelection getUniqueSelection(ContentValues values) {
        PlanSelection selection = new PlanSelection();
        selection.reference(values.getAsString("reference"));
        return selection;
    }

    public static List<Plan> getAll(ContentResolver contentResolver) {
        // Uses a recursion depth of 1 and no sort order.
        return getAll(contentResolver, 1);
    }

    public static List<Plan> getAll(ContentResolver contentResolver, int recursionDepth) {
        return getAll(contentResolver, recursionDepth, null);
    }

    public static List<Plan> getAll(ContentResolver contentResolver, String sortOrder) {
        return getAll(contentResolver, 1, sortOrder);
    }

    public static List<Plan> getAll(ContentResolver contentResolver, int recursionDepth, String sortOrder) {

        List<Plan> items = null;
        PlanCursor cursor = null;
        try {
            PlanSelection sel = new PlanSelection();
            // The empty selection makes this query every Plan row.
            cursor = new PlanCursor(contentResolver.query(PlanColumns.CONTENT_URI, PlanColumns.FULL_PROJECTION, sel.sel(), sel.args(), sortOrder));
            // Passes false because the finally block closes the cursor. Any exception here is
            // printed, and the method then returns null rather than a list.
            items = cursor.getAll(contentResolver, false, recursionDepth);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return items;

    }

    public static Plan getByDbId(ContentResolver contentResolver, long dbId) {
        return getByDbId(contentResolver, dbId, 1);
    }

    public static Plan getByDbId(ContentResolver contentResolver, long dbId, int recursionDepth) {
        PlanSelection sel = new PlanSelection();
        sel._id(dbId);
        PlanCursor cursor = sel.query(contentResolver, PlanColumns.FULL_PROJECTION);
        Plan item = null;
        try {
            // The query matches on _id, so position 0 is the only candidate. An id with no row
            // leaves item null.
            item = cursor.get(contentResolver, 0, recursionDepth);
        } catch (CursorIndexOutOfBoundsException e) {
            // No row at position 0
        } finally {
            // Closes the cursor whether reading succeeded or not.
            cursor.close();
        }
        return item;
    }

}
