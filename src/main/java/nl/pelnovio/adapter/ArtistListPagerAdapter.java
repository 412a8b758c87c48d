/*
 * Serves three fixed pages of ArtistListFragment, each typed by TYPE_IDS at its position. Each
 * page created or restored is collected as an OnActivityResultListener, so onActivityResult can
 * pass a result on to every page.
 */
package nl.pelnovio.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

import nl.pelnovio.fragment.ArtistListFragment;
import nl.pelnovio.fragment.ArtistListPagerFragment;

public class ArtistListPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Entries are only ever added.
	 */
	ArrayList<OnActivityResultListener> mListeners = new ArrayList<>();

	public ArtistListPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// The cast requires ArtistListFragment to implement OnActivityResultListener; otherwise a
		// ClassCastException is thrown here.
		Fragment f = ArtistListFragment.getInstance(ArtistListPagerFragment.TYPE_IDS[position]);
		mListeners.add((OnActivityResultListener)f);
		return f;
	}

	/**
	 * Also keeps the pages the fragment manager restores (after recreation) without getItem.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object f = super.instantiateItem(container, position);
		// super.instantiateItem calls getItem for new pages, which already adds them, so this
		// check keeps each page in the list once.
		if (!mListeners.contains(f)) {
			mListeners.add((OnActivityResultListener) f);
		}
		return f;
	}

	@Override
	public int getCount() {
		// Must not exceed the length of ArtistListPagerFragment.TYPE_IDS, which getItem indexes by
		// position.
		return 3;
	}

	/**
	 * Passes a result to every page created or restored so far.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mListeners != null) {
			for (OnActivityResultListener listener : mListeners) {
				listener.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	public interface OnActivityResultListener {
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}
}
