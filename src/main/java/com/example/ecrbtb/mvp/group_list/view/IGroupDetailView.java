/*
 * Declares the callbacks a group-buy detail screen implements for its presenter: switching between
 * loading, normal and error pages, reporting server, network and response errors, showing or
 * dismissing a loading dialog, supplying a Context, and receiving product parameters, product and
 * goods data, an order count and a created order.
 */
package com.example.ecrbtb.mvp.group_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.group_list.bean.GroupDetailResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupProductParams;

import java.util.List;

/**
 * 拼团详情页view接口
 */

public interface IGroupDetailView {

    void showLoadingPage();
    void showNormalPage();
    void showErrorPage();
    void showServerError();
    void showNetError();
    void showResponseError(String message);
    void showLoadingDialog();
    void dismissLoadingDialog();
    Context getGroupDetailContext();
    void getGroupProductParams(GroupProductParams productParams);
    void confirmGroupOrder(GroupOrder groupOrder);//生成预售或拼团订单成功
    void getGroupOrderCount(Integer data);//查询当前会员已超过参团、拼团、预售次数
    void getGroupProductData(GroupDetailResponse data);
    /**
     * isMultiSpec tells the view whether the goods differ by specification.
     */
    void getGroupGoodsData(List<GroupGoods> data,boolean isMultiSpec);
    void showNetErrorToast();
}
