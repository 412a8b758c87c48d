package nl.pelnovio.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import nl.pelnovio.R;

/**
 * Binds the title, backdrop and button. A backdrop tap dismisses the dialog; a button tap calls
 * onButtonClicked, which does nothing unless a detail type was given.
 */
public class LowlandsAlertDialog$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final LowlandsAlertDialog target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title, "field 'tvTitle'");
        target.tvTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.background, "field 'vBackground' and method 'onBackgroundClicked'");
        target.vBackground = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onBackgroundClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.btn, "field 'button' and method 'onButtonClicked'");
        target.button = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onButtonClicked();
            }
        });
    }

    /**
     * Nulls every bound view so none are held after the dialog's view is gone.
     */
    public static void reset(LowlandsAlertDialog target) {
        target.tvTitle = null;
        target.vBackground = null;
        target.button = null;
    }
}
