/*
 * A full-width bottom dialog (widthScale 1). The title and hint are kept in fields and applied in
 * setUiBeforShow, so setters called before show take effect when the dialog is shown. onCreateView
 * inflates the layout and wires both buttons. Confirm reads the trimmed text, closes the dialog,
 * then passes the text to the listener. Cancel only closes.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * Bottom dialog asking for a short text (a reason, a remark) under a title; 确定 hands it on.
 */
public class CustomInputDescDialog extends BottomBaseDialog<CustomInputDescDialog> {

    private TextView mTvTitle;
    private EditText mEtDesc;
    /**
     * The empty defaults mean setText and setHint get an empty string rather than null if the
     * setters are never called.
     */
    private String mTitle = "";
    private String mHint = "";
    private ICustomDescListener mListener;

    public CustomInputDescDialog(Context context, View animateView) {
        super(context, animateView);
        widthScale(1f);
    }

    public void setDescTitle(String title) {
        mTitle = title;
    }

    public void setDescHint(String hint) {
        mHint = hint;
    }

    public void setCustomDescListener(ICustomDescListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_custom_input_desc, null);
        mTvTitle = (TextView) inflate.findViewById(R.id.tv_title);
        mEtDesc = (EditText) inflate.findViewById(R.id.et_desc);
        inflate.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        inflate.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before dismiss. Trimming turns input made only of spaces into
                // "", which is still passed to the listener.
                String desc = mEtDesc.getText().toString().trim();
                dismiss();
                // No listener means confirm behaves like cancel.
                if (mListener != null) mListener.onConfirmDesc(desc);
            }
        });
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        mTvTitle.setText(mTitle);
        mEtDesc.setHint(mHint);
    }

    /**
     * Overriding dismiss makes both buttons, and any other way the base dialog closes, go through
     * KeyBoardUtil.closeKeyboard before the dialog goes away.
     */
    @Override
    public void dismiss() {
        KeyBoardUtil.closeKeyboard(this);
        super.dismiss();
    }

    public interface ICustomDescListener {
        void onConfirmDesc(String desc);
    }
}
