/*
 * Declares the callbacks a product-list presenter uses to drive its screen: page-state switches
 * (loading, normal, error, empty), control of the pull-to-refresh spinner and the load-more
 * footer, toasts, the cart update with its view, and delivery of product pages together with gift,
 * group-buy, panic-buy and promotion data.
 */
package com.example.ecrbtb.mvp.product_list.view;

import android.content.Context;
import android.view.View;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;

import java.util.List;

public interface IProductListView {

    Context getProductListContext();

    void showLoadMoreNetError();

    void showNetErrorPage();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showLoadingPage();

    void showNormalPage();

    void showErrorPage();

    void showEmptyPage();

    void completRefreshing();

    void getStoreId(int storeId);

    void loadMoreComplete();

    void loadMoreEnd();

    void loadMoreFailed();

    void showMessage(String message);

    void updateShoppingCart(View view, int productId, int supplierId, int productNum, int offNum);

    /**
     * isLoadMore marks lists as a further page rather than a first page; the CategoryFragment
     * method of the same name appends a further page and replaces the list with a first page.
     */
    void requestDataSuucess(List<Product> lists, boolean isLoadMore);

    void requestDataFailed(String error, boolean isLoadMore);

    void requestProductGiftData(List<Gift> lists);

    void requestProductGroupBuyData(List<GroupProduct> lists);

    void requestProductPanicBuyData(List<PanicBuyProduct> lists);

    void requestProductPromotionData(List<Promotion> lists);

}
