/*
 * Bottom sheet for choosing why an order is cancelled. A radio group maps each preset button to a
 * fixed cause string, and any other checked id selects the catch-all cause and reveals a free-text
 * field. Confirming checks that the free text is filled when the catch-all cause is chosen. It
 * then passes the cause and the typed text to the registered OnConfirmListener, matching the cause
 * and otherCause parameters of the presenter's cancelOrder.
 */
package com.example.ecrbtb.mvp.saleorder_list.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.example.ecrbtb.R;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

public class OrderCancelDialog extends BottomBaseDialog<OrderCancelDialog> {

    private Button mBtnCancel;
    private Button mBtnConfirm;
    private TextInputLayout mInputOther;
    private EditText mEtOther;
    private RadioGroup mRgReason;

    private String causeStr = "";
    private OnConfirmListener listener;

    public OrderCancelDialog(Context context, View animateView) {
        super(context, animateView);
        init();
    }

    private void init() {
        widthScale(1.0f);
        // The default cause must match the button checked in onCreateView. The change listener is
        // attached separately in setUiBeforShow, so that initial check does not set causeStr, and
        // this value keeps the two in step.
        causeStr = "现在不想购买";
    }

    @Override
    public View onCreateView() {
        // mContext is inherited from the base dialog, since this class declares no context field
        // of its own.
        View inflate = View.inflate(mContext, R.layout.dialog_order_cancel, null);
        mBtnCancel = inflate.findViewById(R.id.btn_cancel);
        mBtnConfirm = inflate.findViewById(R.id.btn_confirm);

        mInputOther = inflate.findViewById(R.id.input_other);
        mEtOther = inflate.findViewById(R.id.et_other);
        mRgReason = inflate.findViewById(R.id.rg_reason);
        // Pre-selects the first preset so that a cause is chosen before the user touches anything.
        mRgReason.check(R.id.rb_notbuy);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        mRgReason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every preset hides the free-text field but leaves its text in mEtOther.
                // Switching back to the catch-all shows the field again with that text.
                switch (checkedId) {
                    case R.id.rb_notbuy:
                        causeStr = "现在不想购买";
                        mInputOther.setVisibility(View.GONE);
                        break;
                    case R.id.rb_pricehigh:
                        causeStr = "产品价格较贵";
                        mInputOther.setVisibility(View.GONE);
                        break;
                    case R.id.rb_replaceornew:
                        causeStr = "更换或者添加新产品";
                        mInputOther.setVisibility(View.GONE);
                        break;
                    case R.id.rb_payfailure:
                        causeStr = "支付不成功";
                        mInputOther.setVisibility(View.GONE);
                        break;
                    case R.id.rb_outstock:
                        causeStr = "卖家缺货";
                        mInputOther.setVisibility(View.GONE);
                        break;
                    case R.id.rb_longtime:
                        causeStr = "等待时间过长";
                        mInputOther.setVisibility(View.GONE);
                        break;
                    case R.id.rb_error:
                        causeStr = "错误或重复下单";
                        mInputOther.setVisibility(View.GONE);
                        break;
                    default:
                        causeStr = "其它原因";
                        mInputOther.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otherCause = mEtOther.getText().toString();
                // Only the catch-all cause requires text. otherCause is read for every cause, so
                // picking the price preset with an empty field sends that preset and an empty
                // string. Text left over from an earlier catch-all choice is still sent along with
                // a preset.
                if (causeStr.equals("其它原因") && StringUtils.isEmpty(otherCause)) {
                    ToastUtils.showNormalToast(mContext, "请输入订单取消原因");
                } else {
                    // Without a listener, the confirm button does nothing and the dialog stays
                    // open.
                    if (listener != null) {
                        listener.onConfirmCancel(causeStr, otherCause);
                        dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Closes the soft keyboard the free-text field may have opened, whenever dismiss runs.
        super.dismiss();
        KeyBoardUtil.closeKeyboard(OrderCancelDialog.this);
    }

    public interface OnConfirmListener {
        void onConfirmCancel(String cancelCause, String otherCause);
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.listener = confirmListener;
    }

}
