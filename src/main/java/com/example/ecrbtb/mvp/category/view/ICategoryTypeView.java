package com.example.ecrbtb.mvp.category.view;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A screen with the category column: the answers of CategoryPresenter.requestCategoryData.
 */
public interface ICategoryTypeView {

    void requestCategorySuccess(List<MultiItemEntity> data);

    void requestCategoryFailed(String error);

    void showLoadCategoryNetError();

    void completRefreshing();
}
