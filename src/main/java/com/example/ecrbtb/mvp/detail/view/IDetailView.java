package com.example.ecrbtb.mvp.detail.view;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.goods.view.IGoodsView;

import java.util.List;

/**
 * The product detail: its goods (IGoodsView), parameters and favorite state.
 */
public interface IDetailView extends IGoodsView {

    void requestParamsSuccess(List<MultiItemEntity> params);

    /** result: the favorite id (adding) or a positive number (removing); "-11" not logged in, other negatives failed. */
    void showCollectionResult(String result, boolean isCollection);
}
