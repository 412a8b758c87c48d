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
 * Persists a parent/child reference pair through the content provider. save() builds a batch of
 * ContentProviderOperations through addAllContentOperations, applies it on
 * LowlandsDbProvider.AUTHORITY, and writes any generated ids back with setDbId. saveInBackground
 * runs save on the provider's db handler and posts the callback to the caller's looper. The static
 * getAll and getByDbId read rows through RefBotMessageSelection and RefBotMessageCursor.
 * mSaveColumns, when set, limits which columns are written.
 */
@JsonPathObject
public class RefBotMessage extends RefBotMessageSkeleton implements DatabaseModel {

    private static final String TAG = RefBotMessage.class.getSimpleName();

    public RefBotMessage(String parentReference, String childReference) {
        super(parentReference, childReference);
    }

    public RefBotMessage() {
        super();
    }

    /**
     * A null value means every column is written. Otherwise this list limits getContentValues()
     * and is merged into the columns passed to addAllContentOperations.
     */
    private List<String> mSaveColumns;

    @Override
    public void setSaveColumns(List<String> saveColumns) {
        mSaveColumns = saveColumns;
    }

    public List<String> getSaveColumns() {
        return mSaveColumns;
    }

    public String toJson() {
        return GsonHelper.getInstance().toJson(this);
    }

    public static RefBotMessage fromJson(String json) {
        return GsonHelper.getInstance().fromJson(json, RefBotMessage.class);
    }

    public int addAllContentOperations(HashMap<DatabaseModel, Integer> hashIndex, ArrayList<ContentProviderOperation> operations) {
        // Adds no back reference and no column list beyond mSaveColumns.
        return this.addAllContentOperations(hashIndex, operations, null, 0, null);
    }

    @Override
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> hashIndex, ArrayList<ContentProviderOperation> operations, List<String> saveColumns) {
        return this.addAllContentOperations(hashIndex, operations, null, 0, saveColumns);
    }

    /**
     * Returns the batch position of this model's operation. A model already present in hashIndex
     * is not added again, and its existing position is returned. When both lists are set,
     * mSaveColumns is added to a copy of the caller's saveColumns list.
     */
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> hashIndex, ArrayList<ContentProviderOperation> operations, String backRefKey, int backRefPos, List<String> saveColumns) {
        Integer pos = hashIndex.get(this);
        if (pos == null) {
            if (mSaveColumns != null) {
                if (saveColumns == null) {
                    saveColumns = mSaveColumns;
                } else {
                    // The caller's list is copied first so that addAll does not change it or any
                    // list it shares.
                    saveColumns = new ArrayList<>(saveColumns);
                    saveColumns.addAll(mSaveColumns);
                }
            }
            // The operation's index in the batch. applyBatch returns results in the same order, so
            // this index later finds this model's result.
            pos = operations.size();
            RefBotMessageContentValues cv = getContentValues(saveColumns);
            ContentProviderOperation.Builder builder;
            // An _id of 0 means the row has not been stored yet, so it is inserted. Any other _id
            // becomes an update matched on that id.
            if (_id == 0) {
                builder = ContentProviderOperation.newInsert(RefBotMessageColumns.CONTENT_URI).withValues(cv.values());
            } else {
                builder = ContentProviderOperation.newUpdate(RefBotMessageColumns.CONTENT_URI).withValues(cv.values()).withSelection(RefBotMessageColumns._ID + "=?", new String[]{String.valueOf(_id)});
            }

            if (backRefKey != null) {
                // Fills column backRefKey from the result of the operation at backRefPos, for
                // example a row inserted earlier in the same batch.
                builder.withValueBackReference(backRefKey, backRefPos);
            }
            operations.add(builder.build());
            // Recording the position makes a second call for the same model in this batch return
            // the existing index instead of adding a duplicate operation. The lookup uses the
            // model's equals and hashCode.
            hashIndex.put(this, pos);
        }
        return pos;
    }

    public ContentProviderResult save(ContentResolver contentResolver) {
        return save(contentResolver, null);
    }

    public ContentProviderResult save(ContentResolver contentResolver, List<String> saveColumns) {
        // onBeforeSave runs before the content values are built, so any changes it makes are
        // included in the save.
        onBeforeSave(contentResolver);
        HashMap<DatabaseModel, Integer> hashIndex = new HashMap<>();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        this.addAllContentOperations(hashIndex, operations, saveColumns);
        try {
            ContentProviderResult[] results = contentResolver.applyBatch(LowlandsDbProvider.AUTHORITY, operations);
            for (DatabaseModel model : hashIndex.keySet()) {
                int pos = hashIndex.get(model);
                // Only results with a URI, such as inserts, set ids. Update results carry a count
                // and no URI, so updated models keep their ids.
                if (results[pos] != null && results[pos].uri != null) {
                    model.setDbId(ContentUris.parseId(results[pos].uri));
                }
            }
            // This model's operation was the first added to an empty list, so its result is at
            // index 0.
            return results[0];
        } catch (RemoteException |
                OperationApplicationException e) {
        }
        // A RemoteException or OperationApplicationException is swallowed, and the caller gets
        // null.
        return null;
    }

    public void saveInBackground(final ContentResolver contentResolver, @Nullable AbstractSkeleton.SaveCallback callback) {
        saveInBackground(contentResolver, null, callback);
    }

    public void saveInBackground(final ContentResolver contentResolver, final List<String> saveColumns, @Nullable final AbstractSkeleton.SaveCallback callback) {
        // The handler is bound to the calling thread's looper, so a call with a callback must come
        // from a thread that has a Looper.
        final Handler handler = callback == null ? null : new Handler(Looper.myLooper());
        LowlandsDbProvider.getDbHandler().post(new Runnable() {
            @Override
            public void run() {
                // save runs on the provider's db handler thread, and only the callback returns to
                // the caller's thread.
                final ContentProviderResult result = save(contentResolver, saveColumns);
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
    public final RefBotMessageContentValues getContentValues() {
        // Takes pooled content values, limited to mSaveColumns when that list is set.
        return mSaveColumns == null ? RefBotMessageContentValues.aquire(this) : RefBotMessageContentValues.aquire(this, mSaveColumns);
    }

    public final RefBotMessageContentValues getContentValues(List<String> columns) {
        return RefBotMessageContentValues.aquire(this, columns);
    }

    @Override
    public final Uri getContentUri() {
        return RefBotMessageColumns.CONTENT_URI;
    }

    @Override
    public final RefBotMessageSelection newSelectionInstance() {
        return new RefBotMessageSelection();
    }

    /**
     * Gets the RefBotMessage selection object for this instance, based on its current ContentValues.
     * @return RefBotMessage Selection object for this instance
     */
    @Override
    public final RefBotMessageSelection getUniqueSelection() {
        return this.getUniqueSelection(getContentValues().values());
    }

    /**
     * Gets a RefBotMessage selection object. No conditions are added, the supplied values are not used.
     * @param values the values of this instance
     * @return an empty RefBotMessage Selection object
     */
    public final RefBotMessageSelection getUniqueSelection(ContentValues values){
        return new RefBotMessageSelection();
    }

    public static List<RefBotMessage> getAll(ContentResolver contentResolver) {
        return getAll(contentResolver, 1, null);
    }

    public static List<RefBotMessage> getAll(ContentResolver contentResolver, int recursionDepth) {
        return getAll(contentResolver, recursionDepth, null);
    }

    public static List<RefBotMessage> getAll(ContentResolver contentResolver, String sortOrder) {
        return getAll(contentResolver, 1, sortOrder);
    }

    public static List<RefBotMessage> getAll(ContentResolver contentResolver, int recursionDepth, String sortOrder) {
        // An empty selection matches all rows. Any exception is printed and turned into null
        // rather than an empty list, and the cursor is closed in every case.
        RefBotMessageCursor cursor = null;
        try {
            RefBotMessageSelection where = new RefBotMessageSelection();
            cursor = new RefBotMessageCursor(contentResolver.query(RefBotMessageColumns.CONTENT_URI, RefBotMessageColumns.FULL_PROJECTION, where.sel(), where.args(), sortOrder));
            return cursor.getAll(contentResolver, false, recursionDepth);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    public static RefBotMessage getByDbId(ContentResolver contentResolver, long dbId) {
        return getByDbId(contentResolver, dbId, 1);
    }

    public static RefBotMessage getByDbId(ContentResolver contentResolver, long dbId, int recursionDepth) {
        RefBotMessageSelection where = new RefBotMessageSelection();
        where._id(dbId);
        RefBotMessageCursor cursor = where.query(contentResolver, RefBotMessageColumns.FULL_PROJECTION);
        try {
            // Reads position 0. When no row matches, the CursorIndexOutOfBoundsException becomes a
            // null return, and the cursor is still closed.
            return cursor.get(contentResolver, 0, recursionDepth);
        } catch (CursorIndexOutOfBoundsException e) {
            return null;
        } finally {
            cursor.close();
        }
    }

}
