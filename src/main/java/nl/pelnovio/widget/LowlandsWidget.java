/*
 * Drives a home-screen app widget that shows either an upcoming program list or a favourites list,
 * chosen per widget from a preference file named after its widget id. On each update, updateWidget
 * reads that type, ties the list to WidgetActsService through a data URI, and sets the click
 * intents for the configure, open-app, refresh and list-row views. Titles and empty-state messages
 * are drawn as bitmaps in an asset font by getStyledTextBitmap, which WidgetActsService also uses
 * for row text. Deleting a widget clears and removes its preference file.
 */
package nl.pelnovio.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.File;

import nl.pelnovio.R;
import nl.pelnovio.activity.DetailActivity;
import nl.pelnovio.utils.Debug;

public class LowlandsWidget extends AppWidgetProvider {
    /**
     * Text longer than this many characters is cut to its first 30 characters before drawing.
     */
    private static final int textLengthLimit = 30;

    /**
     * Key and values for the per-widget preference file; a missing key reads as TYPE_PROGRAM.
     */
    public static final class Preference {
        public static final String KEY_TYPE = "type";
        public static final String TYPE_FAVORITES = "favorites";
        public static final String TYPE_PROGRAM = "program";
    }

    @Override // android.appwidget.AppWidgetProvider
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Debug.print("Received widget onUpdate");
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetId, appWidgetManager);
        }
    }

    /**
     * Size changes are ignored, so the layout stays as it is until the next update.
     */
    @Override // android.appwidget.AppWidgetProvider
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
    }

    /**
     * Every list row shares this template and adds its own "reference" and "listType" extras
     * through a fill-in intent. FLAG_UPDATE_CURRENT makes an existing matching PendingIntent get
     * its extras replaced.
     */
    public static PendingIntent getPendingIntentTemplate(Context context) {
        Intent actInfoIntent = new Intent(context, DetailActivity.class).putExtra("type", 5);
        return PendingIntent.getActivity(context, 0, actInfoIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override // android.appwidget.AppWidgetProvider
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // Clearing and committing first empties the preferences even if the file delete below
            // fails; the delete result is only logged.
            SharedPreferences pref = context.getSharedPreferences("widget_" + appWidgetId, Context.MODE_PRIVATE);
            pref.edit().clear().commit();
            // This path follows the platform's default shared_prefs location under the app data
            // dir, using the same name passed to getSharedPreferences.
            File prefsDir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
            File prefsFile = new File(prefsDir, "widget_" + appWidgetId + ".xml");
            Log.i("lowlands", "Trying to delete: " + prefsFile.getPath() + ": " + prefsFile.delete());
        }
    }

    public static void updateWidget(Context context, int appWidgetId, AppWidgetManager mgr) {
        Debug.print("updateWidget: " + appWidgetId);
        PackageManager pm = context.getPackageManager();
        SharedPreferences pref = context.getSharedPreferences("widget_" + appWidgetId, Context.MODE_PRIVATE);
        // A widget with no saved type gets the program list; a type matching neither constant
        // leaves the adapter and the title unset.
        String type = pref.getString(Preference.KEY_TYPE, Preference.TYPE_PROGRAM);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget);
        // android.R.id.list is the collection view in the widget layout.
        rv.setPendingIntentTemplate(android.R.id.list, getPendingIntentTemplate(context));
        // Asks the host to call onDataSetChanged on the list's factory, so the rows are queried
        // again.
        mgr.notifyAppWidgetViewDataChanged(appWidgetId, android.R.id.list);
        if (Preference.TYPE_PROGRAM.equals(type)) {
            Debug.print("type program");
            rv.setRemoteAdapter(android.R.id.list, new Intent(context, WidgetActsService.class).setData(WidgetActsService.URI_UPCOMING));
            rv.setImageViewBitmap(R.id.styled_title, getStyledTitleBitmap(context, "PROGRAMMA"));
        } else if (Preference.TYPE_FAVORITES.equals(type)) {
            Debug.print("type favorites");
            rv.setRemoteAdapter(android.R.id.list, new Intent(context, WidgetActsService.class).setData(WidgetActsService.URI_FAVORITES));
            rv.setImageViewBitmap(R.id.styled_title, getStyledTitleBitmap(context, "FAVORIETEN"));
        }
        // The widget id in the data URI makes this intent differ for each widget, so each
        // configure button gets its own PendingIntent and opens its own widget's settings.
        PendingIntent cfgPi = PendingIntent.getActivity(context, 0, new Intent("lowlands.widget.CONFIGURE", Uri.parse("ll://widget/configure/" + appWidgetId)), 0);
        rv.setOnClickPendingIntent(R.id.edit, cfgPi);
        // Request code 1 keeps this PendingIntent apart from the code-0 template and configure
        // intents.
        PendingIntent programPi = PendingIntent.getActivity(context, 1, pm.getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.logo, programPi);
        // Tapping refresh sends the standard update broadcast back to this provider, for this
        // widget id only. The per-widget data URI keeps each widget's refresh intent its own.
        Intent refreshIntent = new Intent(context, LowlandsWidget.class);
        refreshIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        refreshIntent.setData(Uri.parse("ll://widget/refresh/" + appWidgetId));
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
        PendingIntent refreshPi = PendingIntent.getBroadcast(context, 2, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.refresh, refreshPi);
        // The empty view is shown whenever the adapter reports zero items.
        rv.setEmptyView(android.R.id.list, R.id.empty);
        // Only "program" gets the program message; any other type gets the favourites one.
        Bitmap text = getStyledTextBitmap(context, Preference.TYPE_PROGRAM.equals(type) ? "geen programma beschikbaar" : "je hebt geen favorieten", context.getString(R.string.font_bossybeam), false, R.dimen.text_larger, Color.BLACK);
        rv.setImageViewBitmap(R.id.empty_text, text);
        mgr.updateAppWidget(appWidgetId, rv);
    }

    public static Bitmap getStyledTitleBitmap(Context context, String text) {
        return getStyledTextBitmap(context, text, context.getString(R.string.font_bossybeam), false, R.dimen.widget_text_size, Color.WHITE);
    }

    /**
     * Renders text as a bitmap sized to its measured width and full font height, for use in
     * RemoteViews image views. fontPath is an asset path for Typeface.createFromAsset, and dimen
     * is a dimension resource id.
     */
    public static Bitmap getStyledTextBitmap(Context context, String text, String fontPath, boolean boldText, int dimen, int color) {
        if (text != null && text.length() > textLengthLimit) {
            text = text.substring(0, textLengthLimit);
        }
        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.TRANSPARENT);
        Paint textPaint = new Paint();
        textPaint.setColor(color);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
        textPaint.setTextSize(context.getResources().getDimension(dimen));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(boldText);
        // The width is the sum of the per-character advances. The (int) cast below drops the
        // fraction, so 123.7 becomes a 123-pixel-wide bitmap.
        float[] widths = new float[text.length()];
        textPaint.getTextWidths(text, widths);
        float textWidth = 0.0f;
        for (float w : widths) {
            textWidth += w;
        }
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        // top to bottom is the font's full extent, which is taller than ascent plus descent.
        int textHeight = metrics.bottom - metrics.top;
        Bitmap bitmap = Bitmap.createBitmap((int) textWidth, textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // backgroundPaint is fully transparent, so the background stays clear.
        canvas.drawRect(0.0f, 0.0f, textWidth, textHeight, backgroundPaint);
        // With CENTER alignment, x is the middle of the bitmap. For y, ascent is negative, so
        // subtracting (descent+ascent)/2 moves the baseline below the middle so the glyphs sit
        // centred. For example, top -30, bottom 8, ascent -26, descent 6 and leading 0 give a
        // height of 38 and a baseline of 0 - (-20/2) + 19 = 29, using integer division.
        canvas.drawText(text, textWidth / 2.0f, (metrics.leading - ((metrics.descent + metrics.ascent) / 2)) + (textHeight / 2), textPaint);
        return bitmap;
    }
}
