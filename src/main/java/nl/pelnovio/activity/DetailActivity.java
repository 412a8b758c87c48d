package nl.pelnovio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import nl.pelnovio.R;
import nl.pelnovio.fragment.ArtistDetailFragment;
import nl.pelnovio.fragment.ArtistDetailPagerFragment;
import nl.pelnovio.fragment.FriendsFragment;
import nl.pelnovio.fragment.MapFragment;
import nl.pelnovio.fragment.MobileDiscoFragment;
import nl.pelnovio.fragment.NewsFragment;
import nl.pelnovio.fragment.SettingsFragment;
import nl.pelnovio.fragment.StagesFragment;
import nl.pelnovio.model.ArtistListType;

/**
 * Shows one screen below an app bar with up navigation. The int extra "type" chooses the screen,
 * "reference" names what it shows:
 * 0 stages, 1 map, 3 mobile disco, 4 settings, 5 acts to swipe through, starting at the act
 * "reference" of the list "listType" (the widget's rows and startActsInstance), 8 the news item
 * "reference", 9 the act "reference", 17 the friends going to the social reference "reference".
 */
public class DetailActivity extends BaseActivity {

    public static void start(Context context, int type) {
        start(context, type, null);
    }

    public static void start(Context context, int type, String reference) {
        context.startActivity(getIntent(context, type, reference));
    }

    public static Intent getIntent(Context context, int type, String reference) {
        return new Intent(context, DetailActivity.class)
                .putExtra("type", type)
                .putExtra("reference", reference);
    }

    /**
     * Opens the acts of a list to swipe through, starting at actRef. A stage list passes its
     * location and day; other lists their sort order.
     */
    public static void startActsInstance(Context context, String actRef, String locationRef, String sort, int day, ArtistListType listType) {
        context.startActivity(getIntent(context, 5, actRef)
                .putExtra("listType", listType.ordinal())
                .putExtra("location", locationRef)
                .putExtra("sort", sort)
                .putExtra("day", day));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icn_back);

        int type = getIntent().getIntExtra("type", -1);
        // The act and news screens scroll under a see-through bar and fade in their own title and
        // bar background; the other screens start below the bar.
        if (type == 5 || type == 8 || type == 9) {
            View container = findViewById(R.id.container);
            ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).topMargin = 0;
            toolbar.setBackgroundColor(Color.TRANSPARENT);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // After recreation the fragment manager restores the screen itself.
        if (savedInstanceState == null) {
            Fragment fragment = createFragment(getIntent(), type);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, fragment)
                        .commit();
            }
        }
    }

    private Fragment createFragment(Intent intent, int type) {
        String reference = intent.getStringExtra("reference");
        switch (type) {
            case 0:
                return new StagesFragment();
            case 1:
                return new MapFragment();
            case 3:
                return new MobileDiscoFragment();
            case 4:
                return new SettingsFragment();
            case 5:
                ArtistListType listType = ArtistListType.fromInt(intent.getIntExtra("listType", ArtistListType.az.ordinal()));
                // Only startActsInstance passes a day; the widget's rows don't.
                String from = intent.hasExtra("day") ? "list" : "widget";
                String location = intent.getStringExtra("location");
                if (location != null) {
                    return ArtistDetailPagerFragment.getInstance(reference, listType, location, intent.getIntExtra("day", 0), from);
                }
                return ArtistDetailPagerFragment.getInstance(reference, listType, 0, intent.getStringExtra("sort"), from);
            case 8:
                return NewsFragment.getInstance(reference);
            case 9:
                return ArtistDetailFragment.getInstance(reference);
            case 17:
                return FriendsFragment.getInstance(reference);
        }
        return null;
    }

    /**
     * Reached when no fragment took android.R.id.home: up leaves this screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
