/*
 * Gson bean for one price tier; compareTo looks at MinQuantity only, so tiers with equal
 * MinQuantity compare as equal whatever their Price.
 */
package com.example.ecrbtb.mvp.group_list.bean;

import com.google.gson.annotations.Expose;

/**
 * 拼团/预售阶梯价：MinQuantity 到 MaxQuantity（0 表示不限）的价格。按 MinQuantity 升序排序。
 */
public class GroupPriceRule implements Comparable<GroupPriceRule> {
    @Expose public int MinQuantity;
    @Expose public int MaxQuantity;
    @Expose public double Price;

    @Override
    public int compareTo(GroupPriceRule another) {
        return MinQuantity < another.MinQuantity ? -1 : (MinQuantity == another.MinQuantity ? 0 : 1);
    }
}
