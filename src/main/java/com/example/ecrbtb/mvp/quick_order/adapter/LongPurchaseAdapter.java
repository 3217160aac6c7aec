/*
 * Lays out past orders as a flat list where each record has a header row (Purchase), item rows
 * (OrderItem) and a footer row (Order), told apart by item type. Each type is registered with its
 * own layout in the constructor, and convert casts the entity to the class for its view type. Item
 * prices, opening an order's details and buying an order again are handed to
 * ILongPurchaseListener. getItemCountByType counts the loaded entries of one type.
 */
package com.example.ecrbtb.mvp.quick_order.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.quick_order.bean.Purchase;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class LongPurchaseAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int TYPE_PURCHASE_HEADER = 0;

    public static final int TYPE_PURCHASE_CONTENT = 1;

    public static final int TYPE_PURCHASE_FOOTER = 2;

    /**
     * Required before item rows bind, since getOrderItemPrice is called on it without a null
     * check.
     */
    private ILongPurchaseListener mListener;

    public LongPurchaseAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_PURCHASE_HEADER, R.layout.item_purchase_header);
        addItemType(TYPE_PURCHASE_CONTENT, R.layout.item_purchase_content);
        addItemType(TYPE_PURCHASE_FOOTER, R.layout.item_purchase_footer);
    }

    public void setLongPurchaseListener(ILongPurchaseListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Each case casts to one class, so an entity's item type must match the class expected for
        // it.
        switch (helper.getItemViewType()) {
            case TYPE_PURCHASE_HEADER:
                Purchase purchase = (Purchase) item;
                helper.setText(R.id.tv_number, purchase.OddNumber);
                helper.setText(R.id.tv_storename, purchase.StoreName);
                break;
            case TYPE_PURCHASE_CONTENT:
                final OrderItem orderItem = (OrderItem) item;
                SquareDraweeView draweeView = helper.getView(R.id.simple_view);
                CommonUtils.setDraweeViewImage(draweeView, orderItem.DefaultPic);
                // Gift lines show their own Name, other lines the product name.
                helper.setText(R.id.tv_name, orderItem.IsGift == 1 ? orderItem.Name : orderItem.ProductName);
                helper.setText(R.id.tv_price, mListener.getOrderItemPrice(orderItem));
                // A spec of empty, "无" or "-" is treated as having no spec and shown blank.
                helper.setText(R.id.tv_spec, (!StringUtils.isEmpty(orderItem.SpecValue) && !orderItem.SpecValue.equals("无") && !orderItem.SpecValue.equals("-") ? orderItem.SpecValue : ""));
                // A quantity of 0 or less shows as "X0".
                helper.setText(R.id.tv_number, "X" + (orderItem.Quantity > 0 ? orderItem.Quantity : 0));
                helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null)
                            mListener.onStartDetail(orderItem.order);
                    }
                });
                break;
            case TYPE_PURCHASE_FOOTER:
                final Order order = (Order) item;
                SpannableString quantityStr = new SpannableString("共" + order.ItemCount + "种货品，" + order.ProductNum + "件");
                // Colours only the item-count digits: they start right after the one-character
                // "共", e.g. ItemCount 12 gives the span 1 to 3.
                quantityStr.setSpan(new ForegroundColorSpan(Color.rgb(0xfc, 0x3a, 0x5b)), 1, String.valueOf(order.ItemCount).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_quantity, quantityStr);

                String priceStr = "商品合计：";
                // Any deduction points force the money-plus-points form even when the amount is 0.
                // Both kinds of points are summed, e.g. amount 30 with 100 payable and 20 deducted
                // gives ¥, the formatted 30, " + 120积分".
                if ((order.ProductAmount > 0d && order.PayableIntegral > 0) || order.DeductionIntegral > 0) {
                    priceStr += "¥" + MoneyUtil.moneyFormat2(order.ProductAmount) + " + " + (order.PayableIntegral + order.DeductionIntegral) + "积分";
                } else if (order.ProductAmount > 0d) {
                    priceStr += "¥" + MoneyUtil.moneyFormat2(order.ProductAmount);
                } else if (order.PayableIntegral > 0 || order.DeductionIntegral > 0) {
                    priceStr += (order.PayableIntegral + order.DeductionIntegral) + "积分";
                } else {
                    // With no amount and no points, the total shows as ¥0.00.
                    priceStr += "¥0.00";
                }
                SpannableString priceStrSpan = new SpannableString(priceStr);
                // Offset 5 is the length of "商品合计：", so everything after the label is coloured.
                priceStrSpan.setSpan(new ForegroundColorSpan(Color.rgb(0xfc, 0x3a, 0x5b)), 5, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_price, priceStrSpan);
                helper.setOnClickListener(R.id.btn_againbuy, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListener != null)
                            mListener.onAgainBuy(order);
                    }
                });
                break;
        }
    }

    /**
     * Returns 0 when no data is loaded. Otherwise it counts the entities whose getItemType equals
     * type, wherever they sit in the list.
     */
    public int getItemCountByType(int type) {
        List<MultiItemEntity> datas = getData();
        int count = 0;
        if (datas != null && !datas.isEmpty()) {
            for (MultiItemEntity entity : datas) {
                if (entity.getItemType() == type)
                    count++;
            }
        }
        return count;
    }
}
