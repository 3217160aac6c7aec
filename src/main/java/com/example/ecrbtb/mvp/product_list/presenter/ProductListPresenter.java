/*
 * Presents a paged product list and lets the user change cart quantities from it.
 * requestProductListData fetches one page through CategoryBiz, normalises and saves the products,
 * then fires four side requests for gifts, group buys, panic buys and promotions keyed by the
 * page's supplier and product ids. Four shared flags gate completion, so the list is handed to the
 * view only after every side request has answered, whether it succeeded or failed.
 * addOrSubProductNum works out the new quantity from the minimum batch and radix, and
 * changeProductNum sends it to ShoppingBiz and rolls the local count back if the cart update
 * fails.
 */
package com.example.ecrbtb.mvp.product_list.presenter;

import android.content.Context;
import android.view.View;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.product_list.view.IProductListView;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class ProductListPresenter implements BasePresenter {

    private Context mContext;
    private CategoryBiz mCategoryBiz;
    private ShoppingBiz mShoppingBiz;
    private IProductListView mIProductListView;

    /**
     * Discount lists shared by all pages; a load-more response appends to them and any other
     * response replaces them, so they cover every page shown so far.
     */
    private List<Gift> mGiftList;
    private List<GroupProduct> mGroupProductList;
    private List<PanicBuyProduct> mPanicBuyProductList;
    private List<Promotion> mPromotionList;

    /**
     * One flag per side request; each is reset before a page's four requests start and set to true
     * in both the success and error callback.
     */
    private boolean isGetGiftOk = false;
    private boolean isGetGroupOk = false;
    private boolean isGetPanicBuyOk = false;
    private boolean isGetPromotionOk = false;

    public ProductListPresenter(Context context, IProductListView IProductListView) {
        this.mContext = context;
        this.mIProductListView = IProductListView;
        mCategoryBiz = CategoryBiz.getInstance(context);
        mShoppingBiz = ShoppingBiz.getInstance(context);
    }

    /**
     * Delegates to CategoryBiz.getProductData for the category id, with no view calls and no
     * network check here.
     */
    public List<Product> initFirstPageProductData(int cId){
        return mCategoryBiz.getProductData(cId);
    }

    /**
     * isLoadMore appends the next page and isPull is a pull-to-refresh; when both are false this
     * is a first load, which shows the full loading page. Without a network the view gets an error
     * state that depends on the same two flags.
     */
    public void requestProductListData(int storeId, int cId, int ruleId, final int pageIndex, final boolean isLoadMore, String searchKey, final boolean isPull, String orderBy, boolean isASC){
        // Final copy so the anonymous callback can stamp the category id onto each returned
        // product.
        final int cId_final = cId;
        if (MyApplication.getInstance().isNetWork()){

            if (!isLoadMore && !isPull){
                mIProductListView.showLoadingPage();
            }

            mCategoryBiz.requestProductData(storeId, cId, ruleId, pageIndex, searchKey, 0, null, orderBy, isASC, new MyResponseListener<PageData<Product>>() {
                @Override
                public void onResponse(final PageData<Product> pageData) {

                    // A null pageData or a null Data list both take the empty-result branch below.
                    List<Product> gList = null;
                    if (pageData != null) {
                        gList = pageData.Data;
                    }
                    if (gList != null) {
                        List<Integer> sIdList = new ArrayList<Integer>();
                        List<Integer> pIdList = new ArrayList<Integer>();

                        for (Product p:gList) {
                            // Copies the server's cart count and goods id into the fields the rest
                            // of this class reads, and records which category the product was
                            // loaded under.
                            p.ProductNum = p.CartCount;
                            p.GoodsId = p.ProductGoodsId;
                            p.CId = cId_final;

                            // Builds distinct id lists so each supplier and product appears once
                            // in the comma-joined query strings.
                            if (!sIdList.contains(p.SupplierId)){
                                sIdList.add(p.SupplierId);
                            }

                            if (!pIdList.contains(p.ProductId)){
                                pIdList.add(p.ProductId);
                            }
                        }

                        final List<Product> finalGList = gList;

                        // Saved before the side requests start, so the stored products are in
                        // place before any discount data arrives.
                        mCategoryBiz.saveProductData(gList); //保存商品信息

                        String sIdStrs = StringUtils.listToString(sIdList, ',');
                        String pIdStrs = StringUtils.listToString(pIdList, ',');

                        // Must be reset before the four requests are sent; otherwise flags left
                        // true by an earlier page could let checkGetDiscountStatus fire before
                        // this page's answers arrive.
                        isGetGiftOk = false;
                        isGetGroupOk = false;
                        isGetPanicBuyOk = false;
                        isGetPromotionOk = false;
                        mCategoryBiz.requestProductGiftData(sIdStrs, pIdStrs, new MyResponseListener<List<Gift>>() {
                            @Override
                            public void onResponse(List<Gift> data) {

                                isGetGiftOk = true;

                                // On load-more the new gifts are appended, creating the list if no
                                // earlier page set it; on any other load they replace it.
                                if (isLoadMore){
                                    if (mGiftList == null){
                                        mGiftList = new ArrayList<>();
                                    }
                                    mGiftList.addAll(data);
                                }else {
                                    mGiftList = data;
                                }

                                mIProductListView.requestProductGiftData(mGiftList);

                                checkGetDiscountStatus(pageData, finalGList);
                            }

                            @Override
                            public void onError(String errorMsg) {

                                // A failed side request still counts as done, so the page is
                                // delivered without that discount data instead of waiting forever;
                                // the stored list and the view are left unchanged.
                                isGetGiftOk = true;

                                checkGetDiscountStatus(pageData, finalGList);
                            }
                        });

                        mCategoryBiz.requestProductGroupBuyData(sIdStrs, pIdStrs, new MyResponseListener<List<GroupProduct>>() {
                            @Override
                            public void onResponse(List<GroupProduct> data) {

                                // Same append-or-replace and flag pattern as the gift request, for
                                // group-buy data.
                                isGetGroupOk = true;

                                if (isLoadMore) {
                                    if (mGroupProductList == null) {
                                        mGroupProductList = new ArrayList<>();
                                    }
                                    mGroupProductList.addAll(data);
                                } else {
                                    mGroupProductList = data;
                                }

                                mIProductListView.requestProductGroupBuyData(mGroupProductList);

                                checkGetDiscountStatus(pageData, finalGList);
                            }

                            @Override
                            public void onError(String errorMsg) {

                                isGetGroupOk = true;

                                checkGetDiscountStatus(pageData, finalGList);
                            }
                        });

                        mCategoryBiz.requestProductPanicBuyData(sIdStrs, pIdStrs, new MyResponseListener<List<PanicBuyProduct>>() {
                            @Override
                            public void onResponse(List<PanicBuyProduct> data) {

                                // Same pattern for panic-buy data.
                                isGetPanicBuyOk = true;

                                if (isLoadMore){
                                    if (mPanicBuyProductList == null){
                                        mPanicBuyProductList = new ArrayList<>();
                                    }
                                    mPanicBuyProductList.addAll(data);
                                }else {
                                    mPanicBuyProductList = data;
                                }

                                mIProductListView.requestProductPanicBuyData(mPanicBuyProductList);

                                checkGetDiscountStatus(pageData, finalGList);
                            }

                            @Override
                            public void onError(String errorMsg) {

                                isGetPanicBuyOk = true;

                                checkGetDiscountStatus(pageData, finalGList);

                            }
                        });

                        mCategoryBiz.requestProductPromotionData(sIdStrs, pIdStrs, new MyResponseListener<List<Promotion>>() {
                            @Override
                            public void onResponse(List<Promotion> data) {

                                // Same pattern for promotion data.
                                isGetPromotionOk = true;

                                if (isLoadMore){
                                    if (mPromotionList == null){
                                        mPromotionList = new ArrayList<>();
                                    }
                                    mPromotionList.addAll(data);
                                }else {
                                    mPromotionList = data;
                                }

                                mIProductListView.requestProductPromotionData(mPromotionList);

                                checkGetDiscountStatus(pageData, finalGList);
                            }

                            @Override
                            public void onError(String errorMsg) {

                                isGetPromotionOk = true;

                                checkGetDiscountStatus(pageData, finalGList);

                            }
                        });

                    }else {
                        // An empty page ends load-more or stops the refresh spinner, then hands
                        // the view an empty list; the side requests are skipped here.
                        if (isLoadMore){
                            mIProductListView.loadMoreEnd();
                        }else if (isPull) {
                            mIProductListView.completRefreshing();
                        }
                        mIProductListView.requestDataSuucess(new ArrayList<Product>(), isLoadMore);
                    }

                }

                @Override
                public void onError(final String errorMsg) {

                    // The failure report is posted to the Android main thread through an RxJava
                    // worker, because the view is touched inside it.
                    Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                    worker.schedule(new Runnable() {
                        @Override
                        public void run() {

                            if (isLoadMore){
                                mIProductListView.loadMoreFailed();
                            }else if (isPull) {
                                mIProductListView.completRefreshing();
                            }
                            mIProductListView.requestDataFailed(errorMsg, isLoadMore);
                        }
                    });


                }

                // Runs after each side callback, and only the call that finds all four flags true
                // reaches the view. For example, with PageIndex 2 and TotalPage 3 a load-more
                // reports loadMoreComplete, while with PageIndex 3 and TotalPage 3 it reports
                // loadMoreEnd.
                private void checkGetDiscountStatus(final PageData<Product> pageData, final List<Product> productList){

                    if (isGetGiftOk && isGetGroupOk && isGetPanicBuyOk && isGetPromotionOk){

                        Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                        worker.schedule(new Runnable() {
                            @Override
                            public void run() {
                                if (isLoadMore){
                                    if (pageData.PageIndex < pageData.TotalPage){
                                        mIProductListView.loadMoreComplete();
                                    }else{
                                        mIProductListView.loadMoreEnd();
                                    }
                                }else if (isPull) {
                                    mIProductListView.completRefreshing();
                                }

                                mIProductListView.requestDataSuucess(productList, isLoadMore);
                            }
                        });

                    }
                }
            });

        }else {
            // With no network, load-more gets only the inline load-more error, while a first load
            // or a pull swaps in the network error page.
            if (isLoadMore){
                mIProductListView.showLoadMoreNetError();
            }else {
                if (isPull){
                    mIProductListView.completRefreshing();
                }
                mIProductListView.showNetErrorPage();
            }
        }

    }

    /**
     * Steps the quantity up or down by one radix, keeps it at zero or at least the minimum batch,
     * stores the result in product.ProductNum and passes the difference to changeProductNum.
     */
    public void addOrSubProductNum(final View view, final Product product, final PanicBuyProduct panicBuyProduct, boolean isSubNum){

        // Uses GoodsId when it is set, otherwise ProductGoodsId; the panic-buy entry's
        // MinQuantity, when one matches, takes priority over the product's own.
        PanicBuyGoods panicBuyGoods = getPanicGoods(panicBuyProduct, (product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId));

        int minQuantity;
        if (panicBuyGoods != null){
            minQuantity = panicBuyGoods.MinQuantity;
        }else {
            if (product.MinQuantity > 0){
                minQuantity = product.MinQuantity;
            }else {
                minQuantity = 1;
            }
        }

        // A radix of zero or less is treated as 1, so each step always changes the count.
        int radix;
        if (product.Radix > 0){
            radix = product.Radix;
        }else {
            radix = 1;
        }

        int minBatch = CommonUtils.getMinimumBatch(minQuantity, radix);

        int num;
        // Going below the minimum batch drops the count to zero. For example, if minBatch came
        // back as 10 with radix 5, then 10 minus 5 gives 5, which is under 10, so num becomes 0.
        if (isSubNum){
            num = product.ProductNum - radix;
            if (num < minBatch){
                num = 0;
            }
        }else {
            // Going up from below the minimum jumps straight to it. For example, with minBatch 10
            // and radix 5, 0 plus 5 gives 5, so num becomes 10 with no message; the message
            // appears only when the product already had a count.
            num = product.ProductNum + radix;
            if (num < minBatch){
                num = minBatch;
                if (product.ProductNum > 0){
                    mIProductListView.showMessage("已经是最低起批数");
                }
            }else {
                num = CommonUtils.getMultipleRedix(num, radix);
            }
        }
        // Positive when items are added and negative when they are removed; the success message
        // and the rollback on error both use it.
        final int changeNum = num - product.ProductNum;
        product.ProductNum = num;

        changeProductNum(view, product, panicBuyProduct,changeNum);

    }

    /**
     * Expects product.ProductNum to hold the new quantity already, because that value is sent as
     * GoodsNumber.
     */
    public void changeProductNum(final View view,
                                 final Product product,
                                 final PanicBuyProduct panicBuyProduct,
                                 final int changeNum){

        // Holds the same object as product, not a copy, so the rollback on error changes the
        // caller's product.
        final Product product_copy = product;

        Goods goods = new Goods();
        goods.SupplierId = product.SupplierId;
        goods.ProductId = product.ProductId;
        goods.GoodsId = (product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId);
        goods.SpecValue = product.SpecValue;
        goods.GoodsNumber = product.ProductNum;

        // A matching panic-buy entry tags the cart line with discount type 2 and that entry's
        // PanicId.
        if (panicBuyProduct != null){
            PanicBuyGoods panicBuyGoods = mCategoryBiz.getPanicBuyGoods(panicBuyProduct.PanicGoods, goods.GoodsId);
            if (panicBuyGoods != null){
                goods.DiscountType = 2;
                goods.DiscountId = panicBuyGoods.PanicId;
            }
        }

        mIProductListView.showLoadingDialog();
        mShoppingBiz.changeCartProduct(goods, new MyResponseListener<Integer>() {
            @Override
            public void onResponse(final Integer residueQuantity) {

                Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                worker.schedule(new Runnable() {
                    @Override
                    public void run() {

                        mIProductListView.dismissLoadingDialog();
                        // The stored product count and the cart view are updated only after the
                        // server accepts the change.
                        mCategoryBiz.updateProductNum(product_copy.ProductId, product_copy.SupplierId, product_copy.ProductNum);
                        mIProductListView.updateShoppingCart(view, product_copy.ProductId, product_copy.SupplierId, product_copy.ProductNum, changeNum);

                        mIProductListView.showMessage(changeNum > 0 ? "加入进货车成功" : "修改进货车数量成功");
                    }
                });

            }

            @Override
            public void onError(String errorMsg) {

                Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                worker.schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIProductListView.dismissLoadingDialog();
                        // Subtracts the delta to restore the count from before the change. For
                        // example, if the count went from 5 to 10 (changeNum 5), it is set back to
                        // 5.
                        product_copy.ProductNum = product_copy.ProductNum - changeNum;
                        mIProductListView.showMessage(changeNum > 0 ? "加入进货车失败" : "修改进货车数量失败");
                    }
                });

            }
        });

    }

    /**
     * Hands the store id to the view through a callback instead of returning it.
     */
    public void getStoreId(){
        mIProductListView.getStoreId(mCategoryBiz.getStoreId());
    }

    public String getProductPrice(Product product){
        return mCategoryBiz.handlerProductPrice(product);
    }

    public boolean isSingle(String attrNum){
        return mCategoryBiz.isSingle(attrNum);
    }

    public boolean isLogin(){
        return mCategoryBiz.isLogin();
    }

    /**
     * Returns the first panic-buy entry whose GoodsId matches, or null when the product or its
     * PanicGoods list is null or nothing matches.
     */
    public PanicBuyGoods getPanicGoods(PanicBuyProduct panicBuyProduct, int goodsId){
        PanicBuyGoods goods = null;
        if (panicBuyProduct != null && panicBuyProduct.PanicGoods != null){

            for (PanicBuyGoods g:panicBuyProduct.PanicGoods) {
                if (g.GoodsId == goodsId){
                    goods = g;
                    break;
                }
            }

        }
        return goods;
    }

}
