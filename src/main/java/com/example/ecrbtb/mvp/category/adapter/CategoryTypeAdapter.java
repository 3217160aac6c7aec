/*
 * Shows a two-level category column from one flat list of roots, each followed by its children.
 * mAllItems keeps that full list, and getVisibleItems filters it into the adapter's data so that
 * every root shows but only the checked root's children do. A row click in convert and a call to
 * setItemCheckedById both go through checkCategory. checkCategory records the checked root and
 * row, rebuilds the visible list and notifies the listener.
 */
package com.example.ecrbtb.mvp.category.adapter;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * The category column: root categories (type 0), and under the checked root its children (type 1).
 * Checking a row reports (categoryId, categoryId) to the IOnClickColumnListener.
 */
public class CategoryTypeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private List<MultiItemEntity> mAllItems;
    private int mCheckedRootId = -1;
    private int mCheckedId = -1;
    private IOnClickColumnListener mListener;

    public CategoryTypeAdapter(List<MultiItemEntity> data) {
        // The base adapter starts empty so that unfiltered rows are never shown. The item types
        // are registered before setNewData below fills the adapter with the filtered rows.
        super(new ArrayList<MultiItemEntity>());
        addItemType(0, R.layout.item_category_type);
        addItemType(1, R.layout.item_category_child);
        setNewData(data);
    }

    public void setOnClickColumnListener(IOnClickColumnListener listener) {
        this.mListener = listener;
    }

    @Override
    public void setNewData(List<MultiItemEntity> data) {
        mAllItems = data != null ? data : new ArrayList<MultiItemEntity>();
        super.setNewData(getVisibleItems());
    }

    /**
     * Relies on each child following its root in mAllItems, because open changes only at a root
     * row. Example: with [A(1), a(11), B(2), b(21)] and root 2 checked, the rows shown are A, B
     * and b. IsChecked is reset on every row, hidden ones included.
     */
    private List<MultiItemEntity> getVisibleItems() {
        List<MultiItemEntity> list = new ArrayList<>();
        boolean open = false;
        for (MultiItemEntity item : mAllItems) {
            Category category = (Category) item;
            if (!category.IsChild) open = category.Id == mCheckedRootId;
            category.IsChecked = category.Id == mCheckedId;
            if (!category.IsChild || open) list.add(category);
        }
        return list;
    }

    /**
     * Checks the category with that id (root or child; the first root when there is none), scrolls to
     * it and reports it to the listener.
     */
    public void setItemCheckedById(int categoryId, LinearLayoutManager layoutManager) {
        // root ends as the last root met before the match, so a matched child gets the root it is
        // listed under.
        Category found = null;
        Category root = null;
        Category firstRoot = null;
        for (MultiItemEntity item : mAllItems) {
            Category category = (Category) item;
            if (!category.IsChild) {
                if (firstRoot == null) firstRoot = category;
                if (found == null) root = category;
            }
            if (found == null && category.Id == categoryId) found = category;
        }
        if (found == null) {
            found = firstRoot;
            root = firstRoot;
        }
        if (found == null) return;
        checkCategory(found, found.IsChild && root != null ? root.Id : found.Id);
        // The index comes from the rebuilt visible list, which contains a matched child because
        // its root is now open.
        int position = getData().indexOf(found);
        if (layoutManager != null && position >= 0) layoutManager.scrollToPositionWithOffset(position, 0);
    }

    private void checkCategory(Category category, int rootId) {
        mCheckedRootId = rootId;
        mCheckedId = category.Id;
        super.setNewData(getVisibleItems());
        if (mListener != null) mListener.onClickColumnListener(category.Id, category.Id);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        final Category category = (Category) item;
        helper.setText(R.id.tv_category, !TextUtils.isEmpty(category.Name) ? category.Name : category.CateName);
        helper.setTextColor(R.id.tv_category, Color.parseColor(category.IsChecked ? "#FF4242" : "#333333"));
        // White marks the checked row and the open root; other child rows and other root rows each
        // get their own grey.
        helper.itemView.setBackgroundColor(Color.parseColor(category.IsChecked || (!category.IsChild
                && category.Id == mCheckedRootId) ? "#FFFFFF" : category.IsChild ? "#F7F7F7" : "#EEEEEE"));
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A child keeps the current root open. A root becomes both the open root and the
                // checked row, which closes any other root's children.
                checkCategory(category, category.IsChild ? mCheckedRootId : category.Id);
            }
        });
    }
}
