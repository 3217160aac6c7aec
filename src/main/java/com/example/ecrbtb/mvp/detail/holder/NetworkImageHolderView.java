package com.example.ecrbtb.mvp.detail.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.example.ecrbtb.utils.CommonUtils;

/**
 * A banner page showing the picture at a URL (or a path on the image host).
 */
public class NetworkImageHolderView implements Holder<String> {

    private ImageView mImageView;

    @Override
    public View createView(Context context) {
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return mImageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        CommonUtils.setDraweeViewImage(mImageView, data);
    }
}
