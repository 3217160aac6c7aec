package com.example.ecrbtb.mvp.home.listener;

/**
 * The home page's JavaScript bridge ("JSInterface").
 */
public interface JsHomeInterface {
    void setTitle(String title);

    void productSearch(String keyword);

    /** The login token for the page, or "". */
    String JsReturnBindingToken();
}
