// Stand-in for the image picker (com.jaiky.imagespickers.ImageLoader): how the picker draws a picture
// (the app gives one to ImageConfig.Builder).
package com.jaiky.imagespickers;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
