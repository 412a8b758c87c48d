package nl.pelnovio.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;

import nl.pelnovio.R;
import nl.pelnovio.adapter.StagesPagerAdapter;

/**
 * The acts per stage: one list page per stage, with a tab strip of the stages' names above them.
 */
public class StagesFragment extends BaseFragment {

    public StagesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateWithLayout(inflater, container, R.layout.fragment_stages);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewPager pager = (ViewPager) view.findViewById(R.id.stages_pager);
        pager.setAdapter(new StagesPagerAdapter(getContext(), getChildFragmentManager()));

        // The adapter is the strip's CustomTabProvider, so each tab is a stages_tab radio.
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.stages_tabs);
        tabs.setViewPager(pager);
    }
}
