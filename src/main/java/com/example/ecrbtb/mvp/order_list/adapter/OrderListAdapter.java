/*
 * Renders the store's order list as a flat run of rows in which each order gives a header, one row
 * per item and a footer, told apart by view types 0, 1 and 2. convert fills each row from its
 * bean. Price texts come from the IOrderListListener, and taps on rows and footer buttons go to it
 * with the row's Order. The static isWaitPay and getStatusText derive the header status and the
 * footer buttons from Status, PayStatus and PayTypeId without any adapter state.
 */
package com.example.ecrbtb.mvp.order_list.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_list.bean.TradeOrder;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

/**
 * The store's orders: a header (TradeOrder, type 0), the items (OrderItem, 1) and the footer (Order,
 * 2) with the buttons the order's state allows.
 */
public class OrderListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Optional: while it is null, price texts stay empty and every tap does nothing.
     */
    private IOrderListListener mListener;

    public OrderListAdapter(List<MultiItemEntity> datas) {
        super(datas);
        // These view types must match getItemType of the row beans; TradeOrder returns 0, so
        // headers get the header layout.
        addItemType(0, R.layout.item_trade_order_header);
        addItemType(1, R.layout.item_saleorder_content);
        addItemType(2, R.layout.item_trade_order_footer);
    }

    public void setOrderListListener(IOrderListListener listener) {
        mListener = listener;
    }

    /**
     * Unpaid online orders wait for payment, except those not yet submitted (0) or void (8).
     */
    public static boolean isWaitPay(Order order) {
        // Example: PayStatus 0, PayTypeId 2 and Status 3 give true; the same order with PayTypeId
        // 1 or Status 8 gives false.
        return order.PayStatus == 0 && order.PayTypeId > 1 && order.Status != 0 && order.Status != 8;
    }

    public static String getStatusText(Order order) {
        // The wait-pay check runs first, so an unpaid online order shows 待付款 whatever its Status;
        // Status values without a case, such as 1 or 9, give an empty text.
        if (isWaitPay(order)) return "待付款";
        switch (order.Status) {
            case 0:
                return "待提交";
            case 3:
            case 4:
            case 5:
                return "待发货";
            case 6:
                return "待收货";
            case 7:
                return "已完成";
            case 8:
                return "已作废";
            case 10:
                return "部分发货";
            default:
                return "";
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0: {
                // Header rows must be TradeOrder; the cast throws if another bean reports type 0.
                final Order order = ((TradeOrder) item).Order;
                helper.setText(R.id.tv_number, "订单号：" + order.OddNumber);
                helper.setText(R.id.tv_status, getStatusText(order));
                setDetailClick(helper, order);
            }
            break;
            case 1: {
                OrderItem orderItem = (OrderItem) item;
                SquareDraweeView draweeView = helper.getView(R.id.simple_view);
                CommonUtils.setDraweeViewImage(draweeView, orderItem.DefaultPic);
                // Gifts, and items whose ProductName is empty, show Name instead.
                helper.setText(R.id.tv_name, orderItem.IsGift == 1 || TextUtils.isEmpty(orderItem.ProductName) ? orderItem.Name : orderItem.ProductName);
                helper.setText(R.id.tv_price, mListener != null ? mListener.getOrderItemPrice(orderItem) : "");
                helper.setText(R.id.tv_spec, TextUtils.isEmpty(orderItem.SpecValue) || orderItem.SpecValue.equals("无")
                        || orderItem.SpecValue.equals("-") ? "" : orderItem.SpecValue);
                // Negative quantities are clamped, so -2 shows as X0.
                helper.setText(R.id.tv_number, "X" + Math.max(orderItem.Quantity, 0));
                // orderItem.order may be null; setDetailClick then binds a click that does
                // nothing.
                setDetailClick(helper, orderItem.order);
            }
            break;
            case 2: {
                final Order order = (Order) item;
                helper.setText(R.id.tv_ordertime, TextUtils.isEmpty(order.OrderTime) ? order.AddTime : order.OrderTime);
                // Counts lines with OrderItems.size(), taking a null list as 0, and shows them
                // beside the total piece count ProductNum.
                helper.setText(R.id.tv_quantity, "共" + (order.OrderItems != null ? order.OrderItems.size() : 0) + "种货品，" + order.ProductNum + "件");
                helper.setText(R.id.tv_price, mListener != null ? mListener.getOrderPrice(order) : "");
                boolean pay = isWaitPay(order);
                // The flags can overlap: an unpaid online order with Status 3 shows both pay and
                // cancel. Status 6 or 10 shows receive, and 7 or 8 shows buy again.
                boolean cancel = order.Status < 5 && order.PayStatus == 0;
                boolean receive = order.Status == 6 || order.Status == 10;
                boolean buyAgain = order.Status == 7 || order.Status == 8;
                helper.setVisible(R.id.btn_pay, pay);
                helper.setVisible(R.id.btn_cancel, cancel);
                helper.setVisible(R.id.btn_receive, receive);
                helper.setVisible(R.id.btn_buy_again, buyAgain);
                // The whole button bar hides when no button applies, e.g. a paid order with Status
                // 5.
                helper.setVisible(R.id.layout_order_btn, pay || cancel || receive || buyAgain);
                // Listeners are set on every bind because holders are recycled; each closure
                // captures this row's order, so a tap never acts on an order bound earlier.
                helper.setOnClickListener(R.id.btn_pay, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) mListener.onPayOrder(order);
                    }
                });
                helper.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) mListener.onCancelOrder(order);
                    }
                });
                helper.setOnClickListener(R.id.btn_receive, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) mListener.onConfirmReceive(order);
                    }
                });
                helper.setOnClickListener(R.id.btn_buy_again, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) mListener.onBuyAgain(order);
                    }
                });
            }
            break;
        }
    }

    private void setDetailClick(BaseViewHolder helper, final Order order) {
        // Header and item rows both use this item_view listener, so tapping any upper row of an
        // order opens its detail.
        helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && order != null) mListener.onStartDetail(order);
            }
        });
    }

    /**
     * Number of orders (headers) loaded.
     */
    public int getOrderCount() {
        // Counts header rows, one per order, by scanning every row; item and footer rows are
        // skipped.
        int count = 0;
        for (MultiItemEntity entity : getData()) {
            if (entity.getItemType() == 0) count++;
        }
        return count;
    }
}
