/*
 * Shows the payment received for one order and its refund. It follows the same flow as the invoice
 * page: newInstance stores the order as an argument, initInstanceState reads it back, and
 * OrderReceiveRefundPresenter is asked for the data on first visibility and on every retry.
 * orderReceiveRefundSuccess then fills the receipt section and the refund section independently.
 * When a section has no entry, it falls back to its own placeholder text view.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderReceive;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderRefund;
import com.example.ecrbtb.mvp.saleorder_list.bean.ReceiveRefund;
import com.example.ecrbtb.mvp.saleorder_list.presenter.OrderReceiveRefundPresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderReceiveRefundView;
import com.example.ecrbtb.utils.MoneyUtil;

public class OrderReceiveRefundFragment extends BasePageFragment implements IOrderReceiveRefundView {
    private OrderReceiveRefundPresenter mPresenter;

    /**
     * Cleared on the first request so that becoming visible again does not reload the data;
     * retryLoading reloads regardless of it.
     */
    private boolean isInit = true;
    private Order mOrder;
    @InjectView(R.id.payment_serial)
    TextView mTvPaymentSerial;
    @InjectView(R.id.income_amount)
    TextView mTvIncomeAmount;
    @InjectView(R.id.payment_mode)
    TextView mTvPaymentMode;
    @InjectView(R.id.payment_time)
    TextView mTvPaymentTime;
    @InjectView(R.id.payment_payer)
    TextView mTvPaymentPayer;
    @InjectView(R.id.payment_account)
    TextView mTvPaymentAccount;
    @InjectView(R.id.income_bank)
    TextView mTvIncomeBank;
    @InjectView(R.id.income_remark)
    TextView mTvIncomeRemark;
    @InjectView(R.id.refund_no)
    TextView mTvRefundNo;
    @InjectView(R.id.refund_amount)
    TextView mTvRefundAmount;
    @InjectView(R.id.refund_time)
    TextView mTvRefundTime;
    @InjectView(R.id.refund_account)
    TextView mTvRefundAccount;
    @InjectView(R.id.refund_bank)
    TextView mTvRefundBank;
    @InjectView(R.id.refund_bank_no)
    TextView mTvRefundBankNo;
    @InjectView(R.id.refund_mode)
    TextView mTvRefundMode;
    @InjectView(R.id.refund_status)
    TextView mTvRefundStatus;
    @InjectView(R.id.refund_remark)
    TextView mTvRefundRemark;
    @InjectView(R.id.layout_bank_info)
    LinearLayout mLayoutBankInfo;
    @InjectView(R.id.tv_no_collect)
    TextView mTvNoCollect;
    /**
     * Despite the mTv prefix, this field and mTvRefundInfo are LinearLayouts that hold the whole
     * receipt and refund sections. Each one is toggled against mTvNoCollect and mTvNoRefund
     * respectively.
     */
    @InjectView(R.id.income_info)
    LinearLayout mTvIncomeInfo;
    @InjectView(R.id.refund_info)
    LinearLayout mTvRefundInfo;
    @InjectView(R.id.tv_no_refund)
    TextView mTvNoRefund;

    /**
     * Uses the same "oder_data" key that initInstanceState reads. The two spellings must match or
     * mOrder stays null and nothing is requested.
     */
    public static OrderReceiveRefundFragment newInstance(Order data) {

        Bundle args = new Bundle();
        OrderReceiveRefundFragment fragment = new OrderReceiveRefundFragment();
        args.putParcelable("oder_data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
        // Relies on arguments set by newInstance; without them getArguments() returns null here.
        mOrder = getArguments().getParcelable("oder_data");
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new OrderReceiveRefundPresenter(this);
        return mPresenter;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_order_receive_refund;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Requests only on the first visible call with a non-null order. retryLoading below skips
        // the isInit check and requests on every retry.
        if (isInit && mOrder != null) {
            isInit = false;
            mPresenter.requestOrderReceiveRefundData(mOrder);
        }
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        if (mOrder != null) {
            mPresenter.requestOrderReceiveRefundData(mOrder);
        }
    }

    @Override
    public Context getOrderReceiveRefundContext() {
        return _mActivity;
    }

    @Override
    public void showNetErrorPage() {
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        showPageState(3);
    }

    @Override
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据同步中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void orderReceiveRefundSuccess(ReceiveRefund data) {
        // A null result goes to the final else branch, which hides both sections. Otherwise
        // receipt and refund are decided separately, so an order can show a receipt with no
        // refund, or the reverse.
        if (data != null) {
            OrderReceive receive =  null;
            // Only the first receipt in the list is shown. A null or empty list leaves receive
            // null and selects the placeholder.
            if (data.Receive != null && !data.Receive.isEmpty()) {
                receive = data.Receive.get(0);
            }
            if (receive != null) {
                mTvPaymentSerial.setText(receive.TradeNumber);
                // The amount goes through MoneyUtil.moneyFormat2 and gets a "¥" prefix, so the
                // view shows that sign followed by whatever the formatter returns.
                mTvIncomeAmount.setText("¥" + MoneyUtil.moneyFormat2(receive.Amount));
                mTvPaymentMode.setText(receive.PayMethod);
                mTvPaymentTime.setText(receive.AddTime);
                mTvPaymentPayer.setText(receive.PayerName);
                // Payer account and income bank are always set to empty text here; no receipt
                // field feeds them.
                mTvPaymentAccount.setText("");
                mTvIncomeBank.setText("");
                mTvIncomeRemark.setText(receive.Remark);
                mTvNoCollect.setVisibility(View.GONE);
                mTvIncomeInfo.setVisibility(View.VISIBLE);
            } else {
                mTvNoCollect.setVisibility(View.VISIBLE);
                mTvIncomeInfo.setVisibility(View.GONE);
            }
            OrderRefund refund = null;
            // As with receipts, only the first refund in the list is shown.
            if (data.Refund != null && !data.Refund.isEmpty()) {
                refund = data.Refund.get(0);
            }
            if (refund != null) {
                mTvRefundNo.setText(refund.OddNumber);
                mTvRefundAmount.setText("¥" + MoneyUtil.moneyFormat2(refund.Amount));
                mTvRefundTime.setText(refund.ApplyTime);
                // Account name, bank and account number are filled and shown only for RefundType
                // 1. For every other type the bank block is hidden, and its text views keep
                // whatever text they held before.
                if (refund.RefundType == 1) {
                    mTvRefundAccount.setText(refund.AccountName);
                    mTvRefundBank.setText(refund.BankName);
                    mTvRefundBankNo.setText(refund.Account);
                    mLayoutBankInfo.setVisibility(View.VISIBLE);
                } else {
                    mLayoutBankInfo.setVisibility(View.GONE);
                }
                // RefundType 1 gives the bank-card label and 3 the credit-account label. Every
                // other value, for example 0 or 2, gives the balance label.
                switch (refund.RefundType) {
                    case 1:
                        mTvRefundMode.setText("退款至银行卡");
                        break;
                    case 3:
                        mTvRefundMode.setText("退款至授信账户");
                        break;
                    default:
                        mTvRefundMode.setText("退款至余额");
                        break;
                }
                // Status -1 and 3 share the same pending-refund text, 1 and 2 each have their own
                // pending label, and 4 shows the refunded label. Any other value, for example 0 or
                // 5, shows the cannot-refund label.
                switch (refund.Status) {
                    case -1:
                        mTvRefundStatus.setText("待退款");
                        break;
                    case 1:
                        mTvRefundStatus.setText("待确认");
                        break;
                    case 2:
                        mTvRefundStatus.setText("待审核");
                        break;
                    case 3:
                        mTvRefundStatus.setText("待退款");
                        break;
                    case 4:
                        mTvRefundStatus.setText("已退款");
                        break;
                    default:
                        mTvRefundStatus.setText("不能退款");
                        break;
                }
                mTvRefundRemark.setText(refund.ApplyDesc);
                mTvNoRefund.setVisibility(View.GONE);
                mTvRefundInfo.setVisibility(View.VISIBLE);
            } else {
                mTvNoRefund.setVisibility(View.VISIBLE);
                mTvRefundInfo.setVisibility(View.GONE);
            }
        }  else {
            // With no result, no section field is written; only the four visibilities change, so
            // older values stay hidden behind both placeholders.
            mTvIncomeInfo.setVisibility(View.GONE);
            mTvRefundInfo.setVisibility(View.GONE);
            mTvNoCollect.setVisibility(View.VISIBLE);
            mTvNoRefund.setVisibility(View.VISIBLE);
        }
    }
}
