/*
 * Binds each panic-buy product row and supplies the countdown text used both by convert and by the
 * list activity's once-a-second ticker. convert fills in the name, prices, picture and time,
 * labels the buy button by whether the sale has ended, and forwards row clicks to the
 * MyItemClickListener set through setOnItemClickListener.
 */
package com.example.ecrbtb.mvp.panic_buy.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;

import java.util.List;

/**
 * A panic-buy product: picture, panic price beside the original one, and the time left until it
 * starts or ends.
 */
public class PanicBuyAdapter extends BaseQuickAdapter<PanicBuyProduct, BaseViewHolder> {

    private MyItemClickListener mListener;

    public PanicBuyAdapter(int layoutResId, List<PanicBuyProduct> data) {
        super(layoutResId, data);
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, PanicBuyProduct item) {
        helper.setText(R.id.tv_name, item.ProductName);
        helper.setText(R.id.tv_price, "¥" + MoneyUtil.moneyFormat2(item.Price));
        TextView salesPrice = helper.getView(R.id.tv_sales_price);
        // The original price is shown only when it is positive. Otherwise the field is blanked, so
        // a reused row drops its old value.
        salesPrice.setText(item.SalesPrice > 0 ? "¥" + MoneyUtil.moneyFormat2(item.SalesPrice) : "");
        // setFlags replaces the paint's flags with strike-through plus anti-alias on every bind.
        salesPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        CommonUtils.setDraweeViewImage((ImageView) helper.getView(R.id.iv_product), item.DefaultPic);
        boolean ended = setTimeText((TextView) helper.getView(R.id.tv_time), item);
        helper.setText(R.id.tv_buy, ended ? "已结束" : "去抢购");
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it stays correct after rows are added or
                // moved.
                if (mListener != null) mListener.onItemClick(v, helper.getAdapterPosition());
            }
        });
    }

    /** Writes "距开始"/"距结束" with the time left; answers whether the panic buy has ended. */
    public boolean setTimeText(TextView textView, PanicBuyProduct item) {
        // The current time is read on every call, so each tick yields a fresh value. The start
        // branch wins whenever its distance is positive, even though the end lies further off. The
        // end branch is used only when the start distance is not positive, and the sale counts as
        // ended, returning true, only when neither distance is positive.
        String now = DateUtils.getCurrentDateAndTime();
        long toBegin = DateUtils.getDateTimeDistance(now, item.BeginTime);
        long toEnd = DateUtils.getDateTimeDistance(now, item.EndTime);
        if (toBegin > 0) {
            textView.setText("距开始 " + DateUtils.getTimeExpend(toBegin));
        } else if (toEnd > 0) {
            textView.setText("距结束 " + DateUtils.getTimeExpend(toEnd));
        } else {
            textView.setText("抢购已结束");
            return true;
        }
        return false;
    }
}
