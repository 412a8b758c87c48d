package nl.fenralix.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Sets the view GONE when the animation ends. A cancelled animation ends too, so it is hidden
 * then as well.
 */
public class GoneOnEnd extends AnimatorListenerAdapter {

    private final View mView;

    public GoneOnEnd(View view) {
        mView = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        mView.setVisibility(View.GONE);
    }
}
