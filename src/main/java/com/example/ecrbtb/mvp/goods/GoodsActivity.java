/*
 * Bottom-sheet screen where the user sets how many of each goods of one product are in the cart.
 * The product from the intent is shown at once, then GoodsPresenter reloads its detail, and
 * requestProductSuccess rebuilds the adapter over the returned goods. A quantity edit goes from
 * the adapter listener to the presenter, which answers with changeGoodsNumSuccess or
 * changeGoodsNumFailed to redraw the row and total and to post the cart and product events.
 * Panic-buy goods can arrive before or after the product, so they are stored and given to each new
 * adapter.
 */
package com.example.ecrbtb.mvp.goods;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.example.ecrbtb.mvp.goods.presenter.GoodsPresenter;
import com.example.ecrbtb.mvp.goods.view.IGoodsView;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Chooses the goods of a product and their quantities in the cart (opened from the bottom).
 * Extras: "DEFAULT_PARCELABLE_NAME" the Product; "scan_flag" true shows only the goods of the
 * product's scanned BarCode when there is such a goods.
 */
public class GoodsActivity extends BaseActivity implements IGoodsView {

    private ImageView mIvProduct;
    private TextView mTvName;
    private TextView mTvPrice;
    private TextView mTvUnit;
    private TextView mTvTotal;
    private GoodsAdapter mGoodsAdapter;
    private List<PanicBuyGoods> mPanicGoods; // kept for the adapter made when the product arrives after them
    private GoodsPresenter mPresenter;
    private Product mProduct;
    private boolean mIsScan;

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // A missing intent or extra falls back to an empty Product, so later field reads never
        // meet null; its ids are then zero for the detail request.
        mProduct = intent != null ? (Product) intent.getParcelableExtra("DEFAULT_PARCELABLE_NAME") : null;
        if (mProduct == null) mProduct = new Product();
        mIsScan = intent != null && intent.getBooleanExtra("scan_flag", false);
    }

    @Override
    protected BasePresenter initPresenter() {
        return mPresenter = new GoodsPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_goods;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        mIvProduct = (ImageView) findViewById(R.id.iv_product);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvUnit = (TextView) findViewById(R.id.tv_unit);
        mTvTotal = (TextView) findViewById(R.id.tv_total);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.view_outside).setOnClickListener(close);
        findViewById(R.id.iv_close).setOnClickListener(close);
        // Confirm only closes the sheet: quantities have already been sent to the cart row by row.
        findViewById(R.id.btn_confirm).setOnClickListener(close);

        ((RecyclerView) findViewById(R.id.rv_goods)).setLayoutManager(new LinearLayoutManager(this));
        // An empty adapter exists before any data, so showTotal and requestPanicGoodsSuccess
        // always have one to use.
        mGoodsAdapter = newAdapter(new ArrayList<Goods>());
        // Shows the intent's product right away, before the detail arrives.
        showProduct(mProduct);
    }

    @Override
    protected void initData() {
        super.initData();
        // Retry below uses the same call; each call also requests the panic-buy goods again.
        mPresenter.requestProductData(mProduct);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        mPresenter.requestProductData(mProduct);
    }

    private void showProduct(Product product) {
        mTvName.setText(product.ProductName);
        mTvPrice.setText(mPresenter.getProductPrice(product));
        mTvUnit.setText(CommonUtils.getUnitConversion(product.AuxiliaryUnits, product.Unit));
        CommonUtils.setDraweeViewImage(mIvProduct, product.DefaultPic);
        showTotal();
    }

    private void showTotal() {
        // Text is "已选 " plus the adapter's goods number and the product unit; a null or empty unit
        // adds nothing.
        mTvTotal.setText("已选 " + mGoodsAdapter.getGoodsNumber() + (TextUtils.isEmpty(mProduct.Unit) ? "" : mProduct.Unit));
    }

    @Override
    public Context getGoodsContext() {
        return this;
    }

    @Override
    public void showLoadingPage() {
        // Page states used here: 0 normal, 1 loading, 2 error; 3 is used when a loaded product has
        // no goods.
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
    public void showLoadingDialog() {
        showSweetAlertDialog("数据同步中……");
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
    public void startLoginActivity() {
        startActivityWithAnimation(new Intent(this, LoginActivity.class));
    }

    @Override
    public void requestProductSuccess(Product product) {
        // The bar code is read from the old product before it is replaced, because the scan came
        // with the intent's product.
        String barCode = mProduct.BarCode;
        // Keeps the intent's picture when the detail has none.
        product.DefaultPic = StringUtils.isEmpty(product.DefaultPic) ? mProduct.DefaultPic : product.DefaultPic;
        mProduct = product;
        // A null goods list is treated as empty.
        List<Goods> goodsList = product.Goods != null ? product.Goods : new ArrayList<Goods>();
        if (mIsScan && !StringUtils.isEmpty(barCode)) {
            List<Goods> scanned = new ArrayList<>();
            for (Goods goods : goodsList) {
                if (barCode.equals(goods.BarCode)) scanned.add(goods);
            }
            // When no goods matches the scanned code, all goods are shown rather than none.
            if (!scanned.isEmpty()) goodsList = scanned;
        }
        // Must come after mProduct is assigned, since newAdapter reads its AuxiliaryUnits.
        mGoodsAdapter = newAdapter(goodsList);
        showProduct(product);
        // With nothing to choose, state 3 is shown over the page the presenter just set to normal.
        if (goodsList.isEmpty()) showPageState(3);
    }

    /** A fresh adapter, so the rows get the product's auxiliary units. */
    private GoodsAdapter newAdapter(List<Goods> goodsList) {
        GoodsAdapter adapter = new GoodsAdapter(this, R.layout.item_goods, goodsList, mProduct.AuxiliaryUnits);
        // Gets the stored panic goods, which are still null if they haven't arrived.
        adapter.setPanicGoods(mPanicGoods);
        adapter.setOnGoodsAdapterListener(new IGoodsAdapter() {
            @Override
            public String getGoodsPrice(Goods goods) {
                return mPresenter.getGoodsPrice(goods);
            }

            @Override
            public String getGoodsPriceRules(Goods goods) {
                return mPresenter.getGoodsPriceRules(goods);
            }

            @Override
            public void changeGoodsNum(Goods goods, int num, int position) {
                mPresenter.changeGoodsNum(goods, num, position);
            }
        });
        ((RecyclerView) findViewById(R.id.rv_goods)).setAdapter(adapter);
        return adapter;
    }

    @Override
    public void requestPanicGoodsSuccess(List<PanicBuyGoods> panicGoods) {
        // Stored as well as passed on, so an adapter built later for the product gets them too.
        mPanicGoods = panicGoods;
        mGoodsAdapter.setPanicGoods(panicGoods);
        mGoodsAdapter.notifyDataSetChanged();
    }

    @Override
    public void changeGoodsNumSuccess(Goods goods, int position, int productNum, int offNum) {
        // Only the changed row is redrawn, then the total text follows.
        mGoodsAdapter.notifyItemChanged(position);
        showTotal();
        // offNum, the change of this goods, goes to the cart count; productNum, the product's new
        // total over all its goods, goes to lists that show the product.
        EventBus.getDefault().post(new ShoppingCartEvent(offNum));
        EventBus.getDefault().post(new UpdateCartEvent());
        EventBus.getDefault().post(new UpdateProductEvent(goods.SupplierId, goods.ProductId, productNum));
    }

    @Override
    public void changeGoodsNumFailed(int position) {
        // Redraws the row from its goods, whose quantities the presenter leaves unchanged on
        // failure.
        mGoodsAdapter.notifyItemChanged(position);
    }

    @Override
    public void finish() {
        super.finish();
        // Uses the bottom_exit animation for this screen and none for the one below.
        overridePendingTransition(0, R.anim.bottom_exit);
    }
}
