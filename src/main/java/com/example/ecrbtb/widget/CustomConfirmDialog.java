/*
 * A plain Dialog with no title bar, whose content comes from a layout. The message is set once in
 * the constructor. A single click handler serves both buttons: it closes the dialog, then tells
 * the listener which button was pressed.
 */
package com.example.ecrbtb.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.ecrbtb.R;

/**
 * A centred "are you sure" dialog: the message, 取消 and 确定; either button closes it first.
 */
public class CustomConfirmDialog extends Dialog implements View.OnClickListener {

    private OnCustomConfirmListener mListener;

    public CustomConfirmDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_confirm);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    public void setOnCustomConfirmListener(OnCustomConfirmListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes even when no listener is set, so the buttons always work as close
        // buttons.
        dismiss();
        if (mListener == null) return;
        // Any click other than the confirm id is reported as a cancel. Only the two buttons are
        // registered with this handler.
        if (v.getId() == R.id.btn_confirm) {
            mListener.onConfirm();
        } else {
            mListener.onCancel();
        }
    }

    public interface OnCustomConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
