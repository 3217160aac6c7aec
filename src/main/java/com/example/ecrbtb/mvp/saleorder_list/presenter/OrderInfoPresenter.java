/*
 * Formats the amount texts of the order info page and loads the pay types the view can choose
 * from. The amount methods only format, with no network call; getPayTypeList checks connectivity,
 * shows a dialog loader and hands the list or the error to the view on the Android main thread.
 * Pay types come from OrderBiz, looked up on each call, while price formatting uses the
 * SaleOrderListBiz held since construction.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderInfoView;
import com.example.ecrbtb.utils.MoneyUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Presenter of the order info page: amount texts and the pay types to choose from.
 */
public class OrderInfoPresenter implements BasePresenter {

    private IOrderInfoView mOrderInfoView;
    private SaleOrderListBiz mSaleOrderListBiz;

    public OrderInfoPresenter(IOrderInfoView orderInfoView) {
        this.mOrderInfoView = orderInfoView;
        mSaleOrderListBiz = SaleOrderListBiz.getInstance(orderInfoView.getOrderInfoContext());
    }

    /**
     * Yen sign followed by moneyFormat2 of ProductAmount, without the point parts that
     * getOrderAmount adds.
     */
    public String getOrderProductAmount(OrderInfo orderInfo) {
        return "¥" + MoneyUtil.moneyFormat2(orderInfo.ProductAmount);
    }

    /**
     * The amount payable with its points, e.g. "¥90.00 + 100积分 抵扣50积分".
     */
    public String getOrderAmount(OrderInfo orderInfo) {
        return mSaleOrderListBiz.getOrderPriceRules(orderInfo.Payables, orderInfo.PayableIntegral, orderInfo.DeductionIntegral, true);
    }

    /**
     * Returns nothing despite its name; the list arrives later through getPayTypeListData, or an
     * error through showMessage.
     */
    public void getPayTypeList() {
        if (!MyApplication.getInstance().isNetWork()) {
            mOrderInfoView.showNetError();
            return;
        }
        // A dialog, not a page loader, so the order info stays visible underneath.
        mOrderInfoView.showLoadingDialog();
        OrderBiz.getInstance(mOrderInfoView.getOrderInfoContext()).getPayTypeList(new MyResponseListener<List<PayType>>() {
            @Override
            public void onResponse(final List<PayType> payTypes) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed on both paths before the result is passed on.
                        mOrderInfoView.dismissLoadingDialog();
                        mOrderInfoView.getPayTypeListData(payTypes);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mOrderInfoView.dismissLoadingDialog();
                        mOrderInfoView.showMessage(error);
                    }
                });
            }
        });
    }
}
