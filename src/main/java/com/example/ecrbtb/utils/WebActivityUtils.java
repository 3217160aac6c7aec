/*
 * Maps web URLs opened inside the app to native screens: it decodes the URL, lowercases it for
 * matching, and tests substring patterns in a fixed order, so the first match wins. A match either
 * starts a specific Activity through the wrapped BaseActivity's animated start, with extras parsed
 * from the query by CommonUtils.getURLRequestParam, or returns to the main screen and selects a
 * tab by posting EventBus events after a delay. Any unmatched URL opens MerchantWebActivity with
 * the decoded URL. The helper methods are public and can also be called directly with ids or a
 * Product.
 */
package com.example.ecrbtb.utils;

import android.content.Intent;
import android.os.Handler;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.CategorySelectedEvent;
import com.example.ecrbtb.event.TabSelectedEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.arrears.ArrearsListActivity;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.DetailActivity;
import com.example.ecrbtb.mvp.group_list.GroupListActivity;
import com.example.ecrbtb.mvp.grouporder_list.GroupOrderListActivity;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.order_list.OrderListActivity;
import com.example.ecrbtb.mvp.order_retreat.OrderRetreatListActivity;
import com.example.ecrbtb.mvp.panic_buy.PanicBuyListActivity;
import com.example.ecrbtb.mvp.pre_sale.PreSaleListActivity;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.mvp.retreat_list.RetreatListActivity;
import com.example.ecrbtb.mvp.saleorder_list.SaleOrderListActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderListActivity;
import com.example.ecrbtb.mvp.supplier.store.StoreListActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * ================================================
 * App 处理WEB地址相关跳转的工具类
 */
public class WebActivityUtils {

    /**
     * Serves both as the context for every Intent and as the activity that starts the next screen
     * and is sometimes finished.
     */
    private BaseActivity mActivity;

    public WebActivityUtils(BaseActivity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * 处理Web相关界面的跳转
     *
     * @param url
     */
    public void handelWebUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        try {
            // Decoding happens before matching so that percent-encoded paths still match; if
            // decoding throws, the raw url is kept.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //解决匹配时大小写问题
        String lowerUrl = url.toLowerCase();

        //---------商城------------
        //商城
        if (lowerUrl.contains("default2b.aspx?fkway=") || lowerUrl.contains("default.aspx?fkway=") || lowerUrl.contains("default.aspx?p=")) {
            // Tab ids used by these branches: 0 for the mall entry pages, 4 for the store home, 3
            // for the cart, 1 for the category page and 2 for the often-bought list. Only 1 and 3
            // post an extra event before the tab switch.
            handlerPostToBack(lowerUrl, 0);
        }
        //商城首页
        else if (lowerUrl.contains("webstore/main.aspx")) {
            handlerPostToBack(lowerUrl, 4);
        }
        //商品详情
        else if (lowerUrl.contains("supplier/product/product.aspx")) {
            startGoodsDetail(url);
        }
        //购物车
        else if (lowerUrl.contains("supplier/trade/cart.aspx")) {
            handlerPostToBack(lowerUrl, 3);
        }
        //商城分类
        else if (lowerUrl.contains("supplier/product/category.aspx")) {
            // For example, Supplier/Product/Category.aspx?cid=12 lowercases to
            // supplier/product/category.aspx?cid=12 and reaches handlerPostToBack with tab 1,
            // which later posts CategorySelectedEvent(12, "").
            handlerPostToBack(lowerUrl, 1);
        }
        //商品列表
        else if (lowerUrl.contains("supplier/product/list.aspx")) {
            startProductList(url);
        }
        //限时抢购
        else if (lowerUrl.contains("market/supplier/panicbuylist.aspx")) {
            startPanicBuyList();
        }
        //组合购
        else if (lowerUrl.contains("market/supplier/grouplist.aspx")) {
            startGroupList();
        }
        //预售特价
        else if (lowerUrl.contains("market/supplier/presalelist.aspx")) {
            startPreSaleList();
        }
        //我的常购商品
        else if (lowerUrl.contains("supplier/trade/oftenbuylist.aspx")) {
            handlerPostToBack(lowerUrl, 2);
        }

        //---------卖方------------
        //销售单
        else if (lowerUrl.contains("webstore/order/list.aspx")) {
            startSaleOrderList();
        }
        //拒收单
        else if (lowerUrl.contains("webstore/order/retreat.aspx")) {
            startOrderRetreatList();
        }
        //订单
        else if (lowerUrl.contains("webstore/supplier/orderlist.aspx")) {
            startOrderList();
        }
        //申请退单
        else if (lowerUrl.contains("webstore/supplier/retreat.aspx")) {
            startMyRetreatList();
        }
        //欠款交易单
        else if (lowerUrl.contains("webstore/supplier/arrears.aspx")) {
            startArrearsList();
        }
        //限时抢购--组合购的确认订单
        else if (lowerUrl.contains("webstore/supplier/grouporderlist.aspx")) {
            startGroupOrderList(lowerUrl);
        }
        //---------厂家------------
        //厂家首页
        else if (lowerUrl.contains("websupplier/main.aspx")) {
            startSupplierMain();
        }
        //供应商-门店管理
        else if (lowerUrl.contains("websupplier/store/list.aspx")) {
            startStoreList();
        }
        //供应商订单管理
        else if (lowerUrl.contains("websupplier/order/list.aspx")) {
            startSupplierOrderList();
        }
        //登录
        else if (lowerUrl.contains("passport/login.aspx")) {
            startLogin();
        } else {
            //除卖方和厂家的其他的所有Web页
            Intent intent = new Intent(mActivity, MerchantWebActivity.class);
            intent.putExtra("merchant_url", url);
            mActivity.startActivityWithAnimation(intent);
        }
    }

    /**
     * 返回主界面并切换到指定Tab
     */
    public void handlerPostToBack(final String url, final int tabId) {
        // IS_SUPPLIER_LOGIN overrides the requested tab: supplier logins always go to
        // SupplierMainActivity, and no events are posted.
        if (Constants.IS_SUPPLIER_LOGIN) {
            //如果是厂家登录，则进入厂家的主界面
            startSupplierMain();
        } else {
            Intent intent = new Intent(mActivity, MainActivity.class);
            mActivity.startActivityWithAnimation(intent);
            // Only a MerchantWebActivity host is finished, so that the web page is not left behind
            // the main screen; any other host stays on the back stack.
            if (mActivity instanceof MerchantWebActivity) {
                mActivity.finishActivityWithAnimaion();
            }

            //发布EventBus消息
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //商城分类
                    if (tabId == 1) {
                        // cid defaults to 0 when the query lacks it; a non-numeric cid makes
                        // Integer.parseInt throw inside this Runnable.
                        int cid = 0;
                        Map<String, String> paramMap = CommonUtils.getURLRequestParam(url);
                        if (paramMap.containsKey("cid")) {
                            cid = Integer.parseInt(paramMap.get("cid"));
                        }
                        EventBus.getDefault().post(new CategorySelectedEvent(cid, ""));
                    }
                    //购物车
                    else if (tabId == 3) {
                        EventBus.getDefault().post(new UpdateCartEvent());
                    }

                    // TabSelectedEvent is posted in every case and always last, so the category or
                    // cart event is sent before the tab switch.
                    EventBus.getDefault().post(new TabSelectedEvent(tabId));
                }
            }, 500);
        }
    }

    /**
     * 商品列表
     *
     * @param url
     */
    public void startProductList(String url) {
        // cid and crid are parsed as ints and added only when present, and search takes priority
        // over sm, both stored as the search extra; for example ?cid=5&sm=tea gives cid 5 and
        // search "tea".
        Map<String, String> param = CommonUtils.getURLRequestParam(url);
        Intent intent = new Intent(mActivity, ProductListActivity.class);
        if (param != null && param.containsKey("cid")) {
            int cid = Integer.parseInt(param.get("cid"));
            intent.putExtra("cid", cid);
        }
        if (param != null && param.containsKey("crid")) {
            int crid = Integer.parseInt(param.get("crid"));
            intent.putExtra("crid", crid);
        }

        //关键字
        if (param != null && (param.containsKey("search") || param.containsKey("sm"))) {
            String search = "";
            if (param.containsKey("search")) {
                search = param.get("search");
            } else if (param.containsKey("sm")) {
                search = param.get("sm");
            }
            intent.putExtra("search", search);
        }
        mActivity.startActivityWithAnimation(intent);
    }

    /**
     * 限时抢购
     */
    public void startPanicBuyList() {
        // These list screens take no extras, so any query parameters in their URLs are ignored.
        mActivity.startActivityWithAnimation(new Intent(mActivity, PanicBuyListActivity.class));
    }

    /**
     * 组合购
     */
    public void startGroupList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, GroupListActivity.class));
    }

    /**
     * 预售特价
     */
    public void startPreSaleList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, PreSaleListActivity.class));
    }

    /**
     * 销售单
     */
    public void startSaleOrderList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, SaleOrderListActivity.class));
    }

    /**
     * 拒收单
     */
    public void startOrderRetreatList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, OrderRetreatListActivity.class));
    }

    /**
     * 订单
     */
    public void startOrderList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, OrderListActivity.class));
    }

    /**
     * 申请退单
     */
    public void startMyRetreatList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, RetreatListActivity.class));
    }

    /**
     * 欠款交易单
     */
    public void startArrearsList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, ArrearsListActivity.class));
    }

    /**
     * 组合抢购的确认订单
     */
    public void startGroupOrderList(String url) {
        // flag is read from the lowercased URL and added as an int extra only when present.
        Map<String, String> param = CommonUtils.getURLRequestParam(url);
        Intent groupIntent = new Intent(mActivity, GroupOrderListActivity.class);
        if (param != null && param.containsKey("flag")) {
            int groupFlag = Integer.parseInt(param.get("flag"));
            groupIntent.putExtra("flag", groupFlag);
        }
        mActivity.startActivityWithAnimation(groupIntent);
    }

    /**
     * 从Web中商品界面进入到商品详情
     *
     * @param url
     */
    public void startGoodsDetail(String url) {
        // Without pid nothing is opened, and sid defaults to 0; for example ?pid=88 opens the
        // detail of product 88 with supplier 0.
        Map<String, String> param = CommonUtils.getURLRequestParam(url);
        if (param != null && param.containsKey("pid")) {
            int productId = Integer.parseInt(param.get("pid"));
            int supplierId = 0;
            if (param.containsKey("sid")) {
                supplierId = Integer.parseInt(param.get("sid"));
            }
            startProductDetail(supplierId, productId);
        }
    }

    /**
     * 进入到商品详情
     *
     * @param sId
     * @param pId
     */
    public void startProductDetail(int sId, int pId) {
        // The Product carries only the two ids, and DetailActivity receives it under product_data.
        Product product = new Product();
        product.ProductId = pId;
        product.SupplierId = sId;
        startDetail(product);
    }

    /**
     * 通过商品信息进入到商品详情
     *
     * @param product 商品对象
     */
    public void startDetail(Product product) {
        Intent intent = new Intent(mActivity, DetailActivity.class);
        intent.putExtra("product_data", product);
        mActivity.startActivityWithAnimation(intent);
    }

    /**
     * 厂家主页
     */
    public void startSupplierMain() {
        Intent mainIntent = new Intent(mActivity, SupplierMainActivity.class);
        // NEW_TASK with CLEAR_TASK clears the existing task so the supplier home becomes its only
        // activity; the host is finished as well.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mActivity.startActivityWithAnimation(mainIntent);
        mActivity.finishActivityWithAnimaion();
    }

    /**
     * 门店列表
     */
    public void startStoreList() {
        Intent mainIntent = new Intent(mActivity, StoreListActivity.class);
        // CLEAR_TOP removes any activities above an existing StoreListActivity in the task, and
        // the host activity is then finished.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivityWithAnimation(mainIntent);
        mActivity.finishActivityWithAnimaion();
    }

    /**
     * 进入供应商订单列表
     */
    public void startSupplierOrderList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, SupplierOrderListActivity.class));
    }

    /**
     * 进入登录界面
     */
    public void startLogin() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, LoginActivity.class));
        // The host is finished after login is started, so pressing back does not return to it.
        mActivity.finishActivityWithAnimaion();
    }
}
