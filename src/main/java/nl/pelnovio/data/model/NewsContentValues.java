/*
 * Collects News field values into a ContentValues keyed by the news column names, for inserts and
 * updates on the news URI. Instances come from a static pool of up to 10 through the aquire
 * overloads, which either reuse a pooled instance or construct a new one, and release returns them
 * to the pool. setValues copies either every field or only the named columns, and the put methods
 * set single columns fluently before update or values() is used.
 */
package nl.pelnovio.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.util.Pools;

import java.util.List;

import nl.pelnovio.data.db.helpers.GsonHelper;
import nl.fenralix.datalayerlib.database.base.AbstractContentValues;

public class NewsContentValues extends AbstractContentValues {

	private static final Pools.Pool<NewsContentValues> POOL = new Pools.SimplePool<>(10);

	public static NewsContentValues aquire() {
		NewsContentValues retVal = POOL.acquire();
		if (retVal == null) {
			retVal = new NewsContentValues();
		}

		return retVal;
	}

	public NewsContentValues() {
		// Each instance gets its own ContentValues, sized for 8 entries at first. It still grows
		// to hold all nine columns.
		super(new ContentValues(8));
	}

	public static NewsContentValues aquire(News news) {
		NewsContentValues retVal = POOL.acquire();
		if (retVal == null) {
			retVal = new NewsContentValues(news);
		} else {
			// A pooled instance gets the News values written over it with put. A key this call
			// does not set keeps whatever value the pooled map already held.
			retVal.setValues(news);
		}

		return retVal;
	}

	public NewsContentValues(News news) {
		super(new ContentValues(8));
		setValues(news);
	}

	public static NewsContentValues aquire(News news, List<String> columns) {
		NewsContentValues retVal = POOL.acquire();
		if (retVal == null) {
			retVal = new NewsContentValues(news, columns);
		} else if (columns == null) {
			retVal.setValues(news);
		} else {
			retVal.setValues(news, columns);
		}

		return retVal;
	}

	public NewsContentValues(News news, List<String> columns) {
		super(new ContentValues(8));
		if (columns == null) {
			setValues(news);
		} else {
			setValues(news, columns);
		}
	}

	public void setValues(News news, List<String> columns) {
		// _id is written only when it is non-zero, so an unsaved item never sends an id of 0 to
		// the provider.
		if (news._id != 0 && columns.contains(NewsColumns._ID)) {
			mContentValues.put(NewsColumns._ID, news._id);
		}
		if (columns.contains(NewsColumns.REF)) {
			mContentValues.put(NewsColumns.REF, news.ref);
		}
		if (columns.contains(NewsColumns.TITLE)) {
			mContentValues.put(NewsColumns.TITLE, news.title);
		}
		if (columns.contains(NewsColumns.SUBTITLE)) {
			mContentValues.put(NewsColumns.SUBTITLE, news.subtitle);
		}
		if (columns.contains(NewsColumns.BODY)) {
			mContentValues.put(NewsColumns.BODY, news.body);
		}
		if (columns.contains(NewsColumns.TYPE)) {
			mContentValues.put(NewsColumns.TYPE, news.type);
		}
		if (columns.contains(NewsColumns.PUBLISHED_AT)) {
			mContentValues.put(NewsColumns.PUBLISHED_AT, news.publishedAt);
		}
		if (columns.contains(NewsColumns.IMAGE)) {
			mContentValues.put(NewsColumns.IMAGE, news.image);
		}
		// img is stored as a JSON string. When it is null, the key is left out rather than set to
		// NULL, so an update leaves the stored value unchanged.
		if (columns.contains(NewsColumns.IMG) && news.img != null) {
			mContentValues.put(NewsColumns.IMG, GsonHelper.getInstance().toJson(news.img));
		}
	}

	public void setValues(News news) {
		if (news._id != 0) {
			mContentValues.put(NewsColumns._ID, news._id);
		}
		mContentValues.put(NewsColumns.REF, news.ref);
		mContentValues.put(NewsColumns.TITLE, news.title);
		mContentValues.put(NewsColumns.SUBTITLE, news.subtitle);
		mContentValues.put(NewsColumns.BODY, news.body);
		mContentValues.put(NewsColumns.TYPE, news.type);
		mContentValues.put(NewsColumns.PUBLISHED_AT, news.publishedAt);
		mContentValues.put(NewsColumns.IMAGE, news.image);
		if (news.img != null) {
			mContentValues.put(NewsColumns.IMG, GsonHelper.getInstance().toJson(news.img));
		}
	}

	public void clear() {
		mContentValues.clear();
	}

	@Override
	public void release() {
		super.release();
		POOL.release(this);
	}

	@Override
	public Uri uri() {
		return NewsColumns.CONTENT_URI;
	}

	/**
	 * A null where passes no selection or arguments to the resolver.
	 */
	public int update(ContentResolver contentResolver, NewsSelection where) {
		return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
	}

	public NewsContentValues putRef(String value) {
		mContentValues.put(NewsColumns.REF, value);
		return this;
	}

	public NewsContentValues putRefNull() {
		mContentValues.putNull(NewsColumns.REF);
		return this;
	}

	public NewsContentValues putTitle(String value) {
		mContentValues.put(NewsColumns.TITLE, value);
		return this;
	}

	public NewsContentValues putTitleNull() {
		mContentValues.putNull(NewsColumns.TITLE);
		return this;
	}

	public NewsContentValues putSubtitle(String value) {
		mContentValues.put(NewsColumns.SUBTITLE, value);
		return this;
	}

	public NewsContentValues putSubtitleNull() {
		mContentValues.putNull(NewsColumns.SUBTITLE);
		return this;
	}

	public NewsContentValues putBody(String value) {
		mContentValues.put(NewsColumns.BODY, value);
		return this;
	}

	public NewsContentValues putBodyNull() {
		mContentValues.putNull(NewsColumns.BODY);
		return this;
	}

	public NewsContentValues putType(String value) {
		mContentValues.put(NewsColumns.TYPE, value);
		return this;
	}

	public NewsContentValues putTypeNull() {
		mContentValues.putNull(NewsColumns.TYPE);
		return this;
	}

	public NewsContentValues putPublishedAt(String value) {
		mContentValues.put(NewsColumns.PUBLISHED_AT, value);
		return this;
	}

	public NewsContentValues putPublishedAtNull() {
		mContentValues.putNull(NewsColumns.PUBLISHED_AT);
		return this;
	}

	public NewsContentValues putImage(String image) {
		mContentValues.put(NewsColumns.IMAGE, image);
		return this;
	}

	public NewsContentValues putImageNull() {
		mContentValues.putNull(NewsColumns.IMAGE);
		return this;
	}

	/**
	 * A null array writes an explicit NULL, unlike setValues, which leaves the key out when img is
	 * null.
	 */
	public NewsContentValues putImg(Image[] value) {
		if (value == null) {
			mContentValues.putNull(NewsColumns.IMG);
		} else {
			mContentValues.put(NewsColumns.IMG, GsonHelper.getInstance().toJson(value));
		}
		return this;
	}

	public NewsContentValues putImgNull() {
		mContentValues.putNull(NewsColumns.IMG);
		return this;
	}
}
