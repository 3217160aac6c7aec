// Stand-in for the Pgyer update SDK (com.pgyersdk.javabean.AppBean): the latest version the update server
// offers.
package com.pgyersdk.javabean;

public class AppBean {

    private String versionName;
    private int versionCode;
    private String releaseNote;
    private String downloadURL;

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
