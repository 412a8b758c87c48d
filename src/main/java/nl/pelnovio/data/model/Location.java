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
 * Location
 */
@JsonPathObject
public class Location extends LocationSkeleton implements DatabaseModel {

	private static final String TAG = Location.class.getSimpleName();
	/**
	 * When this is non-null, it limits which columns getContentValues() and the save paths write.
	 * Null means all columns.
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
	 * Create a JSON string of this object using {@link GsonHelper#toJson(Object)}.
	 *
	 * @see #fromJson(String)
	 * @see GsonHelper#toJson(Object)
	 */
	public String toJson() {
		return GsonHelper.getInstance().toJson(this);
	}

	/**
	 * Create a {@link Location} object from a JSON string using
	 * {@link GsonHelper#fromJson(String, Class)}.
	 *
	 * @see #toJson()
	 * @see GsonHelper#fromJson(String, Class)
	 */
	public static Location fromJson(String json) {
		return GsonHelper.getInstance().fromJson(json, Location.class);
	}

	public int addAllContentOperations(HashMap<DatabaseModel, Integer> items,
	                                   ArrayList<ContentProviderOperation> operations) {
		return this.addAllContentOperations(items, operations, null, 0, null);
	}

	@Override
	public int addAllContentOperations(HashMap<DatabaseModel, Integer> items,
	                                   ArrayList<ContentProviderOperation> operations,
	                                   List<String> saveColumns) {
		return this.addAllContentOperations(items, operations, null, 0, saveColumns);
	}

	/**
	 * Adds an insert or update {@link ContentProviderOperation} for this item to the
	 * 'operations' list if it is not already in the 'items' map.
	 * Flow:
	 * - If it exists in the 'items' map, return the stored index.
	 * - Otherwise, generate a ContentProviderOperation for this item, add a BackReference using
	 * the 'backRefKey' and 'backRefPosition' when supplied, and add it to the 'operations' list.
	 * - Add to the 'items' map with the index of the new operation.
	 *
	 * @param items               Map of all unique items.
	 * @param operations          List of all ContentProviderOperations.
	 * @param backRefKey          Optional BackReference key (Can be null).
	 * @param backRefPosition     Optional BackReference position (Set 0 if no backRefKey is
	 *                            supplied).
	 * @param requestedSaveColumn List of requested columns to save.
	 * @return Index of the operation for this object.
	 */
	public int addAllContentOperations(HashMap<DatabaseModel, Integer> items,
	                                   ArrayList<ContentProviderOperation> operations,
	                                   String backRefKey,
	                                   int backRefPosition,
	                                   List<String> requestedSaveColumn) {
		// Deduplication uses this object as a HashMap key, so it depends on Location's equals and
		// hashCode. An object that is already queued returns its earlier index and adds no
		// operation.
		Integer index = items.get(this);
		if (index == null) {
			if (mSaveColumns != null) {
				if (requestedSaveColumn == null) {
					// When only mSaveColumns is set, that list is used directly.
					requestedSaveColumn = mSaveColumns;
				} else {
					// When both lists are present, mSaveColumns is appended to a copy of the
					// caller's list, which stays as it is.
					requestedSaveColumn = new ArrayList<>(requestedSaveColumn);
					requestedSaveColumn.addAll(mSaveColumns);
				}
			}
			// The operation is appended at the end, so its index is the current size. With 3
			// operations already queued, this one gets index 3.
			index = operations.size();
			// A null column list writes all columns.
			LocationContentValues cv = getContentValues(requestedSaveColumn);
			ContentProviderOperation.Builder builder;
			// _id 0 means the row is not stored yet, so an insert is built. Any other _id updates
			// the row with that _id.
			if (_id == 0) {
				builder = ContentProviderOperation.newInsert(LocationColumns.CONTENT_URI)
						.withValues(cv.values());
			} else {
				builder = ContentProviderOperation.newUpdate(LocationColumns.CONTENT_URI)
						.withValues(cv.values())
						.withSelection("_id=?", new String[]{String.valueOf(_id)});
			}
			// At apply time, the id produced by the operation at backRefPosition is written into
			// the column backRefKey.
			if (backRefKey != null) {
				builder.withValueBackReference(backRefKey, backRefPosition);
			}

			operations.add(builder.build());
			// The index is recorded only after the operation is added, so it always points to a
			// real entry.
			items.put(this, index);
		}
		return index;
	}

	/**
	 * Inserts or updates this object using the {@link LocationContentValues}.
	 *
	 * @return {@link ContentProviderResult} of the insert or update,
	 * or 'null' if an exception occured.
	 */
	public ContentProviderResult save(ContentResolver contentResolver) {
		return save(contentResolver, null);
	}

	public ContentProviderResult save(ContentResolver contentResolver,
	                                  List<String> requestedSaveColumns) {
		ContentProviderResult result = null;
		// onBeforeSave runs before the operations are built, so changes it makes are part of the
		// save.
		onBeforeSave(contentResolver);

		HashMap<DatabaseModel, Integer> items = new HashMap<>();
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();
		this.addAllContentOperations(items, operations, null, 0, requestedSaveColumns);

		try {
			// This authority must match the one in LocationColumns.CONTENT_URI.
			ContentProviderResult[] results =
					contentResolver.applyBatch(LowlandsDbProvider.AUTHORITY, operations);
			// Only results that carry a uri (inserts) give a new id. Update results carry a count
			// instead and leave the id as it was.
			for (DatabaseModel modelItem : items.keySet()) {
				int i = items.get(modelItem);
				if (results[i] != null && results[i].uri != null) {
					modelItem.setDbId(ContentUris.parseId(results[i].uri));
				}
			}
			// operations started empty, so index 0 is always this object's own operation.
			result = results[0];
		} catch (RemoteException | OperationApplicationException e) {
		}
		return result;
	}

	/**
	 * Saves this object in the background on a separate thread (Async through
	 * {@link LowlandsDbProvider#getDbHandler()}).
	 *
	 * @param contentResolver The ContentResolver used for the save actions.
	 * @param callback        Optional (Can be null), callback for the save response.
	 */
	public void saveInBackground(final ContentResolver contentResolver,
	                             @Nullable final AbstractSkeleton.SaveCallback callback) {
		this.saveInBackground(contentResolver, null, callback);
	}

	/**
	 * Saves this object in the background on a separate thread (Async through
	 * {@link LowlandsDbProvider#getDbHandler()}) and only the specified columns.
	 *
	 * @param contentResolver The ContentResolver used for the save actions.
	 * @param saveColumns     The columns to save and discard the rest of the columns.
	 * @param callback        Optional (Can be null), callback for the save response.
	 */
	public void saveInBackground(final ContentResolver contentResolver,
	                             final List<String> saveColumns,
	                             @Nullable final AbstractSkeleton.SaveCallback callback) {
		// create a new Handler to use the current Thread's looper.
		final Handler handler = callback == null ? null : new Handler(Looper.myLooper());
		LowlandsDbProvider.getDbHandler().post(new Runnable() {
			@Override
			public void run() {
				// save runs on the db handler thread. The callback is then posted back to the
				// thread that called this method.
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

	/**
	 * @see {@link #getContentValues(List)}.
	 */
	@Override
	public final LocationContentValues getContentValues() {
		// Uses mSaveColumns when it is set, and all columns otherwise.
		return mSaveColumns == null ? LocationContentValues.aquire(this) :
				LocationContentValues.aquire(this, mSaveColumns);
	}

	/**
	 * Get an {@link LocationContentValues} object from the pool with a filled
	 * {@link ContentValues} object.
	 * Make sure to release the {@link LocationContentValues} after insert/update by
	 * using {@link AbstractContentValues#release()}.
	 */
	public final LocationContentValues getContentValues(List<String> columns) {
		return LocationContentValues.aquire(this, columns);
	}

	@Override
	public final Uri getContentUri() {
		return LocationColumns.CONTENT_URI;
	}

	/**
	 * @see {@link #getUniqueSelection(ContentValues)}
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final LocationSelection newSelectionInstance() {
		return new LocationSelection();
	}

	/**
	 * Get a {@link LocationSelection} to select this object.
	 */
	@Override
	public final LocationSelection getUniqueSelection() {
		// If mSaveColumns leaves out reference, the reference read from these values is null.
		return getUniqueSelection(getContentValues().values());
	}

	/**
	 * Get a {@link LocationSelection} to select the specified {@link ContentValues}.
	 * Only selects columns which make this object unique and uses these values.
	 * For example, if this object is unique by the id and the label, only selects by these columns.
	 */
	@SuppressWarnings("unchecked")
	public final LocationSelection getUniqueSelection(ContentValues contentValues) {
		LocationSelection selection = new LocationSelection();
				// A Location is unique by reference alone.
				selection.reference(contentValues.getAsString(LocationColumns.REFERENCE));
		return selection;
	}

	/**
	 * Get a list of all items in the database using the {@link LowlandsDbProvider}.
	 * This query is performed with recursion depth 1.
	 *
	 * @see #getAll(android.content.ContentResolver, int)
	 */
	public static List<Location> getAll(
			ContentResolver contentResolver) {
		return getAll(contentResolver, 1);
	}

	/**
	 * Get a list of all items in the database using the {@link LowlandsDbProvider}.
	 * The depth is used to determine the recursion depth.
	 */
	public static List<Location> getAll(
			ContentResolver contentResolver, int depth) {
		return getAll(contentResolver, depth, null);
	}

	/**
	 * Get a list of all items in the database using the {@link LowlandsDbProvider}.
	 * This query is performed with recursion depth 1.
	 *
	 * @param sortOrder Optional sort order for the query.
	 * @see #getAll(ContentResolver, int, String)
	 */
	public static List<Location> getAll(
			ContentResolver contentResolver, String sortOrder) {
		return getAll(contentResolver, 1, sortOrder);
	}

	/**
	 * Get a list of all items in the database using the {@link LowlandsDbProvider}.
	 * The depth is used to determine the recursion depth.
	 *
	 * @return The items, or null if the query failed.
	 */
	public static List<Location> getAll(
			ContentResolver contentResolver, int depth, String sortOrder) {
		List<Location> items = null;
		LocationCursor c = null;
		try {
			LocationSelection where = new LocationSelection();
			// A fresh selection adds no conditions, so every row is queried. Any exception is
			// logged and the method returns null instead of an empty list.
			c = new LocationCursor(contentResolver.query(
					LocationColumns.CONTENT_URI,
					LocationColumns.FULL_PROJECTION,
					where.sel(),
					where.args(),
					sortOrder));
			items = c.getAll(contentResolver, false, depth);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return items;
	}

	/**
	 * Get an item using the {@link LowlandsDbProvider}.
	 * This query is performed with recursion depth 1.
	 *
	 * @see #getByDbId(ContentResolver, long, int)
	 */
	public static Location getByDbId(
			ContentResolver contentResolver,
			long dbId) {
		return getByDbId(contentResolver, dbId, 1);
	}

	/**
	 * Get an item using the {@link LowlandsDbProvider}.
	 * The depth is used to determine the recursion depth.
	 */
	public static Location getByDbId(
			ContentResolver contentResolver,
			long dbId,
			int depth) {
		// create a where to select the item
		LocationSelection where = new LocationSelection()
			._id(dbId);

		// make the db request
		LocationCursor c = where.query(
				contentResolver,
				LocationColumns.FULL_PROJECTION);

		// get the result
		Location item = null;
		try {
			// When no row matches, LocationCursor.get returns null, so item stays null.
			item = c.get(contentResolver, 0, depth);
		} catch (CursorIndexOutOfBoundsException e) {
			// this can be handled by returning null, not necessary to handle
		} finally {
			c.close();
		}
		return item;
	}

	/**
	 * Get the first matching item in the database using the {@link LowlandsDbProvider}.
	 * This query is performed with recursion depth 1.
	 *
	 * @see #getByReference(ContentResolver, String, int)
	 */
	public static Location getByReference(
			ContentResolver contentResolver, String reference) {
		return getByReference(contentResolver, reference, 1);
	}

	/**
	 * Get the first matching item in the database using the {@link LowlandsDbProvider}.
	 * The depth is used to determine the recursion depth.
	 */
	public static Location getByReference(
			ContentResolver contentResolver, String reference, int depth) {
		Location item = null;
		LocationCursor c = null;
		try {
			// Create a where to select items
			LocationSelection where = new LocationSelection();
			where.reference(reference);
			c = new LocationCursor(contentResolver.query(
					LocationColumns.CONTENT_URI,
					LocationColumns.FULL_PROJECTION,
					where.sel(),
					where.args(),
					null));

			// moveToFirst is false on an empty result. If several rows share the reference, only
			// the first one is returned.
			if (c.moveToFirst()) {
				item = c.get(contentResolver, 0, depth);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return item;
	}

}
