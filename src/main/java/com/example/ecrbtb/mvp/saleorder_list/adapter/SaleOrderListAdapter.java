/*
 * Shows sale orders as one flat list in which rows of type 0 are SaleOrder headers, type 1 are
 * OrderItem lines and type 2 are Order footers; convert casts on that type, so the entity classes
 * must match it. The header derives a status label and colour from Status, PayStatus and
 * PayTypeId. Item rows open the parent order's detail, and the footer shows totals and only the
 * action buttons that the order's state allows. Prices come from the listener, and every action
 * tap is routed to it.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.bean.SaleOrder;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

/*
 * 销售订单列表
 */
public class SaleOrderListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Called on every bind of item and footer rows for price text, so it has to be set before
     * those rows are bound; click handlers skip it when null.
     */
    private ISaleOrderListener saleOrderListener;

    public SaleOrderListAdapter(List<MultiItemEntity> datas) {
        super(datas);
        addItemType(0, R.layout.item_saleorder_header);
        addItemType(1, R.layout.item_saleorder_content);
        addItemType(2, R.layout.item_saleorder_footer);
    }

    public void setSaleOrderListener(ISaleOrderListener saleOrderListener) {
        this.saleOrderListener = saleOrderListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0: {
                SaleOrder saleOrder = (SaleOrder) item;
                helper.setText(R.id.tv_number, "订单号：" + saleOrder.OddNumber);
                // Cleared first because the holder is recycled and none of the conditions below
                // may match; for example, a paid order with Status 3 is left blank.
                helper.setText(R.id.tv_status, "");
                // Unpaid orders whose PayTypeId is not 1 and whose status is not 8 are labelled as
                // awaiting payment, which the chain below may still overwrite.
                if (saleOrder.PayStatus == 0 && saleOrder.PayTypeId != 1 && saleOrder.Status != 8) {
                    helper.setText(R.id.tv_status, "待付款");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                }
                // Statuses 4 and 5 override only when the order is paid or PayTypeId is 1, so an
                // unpaid status-4 order with PayTypeId 2 keeps the awaiting-payment label.
                // Statuses 6, 7, 8 and 10 override regardless, so an unpaid status-6 order ends as
                // awaiting receipt.
                if (saleOrder.Status == 4 && (saleOrder.PayStatus == 1 || saleOrder.PayTypeId == 1)) {
                    helper.setText(R.id.tv_status, "待打印");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                } else if (saleOrder.Status == 5 && (saleOrder.PayStatus == 1 || saleOrder.PayTypeId == 1)) {
                    helper.setText(R.id.tv_status, "待发货");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                } else if (saleOrder.Status == 6) {
                    helper.setText(R.id.tv_status, "待收货");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                } else if (saleOrder.Status == 7) {
                    helper.setText(R.id.tv_status, "已完成");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_green));
                } else if (saleOrder.Status == 8) {
                    helper.setText(R.id.tv_status, "已作废");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                } else if (saleOrder.Status == 10) {
                    helper.setText(R.id.tv_status, "部分发货");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                }
            }
            break;
            case 1: {
                final OrderItem orderItem = (OrderItem) item;
                SquareDraweeView draweeView = helper.getView(R.id.simple_view);
                CommonUtils.setDraweeViewImage(draweeView, orderItem.DefaultPic);
                // Gift lines show Name; other lines show ProductName.
                helper.setText(R.id.tv_name, orderItem.IsGift == 1 ? orderItem.Name : orderItem.ProductName);
                helper.setText(R.id.tv_price, saleOrderListener.getOrderItemPrice(orderItem));
                helper.setText(R.id.tv_spec, !StringUtils.isEmpty(orderItem.SpecValue)
                        && !orderItem.SpecValue.equals("无") && !orderItem.SpecValue.equals("-")
                        ? orderItem.SpecValue : "");
                helper.setText(R.id.tv_number, "X" + (orderItem.Quantity > 0 ? orderItem.Quantity : 0));

                // Tapping a line opens the detail of the order it belongs to, not of the product.
                helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (saleOrderListener != null) {
                            saleOrderListener.onStartDetail(orderItem.order);
                        }
                    }
                });
            }
            break;
            case 2: {
                final Order order = (Order) item;
                helper.setText(R.id.tv_ordertime, TextUtils.isEmpty(order.OrderTime) ? "" : order.OrderTime);
                // Counts distinct lines from OrderItems and total pieces from ProductNum.
                helper.setText(R.id.tv_quantity, "共" + order.OrderItems.size() + "种货品，" + order.ProductNum + "件");
                helper.setText(R.id.tv_price, saleOrderListener.getOrderPrice(order));
                // Every button and the button bar are hidden first, so a recycled footer keeps
                // nothing from a previous order; the bar is shown again only when some button is.
                // btn_receiving and btn_account are never shown here.
                helper.setVisible(R.id.layout_order_btn, false);
                helper.setVisible(R.id.btn_cancel, false);
                helper.setVisible(R.id.btn_adjust_price, false);
                helper.setVisible(R.id.btn_delivery, false);
                helper.setVisible(R.id.btn_receiving, false);
                helper.setVisible(R.id.btn_cashier, false);
                helper.setVisible(R.id.btn_account, false);

                if (order.Status < 5 && order.PayStatus == 0) {//未完全发货且未付款
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_cancel, true);
                    helper.setVisible(R.id.btn_adjust_price, true);
                }
                // Delivery is offered at status 4 or 5 once the order is paid or PayTypeId is 1.
                if ((order.Status == 4  || order.Status == 5) && (order.PayStatus == 1 || order.PayTypeId == 1)) {//待打印或待发货
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_delivery, true);
                }
                // Cashier confirmation needs an unpaid order with status 4 to 7, a positive
                // Payables and PayTypeId 1. The conditions can overlap: Status 4, PayStatus 0,
                // PayTypeId 1 and Payables 100 show cancel, adjust price, delivery and cashier
                // together.
                if (order.PayStatus == 0 && order.Status > 3 && order.Status < 8 && order.Payables > 0 && order.PayTypeId == 1) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_cashier, true);
                }
                // Click handlers are attached to every button, hidden or not, and each one is
                // rebound to this footer's order on every bind.
                helper.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (saleOrderListener != null) {
                            saleOrderListener.onCancelOrder(order);
                        }
                    }
                });

                helper.setOnClickListener(R.id.btn_adjust_price, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (saleOrderListener != null) {
                            saleOrderListener.onAdjustPrice(order);
                        }
                    }
                });

                helper.setOnClickListener(R.id.btn_delivery, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (saleOrderListener != null) {
                            saleOrderListener.onConfirmDelivery(order);
                        }
                    }
                });

                helper.setOnClickListener(R.id.btn_cashier, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (saleOrderListener != null) {
                            saleOrderListener.onConfirmCashier(order);
                        }
                    }
                });
            }
            break;
        }
    }

    /**
     * Counts the entities in the data whose item type equals type, so passing 1 gives the number
     * of item rows; null or empty data gives 0.
     */
    public int getItemCountByType(int type) {
        List<MultiItemEntity> datas = getData();
        int count = 0;
        if (datas != null && !datas.isEmpty()) {
            for (MultiItemEntity entity : datas) {
                if (entity.getItemType() == type) {
                    count++;
                }
            }
        }
        return count;
    }
}
