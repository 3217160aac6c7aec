/*
 * Extends the imported SDK WebView with only its two constructors, so it can be built in code or
 * inflated from an XML layout.
 */
package com.example.ecrbtb.mvp.merchant.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 嵌在页面（滚动布局）中的网页视图，如商品介绍
 */
public class MerchantWebView extends WebView {

    public MerchantWebView(Context context) {
        super(context);
    }

    public MerchantWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
