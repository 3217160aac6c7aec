/*
 * Lists the tiered group prices, each row as "<MinQuantity><unit>以上" next to its price. The row
 * whose price equals the product's NowPrice is highlighted in green; when no product has been set,
 * the first row is highlighted instead.
 */
package com.example.ecrbtb.mvp.group_list.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.group_list.bean.GroupPriceRule;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;

import java.util.List;

public class GroupRulesAdapter extends BaseQuickAdapter<GroupPriceRule, BaseViewHolder> {

    private GroupProduct product;

    public GroupRulesAdapter(Context context, int layoutResId, int holderRes, List<GroupPriceRule> lists) {
        super(layoutResId, holderRes, lists);
        mContext = context;
    }

    public void setGroupProduct(GroupProduct product) {
        this.product = product;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupPriceRule item) {
        // For example, MinQuantity 10 with Unit "箱" gives "10箱以上"; an empty or missing unit falls
        // back to "件".
        helper.setText(R.id.tv_rules, item.MinQuantity + (product != null && !StringUtils.isEmpty(product.Unit)
                ? product.Unit : "件") + "以上");
        helper.setText(R.id.tv_price, "¥" + MoneyUtil.moneyFormat2(item.Price));
        //设置阶梯标签样式
        if (product != null && product.NowPrice == item.Price || (product == null && helper.getAdapterPosition() == 0)) {
            helper.setBackgroundRes(R.id.tv_price, R.drawable.green_btn_bg);
            helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.white));
            helper.setBackgroundRes(R.id.ic_triangle, R.drawable.ic_green_triangle);
        } else {
            // Every style is reset here because rows are recycled and would otherwise keep an
            // earlier highlight.
            helper.setBackgroundRes(R.id.tv_price, R.color.transparent_background);
            helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.follow_text_color));
            helper.setBackgroundRes(R.id.ic_triangle, R.color.transparent_background);
        }
    }
}
