// Stand-in for the Pgyer update SDK (com.pgyersdk.update.UpdateManagerListener): the answer of an update
// check, and helpers for the offered version.
package com.pgyersdk.update;

import com.google.gson.Gson;
import com.pgyersdk.javabean.AppBean;

public abstract class UpdateManagerListener {

    public abstract void onNoUpdateAvailable();

    /** result: the offered version as JSON, read with getAppBeanFromString. */
    public abstract void onUpdateAvailable(String result);

    public static AppBean getAppBeanFromString(String result) {
        return new Gson().fromJson(result, AppBean.class);
    }

    /** Records the version just downloaded as this device's build, so it is not offered again. */
    public static void updateLocalBuildNumber(String result) {
        AppBean bean = getAppBeanFromString(result);
        if (bean != null) PgyUpdateManager.setLocalBuildNumber(bean.getVersionCode());
    }
}
