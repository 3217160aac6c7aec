/*
 * Contract a shopping cart screen fulfils for its presenter: it supplies a context, receives
 * sellers to display, switches between loading, error and empty states, reports product deletions
 * and count changes by list position, and starts ordering with a data string.
 */
package com.example.ecrbtb.mvp.shopping.view;

import android.content.Context;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.shopping.bean.Seller;

import java.util.List;

public interface IShoppingView {
    Context getShoppingContext();

    void getShoppingData(List<Seller> sellers);

    void completeRefresh();

    void showNetErrorToast();

    void showErrorMessage(String message);

    void showErrorToast(String message);

    void showLoadingPage();

    void showErrorPage();

    void showEmptyPage();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showSweetDialog();

    void deleteProdudtResult(Product product, int position);

    void notifyAdapterChanged(Product product, int position, int productNum, int subOrAddNum);

    void startOrderActivity(String orderData);
}
