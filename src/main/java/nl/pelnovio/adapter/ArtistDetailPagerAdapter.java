/*
 * Pages through artist details, one fragment per row of a cursor, each fragment built from the
 * row's "reference" column. The adapter holds one cursor that swapCursor can replace. Two lookups
 * turn a reference or an act reference into a page position. setPrimaryItem records the fragment
 * currently shown so callers can reach it.
 */
package nl.pelnovio.adapter;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import nl.pelnovio.fragment.ArtistDetailFragment;

public class ArtistDetailPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The adapter closes this cursor when swapCursor replaces it. getItem and both lookups move
     * its position, so no code may rely on where it points between calls.
     */
    private Cursor c;

    private Fragment mCurrentFragment;

	public ArtistDetailPagerAdapter(FragmentManager fm, Cursor c) {
		super(fm);
        this.c = c;
	}

	@Override
	public Fragment getItem(int position) {
        // With no cursor or a closed one, a fragment for the reference "empty" is returned instead
        // of reading rows.
        if (c == null || c.isClosed()) return ArtistDetailFragment.getInstance("empty");

        c.moveToPosition(position);
		return ArtistDetailFragment.getInstance(c.getString(c.getColumnIndex("reference")));
	}

	@Override
	public int getCount() {
		return c == null ? 0 : c.getCount();
	}

    /**
     * Scans linearly from the first row. It returns 0 when there is no cursor, the reference is
     * null, or nothing matches, so a miss looks the same as the first page.
     */
    public int getPositionForReference(String reference) {
        if (c != null && !c.isClosed() && reference != null) {
            if (c.moveToFirst()) {
                do {
                    if (reference.equals(c.getString(c.getColumnIndex("reference")))) {
                        return c.getPosition();
                    }
                } while (c.moveToNext());
            }
        }
        return 0;
    }

    /**
     * Method to get the position for the reference in a notification. The normal
     * {@link ArtistDetailPagerAdapter#getPositionForReference(String)} will not find
     * the position since a notification carries the act reference instead.
     */
    public int getPositionForNotificationReference(String reference) {
        // The same scan, matched against the "act_reference" column.
        if (c != null && reference != null) {
            if (c.moveToFirst()) {
                do {
                    if (reference.equals(c.getString(c.getColumnIndex("act_reference")))) {
                        return c.getPosition();
                    }
                } while (c.moveToNext());
            }
        }
        return 0;
    }

    public void swapCursor(Cursor cursor) {
        Cursor oldCursor = c;
        c = cursor;
        // Notifies while the new cursor is already in place, and closes the old one only
        // afterwards, so the pager never reads a closed cursor.
        notifyDataSetChanged();
        if (oldCursor != null) oldCursor.close();
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Casts the pager's object to Fragment, which holds because getItem only returns
        // fragments.
        if (getCurrentFragment() != object) {
            mCurrentFragment = ((Fragment)object);
        }
        super.setPrimaryItem(container, position, object);
    }
}
