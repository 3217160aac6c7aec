package com.example.ecrbtb.utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A full web address (http or https with a host). A relative path such as "Pay/Cashier.aspx" is
 * refused with an IllegalArgumentException, so callers can put it on the site address.
 */
public class WebAddress {

    private static final Pattern ADDRESS = Pattern.compile(
            "^(https?)://([^/:?#\\s]+)(?::(\\d+))?([^#]*)(#.*)?$", Pattern.CASE_INSENSITIVE);

    private final String mScheme;
    private final String mHost;
    private final int mPort;
    private final String mPath;
    private final String mFragment;

    public WebAddress(String address) {
        Matcher matcher = address == null ? null : ADDRESS.matcher(address.trim());
        if (matcher == null || !matcher.matches()) {
            throw new IllegalArgumentException("Not a full web address: " + address);
        }
        mScheme = matcher.group(1).toLowerCase(Locale.US);
        mHost = matcher.group(2).toLowerCase(Locale.US);
        mPort = matcher.group(3) != null ? Integer.parseInt(matcher.group(3)) : -1;
        String path = matcher.group(4);
        mPath = path.isEmpty() ? "/" : (path.startsWith("/") ? path : "/" + path);
        mFragment = matcher.group(5) != null ? matcher.group(5) : "";
    }

    /** Scheme, host and port, e.g. "http://m.mall.example", the address cookies are set for. */
    public String getDomain() {
        return mScheme + "://" + mHost + (mPort > 0 ? ":" + mPort : "");
    }

    @Override
    public String toString() {
        return getDomain() + mPath + mFragment;
    }
}
