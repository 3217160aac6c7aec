/*
 * Binds the items of an order to rows with image, name, listener-formatted price, spec and
 * quantity; tapping a row asks the listener to open that product's details.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class OrderItemAdapter extends BaseQuickAdapter<OrderItem, BaseViewHolder> {

    /**
     * Read on every bind for the price text, so it has to be set before rows are bound; the tap
     * handler skips it when null.
     */
    private IOrderItemListener mOrderItemListener;

    public OrderItemAdapter(Context context, int layoutId, List<OrderItem> orderItems) {
        super(layoutId, orderItems);
        mContext = context;
    }

    public void setOrderItemListener(IOrderItemListener orderItemListener) {
        mOrderItemListener = orderItemListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final OrderItem item) {
        SquareDraweeView draweeView = helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(draweeView, item.DefaultPic);
        helper.setText(R.id.tv_name, item.Name);
        helper.setText(R.id.tv_price, mOrderItemListener.getOrderItemPrice(item));
        // The placeholder spec values "无" and "-" become blank.
        helper.setText(R.id.tv_spec, !StringUtils.isEmpty(item.SpecValue)
                && !item.SpecValue.equals("无") && !item.SpecValue.equals("-") ? item.SpecValue : "");
        // Negative quantities show as X0.
        helper.setText(R.id.tv_number, "X" + (item.Quantity > 0 ? item.Quantity : 0));
        // Forced visible on every bind, so a blank spec still keeps its space in the row.
        helper.setVisible(R.id.tv_spec, true);

        helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOrderItemListener != null) {
                    mOrderItemListener.onStartProductDetail(item);
                }
            }
        });
    }
}
