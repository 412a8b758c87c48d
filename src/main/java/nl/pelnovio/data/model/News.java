/*
 * Persists a news item through the content provider and loads news items back from it. Saving
 * registers one insert or update operation per model in a shared map and list, applies them as a
 * single batch, then writes back the database ids from the resulting URIs. Column values come from
 * pooled NewsContentValues, limited to the columns passed in plus any set by setSaveColumns. The
 * static getters query the news URI and turn cursor rows into News objects.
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

@JsonPathObject
public class News extends NewsSkeleton implements DatabaseModel {

	private static final String TAG = News.class.getSimpleName();

	/**
	 * Columns that are always added to the save set. When this is null, all columns are written
	 * unless the caller names a subset.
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

	public static News fromJson(String json) {
		return GsonHelper.getInstance().fromJson(json, News.class);
	}

	public int addAllContentOperations(HashMap<DatabaseModel, Integer> contentOps, ArrayList<ContentProviderOperation> operations) {
		return addAllContentOperations(contentOps, operations, null);
	}

	@Override
	public int addAllContentOperations(HashMap<DatabaseModel, Integer> contentOps, ArrayList<ContentProviderOperation> operations, List<String> columns) {
		return addAllContentOperations(contentOps, operations, null, 0, columns);
	}

	public int addAllContentOperations(final HashMap<DatabaseModel, Integer> contentOps, final ArrayList<ContentProviderOperation> operations, final String backRefColumn, final int backRefIndex, List<String> columns) {
		// The map is keyed by model, so a model already in the batch keeps its first operation
		// index and adds no duplicate operation.
		Integer position = contentOps.get(this);

		if (position == null) {
			if (mSaveColumns != null) {
				// When the caller passes a list, mSaveColumns is appended to a copy of it, so the
				// caller's list (fixed-size from NewsColumns.getColumns) is not modified.
				if (columns == null) {
					columns = mSaveColumns;
				} else {
					columns = new ArrayList<>(columns);
					columns.addAll(mSaveColumns);
				}
			}
			// The index of the operation about to be appended is recorded, for example 0 for the
			// first model, and save later uses it to look up that model's result.
			position = operations.size();

			final NewsContentValues contentValues = getContentValues(columns);
			final ContentProviderOperation.Builder builder;
			// An _id of 0 marks an unsaved row, which is inserted. Any other id updates the row
			// with that _id.
			if (_id == 0) {
				builder = ContentProviderOperation.newInsert(NewsColumns.CONTENT_URI)
						.withValues(contentValues.values());
			} else {
				builder = ContentProviderOperation.newUpdate(NewsColumns.CONTENT_URI)
						.withValues(contentValues.values())
						.withSelection("_id=?", new String[]{String.valueOf(_id)});
			}

			if (backRefColumn != null) {
				// The value for backRefColumn is taken from the result of the earlier operation at
				// backRefIndex when the batch is applied.
				builder.withValueBackReference(backRefColumn, backRefIndex);
			}

			operations.add(builder.build());
			contentOps.put(this, position);
		}


		return position;
	}

	public ContentProviderResult save(ContentResolver resolver) {
		return save(resolver, null);
	}

	public ContentProviderResult save(ContentResolver resolver, List<String> columns) {
		ContentProviderResult retVal = null;
		onBeforeSave(resolver);

		HashMap<DatabaseModel, Integer> contentOps = new HashMap<>();
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();
		// The map and list are new on every call, so this model is always operation 0 in the
		// batch.
		addAllContentOperations(contentOps, operations, null, 0, columns);

		try {
			ContentProviderResult[] results = resolver.applyBatch(LowlandsDbProvider.AUTHORITY, operations);

			for (DatabaseModel item : contentOps.keySet()) {
				int opIndex = contentOps.get(item);
				// Only results that carry a URI set a database id. An insert returns a URI whose
				// last segment is parsed as the new id, for example 12 from ".../news/12".
				if (results[opIndex] != null && results[opIndex].uri != null) {
					item.setDbId(ContentUris.parseId(results[opIndex].uri));
				}
			}

			// Index 0 is this model's own operation. If the batch fails with a RemoteException or
			// OperationApplicationException, null is returned.
			retVal = results[0];
		} catch (RemoteException | OperationApplicationException ignored) {
		}

		return retVal;
	}

	public void saveInBackground(final ContentResolver resolver, @Nullable final AbstractSkeleton.SaveCallback callback) {
		saveInBackground(resolver, null, callback);
	}

	public void saveInBackground(final ContentResolver resolver, final List<String> columns, @Nullable final AbstractSkeleton.SaveCallback callback) {
		// The callback is posted back to the looper of the calling thread, so that thread must
		// have a Looper when a callback is given.
		final Handler handler = callback == null ? null : new Handler(Looper.myLooper());
		LowlandsDbProvider.getDbHandler().post(new Runnable() {
			@Override
			public void run() {
				// The save runs on the provider's database handler thread, not the calling thread.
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
	public final NewsContentValues getContentValues() {
		// When save columns are set, only those columns are included.
		return mSaveColumns == null ? NewsContentValues.aquire(this) : NewsContentValues.aquire(this, mSaveColumns);
	}

	public final NewsContentValues getContentValues(List<String> columns) {
		return NewsContentValues.aquire(this, columns);
	}

	@Override
	public final Uri getContentUri() {
		return NewsColumns.CONTENT_URI;
	}

	@Override
	public final NewsSelection newSelectionInstance() {
		return new NewsSelection();
	}

	@Override
	public final NewsSelection getUniqueSelection() {
		return getUniqueSelection(getContentValues().values());
	}

	public final NewsSelection getUniqueSelection(ContentValues newValues) {
		// Rows are identified by their ref value, taken from the content values rather than read
		// straight from the field.
		NewsSelection retVal = new NewsSelection();
		retVal.ref(newValues.getAsString(NewsColumns.REF));
		return retVal;
	}


	public static List<News> getAll(ContentResolver resolver) {
		return getAll(resolver, 1);
	}

	public static List<News> getAll(ContentResolver resolver, int recursionDepth) {
		return getAll(resolver, recursionDepth, null);
	}

	public static List<News> getAll(ContentResolver resolver, String orderBy) {
		return getAll(resolver, 1, orderBy);
	}

	public static List<News> getAll(ContentResolver resolver, int recursionDepth, String orderBy) {
		List<News> retVal = null;
		NewsCursor c = null;
		try {
			NewsSelection s = new NewsSelection();
			// The selection is new and empty, so every news row is returned. Any exception is
			// printed and null is returned rather than a list.
			c = new NewsCursor(resolver.query(NewsColumns.CONTENT_URI, NewsColumns.FULL_PROJECTION, s.sel(), s.args(), orderBy));
			retVal = c.getAll(resolver, false, recursionDepth);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return retVal;
	}

	public static News getByDbId(ContentResolver resolver, long dbIndex) {
		return getByDbId(resolver, dbIndex, 1);
	}

	public static News getByDbId(ContentResolver resolver, long dbIndex, int recursionDepth) {
		NewsSelection s = new NewsSelection();
		s._id(dbIndex);
		NewsCursor c = s.query(resolver, NewsColumns.FULL_PROJECTION);
		try {
			// If no row matches, reading position 0 throws CursorIndexOutOfBoundsException, which
			// becomes a null result.
			return c.get(resolver, 0, recursionDepth);
		} catch (CursorIndexOutOfBoundsException e) {
			return null;
		} finally {
			c.close();
		}
	}

	public static News getByRef(final ContentResolver resolver, final String ref) {
		return getByRef(resolver, ref, 1);
	}

	public static News getByRef(final ContentResolver resolver, final String ref, final int recursionDepth) {
		News retVal = null;
		NewsCursor c = null;
		try {
			NewsSelection s = new NewsSelection();
			s.ref(ref);
			c = new NewsCursor(resolver.query(NewsColumns.CONTENT_URI, NewsColumns.FULL_PROJECTION, s.sel(), s.args(), null));
			// With no matching row, moveToFirst fails and null is returned.
			if (c.moveToFirst()) {
				retVal = c.get(resolver, 0, recursionDepth);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return retVal;
	}
}
