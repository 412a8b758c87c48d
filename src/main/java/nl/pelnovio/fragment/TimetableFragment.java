/*
 * Shows a three-day timetable where a radio group selects the day and a child fragment in
 * tabcontent shows that day's program. onCreate picks the starting day from which C.Const.Days
 * entry is today, and onViewCreated adds the first child only when none exists, checks the
 * matching button and only then registers the listener. Each later check replaces the child with
 * the chosen day's fragment.
 */
package nl.pelnovio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nl.pelnovio.C;
import nl.pelnovio.R;
import nl.pelnovio.utils.Debug;
import nl.pelnovio.utils.TrackingManager;
import nl.pelnovio.view.TabBar;

public class TimetableFragment extends BaseFragment implements TabBar.TabType.TabTypeListener, RadioGroup.OnCheckedChangeListener {
	@InjectView(android.R.id.tabs) RadioGroup tabs;
	/**
	 * One-based day, matched to R.id.day1 through day3; stays 1 when no day is today.
	 */
	private int day = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
        // The last match wins; if Days[1] is today, day becomes 2.
        for (int i = 0; i < C.Const.Days.length; i++) {
            if (C.Const.Days[i].isToday()) {
                day = i + 1;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_timetable, container, false);
        ButterKnife.inject(this, v);

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        Fragment f = getChildFragmentManager().findFragmentById(android.R.id.tabcontent);
        // After recreation the child manager already holds the restored fragment, so adding
        // another would stack a second one in tabcontent.
        if (f == null) {
            getChildFragmentManager().beginTransaction()
                    .add(android.R.id.tabcontent, ProgramDetailFragment.getInstance(day))
                    .commit();
        } else {
            Debug.print("Fragment already added to id in programfragment");
        }

        // Checking before the listener is set keeps this first check from running a replace
        // transaction.
        if (day == 1) tabs.check(R.id.day1);
        if (day == 2) tabs.check(R.id.day2);
        if (day == 3) tabs.check(R.id.day3);

		tabs.setOnCheckedChangeListener(this);
	}

    @Override
    public void onResume() {
        super.onResume();
        TrackingManager.sendView(getActivity(), TrackingManager.Page.BLOCKSCHEDULE);
    }

	@Override
	public TabBar.TabType getType() {
		return TabBar.TabType.Timetable;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id is ignored and day stays unchanged.
		if (checkedId == R.id.day1) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            day = 1;
			transaction.replace(android.R.id.tabcontent, ProgramDetailFragment.getInstance(1))
					.commit();
		} else if (checkedId == R.id.day2) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			day = 2;
			transaction.replace(android.R.id.tabcontent, ProgramDetailFragment.getInstance(2))
					.commit();
		} else if (checkedId == R.id.day3) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			day = 3;
			transaction.replace(android.R.id.tabcontent, ProgramDetailFragment.getInstance(3))
					.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		// Home finishes the activity when the parent manager's back stack is empty, otherwise pops
		// one entry; other items go to the superclass.
		if (item.getItemId() == android.R.id.home) {
			if (getFragmentManager().getBackStackEntryCount() == 0) {
				getActivity().finish();
			} else {
				getFragmentManager().popBackStack();
			}
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
}
