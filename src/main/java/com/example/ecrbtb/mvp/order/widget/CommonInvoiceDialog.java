/*
 * Edits a common invoice in a bottom sheet. initView swaps in the caller's CommonInvoice,
 * setUiBeforShow copies its type, title and content into the form, and confirm writes the form
 * back into that same object before passing it to the listener and closing. Because the object is
 * shared, the caller's invoice changes only on a valid Confirm; Cancel and a rejected Confirm
 * leave it as it was.
 */
package com.example.ecrbtb.mvp.order.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * Bottom form of a common invoice: type (0 个人, 1 单位), title and content. Confirm writes them into
 * the invoice given to initView, reports it and closes.
 */
public class CommonInvoiceDialog extends BottomBaseDialog<CommonInvoiceDialog> {

    /**
     * Default used when initView is never called or gets null, so the form always has an object to
     * read and write.
     */
    private CommonInvoice mInvoice = new CommonInvoice();
    private RadioGroup mRgType;
    private EditText mEtRise;
    private EditText mEtContent;
    private OnConfirmListener mListener;

    public CommonInvoiceDialog(Context context, View animateView) {
        super(context, animateView);
    }

    /** The invoice shown and edited; call before show(). */
    public void initView(CommonInvoice invoice) {
        if (invoice != null) {
            mInvoice = invoice;
        }
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_common_invoice, null);
        mRgType = (RadioGroup) view.findViewById(R.id.rg_type);
        mEtRise = (EditText) view.findViewById(R.id.et_rise);
        mEtContent = (EditText) view.findViewById(R.id.et_content);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        return view;
    }

    @Override
    public void setUiBeforShow() {
        // Any Type other than 1 shows as personal.
        mRgType.check(mInvoice.Type == 1 ? R.id.rb_company : R.id.rb_personal);
        mEtRise.setText(mInvoice.Rise);
        mEtContent.setText(mInvoice.Content);
    }

    private void confirm() {
        // Anything but the company button counts as type 0.
        int type = mRgType.getCheckedRadioButtonId() == R.id.rb_company ? 1 : 0;
        String rise = mEtRise.getText().toString().trim();
        String content = mEtContent.getText().toString().trim();
        // Only a company invoice needs a title; a personal one may keep an empty title. The return
        // comes before any field is written.
        if (type == 1 && TextUtils.isEmpty(rise)) {
            ToastUtils.showNormalToast(mContext, "请输入发票抬头");
            return;
        }
        mInvoice.Type = type;
        mInvoice.Rise = rise;
        // An empty content falls back to "明细", so a blank box saves Content as "明细".
        mInvoice.Content = TextUtils.isEmpty(content) ? "明细" : content;
        if (mListener != null) {
            mListener.onConfirmListener(mInvoice);
        }
        dismiss();
    }

    public interface OnConfirmListener {
        void onConfirmListener(CommonInvoice invoice);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
    }
}
