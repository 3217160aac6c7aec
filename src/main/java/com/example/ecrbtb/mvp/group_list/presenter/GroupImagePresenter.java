/*
 * Builds four display strings for a group product in a fixed order: brand, barcode, unit and
 * formatted weight. An empty value or the literal text "null" becomes an empty string for brand
 * and barcode, and the fixed default string for unit. A null product gives an empty list, so
 * callers must not index into it blindly.
 */
package com.example.ecrbtb.mvp.group_list.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.utils.MoneyUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupImagePresenter implements BasePresenter {

    public List<String> getGroupParamData(GroupProduct product) {
        List<String> dataList = new ArrayList<String>();
        if (product != null) {
            dataList.add(TextUtils.isEmpty(product.brandname) || product.brandname.equals("null") ? "" : product.brandname);
            dataList.add(TextUtils.isEmpty(product.barcode) || product.barcode.equals("null") ? "" : product.barcode);
            dataList.add(TextUtils.isEmpty(product.Unit) || product.Unit.equals("null") ? "件" : product.Unit);
            dataList.add(MoneyUtil.moneyFormat2(product.weight));
        }
        return dataList;
    }

}
