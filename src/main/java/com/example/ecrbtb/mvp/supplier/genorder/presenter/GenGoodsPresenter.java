/*
 * Loads the goods of one product for the on-behalf ordering flow and changes their counts in the
 * customer's cart. requestGoodsData checks the network, fetches through GenOrderBiz, narrows to a
 * scanned bar code when asked, and sets each goods' GoodsNumber from its CartCount. changeGoodsNum
 * works from that GoodsNumber: it changes it first, sends the change through ShoppingBiz, and puts
 * the old count back if the request fails. Every view call inside a network callback is scheduled
 * on the Android main thread, and only there. The price texts come from OrderBiz and from the
 * goods' own PriceRule list.
 */
package com.example.ecrbtb.mvp.supplier.genorder.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.mvp.supplier.genorder.biz.GenOrderBiz;
import com.example.ecrbtb.mvp.supplier.genorder.view.IGenGoodsView;
import com.example.ecrbtb.utils.MoneyUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 代客下单选货: loads the goods of a product and puts their counts into the customer's cart.
 */
public class GenGoodsPresenter implements BasePresenter {

    private IGenGoodsView mView;
    private GenOrderBiz mGenOrderBiz;
    private ShoppingBiz mShoppingBiz;
    private OrderBiz mOrderBiz;

    public GenGoodsPresenter(IGenGoodsView view) {
        mView = view;
        mGenOrderBiz = GenOrderBiz.getInstance(view.getGenGoodsContext());
        mShoppingBiz = ShoppingBiz.getInstance(view.getGenGoodsContext());
        mOrderBiz = OrderBiz.getInstance(view.getGenGoodsContext());
    }

    /**
     * @param scanFlag opened from a scanned bar code: only the goods with that code are listed when
     *                 some match
     */
    public void requestGoodsData(final Product product, final boolean scanFlag) {
        // Without a network no request is made; the view shows a message and the error page.
        if (!MyApplication.getInstance().isNetWork()) {
            mView.showMessage("亲,你的网络不给力哟!");
            mView.showErrorPage();
            return;
        }
        mView.showLoadingPage();
        mGenOrderBiz.requestGoodsData(product.SupplierId, product.ProductId, new MyResponseListener<List<Goods>>() {
            @Override
            public void onResponse(List<Goods> data) {
                final List<Goods> goodsList = new ArrayList<>();
                if (data != null) {
                    for (Goods goods : data) {
                        // A goods is kept when the screen wasn't opened by a scan, when the
                        // product has no bar code, or when the bar codes match. Of 3 goods with
                        // one match, only that one is listed.
                        if (!scanFlag || TextUtils.isEmpty(product.BarCode) || product.BarCode.equals(goods.BarCode)) {
                            goodsList.add(goods);
                        }
                    }
                    // When a scan matches none of the goods, all of them are shown: 3 goods with
                    // no match still list all 3.
                    if (goodsList.isEmpty()) goodsList.addAll(data);
                }
                for (Goods goods : goodsList) {
                    // Starting GoodsNumber at the cart count lets changeGoodsNum work out the
                    // change from what is already in the cart.
                    goods.GoodsNumber = goods.CartCount;
                }
                // The view is only touched on the main thread, whatever thread the response
                // listener runs on.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mView.showGoods(goodsList);
                        if (goodsList.isEmpty()) {
                            mView.showEmptyPage();
                        } else {
                            mView.showNormalPage();
                        }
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
    }

    /** Sets the cart count of the goods to num. */
    public void changeGoodsNum(final Goods goods, int num) {
        // The change is measured against the current count: with GoodsNumber 2 and num 5, offNum
        // is 3. With offNum 0 there is no request and no dialog.
        final int offNum = num - goods.GoodsNumber;
        if (offNum == 0) return;
        final int oldNum = goods.GoodsNumber;
        // Set before the request so the row shows the new count at once. oldNum is kept so onError
        // can put it back.
        goods.GoodsNumber = num;
        mView.showLoadingDialog();
        mShoppingBiz.changeCartProduct(goods, new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mView.dismissLoadingDialog();
                        // The view gets the change, not the new total, so it can adjust its cart
                        // count: +3 in the example above.
                        mView.updateShoppingCart(goods, offNum);
                        // A positive change is worded as an add to the cart; zero or less is
                        // worded as a quantity change.
                        mView.showMessage(offNum > 0 ? "加入进货车成功" : "修改进货车数量成功");
                    }
                });
            }

            @Override
            public void onError(String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        goods.GoodsNumber = oldNum;
                        mView.dismissLoadingDialog();
                        mView.resetGoods(goods);
                        mView.showMessage(offNum > 0 ? "加入进货车失败" : "修改进货车数量失败");
                    }
                });
            }
        });
    }

    public String getGoodsPrice(Goods goods) {
        // The price text comes from OrderBiz and is built from the price and the SalesIntegral.
        return mOrderBiz.getPriceRules(goods.Price, goods.SalesIntegral);
    }

    /** Step prices, e.g. "≥10件 ¥9.50  ≥50件 ¥9.00"; empty when the goods has none. */
    public String getGoodsPriceRules(Goods goods) {
        StringBuilder builder = new StringBuilder();
        if (goods.PriceRule != null) {
            for (PriceRules rules : goods.PriceRule) {
                // The two-space gap is only put between rules, and a null Unit adds nothing: rules
                // at 10 and 50 give "≥10… ¥…  ≥50… ¥…".
                builder.append(builder.length() > 0 ? "  " : "").append("≥").append(rules.MinQuantity)
                        .append(goods.Unit == null ? "" : goods.Unit).append(" ¥").append(MoneyUtil.moneyFormat2(rules.Price));
            }
        }
        return builder.toString();
    }
}
