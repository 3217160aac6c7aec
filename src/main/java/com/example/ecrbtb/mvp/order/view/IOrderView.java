package com.example.ecrbtb.mvp.order.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;

import java.util.List;

/**
 * 订单确认页 view (OrderActivity, GenOrderActivity).
 */
public interface IOrderView {

    Context getOrderContext();

    void showNetError();

    void showSweetDialog();

    void showResponseError(String message);

    void showCommitError(String message);

    /** url: the cashier page of the new order. */
    void showCommitSuccess(String url);

    void onSuccessAddAddress(String message);

    void initAddress(Address address);

    /** isNewAdd: true when the list was reloaded after adding an address. */
    void getAddressListData(List<Address> data, boolean isNewAdd);

    void initPayMode(List<PayType> payTypes);

    void initIsInvice(boolean isInvoice);

    void getFreightData(int supplierId, String freight);

    void getSupplierOrderData(List<SupplierOrder> supplierOrders);

    void getCouponsData(List<Coupon> coupons);

    void getPriceAndIntegral(int totalQuantity, double totalPrice, double discount, int totalIntegral,
                             double totalFreight);

    void getProductIdsAndInfo(String productIds, String productInfo);

    /** accountIntegral: the user's points; deductionIntegral: points the order may use. */
    void getDeductionIntegral(int accountIntegral, int deductionIntegral, double deductionPrice);

    void useIntegral(int accountIntegral, int deductionIntegral);

    void unUseIntegral(int deductionIntegral);

    String getPriceRules(double price, int integral);
}
