/*
 * Shows the order-information section of a group-buy or presale order detail. The fragment
 * registers with the event bus in initView and unregisters in onDestroy. Each GroupOrderDetail
 * posted in between is stored by onReceiveMessage, which then calls initData. initData fills the
 * labels, status, pay mode, times and formatted amounts from that stored detail, and does nothing
 * while no detail has arrived. Flag, PayStatus and GroupType together decide which status text is
 * shown and which rows are visible.
 */
package com.example.ecrbtb.mvp.grouporder_list;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderDetail;
import com.example.ecrbtb.utils.MoneyUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 团单/预售单详情-订单信息
 */
public class GroupOrderInfoFragment extends BasePageFragment {
    @InjectView(R.id.order_name)
    TextView mTvOrderName;
    @InjectView(R.id.order_no)
    TextView mTvOrderNo;
    @InjectView(R.id.order_type)
    TextView mTvOrderType;
    @InjectView(R.id.order_paystatus)
    TextView mTvOrderPaystatus;
    @InjectView(R.id.order_paymode)
    TextView mTvOrderPaymode;
    @InjectView(R.id.order_time)
    TextView mTvOrderTime;
    @InjectView(R.id.order_paytime)
    TextView mTvOrderPaytime;
    @InjectView(R.id.freight_amount)
    TextView mTvFreightAmount;
    @InjectView(R.id.tax_amount)
    TextView mTvTaxAmount;
    @InjectView(R.id.earnest_amount)
    TextView mTvEarnestAmount;
    @InjectView(R.id.retainage_amount)
    TextView mTvRetainageAmount;
    @InjectView(R.id.product_amount)
    TextView mTvProductAmount;
    @InjectView(R.id.order_amount)
    TextView mTvOrderAmount;
    @InjectView(R.id.paytime_info)
    LinearLayout mLayoutOrderPaytime;
    @InjectView(R.id.earnest_retainage_info)
    LinearLayout mLayoutEarnestRetainage;

    /**
     * Last detail received from the event bus; null until the first event arrives.
     */
    private GroupOrderDetail mOrderDetail;
    /**
     * Starts at 1 and is overwritten in initInstanceState from the fragment arguments.
     */
    private int groupFlag = 1;

    /**
     * Puts the flag into the arguments Bundle under "flag", so initInstanceState can read it back
     * when the fragment is recreated.
     */
    public static GroupOrderInfoFragment newInstance(int flag) {
        Bundle args = new Bundle();
        GroupOrderInfoFragment instance = new GroupOrderInfoFragment();
        //标记，团单对象 or 预售单对象
        args.putInt("flag",flag);
        instance.setArguments(args);
        return instance;
    }
    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
        // Reads back the value stored by newInstance, falling back to 1 when the key is absent.
        groupFlag = getArguments().getInt("flag",1);
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }
    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_grouporder_info;
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        // Pairs with unregisterEventBus in onDestroy; GroupOrderDetail events reach
        // onReceiveMessage only between these two calls.
        registerEventBus();
    }

    @Override
    protected void initData() {
        super.initData();
        if (mOrderDetail != null) {
            // Flag 1 is shown as a group-buy order with its group number; any other Flag is shown
            // as a presale order with its order number.
            mTvOrderName.setText(mOrderDetail.Flag == 1?"拼团编号：":"订单编号：");
            mTvOrderNo.setText(mOrderDetail.Flag == 1?mOrderDetail.GroupNumber:mOrderDetail.OddNumber);
            mTvOrderType.setText(mOrderDetail.Flag == 1?"拼团":"预售");

            // The status text depends on Flag, PayStatus and GroupType. For example, Flag 2,
            // GroupType 1 and PayStatus 0 skips every earlier branch and reaches the last one,
            // which shows "未付款" and hides the pay-time row. A combination that matches no branch,
            // such as Flag 2 with GroupType 3, keeps the previous text and visibility.
            if (mOrderDetail.Flag == 1 && mOrderDetail.PayStatus == 1) {
                mTvOrderPaystatus.setText("已付定金");
                mLayoutOrderPaytime.setVisibility(View.VISIBLE);
            } else if(mOrderDetail.Flag == 1){
                mTvOrderPaystatus.setText("未付定金");
                mLayoutOrderPaytime.setVisibility(View.GONE);
            } else if (mOrderDetail.Flag == 2 && mOrderDetail.PayStatus ==1 && mOrderDetail.GroupType ==2) {
                mTvOrderPaystatus.setText("已付定金");
                mLayoutOrderPaytime.setVisibility(View.VISIBLE);
            }else if(mOrderDetail.Flag == 2 && mOrderDetail.GroupType ==2){
                mTvOrderPaystatus.setText("未付定金");
                mLayoutOrderPaytime.setVisibility(View.GONE);
            }else if (mOrderDetail.Flag == 2 && mOrderDetail.PayStatus ==1 && mOrderDetail.GroupType ==1) {
                mTvOrderPaystatus.setText("已付款");
                mLayoutOrderPaytime.setVisibility(View.VISIBLE);
            }else if(mOrderDetail.Flag == 2 && mOrderDetail.GroupType ==1){
                mTvOrderPaystatus.setText("未付款");
                mLayoutOrderPaytime.setVisibility(View.GONE);
            }

            // A PayTypeId outside 1 to 4 leaves the pay-mode text unchanged.
            switch (mOrderDetail.PayTypeId){
                case 1:
                    mTvOrderPaymode.setText("货到付款");
                    break;
                case 2:
                    mTvOrderPaymode.setText("在线支付");
                    break;
                case 3:
                    mTvOrderPaymode.setText("授信支付");
                    break;
                case 4:
                    mTvOrderPaymode.setText("转账汇款");
                    break;
                default:
                    break;
            }
            mTvOrderTime.setText(mOrderDetail.AddTime);
            mTvOrderPaytime.setText(mOrderDetail.PayTime);
            // Each amount is formatted by MoneyUtil.moneyFormat2 and then prefixed with "¥".
            mTvFreightAmount.setText("¥" + MoneyUtil.moneyFormat2(mOrderDetail.Freight));
            mTvTaxAmount.setText("¥" + MoneyUtil.moneyFormat2(mOrderDetail.InvoiceAmount));
            mTvEarnestAmount.setText("¥" + MoneyUtil.moneyFormat2(mOrderDetail.Earnest));
            mTvRetainageAmount.setText("¥" + MoneyUtil.moneyFormat2(mOrderDetail.Retainage));
            mTvProductAmount.setText("¥" + MoneyUtil.moneyFormat2(mOrderDetail.TotalAmount));
            mTvOrderAmount.setText("¥" + MoneyUtil.moneyFormat2(mOrderDetail.TotalOrderAmount));

            // The deposit and balance rows are hidden only for Flag 2 with GroupType 1. This is
            // the same case the status chain labels as a full payment rather than a deposit.
            mLayoutEarnestRetainage.setVisibility(mOrderDetail.Flag == 2 && mOrderDetail.GroupType==1?View.GONE:View.VISIBLE);
        }
    }

    /**
     * Runs on the main thread, so initData can update views directly. Each new detail replaces the
     * previous one and redraws every field.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull GroupOrderDetail event) {
        this.mOrderDetail = event;
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }
}
