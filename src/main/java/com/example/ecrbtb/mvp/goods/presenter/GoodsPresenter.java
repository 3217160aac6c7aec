/*
 * Drives a goods screen through IGoodsView: requestProductData loads the product detail and,
 * alongside it, the panic-buy goods, both answering on the main thread. The loaded product is kept
 * in mProduct, and its goods are filled in with the product's ids, name and unit, with the cart
 * count copied to GoodsNumber. changeGoodsNum sends one goods' new quantity, tagging panic-buy
 * goods, and on success updates that goods, the local store and the product total before telling
 * the view. Price texts come from CategoryBiz.
 */
package com.example.ecrbtb.mvp.goods.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.detail.biz.DetailBiz;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.view.IGoodsView;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * The goods of a product (from its detail), their prices by quantity, and their quantities in the
 * cart; panic-buy goods go to the cart with their panic price.
 */
public class GoodsPresenter implements BasePresenter {

    /**
     * Protected so subclasses such as DetailPresenter reach the view, the biz helpers and the
     * loaded product.
     */
    protected IGoodsView mView;
    protected CategoryBiz mCategoryBiz;
    protected DetailBiz mDetailBiz;
    private ShoppingBiz mShoppingBiz;
    /**
     * Set only when a detail arrives; getProductNum and getGoodsPriceRules read it and fall back
     * while it is null.
     */
    protected Product mProduct;
    /**
     * The loaded product's panic goods, read by changeGoodsNum; null until they arrive.
     */
    private List<PanicBuyGoods> mPanicGoods;

    public GoodsPresenter(IGoodsView view) {
        this.mView = view;
        // All three helpers are obtained with the view's context, so getGoodsContext must already
        // work while the presenter is being built.
        mCategoryBiz = CategoryBiz.getInstance(view.getGoodsContext());
        mDetailBiz = DetailBiz.getInstance(view.getGoodsContext());
        mShoppingBiz = ShoppingBiz.getInstance(view.getGoodsContext());
    }

    public boolean isLogin() {
        return mCategoryBiz.isLogin();
    }

    public boolean isNetWork() {
        return MyApplication.getInstance().isNetWork();
    }

    /** Loads the product's detail; its goods start at their quantity in the cart (CartCount). */
    public void requestProductData(final Product product) {
        if (!isNetWork()) {
            mView.showMessage("网络连接失败，请检查网络设置");
            // Offline, the error page shows and neither the detail nor the panic goods are
            // requested.
            mView.showErrorPage();
            return;
        }
        mView.showLoadingPage();
        mDetailBiz.requestProductDetail(product.SupplierId, product.ProductId, new MyResponseListener<Product>() {
            @Override
            public void onResponse(final Product data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // A null detail leaves mProduct as it was and shows the error page.
                        if (data == null) {
                            mView.showErrorPage();
                            return;
                        }
                        mProduct = data;
                        // Missing ids are taken from the requested product, and the supplier falls
                        // back further to FKId, e.g. detail 0, request 0 and FKId 7 give 7.
                        if (data.SupplierId == 0) data.SupplierId = product.SupplierId != 0 ? product.SupplierId : data.FKId;
                        if (data.ProductId == 0) data.ProductId = product.ProductId;
                        if (data.Goods != null) {
                            for (Goods goods : data.Goods) {
                                // Every goods gets the product's ids, so cart requests and update
                                // events carry them.
                                goods.SupplierId = data.SupplierId;
                                goods.ProductId = data.ProductId;
                                // A GoodsId of 0 falls back to the record Id.
                                if (goods.GoodsId == 0) goods.GoodsId = goods.Id;
                                if (TextUtils.isEmpty(goods.ProductName)) goods.ProductName = data.ProductName;
                                if (TextUtils.isEmpty(goods.Unit)) goods.Unit = data.Unit;
                                // The edited quantity starts at the cart quantity.
                                goods.GoodsNumber = goods.CartCount;
                            }
                        }
                        // The page is set to normal before the view rebuilds from the product,
                        // which lets the view override the state afterwards.
                        mView.showNormalPage();
                        mView.requestProductSuccess(data);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mView.showMessage(error);
                        mView.showErrorPage();
                    }
                });
            }
        });
        // Started right after the detail request, not after its answer, so the two answers can
        // come in either order.
        requestPanicGoods(product);
    }

    private void requestPanicGoods(final Product product) {
        mCategoryBiz.requestProductPanicBuyData(String.valueOf(product.SupplierId), String.valueOf(product.ProductId),
                new MyResponseListener<List<PanicBuyProduct>>() {
                    @Override
                    public void onResponse(List<PanicBuyProduct> data) {
                        // Only the first entry with the requested ProductId and non-null
                        // PanicGoods is used.
                        for (final PanicBuyProduct panic : data) {
                            if (panic.ProductId != product.ProductId || panic.PanicGoods == null) continue;
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    // Assigned on the main thread, where changeGoodsNum also reads
                                    // it.
                                    mPanicGoods = panic.PanicGoods;
                                    mView.requestPanicGoodsSuccess(mPanicGoods);
                                }
                            });
                            return;
                        }
                    }

                    // Errors are ignored, leaving mPanicGoods as it was.
                    @Override
                    public void onError(String error) {
                    }
                });
    }

    public String getProductPrice(Product product) {
        return mCategoryBiz.handlerProductPrice(product);
    }

    public String getGoodsPrice(Goods goods) {
        return mCategoryBiz.handlerGoodsPrice(goods);
    }

    public String getGoodsPriceRules(Goods goods) {
        // Uses the loaded product's unit, or the goods' own before a detail has arrived.
        return mCategoryBiz.getGoodsRulesText(goods, mProduct != null ? mProduct.Unit : goods.Unit);
    }

    /** Sends the goods' new quantity (num) to the cart; then the local rows and the screen follow. */
    public void changeGoodsNum(final Goods goods, final int num, final int position) {
        // Each early return calls changeGoodsNumFailed so the row redraws from the unchanged
        // goods.
        if (!isLogin()) {
            mView.changeGoodsNumFailed(position);
            mView.startLoginActivity();
            return;
        }
        if (!isNetWork()) {
            mView.changeGoodsNumFailed(position);
            mView.showMessage("网络连接失败，请检查网络设置");
            return;
        }
        // A separate Goods carries only what the cart needs, so the shown goods keeps its old
        // GoodsNumber until the server accepts.
        Goods request = new Goods();
        request.SupplierId = goods.SupplierId;
        request.ProductId = goods.ProductId;
        request.GoodsId = goods.GoodsId;
        request.SpecValue = goods.SpecValue;
        request.GoodsNumber = num;
        // Panic goods are matched by GoodsId; a match sends DiscountType 2 with its PanicId.
        PanicBuyGoods panicBuyGoods = mCategoryBiz.getPanicBuyGoods(mPanicGoods, goods.GoodsId);
        if (panicBuyGoods != null) {
            request.DiscountType = 2;
            request.DiscountId = panicBuyGoods.PanicId;
        }
        mView.showLoadingDialog();
        mShoppingBiz.changeCartProduct(request, new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Taken before GoodsNumber is overwritten, e.g. 3 to 5 gives +2 and the
                        // add message, 5 to 3 gives -2 and the change message; 0 also gives the
                        // change message.
                        int offNum = num - goods.GoodsNumber;
                        goods.GoodsNumber = num;
                        goods.CartCount = num;
                        mCategoryBiz.updateGoodsNum(goods, num);
                        // Sums mProduct's goods; when the view lists the loaded product's own
                        // objects, this goods is among them with num already set.
                        int productNum = getProductNum();
                        mCategoryBiz.updateProductNum(goods.ProductId, goods.SupplierId, productNum);
                        mView.dismissLoadingDialog();
                        mView.changeGoodsNumSuccess(goods, position, productNum, offNum);
                        mView.showMessage(offNum > 0 ? "加入进货车成功" : "修改进货车数量成功");
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mView.dismissLoadingDialog();
                        // On failure the goods keeps its old quantities.
                        mView.changeGoodsNumFailed(position);
                        // Shows the server's error, or a default text when it is empty.
                        mView.showMessage(TextUtils.isEmpty(error) ? "修改进货车数量失败" : error);
                    }
                });
            }
        });
    }

    /** The product's quantity in the cart: the sum over its goods. */
    public int getProductNum() {
        // Gives 0 before a detail is loaded; e.g. goods at 2, 0 and 5 give 7.
        int num = 0;
        if (mProduct != null && mProduct.Goods != null) {
            for (Goods goods : mProduct.Goods) {
                num += goods.GoodsNumber;
            }
        }
        return num;
    }
}
