/*
 * Declares the callbacks an order confirmation screen for presale and group-buy orders implements:
 * network, response and commit errors, a successful commit with its order id, a Context, and
 * delivery of product ids with their info, freight per supplier id, the invoice flag, payment
 * types, the default address, address lists and the result of adding an address.
 */
package com.example.ecrbtb.mvp.group_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.PayType;

import java.util.List;

/**
 * 预售拼团订单确认页view接口
 */

public interface IGroupOrderView {

    void showNetError();
    void showSweetDialog();
    void showResponseError(String message);
    void showCommitError(String message);
    void showCommitSuccess(String orderId);
    Context getGroupOrderContext();
    void getProductIdsAndInfo(String productIds,String productInfo);
    void getFreightData(int supplierId,String freight);
    void initIsInvice(boolean isInvice);
    void initPayMode(List<PayType> mPayTypeList);
    void initAddress(Address address);
    //请求完地址数据列表后回调(isCreate,true-新增地址后查询；false-选择地址进入查询)
    void getAddressListData(List<Address> data, boolean isCreate);
    void onSuccessAddAddress(String successMessage);
}
