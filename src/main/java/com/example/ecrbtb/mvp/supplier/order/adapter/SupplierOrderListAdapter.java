/*
 * Binds a flat list that mixes three entity kinds to three layouts: a SupplierOrder header (type
 * 0), OrderItem product rows (type 1) and an Order footer (type 2). convert reads the holder's
 * view type and casts the item to the matching class, so each entity's getItemType must agree with
 * the types registered in the constructor. The header turns status and payment flags into one
 * coloured status label. The footer shows action buttons based on the same kind of flags. Price
 * text comes from the ISupplierOrderListener, and the footer's button clicks are passed to it.
 * getItemCountByType counts the loaded entries of one type.
 */
package com.example.ecrbtb.mvp.supplier.order.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrder;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

/**
 * The order list is one flat list, so each order shows as a header, then its product rows, then a
 * footer, in that order in the data.
 */
public class SupplierOrderListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private ISupplierOrderListener supplierOrderListener;

    /**
     * The view types 0, 1 and 2 must equal the values that SupplierOrder, OrderItem and Order
     * return from getItemType, or convert will cast to the wrong class.
     */
    public SupplierOrderListAdapter(List<MultiItemEntity> data) {
        super(data);
        //必须为所有的RecyclerView条目类型添加类型和布局，
        addItemType(0, R.layout.item_supplier_order_header);
        addItemType(1, R.layout.item_saleorder_content);
        addItemType(2, R.layout.item_saleorder_footer);
    }

    /**
     * Call this before the first bind: product rows and footers call the listener directly to
     * format prices, while click handlers check it for null.
     */
    public void setSupplierOrderListener(ISupplierOrderListener supplierOrderListener) {
        this.supplierOrderListener = supplierOrderListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                final SupplierOrder supplierOrder = (SupplierOrder) item;
                helper.setText(R.id.tv_number, "订单号：" + supplierOrder.OddNumber);
                //隐藏物流配送
                helper.setVisible(R.id.tv_distribution, false);
                //订单状态
                helper.setText(R.id.tv_status, "");
                // This pending-payment text is only a default that the Status checks below can
                // replace. For example, PayStatus 0, PayTypeId 2, Status 3 ends as the
                // to-be-confirmed label. PayStatus 0, PayTypeId 2, Status 4 keeps pending payment,
                // because the Status 4 branch needs PayStatus 1 or PayTypeId 1.
                if (supplierOrder.PayStatus == 0 || supplierOrder.PayStatus == 3) {
                    if (supplierOrder.PayTypeId != 1 && supplierOrder.Status != 8) {
                        helper.setText(R.id.tv_status, "待付款");
                        helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                    }
                }
                if (supplierOrder.Status == 3) {
                    helper.setText(R.id.tv_status, "待确认");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                } else if (supplierOrder.Status == 4 && (supplierOrder.PayStatus == 1 || supplierOrder.PayTypeId == 1)) {
                    helper.setText(R.id.tv_status, "待打印");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                } else if (supplierOrder.Status == 5 && (supplierOrder.PayStatus == 1 || supplierOrder.PayTypeId == 1)) {
                    helper.setText(R.id.tv_status, "待发货");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                } else if (supplierOrder.Status == 6) {
                    helper.setText(R.id.tv_status, "待收货");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                } else if (supplierOrder.Status == 7) {
                    helper.setText(R.id.tv_status, "已完成");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_green));
                } else if (supplierOrder.Status == 8) {
                    helper.setText(R.id.tv_status, "已作废");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                } else if (supplierOrder.Status == 10) {
                    helper.setText(R.id.tv_status, "部分发货");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                }
                break;
            case 1:
                final OrderItem orderItem = (OrderItem) item;
                final SquareDraweeView draweeView = helper.getView(R.id.simple_view);
                CommonUtils.setDraweeViewImage(draweeView, orderItem.DefaultPic);
                helper.setText(R.id.tv_name, orderItem.Name);
                // Price formatting is left to the listener, so this row does not depend on how
                // OrderItem stores its price.
                helper.setText(R.id.tv_price, supplierOrderListener.getOrderItemPrice(orderItem));
                // A spec that is empty, or is the placeholder text "无" or "-", is shown as blank.
                helper.setText(R.id.tv_spec, StringUtils.isEmpty(orderItem.SpecValue) || orderItem.SpecValue.equals("无") || orderItem.SpecValue.equals("-") ? "" : orderItem.SpecValue);
                // Negative quantities are clamped, so Quantity -2 shows as "X0".
                helper.setText(R.id.tv_number, "X" + (orderItem.Quantity > 0 ? orderItem.Quantity : 0));
                //点击查看商品详情
                helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (supplierOrderListener != null) {
                            // The click opens the detail of the parent order that this item holds,
                            // not of the product itself.
                            supplierOrderListener.onStartDetail(orderItem.order);
                        }
                    }
                });
                break;
            case 2:
                final Order order = (Order) item;
                helper.setText(R.id.tv_ordertime, TextUtils.isEmpty(order.AddTime) ? "" : order.AddTime);
                // The kind count is the size of the OrderItems list, while the piece count is
                // ProductNum. For example, 2 items with 3 and 5 pieces give a kind count of 2 next
                // to ProductNum.
                helper.setText(R.id.tv_quantity, "共" + order.OrderItems.size() + "种货品，" + order.ProductNum + "件");
                helper.setText(R.id.tv_price, supplierOrderListener.getOrderPrice(order));

                //底部操作按钮区域
                helper.setVisible(R.id.layout_order_btn, false);
                helper.setVisible(R.id.btn_cancel, false);
                helper.setVisible(R.id.btn_adjust_price, false);
                helper.setVisible(R.id.btn_delivery, false);
                helper.setVisible(R.id.btn_receiving, false);
                helper.setVisible(R.id.btn_cashier, false);
                helper.setVisible(R.id.btn_account, false);
                // Delivery, cancel, price adjustment, cashier and receiving buttons are offered
                // only when IsAlone is 1. These checks are not exclusive. For example, Status 4,
                // PayStatus 0, PayTypeId 1 and Payables above 0 shows delivery, cancel, adjust
                // price and cashier together.
                if (order.IsAlone == 1) {
                    //订单发货
                    if ((order.Status == 4 || order.Status == 5 || order.Status == 10)
                            && (order.PayStatus == 1 || order.PayTypeId == 1)) {
                        helper.setVisible(R.id.layout_order_btn, true);
                        helper.setVisible(R.id.btn_delivery, true);
                    }

                    //调整价格、取消订单
                    if (order.Status <= 5 && order.PayStatus == 0) {
                        helper.setVisible(R.id.layout_order_btn, true);
                        helper.setVisible(R.id.btn_cancel, true);
                        helper.setVisible(R.id.btn_adjust_price, true);
                    }

                    //订单收款
                    if (order.PayStatus == 0 && order.PayTypeId != 3 && order.Status > 3 && order.Status < 8 && order.Payables > 0) {
                        helper.setVisible(R.id.layout_order_btn, true);
                        helper.setVisible(R.id.btn_cashier, true);
                    }

                    //确认收货
                    if (order.Status == 6) {
                        helper.setVisible(R.id.layout_order_btn, true);
                        helper.setVisible(R.id.btn_receiving, true);
                    }
                }

                //入账
                if (order.Proprietor == 2 && order.IsAlone == 1 && order.PayStatus == 2) {
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_account, true);
                }

                //取消订单
                helper.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (supplierOrderListener != null) {
                            supplierOrderListener.onCancelOrder(order);
                        }
                    }
                });

                //调整订单
                helper.setOnClickListener(R.id.btn_adjust_price, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (supplierOrderListener != null) {
                            supplierOrderListener.onAdjustPrice(order);
                        }
                    }
                });

                //订单发货
                helper.setOnClickListener(R.id.btn_delivery, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (supplierOrderListener != null) {
                            supplierOrderListener.onConfirmDelivery(order);
                        }
                    }
                });

                //收货确认
                helper.setOnClickListener(R.id.btn_receiving, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (supplierOrderListener != null) {
                            supplierOrderListener.onConfirmReceiving(order);
                        }
                    }
                });

                //订单收款
                helper.setOnClickListener(R.id.btn_cashier, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (supplierOrderListener != null) {
                            supplierOrderListener.onConfirmCashier(order);
                        }
                    }
                });

                //入账
                helper.setOnClickListener(R.id.btn_account, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (supplierOrderListener != null) {
                            supplierOrderListener.onConfirmAccount(order);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Counts loaded entries whose getItemType equals the given type, returning 0 for a null or
     * empty list. For types [0,1,1,2,0,1,2], type 1 gives 3.
     */
    public int getItemCountByType(int type) {
        int count = 0;
        List<MultiItemEntity> datas = getData();
        if (datas == null || datas.isEmpty()) return count;

        for (MultiItemEntity multiItemEntity : datas) {
            if (multiItemEntity.getItemType() == type) {
                count++;
            }
        }

        return count;
    }
}
