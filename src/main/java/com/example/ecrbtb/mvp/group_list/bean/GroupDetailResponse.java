/*
 * Holds the group detail payload as four lists: pictures, price rules, group products and
 * auxiliary units. Each is marked @Expose so Gson maps it.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.detail.bean.ProductPic;
import com.google.gson.annotations.Expose;

import java.util.List;

public class GroupDetailResponse {

    @Expose
    public List<ProductPic> Pics;
    @Expose
    public List<GroupPriceRule> Pricerules;
    @Expose
    public List<GroupProduct> GroupProduct;
    @Expose
    public List<AuxiliaryUnit> AuxiliaryUnit;

}
