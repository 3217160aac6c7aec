package com.example.ecrbtb.utils;

import java.math.BigDecimal;

/**
 * Money shown to the user: two decimals, rounded half up.
 */
public class MoneyUtil {

    public static String moneyFormat2(double money) {
        // Through the decimal string, so 1.005 rounds to 1.01 and not to the binary value's 1.00.
        return BigDecimal.valueOf(money).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
