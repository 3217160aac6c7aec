/*
 * Extends the category-column callbacks with those of a product screen: page states, paging
 * results, per-product discount lists, screening attributes and cart updates. CategoryPresenter
 * calls requestScreentDate and getStoreId itself, and forwards the rest from ProductListPresenter
 * through its bridge.
 */
package com.example.ecrbtb.mvp.category.view;

import android.view.View;

import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;

import java.util.List;

/**
 * Categories beside a paged product list whose quantities go into the cart.
 */
public interface ICategoryView extends ICategoryTypeView {

    void showLoadMoreNetError();

    void showNetErrorPage();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showLoadingPage();

    void showNormalPage();

    void showErrorPage();

    void showEmptyPage();

    /**
     * Answers CategoryPresenter.getStoreId with the store id held by CategoryBiz.
     */
    void getStoreId(int storeId);

    void loadMoreComplete();

    void loadMoreEnd();

    void loadMoreFailed();

    void showMessage(String message);

    void updateShoppingCart(View view, int productId, int supplierId, int productNum, int offNum);

    /**
     * Receives the brand attribute first when brands exist, and each attribute comes with a
     * non-null candidate list.
     */
    void requestScreentDate(List<Attribute> attributes);

    void requestDataSuucess(List<Product> lists, boolean isLoadMore);

    void requestDataFailed(String error, boolean isLoadMore);

    void requestProductGiftData(List<Gift> lists);

    void requestProductGroupBuyData(List<GroupProduct> lists);

    void requestProductPanicBuyData(List<PanicBuyProduct> lists);

    void requestProductPromotionData(List<Promotion> lists);
}
