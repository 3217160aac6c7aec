/*
 * Drives the seller's detail screen for a return. It loads the return, formats its money fields,
 * fetches the addresses and logistics companies the action dialogs need, and sends the audit,
 * receive, refund and send steps. Every public request first goes through checkNetWork and stops
 * with showNetError when offline, so no loading indicator is left open. Responses from RetreatBiz
 * and OrderBiz are posted to the main thread before the view is touched. Loading the detail uses
 * the full-page loading state; the other requests use the loading dialog through commitListener or
 * dataListener, and both close it on success and on error.
 */
package com.example.ecrbtb.mvp.order_retreat.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.biz.RetreatBiz;
import com.example.ecrbtb.mvp.order_retreat.view.IOrderRetreatDetailView;
import com.example.ecrbtb.utils.MoneyUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Presenter of a return handled by the seller: audit, receive, refund or send the exchanged goods.
 * The store's own addresses serve as return addresses.
 */
public class OrderRetreatDetailPresenter implements BasePresenter {

    protected IOrderRetreatDetailView mView;
    protected RetreatBiz mRetreatBiz;
    private OrderBiz mOrderBiz;

    public OrderRetreatDetailPresenter(IOrderRetreatDetailView view) {
        mView = view;
        // Both business objects are looked up once with the view's context and reused for every
        // request.
        mRetreatBiz = RetreatBiz.getInstance(view.getRetreatDetailContext());
        mOrderBiz = OrderBiz.getInstance(view.getRetreatDetailContext());
    }

    /**
     * Schedules the runnable on a worker of the Android main-thread scheduler, so view calls made
     * from network callbacks run on the UI thread whatever thread the listener is called on. It
     * returns at once without waiting for the runnable.
     */
    protected static void runOnMain(Runnable runnable) {
        AndroidSchedulers.mainThread().createWorker().schedule(runnable);
    }

    /**
     * Answers false and shows the view's network error when the application reports no connection.
     * Callers return right away, before any loading state is shown.
     */
    protected boolean checkNetWork() {
        if (!MyApplication.getInstance().isNetWork()) {
            mView.showNetError();
            return false;
        }
        return true;
    }

    public void requestRetreatDetailData(Retreat retreat) {
        if (!checkNetWork()) return;
        mView.showLoadingPage();
        // Only the return's OddNumber is sent, and the view receives the freshly fetched Retreat
        // rather than the one passed in.
        mRetreatBiz.requestRetreatDetail(false, retreat.OddNumber, new MyResponseListener<Retreat>() {
            @Override
            public void onResponse(final Retreat data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // The loading page is replaced by the normal page on both outcomes, so an
                        // error leaves the page shown with a message rather than switching to an
                        // error page.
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
                        mView.showNormalPage();
                        mView.showMessage(error);
                    }
                });
            }
        });
    }

    public String getRetreatItemPrice(RetreatItem retreatItem) {
        // Puts the yuan sign in front of the text MoneyUtil.moneyFormat2 gives for the unit price;
        // getRefundAmount does the same for the return's Amount.
        return "¥" + MoneyUtil.moneyFormat2(retreatItem.Price);
    }

    public String getRefundAmount(Retreat retreat) {
        return "¥" + MoneyUtil.moneyFormat2(retreat.Amount);
    }

    /**
     * A listener that shows the loading dialog now and hands the outcome of a step to the view.
     */
    protected MyResponseListener<String> commitListener() {
        // The dialog is shown when the listener is built, which happens while the caller evaluates
        // the arguments of the biz call, so it is up before the request starts. Build one listener
        // per request: each build shows the dialog once, and its callback dismisses it once.
        mView.showLoadingDialog();
        return new MyResponseListener<String>() {
            @Override
            public void onResponse(final String tip) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mView.dismissLoadingDialog();
                        // All five commit actions send their success tip to confirmRetreatSuccess
                        // alike, so the callback alone does not tell which step succeeded.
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

    /**
     * The generic form of commitListener, for requests that return data. It shows the loading
     * dialog the same way, and on success closes it before handing the typed result to the
     * callback on the main thread. On an error the message goes to showMessage and the callback is
     * not called.
     */
    protected <T> MyResponseListener<T> dataListener(final DataCallback<T> callback) {
        mView.showLoadingDialog();
        return new MyResponseListener<T>() {
            @Override
            public void onResponse(final T data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mView.dismissLoadingDialog();
                        callback.onData(data);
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

    /**
     * Receives the result of a dataListener request, already on the main thread and after the
     * loading dialog is closed.
     */
    protected interface DataCallback<T> {
        void onData(T data);
    }

    public void getAddressListData() {
        if (!checkNetWork()) return;
        // The store's addresses fill the return-address dialog; the list goes to the view as
        // received, empty or not.
        mOrderBiz.getAddressListData(dataListener(new DataCallback<List<Address>>() {
            @Override
            public void onData(List<Address> data) {
                mView.getAddressListData(data);
            }
        }));
    }

    public void addAddress(Address address) {
        if (!checkNetWork()) return;
        // The server's answer to the new address reaches the view as a plain string; the address
        // list is not reloaded here.
        mOrderBiz.commitAddAddressData(address, dataListener(new DataCallback<String>() {
            @Override
            public void onData(String data) {
                mView.addAddressSuccess(data);
            }
        }));
    }

    public void getLogisticListData() {
        if (!checkNetWork()) return;
        mRetreatBiz.requestLogisticList(dataListener(new DataCallback<List<Logistic>>() {
            @Override
            public void onData(List<Logistic> data) {
                mView.getLogisticListData(data);
            }
        }));
    }

    /**
     * Accepting and rejecting share auditRetreat. The boolean picks the outcome, and the string
     * carries the chosen return address for an acceptance or the reason for a rejection.
     */
    public void commitAcceptRetreat(Retreat retreat, String address) {
        if (!checkNetWork()) return;
        mRetreatBiz.auditRetreat(retreat, true, address, commitListener());
    }

    public void commitRejectRetreat(Retreat retreat, String reason) {
        if (!checkNetWork()) return;
        mRetreatBiz.auditRetreat(retreat, false, reason, commitListener());
    }

    public void commitRetreatReceived(Retreat retreat) {
        if (!checkNetWork()) return;
        // The remark sent with the receipt is a fixed text, not user input.
        mRetreatBiz.receiveRetreat(false, retreat, "确认收货", commitListener());
    }

    public void commitRetreatRefund(Retreat retreat, String remark) {
        if (!checkNetWork()) return;
        // The seller's remark is passed on as typed; nothing here checks whether it is empty.
        mRetreatBiz.refundRetreat(retreat, remark, commitListener());
    }

    public void commitRetreatSend(Retreat retreat, Logistic logistic, String postNumber) {
        if (!checkNetWork()) return;
        // The logistics company and tracking number come from the view; the other arguments are
        // fixed values here.
        mRetreatBiz.sendRetreat(false, retreat, 0, logistic, postNumber, "", commitListener());
    }
}
