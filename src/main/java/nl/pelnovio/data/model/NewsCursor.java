package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.database.Cursor;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import nl.pelnovio.data.db.helpers.GsonHelper;
import nl.fenralix.datalayerlib.database.base.AbstractCursor;

/**
 * Reads News rows from a wrapped cursor. Every column is looked up as prefix plus the bare name,
 * so a joined query can alias this table's columns.
 */
public class NewsCursor extends AbstractCursor<News> {

    /**
     * Empty by default, so columns are read by their bare names. With prefix "n_" the title is
     * read from the column "n_title".
     */
    private String prefix = "";

    private NewsSelection selection;

    public NewsCursor(Cursor wrappedCursor) {
        super(wrappedCursor);
    }

    public NewsCursor(Cursor wrappedCursor, String prefix) {
        super(wrappedCursor);
        this.prefix = prefix;
    }

    /**
     * Keeps the selection but leaves the prefix empty.
     */
    public NewsCursor(Cursor wrappedCursor, NewsSelection selection) {
        super(wrappedCursor);
        this.selection = selection;
    }

    /**
     * Returns the value of the column {@code ref}.
     */
    public String getRefVal() {
        String columnName = prefix + "ref";
        return getStringOrNull(columnName);
    }

    /**
     * Returns the value of the column {@code title}.
     */
    public String getTitleVal() {
        String columnName = prefix + "title";
        return getStringOrNull(columnName);
    }

    /**
     * Returns the value of the column {@code subtitle}.
     */
    public String getSubtitleVal() {
        String columnName = prefix + "subtitle";
        return getStringOrNull(columnName);
    }

    /**
     * Returns the value of the column {@code body}.
     */
    public String getBodyVal() {
        String columnName = prefix + "body";
        return getStringOrNull(columnName);
    }

    /**
     * Returns the value of the column {@code type}.
     */
    public String getTypeVal() {
        String columnName = prefix + "type";
        return getStringOrNull(columnName);
    }

    /**
     * Returns the value of the column {@code published_at}.
     */
    public String getPublishedAtVal() {
        String columnName = prefix + "published_at";
        return getStringOrNull(columnName);
    }

    /**
     * Returns the value of the column {@code image}.
     */
    public String getImageVal() {
        String columnName = prefix + "image";
        return getStringOrNull(columnName);
    }

    /**
     * Returns the value of the column {@code img}, parsed from its JSON form.
     */
    public Image[] getImgVal() {
        String columnName = prefix + "img";
        String jsonValue = getStringOrNull(columnName);
        // A null column and an empty string both give null instead of an empty array. Any other
        // text is parsed as a JSON array of Image.
        return jsonValue != null && jsonValue.length() > 0 ? GsonHelper.getInstance().fromJson(jsonValue, Image[].class) : null;
    }

    /**
     * Returns the object at the current cursor position, loaded from the cursor data only.
     *
     * @return News item, or null if the position could not be reached
     */
    public News get() {
        // Passes no resolver and depth 0, so only the columns of the current row are used.
        return get(null, getPosition(), false, 0);
    }
    /**
     * Returns the object at the given position in the cursor, with a recursion depth of {@code 1}.
     *
     * @param contentResolver Content resolver to load new objects
     * @param position Position to select
     * @return News item, or null if the position could not be reached
     */
    public News get(ContentResolver contentResolver, int position) {
        return get(contentResolver, position, 1);
    }

    /**
     * Returns the object at the given position in the cursor without closing it.
     *
     * @param contentResolver Content resolver to load new objects
     * @param recursionDepth Max number of new generated cursors
     * @param position Position to select
     * @return News item, or null if the position could not be reached
     */
    public News get(ContentResolver contentResolver, int position, int recursionDepth) {
        return get(contentResolver, position, false, recursionDepth);
    }

    /**
     * Returns the News at the given position in the cursor.
     *
     * @param contentResolver Content resolver to load new objects
     * @param position Position to select
     * @param closeCursor Close cursor
     * @param recursionDepth Max number of new generated cursors
     * @return News item, or null if the position could not be reached
     */
    public News get(ContentResolver contentResolver, int position, boolean closeCursor, int recursionDepth) {
        Cursor cursor = getWrappedCursor();
        News entity = null;
        // An out-of-range position leaves the entity null. The cursor is still closed below when
        // asked.
        if (cursor.moveToPosition(position)) {
            entity = fromCursor();
        }
        if (closeCursor) cursor.close();
        return entity;
    }

    /**
     * Returns all rows in the cursor, loaded from the cursor data only.
     *
     * @return all elements of the cursor, empty if the cursor was empty
     */
    public ArrayList<News> getAll() {
        return getAll(null, false, 0);
    }

    /**
     * Returns all rows in the cursor, with a recursion depth of {@code 1}.
     *
     * @param contentResolver Content resolver to load new objects
     * @param closeCursor Close cursor after getting objects
     * @return all elements of the cursor, empty if the cursor was empty
     */
    public ArrayList<News> getAll(ContentResolver contentResolver, boolean closeCursor) {
        return getAll(contentResolver, closeCursor, 1);
    }

    /**
     * Returns all elements in the cursor.
     *
     * @param contentResolver Content resolver to load new objects
     * @param closeCursor Close cursor after getting objects
     * @param recursionDepth Max number of new generated cursors
     * @return all elements of the cursor, empty if the cursor was empty
     */
    public ArrayList<News> getAll(ContentResolver contentResolver, boolean closeCursor, int recursionDepth) {
        Cursor cursor = getWrappedCursor();
        // Sized to the row count. A row whose _id is 0 is still added, as a null entry, so the
        // list size always equals the row count.
        ArrayList<News> entities = new ArrayList<>(cursor.getCount());
        // moveToFirst is false on an empty cursor, which gives an empty list rather than null.
        if (cursor.moveToFirst()) {
            do {
                News entity = fromCursor();
                entities.add(entity);
            } while(cursor.moveToNext());
        }
        if (closeCursor) cursor.close();
        return entities;
    }

    /**
     * Converts the current cursor row to a new News object.
     * @return News object, or null if the row has no id
     */
    protected News fromCursor() {
        News entity = new News();

        entity._id             = getLongOrNull   (prefix + "_id");
        // A zero _id marks a row without an id. No other column is read for it.
        if (entity._id == 0) return null;

        String jsonValue;

        entity.ref             = getStringOrNull (prefix + "ref");
        entity.title           = getStringOrNull (prefix + "title");
        entity.subtitle        = getStringOrNull (prefix + "subtitle");
        entity.body            = getStringOrNull (prefix + "body");
        entity.type            = getStringOrNull (prefix + "type");
        entity.publishedAt     = getStringOrNull (prefix + "published_at");
        entity.image           = getStringOrNull (prefix + "image");
        jsonValue               = getStringOrNull(prefix + "img");
        // Only a null column skips parsing. In that case img stays null.
        if (jsonValue != null) {
            // The anonymous TypeToken subclass keeps the array type available to Gson.
            Type newsImgType = new TypeToken<Image[]>(){}.getType();
            entity.img             = GsonHelper.getInstance().fromJson(jsonValue, newsImgType);
        }

        return entity;
    }

}
