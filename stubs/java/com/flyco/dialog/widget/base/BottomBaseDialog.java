// Stand-in for the Flyco dialog library (com.flyco.dialog.widget.base.BottomBaseDialog): a dialog shown
// at the bottom of the screen, full width unless widthScale says otherwise.
package com.flyco.dialog.widget.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends BaseDialog<T> {

    /** animateView: a view to animate behind the dialog; every caller here passes null. */
    public BottomBaseDialog(Context context, View animateView) {
        super(context, Gravity.BOTTOM, 1f);
    }
}
