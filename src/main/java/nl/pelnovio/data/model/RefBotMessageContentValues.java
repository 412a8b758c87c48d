package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.util.Pools;

import java.util.List;

import nl.fenralix.datalayerlib.database.base.AbstractContentValues;

/**
 * Wraps a ContentValues for ref_bot_message rows. It is filled from a RefBotMessage, either with
 * all columns or only the listed ones, or through the chained put methods, and can be sent
 * straight to ContentResolver.update. Instances are pooled through aquire and release, with at
 * most 10 kept.
 */
public class RefBotMessageContentValues extends AbstractContentValues {

    /**
     * Holds at most 10 released instances; releases beyond that are dropped.
     */
    private static final Pools.Pool<RefBotMessageContentValues> POOL = new Pools.SimplePool<>(10);

    public static RefBotMessageContentValues aquire(){
        // A pooled instance is returned without clearing it here.
        RefBotMessageContentValues values = POOL.acquire();
        if(values == null){
            values = new RefBotMessageContentValues();
        }
        return values;
    }

    public RefBotMessageContentValues(){
        super(new ContentValues(2));
    }

    public static RefBotMessageContentValues aquire(RefBotMessage dbData){
        RefBotMessageContentValues contentValues = POOL.acquire();
        if(contentValues == null){
            contentValues = new RefBotMessageContentValues(dbData);
        } else {
            // A reused instance is filled over its existing map. put overwrites the same keys, so
            // the message's values replace the earlier ones.
            contentValues.setValues(dbData);
        }
        return contentValues;
    }

    public RefBotMessageContentValues(RefBotMessage dbData) {
        super(new ContentValues(2));
        setValues(dbData);
    }

    public static RefBotMessageContentValues aquire(final RefBotMessage dbData, List<String> includeColumns) {
        RefBotMessageContentValues contentValues = POOL.acquire();
        if (contentValues == null) {
            contentValues = new RefBotMessageContentValues(dbData, includeColumns);
        } else if (includeColumns == null) {
            contentValues.setValues(dbData);
        } else {
            contentValues.setValues(dbData, includeColumns);
        }
        return contentValues;
    }

    public RefBotMessageContentValues(final RefBotMessage dbData, List<String> includeColumns) {
        super(new ContentValues(2));
        if (includeColumns == null) {
            setValues(dbData);
        } else {
            setValues(dbData, includeColumns);
        }
    }

    public void setValues(RefBotMessage dbData, List<String> includeColumns){
        // _id is written only when it is nonzero and listed. The reference columns are written
        // even when null, which stores an explicit NULL.
        if (dbData._id != 0 && includeColumns.contains(RefBotMessageColumns._ID)) {
            mContentValues.put(RefBotMessageColumns._ID, dbData._id);
        }
        if (includeColumns.contains(RefBotMessageColumns.PARENT_REFERENCE)) {
            mContentValues.put(RefBotMessageColumns.PARENT_REFERENCE, dbData.parentReference);
        }
        if (includeColumns.contains(RefBotMessageColumns.CHILD_REFERENCE)) {
            mContentValues.put(RefBotMessageColumns.CHILD_REFERENCE, dbData.childReference);
        }
    }

    public void setValues(RefBotMessage dbData){
        // For example, an unsaved message with _id 0 gives two entries, parent and child, while a
        // stored message gives three.
        if (dbData._id != 0) {
            mContentValues.put(RefBotMessageColumns._ID, dbData._id);
        }
        mContentValues.put(RefBotMessageColumns.PARENT_REFERENCE, dbData.parentReference);
        mContentValues.put(RefBotMessageColumns.CHILD_REFERENCE, dbData.childReference);
    }

    public void clear(){
        mContentValues.clear();
    }

    @Override
    public void release() {
        super.release();
        // The base release runs before the instance returns to the pool. Callers must not use it
        // afterwards.
        POOL.release(this);
    }

    @Override
    public Uri uri() {
		return RefBotMessageColumns.CONTENT_URI;
	}

    public int update(ContentResolver contentResolver, RefBotMessageSelection where) {
        // Returns the row count reported by the provider. A null where passes neither a selection
        // nor its args.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where != null ? where.args() : null);
    }

    public RefBotMessageContentValues putParentReference(String value) {
        mContentValues.put(RefBotMessageColumns.PARENT_REFERENCE, value);
        return this;
    }

    public RefBotMessageContentValues putParentReferenceNull() {
        // Stores an explicit NULL, which differs from leaving the key out: on update, a missing
        // key leaves the column unchanged.
        mContentValues.putNull(RefBotMessageColumns.PARENT_REFERENCE);
        return this;
    }

    public RefBotMessageContentValues putChildReference(String value) {
        mContentValues.put(RefBotMessageColumns.CHILD_REFERENCE, value);
        return this;
    }

    public RefBotMessageContentValues putChildReferenceNull() {
        mContentValues.putNull(RefBotMessageColumns.CHILD_REFERENCE);
        return this;
    }

}
