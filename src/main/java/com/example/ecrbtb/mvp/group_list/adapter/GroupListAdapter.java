/*
 * Binds each group product to a list row showing its picture, its name, MinPrice as the price and
 * SalesPrice struck through. GroupStatus decides the action button and the status line. Status 2
 * shows "去拼团" with the number of units already joined, status 1 shows "即将开始" with the start time,
 * and any other value shows "已抢光" with an empty status line. A tap on the button reaches
 * MyItemClickListener with the row's current adapter position.
 */
package com.example.ecrbtb.mvp.group_list.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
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

public class GroupListAdapter extends BaseQuickAdapter<GroupProduct, BaseViewHolder> {

    private MyItemClickListener mListener;

    public GroupListAdapter(Context context, int layoutResId, List<GroupProduct> lists) {
        super(layoutResId, lists);
        mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, GroupProduct item) {
        SquareDraweeView draweeView = helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(draweeView, item.DefaultPic);
        helper.setText(R.id.tv_name, item.ProductName);
        helper.setText(R.id.tv_price, "¥" + MoneyUtil.moneyFormat2(item.MinPrice));
        helper.setText(R.id.tv_old_price, "¥" + MoneyUtil.moneyFormat2(item.SalesPrice));
        TextView oldPriceTxt = helper.getView(R.id.tv_old_price);
        // setFlags replaces every paint flag with exactly these two, so each bind leaves the same
        // strike-through look.
        oldPriceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        SpannableString spannableString;

        if (item.GroupStatus == 2) {
            helper.setText(R.id.tv_group_buy, "去拼团");
            helper.setBackgroundRes(R.id.tv_group_buy, R.drawable.red_pay_btn_bg);
            // With ActualQuantity 12 and an empty Unit the text is "已拼12件"; the unit falls back to
            // "件".
            spannableString = new SpannableString("已拼" + item.ActualQuantity +
                    (!StringUtils.isEmpty(item.Unit) ? item.Unit : "件"));
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The whole line is gray and only the count is red. The span starts at 2 to skip "已拼"
            // and covers only the count. For example, "已拼12件" colors "12".
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 2,
                    2 + String.valueOf(item.ActualQuantity).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (item.GroupStatus == 1) {
            helper.setText(R.id.tv_group_buy, "即将开始");
            helper.setBackgroundRes(R.id.tv_group_buy, R.drawable.green_btn_bg);
            // The start time is formatted by DateUtils.dateToString5, followed by "开团", and the
            // whole line is green.
            spannableString = new SpannableString(
                    DateUtils.dateToString5(item.BeginTime) + "开团"
            );
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#40b180")), 0, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            helper.setText(R.id.tv_group_buy, "已抢光");
            helper.setBackgroundRes(R.id.tv_group_buy, R.drawable.gray_btn_bg3);
            // The empty text still has to be set because rows are recycled and would otherwise
            // keep an earlier row's status line.
            spannableString = new SpannableString("");
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_actual_quantity, spannableString);
        // The listener is attached on every bind; the position is read at click time, so it stays
        // correct after items move.
        helper.setOnClickListener(R.id.tv_group_buy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, helper.getAdapterPosition());
                }
            }
        });
    }

    /**
     * The listener may be set or replaced at any time, since it is only checked when a click
     * happens.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }
}
