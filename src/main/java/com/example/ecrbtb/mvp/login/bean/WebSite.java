/*
 * Maps site settings to the WebSite table through xUtils, with each public field both a column and
 * a Gson-exposed property of the same name. It holds names, the domain strings for the site,
 * current, H5, payment and image hosts, a seller-display flag and an abbreviation.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "WebSite")
public class WebSite {
    @Column(name = "id", isId = true)
    private int id;

    @Expose
    @Column(name = "SiteName")
    public String SiteName;
    @Expose
    @Column(name = "SiteTitle")
    public String SiteTitle;
    @Expose
    @Column(name = "SiteDomain")
    public String SiteDomain;
    @Expose
    @Column(name = "CurrentDomain")
    public String CurrentDomain;
    @Expose
    @Column(name = "H5Domain")
    public String H5Domain;
    @Expose
    @Column(name = "PayDomain")
    public String PayDomain;
    @Expose
    @Column(name = "ImageDomain")
    public String ImageDomain;
    @Expose
    @Column(name = "ShowSeller")
    public boolean ShowSeller;
    @Expose
    @Column(name = "Abbreviation")
    public String Abbreviation;
}
