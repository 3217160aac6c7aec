/*
 * Fills the supplier goods list rows from Product objects: picture, name, stock with unit, and a
 * price text. The price text and the tap handling both go through an optional IGoodsListener.
 */
package com.example.ecrbtb.mvp.supplier.goods.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.utils.CommonUtils;

import java.util.List;

/**
 * Rows of the supplier goods list: picture, name, stock and price text; a tap opens the detail.
 */
public class GoodsAdapter extends BaseQuickAdapter<Product, BaseViewHolder> {
    /**
     * Optional: without it, rows show an empty price and taps do nothing.
     */
    private IGoodsListener mListener;

    public GoodsAdapter(Context context, int layoutResId, List<Product> data) {
        super(layoutResId, data);
        // Stores the context in the field the base adapter keeps.
        this.mContext = context;
    }

    public void setGoodsListener(IGoodsListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Product item) {
        CommonUtils.setDraweeViewImage((ImageView) helper.getView(R.id.simple_view), item.DefaultPic);
        helper.setText(R.id.tv_name, item.ProductName);
        // A null Unit adds nothing: Stock 12 with Unit "箱" shows "库存：12箱", and with no unit
        // "库存：12".
        helper.setText(R.id.tv_stock, "库存：" + item.Stock + (item.Unit != null ? item.Unit : ""));
        // The listener builds the price text, so the adapter itself holds no pricing logic.
        helper.setText(R.id.tv_price, mListener != null ? mListener.getProductPrice(item) : "");
        helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.startDetailActivity(item);
                }
            }
        });
    }
}
