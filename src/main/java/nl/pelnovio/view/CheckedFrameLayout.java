/*
 * A FrameLayout that turns a boolean checked flag into the state_checked drawable state.
 * setChecked and toggle change the flag and ask for a new drawable state, and
 * onCreateDrawableState adds the checked attribute to the state the framework builds.
 */
package nl.pelnovio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * FrameLayout that can be checked. While checked its drawable state holds state_checked, so a
 * selector background (or a child with duplicateParentState) shows it.
 */
public class CheckedFrameLayout extends FrameLayout implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean mChecked;

    public CheckedFrameLayout(Context context) {
        super(context);
    }

    public CheckedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckedFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change refreshes the drawable state, so setting the same value twice costs
        // nothing.
        if (mChecked != checked) {
            mChecked = checked;
            // This makes the framework call onCreateDrawableState again, so backgrounds and
            // duplicating children redraw.
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so mergeDrawableStates has room to add state_checked to the
        // array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
