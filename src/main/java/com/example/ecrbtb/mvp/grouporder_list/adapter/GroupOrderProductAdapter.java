/*
 * Binds one `GroupOrderProduct` into a caller-chosen layout, filling in the image, name, spec, a
 * two-color price and the quantity. It matches the product row of `GroupOrderListAdapter`, but it
 * decides presale pricing from each item's own `Flag` instead of a flag held by the adapter.
 */
package com.example.ecrbtb.mvp.grouporder_list.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderProduct;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class GroupOrderProductAdapter extends BaseQuickAdapter<GroupOrderProduct, BaseViewHolder> {
    /**
     * `mContext` is set straight from the argument rather than from the parent passed in later.
     */
    public GroupOrderProductAdapter(Context context, int layoutResId, List<GroupOrderProduct> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupOrderProduct item) {
        //拼团商品的图片
        SquareDraweeView draweeView = (SquareDraweeView) helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(draweeView, item.DefaultPic);

        helper.setText(R.id.tv_name, item.ProductName);

        helper.setText(R.id.tv_spec, item.GoodsName);

        String startPrice = "¥" + MoneyUtil.moneyFormat2(item.GroupPrice);
        // The earnest line is left out only when the item's `Flag` is 2 and its `GroupType` is 1.
        // The spans then give a red main price and a grey remainder, as in the list adapter.
        SpannableString sPrice = new SpannableString(startPrice + (item.Flag == 2 && item.GroupType == 1 ? "" : ("\n含定金：¥" + MoneyUtil.moneyFormat2(item.Earnest))));
        sPrice.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 0, sPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sPrice.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), startPrice.length(), sPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_price, sPrice);

        helper.setText(R.id.tv_number, "X" + String.valueOf(item.Quantity));
    }
}
