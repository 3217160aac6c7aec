/*
 * Binds each Store to a row showing its logo, name, phone and address. Row taps go to the
 * MyItemClickListener that the screen sets, through a click handler attached to each row in
 * convert.
 */
package com.example.ecrbtb.mvp.supplier.store.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.utils.CommonUtils;

import java.util.List;

/**
 * Customer stores: logo, name, phone and address.
 */
public class StoreListAdapter extends BaseQuickAdapter<Store, BaseViewHolder> {
    private MyItemClickListener mListener;

    public StoreListAdapter(Context context, int layoutResId, List<Store> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, Store item) {
        CommonUtils.setDraweeViewImage((ImageView) helper.getView(R.id.simple_view), item.Logo);
        helper.setText(R.id.tv_name, item.Name);
        // A store without a phone shows an empty line rather than the label on its own.
        helper.setText(R.id.tv_tel, item.Tel != null ? "电话：" + item.Tel : "");
        // The address parts run together with no separator, and null parts are skipped; for
        // example, "A", null, "C", "D" gives "ACD".
        helper.setText(R.id.tv_address, join(item.Province, item.City, item.Area, item.Address));
        helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read when the row is tapped, not when it is bound, so it
                    // still matches after rows shift from later inserts or removals.
                    mListener.onItemClick(v, helper.getAdapterPosition());
                }
            }
        });
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
