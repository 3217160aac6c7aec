/*
 * Shows a list of group-buy or presale orders as three kinds of rows: a seller header (type 0),
 * one row per product (type 1), and an order footer (type 2) with the order time and action
 * buttons. The `groupFlag` given to the constructor is fixed for the adapter's life and chooses
 * the labels, and for products it also chooses the price text. The footer decides which buttons to
 * show from the order's status fields. Row and button clicks go to the listener set by
 * `setGroupOrderListListener`, and are ignored while no listener is set. `getItemCountByType`
 * counts the loaded entries of one row type.
 */
package com.example.ecrbtb.mvp.grouporder_list.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderHeader;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderProduct;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class GroupOrderListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Only 1 gives the group-buy labels; any other value gets the presale labels, but the product
     * price text tests for exactly 2.
     */
    private int groupFlag = 1;  //1-拼团；2-预售
    /**
     * May stay null; every click handler checks it before calling, so a click before
     * `setGroupOrderListListener` does nothing.
     */
    private IGroupOrderListListener mListener;

    /**
     * Each entity's `getItemType` must return 0, 1 or 2, and must be the class that the matching
     * case in `convert` casts to, or the cast throws `ClassCastException`.
     */
    public GroupOrderListAdapter(int groupFlag, List<MultiItemEntity> data) {
        super(data);
        this.groupFlag = groupFlag;
        addItemType(0, R.layout.item_grouporder_header);
        addItemType(1, R.layout.item_grouporder_content);
        addItemType(2, R.layout.item_grouporder_footer);
    }

    public void setGroupOrderListListener(IGroupOrderListListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MultiItemEntity item) {
        String item_value;
        // Views are recycled between rows, so each case sets every text, color, visibility and
        // listener it uses, and a later row does not inherit values from an earlier one.
        switch (helper.getItemViewType()) {

            /**
             * 商家视图
             */
            case 0:
                GroupOrderHeader orderHeader = (GroupOrderHeader) item;
                helper.setText(R.id.tv_seller, StringUtils.isEmpty(orderHeader.SellerName) ? "" : orderHeader.SellerName);
                item_value = groupFlag == 1 ? "拼团单号：" : "预售单号：";
                helper.setText(R.id.tv_number, item_value + (StringUtils.isEmpty(orderHeader.GroupNumber) ? "" : orderHeader.GroupNumber));
                if (!StringUtils.isEmpty(orderHeader.GroupStatus)) {
                    helper.setText(R.id.tv_status, orderHeader.GroupStatus);
                    // Only the exact status text "交易成功" turns green; any other non-empty status is
                    // red.
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(orderHeader.GroupStatus.equals("交易成功") ? R.color.text_green : R.color.text_red));
                } else {
                    // The text is cleared and the color reset to red, so a recycled view does not
                    // keep the last row's status.
                    helper.setText(R.id.tv_status, "");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                }
                break;

            /**
             * 拼团商品视图
             */
            case 1:
                final GroupOrderProduct orderProduct = (GroupOrderProduct) item;

                //拼团商品的图片
                SquareDraweeView draweeView = (SquareDraweeView) helper.getView(R.id.simple_view);
                CommonUtils.setDraweeViewImage(draweeView, orderProduct.DefaultPic);

                helper.setText(R.id.tv_name, orderProduct.ProductName);

                String startPrice = "¥" + MoneyUtil.moneyFormat2(orderProduct.GroupPrice);
                // The price is "¥" plus the formatted group price, then a second line with the
                // earnest. The earnest line is left out only when the adapter is in presale mode
                // (2) and the product's `GroupType` is 1.
                SpannableString sPrice = new SpannableString(startPrice + (groupFlag == 2 && orderProduct.GroupType == 1 ? "" : ("\n含定金：¥" + MoneyUtil.moneyFormat2(orderProduct.Earnest))));
                // Two spans are used: the first colors the whole text red, and the second
                // overrides it with grey from the end of the main price. The result is a red price
                // with a grey earnest line. When there is no earnest line, the second span covers
                // nothing.
                sPrice.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 0, sPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sPrice.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), startPrice.length(), sPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_price, sPrice);

                helper.setText(R.id.tv_spec, orderProduct.GoodsName);
                helper.setText(R.id.tv_number, "X" + String.valueOf(orderProduct.Quantity));

                // The listener is bound again on every bind, and `orderProduct` is final, so a
                // recycled row reports the order it shows now.
                helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.startGroupDetail(orderProduct.groupOrder);
                        }
                    }
                });
                break;

            /**
             * 订单信息视图
             */
            case 2:
                final GroupOrder groupOrder = (GroupOrder) item;

                helper.setText(R.id.tv_ordertime, TextUtils.isEmpty(groupOrder.AddTime) ? "" : groupOrder.AddTime);

                // All buttons start hidden; the branches below only reveal them. This keeps
                // buttons from showing on a recycled footer.
                helper.setVisible(R.id.layout_order_btn, false);
                helper.setVisible(R.id.btn_payment, false);
                helper.setVisible(R.id.btn_cancel, false);
                helper.setVisible(R.id.btn_orderinfo, false);

                // An unpaid order (deposit `PayStatus` 0 and `Status` 1) gets a full-payment
                // button and a cancel button.
                if (groupOrder.PayStatus == 0 && groupOrder.Status == 1) {   //未付款
                    helper.setVisible(R.id.layout_order_btn, true);

                    //全款支付
                    helper.setText(R.id.btn_payment, "立即付款");
                    // The tag carries the pay type (1 = full payment) to the payment click
                    // handler.
                    helper.setTag(R.id.btn_payment, 1);
                    helper.setVisible(R.id.btn_payment, true);

                    //取消拼团/预售
                    helper.setText(R.id.btn_cancel, groupFlag == 1 ? "取消拼团" : "取消预售");
                    helper.setVisible(R.id.btn_cancel, true);

                } else if (groupOrder.OrderPayStatus == 3 && groupOrder.OrderId > 0 && groupOrder.OrderStatus != -1 && groupOrder.Status != -1) {    //已下单且尾款待支付
                    // This branch is reached only when `OrderPayStatus` is 3, `OrderId` > 0 and
                    // neither `OrderStatus` nor `Status` is -1. Group-buy orders then always get
                    // the balance button.
                    if (groupFlag == 1) {   //拼团

                        helper.setVisible(R.id.layout_order_btn, true);

                        //支付尾款
                        helper.setText(R.id.btn_payment, "支付尾款");
                        // Tag 2 makes the click handler request a balance payment.
                        helper.setTag(R.id.btn_payment, 2);
                        helper.setVisible(R.id.btn_payment, true);

                    } else {    //预售

                        // Presale orders need more before the balance button shows: `GroupType` 2,
                        // `PayStatus` 1 and `Status` 2. Otherwise this branch shows nothing.
                        if (groupOrder.GroupType == 2 && groupOrder.PayStatus == 1 && groupOrder.Status == 2) { //尾款支付

                            helper.setVisible(R.id.layout_order_btn, true);

                            //支付尾款
                            helper.setText(R.id.btn_payment, "支付尾款");
                            helper.setTag(R.id.btn_payment, 2);
                            helper.setVisible(R.id.btn_payment, true);

                        }
                    }
                }

                //下单后
                if (groupOrder.OrderId > 0) {

                    // This check is separate from the chain above. Any order with `OrderId` > 0
                    // shows the order-info button. For example, `OrderId` 5 with `OrderPayStatus`
                    // 1 shows only order info, while one with `OrderPayStatus` 3 shows order info
                    // beside the balance button.
                    helper.setVisible(R.id.layout_order_btn, true);

                    //订单信息
                    helper.setVisible(R.id.btn_orderinfo, true);
                }

                //立即付款/支付尾款 按钮点击回调
                helper.setOnClickListener(R.id.btn_payment, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            int payType = 1;    //默认全款支付
                            // Without a usable tag the pay type stays 1. `parseInt` reads the tag
                            // text; this block only ever sets it to the integers 1 or 2.
                            if (v.getTag() != null && !StringUtils.isEmpty(v.getTag().toString())) {
                                payType = Integer.parseInt(v.getTag().toString());  //1-全款支付；2-支付尾款
                            }
                            // `groupOrder` is the final local of this bind, so the callback
                            // receives the order shown in the row that was clicked.
                            mListener.immediatelyPay(groupOrder, payType);
                        }
                    }
                });

                //取消拼团/预售 按钮点击回调
                helper.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.cancelGroupOrder(groupOrder);
                        }
                    }
                });

                //订单信息 按钮点击回调
                helper.setOnClickListener(R.id.btn_orderinfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.startOrderDetail(groupOrder);
                        }
                    }
                });

                break;
        }
    }

    /**
     * Scans every entry linearly and returns 0 when the data is null or empty. Asking for type 2
     * counts the `GroupOrder` entries, since that class returns 2.
     */
    public int getItemCountByType(int type) {
        int itemCount = 0;
        List<MultiItemEntity> datas = getData();
        if (datas != null && !datas.isEmpty()) {
            for (MultiItemEntity entity : datas) {
                if (entity.getItemType() == type){
                    itemCount++;
                }
            }
        }
        return itemCount;
    }

}
