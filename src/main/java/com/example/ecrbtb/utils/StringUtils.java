package com.example.ecrbtb.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.List;

public class StringUtils {

    private static final int MAX_IMAGE_SIDE = 1280;

    /** True for null, "" and blanks. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** The UTF-8 bytes of str in Base64, as the server takes order numbers and texts. */
    public static String getBase64String(String str) {
        if (str == null) {
            return "";
        }
        return Base64.encodeToString(str.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * A picture as JPEG in Base64: the given bitmap, or when it is null the file at imgPath
     * (scaled down to at most 1280 pixels a side). Null when there is nothing to read.
     */
    public static String imgToBase64(String imgPath, Bitmap bitmap) {
        if (bitmap == null) {
            if (isEmpty(imgPath)) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath, options);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_IMAGE_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(imgPath, options);
            if (bitmap == null) {
                return null;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** e.g. [1, 2, 3] and ',' give "1,2,3". */
    public static String listToString(List<?> list, char separator) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(separator);
                }
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }
}
