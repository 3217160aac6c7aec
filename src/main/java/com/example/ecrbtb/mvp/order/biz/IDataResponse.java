package com.example.ecrbtb.mvp.order.biz;

/**
 * Raw answer of BaseBiz.baseOkHttpRequest: the response body, or the error text.
 */
public interface IDataResponse<T> {
    void getResponseData(T result);

    void onError(String error);

    void onComplete(T result);
}
