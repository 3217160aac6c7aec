/*
 * Shows a paged product list with pull-to-refresh and scroll-to-load-more, filled through
 * CollectionPresenter. A request goes out from requestCommodityData with a page index derived from
 * mCurrentPage. The presenter answers through the ICollectionView callbacks, which append or
 * replace adapter data and pick a page state (0 normal, 1 loading, 2 error, 3 empty, as the
 * show*Page methods set them). Row actions from the adapter listener either open login, goods or
 * detail screens or go to the presenter. Quantity changes are broadcast on EventBus, and the
 * fragment also listens for UpdateProductEvent to patch the matching row in place; it registers in
 * initView and unregisters in onDestroy.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.InjectView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.category.adapter.IChangeProductListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.GoodsActivity;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.pre_sale.PreSaleDetailActivity;
import com.example.ecrbtb.mvp.quick_order.adapter.CommodityAdapter;
import com.example.ecrbtb.mvp.quick_order.presenter.CollectionPresenter;
import com.example.ecrbtb.mvp.quick_order.view.ICollectionView;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CommodityFragment extends BasePageFragment implements ICollectionView {

    @InjectView(R.id.recycler)
    RecyclerView mRecycler;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @InjectView(R.id.fl_root)
    FrameLayout mFlRoot;
    /**
     * Last page that was successfully appended. It is reset to 1 by every non-load-more request
     * and advanced only when requestDataSuucess reports a load-more.
     */
    private int mCurrentPage = 1;
    private CommodityAdapter mAdapter;
    private CollectionPresenter mPresenter;

    /**
     * 获取对象
     *
     * @return
     */
    public static CommodityFragment newInstance() {
        Bundle args = new Bundle();
        CommodityFragment fragment = new CommodityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        // Kept in mPresenter so the adapter constructor, the row listener and the view callbacks
        // can all reach the same presenter.
        mPresenter = new CollectionPresenter(this);
        return mPresenter;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_quick_order_collection;
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Needed for onReceiveMessage to get UpdateProductEvent, including the ones this fragment
        // posts itself from updateShoppingCart; it is paired with unregisterEventBus in onDestroy.
        registerEventBus();
        mSwipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        mRecycler.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecycler.setAdapter(mAdapter = new CommodityAdapter(_mActivity, R.layout.item_commodity_product, mPresenter.getCommodityList()));
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.isFirstOnly(false);

        //设置刷新监听事件
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // State 1 is what showLoadingPage sets, so a pull during a full-page load only
                // stops the spinner instead of sending a second request.
                if (getPageState() == 1) {
                    completRefreshing();//如果当前正在加载则关闭刷新
                } else {
                    requestCommodityData(false, true);
                }
            }
        });

        //RecyclerView设置滚动加载
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestCommodityData(true, false);
            }
        });

        //RecyclreView设置滚动事件
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Turns item animation back on once scrolling happens, after onReceiveMessage has
                // closed it.
                if (!mAdapter.getOpenAnimationEnable()) {
                    mAdapter.openLoadAnimation();
                }
            }
        });

        mAdapter.setIAddProductListener(new IChangeProductListener() {
            @Override
            public String getProductPrice(Product productbean) {
                return mPresenter.getProductPrice(productbean);
            }

            @Override
            public void startLoginActivity() {
                startActivity(new Intent(_mActivity, LoginActivity.class));
            }

            @Override
            public void startGoodsActivity(Product productBean) {
                Intent intent = new Intent(_mActivity, GoodsActivity.class);
                intent.putExtra("DEFAULT_PARCELABLE_NAME", productBean);
                _mActivity.startActivity(intent);
                _mActivity.overridePendingTransition(R.anim.bottom_enter, 0);
            }

            @Override
            public void startDetailActivity(Product product, GroupProduct group) {
                if (group != null) {
                    startActivity(new Intent(_mActivity, PreSaleDetailActivity.class).putExtra("product_data", group));
                } else {
                    startDetail(product);
                }
            }

            @Override
            public void addProductNum(View view, Product productBean, PanicBuyProduct buyProduct) {
                // canChangeProductNum may open the login or goods screen instead, and then no
                // quantity change is sent.
                if (canChangeProductNum(productBean)) {
                    mPresenter.addOrSubProductNum(view, productBean, buyProduct, false);
                }

            }

            @Override
            public void changeProductNum(View view, Product productBean, PanicBuyProduct buyProduct, int productNum) {
                mPresenter.changeProductNum(view, productBean, buyProduct, productNum);
            }

            // Returns true only for a logged-in user and a product the presenter treats as single.
            // Otherwise it opens the matching screen and returns false, so callers must not
            // proceed on false.
            @Override
            public boolean canChangeProductNum(Product productBean) {
                boolean canChange = true;
                if (!mPresenter.isLogin()) {
                    startLoginActivity();
                    canChange = false;
                } else if (!mPresenter.isSingle(productBean.IsSingle)) {
                    startGoodsActivity(productBean);
                    canChange = false;
                }
                return canChange;
            }

            @Override
            public void cancelCollection(Product productBean, int position) {

            }

            @Override
            public PanicBuyGoods getPanicGoods(PanicBuyProduct buyProduct, Product productBean) {
                // Stays null for products the presenter does not treat as single.
                PanicBuyGoods buyGoods = null;
                if (mPresenter.isSingle(productBean.IsSingle)) {
                    // Falls back to ProductGoodsId when GoodsId is 0; for example GoodsId 0 with
                    // ProductGoodsId 58 looks up 58.
                    int goodsId = productBean.GoodsId != 0 ? productBean.GoodsId : productBean.ProductGoodsId;
                    buyGoods = mPresenter.getPanicGoods(buyProduct, goodsId);
                }
                return buyGoods;
            }

        });
    }


    /**
     * 获取最新的上下文对象
     *
     * @return
     */
    @Override
    public Context getQuickContext() {
        return _mActivity;
    }

    /**
     * 请求商品数据
     *
     * @param isMore 是否加载更多
     * @param refresh 是否刷新
     */
    public void requestCommodityData(boolean isMore, boolean refresh) {
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        int pageIndex;
        // Load-more asks for the page after mCurrentPage without changing it. For example,
        // mCurrentPage 3 requests page 4, and the counter becomes 4 only on success. Refresh and
        // first load reset the counter to 1 before asking.
        if (isMore) {
            //请求更多
            pageIndex = mCurrentPage + 1;
        } else {
            //刷新
            mCurrentPage = 1;
            pageIndex = mCurrentPage;
        }
        mPresenter.requestCommodityData(isMore, refresh, pageIndex);
    }

    @Override
    public void requestDataSuucess(List<Product> list, boolean isLoadMore) {
        // A null result is treated as an empty page, so a refresh with null data ends on the empty
        // page.
        if (list == null) list = new ArrayList<>();
        if (isLoadMore) {
            //加载更多
            mCurrentPage = mCurrentPage + 1;
            // An empty load-more page still advances mCurrentPage.
            if (!list.isEmpty()) {
                mAdapter.addData(list);
            }
        } else {
            //刷新
            mAdapter.setNewData(list);
            if (mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
    }

    @Override
    public void requestDataFailed(String mssage, boolean isMore) {
        showToast(mssage);
        // A load-more failure leaves the page state alone. Only a refresh failure chooses between
        // keeping the current list and showing the error page.
        if (!isMore) {
            if (mAdapter.getItemCount() > 0) {
                //刷新失败
                showNormalPage();
            } else {
                showErrorPage();
            }
        }
    }

    @Override
    public void showEmptyPage() {
        // Clears the adapter before switching to state 3, so no stale rows remain under the empty
        // page.
        mAdapter.setNewData(new ArrayList<Product>());
        showPageState(3);
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        // Also handles a null adapter, in which case the error page is chosen.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void completRefreshing() {
        // Guarded so it does nothing when no pull-to-refresh is in progress.
        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        // The isLoading guards make each footer call a no-op unless a load-more is currently
        // running.
        if (mAdapter.isLoading()) {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreEnd() {
        if (mAdapter.isLoading()) {
            mAdapter.loadMoreEnd();
        }
    }

    @Override
    public void loadMoreFailed() {
        if (mAdapter.isLoading()) {
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // Handler() binds to the calling thread's looper. After 500 ms the load-more footer is
        // switched to the failed state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);

    }

    @Override
    public void showCollectionResult(int position, String result) {
        dismissLoadingDialog();
        //取消收藏成功则去掉数据
        if (result.contains("-")) {
            if (result.equals("-11")) {
                startActivity(new Intent(_mActivity, LoginActivity.class));
            } else {
                showToast("服务器响应失败");
            }
        } else {
            int approve = Integer.parseInt(result);
            if (approve > 0) {
                //取消成功,删除当前添加的数据
                mAdapter.getData().remove(position);
                mAdapter.notifyDataSetChanged();
                showToast("取消收藏成功!");
                return;
            } else {
                showToast("取消收藏失败!");
            }
        }
    }

    @Override
    public void showNetErrorToast() {
        showToast("亲,你的网络不给力哟!");
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据同步中...");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void updateShoppingCart(View view, final int productId, final int supplierId, final int productNum, final int offNum) {
        // The add animation runs only when there is an anchor view and a positive change.
        if (view != null && offNum > 0) {
            CommonUtils.showAddnimation(_mActivity, view, offNum);
        }
        // The events are posted 1000 ms later on the main thread, after the animation has started.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                //更新购物车数据
                EventBus.getDefault().post(new ShoppingCartEvent(offNum));
                EventBus.getDefault().post(new UpdateCartEvent());
                // The constructor takes supplierId before productId. This event also reaches this
                // fragment's own onReceiveMessage.
                EventBus.getDefault().post(new UpdateProductEvent(supplierId, productId, productNum));
            }
        }, 1000);
    }

    @Override
    public void requestProductGiftData(List<Gift> giftList) {
        mAdapter.setGiftList(giftList);
    }

    @Override
    public void requestProductGroupBuyData(List<GroupProduct> groupProducts) {
        mAdapter.setGroupProductList(groupProducts);
    }

    @Override
    public void requestProductPanicBuyData(List<PanicBuyProduct> panicBuyProducts) {
        mAdapter.setPanicBuyProductList(panicBuyProducts);
    }

    @Override
    public void requestProductPromotionData(List<Promotion> promotions) {
        mAdapter.setPromotionList(promotions);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Slot 4 of the application's update-tab flags. It is cleared before reloading, so later
        // visits reload only if the flag is set again or the list is empty.
        if (MyApplication.getInstance().getUpdateTabArray(4) || mAdapter.getItemCount() == 0) {
            MyApplication.getInstance().setUpdateTabArray(4, false);
            requestCommodityData(false, false);
        }
    }

    /**
     * 点击重试
     */
    @Override
    protected void retryLoading() {
        super.retryLoading();
        requestCommodityData(false, false);
    }

    @Subscribe
    public void onReceiveMessage(@NonNull UpdateProductEvent event) {
        // Counts the rows skipped and increments only after a non-matching product. A match at the
        // third row therefore gives position 2. Only the first match is updated.
        int position = 0;
        List<Product> products = mAdapter.getData();
        if (products != null && !products.isEmpty()) {
            for (Product product : products) {
                if (product.SupplierId == event.supplierId && product.ProductId == event.productId) {
                    // Both quantity fields take the new count, and the row is redrawn with the
                    // product as payload.
                    product.ProductNum = event.productNum;
                    product.CartCount = event.productNum;
                    mAdapter.notifyItemChanged(position, product);
                    break;
                }
                position++;
            }
            // Runs after any scan of a non-empty list. The scroll listener in initView turns the
            // animation back on.
            mAdapter.closeLoadAnimation();
        }
    }
}
