package com.example.ecrbtb.widget;

import android.os.CountDownTimer;
import android.text.SpannableString;
import android.widget.TextView;

import com.example.ecrbtb.utils.DateUtils;

/**
 * Counts down on a TextView: each tick writes the text the listener makes of the time left (or
 * the plain remaining time without a listener); the last text is made of 0.
 */
public class CountDownView extends CountDownTimer {

    private final TextView mTextView;
    private CountDownTimeListener mListener;

    public CountDownView(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
    }

    public void setCountDownTimeListener(CountDownTimeListener listener) {
        mListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        showTime(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        showTime(0);
    }

    private void showTime(long millis) {
        if (mTextView == null) {
            return;
        }
        if (mListener != null) {
            mTextView.setText(mListener.getSpannableStringByMillisTime(millis));
        } else {
            mTextView.setText(DateUtils.getTimeExpend(millis));
        }
    }

    public interface CountDownTimeListener {
        SpannableString getSpannableStringByMillisTime(long millisTime);
    }
}
