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
 * Database model for the api_revision_info table, with batch save helpers and static query
 * helpers.
 */
@JsonPathObject
public class ApiRevisionInfo extends ApiRevisionInfoSkeleton implements DatabaseModel {

    private static final String TAG = "ApiRevisionInfo";

    /**
     * Null means no column restriction from this object; only a non-null list is merged into the
     * columns to save.
     */
    private List<String> mSaveColumns;

    @Override
    public void setSaveColumns(List<String> saveColumns) {
        mSaveColumns = saveColumns;
    }

    public List<String> getSaveColumns() {
        return mSaveColumns;
    }

    /**
     * Convert object to json string.

     * @return {@link String} in json format with all fields of the object.
     */
    public String toJson() {
        return GsonHelper.getInstance().toJson(this);
    }

    /**
     * Convert json string into a object.

     * @param json Json {@link String} to be converted to an object.
     * @return {@link ApiRevisionInfo} with fields from the json string.
     */
    public static ApiRevisionInfo fromJson(String json) {
        return GsonHelper.getInstance().fromJson(json, ApiRevisionInfo.class);
    }

    /**
     * Add ContentOperations for inserts/updates of item related objects.

     * @param addedObjects HashMap with objects that were added already, to prevent
     *                     double references.
     * @param operations The ContentProviderOperations list where the operations should be
     *                   added to.
     * @return The id or backreference of this object in the batch operations list.
     */
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> addedObjects,
                                       ArrayList<ContentProviderOperation> operations) {
        return addAllContentOperations(addedObjects, operations, null, 0, null);
    }

    /**
     * Add ContentOperations for inserts/updates of item related objects.

     * @param addedObjects HashMap with objects that were added already, to prevent
     *                     double references.
     * @param operations The ContentProviderOperations list where the operations should be
     *                   added to.
     * @param saveColumns The columns to be included in the batch save. saveColumns
     *                    set with setSaveColumns({@link List<String>}) will be
     *                    automatically added to this.
     * @return The id or backreference of this object in the batch operations list.
     */
    @Override
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> addedObjects,
                                       ArrayList<ContentProviderOperation> operations,
                                       List<String> saveColumns) {
        return addAllContentOperations(addedObjects, operations, null, 0, saveColumns);
    }

    /**
     * Add ContentOperations for inserts/updates of item related objects.
     * @param addedObjects HashMap with objects that were added already, to prevent
     *                     double references.
     * @param operations The ContentProviderOperations list where the operations should be
     *                   added to.
     * @param backReferenceKey The key that should be used for the backReference by the child
     *                         object, so the child object can use this object's id as a
     *                         foreign key value by using the parameters {@code parentIdKey} and
     *                         {@code operationsListBackReference}.
     * @param operationsListBackReference The backreference that should be used instead of the
     *                                    id in the operations list, because this object is also
     *                                    still being inserted in the same batch.
     * @param saveColumns The columns to be included in the batch save. saveColumns
     *                    set with setSaveColumns({@link List<String>}) will be
     *                    automatically added to this.
     * @return The id or backreference of this object in the batch operations list.
     */
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> addedObjects,
                                       ArrayList<ContentProviderOperation> operations,
                                       @Nullable String backReferenceKey,
                                       int operationsListBackReference,
                                       List<String> saveColumns) {
            /* If already added, then there is no need to re-create and add
                the operation once more. */
        Integer id = addedObjects.get(this);
        // Objects already in the batch are looked up with the model's equals/hashCode. The earlier
        // operation index is returned, so no second operation is added.
        if (id != null) {
            return id;
        }

        // When the caller passes a list, mSaveColumns are appended to a copy of it, so the caller's
        // list (which may be fixed-size, as from ApiRevisionInfoColumns.getColumns) stays as it is.
        if (mSaveColumns != null) {
            if (saveColumns == null) {
                saveColumns = mSaveColumns;
            } else {
                saveColumns = new ArrayList<>(saveColumns);
                saveColumns.addAll(mSaveColumns);
            }
        }
        // The index this operation will take in the batch. It is the back-reference target for
        // child objects and the result index that save() reads.
        id = operations.size();
        ApiRevisionInfoContentValues args = getContentValues(saveColumns);
        ContentProviderOperation.Builder builder;
        // An _id of 0 means the row is not stored yet, so it is inserted; otherwise the existing
        // row is updated by _ID.
        if (this._id == 0) {
            builder = ContentProviderOperation.newInsert(ApiRevisionInfoColumns.CONTENT_URI)
                    .withValues(args.values());
        } else {
            builder = ContentProviderOperation.newUpdate(ApiRevisionInfoColumns.CONTENT_URI)
                    .withValues(args.values())
                    .withSelection(ApiRevisionInfoColumns._ID + "=?",
                            new String[]{String.valueOf(this._id)});
        }
        // The parent's back-reference fills backReferenceKey with the result of the operation at
        // that index, which is earlier in the same batch.
        if (backReferenceKey != null) {
            builder.withValueBackReference(backReferenceKey, operationsListBackReference);
        }
        operations.add(builder.build());
        // Registered only after the operation is in the list, so the stored index matches its
        // position.
        addedObjects.put(this, id);
        return id;
    }

    /**
     * Save this object in the database.

     * @param contentResolver The contentResolver to use to do the insert/update.
     * @return Returns the result of the save operation.
     */
    public ContentProviderResult save(ContentResolver contentResolver) {
        return save(contentResolver, null);
    }

    /**
     * Save this object in the database.

     * @param contentResolver The contentResolver to use to do the insert/update.
     * @param saveColumns The columns to be included in the batch save. saveColumns
     *                    set with setSaveColumns({@link List<String>}) will be
     *                    automatically added to this.
     * @return Returns the result of the save operation, or null if the batch failed.
     */
    public ContentProviderResult save(ContentResolver contentResolver, List<String> saveColumns) {
        // onBeforeSave runs before the column values are collected for the batch.
        onBeforeSave(contentResolver);
        ContentProviderResult retVal = null;
        HashMap<DatabaseModel, Integer> addedObjects = new HashMap<>();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        addAllContentOperations(addedObjects, operations, null, 0, saveColumns);
        try {
            // The authority is the same as the one in ApiRevisionInfoColumns.CONTENT_URI.
            ContentProviderResult[] results = contentResolver.
                    applyBatch(LowlandsDbProvider.AUTHORITY, operations);
                    /* Set all db id's on the objects, so the objects can be used
                        for any other inserts/updates */
            for (DatabaseModel model : addedObjects.keySet()) {
                int i = addedObjects.get(model);
                // Only inserts return a Uri; update results carry a count, so objects that were
                // updated keep their existing id.
                if (results[i] != null && results[i].uri != null) {
                    model.setDbId(ContentUris.parseId(results[i].uri));
                }
            }
            // This object's operation was added first to an empty list, so its result is always at
            // index 0.
            retVal = results[0];
        } catch (RemoteException | OperationApplicationException e) {
            // The result stays null when the batch fails
        }
        return retVal;
    }

    /**
     * Save this object in the database in the background.

     * @param contentResolver The contentResolver to use to do the insert/update.
     * @param callback The {@link AbstractSkeleton.SaveCallback} implementation to be called
     *                 on the calling thread, after the save is done. Assign null if no callback
     *                 is needed.
     */
    public void saveInBackground(final ContentResolver contentResolver,
                                 @Nullable final AbstractSkeleton.SaveCallback callback) {
        saveInBackground(contentResolver, null, callback);
    }

    /**
     * Save this object in the database in the background.

     * @param contentResolver The contentResolver to use to do the insert/update.
     * @param saveColumns The columns to be included in the batch save. saveColumns
     *                    set with setSaveColumns({@link List<String>}) will be
     *                    automatically added to this.
     * @param callback The {@link AbstractSkeleton.SaveCallback} implementation to be called
     *                 on the calling thread, after the save is done. Assign null if no callback
     *                 is needed.
     */
    public void saveInBackground(final ContentResolver contentResolver,
                                 final List<String> saveColumns,
                                 @Nullable final AbstractSkeleton.SaveCallback callback) {
        // With a callback, the calling thread must have a Looper: Looper.myLooper() is null
        // otherwise, and building the Handler fails. Without a callback, no Handler is needed.
        final Handler handler = callback == null ? null : new Handler(Looper.myLooper());
        // The save itself runs on the database handler's thread, not on the caller's thread.
        LowlandsDbProvider.getDbHandler().post(new Runnable() {
            @Override
            public void run() {
                final ContentProviderResult result = save(contentResolver, saveColumns);
                if (handler != null && callback != null) {
                    // The result, which may be null, is posted back to the caller's looper.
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

    /**
     * Generate the ContentValues object for this object.

     * @return The ContentValues for this object.
     */
    @Override
    public final ApiRevisionInfoContentValues getContentValues() {
        // Uses mSaveColumns when they are set; otherwise all columns.
        return mSaveColumns == null ? ApiRevisionInfoContentValues.aquire(this) :
                ApiRevisionInfoContentValues.aquire(this, mSaveColumns);
    }

    /**
     * Generate the ContentValues object for this object.

     * @param saveColumns The columns to be set in the ContentValues.
     * @return The ContentValues for this object.
     */
    public final ApiRevisionInfoContentValues getContentValues(List<String> saveColumns) {
        return ApiRevisionInfoContentValues.aquire(this, saveColumns);
    }

    /**
     * Get the Content Uri for this object, without item id.

     * @return The ContentUri for this object.
     */
    @Override
    public final Uri getContentUri() {
        return ApiRevisionInfoColumns.CONTENT_URI;
    }

    /**
     * Create a new {@link ApiRevisionInfoSelection}

     * @return The {@link ApiRevisionInfoSelection} with which you can query items of this type
     */
    @Override
    public final ApiRevisionInfoSelection newSelectionInstance() {
        return new ApiRevisionInfoSelection();
    }

    /**
     * Fill a ApiRevisionInfoSelection object with the unique identifying columns of to this
     * object.
     *
     *
     * @return The selection object, filled with the unique identifying columns of this object.
     */
    @Override
    public final ApiRevisionInfoSelection getUniqueSelection() {
        // Uses getContentValues(), so if mSaveColumns leaves out ID, the id value is absent from
        // the values.
        ContentValues values = getContentValues().values();
        return getUniqueSelection(values);
    }

    /**
     * Fill a ApiRevisionInfoSelection object with the unique identifying columns of
     * the given value object.

     * @param values The ContentValues object containing the values to look for the identification
     *               columns.
     * @return The selection object, filled with the unique identifying columns of
     * the given ContentValues.
     */
    public final ApiRevisionInfoSelection getUniqueSelection(ContentValues values) {
        ApiRevisionInfoSelection selection = new ApiRevisionInfoSelection();
        // getAsLong returns null when ID is missing or cannot be converted to a long.
        selection.id(values.getAsLong(ApiRevisionInfoColumns.ID));
        return selection;
    }

    /**
     * Obtain all {@link ApiRevisionInfo} objects from the database.

     * @param contentResolver The contentResolver to use to query to database.
     * @return A List containing all {@link ApiRevisionInfo}s.
     */
    public static List<ApiRevisionInfo> getAll(ContentResolver contentResolver) {
        // Relationships are loaded one level deep by default.
        return getAll(contentResolver, 1);
    }

    /**
     * Obtain all {@link ApiRevisionInfo} objects from the database.

     * @param contentResolver The contentResolver to use to query to database.
     * @param recursionDepth The depth of the last relationship to be obtained.
     * @return A List containing all {@link ApiRevisionInfo}s.
     */
    public static List<ApiRevisionInfo> getAll(ContentResolver contentResolver, int recursionDepth) {
        return getAll(contentResolver, recursionDepth, null);
    }

    /**
     * Obtain all {@link ApiRevisionInfo} objects from the database.

     * @param contentResolver The contentResolver to use to query to database.
     * @param sortOrder The sort order string.
     * @return A List containing all {@link ApiRevisionInfo}s.
     */
    public static List<ApiRevisionInfo> getAll(ContentResolver contentResolver, String sortOrder) {
        return getAll(contentResolver, 1, sortOrder);
    }

    /**
     * Obtain all {@link ApiRevisionInfo} objects from the database.

     * @param contentResolver The contentResolver to use to query to database.
     * @param recursionDepth The depth of the last relationship to be obtained.
     * @param sortOrder The sort order string.
     * @return A List containing all {@link ApiRevisionInfo}s, or null on failure.
     */
    public static List<ApiRevisionInfo> getAll(ContentResolver contentResolver, int recursionDepth,
                                               String sortOrder) {
        List<ApiRevisionInfo> retVal = null;
        ApiRevisionInfoCursor c = null;
        try {
            ApiRevisionInfoSelection selection = new ApiRevisionInfoSelection();
            c = new ApiRevisionInfoCursor(contentResolver.query(ApiRevisionInfoColumns.CONTENT_URI,
                    ApiRevisionInfoColumns.FULL_PROJECTION, selection.sel(), selection.args(), sortOrder));
            // Passes false and the recursion depth to the cursor, which builds the objects.
            retVal = c.getAll(contentResolver, false, recursionDepth);
        } catch (Exception e) {
            // Any failure, including in the query or cursor construction, is printed, and null is
            // returned instead of a list.
            e.printStackTrace();
        } finally {
            // The cursor is closed even when reading fails.
            if (c != null) {
                c.close();
            }
        }
        return retVal;
    }

    /**
     * Obtain the {@link ApiRevisionInfo} with the specified database id.

     * @param contentResolver The contentResolver to use to query to database.
     * @param dbId The database id.
     * @return The {@link ApiRevisionInfo} or null when not found.
     */
    public static ApiRevisionInfo getByDbId(ContentResolver contentResolver, long dbId) {
        return getByDbId(contentResolver, dbId, 1);
    }

    /**
     * Obtain the {@link ApiRevisionInfo} with the specified database id.

     * @param contentResolver The contentResolver to use to query to database.
     * @param dbId The database id.
     * @param recursionDepth The depth of the last relationship to be obtained.
     * @return The {@link ApiRevisionInfo} or null when not found.
     */
    public static ApiRevisionInfo getByDbId(ContentResolver contentResolver,
                                            long dbId,
                                            int recursionDepth) {
        ApiRevisionInfoSelection selection = new ApiRevisionInfoSelection();
        // Filters on the local row id (_id), not on the API id column.
        selection._id(dbId);
        ApiRevisionInfoCursor cursor = selection.query(contentResolver, ApiRevisionInfoColumns.FULL_PROJECTION);
        try {
            // An empty cursor throws CursorIndexOutOfBoundsException, which is mapped to a null
            // return.
            return cursor.get(contentResolver, 0, recursionDepth);
        } catch (CursorIndexOutOfBoundsException e){
            // Do nothing; The cursor is empty
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Obtain the {@link ApiRevisionInfo} with the specified id.

     * @param contentResolver The contentResolver to use to query to database.
     * @param searchKey The id.
     * @return The {@link ApiRevisionInfo} or null when not found.
     */
    public static ApiRevisionInfo getById(ContentResolver contentResolver, long searchKey) {
        return getById(contentResolver, searchKey, 1);
    }

    /**
     * Obtain the {@link ApiRevisionInfo} with the specified id.

     * @param contentResolver The contentResolver to use to query to database.
     * @param searchKey The id.
     * @param recursionDepth The depth of the last relationship to be obtained.
     * @return The {@link ApiRevisionInfo} or null when not found.
     */
    public static ApiRevisionInfo getById(ContentResolver contentResolver, long searchKey,
                                          int recursionDepth) {
        ApiRevisionInfo retVal = null;
        ApiRevisionInfoCursor c = null;
        try {
            ApiRevisionInfoSelection selection = new ApiRevisionInfoSelection();
            // Filters on the API "id" column, unlike getByDbId, which uses the local _id.
            selection.id(searchKey);
            c = new ApiRevisionInfoCursor(
                    contentResolver.query(ApiRevisionInfoColumns.CONTENT_URI,
                            ApiRevisionInfoColumns.FULL_PROJECTION, selection.sel(),
                            selection.args(), null));
            // moveToFirst guards the empty case. Unlike getAll, other exceptions are passed on to
            // the caller.
            if (c.moveToFirst()) {
                retVal = c.get(contentResolver, 0, recursionDepth);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return retVal;
    }
}
