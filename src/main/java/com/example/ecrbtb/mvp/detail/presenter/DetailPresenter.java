/*
 * Extends the goods presenter with the parameter list and the favorite toggle of the product
 * detail screen. requestDetailData starts the inherited product and panic-buy loading first. When
 * the network is up, it then fetches the parameters and flattens them into one list of group
 * headers, each followed by its values, which reaches the view on the main thread.
 * requestCollection brackets its request with the loading dialog and passes errors to
 * showCollectionResult as the result "0".
 */
package com.example.ecrbtb.mvp.detail.presenter;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.bean.GroupParam;
import com.example.ecrbtb.mvp.detail.bean.ParamGroup;
import com.example.ecrbtb.mvp.detail.bean.ParamValue;
import com.example.ecrbtb.mvp.detail.view.IDetailView;
import com.example.ecrbtb.mvp.goods.presenter.GoodsPresenter;
import com.example.ecrbtb.mvp.group_list.bean.GroupProductParams;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Product detail: the product and its goods (as GoodsPresenter), its parameters and the favorite.
 */
public class DetailPresenter extends GoodsPresenter {

    /**
     * The same object as the inherited mView, kept with its wider type so the detail-only
     * callbacks can be called.
     */
    private IDetailView mDetailView;

    public DetailPresenter(IDetailView view) {
        super(view);
        this.mDetailView = view;
    }

    public void requestDetailData(Product product) {
        // Runs before the network check because requestProductData shows the offline message and
        // error page itself, so this method only has to return quietly.
        requestProductData(product);
        if (!isNetWork()) return;
        mDetailBiz.requestProductParams(product.SupplierId, product.ProductId, new MyResponseListener<GroupProductParams>() {
            @Override
            public void onResponse(GroupProductParams data) {
                // Flat list for a multi-type adapter: each ParamGroup header is followed by its
                // value rows, e.g. 2 Extends and one group with 3 Values give header, 2 rows,
                // header, 3 rows, 7 items in all.
                final List<MultiItemEntity> list = new ArrayList<>();
                // The "基本信息" header is added only when there are Extends rows, so an empty section
                // gets no header.
                if (data != null && data.Extends != null && !data.Extends.isEmpty()) {
                    ParamGroup group = new ParamGroup();
                    group.GroupName = "基本信息";
                    list.add(group);
                    list.addAll(data.Extends);
                }
                // Unlike the Extends, each group here gets its header even when its Values are
                // null or empty.
                if (data != null && data.Params != null) {
                    for (GroupParam param : data.Params) {
                        ParamGroup group = new ParamGroup();
                        group.GroupName = param.GroupName;
                        list.add(group);
                        if (param.Values != null) list.addAll(param.Values);
                    }
                }
                // The list is built on the callback's thread and only handed over on the main
                // thread; with null data the view still gets an empty list.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mDetailView.requestParamsSuccess(list);
                    }
                });
            }

            // A failed parameter request is ignored: the view is not told.
            @Override
            public void onError(String error) {
            }
        });
    }

    /** Banner pictures: the product's Pics (comma separated), else its DefaultPic. */
    public ArrayList<String> getBannerList(Product product) {
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(product.Pics)) {
            // Pieces are trimmed and blank ones skipped, so "a.jpg, ,b.jpg" gives [a.jpg, b.jpg].
            for (String pic : product.Pics.split(",")) {
                if (!TextUtils.isEmpty(pic.trim())) list.add(pic.trim());
            }
        }
        // DefaultPic is only used when no usable piece was found; with neither, the list is empty.
        if (list.isEmpty() && !TextUtils.isEmpty(product.DefaultPic)) list.add(product.DefaultPic);
        return list;
    }

    /** isCollection: add the favorite (true) or remove favoriteId (false). */
    public void requestCollection(final boolean isCollection, int supplierId, int productId, int favoriteId) {
        if (!isNetWork()) {
            mDetailView.showMessage("网络连接失败，请检查网络设置");
            return;
        }
        mDetailView.showLoadingDialog();
        MyResponseListener<String> listener = new MyResponseListener<String>() {
            @Override
            public void onResponse(String data) {
                show(data);
            }

            @Override
            public void onError(String error) {
                // The error text is dropped; the view only sees "0".
                show("0");
            }

            // Both outcomes end here, so the dialog is dismissed on the main thread before the
            // result is shown.
            private void show(final String result) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mDetailView.dismissLoadingDialog();
                        mDetailView.showCollectionResult(result, isCollection);
                    }
                });
            }
        };
        // Adding names the product; removing names the favorite by favoriteId instead, and
        // productId goes unused.
        if (isCollection) {
            mDetailBiz.requestCollection(supplierId, productId, listener);
        } else {
            mDetailBiz.requestCancelCollection(supplierId, favoriteId, listener);
        }
    }
}
