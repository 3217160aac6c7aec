/*
 * Presenter for the favourites and commodity lists: it checks the network, asks CollectionBiz for
 * a page of products, then runs four lookups through CategoryBiz (gifts, group buys, panic buys,
 * promotions) for the suppliers and products on that page. The page is reported to the view only
 * after all four lookups have answered, whether they succeeded or failed. Each page request gets
 * its own listener with its own completion flags, while the four discount lists live on the
 * presenter and build up across load-more pages. It also cancels favourites and adds or changes
 * cart quantities, applying minimum-order and step rules before calling ShoppingBiz.
 */
package com.example.ecrbtb.mvp.quick_order.presenter;

import android.view.View;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.detail.biz.DetailBiz;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.quick_order.biz.CollectionBiz;
import com.example.ecrbtb.mvp.quick_order.view.ICollectionView;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏界面逻辑处理
 */

public class CollectionPresenter implements BasePresenter {

    private CategoryBiz mCategoryBiz;
    private ICollectionView mICollectionView;
    private CollectionBiz mCollectionBiz;
    private DetailBiz mDetailBiz;
    private ShoppingBiz mShoppingBiz;

    /**
     * Discount data shared by all page requests: a fresh load or pull replaces each list with the
     * response, and a load-more appends to it, so the view always gets the full set for every page
     * shown so far.
     */
    private List<Gift> mGiftList;
    private List<GroupProduct> mGroupProductList;
    private List<PanicBuyProduct> mPanicBuyProductList;
    private List<Promotion> mPromotionList;
    private boolean isGetGiftOk = false;
    private boolean isGetGroupOk = false;
    private boolean isGetPanicBuyOk = false;
    private boolean isGetPromotionOk = false;


    /**
     * All four business objects are fetched through getInstance with the view's context, so the
     * view must already be able to supply that context when the presenter is built.
     */
    public CollectionPresenter(ICollectionView collectionView) {
        this.mICollectionView = collectionView;
        this.mCollectionBiz = CollectionBiz.getInstance(mICollectionView.getQuickContext());
        this.mDetailBiz = DetailBiz.getInstance(mICollectionView.getQuickContext());
        this.mCategoryBiz = CategoryBiz.getInstance(mICollectionView.getQuickContext());
        this.mShoppingBiz = ShoppingBiz.getInstance(mICollectionView.getQuickContext());
    }

    /**
     * Returns whatever list CollectionBiz currently holds; nothing here triggers a request.
     */
    public List<Product> getCollectionList(){
        return mCollectionBiz.getCollectionData();
    }

    public List<Product> getCommodityList(){
        return mCollectionBiz.getCommodityData();
    }


    /**
     * Builds the callback for one page request; isLoadMore and isPull pick which view indicator to
     * stop, and the two page kinds differ only in which CollectionBiz request is handed this
     * listener.
     */
    private MyResponseListener<List<Product>> getProductResponseListener(final boolean isLoadMore, final boolean isPull){
        return new MyResponseListener<List<Product>>() {
            // Completion flags of this request's four discount lookups.
            private boolean isGetGiftOk = false;
            private boolean isGetGroupOk = false;
            private boolean isGetPanicBuyOk = false;
            private boolean isGetPromotionOk = false;

            @Override
            public void onResponse(final List<Product> data) {
                // Work is moved to the main thread because the view is touched here and the
                // response may arrive on another thread.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // A null page is treated as an empty success, so no discount lookups run
                        // and the load-more footer shows its end state.
                        if(data == null){
                            if(isLoadMore){
                                mICollectionView.loadMoreEnd();
                            } else if(isPull){
                                mICollectionView.completRefreshing();
                            }
                            mICollectionView.requestDataSuucess(new ArrayList<Product>(), isLoadMore);
                            return;
                        }
                        // Ids are de-duplicated before joining, so a page whose SupplierIds are 3,
                        // 3, 5 yields a supplier list holding only 3 and 5, joined with ','. An
                        // empty page still runs all four lookups, with empty id strings.
                        final List<Integer> supplierIdList = new ArrayList<Integer>();
                        final List<Integer> productIdList = new ArrayList<Integer>();

                        for(Product product : data){
                            if(!supplierIdList.contains(product.SupplierId)){
                                supplierIdList.add(product.SupplierId);
                            }
                            if(!productIdList.contains(product.ProductId)){
                                productIdList.add(product.ProductId);
                            }
                        }
                        final String supplierIds = StringUtils.listToString(supplierIdList, ',');
                        final String productIds = StringUtils.listToString(productIdList, ',');
                        // Flags belong to this request's listener and are cleared here before the
                        // four lookups start.
                        isGetGiftOk = false;
                        isGetGroupOk = false;
                        isGetPanicBuyOk = false;
                        isGetPromotionOk = false;
                        //获取赠品列表
                        mCategoryBiz.requestProductGiftData(supplierIds, productIds, new MyResponseListener<List<Gift>>() {
                            @Override
                            public void onResponse(List<Gift> giftList) {
                                // The flag is set before the list is merged, so this lookup counts
                                // as finished in checkGetDiscountStatus below.
                                isGetGiftOk = true;
                                // Load-more creates the list on first use so pages can be
                                // appended; a fresh load simply takes the response list.
                                if(isLoadMore){
                                    if(mGiftList == null){
                                        mGiftList = new ArrayList<Gift>();
                                    }
                                    mGiftList.addAll(giftList);
                                } else {
                                    mGiftList = giftList;
                                }
                                mICollectionView.requestProductGiftData(mGiftList);
                                // Each of the four callbacks calls this; only the one that finds
                                // all four flags set goes on to report the page.
                                checkGetDiscountStatus(data);
                            }

                            @Override
                            public void onError(String error) {
                                // A failed lookup still counts as done, so the page is shown
                                // without this discount data instead of waiting forever.
                                isGetGiftOk = true;
                                checkGetDiscountStatus(data);
                            }
                        });

                        //获取团购列表
                        mCategoryBiz.requestProductGroupBuyData(supplierIds, productIds, new MyResponseListener<List<GroupProduct>>() {
                            @Override
                            public void onResponse(List<GroupProduct> groupProducts) {
                                isGetGroupOk = true;
                                if(isLoadMore){
                                    if(mGroupProductList == null){
                                        mGroupProductList = new ArrayList<GroupProduct>();
                                    }
                                    mGroupProductList.addAll(groupProducts);
                                } else {
                                    mGroupProductList = groupProducts;
                                }
                                mICollectionView.requestProductGroupBuyData(mGroupProductList);
                                checkGetDiscountStatus(data);
                            }

                            @Override
                            public void onError(String error) {
                                isGetGroupOk = true;
                                checkGetDiscountStatus(data);
                            }
                        });

                        //获取抢购列表
                        mCategoryBiz.requestProductPanicBuyData(supplierIds, productIds, new MyResponseListener<List<PanicBuyProduct>>() {
                            @Override
                            public void onResponse(List<PanicBuyProduct> panicBuyProducts) {
                                isGetPanicBuyOk = true;
                                if(isLoadMore){
                                    if(mPanicBuyProductList == null){
                                        mPanicBuyProductList = new ArrayList<PanicBuyProduct>();
                                    }
                                    mPanicBuyProductList.addAll(panicBuyProducts);
                                } else {
                                    mPanicBuyProductList = panicBuyProducts;
                                }
                                mICollectionView.requestProductPanicBuyData(mPanicBuyProductList);
                                checkGetDiscountStatus(data);
                            }

                            @Override
                            public void onError(String error) {
                                isGetPanicBuyOk = true;
                                checkGetDiscountStatus(data);
                            }
                        });

                        //获取优惠列表
                        mCategoryBiz.requestProductPromotionData(supplierIds, productIds, new MyResponseListener<List<Promotion>>() {
                            @Override
                            public void onResponse(List<Promotion> promotions) {
                                isGetPromotionOk = true;
                                if(isLoadMore){
                                    if(mPromotionList == null){
                                        mPromotionList = new ArrayList<Promotion>();
                                    }
                                    mPromotionList.addAll(promotions);
                                } else {
                                    mPromotionList = promotions;
                                }

                                mICollectionView.requestProductPromotionData(mPromotionList);
                                checkGetDiscountStatus(data);
                            }

                            @Override
                            public void onError(String error) {
                                isGetPromotionOk = true;
                                checkGetDiscountStatus(data);
                            }
                        });

                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if(isLoadMore){
                            mICollectionView.loadMoreFailed();
                        } else if(isPull){
                            mICollectionView.completRefreshing();
                        }
                        mICollectionView.requestDataFailed(error, isLoadMore);
                    }
                });
            }

            // Acts as the join point of the four parallel lookups and is the only place a non-null
            // page is passed to requestDataSuucess.
            private void checkGetDiscountStatus(final List<Product> data){
                if(isGetGiftOk && isGetGroupOk && isGetPanicBuyOk && isGetPromotionOk){
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if(isLoadMore){
                                // An empty load-more page means there is nothing further to fetch,
                                // so the footer moves to its end state rather than back to ready.
                                if(data == null || data.isEmpty()){
                                    mICollectionView.loadMoreEnd();
                                } else {
                                    mICollectionView.loadMoreComplete();
                                }
                            } else if(isPull){
                                mICollectionView.completRefreshing();
                            }
                            mICollectionView.requestDataSuucess(data, isLoadMore);
                        }
                    });
                }
            }
        };
    }

    /**
     * Favourites page request. The full-screen loading page is only shown for a first load, since
     * pull and load-more have their own indicators.
     */
    public void requestCollectionData(boolean isLoadMore, boolean isPull, int pageIndex){
        if(MyApplication.getInstance().isNetWork()){
            if(!isLoadMore && !isPull){
                mICollectionView.showLoadingPage();
            }
            mCollectionBiz.requestCollectionData(pageIndex, getProductResponseListener(isLoadMore, isPull));
        } else {
            // With no network a load-more shows an inline error and keeps the list, while a first
            // load or pull ends the refresh and swaps in the network error page.
            if(isLoadMore){
                mICollectionView.showLoadMoreNetError();
            } else {
                if(isPull){
                    mICollectionView.completRefreshing();
                }
                mICollectionView.showNetErrorPage();
            }
        }
    }

    //处理取消收藏
    public void requestCancelCollection(final Product product, final int position){
        if(!MyApplication.getInstance().isNetWork()){
            mICollectionView.showNetErrorToast();
        } else {
            mICollectionView.showLoadingDialog();
            // The loading dialog shown above is not closed here; showCollectionResult receives the
            // position so the view can update that row.
            mDetailBiz.requestCancelCollection(product.SupplierId, product.FavoriteId, new MyResponseListener<String>() {
                @Override
                public void onResponse(String data) {
                    final String result = data;
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mICollectionView.showCollectionResult(position, result);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // A failed request is reported as the result string "0", the same call
                            // as success, so the view tells them apart only by the value.
                            mICollectionView.showCollectionResult(position, "0");
                        }
                    });
                }
            });
        }
    }

    /**
     * Same flow as requestCollectionData, but the page comes from
     * CollectionBiz.requestCommodityData.
     */
    public void requestCommodityData(boolean isLoadMore, boolean isPull, int pageIndex){
        if(MyApplication.getInstance().isNetWork()){
            if(!isLoadMore && !isPull){
                mICollectionView.showLoadingPage();
            }
            mCollectionBiz.requestCommodityData(pageIndex, getProductResponseListener(isLoadMore, isPull));
        } else {
            if(isLoadMore){
                mICollectionView.showLoadMoreNetError();
            } else {
                if(isPull){
                    mICollectionView.completRefreshing();
                }
                mICollectionView.showNetErrorPage();
            }
        }
    }

    /**
     * Works out the new quantity for one plus or minus tap, stores it on the product and sends the
     * difference to changeProductNum.
     */
    public void addOrSubProductNum(final View view, final Product product, final PanicBuyProduct panicBuyProduct, final boolean isSubNum){
        int minQuntity = 1;
        final int radix;
        // Goods id falls back to ProductGoodsId when GoodsId is 0; changeProductNum uses the same
        // rule, so both resolve the same goods.
        int productGoodsId = (product.GoodsId != 0) ? product.GoodsId : product.ProductGoodsId;
        PanicBuyGoods panicBuyGoods = getPanicGoods(panicBuyProduct, productGoodsId);

        // A matching panic-buy goods supplies the minimum quantity even if it is 0; otherwise the
        // product's MinQuantity is used only when positive, else 1.
        if(panicBuyGoods != null){
            minQuntity = panicBuyGoods.MinQuantity;
        } else if(product.MinQuantity > 0){
            minQuntity = product.MinQuantity;
        }
        int tempRadix = 1;
        // Panic-buy goods always step by 1; ordinary products step by their Radix when it is
        // positive.
        if(panicBuyGoods == null && product.Radix > 0){
            tempRadix = product.Radix;
        }
        radix = tempRadix;

        //加入购物车时候获取起订量起批数
        int evenNumber = CommonUtils.getMinimumBatch(minQuntity, radix);

        // Example with radix 2 and evenNumber 6: adding from 0 gives 2, below 6, so it becomes 6
        // and no message shows because the old count was 0. Subtracting from 6 gives 4, below 6,
        // so it drops to 0.
        int number;
        if(isSubNum){
            // Falling below the minimum batch removes the item entirely instead of keeping a count
            // that cannot be ordered.
            number = product.ProductNum - radix;
            if(number < evenNumber){
                number = 0;
            }
        } else {
            // The message only shows when the product already had a count; a first add just jumps
            // to the minimum batch.
            number = product.ProductNum + radix;
            if(number < evenNumber){
                number = evenNumber;
                if(product.ProductNum > 0){
                    mICollectionView.showMessage("已经是最低起批数");
                }
            } else {
                // Counts at or above the minimum batch go through getMultipleRedix with the step.
                number = CommonUtils.getMultipleRedix(number, radix);
            }
        }

        // The count is stored before the request is sent; the signed difference is what
        // changeProductNum uses to roll it back on failure.
        int subOrAddNum = number - product.ProductNum;
        product.ProductNum = number;
        changeProductNum(view, product, panicBuyProduct, subOrAddNum);
    }

    //向进货车加入或修改商品
    public void changeProductNum(final View view, final Product product, PanicBuyProduct panicBuyProduct, final int subOrAddNum){
        // Builds the cart item from the product, sending its current ProductNum as the total count
        // rather than the difference.
        final Goods goods = new Goods();
        goods.SupplierId = product.SupplierId;
        goods.ProductId = product.ProductId;
        goods.GoodsId = (product.GoodsId != 0) ? product.GoodsId : product.ProductGoodsId;
        goods.SpecValue = product.SpecValue;
        goods.GoodsNumber = product.ProductNum;

        // Only goods found in the product's panic-buy list are tagged with DiscountType 2 and that
        // goods' PanicId; other goods go without a discount.
        if(panicBuyProduct != null){
            PanicBuyGoods panicBuyGoods = mCategoryBiz.getPanicBuyGoods(panicBuyProduct.PanicGoods, goods.GoodsId);
            if(panicBuyGoods != null){
                goods.DiscountType = 2;
                goods.DiscountId = panicBuyGoods.PanicId;
            }
        }
        mICollectionView.showLoadingDialog();
        mShoppingBiz.changeCartProduct(goods, new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mICollectionView.dismissLoadingDialog();
                        // On success CategoryBiz's cached count is updated as well, so other
                        // screens show the new quantity.
                        mCategoryBiz.updateProductNum(product.ProductId, product.SupplierId, product.ProductNum);
                        mICollectionView.updateShoppingCart(view, product.ProductId, product.SupplierId, product.ProductNum, subOrAddNum);
                        mICollectionView.showMessage((subOrAddNum > 0) ? "加入进货车成功" : "修改进货车数量成功");
                    }
                });
            }

            @Override
            public void onError(String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mICollectionView.dismissLoadingDialog();
                        // Undoes the change made in addOrSubProductNum, so 6 after adding 2 goes
                        // back to 4. A positive difference picks the "add" message, and zero or
                        // negative picks the "change" message.
                        product.ProductNum = product.ProductNum - subOrAddNum;
                        mICollectionView.showMessage((subOrAddNum > 0) ? "加入进货车失败" : "修改进货车数量失败");
                    }
                });
            }
        });
    }

    /**
     * Linear search by GoodsId that returns the first match, or null when there is no product, no
     * goods list or no match.
     */
    public PanicBuyGoods getPanicGoods(PanicBuyProduct panicBuyProduct, int goodsId){
        if(panicBuyProduct == null || panicBuyProduct.PanicGoods == null){
            return null;
        }
        for(PanicBuyGoods panicBuyGoods : panicBuyProduct.PanicGoods){
            if(panicBuyGoods.GoodsId == goodsId){
                return panicBuyGoods;
            }
        }
        return null;
    }

    /**
     * Price text and the single-item check are handled by CollectionBiz, and the login state by
     * CategoryBiz.
     */
    public String getProductPrice(Product product){
        return mCollectionBiz.handlerProductPrice(product);
    }

    public boolean isSingle(String single){
        return mCollectionBiz.isSingle(single);
    }

    public boolean isLogin(){
        return mCategoryBiz.isLogin();
    }
}
