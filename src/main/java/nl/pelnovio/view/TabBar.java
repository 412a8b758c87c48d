/*
 * Builds a bottom tab bar as a RadioGroup holding one radio per TabType, laid out in tabIndex
 * order with equal widths. Checking a radio, by a tap or through selectIndex, reports its index
 * and type to the OnTabChangedListener. The report also says whether the change came from a tap, a
 * flag that selectIndex sets for the click it triggers. Each radio draws its tab icon centred
 * itself rather than in the standard button slot. TabType also maps each tab to its icon, view id,
 * fragment and slide direction.
 */
package nl.pelnovio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Arrays;
import java.util.Comparator;

import nl.pelnovio.R;
import nl.pelnovio.fragment.ArtistListPagerFragment;
import nl.pelnovio.fragment.MenuFragment;
import nl.pelnovio.fragment.RapidRazorBotFragment;
import nl.pelnovio.fragment.TimelineFragment;
import nl.pelnovio.fragment.TimetableFragment;

public class TabBar extends RadioGroup {
    public interface OnTabChangedListener {
        void onTabChanged(int index, TabType tabType, boolean fromTap);

        void selectTab(int index, boolean selected);
    }

    private OnTabChangedListener mCallback;
    /**
     * Whether the next check change counts as a tap; selectIndex may set it to false, and the
     * listener puts it back to true after every check change.
     */
    private boolean mTapped = true;

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabBar(Context context) {
        this(context, null);
    }

    private void init() {
        TabType[] tabs = TabType.values();

        // values() lists Menu (4) before RapidRazorBot (3), so this sort is what makes child
        // positions equal tabIndex, giving Timeline, Acts, Timetable, RapidRazorBot, Menu;
        // selectIndex relies on that order.
        Arrays.sort(tabs, new Comparator<TabType>() {
            @Override
            public int compare(TabType lhs, TabType rhs) {
                return lhs.getTabIndex() - rhs.getTabIndex();
            }
        });

        for (TabType tab : tabs) {
            addTab(tab);
        }
    }

    private void addTab(@NonNull TabType type) {
        CenteredImageRadio radio = new CenteredImageRadio(getContext());

        // Zero width with weight 1 splits the bar's width evenly between the tabs.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        layoutParams.gravity = Gravity.BOTTOM;

        // The view id lets the RadioGroup track which tab is checked.
        radio.setId(type.getId());
        radio.setLayoutParams(layoutParams);
        radio.setButtonDrawable(type.getDrawableRes());
        radio.setBackgroundResource(R.drawable.bg_tab_selector);
        // The listener is given tabIndex, which matches this child's position because the tabs are
        // added in sorted order.
        radio.setOnCheckedChangeListener(new OnCheckedListener(type.getTabIndex(), type));
        addView(radio);
    }

    public void selectIndex(int index, boolean fromTap) {
        mTapped = fromTap;
        // Indices at or past the number of tabs are ignored. performClick runs the same path as a
        // tap, so the group checks the radio and the listener reports it with the flag just set.
        // If that radio is already checked, no change occurs and nothing is reported.
        if (index < getChildCount()) {
            getChildAt(index).performClick();
        }
    }

    public void setCallback(OnTabChangedListener callback) {
        mCallback = callback;
    }

    private class CenteredImageRadio extends RadioButton {
        private Drawable buttonDrawable;

        private CenteredImageRadio(Context context) {
            super(context);
            setGravity(Gravity.BOTTOM);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (buttonDrawable != null) {
                // Copying the radio's drawable state lets a selector icon show its checked or
                // pressed look.
                buttonDrawable.setState(getDrawableState());

                // Centres the icon both ways; in a 120 px tall radio with a 48 px icon, top is 36
                // and bottom is 84.
                int top = (getHeight() - buttonDrawable.getIntrinsicHeight()) / 2;
                int bottom = top + buttonDrawable.getIntrinsicHeight();
                int left = (getWidth() - buttonDrawable.getIntrinsicWidth()) / 2;
                int right = left + buttonDrawable.getIntrinsicWidth();

                buttonDrawable.setBounds(left, top, right, bottom);
                buttonDrawable.draw(canvas);
            }
        }

        @Override
        public void setButtonDrawable(int resid) {
            // Don't draw on a global basis. Draw within onDraw
            super.setButtonDrawable(android.R.color.transparent);

            buttonDrawable = getContext().getResources().getDrawable(resid);
        }
    }

    private class OnCheckedListener implements CompoundButton.OnCheckedChangeListener {
        private int mPosition;
        private TabType mTabType;

        private OnCheckedListener(int position, TabType tabType) {
            mPosition = position;
            mTabType = tabType;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Uncheck events notify nobody, but every change, checked or not, resets mTapped.
            if (isChecked && mCallback != null) {
                mCallback.onTabChanged(mPosition, mTabType, mTapped);
            }
            mTapped = true;
        }
    }

    public enum TabType {
        /**
         * The second argument is the tabIndex, the on-screen position; it differs from declaration
         * order, so ordinal() does not give the position.
         */
        Timeline(Color.BLACK, 0), Acts(Color.RED, 1), Timetable(Color.BLACK, 2),
        Menu(Color.BLACK, 4), RapidRazorBot(Color.RED, 3);

        private final int tabIndex;
        @ColorInt
        private int color;

        public final static int TRANSLATION_DIRECTION_LEFT = 0;
        public final static int TRANSLATION_DIRECTION_RIGHT = 1;

        public interface TabTypeListener {
            TabType getType();
        }

        TabType(int color, int index) {
            this.color = color;
            tabIndex = index;
        }

        /**
         * Returns null when the fragment does not implement TabTypeListener.
         */
        public static TabType getTypeFromFragment(Fragment fragment) {
            if (fragment instanceof TabTypeListener) {
                return ((TabTypeListener) fragment).getType();
            }
            return null;
        }

        public int getTabIndex() {
            return tabIndex;
        }

        public int getDrawableRes() {
            // Menu has no case below and keeps this default icon.
            int resId = R.drawable.ic_tab_more;
            switch (this) {
                case Timeline:
                    resId = R.drawable.ic_tab_timeline;
                    break;
                case Acts:
                    resId = R.drawable.ic_tab_artists;
                    break;
                case RapidRazorBot:
                    resId = R.drawable.ic_tab_rapidrazorbot;
                    break;
                case Timetable:
                    resId = R.drawable.ic_tab_timetable;
                    break;
            }
            return resId;
        }

        public int getId() {
            int id = 0;
            switch (this) {
                case Timeline:
                    id = R.id.tab_timeline;
                    break;
                case Acts:
                    id = R.id.tab_acts;
                    break;
                case RapidRazorBot:
                    id = R.id.tab_rapidrazorbot;
                    break;
                case Timetable:
                    id = R.id.tab_timetable;
                    break;
                case Menu:
                    id = R.id.tab_menu;
                    break;
            }
            return id;
        }

        /**
         * Creates a new fragment instance on each call.
         */
        public Fragment getFragment() {
            Fragment fragment = null;
            switch (this) {
                case Timeline:
                    fragment = new TimelineFragment();
                    break;
                case Acts:
                    fragment = new ArtistListPagerFragment();
                    break;
                case RapidRazorBot:
                    fragment = new RapidRazorBotFragment();
                    break;
                case Timetable:
                    fragment = new TimetableFragment();
                    break;
                case Menu:
                    fragment = new MenuFragment();
                    break;
            }
            // Falls back to a plain Fragment so the result is never null.
            if (fragment == null) {
                fragment = new Fragment();
            }
            return fragment;
        }

        /**
         * Compares the on-screen order (tabIndex). A null previous tab counts as Timeline. A tab
         * further right gives LEFT, and the same or one further left gives RIGHT.
         */
        public int getTranslationDirection(TabType previousTab) {
            if (previousTab == null) previousTab = Timeline;
            // For example, Acts (1) after Menu (4) gives RIGHT, and Menu after Acts gives LEFT.
            return getTabIndex() > previousTab.getTabIndex()
                    ? TRANSLATION_DIRECTION_LEFT
                    : TRANSLATION_DIRECTION_RIGHT;
        }

        public int getColor() {
            return color;
        }
    }
}
