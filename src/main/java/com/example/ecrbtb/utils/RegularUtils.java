package com.example.ecrbtb.utils;

import java.util.regex.Pattern;

/**
 * Input checks by regular expression.
 */
public class RegularUtils {

    /** Mainland mobile number: 11 digits starting with 13-19. */
    public final String MobilePhoneNum = "^1[3-9]\\d{9}$";

    private static final RegularUtils INSTANCE = new RegularUtils();

    private RegularUtils() {
    }

    public static RegularUtils getRegular() {
        return INSTANCE;
    }

    public boolean isMatches(String regex, String input) {
        return input != null && Pattern.matches(regex, input.trim());
    }
}
