package com.example.ecrbtb.mvp.order.biz;

import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;

import java.util.List;

/**
 * Parts of the settlement data ("oder_data") handed to the order confirmation screen.
 */
public interface IOrderResponse {

    void getSupplierOrderData(List<SupplierOrder> supplierOrders);

    void getCouponsData(List<Coupon> coupons);

    void getPriceAndIntegral(int totalCount, double totalPrice, double discount, int totalIntegral,
                             double totalFreight);

    /** goodsIds: comma-joined goods ids; productInfo: "goodsId:quantity" pairs joined by ','. */
    void getCommitData(String goodsIds, String productInfo);

    void getDeductionIntegral(int accountIntegral, int deductionIntegral, double deductionPrice);

    void onError(String message);
}
