/*
 * Shows the picture grid of the goods form. The row at layout position 0 shows the add icon, and
 * every other row loads its path with Glide: from disk when the path names an existing file, and
 * from the image server otherwise. Tapping a picture is forwarded to MyItemClickListener with the
 * adapter position. Tapping the delete mark removes that row from the adapter's data.
 */
package com.example.ecrbtb.mvp.supplier.goods.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;

import java.io.File;
import java.util.List;

/**
 * Goods pictures of the add/edit screen. Row 0 is the "add photo" cell; the other rows are local
 * paths (picked now) or server paths, each with a delete mark.
 */
public class GoodsPictureAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private MyItemClickListener mListener;

    public GoodsPictureAdapter(Context context, int layoutResId, int secondLayoutResId, List<String> data) {
        super(layoutResId, secondLayoutResId, data);
        this.mContext = context;
    }

    public void setMyItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, String item) {
        ImageView photo = helper.getView(R.id.iv_photo);
        boolean isAdd = helper.getLayoutPosition() == 0;
        if (isAdd) {
            // Clearing first cancels any Glide load still pending on this recycled view, so a late
            // picture cannot replace the add icon.
            Glide.clear(photo);
            photo.setImageResource(R.drawable.btn_add_normal);
        } else {
            File file = new File(item);
            if (file.exists()) {
                Glide.with(mContext).load(file).centerCrop().into(photo);
            } else {
                // A relative server path gets the image base URL prefixed; a path starting with
                // http is used as given.
                Glide.with(mContext).load(item.startsWith("http") ? item : Constants.IMAGE_URL + item).centerCrop().into(photo);
            }
        }
        helper.setVisible(R.id.iv_delete, !isAdd);
        helper.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = helper.getAdapterPosition();
                // Position 0 is the add cell and is never removed, and the check also skips a row
                // that no longer has a valid position.
                if (position > 0) {
                    remove(position);
                }
            }
        });
        helper.setOnClickListener(R.id.iv_photo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, helper.getAdapterPosition());
                }
            }
        });
    }
}
