/*
 * Builds ContentValues for an Act row in one of three ways: from a whole Act, from a chosen subset
 * of columns, or field by field through chainable put methods. Act turns these values into its
 * insert and update operations, and update here applies them directly. Instances come from a small
 * pool: aquire takes a pooled object or makes a new one and fills it, and release hands it back.
 * The caller owns the object between those two calls. The images list is stored in a single column
 * as Gson JSON text, which ActCursor parses back.
 */
package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.util.Pools;

import java.util.List;

import nl.pelnovio.data.db.helpers.GsonHelper;
import nl.fenralix.datalayerlib.database.base.AbstractContentValues;

@SuppressWarnings("unused")
public class ActContentValues extends AbstractContentValues {

    // POOLING
    private static final Pools.Pool<ActContentValues> POOL = new Pools.SimplePool<>(10);

    public static ActContentValues aquire() {
        ActContentValues item = POOL.acquire();
        if (item == null) {
            item = new ActContentValues();
        }
        return item;
    }

    public ActContentValues() {
        // Seven is only an initial capacity hint; the map still grows when all eight column keys
        // are put.
        super(new ContentValues(7));
    }

    public static ActContentValues aquire(Act item) {
        ActContentValues contentValues = POOL.acquire();
        if (contentValues == null) {
            contentValues = new ActContentValues(item);
        } else {
            contentValues.setValues(item);
        }
        return contentValues;
    }

    public ActContentValues(Act item) {
        super(new ContentValues(7));
        setValues(item);
    }

    /**
     * A null columns list writes all columns, for a new and for a pooled instance alike.
     */
    public static ActContentValues aquire(Act item, List<String> columns) {
        // The null check on columns is needed because setValues(item, columns) calls contains on
        // the list and cannot take null.
        ActContentValues contentValues = POOL.acquire();
        if (contentValues == null) {
            contentValues = new ActContentValues(item, columns);
        } else if (columns == null) {
            contentValues.setValues(item);
        } else {
            contentValues.setValues(item, columns);
        }
        return contentValues;
    }

    public ActContentValues(Act item, List<String> columns) {
        super(new ContentValues(7));
        if(columns == null){
            setValues(item);
        } else {
            setValues(item, columns);
        }
    }

    /**
     * Writes only the listed columns, for example columns [label, images] with images null puts
     * just label. _id is written only when it is listed and non-zero, so a new item never carries
     * an _id from here. A null images list leaves the key absent rather than setting SQL null, so
     * an update keeps the stored images.
     */
    public void setValues(Act item, List<String> columns) {
        if (item._id != 0 && columns.contains(ActColumns._ID)) {
            mContentValues.put(ActColumns._ID, item._id);
        }
        
        if(columns.contains(ActColumns.REFERENCE)) {
            mContentValues.put(ActColumns.REFERENCE, item.reference);
        }
        
        if(columns.contains(ActColumns.LABEL)) {
            mContentValues.put(ActColumns.LABEL, item.label);
        }
        
        if(columns.contains(ActColumns.BIO)) {
            mContentValues.put(ActColumns.BIO, item.bio);
        }
        
        if(columns.contains(ActColumns.GENRE)) {
            mContentValues.put(ActColumns.GENRE, item.genre);
        }
        
        if(columns.contains(ActColumns.LINK_YOUTUBE)) {
            mContentValues.put(ActColumns.LINK_YOUTUBE, item.linkYoutube);
        }
        
        if(columns.contains(ActColumns.LINK_SPOTIFY)) {
            mContentValues.put(ActColumns.LINK_SPOTIFY, item.linkSpotify);
        }
        
        if(columns.contains(ActColumns.IMAGES) && item.images != null) {
            mContentValues.put(ActColumns.IMAGES, GsonHelper.getInstance().toJson(item.images));
        }
        
    }

    /**
     * Unlike images, the string fields are put even when null, so an update through these values
     * clears them in the row.
     */
    public void setValues(Act item) {
        if (item._id != 0) {
            mContentValues.put(ActColumns._ID, item._id);
        }
        mContentValues.put(ActColumns.REFERENCE, item.reference);
        mContentValues.put(ActColumns.LABEL, item.label);
        mContentValues.put(ActColumns.BIO, item.bio);
        mContentValues.put(ActColumns.GENRE, item.genre);
        mContentValues.put(ActColumns.LINK_YOUTUBE, item.linkYoutube);
        mContentValues.put(ActColumns.LINK_SPOTIFY, item.linkSpotify);
        if(item.images != null) {
            mContentValues.put(ActColumns.IMAGES, GsonHelper.getInstance().toJson(item.images));
        }
        
    }

    public void clear() {
        mContentValues.clear();
    }

    /**
     * SimplePool throws IllegalStateException if the same instance is released twice, and the
     * object must not be used after this call.
     */
    @Override
    public void release() {
        super.release();
        POOL.release(this);
    }

    // ABSTRACT METHODS
    @Override
    public Uri uri() {
        return ActColumns.CONTENT_URI;
    }
    
    /**
     * A null where sends no selection or arguments to the provider; the result is the number of
     * rows ContentResolver reports as updated.
     */
    public int update(ContentResolver contentResolver, ActSelection where) {
        return contentResolver.update(
            uri(),
            values(),
            where == null ? null : where.sel(),
            where == null ? null : where.args());
    }

    
    /**
     * Assignement Codes
     */

    public ActContentValues putReference(String value) {
        mContentValues.put(ActColumns.REFERENCE, value);
        return this;
    }
    
    /**
     * The put*Null methods store an explicit SQL null, which clears the column on update; this
     * differs from leaving a key out, which keeps the stored value.
     */
    public ActContentValues putReferenceNull() {
        mContentValues.putNull(ActColumns.REFERENCE);
        return this;
    }
    
    public ActContentValues putLabel(String value) {
        mContentValues.put(ActColumns.LABEL, value);
        return this;
    }
    
    public ActContentValues putLabelNull() {
        mContentValues.putNull(ActColumns.LABEL);
        return this;
    }
    
    public ActContentValues putBio(String value) {
        mContentValues.put(ActColumns.BIO, value);
        return this;
    }
    
    public ActContentValues putBioNull() {
        mContentValues.putNull(ActColumns.BIO);
        return this;
    }
    
    public ActContentValues putGenre(String value) {
        mContentValues.put(ActColumns.GENRE, value);
        return this;
    }
    
    public ActContentValues putGenreNull() {
        mContentValues.putNull(ActColumns.GENRE);
        return this;
    }
    
    public ActContentValues putLinkYoutube(String value) {
        mContentValues.put(ActColumns.LINK_YOUTUBE, value);
        return this;
    }
    
    public ActContentValues putLinkYoutubeNull() {
        mContentValues.putNull(ActColumns.LINK_YOUTUBE);
        return this;
    }
    
    public ActContentValues putLinkSpotify(String value) {
        mContentValues.put(ActColumns.LINK_SPOTIFY, value);
        return this;
    }
    
    public ActContentValues putLinkSpotifyNull() {
        mContentValues.putNull(ActColumns.LINK_SPOTIFY);
        return this;
    }
    
    /**
     * Unlike setValues, a null list here writes an explicit null. A non-null list is serialized
     * with the shared Gson instance into the JSON text that ActCursor reads back.
     */
    public ActContentValues putImages(List value) {
        if(value == null){
            mContentValues.putNull(ActColumns.IMAGES);
        } else {
            mContentValues.put(ActColumns.IMAGES, GsonHelper.getInstance().toJson(value));
        }
        return this;
    }
    
    public ActContentValues putImagesNull() {
        mContentValues.putNull(ActColumns.IMAGES);
        return this;
    }
    
}
