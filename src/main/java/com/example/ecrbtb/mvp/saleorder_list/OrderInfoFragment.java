/*
 * Shows the header, payment and amount details of one order and lets the user change its payment
 * type. newInstance stores the order and a mode flag in the arguments; the order fields are filled
 * only after an OrderDetail event arrives on the EventBus, whose first OrderInfo and Adjust
 * entries are kept and rendered by initData. The edit button asks OrderInfoPresenter for payment
 * types until a non-empty list is cached, and the presenter hands them back through
 * getPayTypeListData, which opens the selection dialog. A chosen PayType is shown here and posted
 * on the default EventBus for other subscribers.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.widget.SelectPayTypeDialog;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.bean.Adjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDetail;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.mvp.saleorder_list.presenter.OrderInfoPresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderInfoView;
import com.example.ecrbtb.utils.MoneyUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单信息
 */
public class OrderInfoFragment extends BasePageFragment implements IOrderInfoView {
    @InjectView(R.id.order_no)
    TextView mTvOrderNo;
    @InjectView(R.id.tv_member)
    TextView mTvMember;
    @InjectView(R.id.order_member)
    TextView mTvOrderMember;
    @InjectView(R.id.order_type)
    TextView mTvOrderType;
    @InjectView(R.id.order_paystatus)
    TextView mTvOrderPaystatus;
    @InjectView(R.id.order_paymode)
    TextView mTvOrderPaymode;
    @InjectView(R.id.btn_edit_paymode)
    ImageButton mBtnEditPaymode;
    @InjectView(R.id.order_time)
    TextView mTvOrderTime;
    @InjectView(R.id.paytime_info)
    LinearLayout mLayoutPayTime;
    @InjectView(R.id.order_paytime)
    TextView mTvOrderPaytime;
    @InjectView(R.id.order_remark)
    TextView mTvOrderRemark;
    @InjectView(R.id.order_promotion)
    TextView mTvOrderPromotion;
    @InjectView(R.id.order_product_amount)
    TextView mTvOrderProductAmount;
    @InjectView(R.id.order_coupons)
    TextView mTvOrderCoupons;
    @InjectView(R.id.order_discount)
    TextView mTvOrderDiscount;
    @InjectView(R.id.order_freight)
    TextView mTvOrderFreight;
    @InjectView(R.id.tax_info)
    LinearLayout mLayoutTaxInfo;
    @InjectView(R.id.tax_amount)
    TextView mTvTaxAmount;
    @InjectView(R.id.adjust_info)
    LinearLayout mLayoutAdjustInfo;
    @InjectView(R.id.original_amount)
    TextView mTvOriginalAmount;
    @InjectView(R.id.adjust_amount)
    TextView mTvAdjustAmount;
    @InjectView(R.id.adjust_cause)
    TextView mTvAdjustCause;
    @InjectView(R.id.order_amount)
    TextView mTvOrderAmount;
    @InjectView(R.id.order_paidMoney)
    TextView mTvOrderPaidMoney;
    @InjectView(R.id.order_payables)
    TextView mTvOrderPayables;

    /**
     * Argument key for the mode flag; initInstanceState must read it with the same key newInstance
     * writes.
     */
    private static final String TYPE = "type";
    private Order mOrder;
    private OrderInfo mOrderInfo;
    private Adjust mAdjust;
    private List<PayType> mPayTypeList;
    /**
     * Last chosen payment type; it survives between dialog openings so the dialog reopens with
     * that choice checked.
     */
    private PayType mPayType;
    private OrderInfoPresenter mPresenter;
    /**
     * Mode flag from the arguments, 0 when absent; it decides the account label, whether the pay
     * mode can be edited, and whether tax and adjustment rows show.
     */
    private int type;

    /**
     * The order goes under the key "oder_data", which initInstanceState reads back verbatim, so
     * both spellings must stay identical.
     */
    public static OrderInfoFragment newInstance(Order order, int type) {
        Bundle args = new Bundle();
        OrderInfoFragment fragment = new OrderInfoFragment();
        args.putParcelable("oder_data", order);
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
        Bundle bundle = getArguments();
        type = bundle.getInt(TYPE, 0);
        mOrder = bundle.getParcelable("oder_data");
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    /**
     * Keeps the presenter in a typed field as well as returning it, because initData and onClick
     * call presenter methods not declared on BasePresenter.
     */
    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new OrderInfoPresenter(this);
        return mPresenter;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_order_info;
    }

    /**
     * Safe to call before any data has arrived: with no OrderInfo only the adjustment row is
     * handled, and it is hidden. onReceiveMessage calls it again each time an OrderDetail event
     * arrives.
     */
    @Override
    @SuppressLint("WrongConstant")
    protected void initData() {
        super.initData();
        if (mOrderInfo != null) {
            mTvOrderNo.setText(mOrderInfo.OddNumber);
            mTvOrderMember.setText(mOrderInfo.UserName);
            mTvOrderType.setText(mOrderInfo.OrderType);
            // PayStatus is a string code; "0" to "3" each set a status label, and any other value
            // leaves the label as it was.
            if(mOrderInfo.PayStatus.equals("0")){
                mTvOrderPaystatus.setText("未付款");
                mTvOrderPayables.setText("还需支付¥" + MoneyUtil.moneyFormat2(mOrderInfo.Payables));
                mTvOrderPayables.setVisibility(View.VISIBLE);
            }else if(mOrderInfo.PayStatus.equals("1")){
                mTvOrderPaystatus.setText("已付款");
            }else if(mOrderInfo.PayStatus.equals("2")){
                mTvOrderPaystatus.setText("待入账");
            }else if(mOrderInfo.PayStatus.equals("3")){
                mTvOrderPaystatus.setText("部分付");
            }

            // A non-empty PayName from the server wins; otherwise PayTypeId 1 to 4 picks a fixed
            // label, and other ids leave the text unchanged.
            if (!TextUtils.isEmpty(mOrderInfo.PayName)) {
                mTvOrderPaymode.setText(mOrderInfo.PayName);
            } else {
                switch (mOrderInfo.PayTypeId) {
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
            }
            // Editing the payment type is offered only when the mode flag is non-zero and the
            // order Status is 0.
            if (type != 0 && mOrderInfo.Status == 0) {
                mBtnEditPaymode.setVisibility(View.VISIBLE);
            } else {
                mBtnEditPaymode.setVisibility(View.GONE);
            }
            mTvOrderTime.setText(mOrderInfo.AddTime);
            // The pay-time row is shown only for status "1"; every other status hides it.
            if (mOrderInfo.PayStatus.equals("1")) {
                mTvOrderPaytime.setText(mOrderInfo.PayTime);
                mLayoutPayTime.setVisibility(View.VISIBLE);
            } else {
                mLayoutPayTime.setVisibility(View.GONE);
            }
            mTvOrderRemark.setText(mOrderInfo.BuyRemark);
            if (!TextUtils.isEmpty(mOrderInfo.DiscountDesc)) {
                // Converts HTML line breaks to newlines and lowercases the whole text, then trims
                // one trailing newline: "A<br />B<br />" becomes "a\nb\n" and then "a\nb".
                String tempDiscount = mOrderInfo.DiscountDesc.toLowerCase().replace("<br />", "\n");
                if (tempDiscount.endsWith("\n"))
                    tempDiscount = tempDiscount.substring(0, tempDiscount.lastIndexOf("\n"));
                mTvOrderPromotion.setText(tempDiscount);
            }
            mTvOrderProductAmount.setText(mPresenter.getOrderProductAmount(mOrderInfo));
            mTvOrderCoupons.setText("¥" + MoneyUtil.moneyFormat2(mOrderInfo.CouponDiscount));
            mTvOrderDiscount.setText("¥" + MoneyUtil.moneyFormat2(mOrderInfo.OrderDiscount));
            mTvOrderFreight.setText("¥" + MoneyUtil.moneyFormat2(mOrderInfo.Freight));
            mTvOrderAmount.setText(mPresenter.getOrderAmount(mOrderInfo));
            mTvOrderPaidMoney.setText("¥" + MoneyUtil.moneyFormat2(mOrderInfo.PaidMoney));
            // Outstanding amount is Payables minus PaidMoney only for status "0" or "3"; for any
            // other status it is 0.00. For example, status "3" with Payables 100 and PaidMoney 30
            // formats 70.
            mTvOrderPayables.setText("¥" + MoneyUtil.moneyFormat2(!(mOrderInfo.PayStatus.equals("0") || mOrderInfo.PayStatus.equals("3")) ? 0.00 : mOrderInfo.Payables - mOrderInfo.PaidMoney));

            // Mode 1 swaps the caption of the member row to the account label.
            if (type == 1) {
                mTvMember.setText("下单账号");
            }

            // Tax is shown in mode 1 or whenever the global supplier-login flag is set, regardless
            // of mode.
            if (type == 1 || Constants.IS_SUPPLIER_LOGIN) {
                mTvTaxAmount.setText("¥" + MoneyUtil.moneyFormat2(mOrderInfo.Taxes));
                mLayoutTaxInfo.setVisibility(View.VISIBLE);
            } else {
                mLayoutTaxInfo.setVisibility(View.GONE);
            }
        }
        // The adjustment row depends only on mode 0 and a received Adjust, so it is evaluated even
        // when no OrderInfo has arrived.
        if (type == 0 && mAdjust != null) {
            mTvOriginalAmount.setText("¥" + MoneyUtil.moneyFormat2(mAdjust.OriginalAmount));
            mTvAdjustAmount.setText("¥" + MoneyUtil.moneyFormat2(mAdjust.AdjustAmount));
            mTvAdjustCause.setText(mAdjust.Cause);
            mLayoutAdjustInfo.setVisibility(View.VISIBLE);
        } else {
            mLayoutAdjustInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Registration happens here and is undone in onDestroy, so the fragment receives OrderDetail
     * events only while it exists.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        registerEventBus();
    }

    @OnClick(R.id.btn_edit_paymode)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_edit_paymode:
                // Payment types load lazily: with no cached list the presenter fetches them and
                // getPayTypeListData opens the dialog later; with a cached list the dialog opens
                // at once.
                if (mPayTypeList == null || mPayTypeList.isEmpty()) {
                    mPresenter.getPayTypeList();
                } else {
                    showSelectPayTypeDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread because initData writes to views; priority 1 orders this
     * subscriber ahead of lower-priority subscribers to OrderDetail.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull OrderDetail event) {
        if (event == null) {
            return;
        }
        // Only the first entry of each list is used; an empty or null list keeps the value from an
        // earlier event instead of clearing it.
        if (event.OrderInfo != null && !event.OrderInfo.isEmpty())
            mOrderInfo = event.OrderInfo.get(0);
        if (event.Adjust != null && !event.Adjust.isEmpty())
            mAdjust = event.Adjust.get(0);

        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Override
    public Context getOrderInfoContext() {
        return _mActivity;
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("获取数据中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    /**
     * Presenter callback: stores the result, which also caches it for later clicks, and either
     * reports that there are no payment types or opens the dialog.
     */
    @Override
    public void getPayTypeListData(List<PayType> payTypes) {
        mPayTypeList = payTypes;
        if (mPayTypeList == null || mPayTypeList.isEmpty())
            showToast("无支付方式");
        else
            showSelectPayTypeDialog();
    }

    /**
     * Relies on mOrderInfo having been received, since the first call seeds mPayType from the
     * order's PayTypeId.
     */
    private void showSelectPayTypeDialog() {
        if (mPayType == null) {
            mPayType = new PayType();
            mPayType.Id = mOrderInfo.PayTypeId;
        }
        // Marks exactly one list entry as checked when its Id matches; an Id of 0 skips marking,
        // so the flags keep whatever values they already had.
        if (mPayType != null && mPayType.Id != 0) {
            for (int i = 0; i < mPayTypeList.size(); i++) {
                if (mPayType.Id == mPayTypeList.get(i).Id) {
                    mPayTypeList.get(i).IsChecked = true;
                } else {
                    mPayTypeList.get(i).IsChecked = false;
                }
            }
        }
        final SelectPayTypeDialog selectPayTypeDialog = new SelectPayTypeDialog(_mActivity, mPayTypeList, null);
        selectPayTypeDialog.show();
        // The listener is set after show(); it is only invoked when the user picks an entry, so
        // the order does not lose a selection.
        selectPayTypeDialog.setOnSelectedListener(new SelectPayTypeDialog.OnSelectedListener() {
            @Override
            public void onSelectedListener(int position, PayType payType) {
                mPayType = payType;
                mTvOrderPaymode.setText(mPayType.TypeName);
                // The chosen PayType is posted as an event so other subscribers can act on it;
                // this fragment only changes the displayed text.
                EventBus.getDefault().post(mPayType);
                selectPayTypeDialog.dismiss();
            }
        });
    }
}
