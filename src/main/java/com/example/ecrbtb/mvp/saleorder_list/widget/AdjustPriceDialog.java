/*
 * Bottom sheet that shows an order's number, original and payable amounts and a free-freight
 * checkbox, then collects a spread price and a reason. setOrderAdjust must be called before the
 * dialog's view is built, because onCreateView reads the OrderAdjust immediately. Confirming
 * writes the checkbox state back into that same OrderAdjust and hands it, with the two raw input
 * strings, to the registered OnConfirmListener. Those arguments match the parameters of the
 * presenter's adjustOrder.
 */
package com.example.ecrbtb.mvp.saleorder_list.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

public class AdjustPriceDialog extends BottomBaseDialog<AdjustPriceDialog> {

    private Context mContext;
    private TextView mTvOddNumber;
    private TextView mTvOriginalPrice;
    private TextView mTvRealPrice;
    private CheckBox mCkIsFreight;
    private EditText mEtSpreadPrice;
    private EditText mEtReason;
    private Button mBtnCancel;
    private Button mBtnConfirm;

    private OnConfirmListener listener;

    private OrderAdjust adjust;

    public AdjustPriceDialog(Context context, View animateView) {
        super(context, animateView);
        this.mContext = context;
        widthScale(1.0f);
    }

    public void setOrderAdjust(OrderAdjust adjustData) {
        this.adjust = adjustData;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_adjust_price, null);
        mTvOddNumber = view.findViewById(R.id.tv_oddnumber);
        mTvOriginalPrice = view.findViewById(R.id.tv_originalprice);
        mTvRealPrice = view.findViewById(R.id.tv_realprice);
        mCkIsFreight = view.findViewById(R.id.ck_freight);
        mEtSpreadPrice = view.findViewById(R.id.et_spread_price);
        mEtReason = view.findViewById(R.id.et_reason);
        mBtnCancel = view.findViewById(R.id.btn_cancel);
        mBtnConfirm = view.findViewById(R.id.btn_confirm);

        //初始化数据
        mTvOddNumber.setText(adjust.OddNumber);
        mTvOriginalPrice.setText("¥" + MoneyUtil.moneyFormat2(adjust.OriginalAmount));
        mTvRealPrice.setText("¥" + MoneyUtil.moneyFormat2(adjust.Payables) + "(商品价+运费)");
        // Free freight is derived from the order. Freight 0 gives a checked, disabled box the user
        // cannot change, while Freight 8.5 gives an unchecked, enabled box the user may tick.
        adjust.FreeFreight = adjust.Freight == 0.00;
        mCkIsFreight.setChecked(adjust.FreeFreight);
        mCkIsFreight.setEnabled(adjust.Freight > 0.00);

        return view;
    }

    @Override
    public void setUiBeforShow() {
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are read as raw text, and no numeric check is made on the spread
                // price here.
                String spreadPrice = mEtSpreadPrice.getText().toString();
                String reason = mEtReason.getText().toString();
                boolean isFreeFreight = mCkIsFreight.isChecked();

                if (isFreeFreight && StringUtils.isEmpty(spreadPrice)) {
                    ToastUtils.showNormalToast(mContext, "请输入调整价格");
                } else if (isFreeFreight && StringUtils.isEmpty(reason)) {
                    ToastUtils.showNormalToast(mContext, "请输入调整原因");
                } else {
                    // adjust is the object passed to setOrderAdjust, so the caller's instance is
                    // modified rather than a copy.
                    adjust.FreeFreight = isFreeFreight;
                    // With no listener registered, confirming does nothing and the dialog stays
                    // open.
                    if (listener != null) {
                        listener.onConfirmAdjust(adjust, spreadPrice, reason);
                        dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // The soft keyboard is closed whenever dismiss runs, including after the cancel button and
        // after a successful confirm.
        super.dismiss();
        KeyBoardUtil.closeKeyboard(AdjustPriceDialog.this);
    }

    public interface OnConfirmListener {
        void onConfirmAdjust(OrderAdjust adjust, String spreadPrice, String reason);
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.listener = confirmListener;
    }

}
