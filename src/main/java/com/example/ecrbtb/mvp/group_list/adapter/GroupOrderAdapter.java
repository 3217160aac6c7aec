/*
 * Shows an order's contents as a mixed list: type 0 rows are supplier headers and type 1 rows are
 * ordered goods. convert casts each item by its view type, so a type 0 item must be a SupplierInfo
 * and a type 1 item an OrderGoods. The goods price line depends on the order passed to the
 * constructor: it adds the earnest unless that order has Flag 2 and GroupType 1.
 */
package com.example.ecrbtb.mvp.group_list.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.OrderGoods;
import com.example.ecrbtb.mvp.order.bean.SupplierInfo;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class GroupOrderAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private GroupOrder mGroupOrder;

    public GroupOrderAdapter(Context context, GroupOrder groupOrder, List<MultiItemEntity> data) {
        super(data);
        mContext = context;
        mGroupOrder = groupOrder;
        // The type ids here must match the values the items report as their type, because convert
        // switches on them.
        addItemType(0, R.layout.item_order_header);
        addItemType(1, R.layout.item_order_product);
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // An item whose class does not match its type throws a ClassCastException at the cast.
        switch (helper.getItemViewType()) {
            case 0: {
                SupplierInfo supplierInfo = (SupplierInfo) item;
                helper.setText(R.id.tv_info, "供应商：" + supplierInfo.SupplierName);
                break;
            }
            case 1: {
                OrderGoods orderGoods = (OrderGoods) item;
                SquareDraweeView draweeView = helper.getView(R.id.simple_view);
                CommonUtils.setDraweeViewImage(draweeView, orderGoods.DefaultPic);
                helper.setText(R.id.tv_name, orderGoods.ProductName);
                helper.setText(R.id.tv_spec, orderGoods.GoodsName);
                // mGroupOrder is dereferenced on every goods bind, so the constructor needs a
                // non-null order. With Flag 1, the text is the group price followed by a second
                // line "含定金：" with the earnest.
                helper.setText(R.id.tv_price, "¥" + MoneyUtil.moneyFormat2(orderGoods.GroupPrice) +
                        ((mGroupOrder.Flag == 2 && mGroupOrder.GroupType == 1)  ? "" : "\n含定金：¥" + MoneyUtil.moneyFormat2(orderGoods.Earnest)));
                helper.setText(R.id.tv_number, "X" + orderGoods.Quantity);
                break;
            }
            default:
                break;
        }
    }

}
