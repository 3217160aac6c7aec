// Stand-in for the Flyco animation library (com.flyco.animation.FlipExit.FlipVerticalExit): flips away
// around the horizontal axis.
package com.flyco.animation.FlipExit;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class FlipVerticalExit extends BaseAnimatorSet {

    @Override
    protected void setAnimation(AnimatorSet set, View view) {
        set.playTogether(ObjectAnimator.ofFloat(view, "rotationX", 0f, 90f),
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f));
    }
}
