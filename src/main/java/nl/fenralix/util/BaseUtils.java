/*
 * Static helpers: checks for empty lists and arrays that also accept null, and a dp to pixel
 * conversion.
 */
package nl.fenralix.util;

import android.content.Context;

import java.util.List;

public class BaseUtils {

    /**
     * True for null or empty.
     */
    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * True for null or empty.
     */
    public static <T> boolean isEmptyArray(T[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Scales dp by the screen density and rounds to the nearest pixel; with density 1.5, 5 dp
     * gives 7.5, which rounds to 8.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
