/*
 * Binds each goods of a group product to a row showing its spec name, its stock and a CounterView
 * for picking a quantity. The counter's limits come from three sources: the product set by
 * setGroupProduct, the goods' own stock and price rules, and the auxiliary units set by
 * setAuxiliaryUnits, which decide the step. convert reads these fields at bind time, so a value
 * set later affects only rows bound afterwards. Each quantity change goes out through
 * IGroupGoodsAdapter together with the goods and its adapter position.
 */
package com.example.ecrbtb.mvp.group_list.adapter;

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
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CounterView;

import java.util.Collections;
import java.util.List;

public class GroupGoodsAdapter extends BaseQuickAdapter<GroupGoods, BaseViewHolder> {
    private IGroupGoodsAdapter mListener;

    /**
     * The units are handed to every CounterView as they are; minAuxiliaryUnit is derived from them
     * in the setter.
     */
    private List<AuxiliaryUnit> units;
    private AuxiliaryUnit minAuxiliaryUnit;
    private GroupProduct groupProduct;

    public GroupGoodsAdapter(Context context, int layoutResId, List<GroupGoods> data) {
        super(layoutResId, data);
        mContext = context;
    }

    public void setGroupGoodsAdapterListener(IGroupGoodsAdapter listener) {
        this.mListener = listener;
    }

    public void setAuxiliaryUnits(List<AuxiliaryUnit> units) {
        this.units = units;
        // The minimum unit is derived once here rather than on every bind. Null units clear it,
        // and the radix then falls back to item.Radix.
        this.minAuxiliaryUnit = getMinAuxiliaryUnit(units);
    }

    public void setGroupProduct(GroupProduct groupProduct) {
        this.groupProduct = groupProduct;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GroupGoods item) {
        helper.setText(R.id.tv_name, item.SpecValue);
        // The text is always set but hidden when empty or exactly "无" or "-".
        helper.setVisible(R.id.tv_name, !StringUtils.isEmpty(item.SpecValue)
                && !item.SpecValue.equals("无") && !item.SpecValue.equals("-"));
        helper.setText(R.id.tv_stock, (item.GroupStock) + (groupProduct != null && !StringUtils.isEmpty(groupProduct.Unit) ? groupProduct.Unit : "件"));
        helper.setVisible(R.id.tv_price, false);
        helper.setVisible(R.id.tv_rules, false);
        //加减器
        final CounterView counterView = helper.getView(R.id.cart_num);

        int minBuyQuantity = getMinQuantity(groupProduct, item);

        // The buy limit applies only when it is positive and below stock. For example,
        // BuyMaxQuantity 10 with stock 25 gives 10; BuyMaxQuantity 0 or 30 with stock 25 gives 25.
        int maxValue = groupProduct != null && groupProduct.BuyMaxQuantity > 0 && groupProduct.BuyMaxQuantity < item.GroupStock
                ? groupProduct.BuyMaxQuantity : item.GroupStock;

        int radix;
        // The radix is the minimum sale unit's Translated when there is one, otherwise item.Radix,
        // falling back to 1 when that is not positive.
        if (minAuxiliaryUnit != null) {
            radix = minAuxiliaryUnit.Translated;
        } else {
            radix = item.Radix > 0 ? item.Radix : 1;
        }
        int batchNumber = CommonUtils.getMinimumBatch(minBuyQuantity, radix);

        // The minimum stays 0 so the count can return to zero; minBuyQuantity reaches the counter
        // only through batchNumber.
        counterView.setMinValue(0);
        counterView.setBatchNumber(batchNumber);
        counterView.setMaxValue(maxValue);
        counterView.setRadixValue(radix);
        counterView.setAuxiliaryUnits(units);
        counterView.setUnit(groupProduct != null ? groupProduct.Unit : "件");
        // Changes are never vetoed. The position is read when the change happens, not at bind
        // time; RecyclerView gives -1 if the row is no longer in the adapter.
        counterView.setCallback(new IChangeCoutCallback() {
            @Override
            public boolean checkCanChange() {
                return true;
            }

            @Override
            public void changeCount(int count) {
                if (mListener != null) {
                    mListener.changeGroupGoodsQuantity(item, count, helper.getAdapterPosition());
                }
            }
        });
        // For example, minBuyQuantity 5 with stock 3 shows the row as out of stock, hides the
        // counter and resets it to 0, as does any stock of 0 or less.
        if (item.GroupStock <= 0 || (minBuyQuantity > 0 && item.GroupStock < minBuyQuantity)) {
            helper.setVisible(R.id.tv_unstock, true);
            helper.setVisible(R.id.cart_num, false);
            counterView.setCountValue(0);
        } else {
            helper.setVisible(R.id.tv_unstock, false);
            helper.setVisible(R.id.cart_num, true);
            counterView.setCountValue(item.GoodsNumber);
        }
    }

    public interface IGroupGoodsAdapter {
        void changeGroupGoodsQuantity(GroupGoods goods, int count, int position);
    }

    /**
     * Returns the larger of the product's BuyMinQuantity and the MinQuantity of the first price
     * rule after sorting; for example, 2 and 5 give 5. With a null product and no rules it returns
     * 0. The sort reorders goods.PriceRules in place, using GroupPriceRule's own ordering.
     */
    public int getMinQuantity(GroupProduct groupProduct, GroupGoods goods) {
        int minQuantity = 0;

        if (groupProduct != null) {
            minQuantity = groupProduct.BuyMinQuantity;
        }
        if (goods != null && goods.PriceRules != null && !goods.PriceRules.isEmpty()) {
            Collections.sort(goods.PriceRules);
            GroupPriceRule rules = goods.PriceRules.get(0);
            minQuantity = minQuantity > rules.MinQuantity ? minQuantity : rules.MinQuantity;
        }
        return minQuantity;
    }

    /**
     * 根据单位判断最小销售单位
     *
     * @param auxiliaryUnits 辅助单位列表
     * @return 最小销售单位
     */
    private AuxiliaryUnit getMinAuxiliaryUnit(List<AuxiliaryUnit> auxiliaryUnits) {
        // The first unit with IsMinSaleUnit == 1 wins; a null list or a list with no match gives
        // null.
        if (auxiliaryUnits != null) {
            for (AuxiliaryUnit auxiliaryUnit : auxiliaryUnits) {
                if (auxiliaryUnit.IsMinSaleUnit == 1) {//是最小销售单位
                    return auxiliaryUnit;
                }
            }
        }
        return null;
    }
}
