// Stand-in for SystemBarTint (com.nordenia.tint.SystemBarTintManager): colours the activity's status bar.
package com.nordenia.tint;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * setStatusBarTintEnabled(true) must be called before setStatusBarTintResource. While it is false,
 * the resource call returns without touching the window.
 */
public class SystemBarTintManager {

    private final Activity mActivity;
    private boolean mStatusBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        mActivity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintEnabled = enabled;
    }

    public void setStatusBarTintResource(int res) {
        if (!mStatusBarTintEnabled) return;
        Window window = mActivity.getWindow();
        // Clearing the translucent-status flag and adding the bar-backgrounds flag lets the window
        // draw the status bar's background. setStatusBarColor has no visible effect without that.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(mActivity.getResources().getColor(res));
    }
}
