/*
 * Holds the persisted fields of one plan row, marked with @Column for the data layer. It derives
 * the row's start and end from dayIndex and an "HH:mm" timestamp. The results are cached as epoch
 * seconds in startEpoch and endEpoch, where 0 means not yet computed.
 */
package nl.pelnovio.data.model;

import java.util.concurrent.TimeUnit;

import nl.pelnovio.C;
import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.annotations.Column;
import nl.fenralix.datalayerlib.database.annotations.Table;

import org.joda.time.DateTime;

@Table
public class PlanSkeleton extends AbstractSkeleton {

    @Column(flags = 1)
    public String reference;

    @Column
    public String actReference;

    @Column
    public String locationReference;

    @Column
    public String location;

    @Column
    public String timestamp;

    @Column
    public String end_timestamp;

    @Column
    public String socialReference;

    @Column
    public int duration;

    @Column
    public int dayIndex;

    @Column
    public boolean favorite = false;

    @Column
    public long startEpoch = 0;

    @Column
    public long endEpoch = 0;

    @Column
    public long lastUpdate;

    public long calculateStartEpoch() {
        // The value is computed only while startEpoch is 0, so later changes to dayIndex or
        // timestamp are not reflected once a value is cached. calculateEndEpoch works the same
        // way.
        if (startEpoch == 0)
            startEpoch = calculateDateTime(dayIndex, timestamp).getMillis() / 1000;
        return startEpoch;
    }

    public long calculateEndEpoch() {
        if (endEpoch == 0)
            endEpoch = calculateDateTime(dayIndex, timestamp).plusMinutes(duration).getMillis() / 1000;
        return endEpoch;
    }

    public String calculateEndTimestamp() {
        // Unlike the epoch methods, this recomputes and overwrites end_timestamp on every call.
        // For example, "23:30" with a duration of 90 gives "01:00".
        end_timestamp = calculateDateTime(dayIndex, timestamp).plusMinutes(duration).toString("HH:mm");
        return end_timestamp;
    }

    public long getStartInMilis() {
        return TimeUnit.SECONDS.toMillis(startEpoch);
    }

    public long getEndInMilis() {
        return TimeUnit.SECONDS.toMillis(endEpoch);
    }

    private DateTime calculateDateTime(int dayIndex, String timestamp) {
        DateTime dt;
        // get base timestamp
        dt = DateTime.parse(C.Const.Days[dayIndex - 1].start);
        // split time string
        String time[] = timestamp.split(":");
        dt = dt.withHourOfDay(Integer.valueOf(time[0]));
        dt = dt.withMinuteOfHour(Integer.valueOf(time[1]));

        // take 6 as cut off.. day special
        if (dt.hourOfDay().get() < 6)
            dt = dt.plusDays(1);

        return dt;
    }
}
