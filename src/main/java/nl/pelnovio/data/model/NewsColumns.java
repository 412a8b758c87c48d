/*
 * Holds the news table's content URI, column names and a full projection that qualifies each
 * column with the table name. The helpers check a projection for known columns, build aliased
 * column lists for queries, and produce column lists for partial saves that NewsContentValues and
 * News.save use.
 */
package nl.pelnovio.data.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NewsColumns implements BaseColumns {

	public static final Uri CONTENT_URI = Uri.parse("content://nl.pelnovio.db/news");

	public static final String DEFAULT_ORDER = "";

	public static final String TABLE_NAME = "news";

	public static final String _ID = "_id";
	public static final String REF = "ref";
	public static final String TITLE = "title";
	public static final String SUBTITLE = "subtitle";
	public static final String BODY = "body";
	public static final String TYPE = "type";
	public static final String PUBLISHED_AT = "published_at";
	public static final String IMAGE = "image";
	public static final String IMG = "img";

	/**
	 * Each entry is qualified with the table name, for example "news.title", so the names stay
	 * unambiguous when the table is joined with another.
	 */
	public static final String[] FULL_PROJECTION = {
			TABLE_NAME + "." + _ID,
			TABLE_NAME + "." + REF,
			TABLE_NAME + "." + TITLE,
			TABLE_NAME + "." + SUBTITLE,
			TABLE_NAME + "." + BODY,
			TABLE_NAME + "." + TYPE,
			TABLE_NAME + "." + PUBLISHED_AT,
			TABLE_NAME + "." + IMAGE,
			TABLE_NAME + "." + IMG
	};

	/**
	 * Bare, unqualified names that hasColumns compares against once the alias has been stripped.
	 */
	private static final Set<String> ALL_COLUMNS = new HashSet<>();

	static {
		ALL_COLUMNS.add(_ID);
		ALL_COLUMNS.add(REF);
		ALL_COLUMNS.add(TITLE);
		ALL_COLUMNS.add(SUBTITLE);
		ALL_COLUMNS.add(BODY);
		ALL_COLUMNS.add(TYPE);
		ALL_COLUMNS.add(PUBLISHED_AT);
		ALL_COLUMNS.add(IMAGE);
		ALL_COLUMNS.add(IMG);
	}

	// A null projection selects all columns
	public static boolean hasColumns(String[] columns, String aliasName) {
		// Returns true as soon as one column matches, so a single known column is enough.
		if (columns == null) return true;
		for (String column : columns) {
			// replaceFirst treats aliasName as a regex, so a "." in it matches any character.
			// With alias "n_", "n_title" becomes "title".
			column = column.replaceFirst(aliasName, "");
			if (ALL_COLUMNS.contains(column)) return true;
		}
		return false;
	}

	public static ArrayList<String> aliasColumnList(String aliasName) {
		return aliasColumnList("", aliasName);
	}

	public static ArrayList<String> aliasColumnList(String prefix, String aliasName) {
		ArrayList<String> retVal = new ArrayList<>();
		for (String column : FULL_PROJECTION) {
			String aliasedColumn;
			// The split is on a literal dot. "news.title" with prefix "p." and alias "n_" gives
			// "p.news.title AS n_title".
			String[] split = column.split("[.]");
			if (split.length == 2) {
				aliasedColumn = prefix + column + " AS " + aliasName + split[1];
			} else {
				// A column without exactly one dot is used as it is, with the alias put in front
				// of the whole name.
				aliasedColumn = column + " AS " + aliasName + column;
			}
			retVal.add(aliasedColumn);
		}
		return retVal;
	}

	public static List<String> getColumnsExcluding(String... columns) {
		List<String> retVal = new ArrayList<>();
		// A null or empty argument excludes nothing, so all nine columns are returned in
		// declaration order.
		boolean all = columns == null || columns.length == 0;
		List<String> from = all ? new ArrayList<String>() : Arrays.asList(columns);
		if (all || !from.contains(_ID)) retVal.add(_ID);
		if (all || !from.contains(REF)) retVal.add(REF);
		if (all || !from.contains(TITLE)) retVal.add(TITLE);
		if (all || !from.contains(SUBTITLE)) retVal.add(SUBTITLE);
		if (all || !from.contains(BODY)) retVal.add(BODY);
		if (all || !from.contains(TYPE)) retVal.add(TYPE);
		if (all || !from.contains(PUBLISHED_AT)) retVal.add(PUBLISHED_AT);
		if (all || !from.contains(IMAGE)) retVal.add(IMAGE);
		if (all || !from.contains(IMG)) retVal.add(IMG);
		return retVal;
	}

	/**
	 * The returned list is fixed-size, so callers cannot add to or remove from it.
	 */
	public static List<String> getColumns(String... columns) {
		return Arrays.asList(columns);
	}
}
