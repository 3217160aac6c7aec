// Stand-in for the Flyco animation library (com.flyco.animation.SlideExit.SlideBottomExit): slides down
// out of sight.
package com.flyco.animation.SlideExit;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class SlideBottomExit extends BaseAnimatorSet {

    @Override
    protected void setAnimation(AnimatorSet set, View view) {
        set.playTogether(ObjectAnimator.ofFloat(view, "translationY", 0f, screenHeight(view)),
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f));
    }
}
