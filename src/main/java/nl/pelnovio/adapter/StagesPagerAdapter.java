/*
 * Gives the pager one page per Stage value, each an ArtistListFragment of type stages filtered by
 * that stage's location reference. It also acts as the tab strip's custom tab provider. Tab titles
 * are looked up through the content resolver by the same reference, so a tab's text and its page's
 * list come from the same position-to-stage mapping.
 */
package nl.pelnovio.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import nl.pelnovio.R;
import nl.pelnovio.data.model.Location;
import nl.pelnovio.fragment.ArtistListFragment;
import nl.pelnovio.model.ArtistListType;
import nl.pelnovio.model.Stage;

public class StagesPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {

    private Context mCtx;

    public StagesPagerAdapter(Context ctx, FragmentManager fm) {
        super(fm);
        mCtx = ctx;
    }

    @Override
    public Fragment getItem(int pos) {
        return ArtistListFragment.getInstance(ArtistListType.stages, getLocationReference(pos));
    }

    @Override
    public int getCount() {
        // The page count follows the Stage enum, so adding a stage adds a page and a tab.
        // Stage.fromPosition must accept every index from 0 to this count minus one.
        return Stage.values().length;
    }

    private String getLocationReference(int pos) {
        return Stage.fromPosition(pos).getReference();
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        Location location = Location.getByReference(mCtx.getContentResolver(), getLocationReference(pos));
        // A reference with no stored Location gives an empty title instead of null, so the tab
        // shows blank text.
        return location == null ? "" : location.label;
    }

    @Override
    public View getCustomTabView(ViewGroup parent, int pos) {
        // The inflated root is cast to TextView here and to RadioButton in the selection
        // callbacks, so the stages_tab root must be a RadioButton, which is a TextView subclass.
        // Selection shows as its checked state.
        View tab = LayoutInflater.from(mCtx).inflate(R.layout.stages_tab, parent, false);
        ((TextView) tab).setText(getPageTitle(pos));
        return tab;
    }

    @Override
    public void tabSelected(View tab) {
        ((RadioButton) tab).setChecked(true);
    }

    @Override
    public void tabUnselected(View tab) {
        ((RadioButton) tab).setChecked(false);
    }
}
