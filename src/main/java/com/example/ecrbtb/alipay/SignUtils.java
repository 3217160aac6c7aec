/*
 * Builds the strings that Alipay and WeChat Pay requests are signed with. Both paths share
 * joinParams, which sorts the keys so the signed text does not depend on map order. Alipay content
 * is signed with RSA over SHA-256, while the WeChat request is hashed with MD5 after the merchant
 * key is appended.
 */
package com.example.ecrbtb.alipay;

import android.util.Base64;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付签名：支付宝订单串与 RSA2 签名，微信 App 支付的 MD5 签名
 */
public class SignUtils {

    /** 微信商户 API 密钥（部署时填写） */
    private static final String WECHAT_API_KEY = "YOUR_WECHAT_API_KEY";

    /**
     * 按参数名排序拼成 key=value&...，encode 为 true 时值做 UTF-8 URL 编码
     */
    public static String joinParams(Map<String, String> params, boolean encode) {
        StringBuilder builder = new StringBuilder();
        try {
            // TreeMap orders keys by String.compareTo. E.g. {b=2, a=x y} gives a=x+y&b=2 when
            // encoded, since URLEncoder turns a space into '+'. A null value is written as an
            // empty string.
            for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                builder.append(entry.getKey()).append('=').append(encode ? URLEncoder.encode(value, "UTF-8") : value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * 订单参数串（值已编码），与签名一起交给 PayTask
     */
    public static String getSignContent(Map<String, String> params) {
        return joinParams(params, true);
    }

    /**
     * SHA256withRSA 签名，privateKey 为 Base64 的 PKCS8 私钥；失败返回 null
     */
    public static String sign(String content, String privateKey) {
        try {
            // The key must be Base64 PKCS#8 bytes; any parse or signing error returns null.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the signature on one line.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 微信支付请求签名：排序参数加商户密钥后取 MD5（大写十六进制）
     */
    public static String genAppSign(PayReq req) {
        Map<String, String> params = new TreeMap<>();
        params.put("appid", req.appId);
        params.put("noncestr", req.nonceStr);
        params.put("package", req.packageValue);
        params.put("partnerid", req.partnerId);
        params.put("prepayid", req.prepayId);
        params.put("timestamp", req.timeStamp);
        // The key is appended after the sorted pairs and takes no part in the sort.
        String content = joinParams(params, false) + "&key=" + WECHAT_API_KEY;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"))) {
                // Masking to 0-255 prints each byte as two uppercase hex digits, e.g. -1 as FF and
                // 10 as 0A, for 32 characters in all.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Failure gives an empty signature rather than null.
            return "";
        }
    }
}
