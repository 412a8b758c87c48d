package nl.pelnovio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import nl.pelnovio.R;
import nl.pelnovio.adapter.ArtistListPagerAdapter;
import nl.pelnovio.model.ArtistListType;
import nl.pelnovio.view.TabBar;

/**
 * Acts tab: the favourites, A-Z and genre lists as pages, with a row of tabs naming them.
 */
public class ArtistListPagerFragment extends BaseFragment implements TabBar.TabType.TabTypeListener {

    /**
     * The list type of each page, in page order.
     */
    public static final ArtistListType[] TYPE_IDS = {ArtistListType.mine, ArtistListType.az, ArtistListType.genres};

    /**
     * The tab of each page, in page order.
     */
    private static final int[] TAB_IDS = {R.id.acts_tab_mine, R.id.acts_tab_az, R.id.acts_tab_genres};

    private ArtistListPagerAdapter adapter;

    public ArtistListPagerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ArtistListPagerAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateWithLayout(inflater, container, R.layout.fragment_acts_pager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ViewPager pager = (ViewPager) view.findViewById(R.id.acts_pager);
        final RadioGroup tabs = (RadioGroup) view.findViewById(R.id.acts_tabs);
        pager.setAdapter(adapter);

        // Tab and page follow each other. Checking the tab of the current page sets that same
        // page, which changes nothing.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabs.check(TAB_IDS[position]);
            }
        });
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        pager.setCurrentItem(i);
                    }
                }
            }
        });
        tabs.check(TAB_IDS[pager.getCurrentItem()]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        adapter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public TabBar.TabType getType() {
        return TabBar.TabType.Acts;
    }
}
