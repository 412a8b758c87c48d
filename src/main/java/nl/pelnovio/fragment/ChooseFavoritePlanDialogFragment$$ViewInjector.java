/*
 * Binds ChooseFavoritePlanDialogFragment's background view and performances container from a
 * source. It also makes a click on the background call onBackgroundClicked, which dismisses the
 * dialog. reset sets both fields back to null.
 */
package nl.pelnovio.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import nl.pelnovio.R;

public class ChooseFavoritePlanDialogFragment$$ViewInjector {
    /**
     * target is final because the click listener below captures it.
     */
    public static void inject(ButterKnife.Finder finder, final ChooseFavoritePlanDialogFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.background, "field 'vBackground' and method 'onBackgroundClicked'");
        target.vBackground = view;
        // The listener is attached to the same view stored in vBackground.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onBackgroundClicked();
            }
        });
        target.llPerformances = (LinearLayout) finder.findRequiredView(source, R.id.performances, "field 'llPerformances'");
    }

    public static void reset(ChooseFavoritePlanDialogFragment target) {
        target.vBackground = null;
        target.llPerformances = null;
    }
}
