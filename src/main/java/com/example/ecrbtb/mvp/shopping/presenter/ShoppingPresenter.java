/*
 * Drives a shopping cart screen. It reads sellers and their products through ShoppingBiz, fetches
 * discount, gift and coupon data for them into three shared fields, and passes the sellers to
 * IShoppingView once a load finishes. handlerMultiItemEntityData then flattens the sellers into
 * list rows and prices each row through initProductPrice using those shared fields, and
 * getCartPrice and getTotalPrice turn the priced rows into totals. Cart edits such as count
 * changes, deletion, check state and settlement go through ShoppingBiz, with local product counts
 * kept in step through CategoryBiz. Most view updates from callbacks are posted to the Android
 * main thread.
 */
package com.example.ecrbtb.mvp.shopping.presenter;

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
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.shopping.bean.CartPrice;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.PromotLadder;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.mvp.shopping.view.IShoppingView;
import com.example.ecrbtb.utils.CommonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ShoppingPresenter implements BasePresenter{

    /**
     * The view receives every result and supplies the context used to obtain both business
     * singletons in the constructor.
     */
    private IShoppingView mIShoppingView;
    private ShoppingBiz mShoppingBiz;
    private CategoryBiz mCategoryBiz;

    /**
     * Replaced as a whole by each discount callback; initProductPrice reads it to attach matching
     * rules to a product, so rows priced before the response arrives get no discounts.
     */
    private List<Discount> discountList = new ArrayList<>();
    /**
     * Gift text keyed by the goods id written in decimal, for example goods 105 maps to key "105";
     * replaced as a whole by each gift callback.
     */
    private HashMap<String, SpannableString> giftMap = new HashMap<>();
    /**
     * Replaced by each coupon callback and also stored on MyApplication; it feeds the coupon
     * header row and getCouponsBySellerId.
     */
    private List<Coupon> couponList = new ArrayList<>();

    public ShoppingPresenter(IShoppingView mIShoppingView) {
        this.mIShoppingView = mIShoppingView;
        mShoppingBiz = ShoppingBiz.getInstance(mIShoppingView.getShoppingContext());
        mCategoryBiz = CategoryBiz.getInstance(mIShoppingView.getShoppingContext());
    }

    /**
     * 初始化购物车数据
     */
    public void initShoppingData(){
        // Reads the cart through the overload that takes no listener and returns the list
        // directly, so it can fill the screen before any network request.
        final List<Seller> sellers = mShoppingBiz.getShoppingCartData();
        // With no stored sellers there is nothing to price, so none of the three lookups is
        // started.
        if(sellers == null || sellers.isEmpty() ){
            return;
        }
        // Completion flags shared by the three callbacks below; each callback records its own key
        // before calling checkLoadState.
        final HashMap<String,Boolean> map = new HashMap<>();
        mShoppingBiz.getDiscountData(sellers, new MyResponseListener<List<Discount>>() {
            @Override
            public void onResponse(List<Discount> data) {
                discountList = data;
                map.put("discount",true);
                checkLoadState(sellers,map);
            }

            // A failed lookup still counts as finished, so the list is shown without that data
            // rather than waiting.
            @Override
            public void onError(String error) {
                map.put("discount",true);
                checkLoadState(sellers,map);
            }
        });

        mShoppingBiz.getGiftData(sellers, new MyResponseListener<HashMap<String, SpannableString>>() {
            @Override
            public void onResponse(HashMap<String, SpannableString> mData) {
                giftMap = mData;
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
                // The coupon list is published to the application as well as kept here, so other
                // screens can read the same coupons.
                MyApplication.getInstance().setCouponsList(mData);
                couponList = mData;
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

    /**
     * 加载购物车数据
     * @param isInit
     * @param isPull
     */
    public void loadShoppingData(boolean isInit,boolean isPull){
        // Shows the stored cart first, so on an initial load the screen can have content even when
        // the network check below fails.
        if(isInit){
            initShoppingData();
        }

        if(!MyApplication.getInstance().isNetWork()){
            // On an initial load only a toast appears, keeping whatever initShoppingData showed;
            // otherwise any pull refresh is ended and the error page replaces the list.
            if(isInit){
                mIShoppingView.showNetErrorToast();
            }else {
                if (isPull)
                    mIShoppingView.completeRefresh();
                mIShoppingView.showNetErrorToast();

                mIShoppingView.showErrorPage();
            }
            return;
        }

        // A pull refresh already shows its own indicator, so the full loading page is used only
        // for other loads.
        if(!isPull)
            mIShoppingView.showLoadingPage();

        mShoppingBiz.getShoppingCartData(new MyResponseListener<List<Seller>>() {
            @Override
            public void onResponse(final List<Seller> data) {
                if(data == null || data.isEmpty()) {
                    // An empty remote cart is not an error: the empty page is shown, and the
                    // scheduler moves the view calls onto the main thread.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if(isPull)
                                mIShoppingView.completeRefresh();
                            mIShoppingView.showEmptyPage();
                        }
                    });

                    return;
                }

                // A new flag map for this response, separate from the one used in
                // initShoppingData.
                final HashMap<String,Boolean> map = new HashMap<>();
                //优惠信息
                mShoppingBiz.requestDiscountData(data, new MyResponseListener<List<Discount>>() {
                    @Override
                    public void onResponse(List<Discount> mData) {
                        discountList = mData;
                        map.put("discount", true);
                        checkLoadState(data, map);
                    }

                    @Override
                    public void onError(String error) {
                        map.put("discount", true);
                        checkLoadState(data, map);
                    }
                });

                //加载赠品的信息
                mShoppingBiz.requestGiftData(data, new MyResponseListener<HashMap<String, SpannableString>>() {
                    @Override
                    public void onResponse(HashMap<String, SpannableString> mData) {
                        giftMap = mData;
                        map.put("gift", true);
                        checkLoadState(data, map);
                    }

                    @Override
                    public void onError(String error) {
                        map.put("gift", true);
                        checkLoadState(data, map);
                    }
                });

                //加载优惠券数据
                mShoppingBiz.requestCouponsData(data, new MyResponseListener<List<Coupon>>() {
                    @Override
                    public void onResponse(List<Coupon> mData) {
                        MyApplication.getInstance().setCouponsList(mData);
                        couponList = mData;
                        map.put("coupon", true);
                        checkLoadState(data, map);
                    }

                    @Override
                    public void onError(String error) {
                        map.put("coupon", true);
                        checkLoadState(data, map);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                // A failed cart request ends any pull refresh, shows the error text, then switches
                // to the error page.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if(isPull)
                            mIShoppingView.completeRefresh();
                        mIShoppingView.showErrorMessage(error);
                        mIShoppingView.showErrorPage();
                    }
                });
            }
        });
    }

    /**
     * Called by each lookup callback after it stores its flag. isAllOk stays true when the map is
     * null or empty, or when every stored flag is true; since callbacks only ever store true, each
     * call with a non-null seller list refreshes the view.
     */
    public void checkLoadState(List<Seller> sellers,HashMap<String,Boolean> map){
        boolean isAllOk = true;
        if(map != null && map.size() > 0){
            for(Iterator<String> iter = map.keySet().iterator();iter.hasNext();){
                // A missing key would give null here and unboxing it would throw; only the three
                // keys written above are ever present.
                Boolean isOk = map.get(iter.next());
                if(!isOk) {
                    isAllOk = false;
                    break;
                }
            }
        }

        // Ends the pull refresh and hands the sellers to the view, which is expected to build its
        // rows from them.
        if(isAllOk && sellers != null){
            mIShoppingView.completeRefresh();
            mIShoppingView.getShoppingData(sellers);
        }
    }

    /**
     * 处理多item实体
     * @param isAutoSplit 是否自动拆分商家商品
     * @param sellers
     * @return
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(boolean isAutoSplit, List<Seller> sellers){
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();

        // Without automatic splitting, a single coupon header row comes first. It is labelled with
        // the site name, or with an empty name when no site or name is set, and it carries the
        // shared coupon list.
        if(!isAutoSplit) {
            WebSite mWebSite = MyApplication.getInstance().getWebSite();
            String siteName = "";
            if (mWebSite != null ){
                if(!TextUtils.isEmpty(mWebSite.SiteName))
                    siteName = mWebSite.SiteName;
            }
            multiItemEntityList.add(new Coupons(siteName, couponList));
        }

        for(Seller seller : sellers){
            // Sellers without products add no rows, not even a seller header.
            if(seller.Products == null || seller.Products.isEmpty())
                continue;
            List<Product> productList = new ArrayList<>();
            boolean isSellerCheck = true;
            for(Product totalProduct : seller.Products){
                List<Goods> goodsList = totalProduct.Goods;
                // A product with no goods entries is used as one row as it stands; it is priced
                // but does not affect the seller's checked state.
                if(goodsList == null || goodsList.isEmpty()) {
                    totalProduct.IsSingle = "1";
                    initProductPrice(discountList,giftMap,totalProduct);
                    productList.add(totalProduct);
                    continue;
                }

                // Each goods entry becomes its own Product row. Seller fields fill the supplier
                // and FK fields, the parent product gives the name and unit, and the goods gives
                // the count, prices and stock.
                for(Goods goods : goodsList) {
                    Product product = new Product();
                    product.FKFlag = 2;
                    product.FKId = seller.Id;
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
                    // HasDeduction mirrors IsDeduction as a boolean: 1 gives true, and any other
                    // value gives false.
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
                    // Off-shelf (Shelved 0) or out-of-stock (Stock 0) rows start unchecked
                    // whatever the goods flag says; other rows are checked only when
                    // Goods.IsChecked is 1.
                    product.IsChecked = goods.Shelved == 0 || goods.Stock == 0 ? false : goods.IsChecked == 1;
                    initProductPrice(discountList,giftMap,product);
                    productList.add(product);
                    //商家是是否全选
                    if(product.Shelved != 0 && product.Stock != 0){
                        if(!product.IsChecked && isSellerCheck)
                            isSellerCheck = false;
                    }
                }
            }

            // With automatic splitting the seller itself becomes a header row placed ahead of its
            // products, with the computed checked state.
            if(isAutoSplit) {
                seller.IsChecked = isSellerCheck;
                multiItemEntityList.add(seller);
            }

            multiItemEntityList.addAll(productList);
        }
        return multiItemEntityList;
    }

    /**
     * 计算商品的总价
     * @param product
     * @return
     */
    public CartPrice getCartPrice(Product product){
        // Price and points start at zero, so a product with no price text costs nothing before
        // discounts.
        CartPrice cartPrice = new CartPrice();
        cartPrice.price = 0.0;
        cartPrice.integral = 0;
        cartPrice.num = product.ProductNum;
        cartPrice.deductrate = product.Deductrate;
        if(!TextUtils.isEmpty(product.priceStr)) {
            // A "¥" prefix means cash. With "积分" the text is cash plus points, for example
            // "¥12.50+30积分" with ProductNum 3 gives price round(12.5*3*100)/100.0 = 37.5 and
            // integral (int)round(30*3*100)/100 = 90.
            if (product.priceStr.startsWith("¥")) {
                if (product.priceStr.contains("积分")) {
                    cartPrice.price = Math.round(Double.parseDouble(
                            product.priceStr.substring(product.priceStr.indexOf("¥") + 1, product.priceStr.indexOf("+"))) * cartPrice.num * 100) / 100.0;
                    // The points total is the rounded hundredths value integer-divided by 100, so
                    // any fraction of a point is dropped.
                    cartPrice.integral = (int)Math.round(Double.parseDouble(
                            product.priceStr.substring(product.priceStr.indexOf("+") + 1, product.priceStr.indexOf("积"))) * cartPrice.num * 100) / 100;
                }else {
                    cartPrice.price = Math.round(Double.parseDouble(
                            product.priceStr.substring(product.priceStr.indexOf("¥") + 1, product.priceStr.length())) * cartPrice.num * 100) / 100.0;
                }
            } else{
                // Text without the "¥" prefix is read as points only, for example "20积分" with
                // ProductNum 2 gives integral 40.
                cartPrice.integral = (int)Math.round(Double.parseDouble(product.priceStr.substring(0,product.priceStr.indexOf("积"))) * cartPrice.num * 100) / 100;
            }
        }

        // Only one rule is applied, and only to the cash price: the one with the smallest Id among
        // those attached by initProductPrice.
        if(product.discountList != null && !product.discountList.isEmpty()) {
            Discount discount = null;
            for(Discount discount1 : product.discountList){
                //先查找出优惠规则中Id最小的那条规则，应用优惠规则
                if(discount == null || discount.Id > discount1.Id)
                    discount = discount1;
            }
            if(discount != null) {
                PromotLadder promotLadder;
                switch (discount.DiscountMode){
                    // Modes 1 and 2 pick a ladder step by cash price and apply it only when the
                    // price reaches its MinimumValue. For example price 37.5 with step minimum 30
                    // and value 5 gives 32.5 under mode 1, and value 0.9 gives 33.75 under mode 2.
                    case 1://按金额满减
                        promotLadder = mShoppingBiz.getPromotLadderByPrice(cartPrice.price,discount.PromotLadder);
                        if(promotLadder != null && cartPrice.price >= promotLadder.MinimumValue)
                            cartPrice.price = cartPrice.price - promotLadder.DiscountValue;
                        break;
                    case 2://按金额打折
                        promotLadder = mShoppingBiz.getPromotLadderByPrice(cartPrice.price,discount.PromotLadder);
                        if(promotLadder != null && cartPrice.price >= promotLadder.MinimumValue)
                            cartPrice.price = cartPrice.price * promotLadder.DiscountValue;
                        break;
                    // Modes 4 and 5 pick the ladder step by quantity and test the count against
                    // MinimumValue, but still change only the cash price. Any other mode leaves
                    // the price untouched.
                    case 4://按数量满减
                        promotLadder = mShoppingBiz.getPromotLadderByNum(product.ProductNum,discount.PromotLadder);
                        if(promotLadder != null && cartPrice.num >= promotLadder.MinimumValue)
                            cartPrice.price = cartPrice.price - promotLadder.DiscountValue ;
                        break;
                    case 5://按数量打折
                        promotLadder = mShoppingBiz.getPromotLadderByNum(product.ProductNum,discount.PromotLadder);
                        if(promotLadder != null && cartPrice.num >= promotLadder.MinimumValue)
                            cartPrice.price = cartPrice.price * promotLadder.DiscountValue;
                        break;
                    default:
                }
            }
        }

        // Keeps a subtraction discount from driving the price below zero, for example price 3 with
        // value 5 ends at 0.0.
        cartPrice.price = cartPrice.price > 0 ? cartPrice.price : 0.0;
        return cartPrice;
    }

    /**
     * 查询总的订单金额，包括积分
     * @param cartPriceList
     * @return
     */
    public String getTotalPrice(List<CartPrice> cartPriceList) {
        double price = 0;
        int integral = 0;
        // A null list formats zero cash and zero points instead of failing.
        if(cartPriceList == null)
            return mShoppingBiz.getPriceRules(price,integral);

        // Sums cash and points separately, for example rows (32.5, 90) and (10, 0) give 42.5 and
        // 90, then ShoppingBiz formats them into the display string.
        for(CartPrice cartPrice : cartPriceList){
            price = price + cartPrice.price;
            integral = integral + cartPrice.integral;
        }
        return mShoppingBiz.getPriceRules(price,integral);
    }

    /**
     * 查找供应商下可以优惠券
     * @param sellerId
     * @return
     */
    public List<Coupon> getCouponsBySellerId(int sellerId){
        List<Coupon> sellerCoups = new ArrayList<>();
        if(couponList == null)
            return sellerCoups;

        for(Coupon coupon : couponList){
            // A coupon's FKId holds comma-separated seller ids; the coupon is kept when the helper
            // finds this seller's id among them.
            String[] fkIdArry = coupon.FKId.split(",");
            if(fkIdArry != null && fkIdArry.length >0
                    && CommonUtils.useArraysBinarySearch(fkIdArry,String.valueOf(sellerId)))
                sellerCoups.add(coupon);
        }
        return sellerCoups;
    }

    /**
     * 商品移除
     * @param sellerId
     * @param mProductId
     * @param goodsId
     */
    public void deleteProduct(int sellerId,int mProductId,int goodsId){
        // Removes the goods from the stored cart first, then recomputes the stored count for the
        // product. Note the argument order there is product id before seller id.
        mShoppingBiz.deleteGoods(sellerId,mProductId,goodsId);
        //更新product的数量
        mCategoryBiz.updateProductNum(mProductId,sellerId);
    }

    /**
     * 获取产品的数量；
     */
    public int getProductNum(int sellerId,int mProductId){
        // CategoryBiz takes the seller id first here, the reverse of updateProductNum.
        return mCategoryBiz.getProductNum(sellerId,mProductId);
    }

    /**
     * Seller所包含的Product是否选中
     * @param products
     * @param isChecked
     */
    public void updateCartIsChecked(final List<Product> products,boolean isChecked){
        // Offline only shows a toast. Online, the request is sent and both callbacks are empty, so
        // the view gets no confirmation or error either way.
        if(!MyApplication.getInstance().isNetWork()){
            mIShoppingView.showNetErrorToast();
        }else {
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
     * 移除单个商品
     * @param product
     */
    public void deleteProductOnPosition(final Product product, final int position){
        // The delete request takes a list, so the single product is wrapped in one.
        List<Product> list = new ArrayList<>();
        list.add(product);
        mIShoppingView.showLoadingDialog();
        mShoppingBiz.deleteCartProduct(list, new MyResponseListener<String>() {
            @Override
            public void onResponse(String json) {
                // Both outcomes dismiss the loading dialog on the main thread. Success lets the
                // view remove the row at the given position, and failure names the product in the
                // toast.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIShoppingView.dismissLoadingDialog();
                        mIShoppingView.deleteProdudtResult(product,position);
                    }
                });
            }

            @Override
            public void onError(String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIShoppingView.dismissLoadingDialog();
                        mIShoppingView.showErrorToast(product.ProductName + "删除失败，请重试");
                    }
                });
            }
        });
    }

    /**
     * 提交结算
     * @param productList
     * @param buyType
     */
    public void commitSettlement(List<Product> productList,String buyType){
        if(!MyApplication.getInstance().isNetWork()){
            mIShoppingView.showNetErrorToast();
            return ;
        }
        // The dialog appears before the batch check, so a product that fails the check stops the
        // submission after the dialog is already shown.
        mIShoppingView.showSweetDialog();
        for(Product product : productList){
            //取价格规则中最小的起批数量
            int minBatch = 0;
            if(product.PriceRule != null && product.PriceRule.size() > 0) {
                for (PriceRules priceRules : product.PriceRule) {
                    if (minBatch == 0) {
                        minBatch = priceRules.MinQuantity;
                        continue;
                    }

                    if (priceRules.MinQuantity < minBatch)
                        minBatch = priceRules.MinQuantity;
                }
            }

            // The first product below its minimum batch shows a toast and ends the method, so no
            // settlement request is sent.
            if(product.ProductNum < minBatch) {
                mIShoppingView.showErrorToast(String.format("%1$s不满足起批数量",product.ProductName));
                return;
            }
        }

        mShoppingBiz.commitSettlement(productList,buyType,new MyResponseListener<String>() {
            @Override
            public void onResponse(final String json) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // The raw response text is passed on for the order screen to read.
                        mIShoppingView.startOrderActivity(json);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIShoppingView.showErrorToast(error);
                    }
                });
            }
        });
    }

    /**
     * 获取商品价格
     * @param product
     * @return
     */
    public String getProductPrice(Product product){
        // Produces the price text that getCartPrice later parses, such as a "¥" amount with
        // optional "+N积分".
        return mShoppingBiz.handlerPriceRules(product);
    }

    /**
     * 获取价格规则
     * @param product
     * @return
     */
    public String getPriceRules(Product product){
        return mShoppingBiz.getPriceRulesData(product);
    }

    /**
     * 计算商品优惠信息
     * @param product
     * @param discount
     * @return
     */
    public List<String> calculateDiscount(Product product,Discount discount){
          return mShoppingBiz.calculateDiscount(product,discount);
    }

    /**
     * 初始化产品的价格
     * @param discountList
     * @param giftMap
     * @param product
     */
    public void initProductPrice(List<Discount> discountList,HashMap<String, SpannableString> giftMap,Product product){
        //单个商品的最终价格
        product.priceStr = getProductPrice(product);
        //单个商品的价格规则
        product.priceRuleStr = getPriceRules(product);
        //获取商品的优惠信息
        List<Discount> discounts = new ArrayList<>();

        if(discountList != null){
            for(Discount discount : discountList){
                // A discount applies only within the same FK id. Its goods list takes priority
                // over categories, and categories over brands: only the first non-empty list is
                // checked.
                if(product.FKId == discount.FKId) {
                    String goodsIds = discount.GoodsIds;
                    String categories = discount.Categories;
                    String brandIds = discount.Brands;

                    if (!TextUtils.isEmpty(goodsIds)) {
                        String[] goodsIdArry = goodsIds.split(",");
                        // Uses GoodsId when positive and otherwise falls back to ProductGoodsId,
                        // so rows built from a product without goods can still match.
                        int pGoodsId = product.GoodsId > 0 ? product.GoodsId : product.ProductGoodsId;
                        if (goodsIdArry != null && goodsIdArry.length > 0
                                && CommonUtils.useArraysBinarySearch(goodsIdArry, String.valueOf(pGoodsId)))
                            discounts.add(discount);
                    } else if (!TextUtils.isEmpty(categories)) {
                        String[] categorieArry = categories.split(",");
                        // Category matching likewise prefers CategoryId and falls back to CId when
                        // CategoryId is not positive.
                        int categoryId = product.CategoryId > 0 ? product.CategoryId : product.CId;
                        if (categorieArry != null && categorieArry.length > 0
                                && CommonUtils.useArraysBinarySearch(categorieArry, String.valueOf(categoryId)))
                            discounts.add(discount);
                    } else if (!TextUtils.isEmpty(brandIds)) {
                        String[] brandsArry = brandIds.split(",");
                        if (brandsArry != null && brandsArry.length > 0
                                && CommonUtils.useArraysBinarySearch(brandsArry, String.valueOf(product.BrandId)))
                            discounts.add(discount);
                    }
                }
            }
        }
        product.discountList = discounts;
        // The gift lookup uses GoodsId alone, without the ProductGoodsId fallback; a missing key
        // leaves giftStr null.
        if(giftMap != null)
            product.giftStr = giftMap.get(String.format("%1$d",product.GoodsId));
    }

    /**
     * 商品的添加或者删除
     * @param product
     * @param position
     * @param isSubNum
     */
    public void addOrSubProductNum(Product product,int position,boolean isSubNum){
        // A MinQuantity or Radix of 0 or less is treated as 1. The step is one radix, for example
        // ProductNum 10 with radix 5 gives 5 when subtracting and 15 when adding.
        int minimumBatch = product.MinQuantity > 0 ? product.MinQuantity : 1;
        int radix = product.Radix > 0 ? product.Radix : 1;
        int subOrAddNum = isSubNum ? product.ProductNum - radix : product.ProductNum + radix;

        // The minimum is adjusted with the radix by the helper before the candidate count is
        // compared against it.
        minimumBatch = CommonUtils.getMinimumBatch(minimumBatch,radix);
        // Below the minimum the count is raised to it. When the cart already holds some, a message
        // appears, and a subtraction stops there, so pressing minus at the floor sends nothing. An
        // addition from 0 proceeds with the minimum.
        if(subOrAddNum < minimumBatch){
            subOrAddNum = minimumBatch;
            if (product.ProductNum > 0) {
                mIShoppingView.showErrorMessage("已经是最低起批数");

                //如果是减号并达到下限点，则直接返回
                if(isSubNum)
                    return;
            }
        }else
            subOrAddNum =  CommonUtils.getMultipleRedix(subOrAddNum,radix);

        changeProductNum(product, subOrAddNum, position);
    }

    /**
     *更新商品数量
     * @param product
     * @param subOrAddNum
     * @param position
     */
    public void changeProductNum(final Product product, final int subOrAddNum, final int position){
        // The request goods takes GoodsId, or ProductGoodsId when GoodsId is 0. Its GoodsNumber is
        // product.ProductNum, the count currently on the product, while subOrAddNum only reaches
        // the view through notifyAdapterChanged.
        Goods goods = new Goods();
        goods.SupplierId = product.SupplierId;
        goods.ProductId = product.ProductId;
        goods.GoodsId = product.GoodsId != 0 ? product.GoodsId :product.ProductGoodsId;
        goods.SpecValue = product.SpecValue;
        goods.GoodsNumber = product.ProductNum;
        goods.DiscountId = product.DiscountId;
        goods.DiscountType = product.DiscountType;

        mIShoppingView.showLoadingDialog();
        mShoppingBiz.changeCartProduct(goods, new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer data) {
                // On success the stored goods and product counts are updated and the row is
                // repriced with the shared discount and gift data. The summed product count is
                // then read for the view; all of this runs before posting to the main thread.
                mCategoryBiz.updateGoodsNumById(product.GoodsId, product.SupplierId, product.ProductNum);
                mCategoryBiz.updateProductNum(product.ProductId, product.SupplierId);
                initProductPrice(discountList, giftMap, product);
                final int pnum = mCategoryBiz.getProductNum(product.SupplierId, product.ProductId);
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIShoppingView.notifyAdapterChanged(product, position, pnum, subOrAddNum);
                        mIShoppingView.dismissLoadingDialog();
                        mIShoppingView.showErrorToast("修改进货车数量成功");
                    }
                });
            }

            @Override
            public void onError(String error) {
                // On failure only the dialog and a message change; the product and the stored
                // counts are left as they were.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIShoppingView.dismissLoadingDialog();
                        mIShoppingView.showErrorMessage("修改进货车数量失败");
                    }
                });
            }
        });
    }
}
