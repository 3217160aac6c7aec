/*
 * Binds one row per spec of a group-buy product: the spec name, stock with its unit, price,
 * tiered-price text and a CounterView for picking a quantity. The product, the auxiliary units and
 * the listener are only stored by their setters and read on each bind, so they need to be set
 * before rows are bound. Price and tier text come from the IPreSaleGoodsAdapter host, and counter
 * changes go back to it with the item and its current adapter position. The counter's step, cap
 * and visibility come from the starting quantity, stock, purchase cap and a pack size (radix).
 */
package com.example.ecrbtb.mvp.pre_sale.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupPriceRule;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CounterView;

import java.util.Collections;
import java.util.List;

public class PreSaleGoodsAdapter extends BaseQuickAdapter<GroupGoods, BaseViewHolder> {
    /**
     * Host for price, tier text and quantity changes; convert calls it without a null check, so it
     * must be set before the first bind.
     */
    private IPreSaleGoodsAdapter mListener;
    private GroupProduct groupProduct;
    /**
     * Cached result of getMinAuxiliaryUnit, worked out once in setAuxiliaryUnits rather than on
     * every bind.
     */
    private AuxiliaryUnit minAuxiliaryUnit;
    private List<AuxiliaryUnit> units;

    public PreSaleGoodsAdapter(Context context, int layoutResId, List<GroupGoods> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    public void setGroupGoodsAdapterListener(IPreSaleGoodsAdapter mListener) {
        this.mListener = mListener;
    }

    public void setAuxiliaryUnits(List<AuxiliaryUnit> units) {
        this.units = units;
        // Cached here so convert can read the pack size directly; null when no unit is flagged,
        // which makes convert fall back to the item's Radix.
        this.minAuxiliaryUnit = getMinAuxiliaryUnit(units);
    }

    public void setGroupProduct(GroupProduct groupProduct) {
        this.groupProduct = groupProduct;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GroupGoods item) {
        helper.setText(R.id.tv_name, item.SpecValue);
        // The name view is hidden when SpecValue is empty or is one of the placeholder values "无"
        // or "-".
        helper.setVisible(R.id.tv_name, !StringUtils.isEmpty(item.SpecValue) && !item.SpecValue.equals("无") && !item.SpecValue.equals("-"));
        // Uses the product's unit, or "件" when there is no product or its Unit is empty; for
        // example, stock 30 with unit "箱" shows "30箱".
        helper.setText(R.id.tv_stock, item.GroupStock + (groupProduct != null && !StringUtils.isEmpty(
                groupProduct.Unit) ? groupProduct.Unit : "件"));
        helper.setText(R.id.tv_price, "¥" + MoneyUtil.moneyFormat2(mListener.getGroupGoodsPrice(item)));
        String priceRulesStr = mListener.getGroupGoodsPriceRules(item);
        if (!StringUtils.isEmpty(priceRulesStr)) {
            helper.setVisible(R.id.tv_rules, true);
            helper.setText(R.id.tv_rules, priceRulesStr);
        } else {
            helper.setVisible(R.id.tv_rules, false);
        }

        // 数量选择
        final CounterView counterView = helper.getView(R.id.cart_num);
        // Starting quantity from the product and the item's first price tier; it sets the counter
        // step and decides below whether the row can be bought.
        int minQuantity = getMinQuantity(item);
        int maxQuantity;
        // The cap is BuyMaxQuantity only when it is positive and below stock, otherwise stock:
        // stock 50 with a cap of 20 gives 20, and with a cap of 0 or 80 gives 50.
        if (groupProduct != null) {
            if (groupProduct.BuyMaxQuantity > 0 && groupProduct.BuyMaxQuantity < item.GroupStock) {
                maxQuantity = groupProduct.BuyMaxQuantity;
            } else {
                maxQuantity = item.GroupStock;
            }
        } else {
            maxQuantity = item.GroupStock;
        }
        int radix;
        // Pack size comes from the minimum-sale auxiliary unit's Translated value if there is one,
        // else from the item's Radix when positive, else 1.
        if (minAuxiliaryUnit != null) {
            radix = minAuxiliaryUnit.Translated;
        } else {
            if (item.Radix > 0) {
                radix = item.Radix;
            } else {
                radix = 1;
            }
        }
        // The counter's batch is derived from the starting quantity and the pack size, so the
        // first tap can jump straight to a purchasable amount.
        int batchNumber = CommonUtils.getMinimumBatch(minQuantity, radix);
        counterView.setMinValue(0);
        counterView.setBatchNumber(batchNumber);
        counterView.setMaxValue(maxQuantity);
        counterView.setRadixValue(radix);
        counterView.setAuxiliaryUnits(units);
        counterView.setUnit(groupProduct != null ? groupProduct.Unit : "件");
        // The callback is replaced on every bind so that a recycled CounterView reports changes
        // for the item now bound to it.
        counterView.setCallback(new IChangeCoutCallback() {

            @Override
            public boolean checkCanChange() {
                return true;
            }

            @Override
            public void changeCount(int count) {
                if (mListener != null) {
                    // The position is read when the count changes, not when the row is bound, so
                    // it follows later moves in the list.
                    mListener.changeGroupGoodsQuantity(item, count, helper.getAdapterPosition());
                }
            }
        });
        // A row can be bought when stock is positive and covers the starting quantity; with stock
        // 3 and a starting quantity of 5, the out-of-stock label shows and the counter is hidden
        // and reset to 0.
        if (item.GroupStock > 0 && (minQuantity <= 0 || item.GroupStock >= minQuantity)) {
            helper.setVisible(R.id.tv_unstock, false);
            helper.setVisible(R.id.cart_num, true);
            counterView.setCountValue(item.GoodsNumber);
        } else {
            helper.setVisible(R.id.tv_unstock, true);
            helper.setVisible(R.id.cart_num, false);
            counterView.setCountValue(0);
        }
    }

    /**
     * 获取起购数
     *
     * @param item
     * @return
     */
    private int getMinQuantity(GroupGoods item) {
        // Starts from the product's BuyMinQuantity, or 0 with no product, and raises it to the
        // MinQuantity of the first price rule when that is at least as large. For example,
        // BuyMinQuantity 2 with a first rule at 10 gives 10, and with a first rule at 1 it stays
        // 2.
        int minQuantity;
        if (groupProduct != null) {
            minQuantity = groupProduct.BuyMinQuantity;
        } else {
            minQuantity = 0;
        }
        if (item != null && item.PriceRules != null && !item.PriceRules.isEmpty()) {
            // Sorts the item's own list in place using the rules' natural order, so later readers
            // of PriceRules see it in this order too.
            Collections.sort(item.PriceRules);
            GroupPriceRule priceRule = item.PriceRules.get(0);
            if (minQuantity <= priceRule.MinQuantity) {
                minQuantity = priceRule.MinQuantity;
            }
        }

        return minQuantity;
    }

    private AuxiliaryUnit getMinAuxiliaryUnit(List<AuxiliaryUnit> auxiliaryUnits) {
        // Returns the first unit with IsMinSaleUnit == 1; a null list or no such unit gives null.
        if (auxiliaryUnits != null) {
            for (AuxiliaryUnit auxiliaryUnit : auxiliaryUnits) {
                if (auxiliaryUnit.IsMinSaleUnit == 1) {
                    return auxiliaryUnit;
                }
            }
        }
        return null;
    }

    public interface IPreSaleGoodsAdapter {

        /**
         * 获取团购商品阶梯价
         *
         * @param item
         * @return
         */
        String getGroupGoodsPriceRules(GroupGoods item);

        /**
         * 获取团购商品价格
         *
         * @param item
         * @return
         */
        double getGroupGoodsPrice(GroupGoods item);

        /**
         * 修改团购商品数量
         *
         * @param item
         * @param quantity
         */
        void changeGroupGoodsQuantity(GroupGoods item, int quantity, int position);
    }
}
