package com.example.ecrbtb.mvp.goods.view;

import android.content.Context;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;

import java.util.List;

/**
 * A screen listing the goods of a product whose quantities go into the cart.
 */
public interface IGoodsView {

    Context getGoodsContext();

    void showLoadingPage();

    void showNormalPage();

    void showErrorPage();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showMessage(String message);

    void startLoginActivity();

    void requestProductSuccess(Product product);

    void requestPanicGoodsSuccess(List<PanicBuyGoods> panicGoods);

    /** productNum: the product's quantity in the cart now; offNum: the change of this goods. */
    void changeGoodsNumSuccess(Goods goods, int position, int productNum, int offNum);

    void changeGoodsNumFailed(int position);
}
