/*
 * Renders a delivery history as one flat list that mixes shipment header rows with the product
 * rows shipped under them, picking the layout from each entity's item type. Header rows show the
 * shipment number, receipt status, times and courier, and pass the logistics-tracking tap to the
 * listener. Product rows show barcode, name, spec, an optional batch number and the shipped
 * quantity.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliverProduct;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDeliver;
import com.example.ecrbtb.utils.StringUtils;

import java.util.List;

public class OrderDeliverAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private IOrderDeliverListener mListener;

    /**
     * Item-type keys. Entities reporting 0 must be OrderDeliver and those reporting 1 must be
     * DeliverProduct, because convert casts on this value.
     */
    public static final int TYPE_ORDER_DELIVER = 0;
    public static final int TYPE_ORDER_DELIVER_PRODUCT = 1;

    public OrderDeliverAdapter(List<MultiItemEntity> datas) {
        super(datas);
        addItemType(TYPE_ORDER_DELIVER, R.layout.item_order_delivery);
        addItemType(TYPE_ORDER_DELIVER_PRODUCT, R.layout.item_order_delivery_product);
    }

    public void setOrderDeliverListener(IOrderDeliverListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_ORDER_DELIVER: {
                final OrderDeliver orderDeliver = (OrderDeliver) item;
                helper.setText(R.id.delivery_no, orderDeliver.OddNumber);
                // Status 0 reads as awaiting receipt; any other value reads as received.
                helper.setText(R.id.delivery_status, orderDeliver.Status == 0 ? "待收货" : "已收货");
                helper.setText(R.id.delivery_time, orderDeliver.DeliveryTime);
                helper.setText(R.id.receive_time, orderDeliver.UpTime);
                helper.setText(R.id.courier_company, orderDeliver.LogisticsName);
                helper.setText(R.id.courier_number, orderDeliver.LogisticsOdd);
                // The tap calls the listener directly, so it must be set before header rows are
                // tapped.
                helper.setOnClickListener(R.id.logistics_tracking, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onStartLogistic(orderDeliver);
                    }
                });
            }
            break;
            case TYPE_ORDER_DELIVER_PRODUCT: {
                DeliverProduct deliverProduct = (DeliverProduct) item;
                helper.setText(R.id.article_number, deliverProduct.BarCode);
                // A literal "null" string, like an empty name, shows as blank.
                helper.setText(R.id.delivery_product,
                        !StringUtils.isEmpty(deliverProduct.Name)
                                && !deliverProduct.Name.equals("null") ? deliverProduct.Name : "");
                // The placeholder spec values "无" and "-" show as blank.
                helper.setText(R.id.delivery_spec,
                        !StringUtils.isEmpty(deliverProduct.SpecValue)
                                && !deliverProduct.SpecValue.equals("无")
                                && !deliverProduct.SpecValue.equals("-") ? deliverProduct.SpecValue : "");
                // Rows without a batch number hide the whole batch line instead of showing an
                // empty label.
                if (TextUtils.isEmpty(deliverProduct.BatchNumber)) {
                    helper.setText(R.id.delivery_batch, "");
                    helper.setVisible(R.id.layout_batch, false);
                } else {
                    helper.setText(R.id.delivery_batch, deliverProduct.BatchNumber);
                    helper.setVisible(R.id.layout_batch, true);
                }
                // Prefixing an empty string turns the int into a String, so the text overload is
                // used rather than one taking a resource id.
                helper.setText(R.id.delivery_quantity, "" + deliverProduct.Quantity);
            }
            break;
        }
    }
}
