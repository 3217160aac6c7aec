/*
 * Drives the buyer's return detail screen: loading the return, the four actions on it, and the
 * carrier and address lists for the deliver dialog. Loading, the actions and the carrier list
 * first pass checkNetWork, which tells the view and stops when offline. Every answer is posted
 * through runOnMain before it touches the view. The four actions share commitListener, so each
 * shows the loading dialog and ends with either confirmRetreatSuccess or the error message.
 */
package com.example.ecrbtb.mvp.retreat_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.biz.RetreatBiz;
import com.example.ecrbtb.mvp.retreat_list.view.IRetreatDetailView;
import com.example.ecrbtb.utils.MoneyUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Presenter of the buyer's return application: cancel it, send the goods back, confirm the
 * exchanged goods or the refund. The address requests load quietly behind the deliver dialog.
 */
public class RetreatDetailPresenter implements BasePresenter {

    private IRetreatDetailView mView;
    private RetreatBiz mRetreatBiz;
    private OrderBiz mOrderBiz;

    public RetreatDetailPresenter(IRetreatDetailView view) {
        mView = view;
        mRetreatBiz = RetreatBiz.getInstance(view.getRetreatDetailContext());
        mOrderBiz = OrderBiz.getInstance(view.getRetreatDetailContext());
    }

    private static void runOnMain(Runnable runnable) {
        // Schedules the runnable on a new worker of the Android main-thread scheduler, so
        // callbacks from any thread reach the view on the UI thread.
        AndroidSchedulers.mainThread().createWorker().schedule(runnable);
    }

    /**
     * Returns false after telling the view there is no network; callers then return at once
     * without opening any dialog.
     */
    private boolean checkNetWork() {
        if (!MyApplication.getInstance().isNetWork()) {
            mView.showNetError();
            return false;
        }
        return true;
    }

    public void requestRetreatDetailData(Retreat retreat) {
        if (!checkNetWork()) return;
        mView.showLoadingPage();
        // Only retreat.OddNumber is sent; the full record arrives in the response.
        mRetreatBiz.requestRetreatDetail(true, retreat.OddNumber, new MyResponseListener<Retreat>() {
            @Override
            public void onResponse(final Retreat data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mView.showNormalPage();
                        mView.retreatDetailSuccess(data);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // An error also leaves the loading page and shows the message over the
                        // normal page.
                        mView.showNormalPage();
                        mView.showMessage(error);
                    }
                });
            }
        });
    }

    /**
     * Both amount strings use the same formatter with a ¥ prefix, so item prices and the refund
     * total read alike.
     */
    public String getRetreatItemPrice(RetreatItem retreatItem) {
        return "¥" + MoneyUtil.moneyFormat2(retreatItem.Price);
    }

    public String getRefundAmount(Retreat retreat) {
        return "¥" + MoneyUtil.moneyFormat2(retreat.Amount);
    }

    /**
     * Calling this opens the loading dialog, which is why each action calls it only after
     * checkNetWork has passed. A fresh listener is built for each action.
     */
    private MyResponseListener<String> commitListener() {
        mView.showLoadingDialog();
        return new MyResponseListener<String>() {
            @Override
            public void onResponse(final String tip) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mView.dismissLoadingDialog();
                        // The response string is handed on as the success text.
                        mView.confirmRetreatSuccess(tip);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mView.dismissLoadingDialog();
                        mView.showMessage(error);
                    }
                });
            }
        };
    }

    public void commitCancelRetreat(Retreat retreat) {
        if (!checkNetWork()) return;
        mRetreatBiz.cancelRetreat(retreat, commitListener());
    }

    public void commitRetreatReceived(Retreat retreat) {
        if (!checkNetWork()) return;
        // Receiving goods and receiving money use the same biz call; only the label string passed
        // third differs.
        mRetreatBiz.receiveRetreat(true, retreat, "确认收货", commitListener());
    }

    public void commitRetreatCollection(Retreat retreat) {
        if (!checkNetWork()) return;
        mRetreatBiz.receiveRetreat(true, retreat, "确认收款", commitListener());
    }

    public void commitRetreatSend(Retreat retreat, Logistic logistic, String postNumber, String address) {
        if (!checkNetWork()) return;
        // Takes the same three values that ConfirmDeliverDialog hands to its listener.
        mRetreatBiz.sendRetreat(true, retreat, 0, logistic, postNumber, address, commitListener());
    }

    public void getLogisticListData() {
        if (!checkNetWork()) return;
        // Unlike the address calls, the carrier list blocks with the loading dialog and reports
        // its errors.
        mView.showLoadingDialog();
        mRetreatBiz.requestLogisticList(new MyResponseListener<List<Logistic>>() {
            @Override
            public void onResponse(final List<Logistic> data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mView.dismissLoadingDialog();
                        mView.getLogisticListData(data);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mView.dismissLoadingDialog();
                        mView.showMessage(error);
                    }
                });
            }
        });
    }

    public void getDefaultAddress() {
        // There is no network check or dialog here, and an error is dropped, so the view keeps
        // whatever address it already has.
        mOrderBiz.getUserDefaultAddress(new MyResponseListener<Address>() {
            @Override
            public void onResponse(final Address data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mView.getDefaultAddress(data);
                    }
                });
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    public void getAddressListData() {
        // Errors are dropped the same way, and a list that arrives is handed on from the main
        // thread.
        mOrderBiz.getAddressListData(new MyResponseListener<List<Address>>() {
            @Override
            public void onResponse(final List<Address> data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mView.getAddressListData(data);
                    }
                });
            }

            @Override
            public void onError(String error) {
            }
        });
    }
}
