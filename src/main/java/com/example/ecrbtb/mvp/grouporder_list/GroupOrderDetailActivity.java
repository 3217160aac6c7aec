/*
 * Shows one group-buy or presale order. It reads the order type flag and the order from the
 * Intent, asks GroupOrderDetailPresenter for the detail, and fills in status, countdown,
 * consignee, products, amount due and pay button once orderDetailSuccess delivers it.
 * initOrderView draws nothing until a detail is stored, so view setup and the data callback share
 * mGroupOrderDetail. The pay button's tag selects which payment the presenter fetches, and the
 * returned data opens a cashier page. An OrderUpdateSuccessEvent reloads the detail, and any
 * running countdown is cancelled on destroy.
 */
package com.example.ecrbtb.mvp.grouporder_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.mvp.grouporder_list.adapter.GroupOrderPagerAdapter;
import com.example.ecrbtb.mvp.grouporder_list.adapter.GroupOrderProductAdapter;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderDetail;
import com.example.ecrbtb.mvp.grouporder_list.presenter.GroupOrderDetailPresenter;
import com.example.ecrbtb.mvp.grouporder_list.view.IGroupOrderDetailView;
import com.example.ecrbtb.mvp.saleorder_list.bean.Consignee;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CountDownView;
import com.example.ecrbtb.widget.CustomViewPager;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 拼团、预售订单详情
 */
public class GroupOrderDetailActivity extends BaseActivity implements IGroupOrderDetailView {
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    //订单状态
    @InjectView(R.id.tv_status)
    TextView mTvOrderStatus;
    //剩余支付时间
    @InjectView(R.id.tv_remaining_time)
    TextView mTvRemainingTime;
    //收件人名称
    @InjectView(R.id.tv_recipient)
    TextView mTvRecipient;
    //电话号码
    @InjectView(R.id.tv_phone)
    TextView mTvPhone;
    //收货地址
    @InjectView(R.id.tv_addressee)
    TextView mTvAddressee;
    //产品列表
    @InjectView(R.id.recycler_product)
    RecyclerView mRvProduct;
    @InjectView(R.id.order_layout)
    LinearLayout mLayoutOrder;
    @InjectView(R.id.order_tab)
    TabLayout mTabOrder;
    @InjectView(R.id.order_viewpager)
    CustomViewPager mViewPagerOrder;
    //产品金额
    @InjectView(R.id.tv_payables)
    TextView mTvPayables;
    //去支付
    @InjectView(R.id.tv_payment)
    TextView mTvPayment;
    @InjectView(R.id.layout_bottom_btn)
    LinearLayout mLayoutBottom;

    private GroupOrderProductAdapter productAdapter;
    private GroupOrderDetailPresenter mPresenter;

    /**
     * Order passed in through the Intent; its Id is used to load the detail, to reload after an
     * update and to request payment data.
     */
    private GroupOrder mGroupOrder;
    /**
     * Latest detail returned by the presenter. It stays null until orderDetailSuccess runs, and
     * initOrderView skips all drawing while it is null.
     */
    private GroupOrderDetail mGroupOrderDetail;
    /**
     * Read from the "flag" extra, defaulting to 1. It picks the toolbar title and is passed to the
     * pager adapter and to every detail request.
     */
    private int groupFlag =1;                   //订单类型，1拼团,2预售

    /**
     * Single active countdown. It is replaced on each startCountDown call and cancelled in
     * onDestroy.
     */
    private CountDownView countDownView;

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle(groupFlag==1?"拼团详情":"预售详情");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        // At this point mGroupOrderDetail is normally still null, so this call does nothing; the
        // real fill happens in orderDetailSuccess.
        initOrderView();

        productAdapter = new GroupOrderProductAdapter(mContext, R.layout.item_order_product, new ArrayList<>());
        mRvProduct.setLayoutManager(new LinearLayoutManager(mContext));
        mRvProduct.setHasFixedSize(true);
        mRvProduct.setNestedScrollingEnabled(false);
        mRvProduct.addItemDecoration(new RecycleViewDivider(mContext,LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(productAdapter);

        mTabOrder.addTab(mTabOrder.newTab());
        mTabOrder.addTab(mTabOrder.newTab());

        mViewPagerOrder.setAdapter(new GroupOrderPagerAdapter(getSupportFragmentManager(), groupFlag));
        // A limit of 2 keeps both order pages alive while the user switches tabs.
        mViewPagerOrder.setOffscreenPageLimit(2);
        mViewPagerOrder.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Asks for a new layout pass after each page change, so the pager is measured
                // again for the newly selected page.
                mViewPagerOrder.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // setupWithViewPager rebuilds the tabs from the pager adapter, so tab titles come from
        // GroupOrderPagerAdapter.
        mTabOrder.setupWithViewPager(mViewPagerOrder);

        mLayoutOrder.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        groupFlag = intent.getIntExtra("flag",1);
        // The extra key is "oder_data", exactly as spelled here. The sender must use the same key,
        // or mGroupOrder stays null and no detail is requested.
        mGroupOrder = intent.getParcelableExtra("oder_data");
    }

    @Override
    protected void initData() {
        super.initData();

        // Without an order there is no id to request, so the page keeps its initial state.
        if (mGroupOrder!=null){
            mPresenter.requestGroupOrderDetailData(groupFlag,mGroupOrder.Id);
        }
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        // Assigns the field while returning it, so the presenter is available to initData, onClick
        // and the event handler.
        return mPresenter = new GroupOrderDetailPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_grouporder_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    private void initOrderView(){
        if (mGroupOrderDetail!=null) {
            // Only the first consignee is shown. The code expects the Consignee list to hold at
            // least one entry.
            Consignee consignee = mGroupOrderDetail.Consignee.get(0);

            //支付状态  Status  2成功    0全部    1待支付   -1拼团失败
            if (mGroupOrderDetail.PayStatus <= 0 && mGroupOrderDetail.Status == 1) {
                mTvOrderStatus.setText("待付定金");
                // The countdown label is the pay-amount prompt only when Flag is 2 and GroupType
                // is 1. Every other order gets the deposit prompt.
                startCountDown(mGroupOrderDetail.Flag==2&&mGroupOrderDetail.GroupType==1?"支付金额剩余时间":"支付定金剩余时间",mGroupOrderDetail.PayEndTime);
                mTvRemainingTime.setVisibility(View.VISIBLE);
            }else if(mGroupOrderDetail.PayStatus==1&&mGroupOrderDetail.Status==2&&mGroupOrderDetail.OrderPayStatus==3){
                mTvOrderStatus.setText("拼团成功，待付尾款");
                startCountDown("支付尾款剩余时间",mGroupOrderDetail.PayEndTime);
                mTvRemainingTime.setVisibility(View.VISIBLE);
            }else {
                mTvOrderStatus.setText(mGroupOrderDetail.GroupStatus);
                mTvRemainingTime.setVisibility(View.GONE);
            }

            mTvRecipient.setText(consignee.Name);
            mTvPhone.setText(consignee.Mobile);
            // The full address is built by joining province, city, area and street address with no
            // separators.
            mTvAddressee.setText(consignee.Province+consignee.City+consignee.Area+consignee.Address);
            if (mGroupOrderDetail.ProductInfo!=null){
                productAdapter.setNewData(mGroupOrderDetail.ProductInfo);
            }

            //应付金额  Payables定金   Retainage尾款
            if (mGroupOrderDetail.PayStatus<=0&&mGroupOrderDetail.Status==1) {
                mTvPayables.setText("¥" + MoneyUtil.moneyFormat2(mGroupOrderDetail.Payables));
                mTvPayment.setText("立即付款");
                mTvPayment.setTag(1);
                mLayoutBottom.setVisibility(View.VISIBLE);
            }else if(mGroupOrderDetail.PayStatus==1&&/*拼团成功*/mGroupOrderDetail.Status==2&&/*剩尾款*/mGroupOrderDetail.OrderPayStatus==3){
                mTvPayables.setText("¥" + MoneyUtil.moneyFormat2(mGroupOrderDetail.Retainage));
                mTvPayment.setText("支付尾款");
                mTvPayment.setTag(2);
                mLayoutBottom.setVisibility(View.VISIBLE);
            }else {
                // Orders in neither payable state get no bottom bar, so the pay button cannot be
                // pressed.
                mLayoutBottom.setVisibility(View.GONE);
            }
        }
    }

    public void startCountDown(final String name, String deadline){
        // Cancels any earlier timer first, so two countdowns never write into mTvRemainingTime at
        // the same time.
        if (countDownView!=null){
            countDownView.cancel();
        }

        // Duration is the distance from the current time to the deadline string, and it ticks
        // every 1000 ms into mTvRemainingTime.
        countDownView = new CountDownView(
                DateUtils.getDateTimeDistance(DateUtils.getCurrentDateAndTime(), DateUtils.dateToString4(deadline)),
                1000L,
                mTvRemainingTime);
        countDownView.setCountDownTimeListener(new CountDownView.CountDownTimeListener() {
            @Override
            public SpannableString getSpannableStringByMillisTime(long millisTime) {
                String timeExpend = name + DateUtils.getTimeExpend(millisTime);
                SpannableString millisTimeSpan = new SpannableString(timeExpend);
                // The whole text is grey first, then the part after the label is recoloured red.
                // For a 8-character name, the red span runs from index 8 to the end, covering only
                // the time.
                millisTimeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),  0,  timeExpend.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                millisTimeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")),  name.length(),timeExpend.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return millisTimeSpan;
            }
        });
        countDownView.start();
    }

    @Override
    public void orderDetailSuccess(GroupOrderDetail response) {
        mGroupOrderDetail = response;
        initOrderView();
        // Also posts the detail on the default EventBus, so any subscriber for GroupOrderDetail
        // receives the same data.
        EventBus.getDefault().post(response);
    }

    @OnClick({R.id.tv_payment})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_payment:
                // Defaults to 1 when the button has no tag. A tag of 2, set for the
                // balance-pending state, requests the balance payment instead.
                int payTpye = 1;
                if (mTvPayment.getTag()!=null&&!StringUtils.isEmpty(mTvPayment.getTag().toString())){
                    payTpye = Integer.parseInt(mTvPayment.getTag().toString());
                }
                mPresenter.getGroupOrderPayData(mGroupOrder.Id,payTpye);
                break;
        }
    }

    @Override
    public Context getOrderDetailContext() {
        return mContext;
    }

    @Override
    public void showNetErrorPage() {
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        // Page state codes used throughout this class: 0 normal, 1 loading, 2 error, 3 empty.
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
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("获取数据中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }


    /**
     * Any order update posted on the bus reloads this detail on the main thread, which in turn
     * redraws through orderDetailSuccess.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull OrderUpdateSuccessEvent event){
        mPresenter.requestGroupOrderDetailData(groupFlag,mGroupOrder.Id);
    }

    @Override
    public void getPayDataSuccess(String data) {
        // The presenter's data string is appended unchanged as the data query parameter of the
        // cashier page under Constants.BASE_URL.
        startWebUrlOrActivity(Constants.BASE_URL+"Pay/Cashier.aspx?data="+data);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before the activity is destroyed, so it stops updating
        // mTvRemainingTime afterwards.
        if (countDownView!=null){
            countDownView.cancel();
        }
        super.onDestroy();
    }

}
