/*
 * Serves two kinds of screen: any ICategoryTypeView gets the category column, and one that is also
 * an ICategoryView also gets screening attributes and a product list. Category data, price text,
 * login state and store id come from CategoryBiz. Product paging, discounts and cart changes go to
 * a ProductListPresenter, whose answers reach the view through the inner ProductViewBridge.
 * Network answers arrive in listener callbacks and are posted to the Android main thread before
 * any view method is called. mView and mProductPresenter exist only when the constructor's view
 * implements ICategoryView.
 */
package com.example.ecrbtb.mvp.category.presenter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Candidate;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.ScreentResponse;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.category.view.ICategoryTypeView;
import com.example.ecrbtb.mvp.category.view.ICategoryView;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.product_list.presenter.ProductListPresenter;
import com.example.ecrbtb.mvp.product_list.view.IProductListView;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Category column (local first, then the server) and, for an ICategoryView, the product list of the
 * chosen category: paging, discounts and cart quantities run through ProductListPresenter.
 */
public class CategoryPresenter implements BasePresenter {

    private Context mContext;
    /**
     * Receives the category-column answers; it is the same object as mView when the view also
     * implements ICategoryView.
     */
    private ICategoryTypeView mTypeView;
    /**
     * Null unless the constructor's view implements ICategoryView; requestScreentDate and
     * getStoreId check it before use.
     */
    private ICategoryView mView;
    private CategoryBiz mCategoryBiz;
    /**
     * Built with the bridge, so its view calls land on mView; it is null in the same case as
     * mView.
     */
    private ProductListPresenter mProductPresenter;

    public CategoryPresenter(Context context, ICategoryTypeView view) {
        this.mContext = context;
        this.mTypeView = view;
        mCategoryBiz = CategoryBiz.getInstance(context);
        if (view instanceof ICategoryView) {
            mView = (ICategoryView) view;
            mProductPresenter = new ProductListPresenter(context, new ProductViewBridge());
        }
    }

    /******************** 分类 **********************/

    public List<MultiItemEntity> getCategoryMultiData() {
        // Asks the biz again on every call; nothing is cached in this presenter.
        return mCategoryBiz.getMultiItems(mCategoryBiz.getRootCategoryData());
    }

    public List<Category> getChildCategoryData(int parentId) {
        return mCategoryBiz.getChildCategoryData(parentId);
    }

    /**
     * Linear search by Id over getCategoryMultiData that returns the first match, or null when no
     * item has that Id. Each call rebuilds the list through the biz, so repeated lookups repeat
     * that work.
     */
    public Category getCategoryById(int categoryId) {
        for (MultiItemEntity item : getCategoryMultiData()) {
            if (((Category) item).Id == categoryId) return (Category) item;
        }
        return null;
    }

    public void requestCategoryData(final boolean isPull) {
        // When offline no request is made. A pull-to-refresh is ended first so its indicator
        // stops, then the network error is shown.
        if (!MyApplication.getInstance().isNetWork()) {
            if (isPull) mTypeView.completRefreshing();
            mTypeView.showLoadCategoryNetError();
            return;
        }
        mCategoryBiz.requestCategoryDate(new MyResponseListener<List<Category>>() {
            @Override
            public void onResponse(final List<Category> data) {
                // Converted to multi items on the callback's own thread, so only the view calls
                // run on the main thread.
                final List<MultiItemEntity> items = mCategoryBiz.getMultiItems(data);
                // View methods must run on the main thread, and the listener's thread is not
                // assumed to be it.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // On both success and failure the pull refresh is ended before the result
                        // reaches the view.
                        if (isPull) mTypeView.completRefreshing();
                        mTypeView.requestCategorySuccess(items);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (isPull) mTypeView.completRefreshing();
                        mTypeView.requestCategoryFailed(error);
                    }
                });
            }
        });
    }

    /** Screening attributes of a category: the brands first (as the attribute "品牌"), then the others. */
    public void requestScreentDate(int categoryId) {
        // Returns silently on a screen without the product list, or when offline.
        if (mView == null || !MyApplication.getInstance().isNetWork()) return;
        mCategoryBiz.requestScreentDate(categoryId, new MyResponseListener<ScreentResponse>() {
            @Override
            public void onResponse(ScreentResponse data) {
                final List<Attribute> attributes = new ArrayList<>();
                // Example: Brands [A, B] and Attributes [Color, Size] give [品牌 (A, B, both marked
                // IsBrand), Color, Size]. With no brands there is no 品牌 entry. The brand list
                // object itself becomes the candidates, so setting IsBrand changes the response's
                // own Candidate objects.
                if (data != null && data.Brands != null && !data.Brands.isEmpty()) {
                    Attribute brand = new Attribute();
                    brand.AttrName = "品牌";
                    brand.candidates = data.Brands;
                    for (Candidate candidate : data.Brands) {
                        candidate.IsBrand = true;
                    }
                    attributes.add(brand);
                }
                if (data != null && data.Attributes != null) {
                    for (Attribute attribute : data.Attributes) {
                        // A null candidate list becomes empty, so every attribute handed to the
                        // view has a non-null list.
                        if (attribute.candidates == null) attribute.candidates = new ArrayList<>();
                        attributes.add(attribute);
                    }
                }
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mView.requestScreentDate(attributes);
                    }
                });
            }

            // A failure leaves the view's screening attributes as they were.
            @Override
            public void onError(String error) {
            }
        });
    }

    /******************** 商品 **********************/

    public List<Product> initFirstPageProductData(int categoryId) {
        // Requires the ICategoryView constructor path, because mProductPresenter is null
        // otherwise; the same holds for the product methods below.
        return mProductPresenter.initFirstPageProductData(categoryId);
    }

    /** The callers screen nothing yet: brandId 0 and no attributes are what the product page sends. */
    public void requestProductData(int storeId, int categoryId, int pageIndex, boolean isLoadMore, String searchKey,
                                   boolean isPull, int brandId, List<Attribute> attributes, String sortKey, boolean isAsc) {
        mProductPresenter.requestProductListData(storeId, categoryId, 0, pageIndex, isLoadMore, searchKey, isPull, sortKey, isAsc);
    }

    public void addOrSubProductNum(View view, Product product, PanicBuyProduct panicBuyProduct, boolean isSubNum) {
        mProductPresenter.addOrSubProductNum(view, product, panicBuyProduct, isSubNum);
    }

    public void changeProductNum(View view, Product product, PanicBuyProduct panicBuyProduct, int changeNum) {
        mProductPresenter.changeProductNum(view, product, panicBuyProduct, changeNum);
    }

    public PanicBuyGoods getPanicGoods(PanicBuyProduct panicBuyProduct, int goodsId) {
        // A null panicBuyProduct sends null goods to the biz lookup instead of reading PanicGoods.
        return mCategoryBiz.getPanicBuyGoods(panicBuyProduct != null ? panicBuyProduct.PanicGoods : null, goodsId);
    }

    public String getProductPrice(Product product) {
        return mCategoryBiz.handlerProductPrice(product);
    }

    public boolean isSingle(String single) {
        return mCategoryBiz.isSingle(single);
    }

    public boolean isLogin() {
        return mCategoryBiz.isLogin();
    }

    public void getStoreId() {
        // Answers through the view callback rather than a return value, and only on an
        // ICategoryView screen.
        if (mView != null) mView.getStoreId(mCategoryBiz.getStoreId());
    }

    /** Hands ProductListPresenter's answers to the ICategoryView. */
    private class ProductViewBridge implements IProductListView {
        /**
         * Every call is forwarded unchanged to mView, except this one, which answers the
         * presenter's context. The bridge is created only after mView is set, so mView is non-null
         * whenever it runs.
         */
        @Override public Context getProductListContext() { return mContext; }
        @Override public void showLoadMoreNetError() { mView.showLoadMoreNetError(); }
        @Override public void showNetErrorPage() { mView.showNetErrorPage(); }
        @Override public void showLoadingDialog() { mView.showLoadingDialog(); }
        @Override public void dismissLoadingDialog() { mView.dismissLoadingDialog(); }
        @Override public void showLoadingPage() { mView.showLoadingPage(); }
        @Override public void showNormalPage() { mView.showNormalPage(); }
        @Override public void showErrorPage() { mView.showErrorPage(); }
        @Override public void showEmptyPage() { mView.showEmptyPage(); }
        @Override public void completRefreshing() { mView.completRefreshing(); }
        @Override public void getStoreId(int storeId) { mView.getStoreId(storeId); }
        @Override public void loadMoreComplete() { mView.loadMoreComplete(); }
        @Override public void loadMoreEnd() { mView.loadMoreEnd(); }
        @Override public void loadMoreFailed() { mView.loadMoreFailed(); }
        @Override public void showMessage(String message) { mView.showMessage(message); }
        @Override public void requestDataSuucess(List<Product> lists, boolean isLoadMore) { mView.requestDataSuucess(lists, isLoadMore); }
        @Override public void requestDataFailed(String error, boolean isLoadMore) { mView.requestDataFailed(error, isLoadMore); }
        @Override public void requestProductGiftData(List<Gift> lists) { mView.requestProductGiftData(lists); }
        @Override public void requestProductGroupBuyData(List<GroupProduct> lists) { mView.requestProductGroupBuyData(lists); }
        @Override public void requestProductPanicBuyData(List<PanicBuyProduct> lists) { mView.requestProductPanicBuyData(lists); }
        @Override public void requestProductPromotionData(List<Promotion> lists) { mView.requestProductPromotionData(lists); }

        @Override
        public void updateShoppingCart(View view, int productId, int supplierId, int productNum, int offNum) {
            mView.updateShoppingCart(view, productId, supplierId, productNum, offNum);
        }
    }
}
