/*
 * A ValueAnimator moves mProgress from 0 to 1 linearly every 1200 ms without end, and each update
 * calls invalidate. onDraw turns mProgress into the arc's start angle and length. Nothing moves
 * until startAnimator is called. onDetachedFromWindow cancels and drops the animator, so a view
 * attached again stays still until startAnimator runs again.
 */
package com.example.ecrbtb.widget.loadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A turning arc that shows the app is busy; it turns from startAnimator() until it leaves the
 * window.
 */
public class LoadingView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private ValueAnimator mAnimator;
    private float mProgress;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.GRAY);
    }

    public void setPaintColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void startAnimator() {
        // Cancelling the old animator first stops two animators from driving the same view when
        // startAnimator is called twice.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(1200);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc fits a square whose side is the smaller inner dimension. The left and top lines
        // below centre that square in the padded area.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        // The stroke is a tenth of the size, and the bounds are inset by it so the line stays
        // inside the view. For example, a size of 100 gives a 10px stroke and an 80px square of
        // bounds.
        float stroke = size / 10f;
        mPaint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        mBounds.set(left + stroke, top + stroke, left + size - stroke, top + size - stroke);
        // The arc turns a full circle per cycle while its length swells and shrinks.
        float sweep = 60f + 210f * (float) Math.sin(Math.PI * mProgress);
        // The -90 offset starts the arc at the top. At progress 0 it starts at -90 with a 60
        // degree sweep. At 0.5 it starts at 90 with a sweep of 60 + 210 = 270 degrees.
        canvas.drawArc(mBounds, 360f * mProgress - 90f, sweep, false, mPaint);
    }
}
