/*
 * Binds each Goods into a list row that shows its spec, price, price rules and a CounterView
 * stepper for choosing a quantity. When a goods matches an entry in the list given to
 * setPanicGoods, its spec gets a red [特价] prefix, its price comes from that entry, and its
 * quantity limits come from the entry instead of stock. Price text, rules text and quantity
 * changes all go through the IGoodsAdapter listener, which must be set before rows bind.
 * getGoodsNumber totals the chosen quantities of in-stock goods.
 */
package com.example.ecrbtb.mvp.goods.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CounterView;

import java.util.List;

public class GoodsAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> {

    private IGoodsAdapter mListener;
    /**
     * Handed unchanged to every row's stepper as its auxiliary units.
     */
    private List<AuxiliaryUnit> units;

    /**
     * Null or empty means no goods is treated as a panic-buy item.
     */
    private List<PanicBuyGoods> panicGoods;

    public GoodsAdapter(Context context, int layoutResId, List<Goods> data, List<AuxiliaryUnit> units) {
        super(layoutResId, data);
        this.mContext = context;
        this.units = units;
    }

    public void setPanicGoods(List<PanicBuyGoods> panicGoods) {
        this.panicGoods = panicGoods;
    }

    public void setOnGoodsAdapterListener(IGoodsAdapter mListener) {
        this.mListener = mListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Goods item) {
        PanicBuyGoods panicBuyGoods = findPanicGoods(item);
        // 规格
        String ss = "";
        // A spec that is empty, "无" or "-" shows nothing, so a panic-buy goods with such a spec
        // gets no prefix either.
        if (StringUtils.isEmpty(item.SpecValue) || item.SpecValue.equals("无") || item.SpecValue.equals("-"))
            ss = "";
        else
            ss = (panicBuyGoods != null ? "[特价]" : "") + item.SpecValue;
        SpannableString spannableString = new SpannableString(ss);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_black)), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The prefix always sits at the start and is four characters long, so 0..4 recolors just
        // the prefix over the black span.
        if (ss.contains("[特价]"))
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_red)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_spec, spannableString);
        // 商品价格
        helper.setText(R.id.tv_price, panicBuyGoods != null ? "¥" + MoneyUtil.moneyFormat2(panicBuyGoods.Price) : mListener.getGoodsPrice(item));
        // 价格规则
        String rules = mListener.getGoodsPriceRules(item);
        // The rules row is hidden when the listener returns null or empty text.
        if (!StringUtils.isEmpty(rules)) {
            helper.setVisible(R.id.tv_rules, true);
            helper.setText(R.id.tv_rules, rules);
        } else {
            helper.setVisible(R.id.tv_rules, false);
        }

        // 商品库存数量
        int goodsNum = item.Stock - item.VirtualStock;
        // 步进器
        CounterView counterView = helper.getView(R.id.cart_num);

        // 起批数量
        int min = panicBuyGoods != null ? panicBuyGoods.MinQuantity : item.MinQuantity > 0 ? item.MinQuantity : 1;
        // For panic-buy the cap is the smaller of the per-order max and what is left: MaxQuantity
        // 10, Quantity 20, BuyQuantity 15 gives 5. Otherwise stock is the cap, with no cap when
        // stock is not positive.
        int max = panicBuyGoods != null ? (panicBuyGoods.MaxQuantity < (panicBuyGoods.Quantity - panicBuyGoods.BuyQuantity) ? panicBuyGoods.MaxQuantity : panicBuyGoods.Quantity - panicBuyGoods.BuyQuantity) : goodsNum > 0 ? goodsNum : Integer.MAX_VALUE;
        // Panic-buy steps by one; otherwise Radix is used, falling back to 1 when not positive.
        int radix = panicBuyGoods != null ? 1 : item.Radix > 0 ? item.Radix : 1;
        int showSum = CommonUtils.getMinimumBatch(min, radix);

        counterView.setMinValue(0);
        counterView.setUnit(item.Unit);
        counterView.setBatchNumber(showSum);
        counterView.setMaxValue(max);
        counterView.setRadixValue(radix);
        counterView.setAuxiliaryUnits(units);
        counterView.setCallback(new IChangeCoutCallback() {
            @Override
            public void changeCount(int num) {
                // The position is read when the count changes, not when the row binds.
                if (mListener != null)
                    mListener.changeGoodsNum(item, num, helper.getAdapterPosition());
            }

            @Override
            public boolean checkCanChange() {
                return true;
            }
        });
        // Out-of-stock rows show tv_unstock instead of the stepper and reset the count to 0, so a
        // recycled view keeps no earlier count.
        if (goodsNum <= 0) {
            helper.setVisible(R.id.tv_unstock, true);
            helper.setVisible(R.id.cart_num, false);
            counterView.setCountValue(0);
        } else {
            helper.setVisible(R.id.tv_unstock, false);
            helper.setVisible(R.id.cart_num, true);
            counterView.setCountValue(item.GoodsNumber > 0 ? item.GoodsNumber : 0);
        }

    }

    public int getGoodsNumber() {
        int n = 0;
        for (Goods g : getData()) {
            // This checks Stock minus VirtualStock, as the rows do.
            n += g.Stock - g.VirtualStock > 0 ? g.GoodsNumber : 0;
        }
        return n;
    }

    /**
     * Matches on GoodsId, or on Id when GoodsId is 0, and returns the first hit.
     */
    private PanicBuyGoods findPanicGoods(Goods goods) {
        if (panicGoods != null && !panicGoods.isEmpty()) {
            for (PanicBuyGoods p : panicGoods) {
                if (p.GoodsId == (goods.GoodsId != 0 ? goods.GoodsId : goods.Id)) return p;
            }
        }
        return null;
    }


}
