/*
 * Shows a product's brand, bar code, unit and weight, and its HTML introduction split into plain
 * text and a column of pictures. The product is read from the arguments when the view is made, and
 * an event that carries one replaces it, after which showProduct redraws everything. Event
 * registration runs from initView to onDestroy.
 */
package com.example.ecrbtb.mvp.group_list;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.event.GroupProductParameterEvent;
import com.example.ecrbtb.mvp.group_list.presenter.GroupImagePresenter;
import com.example.ecrbtb.utils.CommonUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 拼团/预售详情的图文页：品牌、条码、单位、重量和商品介绍（介绍中的图片逐张显示）。
 * The product comes with newInstance and again with each GroupProductParameterEvent.
 */
public class GroupImageFragment extends BasePageFragment {
    /**
     * Bundle key for the product; absent when newInstance got null.
     */
    private static final String PRODUCT_DATA = "product_data";

    private GroupImagePresenter mPresenter;
    private GroupProduct mProduct;

    public static GroupImageFragment newInstance(GroupProduct product) {
        Bundle bundle = new Bundle();
        // A null product stores nothing, so initView leaves mProduct null and shows nothing until
        // an event brings one.
        if (product != null) {
            bundle.putParcelable(PRODUCT_DATA, product);
        }
        GroupImageFragment fragment = new GroupImageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_group_image;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected BasePresenter initPresenter() {
        return mPresenter = new GroupImagePresenter();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Registered before the arguments are read, so an event can replace the product from then
        // on.
        registerEventBus();
        if (getArguments() != null) {
            mProduct = getArguments().getParcelable(PRODUCT_DATA);
        }
        showProduct(view);
    }

    private void showProduct(View view) {
        // Also covers events that come when there is no view.
        if (view == null || mProduct == null) return;
        // Read by index, so the presenter's list must hold at least four entries: brand, bar code,
        // unit, weight.
        List<String> params = mPresenter.getGroupParamData(mProduct);
        ((TextView) view.findViewById(R.id.tv_brand)).setText("品牌：" + params.get(0));
        ((TextView) view.findViewById(R.id.tv_barcode)).setText("条码：" + params.get(1));
        ((TextView) view.findViewById(R.id.tv_unit)).setText("单位：" + params.get(2));
        ((TextView) view.findViewById(R.id.tv_weight)).setText("重量：" + params.get(3));

        // A null introduction is treated as empty, giving blank text and no pictures.
        String intro = mProduct.Intro == null ? "" : mProduct.Intro;
        // Picture sources are collected from the full HTML before the img tags are removed below.
        List<String> images = CommonUtils.matchHtml(intro, "img", "src");
        TextView introView = (TextView) view.findViewById(R.id.tv_intro);
        // img tags are removed, in any letter case, so the text holds none of the pictures; they
        // are shown as views below instead.
        introView.setText(Html.fromHtml(intro.replaceAll("(?i)<img[^>]*>", "")).toString().trim());
        LinearLayout imagesLayout = (LinearLayout) view.findViewById(R.id.layout_images);
        // Clears the previous product's pictures so a redraw doesn't append to them.
        imagesLayout.removeAllViews();
        for (String image : images) {
            ImageView imageView = new ImageView(_mActivity);
            // With full width and wrapped height, adjustViewBounds lets each picture keep its
            // aspect ratio.
            imageView.setAdjustViewBounds(true);
            imagesLayout.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            CommonUtils.setDraweeViewImage(imageView, image);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull GroupProductParameterEvent event) {
        // Events without params or product are ignored.
        if (event.productParams != null && event.productParams.product != null) {
            mProduct = event.productParams.product;
            // getView() is null once the view is gone; showProduct then returns.
            showProduct(getView());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        unregisterEventBus();
    }
}
