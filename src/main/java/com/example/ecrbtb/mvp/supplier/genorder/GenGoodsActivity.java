/*
 * Lets the supplier set how many of each goods of one product go into a customer's cart. The
 * product from the intent supplies the title and the adapter's auxiliary units. The presenter
 * loads the goods, prices each row and handles count changes, and calls back updateShoppingCart,
 * which refreshes the chosen-count label and broadcasts the change over EventBus to other screens.
 * resetGoods redraws a single row on request.
 */
package com.example.ecrbtb.mvp.supplier.genorder;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.adapter.GoodsAdapter;
import com.example.ecrbtb.mvp.goods.adapter.IGoodsAdapter;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.mvp.supplier.genorder.presenter.GenGoodsPresenter;
import com.example.ecrbtb.mvp.supplier.genorder.view.IGenGoodsView;
import com.example.ecrbtb.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 代客下单选货: the supplier sets, per goods of one product, how many go into the customer's cart.
 * Extras: "DEFAULT_PARCELABLE_NAME" (Product), "scan_flag" (opened from a scanned bar code).
 */
public class GenGoodsActivity extends BaseActivity implements IGenGoodsView {

    private Product mProduct;
    private boolean mScanFlag;
    private GenGoodsPresenter mPresenter;
    private GoodsAdapter mAdapter;
    private TextView mTvTotal;

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        mProduct = intent.getParcelableExtra("DEFAULT_PARCELABLE_NAME");
        mScanFlag = intent.getBooleanExtra("scan_flag", false);
        // Without the extra an empty Product is used, so the title and auxiliary units come from
        // its defaults.
        if (mProduct == null) {
            mProduct = new Product();
        }
    }

    @Override
    protected BasePresenter initPresenter() {
        return mPresenter = new GenGoodsPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_gen_goods;
    }

    @Override
    protected int getRootView() {
        return R.id.rl_container;
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(mProduct.ProductName);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        mTvTotal = (TextView) findViewById(R.id.tv_total);
        // Confirm only closes the screen; count changes go to the presenter as they happen and are
        // not gathered here.
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_goods);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL,
                1, getResources().getColor(R.color.divide_gray_color)));
        // The product's auxiliary units go to the adapter along with an empty list; the goods
        // arrive later through showGoods.
        mAdapter = new GoodsAdapter(mContext, R.layout.item_gen_goods, new ArrayList<Goods>(), mProduct.AuxiliaryUnits);
        mAdapter.setOnGoodsAdapterListener(new IGoodsAdapter() {
            @Override
            public String getGoodsPrice(Goods goods) {
                // The presenter supplies the price and price-rule texts for each row.
                return mPresenter.getGoodsPrice(goods);
            }

            @Override
            public String getGoodsPriceRules(Goods goods) {
                return mPresenter.getGoodsPriceRules(goods);
            }

            @Override
            public void changeGoodsNum(Goods goods, int num, int position) {
                // The row position is not passed on; the presenter gets only the goods and the new
                // number.
                mPresenter.changeGoodsNum(goods, num);
            }
        });
        recyclerView.setAdapter(mAdapter);
        // Sets the count label before any goods are loaded.
        updateTotal();
    }

    @Override
    protected void initData() {
        super.initData();
        // The scan flag goes with the product so the presenter knows the screen was opened from a
        // bar code scan.
        mPresenter.requestGoodsData(mProduct, mScanFlag);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        mPresenter.requestGoodsData(mProduct, mScanFlag);
    }

    private void updateTotal() {
        // The label reads getGoodsNumber from the adapter on each call, so it follows every list
        // change.
        mTvTotal.setText("已选 " + mAdapter.getGoodsNumber() + " 件");
    }

    @Override
    public Context getGenGoodsContext() {
        return mContext;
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
        showPageState(3);
    }

    @Override
    public void showGoods(List<Goods> goodsList) {
        // The new list replaces the old one, and the label is recomputed for it.
        mAdapter.setNewData(goodsList);
        updateTotal();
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
    public void updateShoppingCart(Goods goods, int offNum) {
        // The label is updated first, then three events are posted: ShoppingCartEvent adds offNum
        // to the stored cart count (it is not a reset, so offNum is a change, such as -2 for two
        // fewer), UpdateCartEvent carries no data, and UpdateProductEvent carries this product's
        // supplier, id and the new total.
        updateTotal();
        EventBus.getDefault().post(new ShoppingCartEvent(offNum));
        EventBus.getDefault().post(new UpdateCartEvent());
        EventBus.getDefault().post(new UpdateProductEvent(goods.SupplierId, goods.ProductId, mAdapter.getGoodsNumber()));
    }

    @Override
    public void resetGoods(Goods goods) {
        // The row is found with indexOf, so by equals; goods that are not in the list redraw
        // nothing.
        int position = mAdapter.getData().indexOf(goods);
        if (position >= 0) {
            // Rebinding the row shows the goods' current field values again.
            mAdapter.notifyItemChanged(position);
        }
    }
}
