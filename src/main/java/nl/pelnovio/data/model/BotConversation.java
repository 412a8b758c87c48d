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
public class BotConversation extends BotConversationSkeleton implements DatabaseModel {
  private static final String TAG = "BotConversation";

  BotConversation() {
    // The default constructor is only available from the same package
  }

  /**
   * When set, this limits the columns that getContentValues and the save path write. Null means
   * all columns.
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
   * Converts this object to a json {@link String}.
   *
   * @return Json string containing selected content values.
   */
  public String toJson() {
    return GsonHelper.getInstance().toJson(this);
  }

  /**
   * Creates a new {@link nl.pelnovio.data.model.BotConversation} with a specified json {@link String}.
   *
   * @param json JSon string to use.
   * @return A new {@link nl.pelnovio.data.model.BotConversation} instance.
   */
  public static BotConversation fromJson(String json) {
    return GsonHelper.getInstance().fromJson(json, BotConversation.class);
  }

  /**
   * Adds a series of operations (normally either update or insert) to the specified operation list.
   *
   * @param list Reference list to use.
   * @param ops  List of operations to add this object to.
   * @return Operation index.
   */
  public int addAllContentOperations(HashMap<DatabaseModel, Integer> list,
                                     ArrayList<ContentProviderOperation> ops) {
    return addAllContentOperations(list, ops, null, 0, null);
  }
  
  /**
   * Adds a series of operations (normally either update or insert) to the specified operation list.
   *
   * @param list    Reference list to use.
   * @param ops     List of operations to add this object to.
   * @param columns Columns to save in addition to the save columns.
   * @return Operation index.
   */
  @Override
  public int addAllContentOperations(HashMap<DatabaseModel, Integer> list,
                                     ArrayList<ContentProviderOperation> ops,
																		 List<String> columns) {
	  return addAllContentOperations(list, ops, null, 0, columns);
  }


  /**
   * Adds a series of operations (normally either update or insert) to the specified operation list.
   *  @param list List to add operation index.
   * @param ops  List of operations to add this object to.
   * @param backRefKey Back reference key for the child entity, or null to omit the back reference.
   * @param backRefPosition Position of backRef operation.
   * @param columns Columns to save in addition to the save columns.
   */
  public int addAllContentOperations(HashMap<DatabaseModel, Integer> list,
                                     ArrayList<ContentProviderOperation> ops,
                                     String backRefKey, int backRefPosition,
                                     List<String> columns) {
    // The map holds each model at most once. A model that is already present adds no new
    // operation, and its existing index is returned. The map's equals and hashCode decide what
    // counts as the same model.
    Integer index = list.get(this);
    if (index == null) {
      if (mSaveColumns != null) {
        if (columns == null) {
          columns = mSaveColumns;
        } else {
          // A copy of the caller's list is extended, so a fixed-size list from
          // BotConversationColumns.getColumns works too.
          columns = new ArrayList<>(columns);
          columns.addAll(mSaveColumns);
        }
      }

			// The index is taken before the add, so it equals this model's position in ops and in
			// the results returned by applyBatch.
			index = ops.size();
      BotConversationContentValues cv = getContentValues(columns);
      ContentProviderOperation.Builder builder;
      // _id 0 means the model is not stored yet, so it is inserted. Otherwise only the row with
      // that _id is updated.
      if (_id == 0) {
        builder = ContentProviderOperation.newInsert(BotConversationColumns.CONTENT_URI)
            .withValues(cv.values());
      } else {
        builder = ContentProviderOperation.newUpdate(BotConversationColumns.CONTENT_URI)
            .withValues(cv.values()).withSelection("_id=?", new String[]{String.valueOf
												(_id)});
      }
      if (backRefKey != null) {
      	// Fills backRefKey from the result of the operation at backRefPosition. That operation
      	// must come earlier in the same batch.
      	builder.withValueBackReference(backRefKey, backRefPosition);
			}
			ops.add(builder.build());
      list.put(this, index);
    }
    return index;
  }

  /**
   * Saves (inserts or updates) this object to the specified content resolver.
   *
   * @param cr Content resolver to save this object to.
   * @return Content provider result.
   */
  public ContentProviderResult save(ContentResolver cr) {
    return this.save(cr, null);
  }

  
  
  /**
   * Saves (inserts or updates) this object to the specified content resolver.
   *
   * @param cr      Content resolver to save this object to.
   * @param columns Columns to save in addition to the save columns.
   * @return Content provider result.
   */
  public ContentProviderResult save(ContentResolver cr, List<String> columns) {
    onBeforeSave(cr);
    HashMap<DatabaseModel, Integer> list = new HashMap<>();
    ArrayList<ContentProviderOperation> ops = new ArrayList<>();
    addAllContentOperations(list, ops, null, 0, columns);
    try {
      // All collected operations run as one applyBatch on the same authority as the content URIs.
      ContentProviderResult[] results = cr.applyBatch(LowlandsDbProvider.AUTHORITY, ops);
      for (DatabaseModel model : list.keySet()) {
        int index = list.get(model);
        // Only results that carry a URI, normally inserts, provide a new id. parseId reads the
        // last path segment of that URI. Models whose result has no URI keep their id.
        if (results[index] != null && results[index].uri != null) {
          model.setDbId(ContentUris.parseId(results[index].uri));
        }
      }

      // ops started empty, so index 0 is this model's own operation.
      return results[0];
    } catch (RemoteException | OperationApplicationException e) {
    }
    // Null is returned when applyBatch throws.
    return null;
  }

  /**
   * Saves (inserts or updates) this object to the specified content resolver, while providing a callback listener.
   *
   * @param cr       Content resolver to save this object to.
   * @param callback Callback to trigger when saving is complete.
   */
  public void saveInBackground(ContentResolver cr, @Nullable final AbstractSkeleton.SaveCallback callback) {
    saveInBackground(cr, null, callback);
  }

  
  
  /**
   * Saves (inserts or updates) this object to the specified content resolver, while providing a callback listener.
   *
   * @param cr       Content resolver to save this object to.
   * @param columns  Columns to save in addition to the save columns.
   * @param callback Callback to trigger when saving is complete.
   */
  public void saveInBackground(final ContentResolver cr, final List<String> columns, @Nullable final
	AbstractSkeleton.SaveCallback callback) {
		// With a callback, a Handler is created on the calling thread's Looper. That thread must
		// have a Looper, and the callback later runs on it.
		final Handler handler = callback == null ? null : new Handler(Looper.myLooper());
    // The save itself runs on the provider's database handler thread, never on the caller's
    // thread.
    LowlandsDbProvider.getDbHandler().post(new Runnable() {
      @Override
      public void run() {
        final ContentProviderResult result = save(cr, columns);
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
  public final BotConversationContentValues getContentValues() {
    return mSaveColumns == null ? BotConversationContentValues.aquire(this) : BotConversationContentValues.aquire(this, mSaveColumns);
  }

  public final BotConversationContentValues getContentValues(List<String> columns) {
    return BotConversationContentValues.aquire(this, columns);
  }
  
  @Override
  public final Uri getContentUri() {
    return BotConversationColumns.CONTENT_URI;
  }

  @Override
  public final BotConversationSelection newSelectionInstance() {
    return new BotConversationSelection();
  }

  @Override
  public final BotConversationSelection getUniqueSelection() {
    return getUniqueSelection(getContentValues().values());
  }

  public final BotConversationSelection getUniqueSelection(ContentValues contentValues) {
    return new BotConversationSelection();
  }

  /**
   * Returns all available entries of this entity.
   *
   * @param contentResolver The {@link ContentResolver} instance to use.
   * @return A list of {@linkplain BotConversation} entries.
   */
  public static List<BotConversation> getAll(ContentResolver contentResolver) {
    return getAll(contentResolver, 1);
  }
  
  /**
   * Returns all available entries of this entity.
   *
   * @param contentResolver The {@link ContentResolver} instance to use.
   * @param depth           Entity depth.
   * @return A list of {@linkplain BotConversation} entries.
   */
  public static List<BotConversation> getAll(ContentResolver contentResolver, int depth) {
    return getAll(contentResolver, depth, null);
  }
  
  
  /**
   * Returns all available entries of this entity.
   *
   * @param contentResolver The {@link ContentResolver} instance to use.
   * @param sortOrder       Sort order to query the database with.
   * @return A list of {@linkplain BotConversation} entries.
   */
  public static List<BotConversation> getAll(ContentResolver contentResolver, String sortOrder) {
    return getAll(contentResolver, 1, sortOrder);
  }
  
  
  /**
   * Returns all available entries of this entity.
   *
   * @param contentResolver The {@link ContentResolver} instance to use.
   * @param depth           Entity depth.
   * @param sortOrder       Sort order to query the database with.
   * @return A list of {@linkplain BotConversation} entries.
   */
  public static List<BotConversation> getAll(ContentResolver contentResolver, int depth, String sortOrder) {
    List<BotConversation> all = null;

    BotConversationCursor cursor = null;
    try {
      BotConversationSelection where = new BotConversationSelection();
      cursor = new BotConversationCursor(contentResolver.query(BotConversationColumns.CONTENT_URI,
          BotConversationColumns.FULL_PROJECTION,
														where.sel(), where.args(),
														sortOrder));
			// The cursor is closed in the finally block, so it is not closed here.
			all = cursor.getAll(contentResolver, false, depth);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null)
        cursor.close();
    }

    // Stays null if the query or the read throws, so callers can get null instead of an empty
    // list.
    return all;
  }
  
  /**
   * Returns the {@link BotConversation} with the specified database id, or null if it can't be
   * found.
   *
   * @param contentResolver The {@link ContentResolver} instance to use.
   * @param id              The local database id of the entry.
   * @return A {@linkplain BotConversation} entry, or null.
   */
  public static BotConversation getByDbId(ContentResolver contentResolver, long id) {
    return getByDbId(contentResolver, id, 1);
  }
  
  /**
   * Returns the {@link BotConversation} with the specified database id, or null if it can't be
   * found.
   *
   * @param contentResolver The {@link ContentResolver} instance to use.
   * @param id              The local database id of the entry.
   * @param depth           Entity depth.
   * @return A {@linkplain BotConversation} entry, or null.
   */
  public static BotConversation getByDbId(ContentResolver contentResolver, long id, int depth) {
    BotConversation entity = null;

    BotConversationSelection where = new BotConversationSelection();
    where._id(id);
    BotConversationCursor cursor = where.query(contentResolver, BotConversationColumns.FULL_PROJECTION);
    try {
      // Reads the first row of the _id match. An empty result yields null.
      entity = cursor.get(contentResolver, 0, depth);
    } catch (CursorIndexOutOfBoundsException e) {
    } finally {
      cursor.close();
    }

    return entity;
  }
}
