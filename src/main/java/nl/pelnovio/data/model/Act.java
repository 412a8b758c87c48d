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
 * An act row that saves itself through the nl.pelnovio.db content provider and loads itself back
 * with the static DAO methods below.
 */
@JsonPathObject
@SuppressWarnings({"unused", "WeakerAccess"})
public class Act extends ActSkeleton implements DatabaseModel {
    private static final String TAG = "Act";

    // private variables
    
        private List<String> mSaveColumns;
    

    @Override
    public void setSaveColumns(List<String> saveColumns) {
        mSaveColumns = saveColumns;
    }

    public List<String> getSaveColumns() {
        return mSaveColumns;
    }


    // serialization code

    public String toJson() {
        return GsonHelper.getInstance().toJson(this);
    }

    public static Act fromJson(String json) {

        return GsonHelper.getInstance().fromJson(json, Act.class);
    }

    // database code

    public int addAllContentOperations(HashMap<DatabaseModel, Integer> items, ArrayList<ContentProviderOperation> operations) {
        return addAllContentOperations(items, operations, null, 0, null);
    }

    @Override
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> items, ArrayList<ContentProviderOperation> operations, List<String> columns) {
        return addAllContentOperations(items, operations, null, 0, columns);
    }

    // Adds at most one operation per model. The items map records each model's position in
    // operations, so a model reached again returns its earlier index and is not written twice.
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> items, ArrayList<ContentProviderOperation> operations, String backRefKey, int backRefPosition, List<String> columns) {
        Integer operationIndex = items.get(this);
        if (operationIndex == null) {
            // detect columns
            if(mSaveColumns != null){
                // When columns is supplied, mSaveColumns is added to a copy of the caller's list.
                if(columns == null){
                    columns = mSaveColumns;
                } else {
                    columns = new ArrayList<>(columns);
                    columns.addAll(mSaveColumns);
                }
            }

            // The size before adding is the position this operation will take. It is also the
            // index of its result in the array that applyBatch returns.
            operationIndex = operations.size();

            ContentProviderOperation.Builder b;
            ActContentValues contentValues = getContentValues(columns);
            // An _id of 0 means the act has not been stored yet, so it is inserted. Any other
            // value updates the row with that _id.
            if (_id == 0) { // new item: insert
                b = ContentProviderOperation.newInsert(ActColumns.CONTENT_URI).withValues(contentValues.values());
            } else { // existing item: update
                b = ContentProviderOperation.newUpdate(ActColumns.CONTENT_URI).withValues(contentValues.values()).withSelection(ActColumns._ID+"=?", new String[]{String.valueOf(_id)});
            }

            // The value for backRefKey is taken from the result of the operation at
            // backRefPosition in the same batch. This lets a row refer to a parent inserted
            // alongside it.
            if (backRefKey != null) {
                b.withValueBackReference(backRefKey, backRefPosition);
            }

            operations.add(b.build());

            items.put(this, operationIndex);

        }
        return operationIndex;
    }

    public ContentProviderResult save(ContentResolver contentResolver) {
        return save(contentResolver, null);
    }

    // Runs onBeforeSave, then applies every collected operation as one batch. Returns this act's
    // result, or null if the provider throws, since those exceptions are swallowed.
    public ContentProviderResult save(ContentResolver contentResolver, List<String> columns) {
        ContentProviderResult result = null;
        onBeforeSave(contentResolver);
        try {
            HashMap<DatabaseModel, Integer> items = new HashMap<>();
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            addAllContentOperations(items, operations, null, 0, columns);

            ContentProviderResult[] results = contentResolver.applyBatch(LowlandsDbProvider.AUTHORITY, operations);

            // Only results that carry a uri, as inserts do, assign a new database id. Updated
            // models keep theirs.
            for (DatabaseModel item : items.keySet()) {
                int index = items.get(item);
                if (results[index] != null && results[index].uri != null) {
                    item.setDbId(ContentUris.parseId(results[index].uri));
                }
            }
            // This act's operation was added first to an empty list, so its result is always at
            // index 0.
            result = results[0];
        } catch (RemoteException | OperationApplicationException e) { }
        return result;
    }

    // Saves on the database handler thread and reports back on the calling thread.
    public void saveInBackground(final ContentResolver contentResolver, @Nullable final AbstractSkeleton.SaveCallback callback) {
        saveInBackground(contentResolver, null, callback);
    }

    public void saveInBackground(final ContentResolver contentResolver, final List<String> columns, @Nullable final AbstractSkeleton.SaveCallback callback) {
        // When a callback is given, the calling thread must have a Looper, because the result is
        // posted back through it.
        final Handler handler = callback == null ? null : new Handler(Looper.myLooper());
         LowlandsDbProvider.getDbHandler().post(new Runnable() {
            @Override
            public void run() {
                final ContentProviderResult result = save(contentResolver, columns);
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

    // Limited to mSaveColumns when those are set, otherwise every column. The instance comes from
    // the ActContentValues pool.
    @Override
    public final ActContentValues getContentValues() {
        if(mSaveColumns == null) {
            return ActContentValues.aquire(this);
        } else {
            return ActContentValues.aquire(this, mSaveColumns);
        }
    }

    public final ActContentValues getContentValues(List<String> columns) {
        return ActContentValues.aquire(this, columns);
    }

    @Override
    public final Uri getContentUri() {
        return ActColumns.CONTENT_URI;
    }

    @Override
    public final ActSelection newSelectionInstance() {
        return new ActSelection();
    }

    // An act is identified by its reference column, not by its _id.
    @Override
    public final ActSelection getUniqueSelection() {
        return getUniqueSelection(getContentValues().values());
    }

    public final ActSelection getUniqueSelection(ContentValues values) {
        ActSelection selection = new ActSelection();
        
            
                selection.reference(values.getAsString(ActColumns.REFERENCE));
            
        
        return selection;
    }

    // DAO code

    /**
     * Returns all items that can be found in the contentResolver with a recursion of 1.
     *
     * @param contentResolver the contentResolver to query from
     * @return list of al items found
     */
    public static List<Act> getAll(ContentResolver contentResolver) {
        return getAll(contentResolver, 1);
    }

    /**
     * Returns all items that can be found in the contentResolver, with the provided recursion depth
     *
     * @param contentResolver the contentResolver to query from
     * @param recursion the recursion depth of children to include
     * @return list of all items found
     */
    public static List<Act> getAll(ContentResolver contentResolver, int recursion) {
        return getAll(contentResolver, recursion, null);
    }

    /**
     * Returns all items that can be found in the contentResolver with a recursion of 1, ordered by the orderBy statement.
     *
     * @param contentResolver the contentResolver to query from
     * @param orderBy the orderBy statement to use
     * @return list of al items found
     */
    public static List<Act> getAll(ContentResolver contentResolver, String orderBy) {
        return getAll(contentResolver, 1, orderBy);
    }

    /**
     * Returns all items that can be found in the contentResolver, with the provided recursion depth, ordered by the orderBy statement
     *
     * @param contentResolver the contentResolver to query from
     * @param recursion the recursion depth of children to include
     * @param orderBy the orderBy statement to use
     * @return list of all items found
     */
    public static List<Act> getAll(ContentResolver contentResolver, int recursion, String orderBy) {
        // Any failure is printed, and null is returned instead of an empty list.
        ActCursor cursor = null;
        List<Act> items = null;
        try {
            ActSelection selection = new ActSelection();
            cursor = new ActCursor(contentResolver.query(ActColumns.CONTENT_URI, ActColumns.FULL_PROJECTION, selection.sel(), selection.args(), orderBy));
            items = cursor.getAll(contentResolver, false, recursion);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    public static Act getByDbId(ContentResolver contentResolver, long dbId) {
        return getByDbId(contentResolver, dbId, 1);
    }

    // Returns null when no row has this id.
    public static Act getByDbId(ContentResolver contentResolver, long dbId, int recursion) {
        ActSelection selection = new ActSelection();
        
            selection._id(dbId);
        ActCursor cursor = selection.query(contentResolver, ActColumns.FULL_PROJECTION);
        Act retVal = null;
        try {
            retVal = cursor.get(contentResolver, 0, recursion);
        } catch (CursorIndexOutOfBoundsException ignore) // if we don't have any results. return null
        {
            // it is ok we return null.
        } finally {
            cursor.close();
        }
        return retVal;
        
        

    }

    public static Act getByReference(ContentResolver contentResolver, String reference) {
        return getByReference(contentResolver, reference, 1);
    }

    // Returns the first act with the given reference, or null if there is none. Query failures are
    // not caught here.
    public static Act getByReference(ContentResolver contentResolver, String reference, int recursion) {
        Act retVal = null;
        ActCursor c = null;
        try {
            ActSelection selection = new ActSelection();
            selection.reference(reference);
            c = new ActCursor(contentResolver.query(ActColumns.CONTENT_URI, ActColumns.FULL_PROJECTION,
                            selection.sel(),
                            selection.args(),
                            null));
            if (c.moveToFirst()) retVal = c.get(contentResolver, 0, recursion);
        } finally {
            if (c != null) c.close();
        }
        return retVal;
        
        
    }
}
