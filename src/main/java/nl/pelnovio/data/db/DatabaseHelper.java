/*
 * Static helpers around the app's content provider: counting the rows behind a URI, finding one
 * day's padded plan time range, and seeding timeline items from a bundled JSON asset. Seeding is
 * posted to the provider's database handler thread and is guarded by a boolean preference, so it
 * repeats on later calls until one batch succeeds.
 */
package nl.pelnovio.data.db;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import nl.pelnovio.BuildConfig;
import nl.pelnovio.LowlandsApp;
import nl.pelnovio.data.ProviderOperationBuilder;
import nl.pelnovio.data.model.PlanColumns;
import nl.pelnovio.data.model.TimelineItem;
import nl.pelnovio.data.model.TimelineItemColumns;
import nl.pelnovio.utils.Debug;
import nl.pelnovio.utils.Utils;
import nl.fenralix.util.PrefUtils;

public class DatabaseHelper {

    /**
     * Projects only count(*), so the cursor holds one row with the total. An empty cursor yields
     * 0.
     */
    public static int count(ContentResolver cr, Uri contentUri, String selection, String[] selectionArgs) {
        int result = 0;

        Cursor cursor = cr.query(contentUri, new String[]{"count(*)"}, selection, selectionArgs, null);
        if (cursor.getCount() == 0) cursor.close();
        else {
            cursor.moveToFirst();
            result = cursor.getInt(0);
            cursor.close();
        }

        return result;
    }


    /**
     * Index 0 holds the earliest start and index 1 the latest end, each widened by 30 * 60 = 1800,
     * as the example above shows.
     */
    public static long[] getMinMaxTimes(ContentResolver cr, int dayIndex) {
        long[] result = new long[2];

        // The aggregate returns one row even when no plan has this day, with null values. Example:
        // start 36000 and end 43200 give {34200, 45000}; with no plan on the day or no cursor the
        // result stays {0, 0}.
        Cursor cursor = cr.query(PlanColumns.CONTENT_URI, new String[]{"(min(start_epoch)) min, (max(end_epoch)) max"}, "day_index=?", new String[] {String.valueOf(dayIndex)}, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                //pad the range by 30 minutes on both sides
                result[0] = cursor.getLong(0) - 30 * 60;
                result[1] = cursor.getLong(1) + 30 * 60;
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Returns at once. The preference is read on the calling thread, and the rows appear later,
     * when the database handler thread runs the posted job.
     */
    public static void insertInitialTimelineItems(final Context context) {
        final String TIMELINE_ITEMS_INSERT_PREF = "initial_timelineitems_inserted";

        if (!PrefUtils.getBooleanPref(TIMELINE_ITEMS_INSERT_PREF, false)) {
            LowlandsDbProvider.getDbHandler().post(new Runnable() {
                @Override
                public void run() {

                    ProviderOperationBuilder builder = new ProviderOperationBuilder();
                    // The batch starts by deleting every timeline item, so a repeated run replaces
                    // the rows instead of duplicating them.
                    builder.add(ContentProviderOperation.newDelete(TimelineItemColumns.CONTENT_URI).build());

                    String DEV_TIMELINE_JSON = "dev/timeline.json";
                    String PROD_TIMELINE_JSON = "prod/timeline.json";
                    String fileName = BuildConfig.USE_LIVE_ENDPOINT ? PROD_TIMELINE_JSON : DEV_TIMELINE_JSON;

                    String json = Utils.loadJSONFromAssetAsString(context, fileName);

                    TimelineItem[] objects = LowlandsApp.getGson().fromJson(json, TimelineItem[].class);

                    Debug.print("zzz : timeline items in timeline.json : " + objects.length);

                    for (TimelineItem item : objects) {

                        // Items with no parsed type are skipped. Items with an inactive type are
                        // skipped below.
                        if(item.itemType==null) continue;

                        Debug.print("zzz : timeline items insert type: " + item.itemType + " visible since: " + item.timestampVisible);
                        if(item.itemType.isActive()) {
                            // Stores the enum's ordinal, so reordering the enum's constants
                            // changes what already stored type values mean.
                            item.type = item.itemType.ordinal();
                            item.timestampsToMilis();
                            builder.add(item);
                        }
                    }

                    try {
                        builder.execute(context.getContentResolver());

                        // Set only after the whole batch applies. A failure leaves it false, and
                        // the next call runs the full load again.
                        PrefUtils.setBooleanPref(TIMELINE_ITEMS_INSERT_PREF, true);

                    } catch (Exception e) {
                        e.printStackTrace();
                        PrefUtils.setBooleanPref(TIMELINE_ITEMS_INSERT_PREF, false);
                    }
                }
            });
        }
    }

}
