/*
 * Builds and signs the parameter set for an Alipay App-pay order. buildOrderParamMap fills a fresh
 * map with the order fields and a JSON biz_content string. The caller then passes that same map to
 * getSign, which signs it with the RSA2 key and returns the encoded "sign=…" pair. Build first and
 * sign second, because the signature covers exactly the map's contents.
 */
package com.example.ecrbtb.alipay.util;

import com.example.ecrbtb.alipay.SignUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 支付宝 App 支付订单参数（开放平台 2.0 接口，RSA2 签名）
 */
public class OrderInfoUtil2_0 {

    /** 商户 RSA2 私钥（Base64 的 PKCS8，部署时填写） */
    private static final String RSA2_PRIVATE = "YOUR_ALIPAY_RSA2_PRIVATE_KEY";

    /**
     * The timestamp is read at call time, so sign soon after building. Each call returns a new,
     * independent map.
     */
    public static Map<String, String> buildOrderParamMap(String appId, String subject, String body, String orderNumber,
                                                         String price, String notifyUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        // Only subject and body go through jsonEscape. For example, subject `a"b` becomes `a\"b`
        // inside the JSON.
        params.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\""
                + price + "\",\"subject\":\"" + jsonEscape(subject) + "\",\"body\":\"" + jsonEscape(body) + "\",\"out_trade_no\":\"" + orderNumber + "\"}");
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", "RSA2");
        // The date uses the device's default time zone. Locale.CHINA only fixes how the pattern is
        // rendered.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        params.put("notify_url", notifyUrl);
        return params;
    }

    /**
     * Null stays null. Quotes and backslashes get a backslash prefix.
     */
    private static String jsonEscape(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length() + 8);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 对排序后的原始参数串签名，返回 "sign=编码后的签名"
     */
    public static String getSign(Map<String, String> params) {
        // SignUtils.joinParams is called with false, and the result is signed with RSA2_PRIVATE.
        String sign = SignUtils.sign(SignUtils.joinParams(params, false), RSA2_PRIVATE);
        try {
            // URL encoding turns Base64's +, / and = into percent escapes. A null signature, or
            // any encoding exception, yields a bare "sign=".
            return "sign=" + (sign == null ? "" : URLEncoder.encode(sign, "UTF-8"));
        } catch (Exception e) {
            return "sign=";
        }
    }
}
