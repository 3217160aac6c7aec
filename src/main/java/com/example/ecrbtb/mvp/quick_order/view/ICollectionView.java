/*
 * Callbacks a presenter drives for a paged product list. List results and failures carry
 * isLoadMore, so a first page can be told apart from an appended one. The page-state, refresh and
 * load-more footer methods report where loading stands. The rest report a collection result for a
 * row, a cart change tied to a tapped view, and the gift, group-buy, panic-buy and promotion lists
 * of a product.
 */
package com.example.ecrbtb.mvp.quick_order.view;

import android.content.Context;
import android.view.View;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;

import java.util.List;

/**
 * 收藏夹/常购商品 view: paged products, their discounts and cart changes.
 */
public interface ICollectionView {

    Context getQuickContext();

    void requestDataSuucess(List<Product> list, boolean isLoadMore);

    void requestDataFailed(String message, boolean isLoadMore);

    void showEmptyPage();

    void showLoadingPage();

    void showErrorPage();

    void showNormalPage();

    void showNetErrorPage();

    void completRefreshing();

    void loadMoreComplete();

    void loadMoreEnd();

    void loadMoreFailed();

    void showLoadMoreNetError();

    /**
     * position names the row that the collection result belongs to.
     */
    void showCollectionResult(int position, String result);

    void showNetErrorToast();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showMessage(String message);

    void updateShoppingCart(View view, int productId, int supplierId, int productNum, int offNum);

    void requestProductGiftData(List<Gift> giftList);

    void requestProductGroupBuyData(List<GroupProduct> groupProducts);

    void requestProductPanicBuyData(List<PanicBuyProduct> panicBuyProducts);

    void requestProductPromotionData(List<Promotion> promotions);
}
