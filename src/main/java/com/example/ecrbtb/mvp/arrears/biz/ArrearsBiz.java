/*
 * Sends arrears requests to the server and builds price text for orders. One shared instance is
 * created through the holder class. getInstance stores the application context in a static field
 * before touching the holder, so the first call with a non-null context decides which context the
 * instance is built with. Each request fills a parameter map with version, store id and token,
 * sends it through baseOkHttpRequest, and parses the JSON reply with mGson. It then passes Content
 * to onResponse or Message to onError.
 */
package com.example.ecrbtb.mvp.arrears.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.arrears.bean.ArrearsResponse;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.utils.MoneyUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class ArrearsBiz extends BaseBiz {

  private static Context mContext;

  public ArrearsBiz(Context context) {
    super(context);
  }

  /**
   * The holder class is loaded only on first use of INSTANCE, which happens after getInstance has
   * set mContext.
   */
  private static class SingletonHolder {
    private static ArrearsBiz INSTANCE = new ArrearsBiz(mContext);
  }

  public static ArrearsBiz getInstance(Context ctx) {
    if (ctx != null) {
      mContext = ctx.getApplicationContext();
    }
    return SingletonHolder.INSTANCE;
  }

  /**
   * 获取欠款列表数据
   */
  public void requestArrearsOrders(String oddNumber, int pageIndex,
      final MyResponseListener<ArrearsResponse> listener) {
    HashMap<String, String> hm = new HashMap<>();
    hm.put("v", "2.0");
    hm.put("FK_Flag", "1");
    hm.put("FK_Id", "" + getStoreId());
    hm.put("Token", getToken());
    hm.put("Keyword", oddNumber);
    hm.put("PageIndex", String.valueOf(pageIndex));
    // Pages hold a fixed 20 orders; pageIndex is passed through unchanged.
    hm.put("PageSize", String.valueOf(20));

    baseOkHttpRequest("Route.axd?method=vast.order.arrears.page&&format=Json", hm, new IDataResponse<String>() {
      @Override public void getResponseData(String data) {
        // A first untyped parse checks Success before the typed parse reads Content.
        SuccessResponse successResponse = mGson.fromJson(data, SuccessResponse.class);
        if (successResponse != null && successResponse.Success) {
          SuccessResponse<ArrearsResponse> dealingResponse =
              mGson.fromJson(data, new TypeToken<SuccessResponse<ArrearsResponse>>() {}.getType());
          listener.onResponse(dealingResponse.Content);
        } else {
          // If the reply parses to null, onError receives null.
          listener.onError(successResponse != null ? successResponse.Message : null);
        }
      }

      @Override public void onError(String error) {
        listener.onError(error);
      }

      @Override public void onComplete(String result) {

      }
    });
  }

  /**
   * 获取合并支付信息数据
   */
  public void requestMergePayInfoData(String orderIds, final MyResponseListener<String> listener) {
    HashMap<String, String> hm = new HashMap<>();
    hm.put("v", "2.0");
    hm.put("FK_Flag", "1");
    hm.put("FK_Id", "" + getStoreId());
    hm.put("Token", getToken());
    hm.put("OrderIds", orderIds);

    baseOkHttpRequest("Route.axd?method=vast.order.arrears.repay&&format=Json", hm, new IDataResponse<String>() {
      @Override public void getResponseData(String data) {
        SuccessResponse<String> storeResponse =
            mGson.fromJson(data, new TypeToken<SuccessResponse<String>>() {}.getType());
        if (storeResponse != null && storeResponse.Success) {
          listener.onResponse(storeResponse.Content);
        } else {
          listener.onError(storeResponse != null ? storeResponse.Message : null);
        }
      }

      @Override public void onError(String error) {
        listener.onError(error);
      }

      @Override public void onComplete(String result) {

      }
    });
  }

  /**
   * 获取订单规则
   */
  public String getOrderPriceRules(double payables, int payableIntegral, int deductionIntegral,
      boolean isDeduction) {
    String rules;
    // Deduction points are added to the points due only when they are not being deducted. For
    // example, payables 12.5, payableIntegral 100, deductionIntegral 20 and isDeduction false give
    // 120 points, and the text is ¥ plus the formatted 12.5 plus 120积分.
    int integral = payableIntegral + (isDeduction ? 0 : deductionIntegral);
    if (payables > 0 && integral > 0) {
      rules = "¥" + MoneyUtil.moneyFormat2(payables) + " + " + integral + "积分";
    } else if (integral > 0) {
      rules = integral + "积分";
    } else if (payables > 0) {
      rules = "¥" + MoneyUtil.moneyFormat2(payables);
    } else {
      rules = "¥0.00";
    }
    // With isDeduction true, the same input keeps 100 points and gains the suffix 抵扣20积分.
    if (deductionIntegral > 0 && isDeduction) {
      rules = rules + " 抵扣" + deductionIntegral + "积分";
    }
    return rules;
  }

}
