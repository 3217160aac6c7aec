package com.example.ecrbtb.config;

public class Constants {
    /** Interface address; UserBiz switches it per account and resets it at logout. */
    public static String API_URL = "https://www.mall.example/";
    /** Web page address. */
    public static String BASE_URL = "https://m.mall.example/";
    /** Picture address; MainBiz sets it from the operating entity. */
    public static String IMAGE_URL = "http://www.mall.example/";
    public static boolean IS_SUPPLIER_LOGIN = false;
    public static boolean IS_CUSTOMIZED = false;
    public static boolean IS_SET_APPCACHE = false;
    public static String STORE_TOKEN_KEY = "StoreManagerTicket";
    public static String SUPPLIER_TOKEN_KEY = "ClerkTicket";
}
