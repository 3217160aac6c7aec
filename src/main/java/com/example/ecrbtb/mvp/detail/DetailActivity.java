/*
 * Shows one product's detail page, first from the Product passed in the Intent and then from the
 * server's answer obtained through DetailPresenter. The presenter calls back through IDetailView.
 * A product answer redraws the header and banner and rebuilds the goods list, while panic-buy
 * goods and parameters fill their own lists. A goods quantity change updates the price and the
 * selected count and posts cart events on EventBus. The favorite button toggles through the
 * presenter after a login check. mProduct is replaced on each product answer, so later clicks use
 * the server's ids.
 */
package com.example.ecrbtb.mvp.detail;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.adapter.ParameterAdapter;
import com.example.ecrbtb.mvp.detail.holder.NetworkImageHolderView;
import com.example.ecrbtb.mvp.detail.presenter.DetailPresenter;
import com.example.ecrbtb.mvp.detail.view.IDetailView;
import com.example.ecrbtb.mvp.goods.adapter.GoodsAdapter;
import com.example.ecrbtb.mvp.goods.adapter.IGoodsAdapter;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.WebActivityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Product detail: pictures, price, goods with their price rules and gifts (quantities go into the
 * cart), parameters, introduction, favorite. Extra "product_data": the Product (ProductId, SupplierId).
 */
public class DetailActivity extends BaseActivity implements IDetailView {

    private ConvenientBanner<String> mBanner;
    private TextView mTvName;
    private TextView mTvPrice;
    private TextView mTvStock;
    private TextView mTvUnit;
    private TextView mTvIntro;
    private TextView mTvCollection;
    private TextView mTvNum;
    private RecyclerView mRvGoods;
    private ParameterAdapter mParamAdapter;
    private GoodsAdapter mGoodsAdapter;
    private List<PanicBuyGoods> mPanicGoods; // kept for the adapter made when the product arrives after them
    private DetailPresenter mPresenter;
    private Product mProduct;
    private boolean mIsCollection;

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // A null Intent or a missing extra yields an empty Product, so the field reads in
        // showProduct and the click handlers never meet a null mProduct.
        mProduct = intent != null ? (Product) intent.getParcelableExtra("product_data") : null;
        if (mProduct == null) mProduct = new Product();
    }

    @Override
    protected BasePresenter initPresenter() {
        // Keeps the presenter in a field and also returns it to the base class.
        return mPresenter = new DetailPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView(ViewDataBinding bind) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("商品详情");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        mBanner = (ConvenientBanner<String>) findViewById(R.id.banner);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvStock = (TextView) findViewById(R.id.tv_stock);
        mTvUnit = (TextView) findViewById(R.id.tv_unit);
        mTvIntro = (TextView) findViewById(R.id.tv_intro);
        mTvCollection = (TextView) findViewById(R.id.tv_collection);
        mTvNum = (TextView) findViewById(R.id.tv_num);

        mRvGoods = (RecyclerView) findViewById(R.id.rv_goods);
        mRvGoods.setLayoutManager(new LinearLayoutManager(this));
        mRvGoods.setNestedScrollingEnabled(false);
        // Installs an empty adapter right away so the list has one before the detail arrives;
        // newGoodsAdapter sets it on mRvGoods itself.
        mGoodsAdapter = newGoodsAdapter(new ArrayList<Goods>());

        RecyclerView rvParams = (RecyclerView) findViewById(R.id.rv_params);
        rvParams.setLayoutManager(new LinearLayoutManager(this));
        rvParams.setNestedScrollingEnabled(false);
        rvParams.setAdapter(mParamAdapter = new ParameterAdapter(this, new ArrayList<MultiItemEntity>()));

        mTvCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A favorite needs a login; without one the login screen opens and no request is
                // sent.
                if (!mPresenter.isLogin()) {
                    startLoginActivity();
                    return;
                }
                // Asks for the opposite of the current state, passing FavoriteId for a removal;
                // the answer comes back through showCollectionResult.
                mPresenter.requestCollection(!mIsCollection, mProduct.SupplierId, mProduct.ProductId, mProduct.FavoriteId);
            }
        });
        findViewById(R.id.btn_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WebActivityUtils(DetailActivity.this).handlerPostToBack("", 3);
            }
        });
        // Draws the Intent's product at once; requestDetailData later replaces it with the
        // server's version.
        showProduct();
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter.requestDetailData(mProduct);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // A retry repeats the same detail request as initData, using the current mProduct.
        mPresenter.requestDetailData(mProduct);
    }

    /**
     * Each call creates a new adapter and sets it on mRvGoods, replacing the old one. It carries
     * the panic goods kept so far (possibly null) and forwards price, price-rule and quantity
     * questions to the presenter.
     */
    private GoodsAdapter newGoodsAdapter(List<Goods> goodsList) {
        GoodsAdapter adapter = new GoodsAdapter(this, R.layout.item_goods, goodsList, mProduct.AuxiliaryUnits);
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
        mRvGoods.setAdapter(adapter);
        return adapter;
    }

    private void showProduct() {
        mTvName.setText(mProduct.ProductName);
        mTvPrice.setText(mPresenter.getProductPrice(mProduct));
        // Shown stock is Stock minus VirtualStock, clamped at zero. Example: Stock 10 and
        // VirtualStock 12 give -2, which shows as 库存0 followed by the unit.
        int stock = mProduct.Stock - mProduct.VirtualStock;
        mTvStock.setText("库存" + (stock > 0 ? stock : 0) + (mProduct.Unit == null ? "" : mProduct.Unit));
        mTvUnit.setText(CommonUtils.getUnitConversion(mProduct.AuxiliaryUnits, mProduct.Unit));
        // An empty intro shows a placeholder; any other intro is rendered as HTML.
        mTvIntro.setText(TextUtils.isEmpty(mProduct.Intro) ? "暂无介绍" : Html.fromHtml(mProduct.Intro));
        // The favorite state is taken from the product itself, with a positive FavoriteId meaning
        // favorited.
        mIsCollection = mProduct.FavoriteId > 0;
        showCollection();
        showNum();
    }

    private void showCollection() {
        Drawable top = getResources().getDrawable(mIsCollection ? R.mipmap.ic_collected : R.mipmap.ic_collection);
        // setCompoundDrawables draws using the drawable's bounds, so they must be set first or the
        // icon would not appear.
        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        mTvCollection.setCompoundDrawables(null, top, null, null);
        mTvCollection.setText(mIsCollection ? "已收藏" : "收藏");
    }

    private void showNum() {
        // The selected count comes from the presenter, followed by the unit when there is one.
        mTvNum.setText("已选 " + mPresenter.getProductNum() + (mProduct.Unit == null ? "" : mProduct.Unit));
    }

    @Override
    public Context getGoodsContext() {
        return this;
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
        // A DiscountType of 0 from the server keeps the discount type and id that came with the
        // Intent's product, so the discount shown on the list page survives the refresh.
        if (product.DiscountType == 0) {
            product.DiscountType = mProduct.DiscountType;
            product.DiscountId = mProduct.DiscountId;
        }
        mProduct = product;
        showProduct();
        // The banner pages are the picture URLs the presenter derives from the product, with a
        // normal and a focused indicator image.
        mBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, mPresenter.getBannerList(product)).setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused});
        // The adapter is rebuilt because the new product may bring other goods and auxiliary
        // units; null goods become an empty list.
        mGoodsAdapter = newGoodsAdapter(product.Goods != null ? product.Goods : new ArrayList<Goods>());
    }

    @Override
    public void requestPanicGoodsSuccess(List<PanicBuyGoods> panicGoods) {
        // Stored so that an adapter built by a later product answer still gets these goods, and
        // pushed into the current adapter too.
        mPanicGoods = panicGoods;
        mGoodsAdapter.setPanicGoods(panicGoods);
        mGoodsAdapter.notifyDataSetChanged();
    }

    @Override
    public void changeGoodsNumSuccess(Goods goods, int position, int productNum, int offNum) {
        // Only the changed row is redrawn, then the price and selected count are recomputed from
        // the presenter's state. Three events follow: the cart badge change offNum, a general cart
        // update, and the product's new quantity for other screens.
        mGoodsAdapter.notifyItemChanged(position);
        mTvPrice.setText(mPresenter.getProductPrice(mProduct));
        showNum();
        EventBus.getDefault().post(new ShoppingCartEvent(offNum));
        EventBus.getDefault().post(new UpdateCartEvent());
        EventBus.getDefault().post(new UpdateProductEvent(goods.SupplierId, goods.ProductId, productNum));
    }

    @Override
    public void changeGoodsNumFailed(int position) {
        // Redraws the row from its goods data so the number entered by the user does not stay on
        // screen.
        mGoodsAdapter.notifyItemChanged(position);
    }

    @Override
    public void requestParamsSuccess(List<MultiItemEntity> params) {
        mParamAdapter.setNewData(params);
    }

    @Override
    public void showCollectionResult(String result, boolean isCollection) {
        // A result containing "-" is a negative code: "-11" (answered by DetailBiz when nobody is
        // logged in) opens the login screen, and any other code shows a server failure.
        if (result.contains("-")) {
            if (result.equals("-11")) {
                startLoginActivity();
            } else {
                showToast("服务器响应失败");
            }
            return;
        }
        int id = Integer.parseInt(result);
        // Example: adding with answer "25" stores FavoriteId 25, and a successful removal resets
        // FavoriteId to 0. An answer of "0", as DetailBiz gives for null content, counts as
        // failure.
        if (id <= 0) {
            showToast(isCollection ? "收藏失败" : "取消收藏失败");
            return;
        }
        mIsCollection = isCollection;
        mProduct.FavoriteId = isCollection ? id : 0;
        MyApplication.getInstance().setUpdateTabArray(2, true);
        MyApplication.getInstance().setUpdateTabArray(3, true);
        showCollection();
        showToast(isCollection ? "收藏成功" : "取消收藏成功");
    }
}
