/*
 * Shows the cart as a multi-type list that ShoppingPresenter builds from seller groups, and after
 * every change recomputes the select-all box, total text and settlement count from the adapter.
 * Loads start from initData, pull-to-refresh, retry, and a reload deferred until the fragment is
 * visible after an UpdateCartEvent. Check changes update the adapter first and are then sent to
 * the presenter; quantity changes and deletes also post a ShoppingCartEvent with the count change.
 * Settlement sends the selected rows to the presenter, and startOrderActivity opens the order
 * screen with the data it gets back.
 */
package com.example.ecrbtb.mvp.shopping;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.order.OrderActivity;
import com.example.ecrbtb.mvp.shopping.adapter.IShopListener;
import com.example.ecrbtb.mvp.shopping.adapter.ShoppingAdapter;
import com.example.ecrbtb.mvp.shopping.bean.CartPrice;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.mvp.shopping.presenter.ShoppingPresenter;
import com.example.ecrbtb.mvp.shopping.view.IShoppingView;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 进货车 tab of MainActivity: rows by seller, quantities, checks, delete, discounts, gifts, coupons,
 * totals and settlement (OrderActivity with "oder_data").
 */
public class FirstShoppingFragment extends BasePageFragment implements IShoppingView, IShopListener {

    private SwipeRefreshLayout mRefreshLayout;
    private View mLayoutSettlement;
    private CheckBox mCbAll;
    private TextView mTvTotalPrice;
    private Button mBtnSettlement;

    private ShoppingPresenter mPresenter;
    private ShoppingAdapter mAdapter;
    /**
     * Passed to handlerMultiItemEntityData; initData takes it from CoreConfig, defaulting to true
     * when no config is loaded.
     */
    private boolean isAutoSplit = true;
    /** Set by UpdateCartEvent; the cart reloads when it is next shown. */
    private boolean isNeedReload = false;

    public static FirstShoppingFragment newInstance() {
        return new FirstShoppingFragment();
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_first_shopping;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_shopping;
    }

    @Override
    protected BasePresenter initPresenter() {
        return mPresenter = new ShoppingPresenter(this);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        ((Toolbar) view.findViewById(R.id.toolbar)).setTitle("进货车");
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mLayoutSettlement = view.findViewById(R.id.layout_settlement);
        mCbAll = (CheckBox) view.findViewById(R.id.cb_all);
        mTvTotalPrice = (TextView) view.findViewById(R.id.tv_total_price);
        mBtnSettlement = (Button) view.findViewById(R.id.btn_settlement);
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler_shopping);

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh passes (false, true), while the first load passes (true, false)
                // and later reloads (false, false).
                mPresenter.loadShoppingData(false, true);
            }
        });
        mAdapter = new ShoppingAdapter(new ArrayList<MultiItemEntity>());
        mAdapter.setOnShopListener(this);
        recycler.setLayoutManager(new LinearLayoutManager(_mActivity));
        recycler.setAdapter(mAdapter);

        mCbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is updated first, so updateTotalPrice below reads the new selection.
                mAdapter.setAllSelected(mCbAll.isChecked());
                // Only rows with non-zero Shelved and Stock are sent; the others are left out of
                // this update.
                mPresenter.updateCartIsChecked(getValidProducts(), mCbAll.isChecked());
                updateTotalPrice();
            }
        });
        mBtnSettlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Product> selected = mAdapter.getSelectedData();
                // Nothing selected: a toast, and no settlement request.
                if (selected.isEmpty()) {
                    showToast(getString(R.string.empty_order));
                } else {
                    mPresenter.commitSettlement(selected, "1");
                }
            }
        });
        // Hidden until getShoppingData finds at least one cart product.
        mLayoutSettlement.setVisibility(View.GONE);
        // Paired with unregisterEventBus in onDestroy.
        registerEventBus();
    }

    @Override
    protected void initData() {
        super.initData();
        CoreConfig coreConfig = MyApplication.getInstance().getCoreConfig();
        // No config yet counts as auto split; otherwise IsAutoSplit decides.
        isAutoSplit = coreConfig == null || coreConfig.IsAutoSplit;
        // A full load starts next, so any pending reload is dropped.
        isNeedReload = false;
        mPresenter.loadShoppingData(true, false);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The flag is cleared before loading, so a second visibility change does not start a
        // second load.
        if (isNeedReload) {
            isNeedReload = false;
            mPresenter.loadShoppingData(false, false);
        }
    }

    @Override
    protected void retryLoading() {
        mPresenter.loadShoppingData(false, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCartEvent(UpdateCartEvent event) {
        // Set first: when hidden, the reload waits for the next onSupportVisible; when visible,
        // calling it runs the reload now.
        isNeedReload = true;
        if (isSupportVisible()) {
            onSupportVisible();
        }
    }

    /** Valid (shelved, in stock) rows. */
    private List<Product> getValidProducts() {
        List<Product> products = new ArrayList<>();
        for (Product product : mAdapter.getAllCartProducts()) {
            // A row counts only when both Shelved and Stock are non-zero; for example Shelved 1
            // with Stock 0 is left out.
            if (product.Shelved != 0 && product.Stock != 0) products.add(product);
        }
        return products;
    }

    /**
     * Each selected row is priced by getCartPrice and the list totalled by getTotalPrice, the
     * button shows the selected count, and select-all follows the adapter.
     */
    private void updateTotalPrice() {
        List<CartPrice> cartPrices = new ArrayList<>();
        for (Product product : mAdapter.getSelectedData()) {
            cartPrices.add(mPresenter.getCartPrice(product));
        }
        mTvTotalPrice.setText("合计：" + mPresenter.getTotalPrice(cartPrices));
        mBtnSettlement.setText("结算(" + mAdapter.getSelectedNum() + ")");
        // With no valid rows select-all stays unchecked whatever isAllSelected returns.
        mCbAll.setChecked(!getValidProducts().isEmpty() && mAdapter.isAllSelected());
    }

    /******************** IShoppingView **********************/

    @Override
    public Context getShoppingContext() {
        return _mActivity;
    }

    @Override
    public void getShoppingData(List<Seller> sellers) {
        // The answer can arrive after the view is gone; returning here avoids touching released
        // views.
        if (getView() == null) return;
        mAdapter.setNewData(mPresenter.handlerMultiItemEntityData(isAutoSplit, sellers));
        // Judged by cart products rather than list items, since the list also holds other rows,
        // such as the Coupons item read in receiveCoupons.
        if (mAdapter.getAllCartProducts().isEmpty()) {
            showEmptyPage();
            return;
        }
        // State 0 is the content; the loading, error and empty pages use 1, 2 and 3.
        showPageState(0);
        mLayoutSettlement.setVisibility(View.VISIBLE);
        updateTotalPrice();
    }

    @Override
    public void completeRefresh() {
        if (mRefreshLayout != null) mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showErrorMessage(String message) {
        // Empty messages are dropped rather than shown as a blank toast.
        if (!StringUtils.isEmpty(message)) showToast(message);
    }

    @Override
    public void showErrorToast(String message) {
        // Closes any settlement or loading dialog before the message appears.
        dismissSweetAlertDialog();
        showErrorMessage(message);
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showErrorPage() {
        // The footer is hidden along with the content so no stale total shows over the error page.
        mLayoutSettlement.setVisibility(View.GONE);
        showPageState(2);
    }

    @Override
    public void showEmptyPage() {
        // Clears the adapter, so later calls to getAllCartProducts see no rows.
        mAdapter.setNewData(new ArrayList<MultiItemEntity>());
        mLayoutSettlement.setVisibility(View.GONE);
        showPageState(3);
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("加载中...");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void showSweetDialog() {
        showSweetAlertDialog("正在结算...");
    }

    @Override
    public void deleteProdudtResult(Product product, int position) {
        // Order of steps: presenter delete, adapter removal, then a ShoppingCartEvent with the
        // row's quantity negated; removing a row of 3 posts -3.
        mPresenter.deleteProduct(product.SupplierId, product.ProductId, product.GoodsId);
        mAdapter.deleteCartProduct(product, position);
        EventBus.getDefault().post(new ShoppingCartEvent(-product.ProductNum));
        // Last row removed: the empty page replaces the list and footer instead of a zero total.
        if (mAdapter.getAllCartProducts().isEmpty()) {
            showEmptyPage();
        } else {
            updateTotalPrice();
        }
    }

    @Override
    public void notifyAdapterChanged(Product product, int position, int productNum, int subOrAddNum) {
        // Range-checked so a stale position cannot index past the list; out of range skips only
        // the row refresh, while the event and totals still update.
        if (position >= 0 && position < mAdapter.getItemCount()) {
            mAdapter.updateItemChanged(product, position);
        }
        EventBus.getDefault().post(new ShoppingCartEvent(subOrAddNum));
        updateTotalPrice();
    }

    @Override
    public void startOrderActivity(String orderData) {
        // Closes the 正在结算 dialog from showSweetDialog before the order screen opens.
        dismissSweetAlertDialog();
        Intent intent = new Intent(_mActivity, OrderActivity.class);
        intent.putExtra("oder_data", orderData);
        ((BaseActivity) _mActivity).startActivityWithAnimation(intent);
    }

    /******************** IShopListener **********************/

    @Override
    public void receiveCoupons(Seller seller) {
        List<Coupon> coupons = new ArrayList<>();
        // With a seller, its coupons come from the presenter; with no seller, the coupons of a
        // Coupons item at the top of the list are used, if there is one.
        if (seller != null) {
            coupons = mPresenter.getCouponsBySellerId(seller.Id);
        } else if (mAdapter.getItemCount() > 0 && mAdapter.getItem(0) instanceof Coupons) {
            coupons = ((Coupons) mAdapter.getItem(0)).Coupons;
        }
        // Null or empty: no dialog.
        if (coupons == null || coupons.isEmpty()) return;
        // The title carries the seller's name when a seller was given.
        showCoupons(_mActivity, seller != null ? seller.Name + "的优惠券" : "优惠券", coupons);
    }

    /** Lists the coupons (name, threshold, validity) in a dialog; the 代下单 cart shows its coupons the same way. */
    public static void showCoupons(Context context, String title, List<Coupon> coupons) {
        // Each line is the name, a 满…元可用 note only when MinimumValue is positive, then a newline
        // and the start and end times, with null times shown as empty; a coupon with MinimumValue
        // 0 and no EndTime reads as its name, a newline, the start time and 至.
        String[] items = new String[coupons.size()];
        for (int i = 0; i < items.length; i++) {
            Coupon coupon = coupons.get(i);
            items[i] = coupon.Name
                    + (coupon.MinimumValue > 0 ? "（满" + MoneyUtil.moneyFormat2(coupon.MinimumValue) + "元可用）" : "")
                    + "\n" + (coupon.StartTime == null ? "" : coupon.StartTime) + " 至 " + (coupon.EndTime == null ? "" : coupon.EndTime);
        }
        // Items have no click handler, so the dialog only displays the list.
        new AlertDialog.Builder(context).setTitle(title).setItems(items, null).setPositiveButton("知道了", null).show();
    }

    @Override
    public List<Coupon> getCouponsBySellerId(int sellerId) {
        return mPresenter.getCouponsBySellerId(sellerId);
    }

    @Override
    public void checkAllSelected(boolean isChecked) {
        // The seller's rows now all carry isChecked; rows that already had it are sent again unchanged.
        List<Product> products = new ArrayList<>();
        for (Product product : getValidProducts()) {
            // Valid rows of every seller are scanned, so matching rows of other sellers are sent
            // as well.
            if (product.IsChecked == isChecked) products.add(product);
        }
        mPresenter.updateCartIsChecked(products, isChecked);
        updateTotalPrice();
    }

    @Override
    public void checkSelected(Product product, boolean isChecked) {
        mAdapter.checkSellerSelected(product);
        List<Product> products = new ArrayList<>();
        // A one-element list reuses the same batch update that select-all uses.
        products.add(product);
        mPresenter.updateCartIsChecked(products, isChecked);
        updateTotalPrice();
    }

    @Override
    public void changeProductNum(Product product, int subOrAddNum, int position) {
        // Passes the row, its change and its position on to the presenter; nothing is updated
        // here.
        mPresenter.changeProductNum(product, subOrAddNum, position);
    }

    @Override
    public void showDeleteDialog(final Product product, final int position) {
        new AlertDialog.Builder(_mActivity).setMessage("确定要删除该商品吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the delete button starts deletion; cancel just closes the dialog.
                        mPresenter.deleteProductOnPosition(product, position);
                    }
                }).show();
    }

    @Override
    public void startDetailActivity(Product product) {
        ((BaseActivity) _mActivity).startDetail(product);
    }

    @Override
    public List<String> calculateDiscount(Product product, Discount discount) {
        return mPresenter.calculateDiscount(product, discount);
    }
}
