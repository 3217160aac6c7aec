// Stand-in for the image picker (com.jaiky.imagespickers.ImageSelector): opens the picker for a result
// with the config's request code.
package com.jaiky.imagespickers;

import android.app.Activity;
import android.content.Intent;

public class ImageSelector {

    public static void open(Activity activity, ImageConfig config) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(ImageSelectorActivity.EXTRA_MAX_SIZE, config.maxSize);
        activity.startActivityForResult(intent, config.requestCode);
    }
}
