/*
 * Callbacks a pre-sale detail screen implements so the code driving it can push results into it:
 * group order count, group-buy product detail and parameters, goods list with a multi-spec flag, a
 * confirmed order, page and dialog states, error messages and a collect result. The get-prefixed
 * methods receive values and return nothing.
 */
package com.example.ecrbtb.mvp.pre_sale.view;

import android.content.Context;

import com.example.ecrbtb.mvp.group_list.bean.GroupDetailResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupProductParams;

import java.util.List;

public interface IPreSaleDetailView {
    Context getPreSaleDetailContext();

    void getGroupOrderCount(Integer count);

    void getGroupProductData(GroupDetailResponse response);

    void getGroupProductParams(GroupProductParams params);

    void getGroupGoodsData(List<GroupGoods> groupGoodsList, boolean isMultiSpec);

    void confirmGroupOrder(GroupOrder groupOrderList);

    void showLoadingPage();

    void showErrorPage();

    void showNormalPage();

    void showNetError();

    void showServerError();

    void showNetErrorToast();

    void showResponseError(String msg);

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showCollectionResult(String msg, boolean isCollect);
}
