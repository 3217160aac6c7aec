/*
 * Shows one order: its status, the amount still owed, the recipient and the line items, with a tab
 * pager below. Only an order with status 0 can have its recipient changed and be submitted.
 * initView draws the order from the launch intent, and initData asks OrderDetailPresenter for the
 * full detail, which orderDetailSuccess uses to redraw the screen. The edit button loads addresses
 * once and keeps the pick in mAddress, and a PayType EventBus event sets mPayType. Commit sends
 * both ids after a confirm dialog, posts OrderUpdateSuccessEvent, which this class answers by
 * reloading, and opens a web screen with the returned text.
 */
package com.example.ecrbtb.mvp.order_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.widget.ShoppingAddressDialog;
import com.example.ecrbtb.mvp.saleorder_list.adapter.OrderPagerAdapter;
import com.example.ecrbtb.mvp.order_list.presenter.OrderDetailPresenter;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.adapter.IOrderItemListener;
import com.example.ecrbtb.mvp.saleorder_list.adapter.OrderItemAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.Consignee;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDetail;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderDetailView;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.example.ecrbtb.widget.CustomViewPager;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderDetailActivity extends BaseActivity implements IOrderDetailView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.layout_order_status)
    LinearLayout mLayoutOrderStatus;
    @InjectView(R.id.tv_status)
    TextView mTvOrderStatus;
    @InjectView(R.id.tv_payables)
    TextView mTvOrderPayables;
    @InjectView(R.id.btn_edit_recipient)
    ImageButton mBtnEditRecipient;
    @InjectView(R.id.tv_recipient)
    TextView mTvRecipient;
    @InjectView(R.id.tv_phone)
    TextView mTvPhone;
    @InjectView(R.id.tv_addressee)
    TextView mTvAddressee;//收货地址
    @InjectView(R.id.recycler_product)
    RecyclerView mRvProduct;

    @InjectView(R.id.order_layout)
    LinearLayout mLayoutOrder;
    @InjectView(R.id.invoice_layout)
    LinearLayout mLayoutInvoice;
    @InjectView(R.id.order_tab)
    TabLayout mTabOrder;
    @InjectView(R.id.order_viewpager)
    CustomViewPager mViewPagerOrder;
    @InjectView(R.id.invoice_tab)
    TabLayout mTabInvoice;
    @InjectView(R.id.invoice_viewpager)
    CustomViewPager mViewPagerInvoice;
    //提交
    @InjectView(R.id.layout_bottom_btn)
    RelativeLayout mLayoutBottomBtn;
    @InjectView(R.id.btn_commit_order)
    Button mBtnCommitOrder;

    /**
     * Created empty in initView. initOrderView fills it from the intent order, and
     * orderDetailSuccess replaces that list with the loaded items.
     */
    private OrderItemAdapter itemAdapter;
    private OrderDetailPresenter mPresenter;
    /**
     * Order read from the launch intent. It draws the first view, is the argument of every detail
     * request, and its Id is what commit sends.
     */
    private Order mOrder;

    /**
     * Null until the first load. An empty result is kept, so the next edit tap asks the presenter
     * again.
     */
    private List<Address> mAddressList;// 购物地址列表数据
    /**
     * Null until an address is picked in the dialog; commit sends its Id, or 0 when none was
     * picked.
     */
    private Address mAddress;// 当前所选收货地存对象
    /**
     * Set only by the PayType subscriber; commit sends its Id, or 0 if no event arrived.
     */
    private PayType mPayType;//当前选择支付方式 

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle(getString(R.string.order_detail));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        // The listener reads mPresenter at call time, so item prices need initPresenter to have
        // run first.
        itemAdapter = new OrderItemAdapter(this, R.layout.item_saleorder_content, new ArrayList<OrderItem>());
        itemAdapter.setOrderItemListener(new IOrderItemListener() {
            @Override
            public void onStartProductDetail(OrderItem item) {
                startProductDetail(item.FKId, item.ProductId);
            }

            @Override
            public String getOrderItemPrice(OrderItem item) {
                return mPresenter.getOrderItemPrice(item);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRvProduct.setLayoutManager(layoutManager);
        mRvProduct.setHasFixedSize(true);
        mRvProduct.setNestedScrollingEnabled(false);
        mRvProduct.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(itemAdapter);
        // Reads mOrder, so it depends on initIntent having stored the order; with a null order no
        // view is filled.
        initOrderView();


        //订单详情 TabLayout
        mTabOrder.addTab(mTabOrder.newTab());
        mTabOrder.addTab(mTabOrder.newTab());
        mTabOrder.addTab(mTabOrder.newTab());

        mViewPagerOrder.setAdapter(new OrderPagerAdapter(getSupportFragmentManager(), mOrder));
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // when tabs switch.
        mViewPagerOrder.setOffscreenPageLimit(3);
        mViewPagerOrder.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Asks for a new layout pass whenever a page is selected, so the pager is measured
                // again for the page now shown.
                mViewPagerOrder.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mTabOrder.setupWithViewPager(mViewPagerOrder);

        mLayoutOrder.setVisibility(View.VISIBLE);
        mLayoutInvoice.setVisibility(View.GONE);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // The key "oder_data" must equal the one the launching code used. A missing extra leaves
        // mOrder null, and the detail request is then made with null.
        mOrder = intent.getParcelableExtra("oder_data");
    }

    @Override
    protected void initData() {
        super.initData();
        // Fetches the full detail for the intent order; orderDetailSuccess is the view callback
        // that redraws the screen from it.
        mPresenter.requestOrderDetailData(mOrder);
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
        // Kept in a field as well as returned, because the adapter listener, the click handler and
        // the event handlers call it directly.
        mPresenter = new OrderDetailPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    /**
     * Draws the screen from the intent order before the loaded detail arrives. Unlike
     * orderDetailSuccess, it compares PayStatus as a number and changes the payables text only in
     * the unpaid branch.
     */
    private void initOrderView() {
        if (mOrder != null) {
            // 状态: 待提交 0、待收货 6、已完成 7、已作废 8、部分发货 10；3、4、5 在已付款或支付方式为 1 时显示待发货
            if (!(mOrder.PayStatus == 0 && mOrder.PayTypeId > 1) || mOrder.Status == 8 || mOrder.Status == 0) {
                if (mOrder.Status == 3 || mOrder.Status == 4 || mOrder.Status == 5) {
                    // Statuses 3 to 5 reach this line with PayStatus not 0 or PayTypeId at most 1.
                    // The bar is therefore hidden only in cases such as PayStatus 0 with PayTypeId
                    // 0, or a negative PayStatus with PayTypeId other than 1.
                    if (mOrder.PayStatus > 0 || mOrder.PayTypeId == 1) {
                        mTvOrderStatus.setText("待发货");
                        mLayoutOrderStatus.setVisibility(View.VISIBLE);
                    } else {
                        mLayoutOrderStatus.setVisibility(View.GONE);
                    }
                } else if (mOrder.Status == 0) {
                    mTvOrderStatus.setText("待提交");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);
                } else if (mOrder.Status == 6) {
                    mTvOrderStatus.setText("待收货");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);
                } else if (mOrder.Status == 7) {
                    mTvOrderStatus.setText("已完成");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);

                } else if (mOrder.Status == 8) {
                    mTvOrderStatus.setText("已作废");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);
                } else if (mOrder.Status == 10) {
                    mTvOrderStatus.setText("部分发货");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);
                } else {
                    // Statuses not handled above, such as 1, 2 or 9, hide the bar here. An unpaid
                    // order with those statuses still goes to the 待付款 branch instead.
                    mLayoutOrderStatus.setVisibility(View.GONE);
                }
            } else {
                mTvOrderStatus.setText("待付款");
                mTvOrderPayables.setText("还需支付" + "\u00A5" + MoneyUtil.moneyFormat2(mOrder.Payables));
                mTvOrderPayables.setVisibility(View.VISIBLE);
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            }

            if (mOrder.Status == 0) {//订单状态为待提交是可编辑和提交
                mBtnEditRecipient.setVisibility(View.VISIBLE);
                mBtnCommitOrder.setVisibility(View.VISIBLE);
                mLayoutBottomBtn.setVisibility(View.VISIBLE);
            } else {
                mBtnEditRecipient.setVisibility(View.GONE);
                mBtnCommitOrder.setVisibility(View.GONE);
                mLayoutBottomBtn.setVisibility(View.GONE);
            }

            mTvRecipient.setText(mOrder.ReceiveName);
            mTvPhone.setText(mOrder.ReceiveMobile);
            mTvAddressee.setText(mOrder.ReceiveAddress);

            // An absent or empty item list leaves the adapter's current list in place rather than
            // clearing it.
            if (mOrder.OrderItems != null && !mOrder.OrderItems.isEmpty()) {
                itemAdapter.setNewData(mOrder.OrderItems);
            }
        }
    }

    /**
     * 订单信息返回数据
     *
     * @param orderDetail
     */
    @Override
    public void orderDetailSuccess(OrderDetail orderDetail) {
        // Missing info or items are treated as no permission. A toast is shown, and the screen
        // closes 3000 ms later so the message can be read first.
        if (orderDetail == null || orderDetail.OrderInfo == null || orderDetail.OrderInfo.isEmpty()
                || orderDetail.OrderItem == null || orderDetail.OrderItem.isEmpty()) {
            showMessage("您没有权限查看此订单信息！");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishActivityWithAnimaion();
                }
            }, 3000);
        } else {
            // Only the first OrderInfo is used. The status rules are the same as in initOrderView,
            // but PayStatus here is compared as text ("0" unpaid, "1" paid) rather than as a number.
            OrderInfo orderInfo = orderDetail.OrderInfo.get(0);
            // 状态: 待提交 0、待收货 6、已完成 7、已作废 8、部分发货 10；3、4、5 在已付款或支付方式为 1 时显示待发货
            if (!(orderInfo.PayStatus.equals("0") && orderInfo.PayTypeId > 1) || orderInfo.Status == 8 || orderInfo.Status == 0) {
                // Hidden first, so a payables line shown by an earlier load goes away once the
                // order is no longer unpaid.
                mTvOrderPayables.setVisibility(View.GONE);
                if (orderInfo.Status == 3 || orderInfo.Status == 4 || orderInfo.Status == 5) {
                    // Any PayStatus text other than "1" (paid) with PayTypeId above 1 hides the status
                    // bar for statuses 3 to 5.
                    if (orderInfo.PayStatus.equals("1") || orderInfo.PayTypeId == 1) {
                        mTvOrderStatus.setText("待发货");
                        mLayoutOrderStatus.setVisibility(View.VISIBLE);
                    } else {
                        mLayoutOrderStatus.setVisibility(View.GONE);
                    }
                } else if (orderInfo.Status == 0) {
                    mTvOrderStatus.setText("待提交");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);
                } else if (orderInfo.Status == 6) {
                    mTvOrderStatus.setText("待收货");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);
                } else if (orderInfo.Status == 7) {
                    mTvOrderStatus.setText("已完成");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);

                } else if (orderInfo.Status == 8) {
                    mTvOrderStatus.setText("已作废");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);
                } else if (orderInfo.Status == 10) {
                    mTvOrderStatus.setText("部分发货");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);
                } else {
                    mLayoutOrderStatus.setVisibility(View.GONE);
                }
            } else {
                mTvOrderStatus.setText("待付款");
                mTvOrderPayables.setText("还需支付" + "\u00A5" + MoneyUtil.moneyFormat2(orderInfo.Payables));
                mTvOrderPayables.setVisibility(View.VISIBLE);
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            }

            if (orderInfo.Status == 0) {//订单状态为待提交是可编辑和提交
                mBtnEditRecipient.setVisibility(View.VISIBLE);
                mBtnCommitOrder.setVisibility(View.VISIBLE);
                mLayoutBottomBtn.setVisibility(View.VISIBLE);
            } else {
                mBtnEditRecipient.setVisibility(View.GONE);
                mBtnCommitOrder.setVisibility(View.GONE);
                mLayoutBottomBtn.setVisibility(View.GONE);
            }

            // Replaces whatever initOrderView put in the adapter; the check above ensures this
            // list is not empty.
            itemAdapter.setNewData(orderDetail.OrderItem);

            // Only the first consignee is used. Without one, the recipient text from the intent
            // order or an earlier pick stays on screen.
            if (orderDetail.Consignee != null && !orderDetail.Consignee.isEmpty()) {
                Consignee consignee = orderDetail.Consignee.get(0);

                mTvRecipient.setText(consignee.Name);
                mTvPhone.setText(consignee.Mobile);
                // The four parts are joined with no separator, unlike the space-separated text
                // built after a dialog pick.
                mTvAddressee.setText(consignee.Province + consignee.City + consignee.Area + consignee.Address);
            }
            // The whole detail is posted on the default EventBus after the screen is redrawn, and
            // only on this success path.
            EventBus.getDefault().post(orderDetail);
        }
    }

    @OnClick({R.id.btn_edit_recipient, R.id.btn_commit_order})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_edit_recipient://编辑收货地址
                // Addresses load lazily. The first tap asks the presenter, and the result arrives
                // in getAddressListData, which opens the dialog. Later taps reuse the cached list.
                if (mAddressList == null || mAddressList.isEmpty()) {
                    mPresenter.getAddressListData();
                } else {
                    showShoppingAddressDialog();
                }
                break;
            case R.id.btn_commit_order://提交订单
                CustomConfirmDialog confirmDialog = new CustomConfirmDialog(mContext, "您确定订单信息无误，继续提交订单？");
                confirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Sends the order Id with the picked address Id and pay type Id, using 0
                        // for any one not chosen. mOrder must be non-null here; the button is
                        // shown only for status 0.
                        mPresenter.commitOrderData(mOrder.Id, mAddress != null ? mAddress.Id : 0, mPayType != null ? mPayType.Id : 0);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                confirmDialog.show();
                break;
            default:
                break;
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull PayType event) {
        // Keeps the most recent pay type, which is read only at commit. ThreadMode.MAIN delivers
        // it on the main thread, where onClick also runs.
        if (event != null) {
            mPayType = event;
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

    /**
     * showPageState gets 0 for normal, 1 for loading, 2 for error and 3 for empty, as these four
     * methods map them.
     */
    @Override
    public void showEmptyPage() {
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

    @Override
    public void getAddressListData(List<Address> datas) {
        // The result is cached even when empty, and only a non-empty list opens the picker.
        mAddressList = datas;
        if (mAddressList != null && !mAddressList.isEmpty()) {
            showShoppingAddressDialog();
        } else {
            showToast("无收货地址");
        }
    }

    //展示购物地址弹出框
    private void showShoppingAddressDialog() {
        //是否选中
        int mCurrentPosition = -1;
        // Finds the current address by Id so the dialog can mark it. With no address, or Id 0, the
        // position stays -1 and nothing is checked. mAddressList is non-null here because both
        // callers check it first.
        if (mAddress != null && mAddress.Id != 0) {//有地址信息是否选中
            for (int i = 0; i < mAddressList.size(); i++) {
                if (mAddress.Id == mAddressList.get(i).Id) {
                    mCurrentPosition = i;
                    break;
                }
            }
        }
        final ShoppingAddressDialog shoppingAddressDialog = new ShoppingAddressDialog(mContext, mAddressList, null);
        shoppingAddressDialog.show();
        if (mCurrentPosition > -1) {
            shoppingAddressDialog.setItemChecked(mCurrentPosition);
        }
        shoppingAddressDialog.setOnSelectedListener(new ShoppingAddressDialog.OnSelectedListener() {
            @Override
            public void onSelectedListener(int position, Address address) {
                // The pick sets mAddress, which commit reads later, and updates the recipient
                // display. Parts are joined with spaces and empty parts are dropped. For example,
                // Province "P", empty City, Area "A" and Address "D" give "P A D"; an empty
                // Province with City "C" gives " C" with a leading space.
                mAddress = address;
                mTvRecipient.setText(mAddress.Name);
                mTvPhone.setText(mAddress.Mobile);
                mTvAddressee.setText((TextUtils.isEmpty(mAddress.Province) ? "" : mAddress.Province)
                        + (TextUtils.isEmpty(mAddress.City) ? "" : " " + mAddress.City)
                        + (TextUtils.isEmpty(mAddress.Area) ? "" : " " + mAddress.Area)
                        + (TextUtils.isEmpty(mAddress.Address) ? "" : " " + mAddress.Address));
                shoppingAddressDialog.dismiss();
            }
        });
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull OrderUpdateSuccessEvent event) {
        // Reloads with the intent order whenever an update event arrives, including the one
        // commitOrderSuccess posts, so the screen is refreshed after a commit.
        mPresenter.requestOrderDetailData(mOrder);
    }

    @Override
    public void commitOrderSuccess(String result) {
        showMessage("订单提交成功");
        // Posted before the web screen starts. The result is passed on unchanged as the
        // merchant_url extra, and this activity is not finished.
        EventBus.getDefault().post(new OrderUpdateSuccessEvent());

        Intent intent = new Intent(mContext, MerchantWebActivity.class);
        intent.putExtra("merchant_url", result);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
