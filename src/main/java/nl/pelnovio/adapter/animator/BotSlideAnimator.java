package nl.pelnovio.adapter.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

/**
 * Item animator of the bot chat: added messages slide up into place from one row height below
 * while fading in. Removals, moves and changes keep DefaultItemAnimator's animations. Every
 * finished slide is dispatched, so onAnimationFinished(ViewHolder) is called for it.
 */
public class BotSlideAnimator extends DefaultItemAnimator {

    private final ArrayList<RecyclerView.ViewHolder> mPendingSlides = new ArrayList<>();
    private final ArrayList<RecyclerView.ViewHolder> mRunningSlides = new ArrayList<>();

    public BotSlideAnimator() {
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        view.animate().cancel();
        view.setTranslationY(view.getHeight());
        view.setAlpha(0f);
        mPendingSlides.add(holder);
        return true;
    }

    @Override
    public void runPendingAnimations() {
        super.runPendingAnimations();
        for (final RecyclerView.ViewHolder holder : mPendingSlides) {
            final View view = holder.itemView;
            mRunningSlides.add(holder);
            dispatchAddStarting(holder);
            view.animate()
                    .translationY(0f)
                    .alpha(1f)
                    .setDuration(getAddDuration())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            resetView(view);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.animate().setListener(null);
                            // A cancelled slide also ends, so it is only finished once.
                            if (mRunningSlides.remove(holder)) {
                                dispatchAddFinished(holder);
                                if (!isRunning()) {
                                    dispatchAnimationsFinished();
                                }
                            }
                        }
                    })
                    .start();
        }
        mPendingSlides.clear();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        if (mPendingSlides.remove(holder)) {
            resetView(holder.itemView);
            dispatchAddFinished(holder);
        }
        // Cancels a running slide through the view's animator, which finishes it above.
        super.endAnimation(holder);
    }

    @Override
    public void endAnimations() {
        for (int i = mPendingSlides.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder holder = mPendingSlides.remove(i);
            resetView(holder.itemView);
            dispatchAddFinished(holder);
        }
        for (int i = mRunningSlides.size() - 1; i >= 0; i--) {
            mRunningSlides.get(i).itemView.animate().cancel();
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return !mPendingSlides.isEmpty() || !mRunningSlides.isEmpty() || super.isRunning();
    }

    private static void resetView(View view) {
        view.setTranslationY(0f);
        view.setAlpha(1f);
    }
}
