// Stand-in for the zxing scanner (com.uuzuche.lib_zxing.activity.CaptureActivity): the camera is a
// device, so this screen returns at once with RESULT_OK and the code given in its intent extra "code"
// (result_type 1, result_string the code), or result_type 2 (could not decode) when none is given.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class CaptureActivity extends Activity {

    public static final String EXTRA_CODE = "code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = getIntent().getStringExtra(EXTRA_CODE);
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(code)) {
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
        } else {
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", code);
        }
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }
}
