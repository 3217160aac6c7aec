/*
 * Binds one product per list row in a quick-order list: name, image, price, stock, a quantity
 * counter, an add button and small badges for gift, group-buy, panic-buy and promotion offers. The
 * offer lists are handed in through setters; during each bind, convert looks the row's product up
 * in every list and uses the matches to choose the price, the counter limits and which badges
 * show. Cart changes, detail navigation and the fallback price go through the
 * IChangeProductListener. That listener is called without a null check while binding, so it must
 * be set before rows are drawn.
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
import java.util.Iterator;
import java.util.List;

public class CommodityAdapter extends BaseQuickAdapter<Product, BaseViewHolder> {

    /**
     * Only used to resolve colour resources when styling name and price.
     */
    private Context mContext;

    /**
     * Each offer list stays null until its setter is called; a null list means no row gets a match
     * or a badge from it.
     */
    private List<Promotion> mPromotionList;

    //赠品
    private List<Gift> mGiftList;

    //团购
    private List<GroupProduct> mGroupProductList;

    //抢购
    private List<PanicBuyProduct> mPanicBuyProductList;

    /**
     * Required before binding: convert calls getPanicGoods and getProductPrice on it without
     * checking for null.
     */
    private IChangeProductListener mListener;


    public CommodityAdapter(Context context, int layoutResId, List<Product> data) {
        super(layoutResId, data);
        mContext = context;
    }

    public void setGiftList(List<Gift> mGiftList) {
        this.mGiftList = mGiftList;
    }

    public void setGroupProductList(List<GroupProduct> mGroupProductList) {
        this.mGroupProductList = mGroupProductList;
    }

    public void setPanicBuyProductList(List<PanicBuyProduct> mPanicBuyProductList) {
        this.mPanicBuyProductList = mPanicBuyProductList;
    }

    public void setPromotionList(List<Promotion> promotionList) {
        mPromotionList = promotionList;
    }

    public void setIAddProductListener(IChangeProductListener listener) {
        mListener = listener;
    }


    @Override
    protected void convert(BaseViewHolder helper, final Product item) {
        // Each find method returns the first entry whose keys match the product, or null.
        final Gift getGift = this.findGift(item);
        final GroupProduct getGroupProduct = this.findGroup(item);
        final PanicBuyProduct getPanicBuyProduct = this.findPanicBuy(item);
        final PanicBuyGoods panicBuyGoods = mListener.getPanicGoods(getPanicBuyProduct, item);
        final Promotion getPromotion = this.findPromotion(item);
        helper.setText(R.id.tv_name, item.ProductName);
        // Price precedence is group-buy price, then panic-buy price, then the listener's own text
        // for the product.
        helper.setText(R.id.tv_price, getGroupProduct != null ? "¥" + MoneyUtil.moneyFormat2(getGroupProduct.Price) : getPanicBuyProduct != null ? "¥" + MoneyUtil.moneyFormat2(getPanicBuyProduct.Price) : mListener.getProductPrice(item));
        SquareDraweeView draweeView = helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(draweeView, item.DefaultPic);
        final CounterView counterView = helper.getView(R.id.cart_num);
        // Usable stock is real minus virtual stock, e.g. Stock 10 and VirtualStock 3 give 7; zero
        // or below makes the row invalid further down.
        int stock = item.Stock - item.VirtualStock;
        // Panic-buy goods impose their own minimum; otherwise a product minimum of 0 or less falls
        // back to 1.
        int minNumber = panicBuyGoods != null ? panicBuyGoods.MinQuantity : item.MinQuantity > 0 ? item.MinQuantity : 1;
        // For panic-buy goods the cap is the smaller of the per-buyer maximum and what is left,
        // e.g. MaxQuantity 5, Quantity 20, BuyQuantity 18 gives 2. Otherwise it is the stock, or
        // Integer.MAX_VALUE when stock is not positive, though such rows are hidden as invalid.
        int maxNumber = panicBuyGoods != null ? (panicBuyGoods.MaxQuantity < (panicBuyGoods.Quantity - panicBuyGoods.BuyQuantity) ? panicBuyGoods.MaxQuantity : panicBuyGoods.Quantity - panicBuyGoods.BuyQuantity) : stock > 0 ? stock : Integer.MAX_VALUE;
        // Panic-buy goods ignore the product radix and step by 1, as does a radix of 0 or less.
        int radixNumber = panicBuyGoods == null && item.Radix > 0 ? item.Radix : 1;
        int batchNumber = CommonUtils.getMinimumBatch(minNumber, radixNumber);
        // The counter can go down to 0 whatever the minimum is.
        counterView.setMinValue(0);
        counterView.setBatchNumber(batchNumber);
        counterView.setUnit(item.Unit);
        counterView.setMaxValue(maxNumber);
        counterView.setRadixValue(radixNumber);
        counterView.setAuxiliaryUnits(item.AuxiliaryUnits);
        counterView.setCallback(new IChangeCoutCallback() {
            @Override
            public void changeCount(int count) {
                // The delta has to be taken before ProductNum is overwritten, e.g. 3 to 5 passes
                // +2 and 5 to 3 passes -2.
                int subOrAddNum = count - item.ProductNum;
                item.ProductNum = count;
                item.CartCount = count;
                if (mListener != null)
                    mListener.changeProductNum(counterView.findViewById(R.id.et_count), item, getPanicBuyProduct, subOrAddNum);
            }

            @Override
            public boolean checkCanChange() {
                if (mListener != null)
                    return mListener.canChangeProductNum(item);
                return true;
            }
        });
        // Stock of 0 or less disables the row.
        if (item.Shelved == 0 || stock <= 0) {
            //是否上架--state 0下架 1上架
            helper.setVisible(R.id.tv_stock, false);
            // An invalid row hides the counter group and stock text, greys name and price, and
            // shows the invalid label.
            helper.setVisible(R.id.linear_num, false);
            helper.setVisible(R.id.tv_invalid, true);
            helper.setVisible(R.id.ic_invalid, true);
            helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_gray));
            helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.text_gray));
            // Stock is checked first, so a product that is both off the shelf and out of stock
            // shows the out-of-stock text.
            if (stock <= 0) {
                //商品是否库存不足
                helper.setText(R.id.tv_invalid, "库存不足");
            } else if (item.Shelved == 0) {
                helper.setText(R.id.tv_invalid, "已下架");
            }
        } else {
            // The count already chosen in this session wins; a count of 0 falls back to the
            // quantity held in the cart.
            counterView.setCountValue(item.ProductNum > 0 ? item.ProductNum : item.CartCount);
            helper.setVisible(R.id.tv_stock, true);
            // Group-buy products never show the quantity controls.
            helper.setVisible(R.id.linear_num, getGroupProduct == null);
            helper.setVisible(R.id.tv_invalid, false);
            helper.setVisible(R.id.ic_invalid, false);
            // The value is read back from the counter, so the add button shows exactly when the
            // counter holds 0.
            if (counterView.getCountValue() <= 0) {
                //商品有效，数量为0时显示添加按钮，否则显示数量控件
                helper.setVisible(R.id.cart_num, false);
                helper.setVisible(R.id.btn_add, true);
            } else {
                helper.setVisible(R.id.cart_num, true);
                helper.setVisible(R.id.btn_add, false);
            }
            helper.setText(R.id.tv_stock, "库存" + (stock > 0 ? stock : 0));
            helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_black));
            helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.colorAccent));
        }
        // Badges are set on both valid and invalid rows.
        helper.setVisible(R.id.ic_gift, getGift != null);
        helper.setVisible(R.id.ic_groupbuy, getGroupProduct != null);
        helper.setVisible(R.id.ic_panicbuy, getPanicBuyProduct != null);
        helper.setVisible(R.id.ic_promotion, getPromotion != null);
        if (getPromotion != null)
            helper.setText(R.id.ic_promotion, getPromotionName(getPromotion));

        // The badge container shows when at least one offer matched.
        helper.setVisible(R.id.layout_ic_discount, (getGift != null || getGroupProduct != null || getPanicBuyProduct != null || getPromotion != null));
        helper.setOnClickListener(R.id.btn_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.addProductNum(v, item, getPanicBuyProduct);
            }
        });

        helper.setOnClickListener(R.id.simple_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    if (getPanicBuyProduct != null) {
                        // Opening details for a panic-buy product marks the Product itself with
                        // discount type 2 and the offer id, so the change outlives this click; the
                        // name click below does the same.
                        item.DiscountType = 2;
                        item.DiscountId = getPanicBuyProduct.Id;
                    }
                    mListener.startDetailActivity(item, getGroupProduct);
                }
            }
        });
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

    private Gift findGift(Product item) {
        if (mGiftList != null) {
            for (Gift gift : mGiftList) {
                // Gifts match on FKId and PriProductId rather than ProductId.
                if (gift.FKId == item.FKId && gift.PriProductId == item.ProductId) {
                    return gift;
                }
            }
        }
        return null;
    }

    private GroupProduct findGroup(Product item) {
        if (mGroupProductList != null) {
            for (GroupProduct groupProduct : mGroupProductList) {
                if (groupProduct.FKId == item.FKId && groupProduct.ProductId == item.ProductId) {
                    return groupProduct;
                }
            }
        }
        return null;
    }

    private PanicBuyProduct findPanicBuy(Product item) {
        if (mPanicBuyProductList != null) {
            for (PanicBuyProduct panicBuyProduct : mPanicBuyProductList) {
                if (panicBuyProduct.FKId == item.FKId && panicBuyProduct.ProductId == item.ProductId) {
                    return panicBuyProduct;
                }
            }
        }
        return null;
    }

    private Promotion findPromotion(Product item) {
        // ProductIds is a comma-separated id list; e.g. "12,34" matches ProductId 34. The
        // comparison is exact text, so an entry such as " 34" with a space would not match.
        if (mPromotionList != null && !mPromotionList.isEmpty()) {
            for (Promotion promotion : mPromotionList) {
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

    private String getPromotionName(Promotion item) {
        // Maps discount modes to a badge label: 1 or 4 give 满减, 2 or 5 give 打折, 3 or 6 give 满赠,
        // and any other mode gives 促销.
        return item.DiscountMode == 1 || item.DiscountMode == 4 ? "满减" : item.DiscountMode == 2 || item.DiscountMode == 5 ? "打折" : item.DiscountMode == 3 || item.DiscountMode == 6 ? "满赠" : "促销";
    }
}
