/*
 * Image model that turns itself into content provider operations and saves them as one batch,
 * either on the calling thread or on the database handler, and reads images back through
 * ImageCursor. save runs onBeforeSave, then addAllContentOperations queues the insert or update
 * and records each model's operation index in backRefMap. The batch is applied to
 * LowlandsDbProvider.AUTHORITY, and ids from the resulting URIs are written back into the models.
 * mSaveColumns, set through setSaveColumns, limits which columns are written and is merged into
 * any column list the caller passes.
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
import java.util.Iterator;
import java.util.List;

import nl.pelnovio.data.db.LowlandsDbProvider;
import nl.pelnovio.data.db.helpers.GsonHelper;
import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.base.DatabaseModel;
import nl.fenralix.datalayerlib.json.annotations.JsonPathObject;

@JsonPathObject
public class Image extends ImageSkeleton implements DatabaseModel {

    private static final String TAG = Image.class.getSimpleName();

    /**
     * Columns to write on save; null means every column, since the content values then fall back
     * to the full setValues.
     */
    private List<String> mSaveColumns;

    // ----- JSON methods -----

    @Override
    public void setSaveColumns(List<String> columns) {
        this.mSaveColumns = columns;
    }

    public List<String> getSaveColumns() {
        return this.mSaveColumns;
    }

    public String toJson() {
        return GsonHelper.getInstance().toJson(this);
    }

    public static Image fromJson(String jsonString) {
        return GsonHelper.getInstance().fromJson(jsonString, Image.class);
    }

    // ----- Database methods -----

    public int addAllContentOperations(HashMap<DatabaseModel, Integer> backRefMap, ArrayList<ContentProviderOperation> operations) {
        return addAllContentOperations(backRefMap, operations, null, 0, null);
    }

    @Override
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> backRefMap, ArrayList<ContentProviderOperation> operations, List<String> saveColumns) {
        return addAllContentOperations(backRefMap, operations, null, 0, saveColumns);
    }

    /**
     * Queues at most one insert or update for this image and returns its index in operations. If
     * backRefMap already holds this image, nothing is added and the stored index is returned. For
     * example, with three operations already queued, a new image is added at index 3 and 3 is
     * returned. When foreignKey is given, that column is filled from the result of the operation
     * at foreignIndex.
     */
    public int addAllContentOperations(HashMap<DatabaseModel, Integer> backRefMap, ArrayList<ContentProviderOperation> operations, String foreignKey, int foreignIndex, List<String> saveColumns) {
        int insertIndex = 0;
        Integer index = backRefMap.get(this);
        if (index == null) {
            // The columns written are the caller's list plus mSaveColumns, or mSaveColumns alone
            // when the caller passed none.
            if (mSaveColumns != null) {
                if (saveColumns == null) {
                    saveColumns = mSaveColumns;
                } else {
                    // Extends a copy of the caller's list, which may be fixed-size (ImageColumns.getColumns).
                    saveColumns = new ArrayList<>(saveColumns);
                    saveColumns.addAll(mSaveColumns);
                }
            }
            // The size is taken before the add, so it is the index the new operation will occupy.
            insertIndex = operations.size();
            ImageContentValues cv = getContentValues(saveColumns);

            ContentProviderOperation.Builder builder = null;
            // An _id of 0 marks an image that has no row yet, so it is inserted; otherwise the row
            // with that _id is updated.
            if (_id == 0L) {
                builder = ContentProviderOperation.newInsert(ImageColumns.CONTENT_URI).withValues(cv.values());
            } else {
                builder = ContentProviderOperation.newUpdate(ImageColumns.CONTENT_URI).withValues(cv.values()).withSelection(ImageColumns._ID + "=?", new String[]{String.valueOf(_id)});
            }
            if (foreignKey != null) {
                builder.withValueBackReference(foreignKey, foreignIndex);
            }
            operations.add(builder.build());
            // The index is stored so that save can match this model to its result, and so that
            // repeated calls reuse the same operation.
            backRefMap.put(this, insertIndex);
        } else {
            insertIndex = index.intValue();
        }
        return insertIndex;
    }

    /**
     * Performs the database call to insert or update the object to the database on the calling
     * thread.
     *
     * @param contentResolver A ContentResolver for the database request.
     */
    public ContentProviderResult save(ContentResolver contentResolver) {
        return save(contentResolver, null);
    }

    /**
     * Returns the result of this image's operation, or null when applyBatch throws RemoteException
     * or OperationApplicationException. onBeforeSave runs before the content values are built, so
     * any field it changes is included in what is written.
     */
    public ContentProviderResult save(ContentResolver contentResolver, List<String> saveColumns) {
        ContentProviderResult result = null;

        onBeforeSave(contentResolver);

        HashMap<DatabaseModel, Integer> backRefMap = new HashMap<>();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        addAllContentOperations(backRefMap, operations, saveColumns);
        try {
            ContentProviderResult[] results = contentResolver.applyBatch(LowlandsDbProvider.AUTHORITY, operations);

            // Each model gets the id parsed from the URI of its own result. Results without a URI,
            // such as those from updates, leave the id unchanged.
            for (Iterator<DatabaseModel> iterator = backRefMap.keySet().iterator(); iterator.hasNext(); ) {
                DatabaseModel model = iterator.next();
                int index = backRefMap.get(model).intValue();

                if (results[index] != null && results[index].uri != null) {
                    model.setDbId(ContentUris.parseId(results[index].uri));
                }
            }
            // backRefMap starts empty here, so this image's operation is always queued first and
            // its result is at index 0.
            result = results[0];
        } catch (RemoteException | OperationApplicationException e) {
            result = null;
        }

        return result;
    }

    /**
     * Performs the database call to insert or update the object to the database on the database
     * handler. An optional callback is posted back to the calling thread once the operation is
     * completed.
     *
     * @param contentResolver A ContentResolver for the database request.
     * @param callback        An optional callback.
     * @see AbstractSkeleton.SaveCallback
     */
    public void saveInBackground(final ContentResolver contentResolver, @Nullable final AbstractSkeleton.SaveCallback callback) {
        saveInBackground(contentResolver, null, callback);
    }

    /**
     * The Handler is created on the calling thread's Looper before the work is posted, so the
     * callback runs back on the calling thread. This requires that thread to have a Looper when a
     * callback is given. The save itself runs on the handler returned by
     * LowlandsDbProvider.getDbHandler.
     */
    public void saveInBackground(final ContentResolver contentResolver, final List<String> saveColumns, @Nullable final AbstractSkeleton.SaveCallback callback) {
        final Handler handler = (callback == null) ? null : new Handler(Looper.myLooper());
        LowlandsDbProvider.getDbHandler().post(new Runnable() {
            @Override
            public void run() {
                final ContentProviderResult result = save(contentResolver, saveColumns);
                // The callback is posted even when save returned null, so callers see failures as
                // a null result.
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
    public final ImageContentValues getContentValues() {
        // With no save columns set, every column is filled; otherwise only the listed ones. Both
        // paths take an instance from the ImageContentValues pool.
        return (mSaveColumns == null) ? ImageContentValues.aquire(this) : getContentValues(mSaveColumns);
    }


    public final ImageContentValues getContentValues(List<String> saveColumns) {
        return ImageContentValues.aquire(this, saveColumns);
    }


    @Override
    public final Uri getContentUri() {
        return ImageColumns.CONTENT_URI;
    }


    @Override
    public final ImageSelection newSelectionInstance() {
        return new ImageSelection();
    }

    @Override
    public final ImageSelection getUniqueSelection() {
        return getUniqueSelection(getContentValues().values());
    }

    public final ImageSelection getUniqueSelection(ContentValues values) {
        return new ImageSelection();
    }

    /* Fetcher methods */

    public static List<Image> getAll(ContentResolver contentResolver) {
        return getAll(contentResolver, 1);
    }

    public static List<Image> getAll(ContentResolver contentResolver, int maxDepth) {
        return getAll(contentResolver, maxDepth, null);
    }

    public static List<Image> getAll(ContentResolver contentResolver, String sortOrder) {
        return getAll(contentResolver, 1, sortOrder);
    }

    /**
     * Returns null, not an empty list, when the query or reading throws. The cursor is closed in
     * every case. The selection is empty, so every row is read in sortOrder.
     */
    public static List<Image> getAll(ContentResolver contentResolver, int maxDepth, String sortOrder) {
        List<Image> items = null;

        ImageCursor cursor = null;
        try {
            ImageSelection selection = new ImageSelection();
            cursor = new ImageCursor(contentResolver.query(ImageColumns.CONTENT_URI, ImageColumns.FULL_PROJECTION, selection.sel(), selection.args(), sortOrder));
            items = cursor.getAll(contentResolver, false, maxDepth);
        } catch (Exception e) {
            e.printStackTrace();
            items = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return items;
    }

    public static Image getByDbId(ContentResolver contentResolver, long dbId) {
        return getByDbId(contentResolver, dbId, 1);
    }

    /**
     * Reads the first row matching the _id. It returns null when there is no such row, and the
     * cursor is closed in the finally block either way.
     */
    public static Image getByDbId(ContentResolver contentResolver, long dbId, int maxDepth) {
        ImageSelection selection = new ImageSelection();
        selection._id(dbId);
        ImageCursor cursor = selection.query(contentResolver, ImageColumns.FULL_PROJECTION);
        try {
            return cursor.get(contentResolver, 0, maxDepth);
        } catch (CursorIndexOutOfBoundsException e) {
            return null;
        } finally {
            cursor.close();
        }
    }

}
