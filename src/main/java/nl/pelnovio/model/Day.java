/*
 * Holds one day as a start and end string in a format Joda's DateTime.parse accepts, caching both
 * as epoch millis. It answers whether a moment falls inside the day and how many minutes have
 * passed since its start.
 */
package nl.pelnovio.model;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

public class Day {
    public String start;
    public String end;
    private long startTimestamp;
    private long endTimstamp;

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public long getEndTimstamp() {
        return endTimstamp;
    }

    /**
     * Changes only the cached millis; isToday reparses the end string and ignores this value.
     */
    public void setEndTimstamp(long endTimstamp) {
        this.endTimstamp = endTimstamp;
    }

    public Day(String start, String end) {
        this.start = start;
        this.end = end;

        // DateTime.parse throws IllegalArgumentException on a malformed string, so a Day with
        // unparseable bounds cannot be built.
        endTimstamp = DateTime.parse(end).getMillis();
        startTimestamp = DateTime.parse(start).getMillis();
    }

    public boolean isToday() {
        DateTime now = DateTime.now();

        DateTime startDt = DateTime.parse(start);
        DateTime endDt = DateTime.parse(end);

        // Both bounds are exclusive: a moment exactly at start or exactly at end is not today.
        return (now.isAfter(startDt) && now.isBefore(endDt));
    }

    public boolean isToday(long timestamp) {
        DateTime startDt = DateTime.parse(start);
        DateTime endDt = DateTime.parse(end);

        DateTime nowDt = new DateTime(timestamp);

        return (nowDt.isAfter(startDt) && nowDt.isBefore(endDt));
    }

    public int getMinutesFromNow() {
        DateTime startDt = DateTime.parse(start);
        DateTime nowDt = DateTime.now();

        // Whole minutes since start, truncated: start 20:00 and now 21:30:40 gives 90, and the
        // result is negative before start.
        return Minutes.minutesBetween(startDt, nowDt).getMinutes();
    }

    public int getMinutesBetweenStart(DateTime startDt) {
        DateTime nowDt = DateTime.now();

        return Minutes.minutesBetween(startDt, nowDt).getMinutes();
    }
}
