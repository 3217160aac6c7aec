/*
 * Bottom sheet that collects a customer name and an optional date range and hands them to a
 * listener on confirm. The views are built in onCreateView. The two date labels each open a date
 * picker that writes the chosen day back, reset clears all three inputs, and confirm checks the
 * range before calling the listener and closing.
 */
package com.example.ecrbtb.mvp.supplier.dealings.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ecrbtb.R;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.Calendar;
import java.util.Locale;

/**
 * Filter of the dealings list: customer name and a date range (yyyy-MM-dd, either end may stay
 * empty). The dialog is built once and keeps its values, so each reopening shows the filter in use.
 */
public class DealingsScreenDialog extends BottomBaseDialog<DealingsScreenDialog> {
    private DealingsScreenListener mListener;
    private EditText mEdtStoreName;
    private TextView mTvBeginTime, mTvEndTime;

    public DealingsScreenDialog(Context context, View animateView) {
        super(context, animateView);
        // The sheet spans the full screen width.
        widthScale(1f);
    }

    public void setDealingsScreenListener(DealingsScreenListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_dealings_screen, null);
        mEdtStoreName = (EditText) view.findViewById(R.id.et_store_name);
        mTvBeginTime = (TextView) view.findViewById(R.id.tv_begin_time);
        mTvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
        mTvBeginTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(mTvBeginTime);
            }
        });
        mTvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(mTvEndTime);
            }
        });
        view.findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only clears the inputs; the listener hears nothing until confirm.
                mEdtStoreName.setText("");
                mTvBeginTime.setText("");
                mTvEndTime.setText("");
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String begin = mTvBeginTime.getText().toString();
                String end = mTvEndTime.getText().toString();
                // yyyy-MM-dd compares correctly as text
                if (!begin.isEmpty() && !end.isEmpty() && begin.compareTo(end) > 0) {
                    Toast.makeText(mContext, "开始日期不能晚于结束日期", Toast.LENGTH_SHORT).show();
                    // Returning here keeps the dialog open with the inputs unchanged.
                    return;
                }
                if (mListener != null) {
                    // The name is trimmed and the dates pass as shown, empty included; without a
                    // listener the dialog still closes.
                    mListener.onConfirm(mEdtStoreName.getText().toString().trim(), begin, end);
                }
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void setUiBeforShow() {
    }

    private void pickDate(final TextView target) {
        // The picker always opens on today's date, not on the label's current value.
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker gives a 0-based month, hence the +1; zero padding and a fixed locale
                // give ASCII digits and equal length, which the text compare at confirm relies on.
                target.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Receives the trimmed name and the two date texts, each possibly empty.
     */
    public interface DealingsScreenListener {
        void onConfirm(String storeName, String begin, String end);
    }
}
