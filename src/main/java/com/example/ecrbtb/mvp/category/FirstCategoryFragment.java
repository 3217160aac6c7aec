/*
 * Drives the category tab from CategoryPresenter's data. The presenter's current rows seed the
 * column at once, and requestCategoryData then replaces them through requestCategorySuccess.
 * mCategoryId is the selected root id and is shared by every path. The constructor argument, a
 * column click and a CategorySelectedEvent all set it, and each reload re-selects it. The grid
 * always lists a "全部" entry first and then the presenter's children of that root. Grid taps and
 * searches end in startProductList.
 */
package com.example.ecrbtb.mvp.category;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.CategorySelectedEvent;
import com.example.ecrbtb.mvp.category.adapter.CategoryTypeAdapter;
import com.example.ecrbtb.mvp.category.adapter.IOnClickColumnListener;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.presenter.CategoryPresenter;
import com.example.ecrbtb.mvp.category.view.ICategoryTypeView;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The category tab: root categories in the column, the chosen one and its children in a grid; a
 * category or a search keyword opens ProductListActivity. A CategorySelectedEvent chooses a category.
 */
public class FirstCategoryFragment extends BasePageFragment implements ICategoryTypeView {

    /**
     * Argument key that newInstance uses to pass the starting category.
     */
    private static final String CATEGORY_ID = "category_id";

    private EditText mEtSearch;
    private RecyclerView mRvType;
    private LinearLayoutManager mTypeManager;
    private CategoryTypeAdapter mTypeAdapter;
    private BaseQuickAdapter<Category, BaseViewHolder> mChildAdapter;
    private CategoryPresenter mPresenter;
    /**
     * Stays 0 when no argument is given.
     */
    private int mCategoryId;

    public static FirstCategoryFragment newInstance(int categoryId) {
        Bundle args = new Bundle();
        args.putInt(CATEGORY_ID, categoryId);
        FirstCategoryFragment fragment = new FirstCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_first_category;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        return mPresenter = new CategoryPresenter(_mActivity, this);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Registered here and unregistered in onDestroyView, so events reach only a live view.
        registerEventBus();
        if (getArguments() != null) mCategoryId = getArguments().getInt(CATEGORY_ID, 0);
        mEtSearch = (EditText) view.findViewById(R.id.et_search);
        mRvType = (RecyclerView) view.findViewById(R.id.rv_type);
        RecyclerView rvChild = (RecyclerView) view.findViewById(R.id.rv_child);

        mRvType.setLayoutManager(mTypeManager = new LinearLayoutManager(_mActivity));
        // Only rows that are not children fill the column, taken from whatever the presenter
        // already holds.
        mRvType.setAdapter(mTypeAdapter = new CategoryTypeAdapter(getRootItems(mPresenter.getCategoryMultiData())));
        mTypeAdapter.setOnClickColumnListener(new IOnClickColumnListener() {
            @Override
            public void onClickColumnListener(int categoryId, int typeId) {
                // Stored so that a later reload keeps the same root selected.
                mCategoryId = categoryId;
                showChildCategories(categoryId);
            }
        });

        // Children are laid out three per row.
        rvChild.setLayoutManager(new GridLayoutManager(_mActivity, 3));
        rvChild.setAdapter(mChildAdapter = new BaseQuickAdapter<Category, BaseViewHolder>(R.layout.item_category_grid, new ArrayList<Category>()) {
            @Override
            protected void convert(BaseViewHolder helper, final Category item) {
                // Falls back to CateName when Name is empty. The "全部" entry sets Name.
                helper.setText(R.id.tv_category, !TextUtils.isEmpty(item.Name) ? item.Name : item.CateName);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The "全部" entry carries the root's own id, so it opens the whole root
                        // category.
                        startProductList(item.Id, "");
                    }
                });
            }
        });

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard search action or the Enter key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // For Enter, only the key-down searches, so the matching key-up does not
                    // search twice. Both are consumed.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) searchProduct();
                    return true;
                }
                return false;
            }
        });
        view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchProduct();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Existing rows are selected at once; otherwise state 1 shows until the request answers.
        if (mTypeAdapter.getItemCount() > 0) {
            mTypeAdapter.setItemCheckedById(mCategoryId, mTypeManager);
        } else {
            showPageState(1);
        }
        // The request runs even when rows already exist, to refresh them.
        mPresenter.requestCategoryData(false);
    }

    private List<MultiItemEntity> getRootItems(List<MultiItemEntity> items) {
        List<MultiItemEntity> roots = new ArrayList<>();
        for (MultiItemEntity item : items) {
            // Every item is cast to Category, so the list must hold only Category objects.
            if (!((Category) item).IsChild) roots.add(item);
        }
        return roots;
    }

    /** "全部" (the category itself) and its children. */
    private void showChildCategories(int categoryId) {
        // The root itself comes first, labelled "全部", with the root's id.
        List<Category> list = new ArrayList<>();
        Category all = new Category();
        all.Id = categoryId;
        all.Name = "全部";
        list.add(all);
        list.addAll(mPresenter.getChildCategoryData(categoryId));
        mChildAdapter.setNewData(list);
    }

    private void searchProduct() {
        String key = mEtSearch.getText().toString().trim();
        // Text that is empty after trim is refused, so a space-only entry does not search.
        if (TextUtils.isEmpty(key)) {
            showToast("请输入搜索关键字");
            return;
        }
        startProductList(0, key);
    }

    private void startProductList(int categoryId, String searchKey) {
        Intent intent = new Intent(_mActivity, ProductListActivity.class);
        // A search passes 0, so only the "search" extra is sent. A category tap sends only "cid".
        if (categoryId > 0) intent.putExtra("cid", categoryId);
        if (!TextUtils.isEmpty(searchKey)) intent.putExtra("search", searchKey);
        startActivity(intent);
        _mActivity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public void requestCategorySuccess(List<MultiItemEntity> data) {
        // The selected root is re-applied after the new rows arrive.
        mTypeAdapter.setNewData(getRootItems(data));
        if (mTypeAdapter.getItemCount() > 0) {
            showPageState(0);
            mTypeAdapter.setItemCheckedById(mCategoryId, mTypeManager);
        } else {
            // With no roots, the grid is cleared so that stale children do not remain.
            mChildAdapter.setNewData(new ArrayList<Category>());
            showPageState(3);
        }
    }

    @Override
    public void requestCategoryFailed(String error) {
        showToast(error);
        // A failure keeps any rows already shown; state 2 appears only when the column is empty.
        if (mTypeAdapter.getItemCount() == 0) showPageState(2);
    }

    @Override
    public void showLoadCategoryNetError() {
        showToast(getString(R.string.notnet_error));
        if (mTypeAdapter.getItemCount() == 0) showPageState(2);
    }

    @Override
    public void completRefreshing() {
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Shows state 1 before asking again.
        showPageState(1);
        mPresenter.requestCategoryData(false);
    }

    /** A child category chooses its root; the grid then shows it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull CategorySelectedEvent event) {
        Category category = mPresenter.getCategoryById(event.categoryId);
        // For example, if event id 57 is a child of 12, mCategoryId becomes 12. An id the
        // presenter does not know is kept as given.
        mCategoryId = category != null && category.IsChild ? category.ParentId : event.categoryId;
        mTypeAdapter.setItemCheckedById(mCategoryId, mTypeManager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterEventBus();
    }
}
