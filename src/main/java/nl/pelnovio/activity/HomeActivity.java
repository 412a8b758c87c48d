package nl.pelnovio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import nl.fenralix.util.PrefUtils;
import nl.pelnovio.R;
import nl.pelnovio.data.db.BotManager;
import nl.pelnovio.data.db.DatabaseHelper;
import nl.pelnovio.prefs.Preferences;
import nl.pelnovio.service.LowlandsGuideManager;
import nl.pelnovio.utils.AlarmUtils;
import nl.pelnovio.view.TabBar;

/**
 * Main screen: the tab bar at the bottom and the chosen tab's fragment above it. The bot
 * notification opens it with "from_notification" and the "tab_index" to show.
 */
public class HomeActivity extends BaseActivity implements TabBar.OnTabChangedListener {

    private TabBar mTabBar;

    public static void start(Context context) {
        context.startActivity(new Intent(context, HomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        mTabBar = (TabBar) findViewById(R.id.tabbar);
        mTabBar.setCallback(this);

        // After recreation the fragment manager and the tab bar restore the shown tab themselves.
        if (savedInstanceState == null) {
            mTabBar.selectIndex(getTabIndex(getIntent()), false);
        }

        // The app's start: the bundled timeline and bot scripts, the bot's alarms, and the guide
        // (the full guide once, then its updates) with the news, at most once every five minutes.
        DatabaseHelper.insertInitialTimelineItems(this);
        BotManager.getInstance().insertLocalBotMessages();
        AlarmUtils.rescheduleBotAlarms(this);
        if (Preferences.getInstance().shouldRequestSyncGuide()) {
            if (PrefUtils.getBooleanPref("initial_guide_loaded_2016", false)) {
                LowlandsGuideManager.updateGuide(this);
            } else {
                LowlandsGuideManager.getInitialGuide(this);
            }
            LowlandsGuideManager.updateNews(getContentResolver());
            Preferences.getInstance().updateLastRequestSyncTimestamp();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getBooleanExtra("from_notification", false)) {
            mTabBar.selectIndex(getTabIndex(intent), false);
        }
    }

    /**
     * The tab asked for by a notification, otherwise the timeline.
     */
    private int getTabIndex(Intent intent) {
        if (intent != null && intent.getBooleanExtra("from_notification", false)) {
            return intent.getIntExtra("tab_index", TabBar.TabType.Timeline.getTabIndex());
        }
        return TabBar.TabType.Timeline.getTabIndex();
    }

    @Override
    public void onTabChanged(int index, TabBar.TabType tabType, boolean fromTap) {
        // A restored tab whose fragment is already shown is kept as it is.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
        if (TabBar.TabType.getTypeFromFragment(current) == tabType) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, tabType.getFragment())
                .commit();
    }

    @Override
    public void selectTab(int index, boolean selected) {
        mTabBar.selectIndex(index, selected);
    }
}
