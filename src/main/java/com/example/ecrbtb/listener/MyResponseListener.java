package com.example.ecrbtb.listener;

/**
 * Answer of a Biz request: the parsed result, or the error text to show.
 */
public interface MyResponseListener<T> {
    void onResponse(T data);

    void onError(String error);
}
