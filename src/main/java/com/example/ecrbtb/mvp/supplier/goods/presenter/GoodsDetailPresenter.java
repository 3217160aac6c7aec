/*
 * Runs the supplier goods detail screen through GoodsBiz. It loads one product into the view and
 * its banner, changes the product's shelved state or status, and prices its goods rows. Each
 * network call first checks connectivity, and replies reach the view through runOnMain. The first
 * load uses page states (loading, normal, server error), while later actions use a loading dialog
 * and messages.
 */
package com.example.ecrbtb.mvp.supplier.goods.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsPicture;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;
import com.example.ecrbtb.mvp.supplier.goods.biz.GoodsBiz;
import com.example.ecrbtb.mvp.supplier.goods.view.IGoodsDetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

/**
 * Supplier goods detail: loads the product, shelves/unshelves it and deletes it (status -1).
 * Results reach the view on the main thread.
 */
public class GoodsDetailPresenter implements BasePresenter {
    private IGoodsDetailView mView;
    private GoodsBiz mGoodsBiz;

    public GoodsDetailPresenter(IGoodsDetailView view) {
        this.mView = view;
        mGoodsBiz = GoodsBiz.getInstance(view.getGoodsDetailContext());
    }

    public String getGoodsPrice(Goods goods) {
        // Returns GoodsBiz's price text for one goods row, in the same shape as
        // IGoodsDetailListener.getGoodsPrice.
        return mGoodsBiz.getPriceRulesData(goods);
    }

    public void requestGoodsDetailData(int productId) {
        if (!MyApplication.getInstance().isNetWork()) {
            mView.showNetError();
            return;
        }
        // The first load shows a loading page rather than a dialog.
        mView.showLoadingPage();
        mGoodsBiz.requestGoodsInfoData(productId, new MyResponseListener<GoodsResponse>() {
            @Override
            public void onResponse(final GoodsResponse data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // A null reply shows the server error page, the same as a failed request.
                        if (data == null) {
                            mView.showServerError();
                            return;
                        }
                        mView.showNormalPage();
                        mView.getGoodsResponse(data);
                        // Banner paths skip empty entries, and the list is passed to the view even
                        // when it is empty.
                        ArrayList<String> banners = new ArrayList<>();
                        if (data.Pics != null) {
                            for (GoodsPicture picture : data.Pics) {
                                if (!TextUtils.isEmpty(picture.VirtualPath)) {
                                    banners.add(picture.VirtualPath);
                                }
                            }
                        }
                        mView.getGoodsBannerData(banners);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // The error text is dropped here; only the error page is shown.
                        mView.showServerError();
                    }
                });
            }
        });
    }

    // 上架(1)/下架(0)
    public void requestSetShelved(int productId, final int shelved) {
        if (!MyApplication.getInstance().isNetWork()) {
            // When offline, these actions show a network toast rather than the error page.
            mView.showNetErrorToast();
            return;
        }
        mView.showLoadingDialog();
        mGoodsBiz.commitSetShelved(productId, shelved, new MyResponseListener<String>() {
            @Override
            public void onResponse(String data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mView.dismissLoadingDialog();
                        // The view gets back the value it requested; the reply's text is not used.
                        mView.setShelvedSuccess(shelved);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                showError(error);
            }
        });
    }

    // 删除(-1)/恢复(1)
    public void requestSetStatus(int productId, final int status) {
        if (!MyApplication.getInstance().isNetWork()) {
            mView.showNetErrorToast();
            return;
        }
        mView.showLoadingDialog();
        mGoodsBiz.commitSetStatus(productId, status, new MyResponseListener<String>() {
            @Override
            public void onResponse(String data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mView.dismissLoadingDialog();
                        // As with shelving, the requested status (for example -1 for delete) is
                        // reported back on success.
                        mView.setStatusSuccess(status);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                showError(error);
            }
        });
    }

    /**
     * Closes the dialog and shows the server's error text, on the main thread.
     */
    private void showError(final String error) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mView.dismissLoadingDialog();
                mView.showMessage(error);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // Queues the runnable on a new main-thread worker.
        AndroidSchedulers.mainThread().createWorker().schedule(runnable);
    }
}
