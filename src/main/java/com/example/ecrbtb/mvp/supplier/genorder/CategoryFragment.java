/*
 * Order-generation product browser: a category column, a three-tab sort bar, a search box and a
 * pull-to-refresh product list that pages on scroll. Category clicks, tab clicks, search, clearing
 * the search, pull-to-refresh, load-more and retry all end in requestProductData. That method
 * turns the shared filter fields (store, category, search key, brand, sort key, order) into one
 * CategoryPresenter request, and the presenter answers through the ICategoryView callbacks that
 * fill the adapters and switch the page state. initData asks the presenter for the store id, which
 * arrives through getStoreId(int); until then storeId is 0. Quantity changes go through the
 * presenter, and updateShoppingCart broadcasts the result over EventBus, which onReceiveMessage
 * uses to patch the matching row.
 */
package com.example.ecrbtb.mvp.supplier.genorder;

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
import android.view.View;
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
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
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

    @InjectView(R.id.rv_type)
    RecyclerView mRvType;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.et_search)
    EditText mEtSearch;
    @InjectView(R.id.btn_search)
    ImageButton mBtnSearch;
    @InjectView(R.id.iv_search_clear)
    ImageView mSearchClear;
    @InjectView(R.id.sort_tab)
    TabLayout mTabLayout;//筛选排序

    /**
     * Number of the last page actually loaded. A fresh load resets it to 1, and only
     * requestDataSuucess advances it after a load-more, so a failed load-more asks again for the
     * same next page.
     */
    private int mCurrentPage = 1;
    /**
     * Category sent with each product request; set by a column click and used by initProductData
     * to pick the first page and the checked column.
     */
    private int mCategoryId = 0;
    /**
     * Committed search text; typing alone does not change it, only the search button or the clear
     * icon does.
     */
    private String mSearchKey = "";
    /**
     * Server sort field chosen by switchSortTab: "Id", "Sells" or "MinPrice".
     */
    private String mSortKey = "Id";
    /**
     * Sort direction, "desc" or "asc"; requestProductData sends true only when it equals "asc"
     * ignoring case.
     */
    private String mOrderBy = "desc";

    private CategoryTypeAdapter mCategoryTypeAdapter;
    private ProductAdapter mProductAdapter;

    private CategoryPresenter mPresenter;
    /**
     * Kept so setItemCheckedById can use the category list's layout manager.
     */
    private LinearLayoutManager typeLinearLayoutManager;
    /**
     * Position of the sort tab treated as current; a click on this same position toggles the
     * direction instead of selecting another tab.
     */
    private int lastTabIndex = 0;
    /**
     * Nothing in this class assigns it, so every product request sends 0.
     */
    private int brandId = 0;//品牌id

    public static CategoryFragment newInstance() {
        Bundle args = new Bundle();
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter initPresenter() {
        // Stores the presenter in the field as well as returning it, so the base class and this
        // fragment share one instance.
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
        registerEventBus();
        initTabLayout();
        mRvType.setLayoutManager(typeLinearLayoutManager = new LinearLayoutManager(_mActivity));
        // The category adapter starts with whatever category data the presenter already holds.
        mRvType.setAdapter(mCategoryTypeAdapter = new CategoryTypeAdapter(mPresenter.getCategoryMultiData()));
        mRvType.addItemDecoration(new RecycleViewDivider(_mActivity, LinearLayoutManager.HORIZONTAL, 1,
                getResources().getColor(R.color.white)));

        // A column click switches the category, asks the presenter for that type's filter data,
        // then reloads the product list from page 1.
        mCategoryTypeAdapter.setOnClickColumnListener(new IOnClickColumnListener() {
            @Override
            public void onClickColumnListener(int categoryId, int typeId) {
                mCategoryId = categoryId;
                mPresenter.requestScreentDate(typeId);
                requestProductData(false ,false);
            }
        });

        // With no categories the column is hidden; requestCategorySuccess and the error handlers
        // show or hide it again later.
        if (mCategoryTypeAdapter.getItemCount() == 0) mRvType.setVisibility(View.GONE);

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mProductAdapter = new ProductAdapter(_mActivity, R.layout.item_linear_product, R.layout.item_grid_product, new ArrayList<>());
        mRvContent.setLayoutManager(new LinearLayoutManager(_mActivity));
        mProductAdapter.openLoadAnimation(1);
        mProductAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mProductAdapter);

        // Page state 1 is the loading state set by showLoadingPage, so a pull during loading only
        // stops the spinner. Otherwise products reload as a pull when categories exist, and the
        // categories are fetched again when they do not.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (getPageState() == 1) {
                    completRefreshing();
                } else {
                    if (mCategoryTypeAdapter.getItemCount() > 0) {
                        requestProductData(false, true);
                    } else {
                        mPresenter.requestCategoryData(true);
                    }
                }
            }
        });

        // Load-more asks for page mCurrentPage + 1.
        mProductAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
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
                startActivity(new Intent(_mActivity, LoginActivity.class));
            }

            @Override
            public void startGoodsActivity(Product product) {
                // Opens the goods screen with the product under "DEFAULT_PARCELABLE_NAME", sliding
                // in from the bottom.
                Intent goods = new Intent(_mActivity, GenGoodsActivity.class);
                goods.putExtra("DEFAULT_PARCELABLE_NAME", product);
                _mActivity.startActivity(goods);
                _mActivity.overridePendingTransition(R.anim.bottom_enter, 0);
            }

            @Override
            public void startDetailActivity(Product product, GroupProduct groupProduct) {

            }

            @Override
            public void addProductNum(View view, Product product, PanicBuyProduct panicProduct) {
                // Adding goes through canChangeProductNum, which may open the login or goods
                // screen instead and then blocks the change; changeProductNum below has no such
                // check.
                if (canChangeProductNum(product)) {
                    mPresenter.addOrSubProductNum(view, product, panicProduct, false);
                }
            }

            @Override
            public void changeProductNum(View view, Product product, PanicBuyProduct panicProduct, int subOrAddNum) {
                mPresenter.changeProductNum(view, product, panicProduct, subOrAddNum);
            }

            @Override
            public void cancelCollection(Product product, int position) {

            }

            // Requires login; non-single products open the goods screen instead
            @Override
            public boolean canChangeProductNum(Product product) {
                boolean isCanChangeProductNum = false;
                if (!mPresenter.isLogin()) {
                    startLoginActivity();
                } else if (!mPresenter.isSingle(product.IsSingle)) {
                    startGoodsActivity(product);
                } else {
                    isCanChangeProductNum = true;
                }
                return isCanChangeProductNum;
            }

            @Override
            public PanicBuyGoods getPanicGoods(PanicBuyProduct panicProduct, Product product) {
                // Panic-buy goods are looked up only for single products, keyed by GoodsId or,
                // when GoodsId is 0, by ProductGoodsId; other products get null.
                return mPresenter.isSingle(product.IsSingle) ? mPresenter.getPanicGoods(panicProduct, product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId) : null;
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

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the box has text.
                if (!TextUtils.isEmpty(s.toString())) mSearchClear.setVisibility(View.VISIBLE);
                else mSearchClear.setVisibility(View.GONE);
            }
        });
        mSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties both the stored key and the box, then reloads page 1 without a
                // search term.
                mSearchKey = "";
                mEtSearch.setText(mSearchKey);
                requestProductData(false, false);
            }
        });

    }

    /**
     * Builds three tabs (overall, sales, price). The parent view of each tab keeps its position
     * and its current direction in view tags, and both click handling and selection read the
     * direction from there.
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
            TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            tv.setText(tabTitles.get(i));
            if (i == 0) {
                // The first tab shows the descending arrow at the start, to match the initial
                // mOrderBy of "desc".
                switchTabView(tab.getCustomView(), "desc");
            }
            if (tab.getCustomView() != null) {
                View tabView = (View) tab.getCustomView().getParent();
                tabView.setTag(R.id.tag_position, i);
                tabView.setTag(R.id.tag_sort, "desc");
                // The direction tag is flipped before anything else. Example: tab 0 is current
                // with "desc"; clicking it again sets "asc", and because pos equals lastTabIndex
                // the arrows and the sort switch to ascending and the list reloads. Clicking tab 1
                // (tag "desc") sets "asc", records 1 as current and selects it, so onTabSelected
                // requests sales ascending.
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag(R.id.tag_position);
                        String sort = (String) v.getTag(R.id.tag_sort);
                        if (TextUtils.isEmpty(sort) || sort.equals("asc")) {
                            v.setTag(R.id.tag_sort, "desc");
                        } else
                            v.setTag(R.id.tag_sort, "asc");
                        if (pos == lastTabIndex) {
                            switchTabView(v, (String) v.getTag(R.id.tag_sort));
                            switchSortTab(pos, (String) v.getTag(R.id.tag_sort));
                        } else {
                            lastTabIndex = pos;
                            TabLayout.Tab tab = mTabLayout.getTabAt(pos);
                            if (tab != null) {
                                tab.select();
                            }
                        }
                    }
                });
            }
            mTabLayout.addTab(tab);
        }
        // The listener is attached only after every tab is added, so the automatic selection of
        // the first tab during addTab does not trigger a product request.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A selected tab is highlighted, and its stored direction is applied to the arrows
                // and to the request.
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                if (tab.getCustomView() != null) {
                    View tabView = (View) tab.getCustomView().getParent();
                    switchTabView(tabView, (String) tabView.getTag(R.id.tag_sort));
                    switchSortTab((int) tabView.getTag(R.id.tag_position), (String) tabView.getTag(R.id.tag_sort));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // On unselect the text turns black and both arrows are greyed, while the tab's
                // stored direction tag is kept.
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                textView.setTextColor(getResources().getColor(R.color.blacktext));
                ImageView ascImg = (ImageView) tab.getCustomView().findViewById(R.id.sort_asc);
                ascImg.setImageResource(R.drawable.tab_up_triangle_unselected);
                ImageView descImg = (ImageView) tab.getCustomView().findViewById(R.id.sort_desc);
                descImg.setImageResource(R.drawable.tab_down_triangle_unselected);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void switchSortTab(int postion, String orderBy) {
        mOrderBy = orderBy;
        // Maps the tab position to the server sort field; any position other than 1 or 2 falls
        // back to "Id".
        switch (postion) {
            case 1://销量
                mSortKey = "Sells";
                break;
            case 2://价格
                mSortKey = "MinPrice";
                break;
            default://综合
                mSortKey = "Id";
                break;
        }
        // Every sort change reloads from page 1.
        requestProductData(false, false);
    }

    private void switchTabView(View tabView, String orderBy) {
        ImageView ascImg, descImg;
        // An empty direction counts as ascending; any value other than "asc" highlights the
        // descending arrow.
        if (TextUtils.isEmpty(orderBy) || orderBy.equals("asc")) {//升序
            ascImg = (ImageView) tabView.findViewById(R.id.sort_asc);
            ascImg.setImageResource(R.drawable.tab_up_triangle_selected1);
            descImg = (ImageView) tabView.findViewById(R.id.sort_desc);
            descImg.setImageResource(R.drawable.tab_down_triangle_unselected);
        } else {//降序
            ascImg = (ImageView) tabView.findViewById(R.id.sort_asc);
            ascImg.setImageResource(R.drawable.tab_up_triangle_unselected);
            descImg = (ImageView) tabView.findViewById(R.id.sort_desc);
            descImg.setImageResource(R.drawable.tab_down_triangle_selected1);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The answer comes back through getStoreId(int), which fills storeId for later requests.
        mPresenter.getStoreId();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset and unregister pair with the view binding and the registerEventBus call made in
        // initView.
        ButterKnife.reset(this);
        unregisterEventBus();
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // The toast shows at once, and the load-more is marked failed 500 ms later.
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
        // Rows already loaded stay on screen; the error page appears only when the list is empty.
        if (mProductAdapter != null && mProductAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadCategoryNetError() {
        showToast(getString(R.string.notnet_error));
        // On a category network error, existing categories keep the column visible; with none, the
        // column hides and the empty page shows.
        if (mCategoryTypeAdapter != null && mCategoryTypeAdapter.getItemCount() > 0) {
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
        // The list is emptied first so old rows do not stay behind the empty state.
        mProductAdapter.setNewData(new ArrayList<>());
        // Page states used here: 0 normal, 1 loading, 2 error, 3 empty.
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
        if (mRefreshLayout.isRefreshing()) mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        // Each load-more helper acts only while the adapter is loading, so calls that follow a
        // fresh load do nothing.
        if (mProductAdapter.isLoading()) mProductAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd() {
        if (mProductAdapter.isLoading()) mProductAdapter.loadMoreEnd();
    }

    @Override
    public void loadMoreFailed() {
        if (mProductAdapter.isLoading()) mProductAdapter.loadMoreFail();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    private int storeId;
    private int storeFKId;

    @Override
    public void getStoreId(int id) {
        // Both fields receive the same id; only storeId is sent with product requests.
        storeId = id;
        storeFKId = id;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Flag 2 in the application's update array is cleared as soon as it is read, so each flag
        // raised causes one refresh. With categories present, the current category is checked
        // again; without them, categories are fetched.
        if (MyApplication.getInstance().getUpdateTabArray(2)) {
            MyApplication.getInstance().setUpdateTabArray(2, false);
            if (mCategoryTypeAdapter != null && mCategoryTypeAdapter.getItemCount() > 0) {
                mCategoryTypeAdapter.setItemCheckedById(mCategoryId, typeLinearLayoutManager);
            } else {
                mPresenter.requestCategoryData(false);
            }
        }
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retry reloads page 1 of products when categories exist, and otherwise starts again from
        // the category request.
        if (mCategoryTypeAdapter.getItemCount() > 0) {
            requestProductData(false, false);
        } else {
            mPresenter.requestCategoryData(false);
        }
    }

    @Override
    public void updateShoppingCart(View view, int productId, int supplierId, int productNum, int offNum) {
        // The fly-to-cart animation runs only when there is a source view and offNum is positive.
        if (view != null && offNum > 0)
            CommonUtils.showAddnimation(_mActivity, view, _mActivity.findViewById(R.id.btn_cart), offNum);
        // Cart count, cart refresh and product-count events are posted together 1000 ms later; the
        // UpdateProductEvent also reaches onReceiveMessage here.
        Runnable postEvents = new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ShoppingCartEvent(offNum));
                EventBus.getDefault().post(new UpdateCartEvent());
                EventBus.getDefault().post(new UpdateProductEvent(supplierId, productId, productNum));
            }
        };
        // Without a view, a new Handler does the same delayed posting.
        if (view != null) view.postDelayed(postEvents, 1000);
        else new Handler().postDelayed(postEvents, 1000);
    }

    /**
     * Builds one presenter request from the shared fields. Example: with mCurrentPage at 3, a
     * load-more asks for page 4 and leaves mCurrentPage at 3 until requestDataSuucess raises it;
     * any other call sets both the page index and mCurrentPage to 1.
     */
    private void requestProductData(boolean isLoadMore, boolean isPull) {
        mProductAdapter.openLoadAnimation(1);
        int pageIndex;
        if (isLoadMore) pageIndex = mCurrentPage + 1;
        else pageIndex = mCurrentPage = 1;
        mPresenter.requestProductData(storeId, mCategoryId, pageIndex, isLoadMore, mSearchKey, isPull, brandId, null, mSortKey, mOrderBy.toLowerCase().equals("asc"));
    }

    /**
     * Fills page 1 from the presenter's initFirstPageProductData for the current category instead
     * of issuing a product request, shows the empty page when that gives nothing, and marks the
     * matching category as checked.
     */
    public void initProductData( ) {
        mCurrentPage = 1;
        List<Product> firstList = mPresenter.initFirstPageProductData(mCategoryId);
        if (firstList != null && !firstList.isEmpty()) {
            mProductAdapter.setNewData(firstList);
        } else {
            showEmptyPage();
        }
        mCategoryTypeAdapter.setItemCheckedById(mCategoryId, typeLinearLayoutManager);
    }

    @Override
    public void requestCategorySuccess(List<MultiItemEntity> lists) {
        // The adapter is filled before its count is read, so the visibility choice below reflects
        // the new list.
        mCategoryTypeAdapter.setNewData(lists);
        if (mCategoryTypeAdapter != null && mCategoryTypeAdapter.getItemCount() > 0) {
            initProductData( );
            mRvType.setVisibility(View.VISIBLE);
            // The normal page is shown only when products were found; otherwise initProductData
            // has already shown the empty page.
            if (!mProductAdapter.getData().isEmpty()) showNormalPage();
        } else {
            mRvType.setVisibility(View.GONE);
            showEmptyPage();
        }
    }

    @Override
    public void requestCategoryFailed(String error) {
        // A failed category request keeps any earlier categories and rebuilds page 1 from them;
        // with none, the column hides and the error page shows.
        showToast(error);
        if (mCategoryTypeAdapter != null && mCategoryTypeAdapter.getItemCount() > 0) {
            initProductData();
            if (!mProductAdapter.getData().isEmpty()) showNormalPage();
        } else {
            mRvType.setVisibility(View.GONE);
            showErrorPage();
        }
    }

    @Override
    public void requestScreentDate(List<Attribute> attributes) {
    }

    @Override
    public void requestProductGiftData(List<Gift> lists) {
        mProductAdapter.setGiftList(lists);
    }

    @Override
    public void requestProductGroupBuyData(List<GroupProduct> lists) {
        mProductAdapter.setGroupProductList(lists);
    }

    @Override
    public void requestProductPanicBuyData(List<PanicBuyProduct> lists) {
        mProductAdapter.setPanicBuyProductList(lists);
    }

    @Override
    public void requestProductPromotionData(List<Promotion> lists) {
        mProductAdapter.setPromotionList(lists);
    }

    @Override
    public void requestDataSuucess(List<Product> lists, boolean isLoadMore) {
        // A null result is treated as an empty list.
        if (lists == null) lists = new ArrayList<>();
        if (isLoadMore) {
            // A load-more result advances the page even when it is empty; only non-empty results
            // are appended.
            mCurrentPage++;
            if (!lists.isEmpty()) mProductAdapter.addData(lists);
        } else {
            // A fresh result replaces the list and then picks the normal or the empty page.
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
        // A failed load-more only shows the toast; a failed fresh load keeps loaded rows visible
        // and shows the error page only when the list is empty.
        if (!isLoadMore) {
            if (mProductAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        }
    }


    @OnClick({R.id.btn_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                // Commits the trimmed text as the search key and reloads from page 1.
                mSearchKey = mEtSearch.getText().toString().trim();
                requestProductData(false, false);
                break;
        }
    }

    @Subscribe
    public void onReceiveMessage(@NonNull UpdateProductEvent event){
        // Updates the first row whose supplier and product ids both match, setting both ProductNum
        // and CartCount to the new count. Only that position is notified, with the product as
        // payload.
        List<Product> productList = mProductAdapter.getData();
        if (productList == null || productList.isEmpty()) {
            return;
        } else {
            int i = 0;
            for (Product product : productList) {
                if (product.SupplierId == event.supplierId && product.ProductId == event.productId) {
                    product.ProductNum = event.productNum;
                    product.CartCount = event.productNum;
                    mProductAdapter.notifyItemChanged(i, product);
                    break;
                }
                i ++;
            }
            // The load animation is switched off after the search, and requestProductData switches
            // it back on before the next request.
            mProductAdapter.closeLoadAnimation();
            return;
        }
    }

    @Override
    public void onDestroy() {
         super.onDestroy();
    }
}
