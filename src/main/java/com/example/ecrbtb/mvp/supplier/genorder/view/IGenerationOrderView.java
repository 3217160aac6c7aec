/*
 * Contract that the order-generation screen implements so its presenter can drive it. Through it
 * the presenter gets a Context, shows or hides loading dialogs, switches between loading, normal,
 * error and empty pages, pushes seller data and product changes, and opens the order screen with a
 * string payload.
 */
package com.example.ecrbtb.mvp.supplier.genorder.view;

import android.content.Context;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.shopping.bean.Seller;

import java.util.List;

public interface IGenerationOrderView {
    Context getGenerationOrderContext();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showErrorMessage(String message);

    void getShoppingData(List<Seller> sellers);

    void showSweetDialog();

    void deleteProdudtResult(Product product, int sellercount);

    void notifyAdapterChanged(Product product, int position, int productNum, int subOrAddNum);

    void startOrderActivity(String intentData);

    void showNetErrorToast();

    void completeRefresh();

    void showErrorToast(String message);

    void showLoadingPage();

    void showNormalPage();

    void showErrorPage();

    void showEmptyPage();
}
