/*
 * Shows a two-column product grid for a category, rule id or search key, with three sort tabs,
 * pull-to-refresh, paging and cart controls on each item. Every list request goes through
 * requestProductData, which hands store, filters, page, sort key and direction to
 * ProductListPresenter. The presenter answers through the IProductListView callbacks, which fill
 * the ProductAdapter and switch the page state. Tab clicks, search events and the clear button
 * change mSortKey, mOrderBy or mSearchKey and then ask for page 1 again. Cart changes come back
 * over EventBus to refresh the matching row.
 */
package com.example.ecrbtb.mvp.product_list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.SearchEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.category.adapter.IChangeProductListener;
import com.example.ecrbtb.mvp.category.adapter.ProductAdapter;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.GoodsActivity;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.pre_sale.PreSaleDetailActivity;
import com.example.ecrbtb.mvp.product_list.presenter.ProductListPresenter;
import com.example.ecrbtb.mvp.product_list.view.IProductListView;
import com.example.ecrbtb.mvp.search.SearchActivity;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductListActivity extends BaseActivity implements IProductListView {
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.list_tab)
    TabLayout mTabLayout;
    @InjectView(R.id.et_search)
    EditText mEtSearch;
    @InjectView(R.id.iv_search_clear)
    ImageView mSearchClear;
    @InjectView(R.id.linear_search)
    LinearLayout mLinearSearch;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    private GridLayoutManager mGridLayoutManager;
    private ProductAdapter mProductAdapter;
    /**
     * Last page loaded successfully. Every non-paging request resets it to 1, and only a load-more
     * answer in requestDataSuucess raises it, so a failed load-more asks for the same page again.
     */
    private int mCurrentPage = 1;
    /**
     * Filters read from the intent extras "cid" and "crid" in initIntent; 0 when absent.
     */
    private int mCategoryId = 0;
    private int mRuleId = 0;
    /**
     * Search text sent with every request; the search event and the clear button set it to an
     * empty string rather than null.
     */
    private String mSearchKey = "";
    private ProductListPresenter mPresenter;
    /**
     * Server sort field and direction. The defaults match the first tab ("Id", descending), and
     * switchSortTab overwrites both.
     */
    private String mSortKey = "Id";
    private String mOrderBy = "desc";
    /**
     * Position of the tab whose clicks flip the sort direction in place; a click on any other
     * position selects that tab instead.
     */
    private int lastTabIndex = 0;
    /**
     * Set by the getStoreId(int) callback after initData asks the presenter; until then requests
     * carry 0.
     */
    private int storeId;

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("产品列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        initTabLayout();
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mProductAdapter = new ProductAdapter(mContext, R.layout.item_linear_product, R.layout.item_grid_product, new ArrayList<Product>());
        mProductAdapter.setLayoutType(1);
        mGridLayoutManager = new GridLayoutManager(mContext, 2);
        mRvContent.setLayoutManager(mGridLayoutManager);
        mProductAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mProductAdapter.onAttachedToRecyclerView(mRvContent);
        // With isFirstOnly(false) the alpha-in animation plays each time an item comes into view,
        // not only the first time.
        mProductAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mProductAdapter);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 1 is the loading page state
                if (getPageState() == 1) {
                    // While the full-page loader is shown no request is made, but the spinner is
                    // stopped so it does not stay on screen.
                    completRefreshing();
                    return;
                }
                // A pull reloads page 1 with isPull set, keeping the current sort and search.
                requestProductData(false, true);
            }
        });

        mProductAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Paging asks for mCurrentPage + 1; requestProductData shows how the page is
                // chosen.
                requestProductData(true, false);
            }
        });

        mProductAdapter.setOnChangeProductListener(new IChangeProductListener() {
            @Override
            public String getProductPrice(Product product) {
                return mPresenter.getProductPrice(product);
            }

            @Override
            public void startLoginActivity() {
                startActivity(new Intent(mContext, LoginActivity.class));
            }

            @Override
            public void startGoodsActivity(Product product) {
                Intent intent = new Intent(mContext, GoodsActivity.class);
                intent.putExtra("DEFAULT_PARCELABLE_NAME", product);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_enter, 0);
            }

            @Override
            public void startDetailActivity(Product product, GroupProduct groupProduct) {
                // A group-buy entry opens the pre-sale detail screen with that entry under
                // "product_data"; otherwise the inherited startDetail handles the plain product.
                if (groupProduct != null) {
                    startActivityWithAnimation(new Intent(mContext, PreSaleDetailActivity.class).putExtra("product_data", groupProduct));
                } else {
                    startDetail(product);
                }
            }

            @Override
            public void addProductNum(View view, Product product, PanicBuyProduct panicBuyProduct) {
                // canChangeProductNum may open login or the goods screen instead; only when it
                // returns true is the increment sent, with false as the last flag.
                if (canChangeProductNum(product)) {
                    mPresenter.addOrSubProductNum(view, product, panicBuyProduct, false);
                }
            }

            @Override
            public void changeProductNum(View view, Product product, PanicBuyProduct panicBuyProduct, int opType) {
                mPresenter.changeProductNum(view, product, panicBuyProduct, opType);
            }

            @Override
            public void cancelCollection(Product p, int position) {
            }

            // Returns true only for a logged-in user and a product whose IsSingle the presenter
            // accepts. Otherwise it opens login first, or the goods screen for a product that is
            // not single, and returns false.
            @Override
            public boolean canChangeProductNum(Product product) {
                boolean canChange = false;
                if (!mPresenter.isLogin()) {
                    startLoginActivity();
                } else if (!mPresenter.isSingle(product.IsSingle)) {
                    startGoodsActivity(product);
                } else {
                    canChange = true;
                }
                return canChange;
            }

            @Override
            public PanicBuyGoods getPanicGoods(PanicBuyProduct product, Product p) {
                // Panic-buy goods are looked up by GoodsId, or by ProductGoodsId when GoodsId is
                // 0. Products that are not single get null.
                if (mPresenter.isSingle(p.IsSingle)) {
                    return mPresenter.getPanicGoods(product, p.GoodsId != 0 ? p.GoodsId : p.ProductGoodsId);
                } else {
                    return null;
                }
            }
        });

        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("WrongConstant")
            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field holds text, whether the user typed it
                // or it was set from mSearchKey.
                if (!TextUtils.isEmpty(s.toString())) {
                    mSearchClear.setVisibility(View.VISIBLE);
                } else {
                    mSearchClear.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initTabLayout() {
        List<String> lists = new ArrayList<>();
        lists.add("综合");
        lists.add("销量");
        lists.add("价格");
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < lists.size(); i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(R.layout.item_sort_tab);
            TextView txt = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            txt.setText(lists.get(i));
            // The first tab starts with its down arrow highlighted, matching the default
            // descending order on "Id".
            if (i == 0) {
                switchTabView(tab.getCustomView(), "desc");
            }
            if (tab.getCustomView() != null) {
                // The click handler goes on the custom view's parent, the tab's container. The
                // tab's position and its own sort direction are kept there as view tags, and every
                // tab starts at "desc".
                View tabview = (View) tab.getCustomView().getParent();
                tabview.setTag(R.id.tag_position, i);
                tabview.setTag(R.id.tag_sort, "desc");
                tabview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int postion = (int) v.getTag(R.id.tag_position);
                        String sort = (String) v.getTag(R.id.tag_sort);
                        // Each click flips the stored direction: any non-empty value other than
                        // "asc" becomes "asc", while "asc" or an empty value becomes "desc".
                        if (!TextUtils.isEmpty(sort) && !sort.equals("asc")) {
                            v.setTag(R.id.tag_sort, "asc");
                        } else {
                            v.setTag(R.id.tag_sort, "desc");
                        }
                        // Clicking the current tab re-sorts at once in the new direction. Clicking
                        // another tab only selects it, and onTabSelected reads the flipped tag.
                        // For example, a first click on the price tab flips its tag from "desc" to
                        // "asc", so the list sorts by MinPrice ascending.
                        if (postion == lastTabIndex) {
                            switchTabView(v, (String) v.getTag(R.id.tag_sort));
                            switchSortTab(postion, (String) v.getTag(R.id.tag_sort));
                        } else {
                            lastTabIndex = postion;
                            TabLayout.Tab tab2 = mTabLayout.getTabAt(postion);
                            if (tab2 != null) {
                                tab2.select();
                            }
                        }
                    }
                });
            }
            mTabLayout.addTab(tab);
        }
        // The listener is registered only after all tabs are added, so adding them fires no sort
        // request; the first request comes from initData.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab colours its title, shows its stored direction on the arrows and
                // reloads page 1 with that tab's sort key.
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                textView.setTextColor(getResources().getColor(R.color.colorAccent));
                if (tab.getCustomView() != null) {
                    View tabview = (View) tab.getCustomView().getParent();
                    switchTabView(tabview, (String) tabview.getTag(R.id.tag_sort));
                    switchSortTab((int) tabview.getTag(R.id.tag_position), (String) tabview.getTag(R.id.tag_sort));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Unselecting greys out the title and both arrows, so only the selected tab shows
                // a direction.
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                tv.setTextColor(getResources().getColor(R.color.blacktext));
                ImageView sortAsc = (ImageView) tab.getCustomView().findViewById(R.id.sort_asc);
                sortAsc.setImageResource(R.drawable.tab_up_triangle_unselected);
                ImageView sortDesc = (ImageView) tab.getCustomView().findViewById(R.id.sort_desc);
                sortDesc.setImageResource(R.drawable.tab_down_triangle_unselected);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Maps tab position to the server sort field: 1 is "Sells", 2 is "MinPrice" and any other
     * position is "Id". It then reloads from page 1.
     */
    private void switchSortTab(int postion, String orderBy) {
        mOrderBy = orderBy;
        switch (postion) {
            case 1:
                mSortKey = "Sells";
                break;
            case 2:
                mSortKey = "MinPrice";
                break;
            default:
                mSortKey = "Id";
                break;
        }
        requestProductData(false, false);
    }

    /**
     * The up arrow is highlighted for "asc" or an empty value; any other string highlights the
     * down arrow.
     */
    private void switchTabView(View tabView, String orderBy) {
        if (!TextUtils.isEmpty(orderBy) && !orderBy.equals("asc")) {
            ImageView sortAsc = (ImageView) tabView.findViewById(R.id.sort_asc);
            sortAsc.setImageResource(R.drawable.tab_up_triangle_unselected);
            ImageView sortDesc = (ImageView) tabView.findViewById(R.id.sort_desc);
            sortDesc.setImageResource(R.drawable.tab_down_triangle_selected);
        } else {
            ImageView sortAsc = (ImageView) tabView.findViewById(R.id.sort_asc);
            sortAsc.setImageResource(R.drawable.tab_up_triangle_selected);
            ImageView sortDesc = (ImageView) tabView.findViewById(R.id.sort_desc);
            sortDesc.setImageResource(R.drawable.tab_down_triangle_unselected);
        }
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        if (intent != null) {
            // Each extra falls back to a default when absent: 0 for the two ids and an empty
            // search key.
            mCategoryId = intent.hasExtra("cid") ? intent.getIntExtra("cid", 0) : 0;
            mRuleId = intent.hasExtra("crid") ? intent.getIntExtra("crid", 0) : 0;
            mSearchKey = intent.hasExtra("search") ? intent.getStringExtra("search") : "";
        }
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);//通知栏所需颜色

    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    @Override
    protected BasePresenter initPresenter() {
        // mPresenter is set only here, yet initData, the adapter callbacks and every request use
        // it, so they depend on this having run first.
        mPresenter = new ProductListPresenter(getProductListContext(), this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_product_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    public Context getProductListContext() {
        return this;
    }

    @Override
    protected void initData() {
        super.initData();
        // A search key passed in the intent is shown in the search field.
        if (!TextUtils.isEmpty(mSearchKey)) {
            mEtSearch.setText(mSearchKey);
        }
        // The store id comes back through the getStoreId(int) callback.
        mPresenter.getStoreId();
        loadFirstPageProductData();
    }

    private void loadFirstPageProductData() {
        // The list the presenter builds for the category is shown at once, or the empty page when
        // there is none. A fresh page 1 is always requested afterwards.
        List<Product> productLists = mPresenter.initFirstPageProductData(mCategoryId);
        if (productLists != null && !productLists.isEmpty()) {
            mProductAdapter.setNewData(productLists);
        } else {
            showEmptyPage();
        }
        requestProductData(false, false);
    }

    /**
     * Delivered on the main thread. A null or empty message clears the key, then page 1 is
     * reloaded.
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull SearchEvent event) {
        mSearchKey = StringUtils.isEmpty(event.msg) ? "" : event.msg;
        mEtSearch.setText(mSearchKey);
        requestProductData(false, false);
    }

    @Subscribe
    public void onReceiveMessage(@NonNull UpdateProductEvent event) {
        // Copies the new count into ProductNum and CartCount of the first row with the same
        // supplier and product ids, and redraws only that row. An empty list or no match changes
        // nothing.
        List<Product> updateList = mProductAdapter.getData();
        if (updateList == null || updateList.isEmpty()) return;
        int position = 0;
        for (Product p : updateList) {
            if (p.SupplierId == event.supplierId && p.ProductId == event.productId) {
                p.ProductNum = event.productNum;
                p.CartCount = event.productNum;
                mProductAdapter.notifyItemChanged(position, p);
                break;
            }
            position++;
        }
        // The load animation is closed so the updated row does not fade in again;
        // requestProductData turns it back on.
        mProductAdapter.closeLoadAnimation();
    }

    /**
     * Tapping the search field opens SearchActivity with the current key. Tapping the clear icon
     * empties the key and reloads page 1.
     */
    public void onSearchClick(View view) {
        switch (view.getId()) {
            case R.id.et_search:
                Intent searInent = new Intent(mContext, SearchActivity.class);
                searInent.putExtra("searchKey", mSearchKey);
                startActivity(searInent);
                break;
            case R.id.iv_search_clear:
                mSearchKey = "";
                mEtSearch.setText(mSearchKey);
                requestProductData(false, false);
                break;
        }
    }

    public void requestProductData(boolean isLoadMore, boolean isPull) {
        // Turns back on the animation that UpdateProductEvent handling closes.
        mProductAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Load-more asks for the next page without changing mCurrentPage; any other request resets
        // it to 1. For example, after pages 1 and 2 have loaded, paging asks for 3 and a refresh
        // asks for 1.
        int page = isLoadMore ? (mCurrentPage + 1) : (mCurrentPage = 1);
        // The last argument is true only for "asc", in any letter case.
        mPresenter.requestProductListData(storeId, mCategoryId, mRuleId, page, isLoadMore, mSearchKey, isPull,
                mSortKey, mOrderBy.toLowerCase().equals("asc"));
    }

    @Override
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        // Rows already loaded stay visible; only an empty list turns into the error page.
        if (mProductAdapter != null && mProductAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // The load-more footer is marked failed after 500 ms. loadMoreFailed does nothing if
        // paging has already stopped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500L);
    }

    @Override
    public void showEmptyPage() {
        // The rows are cleared before the empty state (3) is shown, so no stale products stay in
        // the list.
        mProductAdapter.setNewData(new ArrayList<Product>());
        showPageState(3);
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据同步中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void updateShoppingCart(View view, final int productId, final int supplierId, final int productNum, final int offNum) {
        // The add animation plays only when there is a source view and offNum is positive.
        if (view != null && offNum > 0) {
            CommonUtils.showAddnimation(mContext, view, offNum);
        }
        (view != null ? view : mRvContent).postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ShoppingCartEvent(offNum));
                EventBus.getDefault().post(new UpdateCartEvent());
                EventBus.getDefault().post(new UpdateProductEvent(supplierId, productId, productNum));
            }
        }, 1000L);
    }

    @Override
    public void showErrorPage() {
        showPageState(2);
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
    public void completRefreshing() {
        // Does nothing when no refresh is running; the load-more methods below are guarded the
        // same way by isLoading.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        if (mProductAdapter.isLoading()) {
            mProductAdapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreEnd() {
        if (mProductAdapter.isLoading()) {
            mProductAdapter.loadMoreEnd();
        }
    }

    @Override
    public void loadMoreFailed() {
        if (mProductAdapter.isLoading()) {
            mProductAdapter.loadMoreFail();
        }
    }

    /**
     * The presenter hands gift, group-buy, panic-buy and promotion lists to the adapter, which
     * then has them for its rows.
     */
    @Override
    public void requestProductGiftData(List<Gift> giftList) {
        mProductAdapter.setGiftList(giftList);
    }

    @Override
    public void requestProductGroupBuyData(List<GroupProduct> groupProductList) {
        mProductAdapter.setGroupProductList(groupProductList);
    }

    @Override
    public void requestProductPanicBuyData(List<PanicBuyProduct> panicProductList) {
        mProductAdapter.setPanicBuyProductList(panicProductList);
    }

    @Override
    public void requestProductPromotionData(List<Promotion> promotionList) {
        mProductAdapter.setPromotionList(promotionList);
    }

    @Override
    public void requestDataSuucess(List<Product> productList, boolean isLoadMore) {
        // A null result is treated as an empty list.
        if (productList == null) productList = new ArrayList<>();
        if (isLoadMore) {
            // A load-more answer advances mCurrentPage even when it is empty, so the next paging
            // request asks for the page after it. Only non-empty results are appended.
            mCurrentPage++;
            if (!productList.isEmpty()) {
                mProductAdapter.addData(productList);
            }
        } else {
            // A page-1 answer replaces all rows, then shows either the list or the empty page.
            mProductAdapter.setNewData(productList);
            if (mProductAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
    }

    @Override
    public void requestDataFailed(String errmsg, boolean isLoadMore) {
        showToast(errmsg);
        // A failed load-more only shows the toast. A failed page-1 request keeps any rows visible,
        // or shows the error page when there are none.
        if (!isLoadMore) {
            if (mProductAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        }
    }

    @Override
    public void getStoreId(int id) {
        this.storeId = id;
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // A retry always starts again from page 1 with the current filters and sort.
        requestProductData(false, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
