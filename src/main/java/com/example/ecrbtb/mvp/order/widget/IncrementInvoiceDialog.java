/*
 * Edits a VAT invoice in a bottom sheet. initView swaps in the caller's IncrementInvoice,
 * setUiBeforShow fills the six boxes from it, and confirm checks the trimmed values, writes them
 * back into that same object, reports it to the listener and closes. Since the caller's object is
 * edited in place, only a fully filled Confirm changes it; Cancel or a rejected Confirm leaves
 * every field as it was.
 */
package com.example.ecrbtb.mvp.order.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * Bottom form of a VAT invoice (all six fields needed). Confirm writes them into the invoice given
 * to initView, reports it and closes.
 */
public class IncrementInvoiceDialog extends BottomBaseDialog<IncrementInvoiceDialog> {

    /**
     * Fallback object when initView is never called or gets null, so setUiBeforShow and confirm
     * always have one to use.
     */
    private IncrementInvoice mInvoice = new IncrementInvoice();
    private EditText mEtName;
    private EditText mEtCode;
    private EditText mEtAddress;
    private EditText mEtTel;
    private EditText mEtBank;
    private EditText mEtAccount;
    private OnConfirmListener mListener;

    public IncrementInvoiceDialog(Context context, View animateView) {
        super(context, animateView);
    }

    /** The invoice shown and edited; call before show(). */
    public void initView(IncrementInvoice invoice) {
        if (invoice != null) {
            mInvoice = invoice;
        }
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_increment_invoice, null);
        mEtName = (EditText) view.findViewById(R.id.et_name);
        mEtCode = (EditText) view.findViewById(R.id.et_code);
        mEtAddress = (EditText) view.findViewById(R.id.et_address);
        mEtTel = (EditText) view.findViewById(R.id.et_tel);
        mEtBank = (EditText) view.findViewById(R.id.et_bank);
        mEtAccount = (EditText) view.findViewById(R.id.et_account);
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
        mEtName.setText(mInvoice.Name);
        mEtCode.setText(mInvoice.Code);
        mEtAddress.setText(mInvoice.Address);
        mEtTel.setText(mInvoice.Tel);
        mEtBank.setText(mInvoice.Bank);
        mEtAccount.setText(mInvoice.Account);
    }

    private void confirm() {
        // The array order is name, code, address, tel, bank, account, and the assignments below
        // read it by index, so both must be changed together.
        String[] values = {text(mEtName), text(mEtCode), text(mEtAddress), text(mEtTel), text(mEtBank), text(mEtAccount)};
        for (String value : values) {
            // One blank value rejects the whole form, for example a bank box holding only spaces,
            // and the return comes before any field is written, so the invoice is never left half
            // updated.
            if (TextUtils.isEmpty(value)) {
                ToastUtils.showNormalToast(mContext, "请填写完整的增值税发票信息");
                return;
            }
        }
        // Written only after every value has passed, so the listener always receives six non-empty
        // fields.
        mInvoice.Name = values[0];
        mInvoice.Code = values[1];
        mInvoice.Address = values[2];
        mInvoice.Tel = values[3];
        mInvoice.Bank = values[4];
        mInvoice.Account = values[5];
        if (mListener != null) {
            mListener.onConfirmListener(mInvoice);
        }
        dismiss();
    }

    /**
     * Trimming here makes whitespace-only input count as empty in the check above.
     */
    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    public interface OnConfirmListener {
        void onConfirmListener(IncrementInvoice incrementInvoice);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
    }
}
