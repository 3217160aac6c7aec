/*
 * Shows the detail page of a group-buy product and lets the user buy it as a group or alone. The
 * GroupProduct comes from the launching intent. The page then asks the GroupDetailPresenter, which
 * is built with this activity as its view, for details keyed by the selected goods' GroupItemId or
 * else the product's own. getGroupProductData replaces the product, loads the price rules, derives
 * the current and next tier prices and redraws the header. getGroupGoodsData fills either the
 * multi-spec list (GroupType 1) or the single-choice grid and its quantity counter. The shared
 * fields mGroupProduct, mSelectGoods and mGroupGoods carry state between these callbacks, and
 * picking another grid item, logging in or submitting an order re-requests the details.
 */
package com.example.ecrbtb.mvp.group_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.ToxicBakery.viewpager.transforms.ZoomOutTranformer;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.GroupOrderSubmitSuccessEvent;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.event.UpdateGroupSuccessEvent;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.holder.NetworkImageHolderView;
import com.example.ecrbtb.mvp.group_list.adapter.GroupGoodsAdapter;
import com.example.ecrbtb.mvp.group_list.adapter.GroupParamPagerAdapter;
import com.example.ecrbtb.mvp.group_list.adapter.GroupRulesAdapter;
import com.example.ecrbtb.mvp.group_list.bean.GroupDetailResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupPriceRule;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.bean.GroupProductParams;
import com.example.ecrbtb.mvp.group_list.event.GroupProductParameterEvent;
import com.example.ecrbtb.mvp.group_list.presenter.GroupDetailPresenter;
import com.example.ecrbtb.mvp.group_list.view.IGroupDetailView;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CountDownView;
import com.example.ecrbtb.widget.CounterView;
import com.example.ecrbtb.widget.CustomViewPager;
import com.example.ecrbtb.widget.NonScrollGridView;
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

public class GroupDetailActivity extends BaseActivity implements IGroupDetailView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.banner)
    ConvenientBanner mBanner;
    @InjectView(R.id.tv_name)
    TextView mTvName;
    @InjectView(R.id.tv_group)
    TextView mTvGroup;
    @InjectView(R.id.tv_start_time)
    TextView mTvStartTime;
    @InjectView(R.id.tv_earnest)
    TextView mTvEarnest;
    @InjectView(R.id.tv_price)
    TextView mTvPrice;
    @InjectView(R.id.tv_group_price)
    TextView mTvGroupPrice;
    @InjectView(R.id.tv_min_quantity)
    TextView mTvMinQuantity;
    @InjectView(R.id.tv_group_info)
    TextView mTvGroupInfo;
    @InjectView(R.id.layout_rv_rules)
    RelativeLayout mLayoutRvRules;
    @InjectView(R.id.rv_rules)
    RecyclerView mRvRules;
    @InjectView(R.id.layout_rv_spec)
    LinearLayout mLayoutRvSpec;
    @InjectView(R.id.layout_grid_rules)
    LinearLayout mLayoutGridRules;
    @InjectView(R.id.tv_spec)
    TextView mTvSpec;
    @InjectView(R.id.rv_spec)
    RecyclerView mRvSpec;
    @InjectView(R.id.grid_rules)
    NonScrollGridView mGridGoodsRules;
    @InjectView(R.id.goods_quantity)
    CounterView mCvGoodsQuantity;
    @InjectView(R.id.tv_unstock)
    TextView mTvUnStok;
    @InjectView(R.id.tv_goods_stock)
    TextView mTvGoodsStok;
    @InjectView(R.id.tv_min_batch)
    TextView mTvMinBatch;
    @InjectView(R.id.tv_unit_convert)
    TextView mTvUnitConvert;
    @InjectView(R.id.net_scroll)
    NestedScrollView mNestedScrollView;
    @InjectView(R.id.param_tab)
    TabLayout mTabParam;
    @InjectView(R.id.param_viewpager)
    CustomViewPager mViewPagerParam;
    @InjectView(R.id.tv_more_group)
    TextView mTvMoreGroup;
    @InjectView(R.id.tv_share)
    TextView mTvShare;
    @InjectView(R.id.tv_alone_buy)
    TextView mTvAloneBuy;
    @InjectView(R.id.tv_group_buy)
    TextView mTvGroupBuy;
    /**
     * Assigned in initPresenter and used for detail requests, purchase checks and order
     * submission.
     */
    private GroupDetailPresenter mPresenter;
    /**
     * Starts as the intent's "product_data" extra and is replaced by the first GroupProduct of
     * each response. getNowPriceByGroupProduct overwrites its NowPrice, ToNextQuantity and
     * NextPrice in place. While it is null, initDetailData sends no request.
     */
    private GroupProduct mGroupProduct;
    /**
     * Starts as the empty list handed to the rules adapter in initView, then becomes the
     * response's Pricerules, which may be null.
     */
    private List<GroupPriceRule> mGroupPriceRules;
    /**
     * Backs the grid adapter directly, so reassigning it and calling notifyDataSetChanged redraws
     * the grid. getCount returns 0 while it is null.
     */
    private List<GroupGoods> mGroupGoods;
    private List<AuxiliaryUnit> mAuxiliaryUnits;
    private Product mProduct;
    /**
     * Goods chosen in grid mode. Once set, its GroupItemId keys every detail request, and the
     * counter callback writes the chosen quantity into its GoodsNumber.
     */
    public GroupGoods mSelectGoods;

    private GroupRulesAdapter mRulesAdapter;
    private GroupGoodsAdapter mGoodsAdapter;
    private BaseAdapter mAdapter;
    /**
     * Kept so the previous timer can be cancelled before startCountDown makes a new one and again
     * in onDestroy, which leaves at most one timer writing into mTvStartTime.
     */
    private CountDownView countDownView;
    /**
     * True only after a banner with more than one image is set; onStart reads it to resume
     * auto-turning.
     */
    private boolean mBannerTurning = false;
    /**
     * The pager adapter receives whatever this holds when initView runs. Later values are also
     * posted as a GroupProductParameterEvent.
     */
    private GroupProductParams productParams;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_group_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void initBarTint() {
        // The base setup runs first, then the status bar is tinted with the primary color.
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        return mPresenter = new GroupDetailPresenter(this);
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        // Transition names come from string resources so a shared-element transition can match the
        // banner image and the name text.
        ViewCompat.setTransitionName(mBanner, getString(R.string.transition_image));
        ViewCompat.setTransitionName(mTvName, getString(R.string.transition_text));
        // The global image loader is configured before any banner image is requested.
        initImageLoader();
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        // The adapter and mGroupPriceRules start on the same new empty list. Rules show in three
        // columns.
        mRulesAdapter = new GroupRulesAdapter(mContext, R.layout.item_group_rules, R.layout.item_group_rules, mGroupPriceRules = new ArrayList<>());
        mRulesAdapter.setLayoutType(1);
        mRvRules.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRulesAdapter.openLoadAnimation(1);
        mRulesAdapter.onAttachedToRecyclerView(mRvRules);
        mRulesAdapter.isFirstOnly(false);
        // At this point mGroupProduct is only the intent value and may be null;
        // getGroupProductData hands the adapter the fresh product.
        mRulesAdapter.setGroupProduct(mGroupProduct);
        mRvRules.setAdapter(mRulesAdapter);

        // setupWithViewPager at the end of initView rebuilds the tabs from the pager adapter, so
        // these two tabs only exist until then.
        mTabParam.addTab(mTabParam.newTab());
        mTabParam.addTab(mTabParam.newTab());

        mViewPagerParam.setAdapter(new GroupParamPagerAdapter(getSupportFragmentManager(), mGroupProduct, productParams));
        // A limit of 2 keeps both parameter pages alive when switching between them.
        mViewPagerParam.setOffscreenPageLimit(2);
        mViewPagerParam.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Asks for a fresh layout pass on each page change, so the pager can be measured
                // again for the newly selected page's content.
                mViewPagerParam.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        LinearLayoutManager rulesLayoutManager = new LinearLayoutManager(this);
        rulesLayoutManager.setSmoothScrollbarEnabled(true);
        // Auto-measure plus disabled nested scrolling lets the whole spec list size itself and
        // scroll with the outer NestedScrollView instead of on its own.
        rulesLayoutManager.setAutoMeasureEnabled(true);
        mRvSpec.setLayoutManager(rulesLayoutManager);
        mRvSpec.setHasFixedSize(true);
        mRvSpec.setNestedScrollingEnabled(false);
        // The list starts empty and is filled by setNewData only when the product's GroupType is
        // 1.
        mRvSpec.setAdapter(mGoodsAdapter = new GroupGoodsAdapter(this, R.layout.item_detail_rules, new ArrayList<>()));
        mGoodsAdapter.setGroupGoodsAdapterListener(new GroupGoodsAdapter.IGroupGoodsAdapter() {
            @Override
            public void changeGroupGoodsQuantity(GroupGoods goods, int quantity, final int position) {
                // The quantity is stored on the goods object itself, so the buy button, which
                // reads the adapter's data, sees it even if the row is not redrawn.
                goods.GoodsNumber = quantity;
                // notifyItemChanged is skipped while the list is computing layout.
                if (!mRvSpec.isComputingLayout()) {
                    // RecyclerView throws IllegalStateException when notified while computing
                    // layout. In that case only the redraw is skipped, because the quantity is
                    // already stored.
                    mGoodsAdapter.notifyItemChanged(position, goods);
                }
            }
        });
        mGoodsAdapter.setGroupProduct(mGroupProduct);

        // Grid of spec buttons used when GroupType is not 1, each row reading from mGroupGoods at
        // call time.
        mGridGoodsRules.setAdapter(mAdapter=new BaseAdapter() {
            @Override
            public int getCount() {
                return mGroupGoods != null ? mGroupGoods.size() : 0;
            }

            @Override
            public Object getItem(int position) {
                return mGroupGoods != null ? mGroupGoods.get(position): null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                GroupGoods groupGoods = mGroupGoods.get(position);
                // A fresh view is inflated for each call, ignoring convertView, so every button
                // gets a listener bound to its own position.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_paymodel, parent,false);
                Button payModelBtn = (Button) convertView.findViewById(R.id.btn_paymodel);
                payModelBtn.setText(groupGoods.SpecValue);
                // A checked item gets the red text and the pressed background, and every other
                // item gets dark text and the plain background.
                if(groupGoods.IsChecked){
                    payModelBtn.setTextColor(Color.parseColor("#ff4242"));
                    payModelBtn.setBackgroundResource(R.mipmap.ic_button_click_bg);
                }else{
                    payModelBtn.setTextColor(Color.parseColor("#393939"));
                    payModelBtn.setBackgroundResource(R.mipmap.ic_button_bg);
                }
                payModelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchGroupGoods(mGroupGoods, position);
                    }
                });
                return convertView;
            }
        });
        mTabParam.setupWithViewPager(mViewPagerParam);
        // setFlags replaces all paint flags with strike-through and anti-alias, which crosses out
        // the regular price.
        mTvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Fills the header from the intent data so the page has content before the first response
        // arrives.
        initProductView();
    }

    private void initProductView() {
        if (mGroupProduct != null) {
            mToolbar.setTitle(mGroupProduct.ProductName);
            // The name and promotion title are joined, the whole text is grey, and the title part,
            // starting at the name's length, is red. For a 3-character name and a 4-character
            // title, grey covers 0–7 and red covers 3–7.
            SpannableString productNameSpan = new SpannableString(mGroupProduct.ProductName + (!StringUtils.isEmpty(mGroupProduct.PromotionTitle) ? mGroupProduct.PromotionTitle : ""));
            if (productNameSpan != null && productNameSpan.length() > 0) {
                productNameSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, productNameSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!StringUtils.isEmpty(mGroupProduct.PromotionTitle)) {
                    productNameSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), mGroupProduct.ProductName.length(), productNameSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            mTvName.setText(productNameSpan);
            mTvEarnest.setText("¥" + MoneyUtil.moneyFormat2(mGroupProduct.Earnest));
            mTvPrice.setText("¥" + MoneyUtil.moneyFormat2(mGroupProduct.SalesPrice));
            mTvGroupPrice.setText("¥" + MoneyUtil.moneyFormat2(mGroupProduct.NowPrice));
            // Every quantity label falls back to the unit "件" when the product has no Unit.
            mTvMinQuantity.setText("（" + mGroupProduct.GroupQuantity + (StringUtils.isEmpty(mGroupProduct.Unit) ? "件" : mGroupProduct.Unit) + "成团）");

            // Any positive status gets a live countdown; status 0 or below shows StatusContent
            // instead, if there is any.
            if(mGroupProduct.GroupStatus > 0){
                startCountDown();
            }else{
                if(!StringUtils.isEmpty(mGroupProduct.StatusContent)) mTvStartTime.setText(mGroupProduct.StatusContent);
            }

            // Three wordings follow. Take GroupQuantity 10. With ActualQuantity 4 and
            // ToNextQuantity 6, the text names the 6 still needed and the NextPrice. With
            // ActualQuantity 12 and ToNextQuantity 8, it names the 8 still needed for the lower
            // NextPrice. With ActualQuantity 12 and ToNextQuantity 0, it shows the current
            // NowPrice.
            StringBuffer grouInfoBuffer = new StringBuffer("已拼"+mGroupProduct.ActualQuantity+(StringUtils.isEmpty(mGroupProduct.Unit) ? "件": mGroupProduct.Unit));
            if(mGroupProduct.ActualQuantity>=mGroupProduct.GroupQuantity){
                if(mGroupProduct.ToNextQuantity>0){
                    grouInfoBuffer.append("，再拼"+mGroupProduct.ToNextQuantity+(StringUtils.isEmpty(mGroupProduct.Unit) ? "件": mGroupProduct.Unit)+"，价格降至¥"+MoneyUtil.moneyFormat2(mGroupProduct.NextPrice));
                }else{
                    grouInfoBuffer.append("，当前拼团价"+"¥"+MoneyUtil.moneyFormat2(mGroupProduct.NowPrice));
                }
            }else{
                grouInfoBuffer.append("，再拼"+mGroupProduct.ToNextQuantity+(StringUtils.isEmpty(mGroupProduct.Unit) ? "件": mGroupProduct.Unit)+"，享受拼团价"+"¥"+MoneyUtil.moneyFormat2(mGroupProduct.NextPrice));
            }
            SpannableString grouInfoSpan = new SpannableString(grouInfoBuffer);
            grouInfoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, grouInfoBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // highlight the currency sign and the numbers
            Pattern p = Pattern.compile("(¥)|([0-9]\\d*\\.?\\d*)|(0\\.\\d*[0-9])");
            // Each currency sign or number match is found again by searching from the end of the
            // previous one. A number that occurs twice therefore gets two separate red spans, for
            // example on 4, then 6, then ¥ and 12.50.
            Matcher m = p.matcher(grouInfoBuffer);
            int fromIndex = 0;
            while (m.find()) {
                String group = m.group();
                int thisIndex = grouInfoBuffer.indexOf(group, fromIndex);
                fromIndex = thisIndex + group.length();
                grouInfoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), thisIndex, fromIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            mTvGroupInfo.setText(grouInfoSpan);

            // GroupType 1 shows the per-spec quantity list; every other type shows the
            // single-choice grid.
            if (mGroupProduct.GroupType == 1) {
                mLayoutRvSpec.setVisibility(View.VISIBLE);
                mLayoutGridRules.setVisibility(View.GONE);
            } else {
                mLayoutGridRules.setVisibility(View.VISIBLE);
                mLayoutRvSpec.setVisibility(View.GONE);
            }

            // A BuyMinQuantity of 0 or less is shown as a minimum batch of 1.
            mTvMinBatch.setText((mGroupProduct.BuyMinQuantity > 0 ? mGroupProduct.BuyMinQuantity : 1) + (StringUtils.isEmpty(mGroupProduct.Unit) ? "件": mGroupProduct.Unit));
            // The conversion line appears only when there is more than one auxiliary unit.
            if (mAuxiliaryUnits != null && mAuxiliaryUnits.size() > 1) {
                String mConverUnit = CommonUtils.getUnitConversion(mAuxiliaryUnits, StringUtils.isEmpty(mGroupProduct.Unit) ? "件" : mGroupProduct.Unit);
                mTvUnitConvert.setText("单位换算：" + mConverUnit);
            } else {
                mTvUnitConvert.setText("");
            }

            // Status 0 and 1 keep the button clickable so onClick can explain the state with a
            // toast. Any other status defers to the presenter's isCanBuy.
            if (mGroupProduct.GroupStatus == 0){
                mTvGroupBuy.setText("已结束");
                mTvGroupBuy.setTextColor(getResources().getColor(R.color.text_gray));
                mTvGroupBuy.setBackgroundColor(getResources().getColor(R.color.text_gray_bg));
                mTvGroupBuy.setClickable(true);
            }else if(mGroupProduct.GroupStatus == 1){
                mTvGroupBuy.setText("即将开始");
                mTvGroupBuy.setTextColor(getResources().getColor(R.color.white));
                mTvGroupBuy.setBackgroundColor(getResources().getColor(R.color.text_red));
                mTvGroupBuy.setClickable(true);
            }else{
                initPayStatus(mPresenter.isCanBuy(mGroupProduct));
            }
        }
    }

    /**
     * Has three outcomes. A buyer who may buy gets the red buy label. A logged-in user without
     * permission gets a grey, unclickable button. A logged-out user gets a red, clickable
     * not-logged-in label, which onClick turns into a trip to the login screen.
     */
    private void initPayStatus(boolean isCanBuy) {
        if(isCanBuy){
            mTvGroupBuy.setText("立即购买");
            mTvGroupBuy.setTextColor(getResources().getColor(R.color.white));
            mTvGroupBuy.setBackgroundColor(getResources().getColor(R.color.text_red));
            mTvGroupBuy.setClickable(true);
        }else{
            if(mPresenter.isLogin()){
                mTvGroupBuy.setText(getString(R.string.no_authority_purchase));
                mTvGroupBuy.setTextColor(getResources().getColor(R.color.text_gray));
                mTvGroupBuy.setBackgroundColor(getResources().getColor(R.color.text_gray_bg));
                mTvGroupBuy.setClickable(false);
            }else{
                mTvGroupBuy.setText(getString(R.string.not_login));
                mTvGroupBuy.setTextColor(getResources().getColor(R.color.white));
                mTvGroupBuy.setBackgroundColor(getResources().getColor(R.color.text_red));
                mTvGroupBuy.setClickable(true);
            }
        }
    }

    /**
     * Sets up the single-goods counter and stock line. mSelectGoods must be non-null, which
     * getGroupGoodsData guarantees before calling this.
     */
    private void initGoodsQuantity(){
        int min = mGoodsAdapter.getMinQuantity(mGroupProduct, mSelectGoods);
        // The cap is BuyMaxQuantity when it is positive and below stock, otherwise stock. With
        // stock 30: BuyMaxQuantity 20 gives 20, 50 gives 30, and 0 gives 30.
        int max = (mGroupProduct != null && mGroupProduct.BuyMaxQuantity > 0 && mGroupProduct.BuyMaxQuantity<mSelectGoods.GroupStock) ? mGroupProduct.BuyMaxQuantity : mSelectGoods.GroupStock;
        // A Radix of 0 or less is treated as 1.
        int radix= mSelectGoods.Radix > 0 ? mSelectGoods.Radix : 1;
        int minBatch = CommonUtils.getMinimumBatch(min, radix);
        mCvGoodsQuantity.setMinValue(0);
        mCvGoodsQuantity.setBatchNumber(minBatch);
        mCvGoodsQuantity.setMaxValue(max);
        mCvGoodsQuantity.setRadixValue(radix);
        mCvGoodsQuantity.setUnit(StringUtils.isEmpty(mGroupProduct.Unit) ? "件": mGroupProduct.Unit);
        mCvGoodsQuantity.setAuxiliaryUnits(mAuxiliaryUnits);
        // Each counter change is written into the selected goods, which the buy button later
        // submits; changes are never vetoed.
        mCvGoodsQuantity.setCallback(new IChangeCoutCallback() {
            @Override
            public void changeCount(int count) {
                mSelectGoods.GoodsNumber = count;
            }

            @Override
            public boolean checkCanChange() {
                return true;
            }
        });
        mTvGoodsStok.setText("库存:"+mSelectGoods.GroupStock+(StringUtils.isEmpty(mGroupProduct.Unit) ? "件": mGroupProduct.Unit));
        // The counter shows only when stock is positive and covers the minimum (or there is no
        // positive minimum). For example, stock 5 with a minimum of 10 shows the out-of-stock text
        // instead and resets the count to 0.
        if(mSelectGoods.GroupStock>0&&(min<=0||mSelectGoods.GroupStock>=min)){
            mCvGoodsQuantity.setVisibility(View.VISIBLE);
            mTvUnStok.setVisibility(View.GONE);
            mCvGoodsQuantity.setCountValue(mSelectGoods!=null ? mSelectGoods.GoodsNumber : 0);
        }else{
            mTvUnStok.setVisibility(View.VISIBLE);
            mCvGoodsQuantity.setVisibility(View.GONE);
            mCvGoodsQuantity.setCountValue(0);
        }
    }

    /**
     * Checks only the item at position and makes it the selection, unchecking all others. It then
     * re-requests details keyed by that item's GroupItemId and redraws the grid. An out-of-range
     * position leaves nothing checked and keeps the old selection.
     */
    public void switchGroupGoods(List<GroupGoods> datas, int position) {
        for (int i = 0; i < datas.size(); i++) {
            if (i == position) {
                datas.get(i).IsChecked = true;
                mSelectGoods = datas.get(i);
            } else {
                datas.get(i).IsChecked = false;
            }
        }

        initDetailData();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Without the extra, both mGroupProduct and mProduct stay null until a response arrives.
        if(intent.hasExtra("product_data")){
            mGroupProduct = intent.getParcelableExtra("product_data");
            mProduct = getProductByGroupProduct(mGroupProduct);
        }
    }

    private void initDetailData(){
        if(mGroupProduct != null){
            // The selected goods' GroupItemId takes precedence; before any selection, the
            // product's own id is used.
            mPresenter.requestDetailData(mGroupProduct, mSelectGoods!=null ? mSelectGoods.GroupItemId : mGroupProduct.GroupItemId);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Runs the first detail request after the base class's data setup.
        initDetailData();
    }

    /**
     * Copies the group product into a plain Product for the single-purchase page. Both SupplierId
     * and FKId come from FKId, ProductNum takes ActualQuantity, and Status is stringified. A null
     * input yields an empty Product.
     */
    private Product getProductByGroupProduct(GroupProduct groupProduct) {
        Product mProduct = new Product();
        if(groupProduct != null){
            mProduct.Id = groupProduct.ProductId;
            mProduct.SupplierId = groupProduct.FKId;
            mProduct.FKId = groupProduct.FKId;
            mProduct.FKFlag = groupProduct.FKFlag;
            mProduct.ProductId = groupProduct.ProductId;
            mProduct.ProductName = groupProduct.ProductName;
            mProduct.DefaultPic = groupProduct.DefaultPic;
            mProduct.Unit = groupProduct.Unit;
            mProduct.Intro = groupProduct.Intro;
            mProduct.BrandName = groupProduct.brandname;
            mProduct.BarCode = groupProduct.barcode;
            mProduct.Stock = groupProduct.Stock;
            mProduct.FavoriteId = groupProduct.FavoriteId;
            mProduct.Weight = groupProduct.weight;
            mProduct.SalesPrice = groupProduct.SalesPrice;
            mProduct.MinPrice = groupProduct.MinPrice;
            mProduct.MaxPrice = groupProduct.MaxPrice;
            mProduct.ProductNum = groupProduct.ActualQuantity;
            mProduct.Status = String.valueOf(groupProduct.Status);
        }
        return mProduct;
    }

    /**
     * Picks the price tier for ActualQuantity and stores the results on groupProduct; nothing
     * happens with no rules. The first matching rule wins, so the list order matters. With rules
     * {10–20 at 9, 20–50 at 8, 50–0 at 7}, quantity 25 matches the second rule: NowPrice 8,
     * ToNextQuantity 50−25=25, NextPrice 7.
     */
    private void getNowPriceByGroupProduct(GroupProduct groupProduct, List<GroupPriceRule> pricerules) {
        if(groupProduct!=null && pricerules!=null && !pricerules.isEmpty()){
            int minQuantity, maxQuantity, nowQuantity = groupProduct.ActualQuantity, nextQuantity = pricerules.get(0).MinQuantity;
            // These defaults are kept when no rule matches. Quantity 5 with the rules above gives
            // NowPrice 9, ToNextQuantity 10−5=5 and NextPrice 9.
            double nowPrice = pricerules.get(0).Price, nextPrice = pricerules.get(0).Price;
            int i=0;
            // find the rule matching the current quantity and the one after it
            for (GroupPriceRule priceRule: pricerules) {
                minQuantity = priceRule.MinQuantity;
                maxQuantity = priceRule.MaxQuantity;
                // A MaxQuantity of 0 means the tier is open-ended: quantity 60 matches the 50–0
                // rule.
                if((minQuantity < nowQuantity && nowQuantity < maxQuantity) || (minQuantity == nowQuantity) || (nowQuantity==maxQuantity&&maxQuantity!=0)  || (minQuantity < nowQuantity&&maxQuantity==0)){
                    nowPrice = priceRule.Price;
                    if(i<pricerules.size()-1){
                        nextQuantity = pricerules.get(i+1).MinQuantity;
                        nextPrice = pricerules.get(i+1).Price;
                    }else{
                        // The last tier has no next step, so ToNextQuantity and NextPrice both
                        // become 0, which initProductView shows as the current price.
                        nextQuantity = 0;
                    }
                    break;
                }
                i++;
            }

            groupProduct.NowPrice = nowPrice;
            groupProduct.ToNextQuantity = nextQuantity==0 ? 0 : nextQuantity - nowQuantity;
            groupProduct.NextPrice = nextQuantity==0 ? 0 : nextPrice;
        }
    }

    @Override
    public Context getGroupDetailContext() {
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
        // Retry repeats the same request initDetailData would send.
        initDetailData();
    }

    @Override
    public void getGroupProductData(GroupDetailResponse detailResponse) {
        // Only the first GroupProduct of the response is used; an empty or null list keeps the
        // previous product.
        if(detailResponse.GroupProduct != null && !detailResponse.GroupProduct.isEmpty()){
            mGroupProduct = detailResponse.GroupProduct.get(0);
            mProduct = getProductByGroupProduct(mGroupProduct);
        }

        if(detailResponse.Pics != null && !detailResponse.Pics.isEmpty()){
            setGroupProductBanner(mPresenter.getGroupProductBanner(detailResponse.Pics));
        }

        // Replaced even when the response has none, which clears the unit conversion line on the
        // next redraw.
        mAuxiliaryUnits = detailResponse.AuxiliaryUnit;

        mGroupPriceRules = detailResponse.Pricerules;
        if(mRulesAdapter!=null){
            // The adapter gets the new product before its new rules.
            mRulesAdapter.setGroupProduct(mGroupProduct);
            mRulesAdapter.setNewData(mGroupPriceRules);
        }
        // The rules row appears only with more than one price rule.
        mLayoutRvRules.setVisibility(mGroupPriceRules!=null&&mGroupPriceRules.size()>1 ? View.VISIBLE : View.GONE);

        // Must run before initProductView so the info line uses the fresh NowPrice, ToNextQuantity
        // and NextPrice.
        getNowPriceByGroupProduct(mGroupProduct, mGroupPriceRules);

        if(mGoodsAdapter!=null){
            mGoodsAdapter.setAuxiliaryUnits(mAuxiliaryUnits);
            mGoodsAdapter.setGroupProduct(mGroupProduct);
        }

        initProductView();
    }

    @Override
    public void getGroupGoodsData(List<GroupGoods> groupGoods, boolean isMultiSpec) {
        // Needs mGroupProduct to be non-null, since its GroupType chooses the layout.
        mGroupGoods = groupGoods;
        if(mGroupGoods!=null && !mGroupGoods.isEmpty()){
            if(mGroupProduct.GroupType==1){
                mGoodsAdapter.setNewData(mGroupGoods);
            }else{
                // A previous selection survives a reload if an item with the same Id and ProductId
                // exists. The first item is used only when nothing was selected before; if the old
                // selection is missing from the new list, nothing is checked.
                if(mSelectGoods==null) mSelectGoods = mGroupGoods.get(0);
                for (GroupGoods goods: groupGoods){
                    if (goods.Id == mSelectGoods.Id && goods.ProductId == mSelectGoods.ProductId) {
                        goods.IsChecked = true;
                        mSelectGoods = goods;
                    }else{
                        goods.IsChecked = false;
                    }
                }
                initGoodsQuantity();
                mAdapter.notifyDataSetChanged();
            }
            // Scrolls back to the top after each non-empty goods load.
            mNestedScrollView.smoothScrollTo(0,0);
        }
        mTvSpec.setVisibility(isMultiSpec ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getGroupOrderCount(Integer orderCount) {
        // Buying stays allowed only while the order count is below LimitOrders; with LimitOrders
        // 3, a count of 3 disables it.
        initPayStatus(orderCount.intValue() < mGroupProduct.LimitOrders);
    }

    @Override
    public void getGroupProductParams(GroupProductParams productParams) {
        // Attaches the current product to the params before storing and broadcasting them.
        if(productParams!=null) productParams.product = mGroupProduct;
        this.productParams = productParams;
        EventBus.getDefault().post(new GroupProductParameterEvent(productParams));
    }

    /**
     * Builds the banner pages from image URLs. Tapping a page opens ImageBrowseActivity with the
     * full list and the tapped index.
     */
    public void setGroupProductBanner(final ArrayList<String> bannerList) {
        mBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, bannerList)
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                //设置滚动动画
                .setPageTransformer(new ZoomOutTranformer())
                //设置点击监听器
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                        intent.putStringArrayListExtra("images", bannerList);
                        intent.putExtra("position", position);
                        startActivityWithAnimation(intent);
                    }
                });

        // Auto-turning every 5000 ms starts only with more than one image.
        mBannerTurning = bannerList.size() > 1;
        if (mBannerTurning) {
            mBanner.startTurning(5000L);
        }
    }

    /**
     * Counts down to BeginTime when the status is 1 and to EndTime otherwise, updating
     * mTvStartTime every 1000 ms.
     */
    public void startCountDown() {
        if(countDownView!=null){
            countDownView.cancel();
        }

        countDownView = new CountDownView(DateUtils.getDateTimeDistance(
                DateUtils.getCurrentDateAndTime(),
                DateUtils.dateToString4(mGroupProduct.GroupStatus == 1 ? mGroupProduct.BeginTime : mGroupProduct.EndTime)),
                1000L, mTvStartTime);
        countDownView.setCountDownTimeListener(new CountDownView.CountDownTimeListener() {
            @Override
            public SpannableString getSpannableStringByMillisTime(long millisTime) {
                String timeExpend = "剩余"+DateUtils.getTimeExpend(millisTime)+(mGroupProduct.GroupStatus == 1 ? "开团" : "结束");
                SpannableString millisTimeSpan = new SpannableString(timeExpend);
                millisTimeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, timeExpend.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Unlike the info-line pattern, a number must start with 1–9 here. A lone 0 stays
                // grey, and a run such as 03 is highlighted only from the 3.
                Pattern p = Pattern.compile("([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])");
                Matcher m = p.matcher(timeExpend);
                int fromIndex = 0;
                while (m.find()) {
                    String group = m.group();
                    int thisIndex = timeExpend.indexOf(group, fromIndex);
                    fromIndex = thisIndex + group.length();
                    millisTimeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), thisIndex, fromIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                return millisTimeSpan;
            }
        });
        countDownView.start();
    }

    @Override
    public void showLoadingPage() {
        // Page states map as 0 normal, 1 loading and 2 error.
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
    public void confirmGroupOrder(GroupOrder groupOrder) {
        // The loading dialog is dismissed before opening the order page, which receives the order
        // under the key "oder_data".
        dismissLoadingDialog();
        Intent intent = new Intent(this, GroupOrderActivity.class);
        intent.putExtra("oder_data", groupOrder);
        startActivityWithAnimation(intent);
    }

    @Override
    public void showResponseError(String error) {
        // Server error messages are shown as-is after the dialog closes.
        dismissLoadingDialog();
        showToast(error);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Turning resumes only if the current banner has more than one image, pairing with the
        // stop in onStop.
        if (mBannerTurning) mBanner.startTurning(5000L);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mBanner.stopTurning();
    }

    /**
     * Configures the app-wide ImageLoader singleton, so it runs again each time this page builds
     * its views. It caches in memory and on disk, names disk files by MD5 and lowers thread
     * priority. LIFO order loads the most recently requested images first.
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty_page)
                .cacheInMemory(true)//是否緩存都內存中
                .cacheOnDisk(true)//是否緩存到sd卡上
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        ImageLoader.getInstance().init(config);
    }

    @OnClick({R.id.tv_more_group, R.id.tv_share, R.id.tv_alone_buy, R.id.tv_group_buy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_more_group:
                // The list is told to update before it is opened, and this page then closes.
                EventBus.getDefault().post(new UpdateGroupSuccessEvent());
                startActivityWithAnimation(new Intent(mContext, GroupListActivity.class));
                finishActivityWithAnimaion();
                break;
            case R.id.tv_share:
                Intent intent=new Intent(Intent.ACTION_SEND);
                // Shares ShareUrl as plain text through the system chooser.
                intent.putExtra(Intent.EXTRA_TEXT, mGroupProduct.ShareUrl);
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, "分享到"));
                break;
            case R.id.tv_alone_buy:
                startDetail(mProduct);
                break;
            case R.id.tv_group_buy:
                // Checks run in order: login, then an ended status, then an upcoming status, and
                // only after that the purchase itself.
                if (!mPresenter.isLogin()) {
                    startActivityWithAnimation(new Intent(mContext, LoginActivity.class));
                } else if(mGroupProduct.GroupStatus==0){
                    showToast("活动已结束！");
                } else if(mGroupProduct.GroupStatus==1){
                    showToast((!StringUtils.isEmpty(mGroupProduct.StatusContent) ? mGroupProduct.StatusContent : "活动即将开始") + "，敬请关注！");
                } else {
                    List<GroupGoods> goodsList = new ArrayList<>();
                    // GroupType 1 submits every row of the spec list, GroupType 2 submits only the
                    // selected goods, and any other type submits an empty list.
                    if(mGroupProduct.GroupType==1&&mGoodsAdapter!=null){ //多规格
                        goodsList.addAll(mGoodsAdapter.getData());
                    }else if(mGroupProduct.GroupType==2&&mSelectGoods!=null){
                        goodsList.add(mSelectGoods);
                    }

                    if(mPresenter.getGoodsNumber(goodsList)==0){
                        showToast(getString(R.string.empty_order));
                        return;
                    }

                    // The sign of the check result decides the outcome: negative is below the
                    // minimum, positive is above the maximum, and 0 lets the order be submitted.
                    int checkQuantity = mPresenter.checkGroupQuantity(mGroupProduct, goodsList);
                    if(checkQuantity<0){
                        showToast("拼团数量不满足最小购买数量");
                        return;
                    }else if(checkQuantity>0){
                        showToast("拼团数量不满足最大购买数量");
                        return;
                    }

                    mPresenter.commitGroupOrderData(mGroupProduct, goodsList);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            // Back uses the animated finish instead of the default handling.
            case KeyEvent.KEYCODE_BACK:
                finishActivityWithAnimaion();
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    /**
     * After a login change or a submitted order, the details are reloaded on the main thread so
     * prices, stock and buy status are current.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull LoginStatusEvent event) {
        initDetailData();
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull GroupOrderSubmitSuccessEvent event) {
        initDetailData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer from writing into views of a destroyed page.
        if(countDownView!=null){
            countDownView.cancel();
        }
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
