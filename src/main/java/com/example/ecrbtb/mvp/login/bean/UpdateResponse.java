/*
 * Holds an update-check reply read by Gson: a status code plus version, download url, notes text
 * and publish date strings.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

public class UpdateResponse {
    @Expose
    public int code;
    @Expose
    public String version;
    @Expose
    public String url;
    @Expose
    public String content;
    @Expose
    public String publish_date;
}
