package com.example.ecrbtb.mvp.supplier.goods.biz;

import android.content.Context;
import android.text.TextUtils;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddGoods;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddProduct;
import com.example.ecrbtb.mvp.supplier.goods.bean.ChooseSpec;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsListResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsNum;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsNumResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * Sends the supplier's product-management calls to the server and turns the replies into listener
 * callbacks. Each request method fills a map with version 2.0, FK_Flag, the supplier id and
 * call-specific fields, then posts it through the inherited baseOkHttpRequest to a Route.axd
 * method. It parses the JSON string into a SuccessResponse and calls onResponse when Success is
 * true, otherwise onError with the server Message or a fixed fallback text. getInstance must first
 * run with a non-null context, since the holder builds the shared instance from whatever static
 * context exists at that moment. The getPriceRulesData overloads only format price text.
 */
public class GoodsBiz extends BaseBiz {

    /**
     * Set by getInstance before the holder class loads; the shared instance is constructed with
     * whatever value this has at that moment, so a null here yields an instance built with a null
     * context.
     */
    private static Context mContext;

    /**
     * Receives each successful category list from requestCategoryDate through saveCategoryData
     * before the listener is called.
     */
    private CategoryBiz categoryBiz;

    /**
     * Public, so instances besides the shared one can be made; each builds its own CategoryBiz
     * from the given context.
     */
    public GoodsBiz(Context context) {
        super(context);
        categoryBiz= new CategoryBiz(context);
    }

    public static GoodsBiz getInstance(Context ctx){
        // Keeps the application context, which lives as long as the process, instead of the passed
        // one; a null argument leaves the earlier value untouched. After the first call creates
        // the instance, later contexts change only this field, not the instance.
        if(ctx != null){
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM initializes this nested class on first access to INSTANCE, so creation waits for the
     * first getInstance call and happens once even across threads.
     */
    private static class SingletonHolder {
        private static GoodsBiz INSTANCE = new GoodsBiz(mContext);
    }

    /**
     * 价格规则文字描述;
     * @param product
     * @return
     */
    public String getPriceRulesData(final Product product){
        // Only an IsDeduction of exactly 1 selects the deduction wording; any other value, such as
        // 0 or 2, falls through to the sale-mode wording built from SaleMode, price and integral.
        String result;
        if (product.IsDeduction == 1) {
            result = getDeductionPrice(product.SalesPrice, product.SalesIntegral);
        } else {
            result = getRulesBySaleMode(product.SaleMode, product.SalesPrice, product.SalesIntegral);
        }
        return result;
    }

    public String getPriceRulesData(final Goods  goods){
        // Same selection for a Goods, except the deduction branch calls getRulesByDeduction where
        // the Product overload calls getDeductionPrice.
        String result;
        if (goods.IsDeduction == 1) {
            result = getRulesByDeduction(goods.SalesPrice, goods.SalesIntegral);
        } else {
            result = getRulesBySaleMode(goods.SaleMode, goods.SalesPrice, goods.SalesIntegral);
        }
        return result;
    }

    /**
     * 根据分类ID和层级获取下一层级分类
     * @param parentId
     * @param layer
     * @param listener
     */
    public void requestCategoryDate(int parentId,int layer,final MyResponseListener<List<Category>> listener){
        HashMap<String,String> hm =new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag",  "2");
        hm.put("FK_Id",  ""+getSupplierId());
        hm.put("Token",  getToken());
        // ParentId and Layer pick which level of the category tree the server returns next.
        hm.put("ParentId",  String.valueOf(parentId));
        hm.put("Layer",  String.valueOf(layer));
        baseOkHttpRequest("Route.axd?method=vast.mall.category.choose&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<Category>> storeResponse=mGson.fromJson(data, new TypeToken<SuccessResponse<List<Category>>>() {}.getType());
                if(storeResponse != null && storeResponse.Success){
                    // Saved through categoryBiz before the listener runs, so anything the listener
                    // triggers that reads saved categories already sees this list.
                    categoryBiz.saveCategoryData(storeResponse.Content);
                    listener.onResponse(storeResponse.Content);
                }else {
                    // A null parse result, as Gson gives for an empty body, lands here with the
                    // fixed fallback text since there is no Message to show.
                    listener.onError(storeResponse != null ? storeResponse.Message : "服务器返回异常");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }

        });
    }


        /**
         * 根据关键字和分类拿商品列表
         * @param listType 商品列表类型
         * @param categoryId
         * @param searchKey 模糊查询关键字
         * @param pageIndex
         * @param listener
         */
        public void  requestGoodsListData(String listType,int categoryId,String searchKey, int pageIndex,final MyResponseListener<GoodsListResponse> listener){
        HashMap<String,String> hm =new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag",  "2");
        hm.put("FK_Id",  ""+getSupplierId());
        // The Condition that follows is an XML fragment: listtype and categoryid go in as given,
        // the keyword is HTML-encoded so "a<b" becomes "a&lt;b", a null or empty keyword leaves
        // the keywords element empty, and the status element asks for rows whose status is not -1.
        hm.put("Token",  getToken());
        // 关键字需转义，避免改变查询条件的XML结构
        hm.put("Condition",  "<listtype>"+listType+"</listtype>"+
                   "<categoryid>"+categoryId+"</categoryid>"+
                   "<keywords>"+(TextUtils.isEmpty(searchKey)?"":TextUtils.htmlEncode(searchKey))+"</keywords><status Oper=\"!=\">-1</status>");
        // Paging is fixed at 20 rows per page; the caller picks the page through pageIndex.
        hm.put("PageIndex",  String.valueOf(pageIndex));
        hm.put("PageSize",  String.valueOf(20));
        // Sorting on Id descending puts the highest ids first.
        hm.put("OrderBy",  "<Id>DESC</Id>");
        baseOkHttpRequest("Route.axd?method=vast.mall.management.productpage&&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String  data) {
                SuccessResponse<GoodsListResponse> storeResponse=mGson.fromJson(data, new TypeToken<SuccessResponse<GoodsListResponse>>() {}.getType());
                if(storeResponse != null && storeResponse.Success){
                    listener.onResponse(storeResponse.Content);
                }else {
                    listener.onError(storeResponse != null ? storeResponse.Message : "服务器返回异常");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }

        });

    }

    /**
     * 获取商品数量
     * @param categoryId
     * @param searchKey
     * @param listener
     */
    public void  requestGoodsNumData(int categoryId,String searchKey,final MyResponseListener<GoodsNum> listener){
        HashMap<String,String> hm =new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag",  "2");
        hm.put("FK_Id",  ""+getSupplierId());
        hm.put("Token",  getToken());
        // The count condition holds only category and keyword, encoded as in the list query, with
        // neither listtype nor the status filter.
        hm.put("Condition",  "<categoryid>"+categoryId+"</categoryid>"+
                "<keywords>"+(TextUtils.isEmpty(searchKey)?"":TextUtils.htmlEncode(searchKey))+"</keywords>" );
        baseOkHttpRequest("Route.axd?method=vast.mall.management.productsum&&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String  data) {
                SuccessResponse<GoodsNumResponse> storeResponse=mGson.fromJson(data, new TypeToken<SuccessResponse<GoodsNumResponse>>() {}.getType());
                // Only the first GoodsNum in Content.Data is reported; a successful reply whose
                // Data is null or empty is routed to onError with the server's Message.
                if(storeResponse != null && storeResponse.Success && storeResponse.Content.Data != null && !storeResponse.Content.Data.isEmpty()){
                    listener.onResponse(storeResponse.Content.Data.get(0));
                }else {
                    listener.onError(storeResponse != null ? storeResponse.Message : "服务器返回异常");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }

        });

    }


    public void  requestGoodsInfoData(int  productId,final MyResponseListener<GoodsResponse> listener){
        HashMap<String,String> hm =new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag",  "2");
        hm.put("FK_Id",  ""+getSupplierId());
        // Unlike the category, list and count queries, no Token goes with this request; the
        // product id alone selects the record.
        hm.put("id",  String.valueOf(productId) );
        baseOkHttpRequest("Route.axd?method=vast.mall.management.productinfo&&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String  data) {
                // A first untyped parse reads only Success and Message, so the list-typed parse
                // below runs just for successful replies.
                SuccessResponse goodsResponse=mGson.fromJson(data, new TypeToken<SuccessResponse>() {}.getType());
                if(goodsResponse != null && goodsResponse.Success ){
                    SuccessResponse<List<GoodsResponse>> detailResponse=mGson.fromJson(data, new TypeToken<SuccessResponse<List<GoodsResponse>>>() {}.getType());
                    // The detail is the first element of the Content list; any further elements
                    // are ignored.
                    GoodsResponse firstGoodsResponse=detailResponse.Content.get(0);
                    listener.onResponse(firstGoodsResponse);
                }else {
                    listener.onError(goodsResponse != null ? goodsResponse.Message : "服务器返回异常");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }

        });

    }
    
    //保存商品数据
    public void commitSaveGoodsData(final AddProduct product ,final  MyResponseListener<String>  listener){
        // Posts the whole product as JSON; on success, server-assigned ids are written back into
        // the caller's product object, so a later save of the same object carries them.
        HashMap<String,String> hm =new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag",  "2");
        hm.put("FK_Id",  ""+getSupplierId());
        // This Gson writes only @Expose fields, so AddGoods.SpecNames and SpecIds stay out of the
        // payload; the shared mGson is not used for the request body.
        Gson gson=new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String productJson = gson.toJson(product);
        // Every occurrence of the digits 2147483647 in the JSON is replaced by two quote
        // characters, so an int field holding Integer.MAX_VALUE, such as
        // "InitialQuantity":2147483647, is sent as "InitialQuantity":"".
        hm.put("product",  productJson.replace(String.valueOf(Integer.MAX_VALUE), "\"\""));
        baseOkHttpRequest("Route.axd?method=vast.mall.management.productsave&&format=Json", hm, new IDataResponse<String>() {


            @Override
            public void getResponseData(String data) {
                SuccessResponse<AddProduct> successResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<AddProduct>>() {}.getType());
                if(successResponse != null && successResponse.Success){
                    AddProduct addProduct = successResponse.Content;
                    // Only a product that had no id yet takes the id from the reply; an existing
                    // id is never overwritten.
                    if(product.Id == 0){
                        product.Id = addProduct.Id;
                    }
                    if(product.Goods != null && addProduct.Goods != null){
                        // Goods are matched by list position: local entry i with Id 0 takes the id
                        // of reply entry i. For local ids [5, 0] and reply ids [5, 9], the second
                        // entry becomes 9; i advances for every entry so positions stay aligned,
                        // and entries past the reply's size keep 0.
                        int i = 0;
                        for(AddGoods goods : product.Goods){
                            if(goods.Id == 0 && addProduct.Goods.size()>i){
                                goods.Id = addProduct.Goods.get(i).Id;
                            }
                            i++;
                        }
                    }
                    // The listener receives the reply's Message text, not the saved product.
                    listener.onResponse(successResponse.Message);
                }else {
                    listener.onError(successResponse != null ? successResponse.Message : "服务器返回异常");
                }
            }

            @Override
            public void onError(String error) {
                // The transport error is replaced by a fixed text; ids change only on success, so
                // Id > 0 here means the product existed before this call and the text reads 保存,
                // otherwise 添加.
                listener.onError((product.Id>0?"保存":"添加")+"商品信息失败");
            }

            @Override
            public void onComplete(String result) {

            }

        });

    }

    /**
     * 上架/下架当前商品操作
     * @param productId
     * @param shelved
     * @param listener
     */
    public void commitSetShelved(int productId,final int shelved,final MyResponseListener<String> listener){
        HashMap<String,String> hm =new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag",  "2");
        hm.put("FK_Id",  ""+getSupplierId());
        hm.put("id",  String.valueOf(productId) );
        hm.put("shelved",  String.valueOf(shelved) );
        baseOkHttpRequest("Route.axd?method=vast.mall.management.setshelved&&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> successResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<String>>() {}.getType());
                if(successResponse != null && successResponse.Success){
                    // Success hands the reply's Content string to the listener, unlike the save
                    // call, which hands over Message.
                    listener.onResponse(successResponse.Content);
                }else {
                    listener.onError(successResponse != null ? successResponse.Message : "服务器返回异常");
                }
            }

            @Override
            public void onError(String error) {
                // Any shelved value above 0 names the on-shelf action in the failure text, 0 or
                // below the off-shelf one; the transport error itself is dropped.
                listener.onError((shelved>0?"商品上架":"商品下架")+"失败");
            }

            @Override
            public void onComplete(String result) {

            }

        });
    }


    /**
     * 删除商品/恢复商品操作
     * @param productId
     * @param status
     * @param listener
     */
    public void commitSetStatus(int productId,final int status,final MyResponseListener<String> listener){
        HashMap<String,String> hm =new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag",  "2");
        hm.put("FK_Id",  ""+getSupplierId());
        hm.put("id",  String.valueOf(productId) );
        hm.put("status",  String.valueOf(status) );
        baseOkHttpRequest("Route.axd?method=vast.mall.management.setstatus&&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<String> successResponse = mGson.fromJson(data, new TypeToken<SuccessResponse<String>>() {}.getType());
                if(successResponse != null && successResponse.Success){
                    listener.onResponse(successResponse.Content);
                }else {
                    listener.onError(successResponse != null ? successResponse.Message : "服务器返回异常");
                }
            }

            @Override
            public void onError(String error) {
                // A status above 0 words the failure as restore, 0 or below as delete; the
                // transport error itself is dropped.
                listener.onError((status>0?"恢复":"删除")+"商品失败");
            }

            @Override
            public void onComplete(String result) {

            }

        });
    }


    /**
     * 根据选择的规格ids获取规格
     * @param chooseSpecs
     * @param listener
     */
    public void requestChooseSpecDate(List<ChooseSpec> chooseSpecs, final MyResponseListener<List<ChooseSpec>> listener){
        HashMap<String,String> hm =new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag",  "2");
        hm.put("FK_Id",  ""+getSupplierId());
        // Only specs with a positive Id are sent; for Ids 3, 0 and 7 the parameter becomes "3,7".
        // A null or empty list, or one with no positive Id, omits ids altogether.
        if(chooseSpecs != null && !chooseSpecs .isEmpty()){
            StringBuffer specIds = new StringBuffer();
            for(ChooseSpec chooseSpec : chooseSpecs){
                if(chooseSpec.Id > 0){
                    specIds.append(chooseSpec.Id+",");
                }
            }
            if (specIds.length() > 0) {
                String specIdsStr = specIds.toString();
                // Every append ends in a comma, so a non-empty buffer always has exactly one
                // trailing comma to strip.
                if (specIdsStr.endsWith(",")) {
                    specIdsStr = specIdsStr.substring(0, specIdsStr.length() - 1);
                }
                hm.put("ids", specIdsStr);
            }
        }
        baseOkHttpRequest("Route.axd?method=vast.mall.specification.choose&&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<List<ChooseSpec>> specResponse=mGson.fromJson(data, new TypeToken<SuccessResponse<List<ChooseSpec>>>() {}.getType());
                if(specResponse != null && specResponse.Success){
                    listener.onResponse(specResponse.Content);
                }else {
                    listener.onError(specResponse != null ? specResponse.Message : "服务器返回异常");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }

        });
    }
}
