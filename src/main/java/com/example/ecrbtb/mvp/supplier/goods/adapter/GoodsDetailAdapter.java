/*
 * Binds each goods row of a product's detail list: spec value, barcode, stock and price. The price
 * text comes from the IGoodsDetailListener set through setGoodsDetailListener, and until one is
 * set the price cell stays empty.
 */
package com.example.ecrbtb.mvp.supplier.goods.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.utils.StringUtils;

import java.util.List;

/**
 * Goods (specs) of a product on the supplier goods detail: spec, barcode, stock, price.
 */
public class GoodsDetailAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> {
    private IGoodsDetailListener mListener;

    public GoodsDetailAdapter(Context context, int layoutResId, List<Goods> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    public void setGoodsDetailListener(IGoodsDetailListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Goods item) {
        // A missing or empty spec value shows a placeholder text, while an empty barcode just
        // leaves the cell blank.
        helper.setText(R.id.tv_spec, StringUtils.isEmpty(item.SpecValue) ? "无" : item.SpecValue);
        helper.setText(R.id.tv_barcode, StringUtils.isEmpty(item.BarCode) ? "" : item.BarCode);
        helper.setText(R.id.tv_stock, String.valueOf(item.Stock));
        helper.setText(R.id.tv_price, mListener != null ? mListener.getGoodsPrice(item) : "");
    }
}
