/*
 * Builds filters on location rows and runs them through a ContentResolver, returning
 * LocationCursor results. Instances come from a static pool of up to 100. acquire hands out a
 * reset pooled instance or a new one, and release resets the URI and returns the instance to the
 * pool. Each filter method adds a condition on a column whose name is prefixed by getTableName and
 * returns this, so calls can be chained before query.
 */
package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pools;

import nl.fenralix.datalayerlib.database.base.AbstractSelection;

public class LocationSelection extends AbstractSelection<LocationSelection> {

	private static final Pools.Pool<LocationSelection> POOL = new Pools.SimplePool<>(100);

	/**
	 * Queries go to this URI. setUri can change it, and release puts it back to the default.
	 */
	private Uri uri = LocationColumns.CONTENT_URI;

	public LocationSelection() {
		super();
	}

	public LocationSelection(String dbName) {
		super(dbName);
	}

	public LocationSelection(LocationSelection other) {
		super(other);
	}

	public static LocationSelection acquire() {
		LocationSelection retVal = POOL.acquire();
		if (retVal == null) {
			retVal = new LocationSelection();
		} else {
			// A reused instance is reinitialised so that conditions left from its previous use are
			// dropped.
			retVal.initialize("", null);
		}
		return retVal;
	}

	@Override
	public void release() {
		super.release();
		// The URI is restored before pooling, so the next caller of acquire does not inherit a
		// custom URI.
		uri = LocationColumns.CONTENT_URI;
		POOL.release(this);
	}

	@Override
	public LocationSelection setTableName(String tableName) {
		return super.setTableName(tableName);
	}

	protected String getTableName() {
		return super.getTableName("location.");
	}

	public LocationSelection setUri(Uri uri) {
		this.uri = uri;
		return this;
	}

	@Override
	public Uri uri() {
		return uri;
	}

	public LocationCursor query(ContentResolver contentResolver, String[] projection, String order) {
		// The selection string and its arguments come from the conditions added so far. If the
		// resolver returns no cursor, null is passed through instead of a wrapped cursor.
		Cursor c = contentResolver.query(uri(), projection, sel(), args(), order);
		if (c == null) {
			return null;
		}
		return new LocationCursor(c, this);
	}

	public LocationCursor query(ContentResolver contentResolver, String[] projection) {
		return query(contentResolver, projection, null);
	}

	public LocationCursor query(ContentResolver contentResolver) {
		return query(contentResolver, LocationColumns.FULL_PROJECTION, null);
	}

	@Override
	public LocationSelection _id(long... value) {
		// The long varargs are boxed into an object array so they can go through the same equality
		// helper as the string columns.
		addEquals(getTableName() + "_id", toObjectArray(value));
		return this;
	}

	public LocationSelection reference(String... value) {
		addEquals(getTableName() + "reference", value);
		return this;
	}

	public LocationSelection referenceNot(String... value) {
		addNotEquals(getTableName() + "reference", value);
		return this;
	}

	public LocationSelection referenceLike(String... value) {
		addLike(getTableName() + "reference", value);
		return this;
	}

	public LocationSelection label(String... value) {
		addEquals(getTableName() + "label", value);
		return this;
	}

	public LocationSelection labelNot(String... value) {
		addNotEquals(getTableName() + "label", value);
		return this;
	}

	public LocationSelection labelLike(String... value) {
		addLike(getTableName() + "label", value);
		return this;
	}
}
