// Stand-in for the image picker (com.jaiky.imagespickers.ImageSelectorActivity): the gallery is a device,
// so this screen returns at once: RESULT_OK with the paths given in its intent extra EXTRA_RESULT
// ("select_result", String ArrayList; at most EXTRA_MAX_SIZE of them) under the same extra, or
// RESULT_CANCELED when none is given.
package com.jaiky.imagespickers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class ImageSelectorActivity extends Activity {

    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_MAX_SIZE = "max_size";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_RESULT);
        int maxSize = getIntent().getIntExtra(EXTRA_MAX_SIZE, Integer.MAX_VALUE);
        if (paths == null || paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<String> picked = new ArrayList<>(paths.subList(0, Math.min(paths.size(), Math.max(maxSize, 0))));
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, picked));
        }
        finish();
    }
}
