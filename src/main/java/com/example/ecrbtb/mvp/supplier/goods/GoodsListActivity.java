/*
 * Shows a supplier's goods as a paged, searchable list split into on-shelf and off-shelf tabs,
 * with an optional category column that filters it. The presenter loads categories first; goods
 * requests then combine the current tab type, category id, search key and page number. Every new
 * filter or reload restarts at page 1, while load-more advances mCurrentPage and a failed
 * load-more steps it back. Results come back through the IGoodsListView callbacks, which fill the
 * adapters, update the tab counts and pick one of four page states: 0 normal, 1 loading, 2 error,
 * 3 empty.
 */
package com.example.ecrbtb.mvp.supplier.goods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateGoodsListSuccessEvent;
import com.example.ecrbtb.mvp.category.adapter.CategoryTypeAdapter;
import com.example.ecrbtb.mvp.category.adapter.IOnClickColumnListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.supplier.goods.adapter.GoodsAdapter;
import com.example.ecrbtb.mvp.supplier.goods.adapter.IGoodsListener;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsListResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsNum;
import com.example.ecrbtb.mvp.supplier.goods.presenter.GoodsListPresenter;
import com.example.ecrbtb.mvp.supplier.goods.view.IGoodsListView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品列表页
 */
public class GoodsListActivity extends BaseActivity implements IGoodsListView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.iv_search_clear)
    ImageView mSearchClear;
    @InjectView(R.id.edt_search)
    EditText mEdtSearch;
    @InjectView(R.id.btn_search)
    ImageButton mBtnSearch;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.rv_category)
    RecyclerView mRvCategory;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    @InjectView(R.id.updown_tab)
    TabLayout mTabLayout;

    private GoodsListPresenter mPresenter;
    private CategoryTypeAdapter mCategoryTypeAdapter;
    private LinearLayoutManager categoryLayoutManager;
    private GoodsAdapter mGoodsAdapter;
    private List<Product> mProductList;
    /**
     * Zero is the starting category and is sent as the filter until a column click or initData
     * changes it.
     */
    private int mCategoryId = 0;//商品/服务的分类id
    /**
     * Sent as the search filter with every goods and count request; only the search button and the
     * clear icon change it.
     */
    private String searchKey = "";//搜索关键字

    /**
     * Must equal one of the two tab tags set in initTabLayout, because onTabSelected copies the
     * selected tab's tag straight into this field.
     */
    private String listType = "selling";//列表分类类型(selling:上架，onlineorshelved:下架)
    private List<String> tabTitles;// 存储tab名称的列表
    /**
     * One-based page number: a new query resets it to 1, load-more adds one, and loadMoreFail
     * subtracts one so a retry asks for the same page again.
     */
    private int mCurrentPage = 1;// 当前页数

    /**
     * Wires all widgets and listeners. It reads mPresenter at once, so initPresenter must already
     * have assigned it before this runs.
     */
    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("商品列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        initTabLayout();
        //监听搜索框输入变化
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("WrongConstant")
            @Override
            public void afterTextChanged(Editable s) {
                // Only toggles the clear icon; typing alone starts no search, which waits for the
                // button or the keyboard action.
                if (!TextUtils.isEmpty(s.toString())) {
                    mSearchClear.setVisibility(View.VISIBLE);
                } else {
                    mSearchClear.setVisibility(View.GONE);
                }
            }
        });
        // Turns the keyboard's send, go or done action, or a hardware Enter key, into a click on
        // the search button so both paths share onClick.
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A hardware Enter sends both a down and an up event; acting only on
                    // ACTION_DOWN runs the search once per key press. IME actions arrive with a
                    // null event and always pass.
                    if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBtnSearch.performClick();
                            }
                        });
                    }
                    // The matching action is consumed even on key up, so the key-up event does not
                    // reach other handlers.
                    return true;
                }
                return false;
            }
        });
        mRvCategory.setLayoutManager(categoryLayoutManager = new LinearLayoutManager(mContext));
        // Seeds the category column with whatever data the presenter already holds; when that is
        // empty, the check below hides the column until getCategorySuccess fills it.
        mRvCategory.setAdapter(mCategoryTypeAdapter = new CategoryTypeAdapter(mPresenter.getCategoryMultiData()));
        mRvCategory.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 1,
                getResources().getColor(R.color.white)));
        //分类切换监听
        mCategoryTypeAdapter.setOnClickColumnListener(new IOnClickColumnListener() {
            @Override
            public void onClickColumnListener(int categoryId, int typeId) {
                mCategoryId = categoryId;
                // Picking a category starts a new first-page query that keeps the current tab and
                // search key.
                requestGoodsListData(false, false);
            }
        });
        //配置是否可上拉刷新、下拉加载等
        if (mCategoryTypeAdapter.getItemCount() == 0) {
            mRvCategory.setVisibility(View.GONE);
        }
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // State 1 is the loading page; a pull during a full-page load only stops the
                // spinner so two loads do not overlap.
                if (getPageState() == 1) {
                    completeRefresh();//如果页面处于加载中，则停止刷新
                } else {
                    // With no categories loaded, a pull retries the category request instead of
                    // the goods list, because goods requests depend on a category id.
                    if (mCategoryTypeAdapter.getItemCount() > 0) {
                        requestGoodsListData(false, true);
                    } else {
                        mPresenter.requestCategoryData(false);
                    }
                }
            }
        });
        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        //配置item动画
        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Turns the item animation back on once the user scrolls, in case it was switched
                // off.
                if (!mGoodsAdapter.getOpenAnimationEnable()) {
                    mGoodsAdapter.openLoadAnimation();
                }
            }
        });
        mRvContent.setAdapter(mGoodsAdapter = new GoodsAdapter(mContext, R.layout.item_supplier_goods,
                mProductList = new ArrayList<>()));
        mRvContent.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 1,
                getResources().getColor(R.color.tab_unselect)));
        mGoodsAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mGoodsAdapter.isFirstOnly(false);
        mGoodsAdapter.setGoodsListener(new IGoodsListener() {
            @Override
            public String getProductPrice(Product data) {
                return mPresenter.getProductPrice(data);
            }

            @Override
            public void startDetailActivity(Product data) {
                //进入产品详情
                Intent productIntent = new Intent(mContext, GoodsDetailActivity.class);
                productIntent.putExtra("product_data", data);
                startActivityWithAnimation(productIntent);
            }
        });
        // Ends load-more until the first page arrives; getGoodsData re-enables it only when fewer
        // items than TotalCount are shown.
        mGoodsAdapter.loadMoreEnd(true);
        mGoodsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestGoodsListData(true, false);
            }
        });
    }

    /**
     * 初始化tab
     */
    private void initTabLayout() {
        tabTitles = new ArrayList<>();
        tabTitles.add("上 架");
        tabTitles.add("下 架");
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);//均匀分布
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles.get(0)).setTag("selling"));
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles.get(1)).setTag("onlineorshelved"));
        // Each selection stores the tab's tag as listType and reloads page 1. Reselecting the
        // current tab does nothing.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                listType = tab.getTag().toString();
                requestGoodsListData(false, false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 改变状态栏颜色
     */
    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initData() {
        super.initData();
        // If categories are already present, only the stored mCategoryId is marked as checked in
        // the column; otherwise the whole category request runs first.
        if (mCategoryTypeAdapter != null && mCategoryTypeAdapter.getItemCount() > 0) {
            mCategoryTypeAdapter.setItemCheckedById(mCategoryId, categoryLayoutManager);
        } else {
            //加载分类数据
            mPresenter.requestCategoryData(false);
        }
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        return mPresenter = new GoodsListPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_goods_list;
    }

    @Override
    public void getGoodsData(GoodsListResponse response, boolean isLoadMore) {
        // A null response or null Data becomes an empty list, so a failed first page clears the
        // list and ends on the empty page.
        List<Product> productList = response != null && response.Data != null ? response.Data : new ArrayList<Product>();
        //判断是否为加载更多
        if (isLoadMore) {
            // mProductList is also the adapter's list, so appending here and passing the same list
            // to setNewData shows old and new items together.
            mProductList.addAll(productList);
            mGoodsAdapter.setNewData(mProductList);
        } else {
            mProductList = productList;
            mGoodsAdapter.setNewData(mProductList);
        }
        // Stops paging once the shown items reach TotalCount. Example: TotalCount 25 with 10 per
        // page gives 10 and 20, both below 25, so paging stays on; after the third page 25 >= 25
        // and loadMoreEnd is called. With a null response this check is skipped.
        if (response != null && mGoodsAdapter.getData().size() >= response.TotalCount) {
            mGoodsAdapter.loadMoreEnd();
        } else {
            if (isLoadMore) {
                mGoodsAdapter.loadMoreComplete();
            } else {
                // A fresh first page that is not complete turns load-more back on after the
                // loadMoreEnd(true) set in initView.
                mGoodsAdapter.setEnableLoadMore(true);
            }
        }
        //判断数据加载结果
        if (mGoodsAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showEmptyPage();
        }
    }

    @OnClick({R.id.iv_search_clear, R.id.btn_search, R.id.layout_bottom_add})
    public void onClick(View view) {
        switch (view.getId()) {
            // Clears the key and the box, and the text watcher then hides the icon; the list keeps
            // its current results until the next search.
            case R.id.iv_search_clear:
                searchKey = "";
                mEdtSearch.setText(searchKey);
                break;
            case R.id.btn_search:
                // The trimmed text becomes the new filter and the list restarts at page 1, so a
                // box holding only spaces searches with an empty key.
                searchKey = mEdtSearch.getText().toString().trim();
                requestGoodsListData(false, false);
                break;
            case R.id.layout_bottom_add://点击增加商品
                startActivityWithAnimation(new Intent(mContext, AddGoodsActivity.class));
                break;
        }
    }

    @Override
    public Context getGoodsContext() {
        return mContext;
    }

    /**
     * 重写重新加载，页面数据都需要重新加载
     */
    @Override
    protected void retryLoading() {
        // Clears the list and turns the fade-in animation back on before reloading, with the same
        // rule as the pull-to-refresh: reload goods when categories exist, otherwise reload
        // categories.
        super.retryLoading();
        mGoodsAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mGoodsAdapter.setNewData(mProductList = new ArrayList<>());
        if (mCategoryTypeAdapter.getItemCount() > 0) {
            requestGoodsListData(false, false);
        } else {
            mPresenter.requestCategoryData(false);
        }
    }

    @Override
    public void showNetErrorPage() {
        //页面有数据时，刷新按钮刷新数据失败地提示
        if (mGoodsAdapter != null && mGoodsAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showPageState(2);
        }
    }

    @Override
    public void showLoadMoreNetError() {
        //显示网络错误信息
        showToast(getString(R.string.notnet_error));
        // Marks the load-more as failed only after a 500 ms delay, which also steps mCurrentPage
        // back through loadMoreFail.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFail();
            }
        }, 500);
    }

    @Override
    public void showLoadCategoryNetError() {
        //显示网络错误信息
        showToast(getString(R.string.notnet_error));
        // A failed category request still shows the normal page when older categories exist;
        // without any, the column is hidden and the empty page shown.
        if (mCategoryTypeAdapter != null && mCategoryTypeAdapter.getItemCount() > 0) {
            mRvCategory.setVisibility(View.VISIBLE);
            showNormalPage();
        } else {
            mRvCategory.setVisibility(View.GONE);
            showEmptyPage();
        }
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showError(String message) {
        showToast(message);
    }

    @Override
    public void showEmptyPage() {
        showPageState(3, getString(R.string.empty_goods_data));
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    public void completeRefresh() {
        // Safe to call at any time; it only changes the layout when a pull-to-refresh spinner is
        // active.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete(boolean isLastPage) {
        // Closes paging on the last page; otherwise it readies the footer for the next page.
        if (isLastPage) {
            mGoodsAdapter.loadMoreEnd();
        } else {
            mGoodsAdapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreFail() {
        // Undoes the increment made in requestGoodsListData. Example: loading page 3 fails, the
        // counter goes back to 2, and the next load-more asks for page 3 again.
        mCurrentPage -= 1;
        mGoodsAdapter.loadMoreFail();
    }

    @Override
    public void showLoadingDialog(String message) {
        showSweetAlertDialog(message);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the exit animation to bottom_exit as the activity is destroyed.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }

    @Override
    public void getCategorySuccess(List<MultiItemEntity> mLists) {
        // Replaces the whole column; when it has items, the stored mCategoryId is checked again
        // and the layout manager is handed over, otherwise the column is hidden and the empty page
        // shown.
        mCategoryTypeAdapter.setNewData(mLists);
        if (mCategoryTypeAdapter != null && mCategoryTypeAdapter.getItemCount() > 0) {
            mRvCategory.setVisibility(View.VISIBLE);
            showNormalPage();
            mCategoryTypeAdapter.setItemCheckedById(mCategoryId, categoryLayoutManager);
        } else {
            mRvCategory.setVisibility(View.GONE);
            showEmptyPage();
        }
    }

    @Override
    public void getGoodsNum(GoodsNum goodsNum) {
        if (goodsNum != null) {
            // Adds the count in brackets after the plain tab title and styles only that suffix.
            // Example: "上 架" has length 3; with OnSaleCount 12 the text is "上 架(12)" of length 7,
            // so the gray 14dp span covers indexes 3 to 7, that is "(12)".
            SpannableString onSaleTitle = new SpannableString(tabTitles.get(0) + "(" + goodsNum.OnSaleCount + ")");
            onSaleTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray)), tabTitles.get(0).length(), onSaleTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            onSaleTitle.setSpan(new AbsoluteSizeSpan(14, true), tabTitles.get(0).length(), onSaleTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTabLayout.getTabAt(0).setText(onSaleTitle);
            // Same layout for the second tab, with UnShelveCount as the number.
            SpannableString unshelvedTitle = new SpannableString(tabTitles.get(1) + "(" + goodsNum.UnShelveCount + ")");
            unshelvedTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray)), tabTitles.get(1).length(), unshelvedTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            unshelvedTitle.setSpan(new AbsoluteSizeSpan(14, true), tabTitles.get(1).length(), unshelvedTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTabLayout.getTabAt(1).setText(unshelvedTitle);
        }
    }

    /**
     * 更新成功事件
     *
     * @param event
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull UpdateGoodsListSuccessEvent event) {
        requestGoodsListData(false, false);
    }

    /**
     * @param isLoadMore 是否为加载更多
     * @param isRefresh  是否为下拉刷新
     */
    private void requestGoodsListData(boolean isLoadMore, boolean isRefresh) {
        // Load-more moves to the next page; any other request restarts at page 1, so a new filter
        // never keeps an old page number.
        if (isLoadMore) {
            mCurrentPage += 1;
        } else {
            mCurrentPage = 1;
        }
        // Both flags go to the presenter, which decides how the result is shown: appended for
        // load-more, a full-page load or only the pull spinner otherwise.
        mPresenter.getGoodsListData(listType, mCategoryId, searchKey, mCurrentPage, isLoadMore, isRefresh);
        // The tab counts are fetched again with every list request, filtered by category and
        // search key but not by the tab type.
        mPresenter.getGoodsNumData(mCategoryId, searchKey);
    }
}
