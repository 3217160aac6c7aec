/*
 * Shows one return or refund request ("retreat") to the supplier and drives its next step.
 * initIntent takes the Retreat from the intent, initView builds the toolbar and the product,
 * logistics and log lists, and initData asks the presenter for fresh details while rendering the
 * passed copy at once through initOrderView. The presenter answers through retreatDetailSuccess,
 * which swaps in the new Retreat and renders again. Status 0, 20 and 30 each give the confirm
 * button a different action. Each action opens a dialog whose callback calls a presenter commit
 * method. confirmRetreatSuccess then reloads the details and posts RetreatUpdateSuccessEvent.
 */
package com.example.ecrbtb.mvp.supplier.retreat;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.RetreatUpdateSuccessEvent;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.adapter.IRetreatItemListener;
import com.example.ecrbtb.mvp.order_retreat.adapter.OrderRetreatItemAdapter;
import com.example.ecrbtb.mvp.order_retreat.adapter.OrderRetreatLogAdapter;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.widget.SelectAddressDialog;
import com.example.ecrbtb.mvp.retreat_list.adapter.RetreatLogisticAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDepot;
import com.example.ecrbtb.mvp.supplier.goods.GoodsDetailActivity;
import com.example.ecrbtb.mvp.supplier.retreat.presenter.SupplierRetreatDetailPresenter;
import com.example.ecrbtb.mvp.supplier.retreat.view.ISupplierRetreatDetailView;
import com.example.ecrbtb.mvp.supplier.retreat.widget.ConfirmDeliverDialog;
import com.example.ecrbtb.mvp.order_retreat.widget.SelectBatchDialog;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.example.ecrbtb.widget.CustomInputDescDialog;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 供应商退货详情
 */
public class SupplierRetreatDetailActivity extends BaseActivity implements ISupplierRetreatDetailView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    @InjectView(R.id.tv_status)
    TextView mTvRetreatStatus;//退货状态
    @InjectView(R.id.tv_title_no)
    TextView mTvTitleNo;
    @InjectView(R.id.layout_info)
    LinearLayout mLayoutOrderInfo;
    @InjectView(R.id.tv_retreat_no)
    TextView mTvRetreatNo;//退货单号
    @InjectView(R.id.tv_applytime)
    TextView mTvApplyTime;//申请时间
    @InjectView(R.id.tv_title_quantity)
    TextView mTvTitleQuantity;
    @InjectView(R.id.tv_quantity)
    TextView mTvQuantity;//退货数量
    @InjectView(R.id.tv_title_reason)
    TextView mTvTitleReason;
    @InjectView(R.id.tv_reason)
    TextView mTvReason;//退货原因
    @InjectView(R.id.layout_reason)
    LinearLayout mLayoutReason;
    @InjectView(R.id.layout_refundamount)
    LinearLayout mLayoutRefundAmount;//退款金额
    @InjectView(R.id.layout_refundtype)
    LinearLayout mLayoutRefundType;//退款方式
    @InjectView(R.id.tv_refundamount)
    TextView mTvRefundAmount;//退款金额
    @InjectView(R.id.tv_refundtype)
    TextView mTvRefundType;//退款方式
    @InjectView(R.id.layout_bank)
    LinearLayout mLayoutBank;
    @InjectView(R.id.tv_bankname)
    TextView mTvBankName;//银行名称
    @InjectView(R.id.tv_openbank)
    TextView mTvOpenBank;//开户银行
    @InjectView(R.id.tv_openarea)
    TextView mTvOpenArea;//开户银行所在地
    @InjectView(R.id.tv_account_name)
    TextView mTvAccountName;//开户名称
    @InjectView(R.id.tv_account_no)
    TextView mTvAccountNo;//银行账户
    @InjectView(R.id.layout_fold_info)
    LinearLayout mLayoutFoldInfo;//更多
    @InjectView(R.id.tv_fold_info)
    TextView mTvFoldInfo;
    @InjectView(R.id.iv_arrow_info)
    ImageView mIvArrowInfo;

    @InjectView(R.id.layout_seller)
    LinearLayout mLayoutSeller;
    @InjectView(R.id.tv_seller_title)
    TextView mTvSellerTitle;
    @InjectView(R.id.tv_seller_name)
    TextView mTvSellerName;
    @InjectView(R.id.recycler_product)
    RecyclerView mRvProduct;

    @InjectView(R.id.layout_logistic)
    RelativeLayout mLayoutLogistic;//物流信息
    @InjectView(R.id.recycler_logistic)
    RecyclerView mRvLogistic;

    @InjectView(R.id.recycler_log)
    RecyclerView mRvRetreatLog;
    @InjectView(R.id.layout_logs)
    LinearLayout mLayoutLogs;//退货日志
    @InjectView(R.id.layout_fold_log)
    LinearLayout mLayoutFoldLog;
    @InjectView(R.id.tv_fold_log)
    TextView mTvFoldLog;
    @InjectView(R.id.iv_arrow_log)
    ImageView mIvArrowLog;

    @InjectView(R.id.layout_bottom_btn)
    RelativeLayout mLayoutBottomBtn;//底部按钮
    @InjectView(R.id.btn_confirm)
    Button mBtnConfirm;
    @InjectView(R.id.btn_cancel)
    Button mBtnCancel;

    /**
     * Starts as the intent's copy and is replaced by each presenter result in
     * retreatDetailSuccess; every render and click handler reads it.
     */
    private Retreat mRetreat;//退货对象
    private SupplierRetreatDetailPresenter mPresenter;
    private OrderRetreatItemAdapter itemAdapter;
    private RetreatLogisticAdapter logisticAdapter;
    private OrderRetreatLogAdapter logAdapter;

    /**
     * Cached after the first fetch, so later approvals skip the request. It is also handed to the
     * deliver dialog for non-refund retreats.
     */
    private List<Address> mAddressList;//供应商地址
    /**
     * Filled by getLogisticListData. btn_confirm reuses it only once a deliver dialog has already
     * been built.
     */
    private List<Logistic> mLogisticList;//物流公司
    /**
     * Built lazily on first use and then reused; its address list is refreshed before every show.
     */
    private SelectAddressDialog selectAddressDialog;//供应商地址弹窗
    /**
     * Rebuilt on every showConfirmDeliverDialog. Being non-null is one of the conditions
     * btn_confirm uses to skip refetching logistics.
     */
    private ConfirmDeliverDialog confirmDeliverDialog;//确认发货弹窗
    /**
     * Replaced on each receipt confirmation; kept only so the latest instance stays referenced.
     */
    private CustomConfirmDialog customConfirmDialog;
    /**
     * Shared by the refund and reject flows; each click replaces it with a new dialog and
     * listener.
     */
    private CustomInputDescDialog customInputDescDialog;

    /**
     * Requires mRetreat to be set already, because the logistic adapter reads mRetreat.Status
     * below. Each list starts empty and is filled later by initOrderView.
     */
    @Override
    protected void initView(ViewDataBinding binding) {
        mToolbar.setTitle(getString(R.string.order_retreat_detail));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        // The item adapter is given the Retreat now and again through setRetreat on every render,
        // so its items always match the current object.
        itemAdapter = new OrderRetreatItemAdapter(this, R.layout.item_retreat_product, mRetreat, new ArrayList<RetreatItem>());
        itemAdapter.setRetreatItemListener(new IRetreatItemListener() {
            @Override
            public void onStartProductDetail(int supplierId, int productId) {
                // Builds a minimal Product carrying only the flag, supplier id and product id,
                // which is enough for GoodsDetailActivity to receive through the "product_data"
                // extra.
                Product product = new Product();
                product.FKFlag = 2;
                product.FKId = supplierId;
                product.ProductId = productId;
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("product_data", product);
                startActivityWithAnimation(intent);
            }

            /**
             * 获取子条目的价格
             * @param retreatItem
             */
            @Override
            public String getRetreatItemPrice(RetreatItem retreatItem) {
                // Price text comes from the presenter, so item rows format prices the same way as
                // the refund amount.
                return mPresenter.getRetreatItemPrice(retreatItem);
            }

            @Override
            public void onSelectBatch(RetreatItem retreatItem) {
                // The dialog works on the tapped item. After confirmation the whole list is
                // redrawn, so any change the dialog made to that item shows up.
                SelectBatchDialog batchDialog = new SelectBatchDialog(mContext, mRetreat, retreatItem);
                batchDialog.setOnConfirmListener(new SelectBatchDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmSelectedBatch(RetreatItem selectedItem) {
                        itemAdapter.notifyDataSetChanged();
                    }
                });
                batchDialog.show();
            }
        });
        // The three lists share this setup: auto-measure plus disabled nested scrolling make each
        // list measure to its content and leave scroll gestures to its parent; setHasFixedSize
        // skips relayout on adapter changes.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRvProduct.setLayoutManager(layoutManager);
        mRvProduct.setHasFixedSize(true);
        mRvProduct.setNestedScrollingEnabled(false);
        mRvProduct.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(itemAdapter);

        logisticAdapter = new RetreatLogisticAdapter(this, R.layout.item_retreat_logistic, new ArrayList<>());
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(mContext);
        layoutManager1.setSmoothScrollbarEnabled(true);
        layoutManager1.setAutoMeasureEnabled(true);
        mRvLogistic.setLayoutManager(layoutManager1);
        mRvLogistic.setHasFixedSize(true);
        mRvLogistic.setNestedScrollingEnabled(false);
        mRvLogistic.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 5, getResources().getColor(R.color.white)));
        // Seeds the status before any data arrives; initOrderView sets it again with the refreshed
        // value.
        logisticAdapter.setRetreatStatus(mRetreat.Status);
        mRvLogistic.setAdapter(logisticAdapter);

        logAdapter = new OrderRetreatLogAdapter(this, R.layout.item_retreat_log, new ArrayList<>());
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext);
        layoutManager2.setSmoothScrollbarEnabled(true);
        layoutManager2.setAutoMeasureEnabled(true);
        mRvRetreatLog.setLayoutManager(layoutManager2);
        mRvRetreatLog.setHasFixedSize(true);
        mRvRetreatLog.setNestedScrollingEnabled(false);
        mRvRetreatLog.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
        mRvRetreatLog.setAdapter(logAdapter);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // The screen expects the caller to pass the Retreat under "retreat_data"; initView and
        // initData both read it.
        mRetreat = intent.getParcelableExtra("retreat_data");
    }

    @Override
    protected void initData() {
        super.initData();
        // Starts the refresh first and then renders the intent copy right away. The refreshed data
        // arrives later through retreatDetailSuccess, so the screen is filled before the request
        // completes.
        mPresenter.requestRetreatDetailData(mRetreat);
        initOrderView();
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
        mPresenter = new SupplierRetreatDetailPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_retreat_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    /**
     * 数据
     */
    private void initOrderView() {
        // Runs again after every successful refresh, so each branch sets visibility in both
        // directions instead of relying on the layout defaults.
        if (mRetreat != null) {
            //退货状态
            mTvRetreatStatus.setText(mRetreat.RetreatStatus);
            // The Type text prefixes the number, quantity and reason labels, so one layout serves
            // each retreat type.
            mTvTitleNo.setText(mRetreat.Type + "单号：");
            mTvRetreatNo.setText(mRetreat.OddNumber);
            mTvApplyTime.setText(mRetreat.AddTime);
            mTvTitleQuantity.setText(mRetreat.Type + "数量：");
            mTvQuantity.setText(String.valueOf(mRetreat.Quantity));
            mTvTitleReason.setText(mRetreat.Type + "原因：");

            //退款方式
            if (mRetreat.RefundType == 1 && mRetreat.Amount > 0) {
                mTvBankName.setText(mRetreat.BankName + " " + mRetreat.Province + mRetreat.City);
                mTvOpenBank.setText(mRetreat.OpenBank);
                mTvOpenArea.setText(mRetreat.Province + mRetreat.City);
                mTvAccountName.setText(mRetreat.AccountName);
                mTvAccountNo.setText(mRetreat.Account);
                mLayoutBank.setVisibility(View.VISIBLE);
            } else {
                mLayoutBank.setVisibility(View.GONE);
            }

            // ReType 1 (refund) starts collapsed: only the amount row and the "more" toggle show.
            // Refund type, bank and reason stay hidden until layout_fold_info is clicked.
            if (mRetreat.ReType == 1) {//退款
                mTvRefundAmount.setText(mPresenter.getRefundAmount(mRetreat));
                mTvReason.setText(mRetreat.Reason);
                // A RefundType other than 0, 1 or 3 leaves the previous text in place.
                switch (mRetreat.RefundType) {
                    case 0://退款至余额
                        mTvRefundType.setText("退款至余额");
                        break;
                    case 1://退款至银行卡
                        mTvRefundType.setText("退款至银行卡");
                        break;
                    case 3://退款至授信账户
                        mTvRefundType.setText("退款至授信账户");
                        break;
                }
                mLayoutRefundAmount.setVisibility(View.VISIBLE);
                mLayoutRefundType.setVisibility(View.GONE);
                mLayoutBank.setVisibility(View.GONE);
                mLayoutReason.setVisibility(View.GONE);
                mLayoutFoldInfo.setVisibility(View.VISIBLE);
            } else {
                // Other types show the reason instead, cut to 15 characters with the toggle shown.
                // For example, a 20-character reason shows its first 15 characters plus the
                // toggle, while a reason of 15 or fewer shows whole with the toggle hidden.
                if (!TextUtils.isEmpty(mRetreat.Reason) && mRetreat.Reason.length() > 15) {
                    mTvReason.setText(mRetreat.Reason.substring(0, 15));
                    mLayoutFoldInfo.setVisibility(View.VISIBLE);
                } else {
                    mTvReason.setText(mRetreat.Reason);
                    mLayoutFoldInfo.setVisibility(View.GONE);
                }
                mLayoutRefundAmount.setVisibility(View.GONE);
                mLayoutRefundType.setVisibility(View.GONE);
                mLayoutBank.setVisibility(View.GONE);
                mLayoutReason.setVisibility(View.VISIBLE);
            }
            // The seller row is always hidden on this screen.
            mLayoutSeller.setVisibility(View.GONE);

            //退货条目
            itemAdapter.setRetreat(mRetreat);
            // An empty or null item list leaves the adapter's previous items in place rather than
            // clearing them.
            if (mRetreat.RetreatItems != null && !mRetreat.RetreatItems.isEmpty())
                itemAdapter.setNewData(mRetreat.RetreatItems);

            //物流信息
            if (mRetreat.Status >= 10 && mRetreat.RetreatLogistics != null && !mRetreat.RetreatLogistics.isEmpty()) {
                mLayoutLogistic.setVisibility(View.VISIBLE);
                logisticAdapter.setRetreatStatus(mRetreat.Status);
                logisticAdapter.setNewData(mRetreat.RetreatLogistics);
            } else
                mLayoutLogistic.setVisibility(View.GONE);

            //退货日志列表
            if (mRetreat.RetreatLogs != null && !mRetreat.RetreatLogs.isEmpty()) {
                mLayoutLogs.setVisibility(View.VISIBLE);
                if (mRetreat.RetreatLogs.size() > 1) {
                    logAdapter.setNewData(mRetreat.RetreatLogs.subList(0, 1));
                    mLayoutFoldLog.setVisibility(View.VISIBLE);
                } else {
                    logAdapter.setNewData(mRetreat.RetreatLogs);
                    mLayoutFoldLog.setVisibility(View.GONE);
                }
            } else
                mLayoutLogs.setVisibility(View.GONE);

            //操作按钮
            if (mRetreat.Status == 0) {//待审核
                mBtnConfirm.setText("审核通过");
                mBtnCancel.setText("拒绝" + mRetreat.Type);
                mBtnCancel.setVisibility(View.VISIBLE);
                mLayoutBottomBtn.setVisibility(View.VISIBLE);
            } else if (mRetreat.Status == 20) {//待确认收货
                mBtnConfirm.setText("确认收货");
                mBtnCancel.setVisibility(View.GONE);
                mLayoutBottomBtn.setVisibility(View.VISIBLE);
            } else if (mRetreat.Status == 30) {//待退款或发货
                // At status 30 the same button confirms either a refund or a shipment, depending
                // on ReType.
                if (mRetreat.ReType == 1)
                    mBtnConfirm.setText("确认退款");
                else
                    mBtnConfirm.setText("确认发货");
                mBtnCancel.setVisibility(View.GONE);
                mLayoutBottomBtn.setVisibility(View.VISIBLE);
            } else {
                mLayoutBottomBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 点击事件
     * @param v
     */
    @OnClick({R.id.layout_fold_log, R.id.layout_fold_info, R.id.btn_confirm, R.id.btn_cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_fold_log://日志收起、查看全部事件
                // The adapter count serves as the fold state. More than one row means expanded, so
                // it collapses to the first log; otherwise it expands to all logs.
                if (logAdapter.getItemCount() > 1) {
                    logAdapter.setNewData(mRetreat.RetreatLogs.subList(0, 1));
                    mTvFoldLog.setText("查看全部");
                    mIvArrowLog.setImageResource(R.mipmap.arrow_down);
                } else {
                    logAdapter.setNewData(mRetreat.RetreatLogs);
                    mTvFoldLog.setText("收起");
                    mIvArrowLog.setImageResource(R.mipmap.arrow_up);
                }
                break;
            case R.id.layout_fold_info://退货申请收缩、展开事件
                // For refunds, the reason row's visibility is the fold flag. If it is visible the
                // block collapses back to the amount only; if not, it expands. The bank block
                // returns only for RefundType 1 with a positive Amount.
                if (mRetreat.ReType == 1) {
                    if (mLayoutReason.getVisibility() == View.VISIBLE) {
                        mLayoutRefundAmount.setVisibility(View.VISIBLE);
                        mLayoutRefundType.setVisibility(View.GONE);
                        mLayoutBank.setVisibility(View.GONE);
                        mLayoutReason.setVisibility(View.GONE);
                        mTvFoldInfo.setText("查看全部");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_down);
                    } else {
                        mLayoutRefundAmount.setVisibility(View.VISIBLE);
                        mLayoutRefundType.setVisibility(View.VISIBLE);
                        if (mRetreat.RefundType == 1 && mRetreat.Amount > 0)
                            mLayoutBank.setVisibility(View.VISIBLE);
                        else
                            mLayoutBank.setVisibility(View.GONE);
                        mLayoutReason.setVisibility(View.VISIBLE);
                        mTvFoldInfo.setText("收起");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_up);
                    }
                } else {
                    // For other types, the displayed text length is the fold flag. A 20-character
                    // reason shows 15 characters at first, a click shows all 20, and the next
                    // click, seeing more than 15, cuts it back.
                    String reason = mTvReason.getText().toString();
                    if (!TextUtils.isEmpty(reason) && reason.length() > 15) {
                        mTvReason.setText(mRetreat.Reason.substring(0, 15));
                        mTvFoldInfo.setText("查看全部");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_down);
                    } else {
                        mTvReason.setText(mRetreat.Reason);
                        mTvFoldInfo.setText("收起");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_up);
                    }
                }
                break;
            case R.id.btn_confirm://按钮点击事件
                // Approval needs a return address. With a cached list the dialog opens at once;
                // otherwise the fetch result reaches getAddressListData, which opens it.
                if (mRetreat.Status == 0) {
                    if (mAddressList != null && !mAddressList.isEmpty()) {
                        showSelectAddressDialog();
                    } else {
                        mPresenter.getAddressListData();
                    }
                } else if (mRetreat.Status == 20) {
                    customConfirmDialog = new CustomConfirmDialog(mContext, "是否确认收货？");
                    customConfirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                        @Override
                        public void onConfirm() {
                            mPresenter.commitRetreatReceived(mRetreat);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    customConfirmDialog.show();
                } else if (mRetreat.Status == 30) {
                    // Refunds take an optional remark, and the presenter commits with whatever
                    // text the dialog returns.
                    if (mRetreat.ReType == 1) {
                        customInputDescDialog = new CustomInputDescDialog(mContext, null);
                        customInputDescDialog.setCustomDescListener(new CustomInputDescDialog.ICustomDescListener() {
                            @Override
                            public void onConfirmDesc(String desc) {
                                mPresenter.commitRetreatRefund(mRetreat, desc);
                            }
                        });
                        customInputDescDialog.setDescTitle("确认退款");
                        customInputDescDialog.setDescHint("退款备注");
                        customInputDescDialog.show();
                    } else {
                        // Shipping is blocked until the item adapter reports a selected batch.
                        // Cached logistics are reused only after a deliver dialog was built once;
                        // otherwise they are fetched and getLogisticListData opens the dialog.
                        if (itemAdapter.isSelectedBatch()) {
                            if (confirmDeliverDialog != null && mLogisticList != null && !mLogisticList.isEmpty()) {
                                showConfirmDeliverDialog();
                            } else {
                                mPresenter.getLogisticListData();
                            }
                        } else {
                            showMessage("请先选择发货批次号");
                        }
                    }

                }
                break;
            case R.id.btn_cancel://按钮点击事件
                // Reachable only while Status is 0, the only state that shows this button; the
                // typed reason goes to commitRejectRetreat.
                customInputDescDialog = new CustomInputDescDialog(mContext, null);
                customInputDescDialog.setCustomDescListener(new CustomInputDescDialog.ICustomDescListener() {
                    @Override
                    public void onConfirmDesc(String desc) {
                        mPresenter.commitRejectRetreat(mRetreat, desc);
                    }
                });
                customInputDescDialog.setDescTitle("拒绝申请");
                customInputDescDialog.setDescHint("拒绝理由");
                customInputDescDialog.show();
                break;
        }
    }

    /**
     * 退货详情
     * @param retreat
     */
    @Override
    public void retreatDetailSuccess(Retreat retreat) {
        // A null result or one with no items counts as no access. The screen shows a message and
        // closes itself 3000 ms later instead of rendering.
        if (retreat != null && retreat.RetreatItems != null && !retreat.RetreatItems.isEmpty()) {
            this.mRetreat = retreat;
            initOrderView();
        } else {
            showMessage("您没有权限查看此订单信息！");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishActivityWithAnimaion();
                }
            },3000);
        }
    }

    @Override
    public Context getRetreatDetailContext() {
        return mContext;
    }

    @Override
    public void showNetErrorPage() {
        // A network failure both toasts the error and switches to the error page.
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        // Page state codes passed to the base class: 0 normal, 1 loading, 2 error, 3 empty.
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
    public void showMessage(String msg) {
        showToast(msg);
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
    public void dismissDeliverDialog() {
        // The dialog exists only after the first shipping flow, so the null check covers calls
        // that arrive before then.
        if (confirmDeliverDialog != null) confirmDeliverDialog.dismiss();
    }

    /**
     * 添加供应商地址成功
     * @param addressId
     */
    @Override
    public void addAddressSuccess(String addressId) {
        // Refetching the list after a new address makes getAddressListData reopen the picker, now
        // including the added entry.
        mPresenter.getAddressListData();
    }

    @Override
    public void getAddressListData(List<Address> addressList) {
        this.mAddressList = addressList;
        // Used both for the first fetch and after adding an address; either way the picker opens
        // with the new list.
        showSelectAddressDialog();
    }

    @Override
    public void getLogisticListData(List<Logistic> logisticList) {
        this.mLogisticList = logisticList;
        // Rebuilding the dialog here means a fresh logistics list always reaches a new dialog
        // instance.
        showConfirmDeliverDialog();
    }

    @Override
    public void confirmRetreatSuccess(String msg) {
        showMessage(msg);

        // Reloads using the current Retreat so the screen reflects the new status and buttons. The
        // posted event lets other subscribers refresh their lists too.
        mPresenter.requestRetreatDetailData(mRetreat);

        EventBus.getDefault().post(new RetreatUpdateSuccessEvent());
    }

    /**
     * 地址选择弹窗
     */
    private void showSelectAddressDialog() {
        // The listener is attached only once, on creation. Its callbacks read mRetreat when they
        // run, so later refreshes still commit against the current object.
        if (selectAddressDialog == null) {
            selectAddressDialog = new SelectAddressDialog(mContext, null);
            selectAddressDialog.setOnSelectedListener(new SelectAddressDialog.OnSelectedListener() {
                @Override
                public void onSelectedBack(int position, Address address) {
                    if (address != null) {
                        // Joins the address into one string: Province, then City, Area and Address
                        // each after a space, then Name and Mobile each after a comma, skipping
                        // empty parts. For example, Province P, City C, empty Area, Address A,
                        // Name N and empty Mobile give "P C A,N".
                        mPresenter.commitAcceptRetreat(mRetreat,
                                (TextUtils.isEmpty(address.Province) ? "" : address.Province)
                                        + (TextUtils.isEmpty(address.City) ? "" : (" " + address.City))
                                        + (TextUtils.isEmpty(address.Area) ? "" : (" " + address.Area))
                                        + (TextUtils.isEmpty(address.Address) ? "" : (" " + address.Address))
                                        + (TextUtils.isEmpty(address.Name) ? "" : ("," + address.Name))
                                        + (TextUtils.isEmpty(address.Mobile) ? "" : ("," + address.Mobile)));
                    }
                }

                @Override
                public void onAddAddress(Address address) {
                    if (address != null)
                        mPresenter.addAddress(address);
                }
            });
        }
        selectAddressDialog.setAddressList(mAddressList);
        selectAddressDialog.show();
    }

    /**
     * 确认发货弹窗
     */
    private void showConfirmDeliverDialog() {
        // A new dialog each time, built with the shown mode value 1, so storages, logistics and
        // the number always come from the current Retreat.
        confirmDeliverDialog = new ConfirmDeliverDialog(mContext, 1);
        confirmDeliverDialog.setStorages(mRetreat.ToStorage);
        confirmDeliverDialog.setLogistics(mLogisticList);
        if(mRetreat.ReType != 1)
            confirmDeliverDialog.setAddressList(mAddressList);
        confirmDeliverDialog.setOddNumber(mRetreat.OddNumber);
        confirmDeliverDialog.setOnConfirmListener(new ConfirmDeliverDialog.OnConfirmListener() {
            @Override
            public void onConfirmDeliver(OrderDepot depot, Logistic logistic, String oddNumber, String consignee) {
                mPresenter.commitRetreatSend(depot, mRetreat, logistic, oddNumber, consignee);
                // Closes the keyboard opened for the tracking number once the shipment is
                // submitted.
                KeyBoardUtil.closeKeyboard(confirmDeliverDialog);
            }
        });
        confirmDeliverDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Only defers to the base class; the activity releases nothing of its own here.
        super.onDestroy();
    }
}
