/*
 * Shows one sales order: a status banner, the recipient, a product list and two tabbed pagers for
 * order and invoice information. It first fills the screen from the Order passed in the intent. It
 * then asks the presenter for the full detail and fills the screen again from the response, which
 * replaces status, items and consignee and is posted on EventBus. Tapping a product opens either a
 * native goods screen or a store web page, depending on whether a supplier is logged in. The
 * remaining view callbacks map onto the base activity's toast, page-state and dialog helpers.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.adapter.IOrderItemListener;
import com.example.ecrbtb.mvp.saleorder_list.adapter.InvoicePagerAdapter;
import com.example.ecrbtb.mvp.saleorder_list.adapter.OrderItemAdapter;
import com.example.ecrbtb.mvp.saleorder_list.adapter.OrderPagerAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.Consignee;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDetail;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.mvp.saleorder_list.presenter.OrderDetailPresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderDetailView;
import com.example.ecrbtb.mvp.supplier.goods.GoodsDetailActivity;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.CustomViewPager;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能 ：订单详情 <br>
 */
public class OrderDetailActivity extends BaseActivity implements IOrderDetailView {

    /**
     * These fields are package-private because OrderDetailActivity$$ViewInjector assigns them
     * directly. They are set only after injection, so they must not be used before it.
     */
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.layout_order_status)
    LinearLayout mLayoutOrderStatus;
    @InjectView(R.id.tv_status)
    TextView mTvOrderStatus;
    @InjectView(R.id.tv_payables)
    TextView mTvOrderPayables;
    @InjectView(R.id.tv_recipient)
    TextView mTvRecipient;
    @InjectView(R.id.tv_phone)
    TextView mTvPhone;
    @InjectView(R.id.tv_addressee)
    TextView mTvAddressee;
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

    /**
     * Read from the intent in initIntent and may be null. Everything in initView that uses it,
     * including the two pager adapters, needs initIntent to have run first.
     */
    private Order mOrder;
    private OrderItemAdapter itemAdapter;
    /**
     * Created in initPresenter and used by initData and by the adapter's price callback, so both
     * depend on initPresenter having run.
     */
    private OrderDetailPresenter mPresenter;

    @Override
    protected void initView(final ViewDataBinding bind) {
        mToolbar.setTitle(getString(R.string.order_detail));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        // The adapter starts with an empty list. It is filled first by initOrderView and then
        // again by orderDetailSuccess.
        itemAdapter = new OrderItemAdapter(this, R.layout.item_saleorder_content, new ArrayList<OrderItem>());
        itemAdapter.setOrderItemListener(new IOrderItemListener() {
            @Override
            public void onStartProductDetail(OrderItem item) {
                // A supplier login rebuilds a Product from the item's fields and opens
                // GoodsDetailActivity. Any other login opens the store page for the product in a
                // web view or activity.
                if (Constants.IS_SUPPLIER_LOGIN) {
                    Product product = new Product();
                    product.FKFlag = item.FKFlag;
                    product.FKId = item.FKId;
                    product.ProductId = item.ProductId;
                    product.GoodsId = item.GoodsId;
                    product.BarCode = item.BarCode;
                    product.SpecValue = item.SpecValue;
                    product.ProductName = item.ProductName;
                    product.DefaultPic = item.DefaultPic;
                    product.Price = item.Price;

                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                    intent.putExtra("product_data", product);
                    startActivityWithAnimation(intent);
                } else {
                    // With ProductId 12 and FKId 5, the path appended to BASE_URL becomes
                    // Store/Product/Product.aspx?pid=12&sid=5.
                    startWebUrlOrActivity(Constants.BASE_URL
                            + String.format("Store/Product/Product.aspx?pid=%s&sid=%s", item.ProductId, item.FKId));
                }
            }

            @Override
            public String getOrderItemPrice(OrderItem item) {
                // Prices are computed by the presenter, so this callback needs mPresenter to be
                // set.
                return mPresenter.getOrderItemPrice(item);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRvProduct.setLayoutManager(layoutManager);
        mRvProduct.setHasFixedSize(true);
        // Nested scrolling is turned off and auto-measure is on, so the list is measured to its
        // content instead of scrolling on its own.
        mRvProduct.setNestedScrollingEnabled(false);
        mRvProduct.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2,
                getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(itemAdapter);

        initOrderView();

        // Three placeholder tabs are added so that getTabCount returns 3 when the offscreen limit
        // is set below. Later, setupWithViewPager removes these tabs and rebuilds them from the
        // pager adapter.
        mTabOrder.addTab(mTabOrder.newTab());
        mTabOrder.addTab(mTabOrder.newTab());
        mTabOrder.addTab(mTabOrder.newTab());

        mViewPagerOrder.setAdapter(new OrderPagerAdapter(getSupportFragmentManager(), mOrder));

        mTabInvoice.addTab(mTabInvoice.newTab());
        mTabInvoice.addTab(mTabInvoice.newTab());
        mTabInvoice.addTab(mTabInvoice.newTab());

        mViewPagerInvoice.setAdapter(new InvoicePagerAdapter(getSupportFragmentManager(), mOrder));
        // An offscreen limit of 3 keeps pages within three positions of the current one alive, so
        // switching tabs does not recreate them.
        mViewPagerInvoice.setOffscreenPageLimit(mTabInvoice.getTabCount());
        mViewPagerInvoice.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Asks for a new measure and layout pass whenever the page changes, so the pager
                // is measured again for the newly selected page.
                mViewPagerInvoice.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabInvoice.setupWithViewPager(mViewPagerInvoice);
        // The invoice section is always made visible here. The order section keeps whatever
        // visibility the layout gives it.
        mLayoutInvoice.setVisibility(View.VISIBLE);

        mViewPagerOrder.setOffscreenPageLimit(mTabOrder.getTabCount());
        mViewPagerOrder.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mViewPagerOrder.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabOrder.setupWithViewPager(mViewPagerOrder);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // The extra key is "oder_data", so the caller must use exactly that spelling or mOrder
        // stays null.
        mOrder = (Order) intent.getParcelableExtra("oder_data");
    }

    @Override
    protected void initData() {
        super.initData();
        // The presenter was built with this activity as its view. Its results can therefore come
        // back through the IOrderDetailView methods below.
        mPresenter.requestOrderDetailData(mOrder);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        // 激活状态栏设置
        mTintManager.setStatusBarTintEnabled(true);
        // 设置一个状态栏颜色
        mTintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        // The presenter is kept in a field as well as returned, because the activity calls it
        // directly later.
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

    private void initOrderView() {
        if (mOrder != null) {
            // Unpaid orders take priority over the status code. For example, PayStatus 0,
            // PayTypeId 2 and Status 4 shows "待付款" with Payables. With PayTypeId 1, the same order
            // falls through and shows "待打印", because PayTypeId 1 satisfies the Status 4 test.
            if ((mOrder.PayStatus == 0 || mOrder.PayStatus == 3) && mOrder.PayTypeId > 1 && mOrder.Status != 8) {
                mTvOrderStatus.setText("待付款");
                mTvOrderPayables.setText("还需支付¥" + MoneyUtil.moneyFormat2(mOrder.Payables));
                mTvOrderPayables.setVisibility(View.VISIBLE);
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else {
                if (mOrder.Status == 3) {
                    mTvOrderStatus.setText("待确认");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);
                } else if (mOrder.Status == 4 && (mOrder.PayStatus == 2 || mOrder.PayTypeId == 1)) {
                    mTvOrderStatus.setText("待打印");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);
                } else if (mOrder.Status == 5 && (mOrder.PayStatus == 2 || mOrder.PayTypeId == 1)) {
                    mTvOrderStatus.setText("待发货");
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
                    mLayoutOrderStatus.setVisibility(View.GONE);
                }
            }

            mTvRecipient.setText(mOrder.ReceiveName);
            mTvPhone.setText(mOrder.ReceiveMobile);
            mTvAddressee.setText(mOrder.ReceiveAddress);

            // When the order carries no items, the adapter keeps its empty list.
            if (mOrder.OrderItems != null && !mOrder.OrderItems.isEmpty()) {
                itemAdapter.setNewData(mOrder.OrderItems);
            }
        }
    }

    @Override
    public void getAddressListData(List<Address> datas) {

    }

    @Override
    public void orderDetailSuccess(OrderDetail orderDetail) {
        // The response is used only when OrderInfo and OrderItem are both non-empty. Otherwise the
        // user sees a permission message and the screen closes.
        if (orderDetail != null && orderDetail.OrderInfo != null && !orderDetail.OrderInfo.isEmpty()
                && orderDetail.OrderItem != null && !orderDetail.OrderItem.isEmpty()) {

            OrderInfo orderInfo = orderDetail.OrderInfo.get(0);
            // Only the first OrderInfo is read. Here PayStatus is a string compared by text, and
            // the paid state for the print and ship branches is "1".
            if ((orderInfo.PayStatus.equals("0") || orderInfo.PayStatus.equals("3"))
                    && orderInfo.PayTypeId > 1 && orderInfo.Status != 8) {
                mTvOrderStatus.setText("待付款");
                // The amount shown is what is still owed. With Payables 100 and PaidMoney 30,
                // moneyFormat2 is given 70.
                mTvOrderPayables.setText("还需支付¥" + MoneyUtil.moneyFormat2(orderInfo.Payables - orderInfo.PaidMoney));
                mTvOrderPayables.setVisibility(View.VISIBLE);
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            } else {
                // The payables line is hidden in every other state, so a value shown earlier by
                // initOrderView does not linger.
                mTvOrderPayables.setVisibility(View.GONE);
                if (orderInfo.Status == 3) {
                    mTvOrderStatus.setText("待确认");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);
                } else if (orderInfo.Status == 4 && (orderInfo.PayStatus.equals("1") || orderInfo.PayTypeId == 1)) {
                    mTvOrderStatus.setText("待打印");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);
                } else if (orderInfo.Status == 5 && (orderInfo.PayStatus.equals("1") || orderInfo.PayTypeId == 1)) {
                    mTvOrderStatus.setText("待发货");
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
            }

            // Replaces the items from the intent's Order with the items from the detail response.
            itemAdapter.setNewData(orderDetail.OrderItem);
            // Only the first consignee is used. If there is none, the recipient fields keep the
            // values from initOrderView.
            if (orderDetail.Consignee != null && !orderDetail.Consignee.isEmpty()) {
                Consignee consignee = orderDetail.Consignee.get(0);

                mTvRecipient.setText(consignee.Name);
                mTvPhone.setText(consignee.Mobile);
                // The address parts are joined with no separator, for example Province "A", City
                // "B", Area "C" and Address "D" give "ABCD".
                mTvAddressee.setText(consignee.Province + consignee.City + consignee.Area + consignee.Address);
            }

            // Posted on the default EventBus, so any subscriber for OrderDetail receives the
            // loaded detail after the screen has been filled.
            EventBus.getDefault().post(orderDetail);
        } else {
            showMessage("您没有权限查看此订单信息！");
            // The message is shown first and the activity closes 3000 ms later, which gives the
            // toast time to be seen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishActivityWithAnimaion();
                }
            }, 3000);
        }
    }

    @Override
    public void commitOrderSuccess(String result) {

    }

    @Override
    public Context getOrderDetailContext() {
        return mContext;
    }

    @Override
    public void showNetErrorPage() {
        // Shows the network toast and then switches to the error page state.
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        // Page states are passed to showPageState as numbers: 0 normal, 1 loading, 2 error and 3
        // empty, as these four methods use them.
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
        showSweetAlertDialog("数据同步中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
