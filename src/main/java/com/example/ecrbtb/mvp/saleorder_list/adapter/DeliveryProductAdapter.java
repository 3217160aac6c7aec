/*
 * Binds each product of a delivery to a row showing its image, name, price, spec, ordered and
 * already-shipped counts. When batch numbers are enabled, the row also lists the batches picked
 * for the product, each with a counter bounded by the remaining quantity and the batch stock.
 * Price text and every user action go through the listener: picking batches, and changing a batch
 * count, which reports the batch and the row position. The check methods read the batch counts
 * held in the adapter's data, while setSendBatchCount overwrites each product's Quantity with its
 * batch total, so calling it changes what later binds and checks see.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CounterView;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class DeliveryProductAdapter extends BaseQuickAdapter<DeliveryProduct, BaseViewHolder> {

    /**
     * Supplies the price text and receives batch actions. convert calls it for the price on every
     * bind, so it has to be set before rows are bound, while the click and count paths skip the
     * call when it is null.
     */
    private IDeliveryProductListener mListener;
    /**
     * Only the value 1 shows the batch button; any other value, including the default 0, hides it.
     */
    private int IsOpenBatchNumber;

    public DeliveryProductAdapter(Context context, int layoutId, List<DeliveryProduct> datas) {
        super(layoutId, datas);
        mContext = context;
    }

    public void setIsOpenBatchNumber(int IsOpenBatchNumber) {
        this.IsOpenBatchNumber = IsOpenBatchNumber;
    }

    public void setOrderItemListener(IDeliveryProductListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final DeliveryProduct item) {
        SquareDraweeView draweeView = helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(draweeView, item.DefaultPic);
        // Falls back to ProductName when Name is empty according to StringUtils.
        helper.setText(R.id.tv_name, !StringUtils.isEmpty(item.Name) ? item.Name : item.ProductName);
        helper.setText(R.id.tv_price, mListener.getDeliveryProductPrice(item));
        // The placeholder spec values "无" and "-" are shown as blank.
        helper.setText(R.id.tv_spec, !StringUtils.isEmpty(item.SpecValue)
                && !item.SpecValue.equals("无") && !item.SpecValue.equals("-") ? item.SpecValue : "");
        // Negative quantities display as X0, and concatenating into a String makes the text
        // overload of setText apply rather than one taking a resource id.
        helper.setText(R.id.tv_number, "X" + (item.Quantity > 0 ? item.Quantity : 0));
        helper.setText(R.id.tv_sipping, "(已发:" + item.SippingQuantity + ")");
        // The shipped note is hidden when nothing has shipped yet.
        helper.setVisible(R.id.tv_sipping, item.SippingQuantity > 0);

        if (IsOpenBatchNumber != 1) {
            helper.setVisible(R.id.btn_selectbatch, false);
        } else {
            helper.setVisible(R.id.btn_selectbatch, true);
        }

        final LinearLayout selectedBatchLayout = helper.getView(R.id.layout_selectbatch);
        // The holder is recycled, so batch views added for a previous product are cleared before
        // this product's batches are added.
        selectedBatchLayout.removeAllViews();

        if (item.SelectedBatchs != null && !item.SelectedBatchs.isEmpty()) {
            for (final SendBatch selectBatch : item.SelectedBatchs) {
                // Only batches whose GoodsId matches this product are drawn; others in the list
                // are skipped, though the button still reads as reselect.
                if (item.GoodsId == selectBatch.GoodsId) {
                    View batchView = LayoutInflater.from(mContext).inflate(R.layout.item_order_delivery_product_batch, null);
                    TextView tvBatchCode = batchView.findViewById(R.id.tv_batch_code);
                    CounterView counterView = batchView.findViewById(R.id.batch_number);
                    TextView tvBatchStock = batchView.findViewById(R.id.tv_batch_stock);
                    TextView tvComplete = batchView.findViewById(R.id.tv_complete);
                    LinearLayout layoutNumber = batchView.findViewById(R.id.layout_batch_number);

                    tvBatchCode.setText(selectBatch.BatchNumber);
                    tvBatchStock.setText("库存：" + String.valueOf(selectBatch.Stock));

                    // Remaining quantity to ship; for Quantity 10 and SippingQuantity 4 this is 6.
                    int quantity = item.Quantity - item.SippingQuantity;
                    // Clamps the stored count to the remainder and writes it back into the batch.
                    // With 6 remaining, a BatchCount of 8 becomes 6 while 3 stays 3; with nothing
                    // remaining the count is left as it is.
                    selectBatch.BatchCount = quantity > 0 && quantity < selectBatch.BatchCount ? quantity : selectBatch.BatchCount;
                    counterView.setMinValue(0);
                    counterView.setUnitVisible(false);
                    counterView.setBatchNumber(1);
                    // The upper bound is the smaller of the remainder and the stock, so 6
                    // remaining with Stock 5 gives 5. When nothing remains it falls back to the
                    // full stock.
                    counterView.setMaxValue(quantity > 0 && quantity < selectBatch.Stock ? quantity : selectBatch.Stock);
                    counterView.setRadixValue(1);
                    counterView.setCountValue(selectBatch.BatchCount);
                    // Count changes are forwarded with the batch and the holder's position, read
                    // when the change happens; checkCanChange returning true means the counter
                    // never refuses a change.
                    counterView.setCallback(new IChangeCoutCallback() {
                        @Override
                        public void changeCount(int value) {
                            if (mListener != null) {
                                mListener.onChangeBatchCount(selectBatch, helper.getAdapterPosition(), value);
                            }
                        }

                        @Override
                        public boolean checkCanChange() {
                            return true;
                        }
                    });
                    // A product with nothing left to ship shows the completed label in place of
                    // the counter.
                    if (quantity > 0) {
                        tvComplete.setVisibility(View.GONE);
                        layoutNumber.setVisibility(View.VISIBLE);
                    } else {
                        tvComplete.setVisibility(View.VISIBLE);
                        layoutNumber.setVisibility(View.GONE);
                    }
                    selectedBatchLayout.addView(batchView);
                }
            }
            // Once any batch is selected, the button switches to the reselect wording and the
            // batch list is shown.
            helper.setText(R.id.btn_selectbatch, "重选批次号");
            selectedBatchLayout.setVisibility(View.VISIBLE);
        } else {
            helper.setText(R.id.btn_selectbatch, "选择批次号");
            selectedBatchLayout.setVisibility(View.GONE);
        }

        // The tap hands the whole product to the listener so it can open batch selection for it.
        helper.setOnClickListener(R.id.btn_selectbatch, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelectBatch(item);
                }
            }
        });
    }

    /**
     * True when the batch counts across every product add up to more than zero; empty data or no
     * selected batches give false.
     */
    public boolean checkSendBatchSelect() {
        int num = 0;
        for (DeliveryProduct product : mData) {
            if (product.SelectedBatchs == null || product.SelectedBatchs.isEmpty()) {
                continue;
            }
            for (SendBatch batch : product.SelectedBatchs) {
                num = num + batch.BatchCount;
            }
        }
        return num > 0;
    }


    /**
     * Returns false at the first product whose batch total exceeds its Quantity; a product with no
     * batches totals 0.
     */
    public boolean checkSendBatchCount() {
        boolean result = true;
        for (DeliveryProduct product : mData) {
            int num = 0;
            if (product.SelectedBatchs != null && !product.SelectedBatchs.isEmpty()) {
                for (SendBatch batch : product.SelectedBatchs) {
                    num = num + batch.BatchCount;
                }
            }
            if (num > product.Quantity) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Writes each product's batch total, capped at its current Quantity, back into Quantity and
     * returns whether every product was fully covered. Quantity 5 with batches of 3 and 4 totals
     * 7, is capped to 5 and keeps full true; Quantity 5 with one batch of 2 sets Quantity to 2 and
     * returns false. A product with no batches ends with Quantity 0.
     */
    public boolean setSendBatchCount() {
        boolean full = true;
        for (DeliveryProduct product : mData) {
            int num = 0;
            if (product.SelectedBatchs != null && !product.SelectedBatchs.isEmpty()) {
                for (SendBatch batch : product.SelectedBatchs) {
                    num = num + batch.BatchCount;
                }
            }
            if (num > product.Quantity) {
                num = product.Quantity;
            }

            if (num < product.Quantity && full) {
                full = false;
            }
            product.Quantity = num;
        }
        return full;
    }

}
