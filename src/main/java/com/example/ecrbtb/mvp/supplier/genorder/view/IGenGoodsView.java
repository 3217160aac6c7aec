package com.example.ecrbtb.mvp.supplier.genorder.view;

import android.content.Context;

import com.example.ecrbtb.mvp.goods.bean.Goods;

import java.util.List;

/**
 * 代客下单选货 view (GenGoodsActivity).
 */
public interface IGenGoodsView {

    Context getGenGoodsContext();

    void showLoadingPage();

    void showNormalPage();

    void showErrorPage();

    void showEmptyPage();

    void showGoods(List<Goods> goodsList);

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showMessage(String message);

    /** A cart change of offNum pieces succeeded (offNum 0 or less: removed or lowered). */
    void updateShoppingCart(Goods goods, int offNum);

    /** A cart change failed: the row shows its old count again. */
    void resetGoods(Goods goods);
}
