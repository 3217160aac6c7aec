/*
 * Presenter for a supplier's order-generation cart screen: it loads cart sellers, fetches
 * discounts, gifts and coupons for them, and prices each cart row. Loading starts from a seller
 * list, either local (initShoppingData) or remote (loadShoppingData). Three parallel requests then
 * each mark a flag in a shared map and call checkLoadState, which passes the sellers to the view.
 * The callbacks overwrite discountList, giftMap and couponList, which initProductPrice later
 * reads, so rows should be built after loading. Cart edits go through ShoppingBiz, refresh
 * CategoryBiz counts, and report back through runnables posted to the Android main thread.
 */
package com.example.ecrbtb.mvp.supplier.genorder.presenter;

import android.text.SpannableString;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.shopping.bean.CartPrice;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.PromotLadder;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.mvp.supplier.genorder.view.IGenerationOrderView;
import com.example.ecrbtb.utils.CommonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GenShoppingPresenter implements BasePresenter{


/**
 * The view is both the output target and the source of the Context used to obtain the
 * business-layer singletons.
 */
private IGenerationOrderView mGenerationOrderView;
private UserBiz mUserBiz;
private ShoppingBiz mShoppingBiz;
private CategoryBiz mCategoryBiz;
/**
 * Latest discounts for the loaded sellers, replaced whole by each successful discount callback and
 * matched per product in initProductPrice.
 */
private List<Discount> discountList=new ArrayList<>();
/**
 * Gift text keyed by the decimal GoodsId string, replaced by each successful gift callback;
 * initProductPrice reads it.
 */
private HashMap<String,SpannableString> giftMap=new HashMap<>();
/**
 * Last coupon list from a successful coupon callback; the same list is also stored on
 * MyApplication.
 */
private List<Coupon> couponList=new ArrayList<>();
    /**
     * The view must already supply its context here, because all three singletons are fetched with
     * it at construction.
     */
    public GenShoppingPresenter(IGenerationOrderView genOrderView){
        mGenerationOrderView = genOrderView;
        mUserBiz=UserBiz.getInstance(mGenerationOrderView.getGenerationOrderContext());
        mShoppingBiz=ShoppingBiz.getInstance(mGenerationOrderView.getGenerationOrderContext());
        mCategoryBiz=CategoryBiz.getInstance(mGenerationOrderView.getGenerationOrderContext());
    }

    public void saveShoppingCartNum(int num){
        // Negative counts are clamped, so a decrement past zero is saved as 0 rather than below
        // it.
        if(num<0){
            num=0;
        }
        mUserBiz.saveShoppingCartNum(num);
    }

    public int getShoppingCartNum(){
      return  mUserBiz.getShoppingCartNum();
    }

    public void exitStoreLogin(){
        mUserBiz.removeStoreLogin();
    }

    //初始化购物车数据
    public void initShoppingData() {
        // Synchronous read of the locally stored cart; the three requests below run only when it
        // has sellers, and an empty cart leaves the view untouched.
        final List<Seller> sellers = mShoppingBiz.getShoppingCartData();
        if(sellers!=null&&!sellers.isEmpty()){
            // One completion map per load, so flags from this load never mix with those of a later
            // one.
            final  HashMap<String,Boolean> map=new HashMap<>();
            mShoppingBiz.getDiscountData(sellers, new MyResponseListener<List<Discount>>() {
                @Override
                public void onResponse(List<Discount> data) {
                    discountList=data;
                    map.put("discount",true);
                    checkLoadState(sellers,map);
                }
                @Override
                public void onError(String error) {
                    // A failed discount request still marks its flag, so a single failure cannot
                    // keep the sellers from reaching the view; products are then priced with the
                    // previous discountList.
                    map.put("discount",true);
                    checkLoadState(sellers,map);
                }
            });
            mShoppingBiz.getGiftData(sellers, new MyResponseListener<HashMap<String, SpannableString>>() {
                @Override
                public void onResponse(HashMap<String, SpannableString> mData) {
                    giftMap=mData;
                    map.put("gift",true);
                    checkLoadState(sellers,map);
                }
                @Override
                public void onError(String error) {
                    map.put("gift",true);
                    checkLoadState(sellers,map);
                }
            });

            mShoppingBiz.getCouponsData(new MyResponseListener<List<Coupon>>() {
                @Override
                public void onResponse(List<Coupon> mData) {
                    // Coupons are kept globally on MyApplication as well as in this presenter.
                    MyApplication.getInstance().setCouponsList(mData);
                    couponList=mData;
                    map.put("coupon",true);
                    checkLoadState(sellers,map);
                }
                @Override
                public void onError(String error) {
                    map.put("coupon",true);
                    checkLoadState(sellers,map);
                }
            });


        }
    }

    /**
     * isInit first shows any locally stored cart, then refreshes from the server; isPull means a
     * pull-to-refresh gesture is in progress and must be ended by completeRefresh on every exit
     * path.
     */
    public void loadShoppingData(final boolean isInit, final boolean isPull) {
        if (isInit) {
            initShoppingData();
        }
        if(!MyApplication.getInstance().isNetWork()){
            // On first load the local cart may already be shown, so only a toast appears; on a
            // later load the error page replaces the list.
            if(isInit){
                mGenerationOrderView.showNetErrorToast();
            }else{
                if(isPull){
                    mGenerationOrderView.completeRefresh();
                }
                mGenerationOrderView.showNetErrorToast();
                mGenerationOrderView.showErrorPage();
            }

            return;
        }

        // A pull-to-refresh already shows its own indicator, so the full loading page is shown
        // only for other loads.
        if(!isPull){
         mGenerationOrderView.showLoadingPage();
        }
        mShoppingBiz.getShoppingCartData(new MyResponseListener<List<Seller>>() {
            @Override
            public void onResponse(final List<Seller> data) {
                if (data != null && !data.isEmpty()) {
                    final HashMap<String,Boolean> map=new HashMap<>();
                    // Unlike initShoppingData, these request* calls receive the freshly fetched
                    // sellers, so discounts, gifts and coupons match the server cart.
                    mShoppingBiz.requestDiscountData(data, new MyResponseListener<List<Discount>>() {
                        @Override
                        public void onResponse(List<Discount> mData) {
                            discountList=mData;
                            map.put("discount",true);
                            checkLoadState(data,map);
                        }
                        @Override
                        public void onError(String error) {
                            map.put("discount",true);
                            checkLoadState(data,map);
                        }
                    });

                    mShoppingBiz.requestGiftData(data, new MyResponseListener<HashMap<String, SpannableString>>() {
                        @Override
                        public void onResponse(HashMap<String, SpannableString> mData) {
                            giftMap=mData;
                            map.put("gift",true);
                            checkLoadState(data,map);
                        }
                        @Override
                        public void onError(String error) {
                            map.put("gift",true);
                            checkLoadState(data,map);
                        }
                    });
                    mShoppingBiz.requestCouponsData(data, new MyResponseListener<List<Coupon>>() {
                        @Override
                        public void onResponse(List<Coupon> mData) {
                            MyApplication.getInstance().setCouponsList(mData);
                            couponList=mData;
                            map.put("coupon",true);
                            checkLoadState(data,map);
                        }
                        @Override
                        public void onError(String error) {
                            map.put("coupon",true);
                            checkLoadState(data,map);
                        }
                    });

                } else {
                    // The response may arrive off the main thread, so view updates are posted to
                    // the main-thread scheduler.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if(isPull){
                            mGenerationOrderView.completeRefresh();
                            }
                            mGenerationOrderView.showEmptyPage();
                        }
                    });
                }
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if(isPull){
                            mGenerationOrderView.completeRefresh();
                        }
                        mGenerationOrderView.showErrorMessage(error);
                        mGenerationOrderView.showErrorPage();
                    }
                });
            }
        });

    }

    /**
     * Every value put into the map is true, so each discount, gift or coupon callback passes the
     * check, calls completeRefresh and hands the sellers to the view again. The view can therefore
     * receive the same list up to three times, the last after all results have arrived. A null or
     * empty map also counts as all done.
     */
    public void checkLoadState(final List<Seller> sellers,final HashMap<String,Boolean> map){
        boolean isAllOk=true;
        if(map!=null&&map.size()>0){
            Iterator<String> iter = map.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                Boolean isOk = map.get(key);
                if(!isOk){
                    isAllOk=false;
                    break;
                }
            }
        }

        // A null seller list skips the view update even when every flag is set.
        if(isAllOk&&sellers!=null){
            mGenerationOrderView.completeRefresh();
            mGenerationOrderView.getShoppingData(sellers);
        }


    }


    /**
     * 处理商品多状态数据
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(List<Seller> sellers) {
        // Flattens sellers into one row per Goods, using the product-level record as a row only
        // when it has no Goods. For example, a seller with one product having two specs gives two
        // rows, each copying the product name and unit plus the spec's own fields. sellers must be
        // non-null, and a seller with no products contributes nothing.
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        for (Seller seller : sellers) {
            if (seller.Products != null && !seller.Products.isEmpty()) {
                List<Product> productList = new ArrayList<>();
                for (Product totalProduct : seller.Products) {
                    List<Goods> goodsList = totalProduct.Goods;
                    if (goodsList != null && !goodsList.isEmpty()) {
                        for (Goods goods : goodsList) {
                            Product product = new Product();
                            // FKFlag and FKId tie the row to its seller; initProductPrice compares
                            // FKId with a discount's FKId to decide which seller's promotions
                            // apply.
                            product.FKFlag=2;
                            product.FKId=seller.Id;
                            product.SupplierId = seller.Id;
                            product.SupplierName = seller.Name;
                            product.ProductId = goods.ProductId;
                            product.ProductGoodsId = goods.GoodsId;
                            product.GoodsId = goods.GoodsId;
                            product.DefaultPic = goods.DefaultPic;
                            product.SpecValue = goods.SpecValue;
                            product.ProductName = totalProduct.ProductName;
                            product.ProductNum = goods.GoodsNumber;
                            product.CartCount = goods.CartCount;
                            product.AddCartTime = goods.AddCartTime;
                            product.IsDeduction = goods.IsDeduction;
                            product.HasDeduction = goods.IsDeduction == 1 ? true : false;
                            product.DeductionIntegral = goods.DeductionIntegral;
                            product.PriceType = goods.PriceType;
                            product.SaleMode = goods.SaleMode;
                            product.SalesPrice = goods.SalesPrice;
                            product.SalesIntegral = goods.SalesIntegral;
                            product.IsSingle = "1";
                            product.Deductrate = goods.Deductrate;
                            product.PriceRule = goods.PriceRule;
                            product.Unit = totalProduct.Unit;
                            product.logId = goods.Id;
                            product.BarCode = goods.BarCode;
                            product.Radix = goods.Radix;
                            product.Stock = goods.Stock;
                            product.Shelved = goods.Shelved;
                            product.MinQuantity = goods.MinQuantity;
                            product.DiscountType = goods.DiscountType;
                            product.DiscountId = goods.DiscountId;
                            // Rows for unshelved or out-of-stock goods always start unchecked;
                            // otherwise the stored flag 1 means checked. Example: Stock 0 with
                            // IsChecked 1 gives false.
                            product.IsChecked = (goods.Shelved == 0 || goods.Stock == 0) ? false : (goods.IsChecked == 1);
                            // Pricing uses the discountList and giftMap fields as they stand now,
                            // so rows built before the callbacks finish lack discounts and gifts.
                            initProductPrice(discountList,giftMap,product);
                            productList.add(product);
                        }
                    } else {
                        totalProduct.IsSingle = "1";
                        initProductPrice(discountList,giftMap,totalProduct);
                        productList.add(totalProduct);
                    }
                }
                multiItemEntityList.addAll(productList);
            }
        }
        return multiItemEntityList;
    }


    /***
     * 获取商品总价
     */
    public CartPrice getCartPrice(Product product) {
        // Derives the line total from priceStr, which must be "¥<money>", "¥<money>+<points>积分" or
        // "<points>积分". The mixed form needs a "+" between money and points, or substring throws.
        CartPrice cartPrice = new CartPrice();
        cartPrice.price = 0.0;
        cartPrice.integral = 0;
        cartPrice.num = product.ProductNum;
        cartPrice.deductrate = product.Deductrate;
        if (!TextUtils.isEmpty(product.priceStr)) {
            if (product.priceStr.startsWith("¥")) {
                if (product.priceStr.contains("积分")) {
                    // Money is rounded to cents. Example: "¥12.50+30积分" with num 3 gives
                    // round(12.5*3*100)/100.0 = 37.5.
                    cartPrice.price =Math.round( Double.parseDouble(product.priceStr.substring(product.priceStr.indexOf("¥") + 1, product.priceStr.indexOf("+")))
                                * cartPrice.num*100)/100.0;
                // The cast applies to Math.round and the division is integer, so the points total
                // is truncated to a whole number. Same example: round(30*3*100) = 9000, and
                // 9000/100 = 90 points.
                cartPrice.integral = (int) Math.round( Double.parseDouble(product.priceStr.substring(product.priceStr.indexOf("+") + 1, product.priceStr.indexOf("积"))) * cartPrice.num*100)/100;
                } else {
                    cartPrice.price = Math.round(Double.parseDouble(product.priceStr.substring(product.priceStr.indexOf("¥") + 1, product.priceStr.length()))
                                * cartPrice.num*100)/100.0;
                }
            } else {
                cartPrice.integral = (int)Math.round(Double.parseDouble(product.priceStr.substring(0, product.priceStr.indexOf("积"))) * cartPrice.num*100)/100;
            }
        }
        if(product.discountList != null && !product.discountList.isEmpty()){
            // 取 Id 最小的促销
            Discount discount=null;
            for (Discount temp: product.discountList) {
                 if(discount==null){
                     discount=temp;
                     continue;
                 }else if(temp.Id<discount.Id){
                     discount=temp;
                 }
            }
            if(discount!=null){
                PromotLadder promotLadder;
                // Modes 1 and 2 pick a ladder tier by the computed money total; modes 4 and 5 pick
                // it by quantity. Any other mode leaves the price unchanged, and points are never
                // discounted.
                switch (discount.DiscountMode){
                    case 1://固定金额满减价
                        promotLadder=mShoppingBiz.getPromotLadderByPrice(cartPrice.price,discount.PromotLadder);
                        if(promotLadder!=null){
                            if(cartPrice.price >=promotLadder.MinimumValue){
                                // Example: total 37.5 on a tier with MinimumValue 30 and
                                // DiscountValue 5 becomes 32.5. In mode 2, DiscountValue is a
                                // multiplier, so 0.9 turns 37.5 into 33.75.
                                cartPrice.price =cartPrice.price - promotLadder.DiscountValue;
                            }
                        }
                        break;
                    case 2://固定折扣率：
                        promotLadder=mShoppingBiz.getPromotLadderByPrice(cartPrice.price,discount.PromotLadder);
                        if(promotLadder!=null){
                            if(cartPrice.price>=promotLadder.MinimumValue){
                                cartPrice.price=cartPrice.price*promotLadder.DiscountValue;
                            }
                        }
                        break;
                    case 4://金额满减
                        promotLadder=mShoppingBiz.getPromotLadderByNum(product.ProductNum,discount.PromotLadder);
                        if(promotLadder!=null){
                            // Quantity-based tiers compare the item count, not the money, with
                            // MinimumValue. Example: 12 items against a minimum of 10 qualifies,
                            // and DiscountValue is then subtracted from the total (mode 4) or
                            // multiplies it (mode 5).
                            if(cartPrice.num>=promotLadder.MinimumValue){
                                cartPrice.price = cartPrice.price-promotLadder.DiscountValue;
                            }
                        }
                        break;
                    case 5://折扣率满减
                        promotLadder=mShoppingBiz.getPromotLadderByNum(product.ProductNum,discount.PromotLadder);
                        if(promotLadder!=null){
                            if(cartPrice.num>=promotLadder.MinimumValue){
                                cartPrice.price=cartPrice.price * promotLadder.DiscountValue;
                            }
                        }
                        break;
                }
            }
        }
        // A fixed reduction larger than the total would go negative, so the price is floored at
        // zero.
        cartPrice.price=cartPrice.price>0?cartPrice.price:0.0;
        return cartPrice;
    }

    /***
     * 获取总价格数据
     */
    public String getTotalPrice(List<CartPrice> cartPriceList) {
        // Money and points are summed separately across rows and then formatted together by
        // ShoppingBiz.getPriceRules; a null list yields the zero totals.
        double price = 0.0d;
        int integer = 0;
        if(cartPriceList!=null){
            for(CartPrice cartPrice:cartPriceList){
                price= price+cartPrice.price;
                integer=integer+cartPrice.integral;
            }
        }
        return  mShoppingBiz.getPriceRules(price,integer);
    }

    /**
     * Removes the goods locally and then recounts the product total, so CategoryBiz counts stay in
     * step with the cart.
     */
    public void deleteProduct(int supplierId,int productId,int goodsId){
        mShoppingBiz.deleteGoods(supplierId, productId, goodsId);
        mCategoryBiz.updateProductNum(productId, supplierId);
    }

    public int getProductNum(int supplierId,int productId){
        return mCategoryBiz.getProductNum(supplierId, productId);
    }
    /**
     * Offline, only a toast is shown. Online, both callbacks are empty, so the view gets no result
     * either way and keeps its own checked state.
     */
    public void updateCartIsChecked(List<Product> products, boolean isChecked) {
        if(!MyApplication.getInstance().isNetWork()){
            mGenerationOrderView.showNetErrorToast();

        }else{
            mShoppingBiz.updateCartIsChecked(products, isChecked, new MyResponseListener<String>() {
                @Override
                public void onResponse(String data) {

                }

                @Override
                public void onError(String error) {

                }
            });
        }

    }

    /**
     * Deletes one row on the server and passes its position back so the view can remove exactly
     * that row. The loading dialog is dismissed on both outcomes.
     */
    public void deleteProductOnPosition(final Product product, final int position) {
        List<Product> list = new ArrayList<>();
        list.add(product);
        mGenerationOrderView.showLoadingDialog();
        mShoppingBiz.deleteCartProduct(list, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String json) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                       mGenerationOrderView.dismissLoadingDialog();
                        mGenerationOrderView.deleteProdudtResult(product, position);
                    }
                });

            }

            @Override
            public void onError(String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mGenerationOrderView.dismissLoadingDialog();
                        mGenerationOrderView.showErrorToast(product.ProductName + "删除失败，请重试");

                    }
                });

            }
        });
    }


    /**
     * Before submitting, every product must reach its smallest PriceRule MinQuantity. The first
     * failing product shows a toast naming it and stops the whole submission.
     */
    public void commitSettlement(final List<Product> productList, String buyType) {
        if(MyApplication.getInstance().isNetWork()){
            mGenerationOrderView.showSweetDialog();
            for(Product product :productList){
                int maxMinQuantity=0;
                if(product.PriceRule!=null&&product.PriceRule.size()>0){
                    for (PriceRules rules:product.PriceRule){
                        // A zero minimum is replaced by the next rule, so the loop ends with the
                        // smallest non-zero value when one follows. Example: rules 10, 5, 20 give
                        // 5, and a ProductNum of 4 fails; a product without rules has a minimum of
                        // 0 and always passes.
                        if(maxMinQuantity==0){
                            maxMinQuantity=rules.MinQuantity;
                            continue;
                        }
                        if(rules.MinQuantity<maxMinQuantity){
                            maxMinQuantity=rules.MinQuantity;
                        }
                    }
                }
                if(product.ProductNum<maxMinQuantity){
                    mGenerationOrderView.showErrorToast(String.format("%1$s不满足起批数量",product.ProductName));
                    return;
                }
            }
            mShoppingBiz.commitSettlement(productList, buyType, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String json) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The server's JSON reply is passed unchanged to the view, which opens
                            // the order screen with it.
                            mGenerationOrderView.startOrderActivity(json);
                        }
                    });

                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGenerationOrderView.showErrorToast(error);
                        }
                    });

                }
            });
        }else{
            mGenerationOrderView.showNetErrorToast();
        }


    }

    public String getProductPrice(Product product){
        return mShoppingBiz.handlerPriceRules(product);
    }

    public String getPriceRules(Product product){
        return mShoppingBiz.getPriceRulesData(product);
    }

/**
 * Delegates to ShoppingBiz to describe how one discount applies to one product; this presenter
 * does not call it.
 */
public List<String> calculateDiscount(Product product,Discount discount) {
    return mShoppingBiz.calculateDiscount(product,discount);
}

    /**
     * Fills priceStr, priceRuleStr, discountList and giftStr on the product in place. Callers must
     * run it before getCartPrice, which reads priceStr and discountList.
     */
    public void initProductPrice(List<Discount> discountList, HashMap<String, SpannableString> giftMap, Product product){
        product.priceStr=getProductPrice(product);
        product.priceRuleStr=getPriceRules(product);
        List<Discount> discounts=new ArrayList<>();
        if(discountList!=null){
            for (Discount d:discountList){
                // Only discounts from the same seller (FKId) are considered. Each is matched by
                // the first non-empty list among GoodsIds, Categories and Brands; a discount with
                // GoodsIds that does not contain this product is not checked against its
                // categories or brands.
                if(product.FKId==d.FKId){
                    String goodsIds=d.GoodsIds;
                    String categories=d.Categories;
                    String brandIds=d.Brands;
                    if(!TextUtils.isEmpty(goodsIds)){
                        String[] goodsIdArry = goodsIds.split(",");
                        // The spec-level GoodsId is preferred; ProductGoodsId is the fallback when
                        // GoodsId is zero or negative. Example: GoodsIds "101,205" and GoodsId 205
                        // gives a match.
                        int i=product.GoodsId>0?product.GoodsId:product.ProductGoodsId;
                        if(goodsIdArry!=null&&goodsIdArry.length>0&&CommonUtils.useArraysBinarySearch(goodsIdArry,String.valueOf(i))){
                            discounts.add(d);
                        }
                    }else if(!TextUtils.isEmpty(categories)){
                        String[] categorieArry = categories.split(",");
                        // CategoryId is used when positive, otherwise CId. Membership is tested
                        // with CommonUtils.useArraysBinarySearch on the split strings.
                        int i=product.CategoryId>0?product.CategoryId:product.CId;
                        if(categorieArry!=null&&categorieArry.length>0&&CommonUtils.useArraysBinarySearch(categorieArry,String.valueOf(i))){
                            discounts.add(d);
                        }
                    }else if(!TextUtils.isEmpty(brandIds)){
                        String[] brandsArry = brandIds.split(",");
                        if(brandsArry!=null&&brandsArry.length>0&&CommonUtils.useArraysBinarySearch(brandsArry,String.valueOf(product.BrandId))){
                            discounts.add(d);
                        }
                    }
                }
            }
        }
        product.discountList=discounts;
        if(giftMap!=null){
            // Gift text is looked up by GoodsId only; a product whose goods has no gift entry gets
            // a null giftStr.
            product.giftStr=giftMap.get(String.format("%1$d",product.GoodsId));
        }
    }

    /**
     * Steps the quantity by Radix, defaulting to 1, and never goes below the minimum batch that
     * CommonUtils derives from MinQuantity (default 1) and Radix.
     */
    public  void addOrSubProductNum(final Product product, final int position,boolean isSubNum){
        int min=1;
        if(product.MinQuantity>0){
            min=product.MinQuantity;
        }
        int radix=1;
        if(product.Radix>0){
            radix=product.Radix;
        }
        int productNum;
        if(isSubNum){
            productNum=product.ProductNum-radix;
        }else{
         productNum=product.ProductNum+radix;
        }
        int minBatch=CommonUtils.getMinimumBatch(min,radix);
        // Below the minimum, a decrement from a positive count shows a message and changes
        // nothing. An increment, or any step from zero, is raised to the minimum batch instead.
        // Example: radix 5 and ProductNum 10 gives 5 on a decrement, which is kept only if the
        // minimum batch allows it.
        if(productNum<minBatch){
            productNum=minBatch;
            if(product.ProductNum>0) {
                mGenerationOrderView.showErrorMessage("已经是最低起批数");
                if(isSubNum){
                    return;
                }
            }
        }else{
            // Counts at or above the minimum are passed through CommonUtils.getMultipleRedix with
            // the radix before being applied.
            productNum=CommonUtils.getMultipleRedix(productNum,radix);
        }

        changeProductNum(product,productNum,position);
    }
    /**
     * Sends the cart change to ShoppingBiz. The Goods carries product.ProductNum as it stands,
     * while subOrAddNum is only forwarded to the view in notifyAdapterChanged.
     */
    public void changeProductNum(final Product product, final int subOrAddNum,final int position){
        Goods goods = new Goods();
        goods.SupplierId = product.SupplierId;
        goods.ProductId = product.ProductId;
        // As in initProductPrice, ProductGoodsId is the fallback when GoodsId is 0.
        goods.GoodsId = product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId;
        goods.SpecValue = product.SpecValue;
        goods.GoodsNumber = product.ProductNum;
        goods.DiscountId = product.DiscountId;
        goods.DiscountType = product.DiscountType;
        mGenerationOrderView.showLoadingDialog();
        mShoppingBiz.changeCartProduct(goods, new MyResponseListener<Integer>() {
            @Override
            public void onResponse(final Integer data) {
                // On success the local goods count and product total are updated first. The row is
                // then repriced, and the product total is read after the update so the view gets
                // the new sum.
                mCategoryBiz.updateGoodsNumById(product.GoodsId, product.SupplierId, product.ProductNum);
                mCategoryBiz.updateProductNum(product.ProductId, product.SupplierId);
                initProductPrice(discountList,giftMap,product);
                final int pnum=mCategoryBiz.getProductNum(product.SupplierId, product.ProductId) ;
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // The loading dialog is dismissed only after the adapter is notified, so
                        // the row is updated before the success toast appears.
                        mGenerationOrderView.notifyAdapterChanged(product,position,pnum,subOrAddNum);
                        mGenerationOrderView.dismissLoadingDialog();
                        mGenerationOrderView.showErrorToast("修改进货车数量成功");

                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mGenerationOrderView.dismissLoadingDialog();
                        mGenerationOrderView.showErrorMessage("修改进货车数量失败");
                    }
                });
            }
        });
    }




}
