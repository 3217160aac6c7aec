/*
 * Lets the base class measure first so the width follows the layout, then copies that width into
 * the height.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A product picture as tall as it is wide.
 */
public class SquareDraweeView extends ImageView {

    public SquareDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height spec is ignored. A width of 320 gives 320 by 320, even if the parent asked
        // for a height of 200.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
