/*
 * Binds each Product row of a collection list inside a BaseQuickAdapter. Gift, group-buy,
 * panic-buy and promotion lists are supplied through setters. For each row, convert searches these
 * lists for a match and chooses the price to show. It then sets the CounterView's limits and step,
 * shows the row as sellable or invalid, and toggles the discount badges. Quantity changes, add,
 * delete and detail navigation are all passed to the IChangeProductListener. That listener must be
 * set before any row is bound, because convert calls getPanicGoods and getProductPrice on it
 * without a null check.
 */
package com.example.ecrbtb.mvp.quick_order.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.category.adapter.IChangeProductListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CounterView;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.Arrays;
import java.util.List;

public class CollectionAdapter extends BaseQuickAdapter<Product, BaseViewHolder> {

    /**
     * Used only to look up text colours while binding.
     */
    private Context mContext;

    private IChangeProductListener mListener;

    /**
     * These lists may stay null, in which case the matching finder returns null. The setters do
     * not refresh the adapter, so a new list shows only on the next bind.
     */
    private List<Gift> mGiftList;
    private List<GroupProduct> mGroupProductList;
    private List<PanicBuyProduct> mPanicBuyProductList;
    private List<Promotion> mPromotionList;

    public CollectionAdapter(Context context, int layoutResId, List<Product> data) {
        super(layoutResId, data);
        mContext = context;
    }

    public void setGiftList(List<Gift> giftList) {
        mGiftList = giftList;
    }

    public void setGroupProductList(List<GroupProduct> groupProductList) {
        mGroupProductList = groupProductList;
    }

    public void setPanicBuyProductList(List<PanicBuyProduct> panicBuyProductList) {
        mPanicBuyProductList = panicBuyProductList;
    }

    public void setPromotionList(List<Promotion> promotionList) {
        mPromotionList = promotionList;
    }

    public void setIAddProductListener(IChangeProductListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Product item) {
        // The lookups run again on every bind, and each is a linear scan of its list.
        final Gift getGift = findGift(item);
        final GroupProduct getGroupProduct = findGroup(item);
        final PanicBuyProduct getPanicBuyProduct = findPanicBuy(item);
        final PanicBuyGoods panicBuyGoods = mListener.getPanicGoods(getPanicBuyProduct, item);
        final Promotion getPromotion = findPromotion(item);
        helper.setText(R.id.tv_name, item.ProductName);

        //设置商品价格信息
        if (getGroupProduct != null) {
            helper.setText(R.id.tv_price, "¥" + MoneyUtil.moneyFormat2(getGroupProduct.Price));
        } else if (getPanicBuyProduct != null) {
            helper.setText(R.id.tv_price, "¥" + MoneyUtil.moneyFormat2(getPanicBuyProduct.Price));
        } else {
            helper.setText(R.id.tv_price, mListener.getProductPrice(item));
        }

        SquareDraweeView draweeView = (SquareDraweeView) helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(draweeView, item.DefaultPic);

        final CounterView counterView = (CounterView) helper.getView(R.id.cart_num);

        // Sellable stock is Stock minus VirtualStock; for example, Stock 10 and VirtualStock 3
        // give 7.
        int stock = item.Stock - item.VirtualStock;
        // Without panic-buy goods, a MinQuantity of 0 or less is treated as 1.
        int minValue = panicBuyGoods != null ? panicBuyGoods.MinQuantity : (item.MinQuantity > 0 ? item.MinQuantity : 1);
        // For panic buy, the cap is the smaller of MaxQuantity and the remaining Quantity minus
        // BuyQuantity; for example, Max 5, Quantity 20 and Bought 18 give 2. Otherwise the cap is
        // the stock, or Integer.MAX_VALUE when stock is 0 or less, though such rows are shown as
        // invalid below.
        final int maxValue = panicBuyGoods != null ? (panicBuyGoods.MaxQuantity < panicBuyGoods.Quantity - panicBuyGoods.BuyQuantity ?
                panicBuyGoods.MaxQuantity : panicBuyGoods.Quantity - panicBuyGoods.BuyQuantity) : (stock > 0 ? stock : Integer.MAX_VALUE);
        // Panic-buy items always step by 1; other items step by Radix, with a value of 0 or less
        // treated as 1.
        final int radix = panicBuyGoods == null ? (item.Radix > 0 ? item.Radix : 1) : 1;
        int value = CommonUtils.getMinimumBatch(minValue, radix);
        // The counter's floor is 0, not minValue; minValue only feeds the batch number passed to
        // setBatchNumber.
        counterView.setMinValue(0);
        counterView.setBatchNumber(value);
        counterView.setUnit(item.Unit);
        counterView.setMaxValue(maxValue);
        counterView.setRadixValue(radix);
        counterView.setAuxiliaryUnits(item.AuxiliaryUnits);
        counterView.setCallback(new IChangeCoutCallback() {
            @Override
            public void changeCount(int count) {
                // The difference must be taken before ProductNum is overwritten; for example,
                // going from 3 to 5 passes +2 to the listener.
                int result = count - item.ProductNum;
                item.ProductNum = count;
                item.CartCount = count;
                if (mListener != null) {
                    mListener.changeProductNum(counterView.findViewById(R.id.et_count), item, getPanicBuyProduct, result);
                }
            }

            @Override
            public boolean checkCanChange() {
                // With no listener set, every change is allowed.
                return mListener != null ? mListener.canChangeProductNum(item) : true;
            }
        });

        //处理商品状态，是否已上下架&&库存是否充足
        if (item.Shelved != 0 && stock > 0) {
            // Uses ProductNum when it is positive, and falls back to CartCount otherwise.
            counterView.setCountValue(item.ProductNum > 0 ? item.ProductNum : item.CartCount);
            helper.setVisible(R.id.tv_stock, true);
            // Group-buy items never show the quantity area.
            helper.setVisible(R.id.linear_num, getGroupProduct == null);
            helper.setVisible(R.id.tv_invalid, false);
            helper.setVisible(R.id.ic_invalid, false);
            // Reads back the value the counter actually holds after setting it; a count of 0 or
            // less shows the add button instead of the counter.
            if (counterView.getCountValue() <= 0) {
                helper.setVisible(R.id.cart_num, false);
                helper.setVisible(R.id.btn_add, true);
            } else {
                helper.setVisible(R.id.cart_num, true);
                helper.setVisible(R.id.btn_add, false);
            }
            helper.setText(R.id.tv_stock, "库存" + (stock > 0 ? stock : 0));
            helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_black));
            helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.colorAccent));
        } else {
            helper.setVisible(R.id.tv_stock, false);
            helper.setVisible(R.id.linear_num, false);
            helper.setVisible(R.id.tv_invalid, true);
            helper.setVisible(R.id.ic_invalid, true);
            helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_gray));
            helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.text_gray));
            // Stock is checked first, so an item that is both unshelved and out of stock shows the
            // stock message.
            if (stock <= 0) {
                helper.setText(R.id.tv_invalid, "库存不足");
            } else if (item.Shelved == 0) {
                helper.setText(R.id.tv_invalid, "已下架");
            }
        }

        //设置商品的优惠类型（团购、抢购、赠品、促销）
        helper.setVisible(R.id.ic_gift, getGift != null);
        helper.setVisible(R.id.ic_groupbuy, getGroupProduct != null);
        helper.setVisible(R.id.ic_panicbuy, getPanicBuyProduct != null);
        helper.setVisible(R.id.ic_promotion, getPromotion != null);
        if (getPromotion != null) {
            helper.setText(R.id.ic_promotion, getPromotionName(getPromotion));
        }
        // The badge container shows when at least one of the four badges is visible.
        helper.setVisible(R.id.layout_ic_discount, (getGift != null || getGroupProduct != null || getPanicBuyProduct != null || getPromotion != null));

        //添加商品到购物车中
        helper.setOnClickListener(R.id.btn_add, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.addProductNum(view, item, getPanicBuyProduct);
                }
            }
        });

        //从收藏夹中删除商品
        helper.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // getAdapterPosition is read at click time, so the position is still correct
                    // if rows have moved since this bind.
                    mListener.cancelCollection(item, helper.getAdapterPosition());
                }
            }
        });

        //跳转到商品详情页面
        helper.setOnClickListener(R.id.simple_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    if (getPanicBuyProduct != null) {
                        // Marks the shared Product as a panic-buy item before it opens, and the
                        // change stays on the item in the adapter's data.
                        item.DiscountType = 2;
                        item.DiscountId = getPanicBuyProduct.Id;
                    }
                    mListener.startDetailActivity(item, getGroupProduct);
                }
            }
        });

        //跳转到商品详情页面
        helper.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    if (getPanicBuyProduct != null) {
                        item.DiscountType = 2;
                        item.DiscountId = getPanicBuyProduct.Id;
                    }
                    mListener.startDetailActivity(item, getGroupProduct);
                }
            }
        });
    }

    /**
     * 获取商品赠品信息
     */
    private Gift findGift(Product item) {
        if (mGiftList != null) {
            for (Gift gift : mGiftList) {
                // The first match wins, and both FKId and ProductId must agree. findGroup and
                // findPanicBuy follow the same rule.
                if (gift.FKId == item.FKId && gift.PriProductId == item.ProductId) {
                    return gift;
                }
            }
        }
        return null;
    }

    /**
     * 获取商品团购信息
     */
    private GroupProduct findGroup(Product item) {
        if (mGroupProductList != null) {
            for (GroupProduct product : mGroupProductList) {
                if ((product.FKId == item.FKId) && (product.ProductId == item.ProductId)) {
                    return product;
                }
            }
        }
        return null;
    }

    /**
     * 获取商品抢购信息
     */
    private PanicBuyProduct findPanicBuy(Product item) {
        if (mPanicBuyProductList != null) {
            for (PanicBuyProduct product : mPanicBuyProductList) {
                if ((product.FKId == item.FKId) && (product.ProductId == item.ProductId)) {
                    return product;
                }
            }
        }
        return null;
    }

    /**
     * 获取商品促销信息
     */
    private Promotion findPromotion(Product item) {
        if (mPromotionList != null && !mPromotionList.isEmpty()) {
            for (Promotion promotion : mPromotionList) {
                // Promotions must match FKId, and ProductIds is a comma-separated list compared
                // token by token. For example, "12,34" does not match ProductId 3, and a spaced
                // token such as " 34" would not match 34.
                if (promotion.FKId == item.FKId) {
                    String porductIds = promotion.ProductIds;
                    if (!StringUtils.isEmpty(porductIds)) {
                        String[] arry = porductIds.split(",");
                        if (Arrays.asList(arry).contains(String.valueOf(item.ProductId))) {
                            return promotion;
                        }
                    }
                }
            }
        }
        return null;
    }

    private String getPromotionName(Promotion promotion) {
        // DiscountMode values are mapped in pairs to three labels; any other value, including 0,
        // gets the generic label.
        if (promotion.DiscountMode == 1 || promotion.DiscountMode == 4) {
            return "满减";
        } else if (promotion.DiscountMode == 2 || promotion.DiscountMode == 5) {
            return "打折";
        } else if (promotion.DiscountMode == 3 || promotion.DiscountMode == 6) {
            return "满赠";
        }
        return "促销";
    }
}
