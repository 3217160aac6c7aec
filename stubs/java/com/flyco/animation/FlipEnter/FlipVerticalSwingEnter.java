// Stand-in for the Flyco animation library (com.flyco.animation.FlipEnter.FlipVerticalSwingEnter): flips in
// around the horizontal axis with a small swing.
package com.flyco.animation.FlipEnter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class FlipVerticalSwingEnter extends BaseAnimatorSet {

    @Override
    protected void setAnimation(AnimatorSet set, View view) {
        set.playTogether(ObjectAnimator.ofFloat(view, "rotationX", 90f, -15f, 15f, 0f),
                ObjectAnimator.ofFloat(view, "alpha", 0.25f, 1f));
    }
}
