/*
 * Shows one pre-sale product's detail screen and lets the user favourite it, open more pre-sales,
 * or place an order. The product starts as the intent's product_data, and the presenter then
 * fetches full details. The presenter answers through the view callbacks, which replace
 * mGroupProduct and redraw the page with initProductView. Name, prices, countdown, banner, rules
 * list and parameter tabs all read that one shared mGroupProduct. Collection and pay clicks go out
 * through the presenter, and their outcomes return in showCollectionResult, confirmGroupOrder or
 * showResponseError. Login-status and order-submitted events each trigger a fresh detail request.
 */
package com.example.ecrbtb.mvp.pre_sale;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.ToxicBakery.viewpager.transforms.ZoomOutTranformer;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.GroupOrderSubmitSuccessEvent;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.event.UpdatePreSaleSuccessEvent;
import com.example.ecrbtb.mvp.detail.holder.NetworkImageHolderView;
import com.example.ecrbtb.mvp.group_list.GroupOrderActivity;
import com.example.ecrbtb.mvp.group_list.adapter.GroupParamPagerAdapter;
import com.example.ecrbtb.mvp.group_list.bean.GroupDetailResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.bean.GroupProductParams;
import com.example.ecrbtb.mvp.group_list.event.GroupProductParameterEvent;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.pre_sale.adapter.PreSaleGoodsAdapter;
import com.example.ecrbtb.mvp.pre_sale.presenter.PreSaleDetailPresenter;
import com.example.ecrbtb.mvp.pre_sale.view.IPreSaleDetailView;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CountDownView;
import com.example.ecrbtb.widget.CustomViewPager;
import com.nordenia.tint.SystemBarTintManager;
import com.lnyp.imgbrowse.ImageBrowseActivity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 预售详情页
 */
public class PreSaleDetailActivity extends BaseActivity implements IPreSaleDetailView {
    /**
     * These fields are filled by PreSaleDetailActivity$$ViewInjector.inject and nulled by its
     * reset, so they are only usable between those two calls.
     */
    @InjectView(R.id.banner)
    ConvenientBanner mBanner;
    @InjectView(R.id.tv_name)

    TextView mTvName;
    @InjectView(R.id.tv_presale)
    TextView mTvPreSale;
    @InjectView(R.id.tv_start_time)

    TextView mTvStartTime;
    @InjectView(R.id.layout_earnest)
    LinearLayout mLayoutEarnest;
    @InjectView(R.id.tv_earnest)
    TextView mTvEarnest;
    @InjectView(R.id.tv_price)

    TextView mTvPrice;
    @InjectView(R.id.tv_preprice)
    TextView mTvPrePrice;
    @InjectView(R.id.tv_delivery_time)

    TextView mTvDeliveryTime;
    @InjectView(R.id.layout_delivery_time)

    LinearLayout mLayoutDeliveryTime;
    @InjectView(R.id.tv_spec)
    TextView mTvSpec;
    @InjectView(R.id.rv_rules)

    RecyclerView mRvRules;
    @InjectView(R.id.net_scroll)
    NestedScrollView mNestedScrollView;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.tv_collection)
    TextView mTvCollection;
    @InjectView(R.id.tv_more_presale)
    TextView mTvMorePreSale;
    @InjectView(R.id.tv_pay)
    TextView mTvPay;

    /*参数*/
    @InjectView(R.id.param_tab)
    TabLayout mTabParam;
    @InjectView(R.id.param_viewpager)
    CustomViewPager mViewPagerParam;

    /**
     * Created in initView with an empty list. Rows are replaced in getGroupGoodsData, and onClick
     * reads the edited quantities back from it.
     */
    private PreSaleGoodsAdapter mGoodsAdapter;
    private PreSaleDetailPresenter mPresenter;
    /**
     * Begins as the intent's product, then becomes the first entry of each detail response.
     * onClick, startCountDown and getGroupOrderCount read it directly, so they assume a product is
     * present.
     */
    private GroupProduct mGroupProduct;
    /**
     * The pager adapter receives whatever value is held when initView runs. Later values reach the
     * parameter pages through GroupProductParameterEvent.
     */
    private GroupProductParams productParams;

    /**
     * Flipped by onClick before the server answers. showCollectionResult flips it back when the
     * request fails.
     */
    private boolean mIsCollection = false;//是否收藏
    /**
     * Only one countdown is kept. It is cancelled before a new one starts and again in onDestroy.
     */
    private CountDownView countDownView;//倒计时
    /**
     * True only when the banner holds more than one image. onStart reads it to decide whether to
     * resume auto-scrolling.
     */
    private boolean mBannerTurning = false;


    @Override
    protected void initView(ViewDataBinding binding) {
        // Gives the banner and the name view the transition names stored in string resources, so a
        // shared-element transition can match them.
        ViewCompat.setTransitionName(mBanner, getString(R.string.transition_image));
        ViewCompat.setTransitionName(mTvName, getString(R.string.transition_text));
        // Configures the ImageLoader singleton before any banner page is set later in the page's
        // lifetime.
        initImageLoader();

        //ToolBar设置
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow uses the same animated finish as the hardware back key in
                // onKeyDown.
                PreSaleDetailActivity.this.finishActivityWithAnimaion();
            }
        });

        //规则列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The rules list sits inside the NestedScrollView. Auto-measure lets it size to all its
        // rows, and disabling nested scrolling leaves scrolling to the outer view.
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRvRules.setLayoutManager(layoutManager);
        mRvRules.setHasFixedSize(true);
        mRvRules.setNestedScrollingEnabled(false);
        mRvRules.setAdapter(mGoodsAdapter = new PreSaleGoodsAdapter(this, R.layout.item_detail_rules, new ArrayList<GroupGoods>()));
        // The adapter asks the activity for prices and rules, which delegates to the presenter.
        // getGroupGoodsPrice also writes the computed price back into goods.SalesPrice, so the
        // item keeps the last value shown.
        mGoodsAdapter.setGroupGoodsAdapterListener(new PreSaleGoodsAdapter.IPreSaleGoodsAdapter() {
            @Override
            public double getGroupGoodsPrice(GroupGoods goods) {
                goods.SalesPrice = mPresenter.getGroupGoodsPrice(goods);
                return goods.SalesPrice;
            }

            @Override
            public String getGroupGoodsPriceRules(GroupGoods goods) {
                // Reads mGroupProduct.Unit, so rule rows need a loaded product when they bind.
                return mPresenter.getGoodsPriceRules(goods, mGroupProduct.Unit);
            }

            @Override
            public void changeGroupGoodsQuantity(GroupGoods goods, int quantity, int position) {
                // The new quantity is always stored on the item. The redraw is skipped while the
                // RecyclerView is computing a layout, because RecyclerView throws
                // IllegalStateException on a change notification at that moment; the row then
                // shows the number at its next bind.
                goods.GoodsNumber = quantity;
                if (mRvRules.isComputingLayout()) {
                    //正在计算布局时不刷新
                } else {
                    mGoodsAdapter.notifyItemChanged(position, goods);
                }
            }
        });

        // Starts the adapter with the intent's product. getGroupProductData replaces it with the
        // server's product.
        mGoodsAdapter.setGroupProduct(mGroupProduct);

        mTabParam.addTab(mTabParam.newTab());
        mTabParam.addTab(mTabParam.newTab());
        mViewPagerParam.setAdapter(new GroupParamPagerAdapter(getSupportFragmentManager(), mGroupProduct,productParams));
        // A limit of 2 keeps both parameter pages alive, so their fragments stay attached while
        // the user switches tabs.
        mViewPagerParam.setOffscreenPageLimit(2);
        mViewPagerParam.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mViewPagerParam.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Links the tab strip to the pager, so a tap on a tab and a swipe of a page stay in step.
        mTabParam.setupWithViewPager(mViewPagerParam);

        //价格设置中划线
        mTvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // First draw uses the intent data alone. getGroupProductData calls this again once the
        // server responds.
        initProductView();
    }

    /**
     * 设置商品数据
     */
    private void initProductView() {
        // Without a product nothing on the page is filled, and the views keep their layout
        // defaults.
        if (mGroupProduct != null) {
            mToolbar.setTitle(mGroupProduct.ProductName);

            // Name and promotion title are joined without a separator. For example "Tea" plus
            // "Sale" gives "TeaSale": the gray span covers 0–7 and the red span covers 3–7.
            // Because the red span is set after the gray one, it colours the title's part.
            String nameStr = (StringUtils.isEmpty(mGroupProduct.ProductName) ? "" : mGroupProduct.ProductName)
                    + (StringUtils.isEmpty(mGroupProduct.PromotionTitle) ? "" : mGroupProduct.PromotionTitle);
            SpannableString spanString = new SpannableString(nameStr);

            // Empty text gets no spans. setSpan on a zero-length range would cover nothing anyway.
            if (spanString != null && spanString.length() > 0) {
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#666666"));
                spanString.setSpan(span, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (!StringUtils.isEmpty(mGroupProduct.PromotionTitle)) {
                    ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#ff4242"));
                    spanString.setSpan(span2, (StringUtils.isEmpty(mGroupProduct.ProductName) ? 0 : mGroupProduct.ProductName.length()),
                            spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            mTvName.setText(spanString);

            //预定金
            mTvEarnest.setText("¥" + MoneyUtil.moneyFormat2(mGroupProduct.Earnest));
            //销售价
            mTvPrice.setText("¥" + MoneyUtil.moneyFormat2(mGroupProduct.SalesPrice));
            //最小和最大的价格,如果最小和最大都一样，就显示一个价格就行
            if (mGroupProduct.MinPrice == mGroupProduct.MaxPrice) {
                mTvPrePrice.setText("¥" + MoneyUtil.moneyFormat2(mGroupProduct.MinPrice));
            } else {//显示一个价格区间
                mTvPrePrice.setText("¥" + MoneyUtil.moneyFormat2(mGroupProduct.MinPrice) + " ~ ¥" + MoneyUtil.moneyFormat2(mGroupProduct.MaxPrice));
            }

            //交货时间
            mTvDeliveryTime.setText((mGroupProduct.Remark));
            // The earnest row appears only for GroupType 2, and the delivery-time row only when
            // Remark is non-empty.
            mLayoutEarnest.setVisibility(mGroupProduct.GroupType == 2 ? View.VISIBLE : View.GONE);
            mLayoutDeliveryTime.setVisibility(StringUtils.isEmpty(mGroupProduct.Remark) ? View.GONE : View.VISIBLE);

            // Statuses 1 and 2 run a live countdown. Status 0 shows StatusContent when present;
            // otherwise mTvStartTime keeps whatever text it already had.
            if (mGroupProduct.GroupStatus > 0) {//0-已结束，1-即将开始，2-已开始
                startCountDown();
            } else {
                if (!StringUtils.isEmpty(mGroupProduct.StatusContent)) {
                    mTvStartTime.setText(mGroupProduct.StatusContent);
                }
            }

            //0-已结束，1-即将开始，2-已开始
            if (mGroupProduct.GroupStatus == 0) {
                mTvPay.setText("已结束");
                mTvPay.setTextColor(getResources().getColor(R.color.text_gray));
                mTvPay.setBackgroundColor(getResources().getColor(R.color.text_gray_bg));
                mTvPay.setClickable(true);
            } else if (mGroupProduct.GroupStatus == 1) {
                mTvPay.setText("即将开始");
                mTvPay.setTextColor(getResources().getColor(R.color.white));
                mTvPay.setBackgroundColor(getResources().getColor(R.color.text_red));
                mTvPay.setClickable(true);
            } else {
                initPayStatus(mPresenter.isCanBuy(mGroupProduct));
            }

            // Any positive FavoriteId counts as favourited. This value seeds the toggle that
            // onClick flips.
            if (mGroupProduct.FavoriteId > 0) {
                mIsCollection = true;
            } else {
                mIsCollection = false;
            }

            //收藏的小图标
            Drawable drawableTop = this.getResources().getDrawable(mIsCollection ? R.mipmap.ic_collected : R.mipmap.ic_collection);
            // setCompoundDrawables draws nothing without explicit bounds, so they are set to the
            // drawable's minimum size first.
            drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
            mTvCollection.setCompoundDrawables(null, drawableTop, null, null);
        }
    }

    /**
     * 初始化支付按钮状态
     *
     * @param isCanBuy
     */
    private void initPayStatus(boolean isCanBuy) {
        // There are three outcomes. Allowed shows a red buy button. Logged in but not allowed
        // shows a gray, non-clickable button. Logged out shows a red, clickable button, so the
        // click can lead to LoginActivity through onClick.
        if (isCanBuy) {
            mTvPay.setText("立即购买");
            mTvPay.setTextColor(getResources().getColor(R.color.white));
            mTvPay.setBackgroundColor(getResources().getColor(R.color.text_red));
            mTvPay.setClickable(true);
        } else {
            if (mPresenter.isLogin()) {
                mTvPay.setText(getString(R.string.no_authority_purchase));
                mTvPay.setTextColor(getResources().getColor(R.color.text_gray));
                mTvPay.setBackgroundColor(getResources().getColor(R.color.text_gray_bg));
                mTvPay.setClickable(false);
            } else {
                mTvPay.setText(getString(R.string.not_login));
                mTvPay.setTextColor(getResources().getColor(R.color.white));
                mTvPay.setBackgroundColor(getResources().getColor(R.color.text_red));
                mTvPay.setClickable(true);
            }
        }
    }


    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);

        // Without this extra, mGroupProduct stays null: initData sends no request and
        // initProductView fills nothing.
        if (intent.hasExtra("product_data")) {
            mGroupProduct = intent.getParcelableExtra("product_data");
        }
    }

    @Override
    protected void initData() {
        super.initData();

        if (mGroupProduct != null) {
            mPresenter.requestDetailData(mGroupProduct);
        }
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
        systemBarTintManager.setStatusBarTintEnabled(true);
        systemBarTintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        // Stored in mPresenter so the presenter's own methods can be called, and returned so the
        // base class also holds it.
        return mPresenter = new PreSaleDetailPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_presale_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    public Context getPreSaleDetailContext() {
        return mContext;
    }

    @Override
    public void showNetError() {
        showNetErrorToast();
        showErrorPage();
    }

    @Override
    public void showServerError() {
        showToast(getString(R.string.server_error));
        showErrorPage();
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retries with the current product, which may already be the server's copy rather than the
        // intent's.
        mPresenter.requestDetailData(mGroupProduct);
    }

    /**
     * Each response replaces the product, refreshes the banner only when pictures exist, passes
     * auxiliary units and the new product to the adapter, and redraws the page. Redrawing restarts
     * the countdown, because startCountDown cancels the old one first.
     */
    @Override
    public void getGroupProductData(GroupDetailResponse response) {
        //商品
        if (response.GroupProduct != null && !response.GroupProduct.isEmpty()) {
            mGroupProduct = response.GroupProduct.get(0);
        }

        //图片
        if (response.Pics != null && !response.Pics.isEmpty()) {
            setGroupProductBanner(mPresenter.getGroupProductBanner(response.Pics));
        }

        //规则
        if (mGoodsAdapter != null) {
            mGoodsAdapter.setAuxiliaryUnits(response.AuxiliaryUnit);
            mGoodsAdapter.setGroupProduct(mGroupProduct);
        }

        //设置商品部分数据
        initProductView();
    }

    @Override
    public void getGroupGoodsData(List<GroupGoods> groupGoods, boolean isMultiSpec) {
        // A null or empty list keeps the existing rows. New rows scroll the page back to the top.
        // The spec label is shown only for multi-spec products.
        if (groupGoods != null && !groupGoods.isEmpty()) {
            mGoodsAdapter.setNewData(groupGoods);
            mNestedScrollView.smoothScrollTo(0, 0);
        }
        mTvSpec.setVisibility(isMultiSpec ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getGroupOrderCount(Integer orderCount) {
        // Buying is allowed while orders placed are below LimitOrders. With LimitOrders 3, a count
        // of 2 enables the button and 3 disables it. This call sets the button from the count
        // alone.
        initPayStatus(orderCount < mGroupProduct.LimitOrders);
    }

    @Override
    public void getGroupProductParams(GroupProductParams productParams) {
        if (productParams != null) {
            // The current product is attached before storing and broadcasting. A null value is
            // still stored and posted, so listeners must accept null.
            productParams.product = mGroupProduct;
        }
        this.productParams = productParams;
        EventBus.getDefault().post(new GroupProductParameterEvent(productParams));
    }


    /**
     * 设置商品图片
     *
     * @param bannerList
     */
    public void setGroupProductBanner(final ArrayList<String> bannerList) {
        // Builds one NetworkImageHolderView per URL with a two-state page indicator and a zoom-out
        // transition. Tapping a page opens ImageBrowseActivity with the whole list and the tapped
        // position.
        mBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, bannerList)
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setPageTransformer(new ZoomOutTranformer())
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                        intent.putStringArrayListExtra("images", bannerList);
                        intent.putExtra("position", position);
                        startActivityWithAnimation(intent);
                    }
                });
        //设置轮播
        mBannerTurning = bannerList.size() > 1;
        if (mBannerTurning) mBanner.startTurning(5000);
    }

    /**
     * 开始倒计时
     */
    public void startCountDown() {

        // Cancelling first stops two timers from writing to mTvStartTime at once.
        if (countDownView != null) {
            countDownView.cancel();
        }
        //计算当前时间与开售时间或者结束时间之间的差
        long millis = DateUtils.getDateTimeDistance(DateUtils.getCurrentDateAndTime(),
                DateUtils.dateToString4(mGroupProduct.GroupStatus == 1 ? mGroupProduct.BeginTime : mGroupProduct.EndTime));
        countDownView = new CountDownView(millis, 1000, mTvStartTime);
        countDownView.setCountDownTimeListener(new CountDownView.CountDownTimeListener() {
            @Override
            public SpannableString getSpannableStringByMillisTime(long millisTime) {
                // The text reads "剩余", then the formatted remaining time, then "开售" or "结束"
                // depending on status. The whole string is gray first; each number match is then
                // recoloured red.
                String tempStrSpan = new StringBuilder().append("剩余").append(DateUtils.getTimeExpend(millisTime))
                        .append(mGroupProduct.GroupStatus == 1 ? "开售" : "结束").toString();

                SpannableString spanString = new SpannableString(tempStrSpan);

                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#666666"));
                spanString.setSpan(span, 0, tempStrSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The first alternative matches numbers starting with 1–9, optionally with a
                // decimal part. The second matches 0.x values ending in a nonzero digit. For
                // "2天10时05分" the matches are "2", "10" and "5"; a bare "0" or "00" is never
                // highlighted.
                Pattern p = Pattern.compile("([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])");//这里可以取得任意多位小数;
                Matcher m = p.matcher(tempStrSpan);
                int indexStart = 0;
                while (m.find()) {
                    String num = m.group();
                    // Searching from indexStart maps each match to its own position. Without it, a
                    // number appearing twice, like "1" in "1时1分", would colour only the first
                    // occurrence twice.
                    int index = tempStrSpan.indexOf(num, indexStart);
                    indexStart = index + num.length();
                    ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#ff4242"));
                    spanString.setSpan(span2, index, indexStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return spanString;
            }
        });
        countDownView.start();
    }

    @Override
    public void showLoadingPage() {
        // Page-state codes passed to BaseActivity: 0 normal, 1 loading, 2 error.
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
    public void showNetErrorToast() {
        showToast("亲,你的网络不给力哟!");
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
    public void confirmGroupOrder(GroupOrder order) {
        dismissLoadingDialog();

        // The order is passed under the key "oder_data", so GroupOrderActivity must read that
        // exact key.
        Intent intent = new Intent(this, GroupOrderActivity.class);
        intent.putExtra("oder_data", order);
        startActivityWithAnimation(intent);
    }

    @Override
    public void showResponseError(String error) {
        dismissLoadingDialog();
        showToast(error);
    }

    @Override
    public void showCollectionResult(String result, boolean isCollection) {
        dismissLoadingDialog();
        // Any result containing "-" is an error code, and "-11" means not logged in. Any other
        // result must be an integer favourite id, or Integer.parseInt throws
        // NumberFormatException.
        if (result.contains("-")) {
            // Undoes the flip made in onClick, returning the flag to the state before the request.
            mIsCollection = !isCollection;
            if (result.equals("-11")) {//没有登陆
                startActivityWithAnimation(new Intent(this, LoginActivity.class));
            } else {//服务器提示错误
                showToast("服务器响应失败");
            }
            return;
        } else {
            int favoriteId = Integer.parseInt(result);
            // A positive id means success. The icon follows mIsCollection, which onClick already
            // set to the requested state.
            if (favoriteId > 0) {
                //收藏夹需要刷新
                MyApplication.getInstance().setUpdateTabArray(2, true);
                //收藏的小图标
                Drawable drawableTop = this.getResources().getDrawable(mIsCollection ? R.mipmap.ic_collected : R.mipmap.ic_collection);
                drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());

                //收藏商品成功
                if (isCollection) {
                    mTvCollection.setCompoundDrawables(null, drawableTop, null, null);
                    //做一个收藏
                    ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 1.5f, 1.0f).setDuration(500);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float newValue = (float) animation.getAnimatedValue();
                            mTvCollection.setScaleX(newValue);
                            mTvCollection.setScaleY(newValue);
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            mTvCollection.setEnabled(false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mTvCollection.setEnabled(true);
                        }
                    });
                    animator.start();
                    showToast("商品收藏成功");
                } else {
                    mTvCollection.setCompoundDrawables(null, drawableTop, null, null);
                    showToast("取消收藏成功");
                }
            } else {
                // A zero or negative id is a failure, and the flag is reverted just as for error
                // codes.
                mIsCollection = !isCollection;
                if (isCollection)
                    showToast("商品收藏失败");
                else
                    showToast("取消收藏失败");
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Auto-scroll resumes only when there is more than one image. onStop always stops it.
        if (mBannerTurning) mBanner.startTurning(5000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mBanner.stopTurning();
    }

    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty_page)
                .cacheInMemory(true).cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)//设置默认选项
                .threadPriority(Thread.NORM_PRIORITY - 2)//设置线程的优先级为低
                .denyCacheImageMultipleSizesInMemory() //当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())//设置缓存文件的名字
                .tasksProcessingOrder(QueueProcessingType.LIFO)//后进先出
                .build();

        ImageLoader.getInstance().init(config);//将配置类注入ImageLoader中
    }


    @OnClick({R.id.tv_collection, R.id.tv_more_presale, R.id.tv_pay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_collection://收藏
                if (mPresenter.isLogin()) {
                    // The flag is flipped before the request, and the presenter receives the new
                    // desired state with the product's FKId, ProductId and current FavoriteId.
                    mIsCollection = !mIsCollection;
                    mPresenter.requestCollection(mIsCollection, mGroupProduct.FKId, mGroupProduct.ProductId, mGroupProduct.FavoriteId);
                } else {
                    startActivityWithAnimation(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.tv_more_presale://更多预售
                // Posts UpdatePreSaleSuccessEvent, opens the list and closes this screen, so the
                // list replaces the detail page.
                EventBus.getDefault().post(new UpdatePreSaleSuccessEvent());
                startActivityWithAnimation(new Intent(mContext, PreSaleListActivity.class));
                finishActivityWithAnimaion();
                break;
            case R.id.tv_pay://立即购买按钮
                // Checks run in order: login, then status, then total quantity, then min/max
                // limits. Only a started product with a valid quantity reaches the order request.
                if (mPresenter.isLogin()) {//首先判断登陆
                    if (mGroupProduct.GroupStatus == 0) {//0-已结束，1-即将开始，2-已开始
                        showToast("预售已结束！");
                        return;
                    } else if (mGroupProduct.GroupStatus == 1) {
                        showToast(((!StringUtils.isEmpty(mGroupProduct.StatusContent)) ? mGroupProduct.StatusContent : "预售即将开始") + "，敬请关注！");
                        return;
                    } else {
                        List<GroupGoods> orderList = mGoodsAdapter.getData();
                        // The presenter sums the quantities on the adapter rows. A total of 0
                        // stops with the empty-order message.
                        int orderNumber = mPresenter.getGoodsNumber(orderList);
                        if (orderNumber == 0) {//判断订单数量
                            showToast(getString(R.string.empty_order));
                            return;
                        } else {
                            // The sign carries the verdict: negative means below the minimum,
                            // positive means above the maximum, and 0 passes.
                            int checkResult = mPresenter.checkGroupQuantity(mGroupProduct, orderList);
                            if (checkResult < 0) {
                                showToast("拼团数量不满足最小购买数量");
                                return;
                            } else if (checkResult > 0) {
                                showToast("拼团数量不满足最大购买数量");
                                return;
                            }
                        }
                        // The outcome comes back through confirmGroupOrder on success or
                        // showResponseError on failure.
                        mPresenter.commitPreSaleOrderData(mGroupProduct, orderList);
                    }
                } else {
                    startActivityWithAnimation(new Intent(mContext, LoginActivity.class));
                }
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so only the animated finish runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivityWithAnimaion();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Both subscribers run on the main thread with priority 1. A login change or a submitted order
     * re-requests the detail, so prices, favourite state and the buy button are refreshed.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull LoginStatusEvent messageEvent) {
        mPresenter.requestDetailData(mGroupProduct);
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull GroupOrderSubmitSuccessEvent messageEvent) {
        mPresenter.requestDetailData(mGroupProduct);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer from updating mTvStartTime after the activity is gone.
        if (countDownView != null) {
            countDownView.cancel();
        }
        // Applies the bottom exit animation for the closing screen.
        overridePendingTransition(R.anim.bottom_exit,0);
    }



}
