/*
 * Binds each Product into a list row that shows its name, price, remaining stock, image, a
 * quantity counter and discount tags. The gift, group-buy, panic-buy and promotion lists are
 * passed in through setters and searched on every bind, and the first entry whose FKId and product
 * id match is used. The listener supplies the price text and the panic-buy goods, and it receives
 * count changes, add clicks and detail-page requests. convert dereferences mListener directly, so
 * the listener must be set before any row is bound.
 */
package com.example.ecrbtb.mvp.category.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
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

public class ProductAdapter extends BaseQuickAdapter<Product,BaseViewHolder>{
    private IChangeProductListener mListener;
    //赠品、团购、抢购、促销
    private List<Gift> mGiftList;
    private List<GroupProduct> mGroupProductList;
    private List<PanicBuyProduct> mPanicBuyProductList;
    private List<Promotion> mPromotionList;
    public ProductAdapter(Context context, int layoutResId, int headerViewRes, List<Product> data) {
        super(layoutResId, headerViewRes, data);
        this.mContext=context;
    }

    public void setGiftList(List<Gift> giftList) {
        this.mGiftList = giftList;
    }

    public void setGroupProductList(List<GroupProduct> groupProductList) {
        this.mGroupProductList = groupProductList;
    }

    public void setPanicBuyProductList(List<PanicBuyProduct> panicBuyProductList) {
        this.mPanicBuyProductList = panicBuyProductList;
    }

    public void setPromotionList(List<Promotion> promotionList) {
        this.mPromotionList = promotionList;
    }

    public void setOnChangeProductListener(IChangeProductListener listener){
        this.mListener=listener;
    }
    @Override
    protected void convert(final BaseViewHolder helper, final Product item) {
        // Each lookup is a linear scan of its list, repeated on every bind, and yields null when
        // the list is unset or has no match.
        final Gift getGift=findGift(item);
        final GroupProduct getGroupProduct=findGroup(item);
        final PanicBuyProduct getPanicBuyProduct=findPanicBuy(item);
        // This call is made even when getPanicBuyProduct is null, so the listener must accept a
        // null panic-buy product; a null result means the row uses the product's own quantity
        // limits.
        final PanicBuyGoods panicBuyGoods=mListener.getPanicGoods(getPanicBuyProduct,item);
        final Promotion getPromotion=findPromotion(item);
        // The price text set below prefers the group-buy price, then the panic-buy price, each
        // formatted with a ¥ sign; only when neither exists is the listener asked for the text.
        helper.setText(R.id.tv_name,item.ProductName);
        ////===价格===
        helper.setText(R.id.tv_price,getGroupProduct!=null?
                "¥"+ MoneyUtil.moneyFormat2(getGroupProduct.Price):
                getPanicBuyProduct!=null?
                        "¥"+ MoneyUtil.moneyFormat2(getPanicBuyProduct.Price):
                        mListener.getProductPrice(item));
        ////===剩余库存===
        int stock=item.Stock-item.VirtualStock;
        // Available stock is Stock minus VirtualStock, shown as 0 when negative; for example Stock
        // 10 and VirtualStock 12 display 库存0.
        helper.setText(R.id.tv_stock,"库存"+(stock>0?stock:0));
        ////===图片===
        SquareDraweeView draweeView=helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(draweeView,item.DefaultPic);
        ////===数量选择===
        final CounterView counterView=helper.getView(R.id.cart_num);
        // The start quantity is the panic-buy minimum if there is panic-buy goods, otherwise the
        // item's MinQuantity when positive, else 1.
        int startBatch=panicBuyGoods!=null?panicBuyGoods.MinQuantity:item.MinQuantity>0?item.MinQuantity:1;
        // For panic-buy goods the cap is the smaller of MaxQuantity and the remaining
        // Quantity-BuyQuantity; for example Max 5, Quantity 20 and bought 17 give 3. Otherwise the
        // cap is the stock, or Integer.MAX_VALUE when stock is not positive.
        int maxBatch=panicBuyGoods!=null?(panicBuyGoods.MaxQuantity<(panicBuyGoods.Quantity-panicBuyGoods.BuyQuantity))?
                panicBuyGoods.MaxQuantity:panicBuyGoods.Quantity-panicBuyGoods.BuyQuantity
                :stock>0?stock:Integer.MAX_VALUE;
        // The step is the item's Radix only for non-panic items with a positive Radix; panic-buy
        // rows always step by 1.
        int batchNum=panicBuyGoods==null&&item.Radix>0?item.Radix:1;
        int miniBatch= CommonUtils.getMinimumBatch(startBatch,batchNum);
        counterView.setMinValue(0);
        counterView.setBatchNumber(miniBatch);
        counterView.setUnit(item.Unit);
        counterView.setMaxValue(maxBatch);
        counterView.setRadixValue(batchNum);
        counterView.setAuxiliaryUnits(item.AuxiliaryUnits);
        counterView.setCallback(new IChangeCoutCallback() {
            @Override
            public void changeCount(int count) {
                // The delta must be taken before ProductNum is overwritten; going from 3 to 5
                // passes +2, going from 5 to 0 passes -5.
                int subOrAddNum= count - item.ProductNum;
                item.ProductNum=count;
                item.CartCount = count;
                if (mListener!=null) { mListener.changeProductNum(counterView.findViewById(R.id.et_count), item, getPanicBuyProduct, subOrAddNum); }
            }

            @Override
            public boolean checkCanChange() {
                // Without a listener every change is allowed.
                return mListener!=null? mListener.canChangeProductNum(item) :true;
            }
        });
        // In stock, the counter starts from ProductNum if positive, else CartCount; group-buy rows
        // hide the quantity area, and a zero count shows the add button instead of the counter.
        if (stock>0){
            counterView.setCountValue(item.ProductNum>0?item.ProductNum:item.CartCount);
            helper.setVisible(R.id.linear_num, getGroupProduct==null);
            helper.setVisible(R.id.tv_no_stock, false);
            if (counterView.getCountValue()<=0){
                helper.setVisible(R.id.cart_num, false);
                helper.setVisible(R.id.btn_add, true);
            }else{
                helper.setVisible(R.id.cart_num, true);
                helper.setVisible(R.id.btn_add, false);
            }
        }else{
            // Out of stock, the whole quantity area is hidden and the no-stock label is shown
            // instead.
            helper.setVisible(R.id.linear_num, false);
            helper.setVisible(R.id.tv_no_stock, true);
        }
        //=== 是否显示标签 ===
        helper.setVisible(R.id.ic_gift,getGift!=null);
        helper.setVisible(R.id.ic_groupbuy,getGroupProduct!=null);
        helper.setVisible(R.id.ic_panicbuy,getPanicBuyProduct!=null);
        helper.setVisible(R.id.ic_promotion,getPromotion!=null);
        // The promotion tag text depends on the promotion's DiscountMode.
        if (getPromotion!=null){ helper.setText(R.id.ic_promotion,getPromotionName(getPromotion)); }
        //=== 标签显示容器 ===
        helper.setVisible(R.id.layout_ic_discount,(getGift!=null||getGroupProduct!=null||getPanicBuyProduct!=null||getPromotion!=null));
        helper.setOnClickListener(R.id.btn_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null){ mListener.addProductNum(v,item,getPanicBuyProduct); }
            }
        });
        helper.setOnClickListener(R.id.simple_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null){
                    // Opening the detail page from a panic-buy row first marks the item itself
                    // with DiscountType 2 and the panic-buy Id, so that change stays on the
                    // Product after the click.
                    if (getPanicBuyProduct!=null){
                        item.DiscountType=2;
                        item.DiscountId=getPanicBuyProduct.Id;
                    }
                    mListener.startDetailActivity(item, getGroupProduct);
                }
            }
        });
        helper.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null){
                    // Same handling as the image click, so the name and the image open the same
                    // detail page.
                    if (getPanicBuyProduct!=null){
                        item.DiscountType=2;
                        item.DiscountId=getPanicBuyProduct.Id;
                    }
                    mListener.startDetailActivity(item,getGroupProduct);
                }
            }
        });
    }
    /**
     * Gifts match on PriProductId rather than ProductId, after the FKId check.
     */
    private Gift findGift(Product item){
        if (mGiftList!=null){
            for (Gift gift:mGiftList){
                if (gift.FKId==item.FKId){
                    if (gift.PriProductId==item.ProductId) return gift;
                }
            }
        }
        return null;
    }
    /**
     * Returns the first group-buy entry with the same FKId and ProductId.
     */
    private GroupProduct findGroup(Product item){
        if (mGroupProductList!=null){
            for (GroupProduct product:mGroupProductList){
                if (product.FKId==item.FKId){
                    if (product.ProductId==item.ProductId) return product;
                }
            }
        }
        return null;
    }
    /**
     * Returns the first panic-buy entry with the same FKId and ProductId.
     */
    private PanicBuyProduct findPanicBuy(Product item){
        if (mPanicBuyProductList!=null){
            for(PanicBuyProduct product:mPanicBuyProductList){
                if (product.FKId==item.FKId){
                    if (product.ProductId==item.ProductId) return product;
                }
            }
        }
        return null;
    }
    /**
     * ProductIds is a comma-separated list compared as exact strings; "12,15" matches ProductId
     * 15, but "12, 15" does not, because split keeps the space.
     */
    private Promotion findPromotion(Product item){
        if (mPromotionList!=null&&!mPromotionList.isEmpty()){
            for (Promotion promotion:mPromotionList){
                if (promotion.FKId==item.FKId){
                    String porductIds=promotion.ProductIds;
                    if (!StringUtils.isEmpty(porductIds)){
                        String[] arry=porductIds.split(",");
                        if (Arrays.asList(arry).contains(String.valueOf(item.ProductId))){
                            return promotion;
                        }
                    }
                }
            }
        }
        return null;
    }
    /**
     * Modes 1/4, 2/5 and 3/6 share the labels 满减, 打折 and 满赠; any other mode gets the generic 促销.
     */
    private String getPromotionName(Promotion promotion){
        if (promotion.DiscountMode==1||promotion.DiscountMode==4){
            return "满减";
        }else if (promotion.DiscountMode==2||promotion.DiscountMode==5){
            return "打折";
        }else if (promotion.DiscountMode==3||promotion.DiscountMode==6){
            return "满赠";
        }else{
            return "促销";
        }
    }
}
