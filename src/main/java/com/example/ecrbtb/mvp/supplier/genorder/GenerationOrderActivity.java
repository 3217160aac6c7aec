/*
 * Builds the on-behalf ordering screen: the CategoryFragment sits in fl_category, and a
 * ShoppingAdapter list of the store's cart sits in the cart area, with a bottom bar for the count,
 * the total and settling. GenShoppingPresenter does the loading, check-state updates, quantity
 * changes, deletes and settlement, and answers through the IGenerationOrderView methods. The
 * activity passes the adapter's IShopListener events on to the presenter. After any change to the
 * rows or the selection, updateTotalPrice redraws the bottom bar from the adapter's current state.
 * Cart loads come from three places: initData, retryLoading and UpdateCartEvent.
 */
package com.example.ecrbtb.mvp.supplier.genorder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.shopping.FirstShoppingFragment;
import com.example.ecrbtb.mvp.shopping.adapter.IShopListener;
import com.example.ecrbtb.mvp.shopping.adapter.ShoppingAdapter;
import com.example.ecrbtb.mvp.shopping.bean.CartPrice;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.supplier.genorder.presenter.GenShoppingPresenter;
import com.example.ecrbtb.mvp.supplier.genorder.view.IGenerationOrderView;
import com.example.ecrbtb.utils.CommonUtils;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 代下单: the supplier, logged in as the customer store (StoreListActivity, store_list_flag 2), picks
 * products in the genorder CategoryFragment into the store's cart shown below it, and settles the
 * chosen rows in GenOrderActivity ("oder_data"). Leaving ends the store login.
 */
public class GenerationOrderActivity extends BaseActivity implements IGenerationOrderView, IShopListener {
    private GenShoppingPresenter mPresenter;
    private ShoppingAdapter mAdapter;
    private TextView mTvCart, mTvTotalPrice;
    private Button mBtnSettlement;

    @Override
    protected BasePresenter initPresenter() {
        // Kept in a typed field as well as returned, so the rest of the class can call
        // GenShoppingPresenter methods; the base class only sees it as a BasePresenter.
        return mPresenter = new GenShoppingPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_generation_order;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_cart;
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("代下单");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        mTvCart = (TextView) findViewById(R.id.btn_cart);
        mTvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        mBtnSettlement = (Button) findViewById(R.id.btn_settlement);
        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler_shopping);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts with an empty list; rows arrive through getShoppingData once the load
        // started in initData answers.
        recycler.setAdapter(mAdapter = new ShoppingAdapter(new ArrayList<MultiItemEntity>()));
        mAdapter.setOnShopListener(this);
        mBtnSettlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Product> selected = mAdapter.getSelectedData();
                // With nothing selected, no settlement request is made; the user only gets the
                // empty-order toast.
                if (selected.isEmpty()) {
                    showToast(getString(R.string.empty_order));
                } else {
                    mPresenter.commitSettlement(selected, "1");
                }
            }
        });
        // Looked up by the same class-name tag used in add below, so a fragment the
        // FragmentManager restored after re-creation is not added a second time.
        if (findFragment(CategoryFragment.class.getName()) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_category, CategoryFragment.newInstance(), CategoryFragment.class.getName()).commit();
        }
        // Draws the bottom bar for the still-empty adapter, so it shows zero counts until the
        // first load arrives.
        updateTotalPrice();
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load passes true as the first flag; retryLoading and UpdateCartEvent pass
        // false, and only the event passes true as the second flag.
        mPresenter.loadShoppingData(true, false);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        mPresenter.loadShoppingData(false, false);
    }

    /**
     * EventBus delivers this on the main thread, so the reload starts from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(UpdateCartEvent event) {
        mPresenter.loadShoppingData(false, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the store login after the base class has torn down the screen.
        mPresenter.exitStoreLogin();
    }

    /**
     * The total is built from one CartPrice per selected product, each worked out by the
     * presenter. The cart label counts every cart product, selected or not: 5 products give
     * "进货车(5)". The settle label uses the adapter's getSelectedNum.
     */
    private void updateTotalPrice() {
        List<CartPrice> cartPrices = new ArrayList<>();
        for (Product product : mAdapter.getSelectedData()) {
            cartPrices.add(mPresenter.getCartPrice(product));
        }
        mTvCart.setText("进货车(" + mAdapter.getAllCartProducts().size() + ")");
        mTvTotalPrice.setText("合计：" + mPresenter.getTotalPrice(cartPrices));
        mBtnSettlement.setText("结算(" + mAdapter.getSelectedNum() + ")");
    }

    /******************** IGenerationOrderView **********************/

    @Override
    public Context getGenerationOrderContext() {
        return mContext;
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
    public void showErrorMessage(String message) {
        showToast(message);
    }

    @Override
    public void getShoppingData(List<Seller> sellers) {
        // The presenter turns the seller list into the multi-type rows the adapter needs. Page
        // state 0 is the normal page and 3 is the empty page, the same codes that showNormalPage
        // and showEmptyPage use.
        mAdapter.setNewData(mPresenter.handlerMultiItemEntityData(sellers));
        showPageState(mAdapter.getItemCount() > 0 ? 0 : 3);
        updateTotalPrice();
    }

    @Override
    public void showSweetDialog() {
        showSweetAlertDialog("正在结算...");
    }

    @Override
    public void deleteProdudtResult(Product product, int position) {
        // The server delete is started first, and then the row is taken out of the adapter at
        // once. The page switches to empty when this was the last row.
        mPresenter.deleteProduct(product.SupplierId, product.ProductId, product.GoodsId);
        mAdapter.deleteCartProduct(product, position);
        showPageState(mAdapter.getItemCount() > 0 ? 0 : 3);
        updateTotalPrice();
    }

    @Override
    public void notifyAdapterChanged(Product product, int position, int productNum, int subOrAddNum) {
        // Only an in-range position is redrawn, because the list can change while a quantity
        // request is pending. The totals are refreshed either way.
        if (position >= 0 && position < mAdapter.getItemCount()) {
            mAdapter.updateItemChanged(product, position);
        }
        updateTotalPrice();
    }

    @Override
    public void startOrderActivity(String intentData) {
        // Closes the "正在结算..." dialog opened by showSweetDialog before the next screen opens.
        dismissSweetAlertDialog();
        // The settlement data goes out under the extra key "oder_data", spelled exactly this way.
        startActivityWithAnimation(new Intent(mContext, GenOrderActivity.class).putExtra("oder_data", intentData));
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void completeRefresh() {
    }

    @Override
    public void showErrorToast(String message) {
        // Closes any open loading or settlement dialog first, so a failed request does not leave a
        // dialog over the page.
        dismissSweetAlertDialog();
        showToast(message);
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
    public void showEmptyPage() {
        // Clears the old rows so the empty page and the zeroed bottom bar don't sit on top of
        // stale cart data.
        mAdapter.setNewData(new ArrayList<MultiItemEntity>());
        showPageState(3);
        updateTotalPrice();
    }

    /******************** IShopListener **********************/

    @Override
    public void receiveCoupons(Seller seller) {
        List<Coupon> coupons = getCouponsBySellerId(seller.Id);
        // No dialog opens for a seller with no matching coupons.
        if (!coupons.isEmpty()) {
            FirstShoppingFragment.showCoupons(mContext, seller.Name + "的优惠券", coupons);
        }
    }

    /** The coupons that the presenter loaded for the store whose FKId lists the seller. */
    @Override
    public List<Coupon> getCouponsBySellerId(int sellerId) {
        List<Coupon> coupons = new ArrayList<>();
        // When the application holds no coupon list, the result is an empty list and
        // receiveCoupons shows nothing.
        if (MyApplication.getInstance().getCouponsList() != null) {
            for (Coupon coupon : MyApplication.getInstance().getCouponsList()) {
                // Each coupon's FKId is a comma-separated list of ids. The seller id is turned
                // into a string so it can be compared with those parts.
                if (CommonUtils.useArraysBinarySearch(coupon.FKId.split(","), String.valueOf(sellerId))) {
                    coupons.add(coupon);
                }
            }
        }
        return coupons;
    }

    @Override
    public void checkAllSelected(boolean isChecked) {
        List<Product> products = new ArrayList<>();
        for (Product product : mAdapter.getAllCartProducts()) {
            // Rows with Shelved or Stock at 0 are never sent in a select-all, so they keep their
            // check state on the server.
            if (product.Shelved != 0 && product.Stock != 0 && product.IsChecked == isChecked) products.add(product);
        }
        mPresenter.updateCartIsChecked(products, isChecked);
        // The bottom bar is redrawn right away from the adapter and does not wait for the
        // presenter's request.
        updateTotalPrice();
    }

    @Override
    public void checkSelected(Product product, boolean isChecked) {
        List<Product> products = new ArrayList<>();
        products.add(product);
        mPresenter.updateCartIsChecked(products, isChecked);
        updateTotalPrice();
    }

    @Override
    public void changeProductNum(Product product, int subOrAddNum, int position) {
        mPresenter.changeProductNum(product, subOrAddNum, position);
    }

    @Override
    public void showDeleteDialog(final Product product, final int position) {
        new AlertDialog.Builder(mContext).setMessage("确定要删除该商品吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the delete button reaches the presenter; 取消 just closes the dialog.
                        mPresenter.deleteProductOnPosition(product, position);
                    }
                }).show();
    }

    @Override
    public void startDetailActivity(Product product) {
        startDetail(product);
    }

    @Override
    public List<String> calculateDiscount(Product product, Discount discount) {
        return mPresenter.calculateDiscount(product, discount);
    }
}
