/*
 * Binds one list row per group-buy product: its image, name, current price from MinPrice, and
 * struck-through original price from SalesPrice. GroupStatus picks the action button's text and
 * background and the coloured line under it: a sold count for status 2, a start time for status 1,
 * and an empty line for any other value. A tap on the action button is passed to the
 * MyItemClickListener set by setOnItemClickListener, with the row's current adapter position.
 */
package com.example.ecrbtb.mvp.pre_sale.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class PreSaleListAdapter extends BaseQuickAdapter<GroupProduct, BaseViewHolder> {
    /**
     * Optional; clicks are dropped while it is null.
     */
    private MyItemClickListener mListener;

    public PreSaleListAdapter(Context context, int layoutResId, List<GroupProduct> lists) {
        super(layoutResId, lists);
        this.mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, GroupProduct item) {
        SquareDraweeView draweeView = helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(draweeView, item.DefaultPic);
        helper.setText(R.id.tv_name, item.ProductName);
        helper.setText(R.id.tv_price, "¥" + MoneyUtil.moneyFormat2(item.MinPrice));
        helper.setText(R.id.tv_old_price, "¥" + MoneyUtil.moneyFormat2(item.SalesPrice));
        TextView oldPriceTxt = helper.getView(R.id.tv_old_price);
        // setFlags replaces the paint's flags, so both the strike-through and anti-aliasing are
        // set together; it runs on every bind because row views are recycled.
        oldPriceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰

        SpannableString actualQuantitySpan;
        // Status 2 shows "去抢购" on a red background and the sold count with a unit, falling back to
        // "件" when Unit is empty.
        if (item.GroupStatus == 2) {
            helper.setText(R.id.tv_group_buy, "去抢购");
            helper.setBackgroundRes(R.id.tv_group_buy, R.drawable.red_pay_btn_bg);
            actualQuantitySpan = new SpannableString("已售" + item.ActualQuantity + (!StringUtils.isEmpty(
                    item.Unit) ? item.Unit : "件"));
            actualQuantitySpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, actualQuantitySpan.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Red is applied after grey, so it shows over the grey on the overlapping range. The
            // range starts after the two-character prefix and covers only the sold count.
            // For "已售12件" (length 5), characters 2 to 4, "12", are red.
            actualQuantitySpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 2,
                    2 + String.valueOf(item.ActualQuantity).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (item.GroupStatus == 1) {
            // Status 1 shows "即将开始" on green, and the whole line, the formatted BeginTime followed
            // by "开售", is drawn in green.
            helper.setText(R.id.tv_group_buy, "即将开始");
            helper.setBackgroundRes(R.id.tv_group_buy, R.drawable.green_btn_bg);
            actualQuantitySpan = new SpannableString(DateUtils.dateToString5(item.BeginTime) + "开售");
            actualQuantitySpan.setSpan(new ForegroundColorSpan(Color.parseColor("#40b180")), 0, actualQuantitySpan.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Any other status shows "已抢光" on grey; an empty span still replaces the text left
            // over from a recycled row.
            helper.setText(R.id.tv_group_buy, "已抢光");
            helper.setBackgroundRes(R.id.tv_group_buy, R.drawable.gray_btn_bg3);
            actualQuantitySpan = new SpannableString("");
            actualQuantitySpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, actualQuantitySpan.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_actual_quantity, actualQuantitySpan);
        helper.setOnClickListener(R.id.tv_group_buy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so the click still maps to the right item
                // after the list changes.
                if (mListener != null) mListener.onItemClick(v, helper.getAdapterPosition());
            }
        });
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }
}
