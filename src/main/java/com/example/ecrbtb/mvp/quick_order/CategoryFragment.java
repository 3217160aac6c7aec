/*
 * Shows a category list next to a paged, sortable, searchable product list, both fed by
 * CategoryPresenter. Choosing a category, a sort tab or a search, pulling to refresh and scrolling
 * to the end all end in requestProductData, which resets or advances the page and passes the
 * store, category, keyword and sort state to the presenter. The presenter answers through the
 * ICategoryView callbacks, which fill the two adapters and switch the base class's page state (0
 * normal, 1 loading, 2 error, 3 empty). Cart changes travel over EventBus: updateShoppingCart
 * posts events after a delay and onReceiveMessage patches the matching product row, so the bus is
 * registered in initView and unregistered in onDestroyView.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.category.adapter.CategoryTypeAdapter;
import com.example.ecrbtb.mvp.category.adapter.IChangeProductListener;
import com.example.ecrbtb.mvp.category.adapter.IOnClickColumnListener;
import com.example.ecrbtb.mvp.category.adapter.ProductAdapter;
import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.presenter.CategoryPresenter;
import com.example.ecrbtb.mvp.category.view.ICategoryView;
import com.example.ecrbtb.mvp.goods.GoodsActivity;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.pre_sale.PreSaleDetailActivity;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CategoryFragment extends BasePageFragment implements ICategoryView {
    @InjectView(R.id.sort_tab)
    TabLayout mTabLayout;
    @InjectView(R.id.et_search)
    EditText mEtSearch;
    @InjectView(R.id.iv_search_clear)
    ImageView mSearchClear;
    @InjectView(R.id.btn_search)
    ImageButton mBtnSearch;
    @InjectView(R.id.rv_type)
    RecyclerView mRvType;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * The category adapter's item count decides, in refresh, retry and visibility handling,
     * whether products are reloaded or categories must be fetched first.
     */
    private CategoryTypeAdapter mColumnAdapter;
    private ProductAdapter mProductAdapter;

    private CategoryPresenter mPresenter;

    /**
     * 1-based page of the product list. Every request that is not a load-more resets it to 1, and
     * only requestDataSuucess raises it, by one, after a load-more.
     */
    private int mCurrentPage = 1;

    /**
     * Store sent with each product request; it stays 0 until getStoreId(int) is called.
     */
    private int storeId;

    private int storeFKId;

    /**
     * Category sent with product requests; 0 until a column is clicked. initProductData and
     * setItemCheckedById also use it to restore the checked column.
     */
    private int mCategoryId = 0;


    /**
     * Keyword sent with product requests. It is set only by the search button and reset to empty
     * by the clear icon.
     */
    private String mSearchKey = "";
    /**
     * These defaults match the first tab, which initTabLayout marks as descending at start.
     */
    private String mSortKey = "Id";
    private String mOrderBy = "desc";

    private LinearLayoutManager typeLinearLayoutManager;

    /**
     * Arguments are an empty bundle, so getArguments() is non-null.
     */
    public static CategoryFragment newInstance() {

        Bundle args = new Bundle();

        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter initPresenter() {
        // The presenter is kept in mPresenter as well as returned, because the listeners and
        // callbacks below call it directly.
        return mPresenter = new CategoryPresenter(_mActivity, this);
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_category;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Registered here and unregistered in onDestroyView, so onReceiveMessage gets events only
        // while the view exists.
        registerEventBus();
        initTabLayout();
        // 分类列表
        mRvType.setLayoutManager(typeLinearLayoutManager = new LinearLayoutManager(_mActivity));
        // The column starts with whatever category data the presenter already holds. An empty
        // result hides the column until requestCategorySuccess fills it.
        mColumnAdapter = new CategoryTypeAdapter(mPresenter.getCategoryMultiData());
        mRvType.setAdapter(mColumnAdapter);
        mRvType.addItemDecoration(new RecycleViewDivider(_mActivity, LinearLayoutManager.HORIZONTAL,
                1, getResources().getColor(R.color.white)));

        mColumnAdapter.setOnClickColumnListener(new IOnClickColumnListener() {
             @Override
             public void onClickColumnListener(int categoryId, int typeId) {
                 // The category id is stored first so that the request below sends it. The type's
                 // attribute data is requested through requestScreentDate, and the product list
                 // restarts at page 1.
                 mCategoryId = categoryId;
                 mPresenter.requestScreentDate(typeId);
                 requestProductData(false, false);
             }
         });

        if (mColumnAdapter.getItemCount() == 0) {
            mRvType.setVisibility(View.GONE);
        }

        // 商品列表
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mProductAdapter = new ProductAdapter(_mActivity, R.layout.item_linear_product,
                R.layout.item_grid_product, new ArrayList<Product>());
        mRvContent.setLayoutManager(new LinearLayoutManager(_mActivity));
        mProductAdapter.openLoadAnimation(1);
        mProductAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mProductAdapter);
        // A pull while the loading page shows only stops the spinner. Otherwise, if categories
        // exist, page 1 of the products is reloaded with the pull flag set; if they don't,
        // categories are fetched with a pull flag of true.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page state 1 is the loading page
                if (getPageState() == 1) {
                    completRefreshing();
                } else {
                    if (mColumnAdapter.getItemCount() > 0) {
                        requestProductData(false, true);
                    } else {
                        mPresenter.requestCategoryData(true);
                    }
                }
            }
        });
        mProductAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after mCurrentPage without changing the field.
                requestProductData(true, false);
            }
        });
        mProductAdapter.setOnChangeProductListener(new IChangeProductListener() {
            @Override
            public void startLoginActivity() {
                startActivity(new Intent(_mActivity, LoginActivity.class));
            }

            @Override
            public void startGoodsActivity(Product product) {
                // The product travels as a parcelable extra under DEFAULT_PARCELABLE_NAME, and the
                // screen enters with the bottom_enter animation.
                Intent intent = new Intent(_mActivity, GoodsActivity.class);
                intent.putExtra("DEFAULT_PARCELABLE_NAME", product);
                _mActivity.startActivity(intent);
                _mActivity.overridePendingTransition(R.anim.bottom_enter, 0);
            }

            @Override
            public void addProductNum(View view, Product product, PanicBuyProduct panicProduct) {
                // Only adding is gated by canChangeProductNum; changeProductNum below goes
                // straight to the presenter.
                if (canChangeProductNum(product))
                    mPresenter.addOrSubProductNum(view, product, panicProduct, false);
            }

            @Override
            public void changeProductNum(View view, Product product, PanicBuyProduct panicProduct, int subOrAddNum) {
                mPresenter.changeProductNum(view, product, panicProduct, subOrAddNum);
            }

            @Override
            public PanicBuyGoods getPanicGoods(PanicBuyProduct panicProduct, Product product) {
                // Panic-buy goods are looked up only for single products, by GoodsId or, when that
                // is 0, ProductGoodsId. Other products get null.
                return mPresenter.isSingle(product.IsSingle) ? mPresenter.getPanicGoods(panicProduct,
                        product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId) : null;
            }

            @Override
            public String getProductPrice(Product product) {
                return mPresenter.getProductPrice(product);
            }

            @Override
            public void startDetailActivity(Product product, GroupProduct groupProduct) {
                // A group product opens the pre-sale detail screen; otherwise startDetail handles
                // the plain product.
                if (groupProduct != null) {
                    startActivity(new Intent(_mActivity, PreSaleDetailActivity.class)
                            .putExtra("product_data", groupProduct));
                } else {
                    startDetail(product);
                }
            }

            @Override
            public boolean canChangeProductNum(Product product) {
                // Returns true only for a logged-in user and a single product. A guest is sent to
                // the login screen and a non-single product opens the goods screen; both cases
                // return false.
                if (!mPresenter.isLogin()) {
                    startLoginActivity();
                    return false;
                } else if (!mPresenter.isSingle(product.IsSingle)) {
                    startGoodsActivity(product);
                    return false;
                }
                return true;
            }

            @Override
            public void cancelCollection(Product product, int position) {
            }
        });
        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The send and search keyboard actions and the Enter key all trigger the search
                // button.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Enter arrives as a down event and an up event. Acting only on down, or on an
                    // IME action with no event, runs the search once, while returning true still
                    // consumes both events.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        _mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBtnSearch.performClick();
                            }
                        });
                    }
                    return true;
                }
                return false;
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the box has text. The setText("") in the clear
                // listener hides it again through this watcher.
                if (!TextUtils.isEmpty(s.toString())) {
                    mSearchClear.setVisibility(View.VISIBLE);
                } else {
                    mSearchClear.setVisibility(View.GONE);
                }
            }
        });
        mSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is cleared before the request so that the reload sends an empty keyword.
                mSearchKey = "";
                mEtSearch.setText(mSearchKey);
                requestProductData(false, false);
            }
        });
    }

    /**
     * Builds three custom tabs. Each tab's parent view carries its position and current sort
     * direction as tags. A click toggles the direction, then either re-sorts the current tab or
     * selects another tab, which then sorts through onTabSelected.
     */
    private void initTabLayout() {
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("综合");
        tabTitles.add("销量");
        tabTitles.add("价格");
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(R.layout.item_sort_tab);
            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            textView.setText(tabTitles.get(i));
            // Only the first tab starts with its down arrow highlighted, matching the default of
            // mOrderBy.
            if (i == 0) {
                switchTabView(tab.getCustomView(), "desc");
            }
            if (tab.getCustomView() != null) {
                // The tags and the click listener go on the parent of the custom view, so the
                // handler and onTabSelected read the same tags.
                View tabView = (View) tab.getCustomView().getParent();
                tabView.setTag(R.id.tag_position, i);
                tabView.setTag(R.id.tag_sort, "desc");
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag(R.id.tag_position);
                        String sort = (String) v.getTag(R.id.tag_sort);
                        // The direction toggles before anything else: empty or asc becomes desc,
                        // and desc becomes asc. Example: a first tap on the current first tab
                        // turns desc into asc and sorts by Id ascending; a first tap on the price
                        // tab also turns its desc into asc, then selects that tab.
                        if (TextUtils.isEmpty(sort) || sort.equals("asc")) {
                            v.setTag(R.id.tag_sort, "desc");
                        } else {
                            v.setTag(R.id.tag_sort, "asc");
                        }
                        // For the same tab, the arrows are redrawn and the sort is redone here,
                        // because selecting a tab that is already selected goes to
                        // onTabReselected. For a different tab, the index is recorded and the tab
                        // selected, leaving arrows and request to onTabSelected.
                        if (pos == lastTabIndex) {
                            switchTabView(v, (String) v.getTag(R.id.tag_sort));
                            switchSortTab(pos, (String) v.getTag(R.id.tag_sort));
                        } else {
                            lastTabIndex = pos;
                            TabLayout.Tab tab = mTabLayout.getTabAt(pos);
                            if (tab != null)
                                tab.select();
                        }
                    }
                });
            }
            mTabLayout.addTab(tab);
        }
        // The listener is set only after all tabs are added, so no selection made while adding
        // them triggers a request.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView title = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                title.setTextColor(getResources().getColor(R.color.colorAccent));
                if (tab.getCustomView() != null) {
                    View tabView = (View) tab.getCustomView().getParent();
                    switchTabView(tabView, (String) tabView.getTag(R.id.tag_sort));
                    // Reads the direction the click handler has just toggled, so the new tab sorts
                    // in that direction.
                    switchSortTab((int) tabView.getTag(R.id.tag_position), (String) tabView.getTag(R.id.tag_sort));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // A deselected tab loses the accent colour and both arrows turn grey. Its sort tag
                // is kept for the next time it is chosen.
                TextView title = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                title.setTextColor(getResources().getColor(R.color.blacktext));
                ((ImageView) tab.getCustomView().findViewById(R.id.sort_asc))
                        .setImageResource(R.drawable.tab_up_triangle_unselected);
                ((ImageView) tab.getCustomView().findViewById(R.id.sort_desc))
                        .setImageResource(R.drawable.tab_down_triangle_unselected);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Index of the tab whose sort a click last applied; 0 matches the first tab.
     */
    private int lastTabIndex = 0;
    /**
     * Maps the tab position to a sort field (1 Sells, 2 MinPrice, anything else Id), stores the
     * direction and restarts the list at page 1.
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
        }
        requestProductData(false, false);
    }

    private void switchTabView(View tabView, String orderBy) {
        // An empty value or asc highlights the up arrow; any other value highlights the down
        // arrow.
        if (TextUtils.isEmpty(orderBy) || orderBy.equals("asc")) {
            ((ImageView) tabView.findViewById(R.id.sort_asc)).setImageResource(R.drawable.tab_up_triangle_selected);
            ((ImageView) tabView.findViewById(R.id.sort_desc)).setImageResource(R.drawable.tab_down_triangle_unselected);
        } else {
            ((ImageView) tabView.findViewById(R.id.sort_asc)).setImageResource(R.drawable.tab_up_triangle_unselected);
            ((ImageView) tabView.findViewById(R.id.sort_desc)).setImageResource(R.drawable.tab_down_triangle_selected);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Product requests send storeId, which stays 0 until getStoreId(int) is called.
        mPresenter.getStoreId();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds the views and leaves the bus, pairing with the registerEventBus call in
        // initView.
        ButterKnife.reset(this);
        unregisterEventBus();
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // The footer switches to failed 500 ms after the toast, through a Handler on the calling
        // thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        // Products already shown stay visible after a network error; only an empty list turns into
        // the error page.
        if (mProductAdapter != null && mProductAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadCategoryNetError() {
        showToast(getString(R.string.notnet_error));
        // The same rule applies to the category column, except that with no categories the empty
        // page is shown instead of the error page.
        if (mColumnAdapter != null && mColumnAdapter.getItemCount() > 0) {
            mRvType.setVisibility(View.VISIBLE);
            showNormalPage();
        } else {
            mRvType.setVisibility(View.GONE);
            showEmptyPage();
        }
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
    public void showEmptyPage() {
        // The adapter is emptied first, so the empty page never sits over stale rows.
        mProductAdapter.setNewData(new ArrayList<Product>());
        showPageState(3);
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
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        // Each footer call is ignored unless a load-more is in progress, so callbacks after a
        // first-page request leave the footer alone.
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

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void getStoreId(int id) {
        storeId = id;
        storeFKId = id;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reads flag slot 2 of the application and resets it to false. The current category is
        // then re-checked in the column, or, with no categories, they are fetched with a pull flag
        // of false.
        if (MyApplication.getInstance().getUpdateTabArray(2)) {
            MyApplication.getInstance().setUpdateTabArray(2, false);
            if (mColumnAdapter != null && mColumnAdapter.getItemCount() > 0) {
                mColumnAdapter.setItemCheckedById(mCategoryId, typeLinearLayoutManager);
            } else {
                mPresenter.requestCategoryData(false);
            }
        }
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // A retry reloads products when categories exist; otherwise it starts over by fetching
        // categories.
        if (mColumnAdapter.getItemCount() > 0) {
            requestProductData(false, false);
        } else {
            mPresenter.requestCategoryData(false);
        }
    }

    @Override
    public void updateShoppingCart(View view, final int productId, final int supplierId, final int productNum, final int offNum) {
        // The add animation plays only for a positive offNum. With no view, nothing happens at
        // all, not even the events.
        if (view != null && offNum > 0)
            CommonUtils.showAddnimation(_mActivity, view, offNum);
        if (view == null) return;
        // One second later three events go out: cart count change, cart refresh and product
        // quantity. This fragment receives the last one in onReceiveMessage and updates the
        // matching row.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ShoppingCartEvent(offNum));
                EventBus.getDefault().post(new UpdateCartEvent());
                EventBus.getDefault().post(new UpdateProductEvent(supplierId, productId, productNum));
            }
        }, 1000L);
    }

    /**
     * Example: with mCurrentPage at 3, a load-more asks for page 4 and leaves the field at 3; any
     * other request sets the field to 1 and asks for page 1. Ascending is sent as a boolean
     * derived from mOrderBy, and brandId is 0 because nothing in this class changes it.
     */
    private void requestProductData(boolean isLoadMore, boolean isPull) {
        // Reopens the load animation that onReceiveMessage closes.
        mProductAdapter.openLoadAnimation(1);
        // the current page only advances once the load-more request succeeds
        int pageIndex = isLoadMore ? mCurrentPage + 1 : (mCurrentPage = 1);
        mPresenter.requestProductData(storeId, mCategoryId, pageIndex, isLoadMore,
                mSearchKey, isPull, brandId, null, mSortKey,
                mOrderBy.toLowerCase().equals("asc"));
    }

    /**
     * Fills the list from initFirstPageProductData for mCategoryId, shows the empty page when that
     * yields nothing, and then checks the category's entry in the column.
     */
    public void initProductData() {
        mCurrentPage = 1;
         List<Product> list = mPresenter.initFirstPageProductData(mCategoryId);
        if (list != null && !list.isEmpty()) {
            mProductAdapter.setNewData(list);
        } else {
            showEmptyPage();
        }
        mColumnAdapter.setItemCheckedById(mCategoryId, typeLinearLayoutManager);
    }

    @Override
    public void requestCategorySuccess(List<MultiItemEntity> data) {
        // Products are initialised only when categories arrived. The normal page is shown only if
        // that left products, because initProductData already switched to the empty page
        // otherwise.
        mColumnAdapter.setNewData(data);
        if (mColumnAdapter != null && mColumnAdapter.getItemCount() > 0) {
            initProductData();
            mRvType.setVisibility(View.VISIBLE);
            if (!mProductAdapter.getData().isEmpty()) showNormalPage();
        } else {
            mRvType.setVisibility(View.GONE);
            showEmptyPage();
        }
    }

    @Override
    public void requestCategoryFailed(String error) {
        // After a failure, categories already in the column are kept and their products shown.
        // With no categories the error page is used instead of the empty page.
        showToast(error);
        if (mColumnAdapter != null && mColumnAdapter.getItemCount() > 0) {
            initProductData();
            if (!mProductAdapter.getData().isEmpty()) showNormalPage();
        } else {
            mRvType.setVisibility(View.GONE);
            showErrorPage();
        }
    }

    @Override
    public void requestScreentDate(List<Attribute> lists) {
    }

    private int brandId = 0;

    @Override
    public void requestProductGiftData(List<Gift> data) {
        mProductAdapter.setGiftList(data);
    }

    @Override
    public void requestProductGroupBuyData(List<GroupProduct> data) {
        mProductAdapter.setGroupProductList(data);
    }

    @Override
    public void requestProductPanicBuyData(List<PanicBuyProduct> data) {
        mProductAdapter.setPanicBuyProductList(data);
    }

    @Override
    public void requestProductPromotionData(List<Promotion> data) {
        mProductAdapter.setPromotionList(data);
    }

    @Override
    public void requestDataSuucess(List<Product> lists, boolean isLoadMore) {
        // A null result is treated as an empty page.
        if (lists == null) lists = new ArrayList<>();
        if (isLoadMore) {
            // The page advances even when a load-more returns nothing. Example: at page 2, an
            // empty page 3 still sets mCurrentPage to 3, so the next load-more asks for page 4.
            mCurrentPage++;
            if (!lists.isEmpty()) {
                mProductAdapter.addData(lists);
            }
        } else {
            // A first page replaces the list, and the resulting item count picks the normal or the
            // empty page.
            mProductAdapter.setNewData(lists);
            if (mProductAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
    }

    @Override
    public void requestDataFailed(String error, boolean isLoadMore) {
        showToast(error);
        // A failed load-more only shows the toast; the rows and page state stay as they are.
        if (!isLoadMore) {
            if (mProductAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        }
    }

    @OnClick(R.id.btn_search)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                // The trimmed text becomes the keyword, and the list restarts at page 1.
                mSearchKey = mEtSearch.getText().toString().trim();
                requestProductData(false, false);
                break;
            default:break;
        }
    }

    @Subscribe
    public void onReceiveMessage(@NonNull UpdateProductEvent event) {
        // Finds the first row with the event's supplier and product ids, copies the quantity into
        // ProductNum and CartCount, and refreshes that row with the product as payload. i is the
        // row's index in the adapter's data.
        List<Product> data = mProductAdapter.getData();
        if (data == null || data.isEmpty()) return;
        int i = 0;
        for (Product product : data) {
            if (product.SupplierId == event.supplierId && product.ProductId == event.productId) {
                product.ProductNum = event.productNum;
                product.CartCount = event.productNum;
                mProductAdapter.notifyItemChanged(i, product);
                break;
            }
            i++;
        }
        // Closed so that the refreshed row does not replay the load animation; requestProductData
        // reopens it.
        mProductAdapter.closeLoadAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
