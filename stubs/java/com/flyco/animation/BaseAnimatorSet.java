// Stand-in for the Flyco animation library (com.flyco.animation): base of the dialog show/dismiss
// animations; each subclass adds its property animators for the dialog's view.
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimatorSet {

    protected long duration = 500;

    /** Adds this animation's animators, played together, to the set. */
    protected abstract void setAnimation(AnimatorSet set, View view);

    /** Plays on view from its plain state; listener (may be null) hears the end. */
    public void playOn(View view, Animator.AnimatorListener listener) {
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationY(0f);
        view.setRotationX(0f);
        AnimatorSet set = new AnimatorSet();
        setAnimation(set, view);
        set.setDuration(duration);
        if (listener != null) set.addListener(listener);
        set.start();
    }

    protected static float screenHeight(View view) {
        return view.getResources().getDisplayMetrics().heightPixels;
    }
}
