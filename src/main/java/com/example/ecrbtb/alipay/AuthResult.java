/*
 * Pulls the status and two codes out of an Alipay authorization result map. Fields that are not
 * found stay null, and all three do when the map is null.
 */
package com.example.ecrbtb.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 授权结果：resultStatus，以及 result 中以 & 分隔的 result_code / auth_code
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    /**
     * @param removeBrackets 去掉值两端的双引号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // E.g. result_code="200"&auth_code="abc" with removeBrackets gives 200 and abc. Only the
        // first '=' splits a pair, so later ones stay in the value. Pairs without '=' and other
        // keys are skipped, and a repeated key keeps its last value.
        for (String pair : result.split("&")) {
            int index = pair.indexOf('=');
            if (index < 0) {
                continue;
            }
            String value = pair.substring(index + 1);
            // A lone quote character (length 1) is left as it is.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            String key = pair.substring(0, index);
            if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("auth_code")) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
