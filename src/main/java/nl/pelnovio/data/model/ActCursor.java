/*
 * Wraps a Cursor over act rows and turns rows into Act objects or single column values. Every
 * column name is built as prefix plus the ActColumns name, so the same code reads plain queries
 * and aliased ones. get moves to one position and getAll walks from the first row; both build
 * objects through fromCursor, and close the wrapped cursor only when asked.
 */
package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.database.Cursor;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import nl.pelnovio.data.db.helpers.GsonHelper;
import nl.fenralix.datalayerlib.database.base.AbstractCursor;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ActCursor extends AbstractCursor<Act> {

	// Set this to the alias prefix given to ActColumns.aliasColumnList, for example "item_", so
	// that label is read from column "item_label".
	private String prefix = "";
    private ActSelection selection;

	public ActCursor(Cursor cursor) {
		super(cursor);
	}

    public ActCursor(Cursor cursor, String prefix) {
        super(cursor);
        this.prefix = prefix;
    }

    public ActCursor(Cursor cursor, ActSelection selection) {
        super(cursor);
        this.selection = selection;
    }

	
	public String getReferenceVal() {
		String columnName = prefix+ActColumns.REFERENCE;
		return getStringOrNull(columnName);
	}
	
	public String getLabelVal() {
		String columnName = prefix+ActColumns.LABEL;
		return getStringOrNull(columnName);
	}
	
	public String getBioVal() {
		String columnName = prefix+ActColumns.BIO;
		return getStringOrNull(columnName);
	}
	
	public String getGenreVal() {
		String columnName = prefix+ActColumns.GENRE;
		return getStringOrNull(columnName);
	}
	
	public String getLinkYoutubeVal() {
		String columnName = prefix+ActColumns.LINK_YOUTUBE;
		return getStringOrNull(columnName);
	}
	
	public String getLinkSpotifyVal() {
		String columnName = prefix+ActColumns.LINK_SPOTIFY;
		return getStringOrNull(columnName);
	}
	
	// Empty or null text gives null. Parsing into a raw List makes Gson produce generic map
	// elements, whereas fromCursor parses into a list of Image.
	public List getImagesVal() {
		String columnName = prefix+ActColumns.IMAGES;
		String json = getStringOrNull(columnName);
        if(json != null && json.length() > 0) {
            return GsonHelper.getInstance().fromJson(json, List.class);
        } else {
            return null;
        }
	}
	
	
	// Reads the row at the current position without moving it and leaves the cursor open.
	public Act get() {
		return get(null, getPosition(), false, 0);
	}

	public Act get(ContentResolver contentResolver, int position) {
		return get(contentResolver, position, 1);
	}

    public Act get(ContentResolver contentResolver, int position, int recursionDepth) {
        return get(contentResolver, position, false, recursionDepth);
    }

	// moveToPosition returns false for a position outside the rows, so that case gives null; when
	// close is true the wrapped cursor is closed even then.
	public Act get(ContentResolver contentResolver, int position, boolean close, int recursionDepth) {
    	Cursor cursor = getWrappedCursor();
		Act item = null;
		if(cursor.moveToPosition(position)) {
            item = fromCursor();
		}
		if(close) cursor.close();
		return item;
	}
	

	/**
	 * Returns all records in this cursor, without depth
	 *
	 * @return all records in this cursor
	 */
	public ArrayList<Act> getAll() {
		return getAll(null, false, 0);
	}

    /**
     * Returns all records in this cursor, with depth of 1
     *
     * @param close After retrieving, close the cursor
     * @return all records in this cursor
     */
	public ArrayList<Act> getAll(ContentResolver contentResolver, boolean close) {
		return getAll(contentResolver, close, 1);
	}

	/**
	 * Returns all records in this cursor
	 *
	 * @param close After retrieving, close the cursor
	 * @return all records in this cursor
	 */
	public ArrayList<Act> getAll(ContentResolver contentResolver, boolean close, int recursionDepth) {
		Cursor cursor = getWrappedCursor();
		// getCount is only a capacity hint; the list still holds one entry per row walked.
		ArrayList<Act> items = new ArrayList<>(cursor.getCount());
		if(cursor.moveToFirst()) {
			do {
				// fromCursor returns null for a row whose _id reads as 0, so the list can contain
				// null entries.
				Act item = fromCursor();


				items.add(item);
			} while(cursor.moveToNext());
		}
		if(close) cursor.close();
		return items;
	}

	// Reads the row the wrapped cursor is currently on; callers must position it first. An _id of
	// 0 marks the row as having no act and yields null.
	protected Act fromCursor() {
		Act item = new Act();
			item._id = getLongOrNull(prefix + ActColumns._ID);
			if(item._id == 0) {
				item = null;
			} else {
			
					item.reference = getStringOrNull(prefix + ActColumns.REFERENCE);
				
					item.label = getStringOrNull(prefix + ActColumns.LABEL);
				
					item.bio = getStringOrNull(prefix + ActColumns.BIO);
				
					item.genre = getStringOrNull(prefix + ActColumns.GENRE);
				
					item.linkYoutube = getStringOrNull(prefix + ActColumns.LINK_YOUTUBE);
				
					item.linkSpotify = getStringOrNull(prefix + ActColumns.LINK_SPOTIFY);
				
					String imagesStringValue = getStringOrNull(prefix + ActColumns.IMAGES);
					// Uses a TypeToken so Gson builds typed Image elements rather than maps; null
					// text leaves images unset.
					if(imagesStringValue != null) {
						item.images = GsonHelper.getInstance().fromJson(imagesStringValue, new TypeToken<List<Image>>() {
						}.getType());
					}
				
			}
		return item;
	}
}
