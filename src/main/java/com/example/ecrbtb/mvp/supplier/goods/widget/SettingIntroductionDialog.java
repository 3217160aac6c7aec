/*
 * A bottom sheet with a single text field, prefilled with the given introduction; cancel closes
 * it, and confirm passes the trimmed text to an optional listener and closes.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.example.ecrbtb.R;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * Bottom dialog for the goods introduction text; confirm hands back the text as entered.
 */
public class SettingIntroductionDialog extends BottomBaseDialog<SettingIntroductionDialog> {
    /**
     * Starting text; confirm overwrites it with the trimmed entry, so onCreateView fills the field
     * from the last confirmed value if it runs again.
     */
    private String mIntroduction;
    private OnConfirmListener mListener;
    private EditText mEdtIntroduction;

    public SettingIntroductionDialog(Context context, View animateView, String introduction) {
        super(context, animateView);
        mIntroduction = introduction;
        // Width ratio 1, so the sheet spans the whole screen width.
        widthScale(1f);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_setting_introduction, null);
        mEdtIntroduction = (EditText) view.findViewById(R.id.et_introduction);
        mEdtIntroduction.setText(mIntroduction);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No check is made here: blank input reaches the listener as an empty string.
                mIntroduction = mEdtIntroduction.getText().toString().trim();
                // Without a listener, confirm only closes the dialog.
                if (mListener != null) {
                    mListener.onConfirm(mIntroduction);
                }
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void setUiBeforShow() {
    }

    public interface OnConfirmListener {
        void onConfirm(String introduction);
    }
}
