/*
 * Keeps one timeline entry as a stored row and maps its stored int `type` to the `Type` enum.
 * Fields marked `@Column` are the table's columns, and `@JsonPath` names the JSON key that feeds
 * `timestampVisible`. Incoming times are seconds until `timestampsToMilis` converts them in place.
 * `toContentValues` builds a timeline row straight from a `News` object. It writes
 * `Type.TimelineNews.ordinal()` as the type, and `getType` decodes that same ordinal back to the
 * enum.
 */
package nl.pelnovio.data.model;

import android.content.ContentValues;

import com.google.gson.Gson;

import java.text.ParseException;
import java.util.concurrent.TimeUnit;

import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.annotations.Column;
import nl.fenralix.datalayerlib.database.annotations.Table;
import nl.fenralix.datalayerlib.json.annotations.JsonPath;

@Table
public class TimelineItemSkeleton extends AbstractSkeleton {
    /**
     * Stored rows hold `ordinal()` values, so reordering or inserting constants changes what
     * already stored ints mean.
     */
    public enum Type {
        TimelineSpotlight, // 0
        TimelineCrazyCard, // 1
        TimelineLoginFacebook, // 2
        TimelineWeather3Days, // 3
        TimelineSuggestion, // 4
        TimelineWeather, // 5
        TimelineUnknown,
        TimelineNews,
        TimelineBreaking,
        TimelineFavorite,
        TimelineMobileDisco,
        TimelinePromotionKPNPhone,
        TimelinePromotionKPNNetwork;

        /**
         * Tests each branch in turn and keeps the last match. An int that matches no branch, such
         * as 99 or -1, stays `TimelineUnknown`. Example: 7 is `TimelineNews`'s position and
         * returns `TimelineNews`.
         */
        public static Type fromInt(int type) {
            Type t;
            t = TimelineUnknown;

            if (type == TimelineSpotlight.ordinal()) {
                t = TimelineSpotlight;
            }
            if (type == TimelineCrazyCard.ordinal()) {
                t = TimelineCrazyCard;
            }
            if (type == TimelineLoginFacebook.ordinal()) {
                t = TimelineLoginFacebook;
            }

            if (type == TimelineWeather3Days.ordinal()) {
                t = TimelineWeather3Days;
            }

            if (type == TimelineWeather.ordinal()) {
                t = TimelineWeather;
            }

            if (type == TimelineNews.ordinal()) {
                t = TimelineNews;
            }

            if (type == TimelineBreaking.ordinal()) {
                t = TimelineBreaking;
            }

            if (type == TimelineFavorite.ordinal()) {
                t = TimelineFavorite;
            }

            if (type == TimelineMobileDisco.ordinal()) {
                t = TimelineMobileDisco;
            }
            if (type == TimelinePromotionKPNNetwork.ordinal()) {
                t = TimelinePromotionKPNNetwork;
            }
            if (type == TimelinePromotionKPNPhone.ordinal()) {
                t = TimelinePromotionKPNPhone;
            }

            // A constant whose `isActive` returns false comes back as `TimelineUnknown`.
            if ( !t.isActive() )
                return TimelineUnknown;

            return t;
        }
        public boolean isActive() {
            return true;
        }
    }
    /**
     * Filled from the JSON key item_time rather than from the field name.
     */
    @Column
    @JsonPath("item_time")
    public long timestampVisible;

    @Column
    public long timestampStart;

    @Column
    public long timestampEnd;

    @Column
    public String reference;

    @Column
    public String image;

    @Column
    public String title;

    @Column
    public int type;

    @Column
    public String artistReference;

    @Column
    public String artistName;

    @Column
    public String location;

    @Column
    public String extra;


    /**
     * Defaults to true in the constructor and is written as true for news rows.
     */
    @Column
    public boolean active;

    public Type itemType;

    public TimelineItemSkeleton () {
        super();
        active = true;
    }

    /**
     * Converts seconds to milliseconds in place, so 1500 becomes 1500000. A second call would
     * multiply again, so call it once per loaded item.
     */
    public void timestampsToMilis() {

        timestampVisible = TimeUnit.SECONDS.toMillis( timestampVisible );
        timestampEnd = TimeUnit.SECONDS.toMillis( timestampEnd );
        timestampStart = TimeUnit.SECONDS.toMillis( timestampStart );
    }

    /**
     * Copies a news item into a timeline row keyed by column name, with type set to
     * `TimelineNews`'s ordinal (7).
     */
    public static ContentValues toContentValues(News news)
    {
        ContentValues contentValues = new ContentValues();

        contentValues.put( "title", news.title );
        contentValues.put( "type", Type.TimelineNews.ordinal() );

        try {
            // If `publishedAt` does not parse, the stack trace is printed and the row carries no
            // timestamp_visible key at all.
            contentValues.put( "timestamp_visible", NewsSkeleton.sdf.parse( news.publishedAt ).getTime() );
        } catch ( ParseException e ) {
            e.printStackTrace();
        }

        // News has no start or end; the timeline cursor reads both columns as longs.
        contentValues.put( "timestamp_start", 0L );
        contentValues.put( "timestamp_end", 0L );
        contentValues.put( "image", news.getImage() );
        contentValues.put( "reference", news.ref );

        Gson gson = new Gson();
        // The whole news object is kept as Gson JSON in extra, so the timeline can rebuild it from
        // the row.
        contentValues.put( "extra", gson.toJson( news ) );
        contentValues.put( "active", true );

        return contentValues;
    }

    /**
     * Decodes the stored int through `fromInt`, so unknown ints yield `TimelineUnknown` rather
     * than an exception.
     */
    public Type getType() {
        return Type.fromInt( type );
    }



}
