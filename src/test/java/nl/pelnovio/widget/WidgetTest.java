package nl.pelnovio.widget;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import nl.pelnovio.Database;
import nl.pelnovio.R;
import nl.pelnovio.activity.DetailActivity;
import nl.pelnovio.activity.WidgetConfigureActivity;
import nl.pelnovio.data.model.PlanContentValues;
import nl.pelnovio.data.model.PlanSelection;
import nl.pelnovio.fragment.ArtistDetailFragment;
import nl.pelnovio.fragment.ArtistDetailPagerFragment;
import nl.pelnovio.model.ArtistListType;

import static nl.pelnovio.TestUtil.clearGuide;
import static nl.pelnovio.TestUtil.persistBundledGuide;
import static nl.pelnovio.TestUtil.shown;
import static nl.pelnovio.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home-screen widget as a launcher hosts it: added and configured through
 * WidgetConfigureActivity, its list filled by WidgetActsService's factory, a row tapped.
 * The guide is the bundled one; the festival was in 2016, so two performances are moved to the
 * coming hours and every other one has ended.
 */
@RunWith(RobolectricTestRunner.class)
// The widget draws its texts into bitmaps; only real graphics give them a size.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {

    private Application app;
    private ShadowAppWidgetManager widgets;
    private int widgetId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        clearGuide();
        // No stub server here: this class runs in a sandbox of its own, for its graphics mode, and
        // the server of the JVM's other sandbox already holds the port.
        persistBundledGuide();

        long now = System.currentTimeMillis() / 1000;
        comingAt("p-2009", now + 3600); // Storm & Zand
        comingAt("p-2001", now + 3 * 3600); // De Nachtwakers
        Database.setPlanFavorite(app, "p-2001", true);
        Database.setPlanFavorite(app, "p-2012", true); // Cabaret Drijfzand, 2016: over

        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Each update builds the widget's views anew inside a widget host view, as a launcher
        // does, so the list gets its remote adapter.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        widgetId = widgets.createWidget(LowlandsWidget.class, R.layout.widget);
    }

    @Test
    public void configuredAsFavouritesListsTheComingFavourites() {
        ListView list = configure(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId), R.id.favorites);
        assertEquals(Arrays.asList("a-1001 mine"), tapEachRow(list));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.alert).getVisibility());
    }

    @Test
    public void configuredAsProgramListsTheComingActsAndARowOpensThatAct() throws Exception {
        ListView list = configure(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId), R.id.program);
        assertEquals(Arrays.asList("a-1008 az", "a-1001 az"), tapEachRow(list));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.alert).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.alert).getVisibility());

        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(5, open.getIntExtra("type", -1));
        DetailActivity screen = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        final ArtistDetailPagerFragment pager = shown(screen);
        waitFor("the act screen showing De Nachtwakers", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String name = null;
                for (Fragment f : pager.getChildFragmentManager().getFragments()) {
                    if (f instanceof ArtistDetailFragment && f.getUserVisibleHint()) {
                        name = ((ArtistDetailFragment) f).name.getText().toString();
                    }
                }
                return "De Nachtwakers".equals(name);
            }
        });
    }

    @Test
    public void editButtonReconfiguresThatWidget() {
        // A new widget shows the program until configured otherwise.
        View widget = widgets.getViewFor(widgetId);
        assertEquals(Arrays.asList("a-1008 az", "a-1001 az"), tapEachRow((ListView) widget.findViewById(android.R.id.list)));

        widget.findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals("lowlands.widget.CONFIGURE", edit.getAction());
        ListView list = configure(edit, R.id.favorites);
        assertEquals(Arrays.asList("a-1001 mine"), tapEachRow(list));
    }

    private void comingAt(String plan, long start) {
        PlanContentValues.aquire().putStartEpoch(start).putEndEpoch(start + 3600)
                .update(app.getContentResolver(), PlanSelection.acquire().reference(plan));
    }

    /**
     * Starts the configure screen with intent, chooses choice and returns the updated widget's
     * list.
     */
    private ListView configure(Intent intent, int choice) {
        WidgetConfigureActivity configure = Robolectric.buildActivity(WidgetConfigureActivity.class, intent).setup().get();
        configure.findViewById(choice).performClick();
        assertTrue(configure.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals(widgetId, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        return (ListView) widgets.getViewFor(widgetId).findViewById(android.R.id.list);
    }

    /**
     * Fills the list as the launcher's remote adapter does (Robolectric binds the service but
     * never asks it for data): the factory of the service the list names is created and asked
     * for its data, and each row is a collection item. Then taps every row and returns, per row,
     * the act reference and list type of the screen it opens.
     */
    private List<String> tapEachRow(ListView list) {
        Intent service = ((RemoteViewsAdapter) list.getAdapter()).getRemoteViewsServiceIntent();
        final RemoteViewsService.RemoteViewsFactory factory =
                Robolectric.setupService(WidgetActsService.class).onGetViewFactory(service);
        factory.onCreate();
        factory.onDataSetChanged();
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return factory.getCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return factory.getItemId(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                RemoteViews row = factory.getViewAt(position);
                row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                return row.apply(parent.getContext(), parent);
            }
        });
        View widget = list.getRootView();
        widget.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 600, 900);

        List<String> opened = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
            opened.add(open.getStringExtra("reference") + " " + ArtistListType.fromInt(open.getIntExtra("listType", -1)));
        }
        return opened;
    }
}
