/*
 * Shows the menu, whose two background strips slide sideways in an endless loop, and opens
 * DetailActivity with a fixed index for each item. onCreate measures the menu shape's width,
 * onViewCreated sizes and offsets the second strip from it, and onResume starts the animation.
 * Each time the second strip's animation ends, the animation restarts itself.
 */
package nl.pelnovio.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import butterknife.InjectView;
import butterknife.OnClick;

import nl.pelnovio.R;
import nl.pelnovio.activity.DetailActivity;
import nl.pelnovio.utils.TrackingManager;
import nl.pelnovio.view.TabBar;

public class MenuFragment extends BaseFragment implements TabBar.TabType.TabTypeListener {

    @InjectView(R.id.menu_background)
    View menuBackground;

    @InjectView(R.id.menu_background_small)
    View menuBackgroundPart;

    /**
     * Intrinsic pixel width of ic_shape_menu; both the strip sizing and the distance each pass
     * moves use it.
     */
    private int shapeWidth;

    /**
     * Milliseconds for one pass of one shape width.
     */
    private final int singleShapeDuration = 5000;

    public MenuFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shapeWidth = ContextCompat.getDrawable(getContext(), R.drawable.ic_shape_menu).getIntrinsicWidth();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return super.onCreateWithLayout(inflater, container, R.layout.fragment_menu);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setAnimationBackgroundPositions();
    }

    /**
     * Must run after injection because it edits menuBackgroundPart's layout params; e.g. a 120 px
     * shape gives a 240 px wide strip with a -240 px left margin.
     */
    private void setAnimationBackgroundPositions() {
        // the second strip is two shapes wide and starts two shapes left of the first
        menuBackgroundPart.getLayoutParams().width = shapeWidth * 2;
        ((ViewGroup.MarginLayoutParams) menuBackgroundPart.getLayoutParams()).leftMargin = -shapeWidth * 2;
    }

    private void animateBackground() {
        // Ends the loop once the view is gone, since the end listener calls back here even after
        // the view may have been destroyed.
        if (getView() == null)
            return;

        // Every pass restarts both strips from 0 and moves them one shape width at constant speed
        // over 5000 ms.
        menuBackground.setTranslationX(0);
        menuBackgroundPart.setTranslationX(0);


        Interpolator interpolator = new LinearInterpolator();

        menuBackground.animate()
                .translationX(shapeWidth)
                .setInterpolator(interpolator)
                .setDuration(singleShapeDuration)
                .start();

        // Only this strip has the end listener, so one callback starts the next pass for both
        // strips.
        menuBackgroundPart.animate().translationX(shapeWidth)
                .setInterpolator(interpolator)
                .setDuration(singleShapeDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animateBackground();
                    }
                }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingManager.sendView(getActivity(), TrackingManager.Page.MENU);
        animateBackground();
    }

    @Override
    public TabBar.TabType getType() {
        return TabBar.TabType.Menu;
    }

    @OnClick(R.id.menu_stages)
    public void onMenuStagesClicked() {
        // Each item passes its own index: 0 for stages, 1 map, 4 settings, 3 mobile disco.
        DetailActivity.start(getActivity(), 0);
    }

    @OnClick(R.id.menu_map)
    public void onMenuMapClicked() {
        DetailActivity.start(getActivity(), 1);
    }

    @OnClick(R.id.menu_settings)
    public void onMenuSettingsClicked() {
        DetailActivity.start(getActivity(), 4);
    }

    @OnClick(R.id.menu_mobiledisco)
    public void onMobileDiscoClicked() {
        DetailActivity.start(getActivity(), 3);
    }

}
