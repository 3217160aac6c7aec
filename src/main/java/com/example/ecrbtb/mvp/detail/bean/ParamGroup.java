/*
 * A title row in the parameter list; type 0 selects ParameterAdapter's group layout.
 */
package com.example.ecrbtb.mvp.detail.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 参数列表中的组标题行（类型0），其后是该组的 ParamValue 行（类型1）
 */
public class ParamGroup implements MultiItemEntity {
    public String GroupName;

    @Override
    public int getItemType() {
        return 0;
    }
}
