/*
 * Carries one supplier's share of an order being created and also serves as that supplier's footer
 * row in the order adapter. Fields marked @Expose are the ones a Gson instance that skips
 * unexposed fields would send or read. Unmarked fields such as coupon, PayFreight, Unit,
 * BuyRemark, Taxation and Products hold state kept on the client. The adapter writes the coupon
 * selection, freight and remark into the object, and the finished objects are then collected from
 * the adapter.
 */
package com.example.ecrbtb.mvp.order.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.order.adapter.OrderAdapter;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Description:创建订单 供应商商品订单
 */
public class SupplierOrder implements MultiItemEntity {
    @Expose
    public int DeliveryId;//配送方式id
    @Expose
    public int SupplierId;//供应商id
    @Expose
    public double Payables;//实际支付
    @Expose
    public double TotalAmount;//总额(产品总合)
    @Expose
    public double Freight;//运费
    @Expose
    public double Amount;//合计(当前供应商所有产品的合计金额)
    @Expose
    public int PayableIntegral;//支付积分
    @Expose
    public int DeductionIntegral;//抵扣积分
    @Expose
    public int Quantity;
    @Expose
    public List<Coupon> Coupons;//优惠券列表

    /**
     * Set by the adapter's coupon update, and the same object may be shared with other suppliers
     * matched in that call. A null value, or one whose Coupon is null, means no coupon is
     * selected.
     */
    public OrderCoupon coupon; //当前选中优惠券 DiscountAmount表示优惠多少金额
    /**
     * Set by the adapter's freight update, which writes 0 when FreeFreight is true. The footer
     * shows this value unless FreightMode is 2.
     */
    public double PayFreight;//当前供应商实际运费

    @Expose
    public double Weight;//订单总重量
    @Expose
    public int DeliveryQuantity;//配送方式数量
    @Expose
    public double DiscountAmount;//购物车满赠优惠
    @Expose
    public int InvoiceType;//发票类型
    @Expose
    public boolean FreeFreight;//运费减免标记
    @Expose
    public boolean DisableCoupon;//优惠券使用标记
    @Expose
    public int ReType;//交易类型
    @Expose
    public String Name;//第一个商品名称

    public String Unit;//供应商名称

    /**
     * Filled in as the user types in the footer remark box.
     */
    public String BuyRemark;//订单备注

    public double Taxation;//订单关税金额

    @Expose
    public boolean LoadFail;//无法配送标记

    public List<Product> Products;

    /**
     * Always the footer type, so the adapter binds every instance with the footer layout.
     */
    @Override
    public int getItemType() {
        return OrderAdapter.TYPE_ORDER_FOOTER;
    }
}
