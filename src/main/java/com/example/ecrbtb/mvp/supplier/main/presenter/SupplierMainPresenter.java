/*
 * Fills the supplier home screen from two sources: the locally stored supplier through UserBiz,
 * and three server requests through SupplierMainBiz. getSupplierInfo shows the stored supplier
 * first, then, only when online, starts the base-info, logo and statistics requests; each success
 * is posted to the Android main thread before the view is called.
 */
package com.example.ecrbtb.mvp.supplier.main.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierBaseInfo;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierLogo;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierStatistics;
import com.example.ecrbtb.mvp.supplier.main.biz.SupplierMainBiz;
import com.example.ecrbtb.mvp.supplier.main.view.ISupplierMainView;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Supplier home: the stored supplier and manager name, and the account info, logo and today's
 * statistics from the server. A failed request leaves the shown values as they are.
 */
public class SupplierMainPresenter implements BasePresenter {
    private ISupplierMainView mView;
    private UserBiz mUserBiz;
    private SupplierMainBiz mMainBiz;

    public SupplierMainPresenter(ISupplierMainView view) {
        this.mView = view;
        // Both singletons are obtained with the view's context, so the view must supply one before
        // the presenter is built.
        mUserBiz = UserBiz.getInstance(view.getMainContext());
        mMainBiz = SupplierMainBiz.getInstance(view.getMainContext());
    }

    public Supplier getSupplier() {
        // May be null when no supplier matches the stored id.
        return mUserBiz.getSupplierById(mUserBiz.getSupplierId());
    }

    public String getManagerName() {
        return mMainBiz.getManagerName();
    }

    public void getSupplierInfo() {
        Supplier supplier = getSupplier();
        if (supplier != null) {
            mView.getSupplierInfo(supplier);
        }
        // Offline, the stored supplier is all that shows; no request is sent and no error is
        // reported.
        if (!MyApplication.getInstance().isNetWork()) {
            return;
        }
        // The three requests run independently and may answer in any order; each updates only its
        // own part of the view.
        mMainBiz.requestBaseInfo(new MyResponseListener<SupplierBaseInfo>() {
            @Override
            public void onResponse(final SupplierBaseInfo data) {
                // Results are moved to the main thread before the view touches its widgets.
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mView.getSupplierBaseInfo(data);
                    }
                });
            }

            @Override
            public void onError(String error) {
            }
        });
        mMainBiz.requestLogo(new MyResponseListener<SupplierLogo>() {
            @Override
            public void onResponse(final SupplierLogo data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mView.getSupplierLogo(data);
                    }
                });
            }

            @Override
            public void onError(String error) {
            }
        });
        mMainBiz.requestStatistics(new MyResponseListener<SupplierStatistics>() {
            @Override
            public void onResponse(final SupplierStatistics data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mView.getSupplierStatistics(data);
                    }
                });
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // The runnable is posted through RxAndroid's main-thread scheduler, so it runs later even
        // when called from the main thread.
        AndroidSchedulers.mainThread().createWorker().schedule(runnable);
    }
}
