/*
 * Ships one order. The order comes from the starting intent and the presenter is asked for its
 * shippable products, which fill the list. On the commit button the carrier name and tracking
 * number are checked before the products go to the presenter. The presenter answers through the
 * IOrderDeliveryView callbacks below: they fill the list, attach batch choices to a product, or
 * report the commit result. The batch flag from the loaded data decides which checks and which
 * quantities a commit uses. Until the first load succeeds the list is empty, and a commit stops at
 * its first check.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.adapter.DeliveryProductAdapter;
import com.example.ecrbtb.mvp.saleorder_list.adapter.IDeliveryProductListener;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryResponse;
import com.example.ecrbtb.mvp.saleorder_list.presenter.OrderDeliveryPresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderDeliveryView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单发货: ships an order ("oder_data"), with batch numbers when the order asks for them. On success
 * it posts OrderUpdateSuccessEvent and closes.
 */
public class OrderDeliveryActivity extends BaseActivity implements IOrderDeliveryView {

    private EditText mEtLogisticsName;
    private EditText mEtLogisticsOdd;
    private DeliveryProductAdapter mAdapter;
    private OrderDeliveryPresenter mPresenter;
    private Order mOrder;
    /**
     * Copied from DeliveryResponse.IsOpenBatchNumber on each successful load. A value of 1 turns
     * on batch mode; any other value, including the 0 it holds before the first load, ships each
     * product's remaining quantity.
     */
    private int mIsOpenBatch;

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // The sale order list puts the order under this same key. The Id of mOrder is what the
        // commit sends, and every load and reload asks for this order.
        mOrder = intent.getParcelableExtra("oder_data");
    }

    @Override
    protected BasePresenter initPresenter() {
        // Kept as a field because the row callbacks, the loads and the commit all call it
        // directly.
        mPresenter = new OrderDeliveryPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_delivery;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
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
        toolbar.setTitle("订单发货");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        mEtLogisticsName = (EditText) findViewById(R.id.et_logistics_name);
        mEtLogisticsOdd = (EditText) findViewById(R.id.et_logistics_odd);

        RecyclerView rvProduct = (RecyclerView) findViewById(R.id.rv_product);
        rvProduct.setLayoutManager(new LinearLayoutManager(mContext));
        rvProduct.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1,
                getResources().getColor(R.color.divide_gray_color)));
        // Starts empty; rows arrive only through setNewData in deliveryDataSuccess.
        mAdapter = new DeliveryProductAdapter(mContext, R.layout.item_delivery_product, new ArrayList<DeliveryProduct>());
        // Price text and batch lookup go to the presenter. A typed batch count is written straight
        // into that SendBatch object, so the activity keeps no copy of it.
        mAdapter.setOrderItemListener(new IDeliveryProductListener() {
            @Override
            public String getDeliveryProductPrice(DeliveryProduct product) {
                return mPresenter.getDeliveryProductPrice(product);
            }

            @Override
            public void onSelectBatch(DeliveryProduct product) {
                // The batches found for the product arrive in goodsBatchSuccess.
                mPresenter.requestGoodsBatchData(product);
            }

            @Override
            public void onChangeBatchCount(SendBatch batch, int position, int count) {
                batch.BatchCount = count;
            }
        });
        rvProduct.setAdapter(mAdapter);

        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitDelivery();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The reply lands in deliveryDataSuccess, which sets both the rows and the batch flag.
        mPresenter.requestDeliveryData(mOrder);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // A retry asks again for the same order from the intent.
        mPresenter.requestDeliveryData(mOrder);
    }

    /**
     * With batches each product ships the counts chosen per batch; without, each ships what is
     * left of it (Quantity - SippingQuantity).
     */
    private void commitDelivery() {
        List<DeliveryProduct> products = mAdapter.getData();
        String logisticsName = mEtLogisticsName.getText().toString().trim();
        String logisticsOdd = mEtLogisticsOdd.getText().toString().trim();
        // The checks run in this order and stop at the first failure. An empty list, for example
        // before the first load, is reported before any missing logistics text.
        if (products.isEmpty()) {
            showToast("没有可发货的商品");
            return;
        }
        if (TextUtils.isEmpty(logisticsName)) {
            showToast("请输入物流公司");
            return;
        }
        if (TextUtils.isEmpty(logisticsOdd)) {
            showToast("请输入物流单号");
            return;
        }
        boolean isFull;
        // In batch mode every product needs a batch picked with a count, and no batch count may
        // exceed the product quantity. Only then does setSendBatchCount run, and its boolean
        // result is sent as isFull.
        if (mIsOpenBatch == 1) {
            if (!mAdapter.checkSendBatchSelect()) {
                showToast("请选择批次号并填写发货数量");
                return;
            }
            if (!mAdapter.checkSendBatchCount()) {
                showToast("批次发货数量不能大于商品数量");
                return;
            }
            isFull = mAdapter.setSendBatchCount();
        } else {
            for (DeliveryProduct product : products) {
                // Rewrites the adapter's own product objects in place. Quantity 10 with
                // SippingQuantity 4 becomes 6. Quantity 3 with SippingQuantity 5 is clamped to 0
                // rather than going negative.
                product.Quantity = Math.max(product.Quantity - product.SippingQuantity, 0);
            }
            // Without batches the request is always marked full.
            isFull = true;
        }
        // Only the carrier name goes into the Logistic object; the tracking number travels as its
        // own argument.
        Logistic logistic = new Logistic();
        logistic.Name = logisticsName;
        closeKeyboard();
        mPresenter.commitDelivery(mOrder.Id, mIsOpenBatch, isFull, products, logistic, logisticsOdd);
    }

    @Override
    public Context getOrderDeliveryContext() {
        return mContext;
    }

    @Override
    public void deliveryDataSuccess(DeliveryResponse data) {
        // Null data, null products and an empty product list all show page state 3, the empty
        // page. The batch flag is left as it was.
        if (data == null || data.Products == null || data.Products.isEmpty()) {
            showPageState(3);
            return;
        }
        mIsOpenBatch = data.IsOpenBatchNumber;
        // The flag reaches the adapter before the new rows do, so the rows are handed over with
        // the mode already set.
        mAdapter.setIsOpenBatchNumber(mIsOpenBatch);
        mAdapter.setNewData(data.Products);
    }

    @Override
    public void goodsBatchSuccess(DeliveryProduct product, List<SendBatch> batches) {
        // With no batches only a toast shows, and the product keeps whatever SelectedBatchs it
        // had.
        if (batches == null || batches.isEmpty()) {
            showToast("该商品暂无批次库存");
            return;
        }
        product.SelectedBatchs = batches;
        // The whole list is redrawn, since no row position is known here.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void commitDeliverySuccess(String msg) {
        showToast(msg);
        // SaleOrderListActivity subscribes to this event and reloads its first page, so that list
        // reflects the delivery once this screen closes.
        EventBus.getDefault().post(new OrderUpdateSuccessEvent());
        finishActivityWithAnimaion();
    }

    /**
     * The quantities were rewritten for the request, so the products are loaded again.
     */
    @Override
    public void commitDeliveryFailed(String msg) {
        showToast(msg);
        mPresenter.requestDeliveryData(mOrder);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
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
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }
}
