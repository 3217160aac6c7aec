/*
 * Renders the flat parameter list built for the detail page. The item type chooses the layout, and
 * convert fills it by checking the item's class.
 */
package com.example.ecrbtb.mvp.detail.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.bean.ParamGroup;
import com.example.ecrbtb.mvp.detail.bean.ParamValue;

import java.util.List;

/**
 * Product parameters: a group title (ParamGroup, type 0) followed by its name/value rows (ParamValue, type 1).
 */
public class ParameterAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public ParameterAdapter(Context context, List<MultiItemEntity> data) {
        super(data);
        this.mContext = context;
        // The types 0 and 1 must match getItemType of ParamGroup and ParamValue, or rows get the
        // wrong layout.
        addItemType(0, R.layout.item_param_group);
        addItemType(1, R.layout.item_param_value);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Items of any other class are left unfilled.
        if (item instanceof ParamGroup) {
            helper.setText(R.id.tv_group, ((ParamGroup) item).GroupName);
        } else if (item instanceof ParamValue) {
            helper.setText(R.id.tv_name, ((ParamValue) item).Name);
            helper.setText(R.id.tv_value, ((ParamValue) item).Value);
        }
    }
}
