/*
 * Static helpers for the screens: version checks, order-quantity rounding, unit, HTML and URL
 * text, image loading and a floating count animation. The only shared state is IMAGE_OPTIONS,
 * which each setDraweeViewImage call hands to Universal Image Loader; showAddnimation draws on the
 * Activity's decor view.
 */
package com.example.ecrbtb.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * Built once; every picture is cached in memory and on disk.
     */
    private static final DisplayImageOptions IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // A failed lookup gives "", which versionComparison reads as version 0.
            return "";
        }
    }

    /** Compares dotted version names part by part: above 0 when version1 is newer, 0 when equal. */
    public static int versionComparison(String version1, String version2) {
        // A null or empty version has no parts, so every part of it counts as 0.
        String[] parts1 = TextUtils.isEmpty(version1) ? new String[0] : version1.trim().split("\\.");
        String[] parts2 = TextUtils.isEmpty(version2) ? new String[0] : version2.trim().split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            // Only the sign is returned: "1.10" against "1.9" compares 10 with 9 and gives 1;
            // "1.0" against "1" gives 0.
            int diff = versionPart(parts1, i) - versionPart(parts2, i);
            if (diff != 0) {
                return diff > 0 ? 1 : -1;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int index) {
        if (index >= parts.length) {
            return 0;
        }
        // Non-digits are dropped and the rest joined, so "3rc1" counts as 31 and "beta" as 0.
        String digits = parts[index].replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** The least multiple of radix that is at least min, e.g. min 5 and radix 3 give 6. */
    public static int getMinimumBatch(int min, int radix) {
        // A radix of 0 or less would divide by zero, so min comes back unchanged.
        if (radix <= 0) {
            return min;
        }
        // min 12 and radix 5: 12 / 5 = 2.4, ceil 3, times 5 gives 15.
        return (int) Math.ceil((double) min / radix) * radix;
    }

    /** num brought down to a multiple of radix, e.g. 10 and 3 give 9. */
    public static int getMultipleRedix(int num, int radix) {
        if (radix <= 0) {
            return num;
        }
        // Integer division truncates toward zero, so -10 and 3 give -9.
        return num / radix * radix;
    }

    /** Auxiliary units as "1箱=12件，1盒=6件"; units of one base unit are left out. */
    public static String getUnitConversion(List<AuxiliaryUnit> units, String unit) {
        StringBuilder sb = new StringBuilder();
        if (units != null) {
            for (AuxiliaryUnit auxiliaryUnit : units) {
                // Separators are added only between kept entries, because the builder's length is
                // checked.
                if (auxiliaryUnit.Translated <= 1) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append("，");
                }
                sb.append("1").append(auxiliaryUnit.Name).append("=").append(auxiliaryUnit.Translated).append(unit);
            }
        }
        return sb.toString();
    }

    /** The values of attr on every tag in html, e.g. each img's src. */
    public static ArrayList<String> matchHtml(String html, String tag, String attr) {
        ArrayList<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(html)) {
            return list;
        }
        // tag and attr go into the pattern unescaped; the value ends at a quote, blank or '>', so
        // <IMG class="a" src='/p/1.jpg'> gives /p/1.jpg.
        Pattern pattern = Pattern.compile("<" + tag + "\\b[^>]*?\\b" + attr + "\\s*=\\s*[\"']?([^\"'\\s>]+)",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(html);
        while (matcher.find()) {
            list.add(matcher.group(1));
        }
        return list;
    }

    /** The query parameters of url, e.g. "a.aspx?cid=3&sid=5" gives {cid=3, sid=5}. */
    public static Map<String, String> getURLRequestParam(String url) {
        Map<String, String> map = new HashMap<>();
        if (url == null || url.indexOf('?') < 0) {
            return map;
        }
        String query = url.substring(url.indexOf('?') + 1);
        // The fragment is cut off: "a?x=1#top" gives {x=1}.
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // Split at the first '=' without decoding, so "t=a=b" maps t to "a=b"; a later equal
            // key overwrites the earlier one.
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            } else if (!pair.isEmpty()) {
                map.put(pair, "");
            }
        }
        return map;
    }

    /** Whether value is one of array (the array itself is left unsorted). */
    public static boolean useArraysBinarySearch(String[] array, String value) {
        // binarySearch needs sorted input, so a copy is sorted and the caller's order stays
        // intact.
        String[] sorted = Arrays.copyOf(array, array.length);
        Arrays.sort(sorted);
        return Arrays.binarySearch(sorted, value) >= 0;
    }

    /** Loads a picture into the view; paths without a host are on Constants.IMAGE_URL. */
    public static void setDraweeViewImage(ImageView view, String url) {
        String uri = url;
        // Any url starting with "http", https too, is used as is; null or empty passes through
        // unchanged.
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            uri = Constants.IMAGE_URL + url;
        }
        ImageLoader.getInstance().displayImage(uri, view, IMAGE_OPTIONS);
    }

    public static void showAddnimation(Context context, View view, int offNum) {
        showAddnimation(context, view, null, offNum);
    }

    /** A "+offNum" that floats up from view and fades, or flies to target when there is one. */
    public static void showAddnimation(Context context, View view, View target, int offNum) {
        // The decor view comes from the Activity, so another context, or no view, shows nothing.
        if (!(context instanceof Activity) || view == null) {
            return;
        }
        // On the decor view the text draws above all content, and window coordinates match the
        // decor view's own.
        final ViewGroup root = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        final TextView textView = new TextView(context);
        textView.setText("+" + offNum);
        textView.setTextColor(Color.parseColor("#E4393C"));
        textView.setTextSize(16);
        textView.getPaint().setFakeBoldText(true);
        int[] start = new int[2];
        view.getLocationInWindow(start);
        // The text's left edge starts at the view's horizontal centre, level with its top.
        float startX = start[0] + view.getWidth() / 2f;
        textView.setX(startX);
        textView.setY(start[1]);
        root.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        float dx = 0;
        // Without a target the text rises 60dp, e.g. 180 px at density 3.
        float dy = -60 * context.getResources().getDisplayMetrics().density;
        if (target != null) {
            int[] end = new int[2];
            target.getLocationInWindow(end);
            // From the start point to the target's centre: start 100, target left 500 and width 40
            // give dx 420.
            dx = end[0] + target.getWidth() / 2f - startX;
            dy = end[1] - start[1];
        }
        // The end action takes the text off the decor view, so repeated taps leave nothing behind.
        textView.animate().translationXBy(dx).translationYBy(dy).alpha(0.2f).setDuration(800)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        root.removeView(textView);
                    }
                }).start();
    }
}
