/*
 * Lets the user choose what an app widget shows: the program or the favorites. onCreate first
 * reports a cancelled result, then sets up the toolbar and the two choice views. It reads the
 * widget id from either the standard configure intent or a custom action, and opens a preferences
 * file for that id. onClick stores the choice under KEY_TYPE, returns OK with the widget id, and
 * asks LowlandsWidget to redraw that widget.
 */
package nl.pelnovio.activity;

import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nl.pelnovio.R;
import nl.pelnovio.utils.Utils;
import nl.pelnovio.widget.LowlandsWidget;

public class WidgetConfigureActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    private SharedPreferences prefs;
    /**
     * Stays INVALID_APPWIDGET_ID (0) when the intent action matches neither branch in onCreate. In
     * that case the preferences file is "widget_0".
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before anything else so that leaving through the back key or the toolbar arrow
        // reports a cancel. The widget host then discards the widget.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_widget);
    	// Must follow setContentView, because the toolbar field is only found once the layout is
    	// inflated.
    	ButterKnife.inject(this);

        toolbar.setTitle("Widget keuze");
        toolbar.setNavigationIcon(R.drawable.icn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Utils.setToolbarTypeface(toolbar, Typeface.createFromAsset(getAssets(), getString(R.string.font_bossybeam)));

        TextView program = (TextView)findViewById(R.id.program);
        program.setOnClickListener(this);
        TextView favorites = (TextView)findViewById(R.id.favorites);
        favorites.setOnClickListener(this);

        if (AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(getIntent().getAction())) {
            appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        } else if ("lowlands.widget.CONFIGURE".equals(getIntent().getAction())) {
            // The custom action carries the id as the last segment of its data URI. For example, a
            // URI ending in /7 gives id 7.
            appWidgetId = (int) ContentUris.parseId(getIntent().getData());
        }
        // Uses one file per widget, for example "widget_12" for id 12, so each widget keeps its
        // own choice.
        prefs = getSharedPreferences("widget_" + appWidgetId, Context.MODE_PRIVATE);
    }

	@Override
	public void onClick(View view) {
		AppWidgetManager wm = AppWidgetManager.getInstance(WidgetConfigureActivity.this);
	    
		if (view.getId() == R.id.program) {
			// commit() writes synchronously, so the choice is stored before updateWidget below
			// reads it.
			prefs.edit().putString(LowlandsWidget.Preference.KEY_TYPE, LowlandsWidget.Preference.TYPE_PROGRAM).commit();
            Intent intent = new Intent();
            // The configure result must carry the widget id so the host knows which widget was
            // configured.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	        setResult(RESULT_OK, intent);
	        finish();
		} else if (view.getId() == R.id.favorites) {
		    prefs.edit().putString(LowlandsWidget.Preference.KEY_TYPE, LowlandsWidget.Preference.TYPE_FAVORITES).commit();
            Intent intent = new Intent();
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	        setResult(RESULT_OK, intent);
	        finish();
		}

	    // Runs for any clicked view, even after finish(). finish() only schedules the close, so
	    // this line still executes.
	    LowlandsWidget.updateWidget(this, appWidgetId, wm);
	}
}
