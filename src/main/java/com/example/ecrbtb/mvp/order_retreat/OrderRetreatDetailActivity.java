/*
 * Shows one retreat record passed in the intent and lets the user act on it according to its
 * Status. The intent's Retreat is drawn at once by initOrderView while the presenter fetches the
 * full record. retreatDetailSuccess then replaces mRetreat and draws again, or closes the screen
 * after a message if the reply has no items. onClick toggles folded sections or opens dialogs
 * whose confirmations call presenter commit methods. The presenter answers through the
 * IOrderRetreatDetailView callbacks, and each successful commit reloads the record and posts a
 * RetreatUpdateSuccessEvent.
 */
package com.example.ecrbtb.mvp.order_retreat;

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
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.RetreatUpdateSuccessEvent;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.adapter.IRetreatItemListener;
import com.example.ecrbtb.mvp.order_retreat.adapter.OrderRetreatItemAdapter;
import com.example.ecrbtb.mvp.order_retreat.adapter.OrderRetreatLogAdapter;
import com.example.ecrbtb.mvp.order_retreat.adapter.OrderRetreatLogisticAdapter;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.presenter.OrderRetreatDetailPresenter;
import com.example.ecrbtb.mvp.order_retreat.view.IOrderRetreatDetailView;
import com.example.ecrbtb.mvp.order_retreat.widget.SelectAddressDialog;
import com.example.ecrbtb.mvp.order_retreat.widget.SelectBatchDialog;
import com.example.ecrbtb.mvp.retreat_list.widget.ConfirmDeliverDialog;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.example.ecrbtb.widget.CustomInputDescDialog;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * mRetreat is the one record that every render and action reads. initOrderView skips rendering
 * when it is null, but onClick, the adapters' setup and the dialog listeners dereference it
 * without a check.
 */
public class OrderRetreatDetailActivity extends BaseActivity implements IOrderRetreatDetailView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.tv_status)
    TextView mTvRetreatStatus;
    @InjectView(R.id.tv_title_no)
    TextView mTvTitleNo;
    @InjectView(R.id.layout_info)
    LinearLayout mLayoutOrderInfo;
    @InjectView(R.id.tv_retreat_no)
    TextView mTvRetreatNo;
    @InjectView(R.id.tv_applytime)
    TextView mTvApplyTime;
    @InjectView(R.id.tv_title_quantity)
    TextView mTvTitleQuantity;
    @InjectView(R.id.tv_quantity)
    TextView mTvQuantity;
    @InjectView(R.id.tv_title_reason)
    TextView mTvTitleReason;
    @InjectView(R.id.tv_reason)
    TextView mTvReason;
    @InjectView(R.id.layout_reason)
    LinearLayout mLayoutReason;
    @InjectView(R.id.layout_refundamount)
    LinearLayout mLayoutRefundAmount;
    @InjectView(R.id.layout_refundtype)
    LinearLayout mLayoutRefundType;
    @InjectView(R.id.tv_refundamount)
    TextView mTvRefundAmount;
    @InjectView(R.id.tv_refundtype)
    TextView mTvRefundType;
    @InjectView(R.id.layout_bank)
    LinearLayout mLayoutBank;
    @InjectView(R.id.tv_bankname)
    TextView mTvBankName;
    @InjectView(R.id.tv_openbank)
    TextView mTvOpenBank;
    @InjectView(R.id.tv_openarea)
    TextView mTvOpenArea;
    @InjectView(R.id.tv_account_name)
    TextView mTvAccountName;
    @InjectView(R.id.tv_account_no)
    TextView mTvAccountNo;
    @InjectView(R.id.layout_fold_info)
    LinearLayout mLayoutFoldInfo;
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
    RelativeLayout mLayoutLogistic;
    @InjectView(R.id.recycler_logistic)
    RecyclerView mRvLogistic;
    @InjectView(R.id.recycler_log)
    RecyclerView mRvRetreatLog;
    @InjectView(R.id.layout_logs)
    LinearLayout mLayoutLogs;
    @InjectView(R.id.layout_fold_log)
    LinearLayout mLayoutFoldLog;
    @InjectView(R.id.tv_fold_log)
    TextView mTvFoldLog;
    @InjectView(R.id.iv_arrow_log)
    ImageView mIvArrowLog;
    @InjectView(R.id.layout_bottom_btn)
    RelativeLayout mLayoutBottomBtn;
    @InjectView(R.id.btn_confirm)
    Button mBtnConfirm;
    @InjectView(R.id.btn_cancel)
    Button mBtnCancel;

    /**
     * Set in initPresenter. The item listener, onClick and every dialog callback call it, so it
     * must exist before any of them fire.
     */
    private OrderRetreatDetailPresenter mPresenter;
    private OrderRetreatItemAdapter itemAdapter;
    private OrderRetreatLogisticAdapter logisticAdapter;
    private OrderRetreatLogAdapter logAdapter;

    private Retreat mRetreat;
    private CustomConfirmDialog customConfirmDialog;
    private CustomInputDescDialog customInputDescDialog;

    private SelectAddressDialog selectAddressDialog;
    /**
     * Caches the addresses from the first fetch so later approvals open the dialog without a new
     * request; addAddressSuccess triggers a refetch that replaces it.
     */
    private List<Address> mAddressList;
    private ConfirmDeliverDialog confirmDeliverDialog;
    /**
     * Logistics entries for the deliver dialog. onClick fetches them again whenever the dialog has
     * not been built yet or this list is null or empty.
     */
    private List<Logistic> mLogisticList;

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle(getString(R.string.order_retreat_detail));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        // The product adapter receives mRetreat at creation, so initView relies on initIntent
        // having set it. Its listener opens product pages, asks the presenter for item prices and
        // opens the batch picker.
        itemAdapter = new OrderRetreatItemAdapter(OrderRetreatDetailActivity.this, R.layout.item_retreat_product, mRetreat, new ArrayList<RetreatItem>());
        itemAdapter.setRetreatItemListener(new IRetreatItemListener() {
            @Override
            public void onStartProductDetail(int supplierId, int productId) {
                // Builds the product page URL from BASE_URL with the product and supplier ids; for
                // example, productId 12 and supplierId 3 give pid=12&sid=3, which is handed to
                // startWebUrlOrActivity.
                startWebUrlOrActivity(Constants.BASE_URL + String.format("Store/Product/Product.aspx?pid=%s&sid=%s", productId, supplierId));
            }

            @Override
            public String getRetreatItemPrice(RetreatItem retreatItem) {
                return mPresenter.getRetreatItemPrice(retreatItem);
            }

            @Override
            public void onSelectBatch(RetreatItem retreatItem) {
                SelectBatchDialog batchDialog = new SelectBatchDialog(mContext, mRetreat, retreatItem);
                batchDialog.setOnConfirmListener(new SelectBatchDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmSelectedBatch(RetreatItem retreatItem) {
                        // Only redraws the product list after a batch is confirmed; onClick later
                        // requires itemAdapter.isSelectedBatch() before a delivery can proceed.
                        itemAdapter.notifyDataSetChanged();
                    }
                });
                batchDialog.show();
            }
        });
        // All three lists turn nested scrolling off and auto-measure on, so each list measures its
        // rows instead of scrolling on its own; only the divider size and colour differ between
        // them.
        LinearLayoutManager productLayoutManager = new LinearLayoutManager(mContext);
        productLayoutManager.setSmoothScrollbarEnabled(true);
        productLayoutManager.setAutoMeasureEnabled(true);
        mRvProduct.setLayoutManager(productLayoutManager);
        mRvProduct.setHasFixedSize(true);
        mRvProduct.setNestedScrollingEnabled(false);
        mRvProduct.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(itemAdapter);

        logisticAdapter = new OrderRetreatLogisticAdapter(OrderRetreatDetailActivity.this, R.layout.item_retreat_logistic, new ArrayList<>());
        LinearLayoutManager logisticLayoutManager = new LinearLayoutManager(mContext);
        logisticLayoutManager.setSmoothScrollbarEnabled(true);
        logisticLayoutManager.setAutoMeasureEnabled(true);
        mRvLogistic.setLayoutManager(logisticLayoutManager);
        mRvLogistic.setHasFixedSize(true);
        mRvLogistic.setNestedScrollingEnabled(false);
        mRvLogistic.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 5, getResources().getColor(R.color.white)));
        // The logistics adapter gets the status of the intent's record here, and again in
        // initOrderView when a fresh record has logistics to show.
        logisticAdapter.setRetreatStatus(mRetreat.Status);
        mRvLogistic.setAdapter(logisticAdapter);

        logAdapter = new OrderRetreatLogAdapter(OrderRetreatDetailActivity.this, R.layout.item_retreat_log, new ArrayList<>());
        LinearLayoutManager logLayoutManager = new LinearLayoutManager(mContext);
        logLayoutManager.setSmoothScrollbarEnabled(true);
        logLayoutManager.setAutoMeasureEnabled(true);
        mRvRetreatLog.setLayoutManager(logLayoutManager);
        mRvRetreatLog.setHasFixedSize(true);
        mRvRetreatLog.setNestedScrollingEnabled(false);
        mRvRetreatLog.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
        mRvRetreatLog.setAdapter(logAdapter);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Everything the screen shows starts from this extra. If it is absent, mRetreat is null
        // and initOrderView draws nothing.
        mRetreat = intent.getParcelableExtra("retreat_data");
    }

    @Override
    protected void initData() {
        super.initData();
        // The request goes out first, and initOrderView then draws the intent's copy right away,
        // so the page is filled while the full record loads. The reply redraws it through
        // retreatDetailSuccess.
        mPresenter.requestRetreatDetailData(mRetreat);

        initOrderView();
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(OrderRetreatDetailActivity.this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        // Passing the activity lets the presenter report back through the IOrderRetreatDetailView
        // methods below.
        mPresenter = new OrderRetreatDetailPresenter(OrderRetreatDetailActivity.this);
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
     * Rebuilds the whole page from mRetreat. It runs both at start and after each detail reply, so
     * most sections set their visibility explicitly in both directions instead of relying on
     * layout defaults.
     */
    private void initOrderView() {
        if (mRetreat != null) {
            mTvRetreatStatus.setText(mRetreat.RetreatStatus);
            // Type is placed before each label, so one layout titles the number, quantity and
            // reason rows for whatever kind of retreat this is.
            mTvTitleNo.setText(mRetreat.Type + "单号：");
            mTvRetreatNo.setText(mRetreat.OddNumber);
            mTvApplyTime.setText(mRetreat.AddTime);
            mTvTitleQuantity.setText(mRetreat.Type + "数量：");
            mTvQuantity.setText(String.valueOf(mRetreat.Quantity));
            mTvTitleReason.setText(mRetreat.Type + "原因：");
            // Bank fields are filled only for RefundType 1 with an Amount above zero. Both ReType
            // branches below set mLayoutBank again, and the info fold in onClick uses this same
            // condition when it expands.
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
            // ReType 1 shows the refund amount, with type, bank and reason folded behind
            // mLayoutFoldInfo. Other types show the reason section directly and use the fold row
            // for long reasons.
            if (mRetreat.ReType == 1) {
                mTvRefundAmount.setText(mPresenter.getRefundAmount(mRetreat));
                mTvReason.setText(mRetreat.Reason);
                // RefundType values 0, 1 and 3 each get a label. Any other value leaves whatever
                // text the view already held.
                switch (mRetreat.RefundType) {
                    case 0:
                        mTvRefundType.setText("退款至余额");
                        break;
                    case 1:
                        mTvRefundType.setText("退款至银行卡");
                        break;
                    case 3:
                        mTvRefundType.setText("退款至授信账户");
                        break;
                }
                mLayoutRefundAmount.setVisibility(View.VISIBLE);
                mLayoutRefundType.setVisibility(View.GONE);
                mLayoutBank.setVisibility(View.GONE);
                mLayoutReason.setVisibility(View.GONE);

                mLayoutFoldInfo.setVisibility(View.VISIBLE);
            } else {
                // Long reasons are shown shortened to 15 characters until unfolded
                if (!TextUtils.isEmpty(mRetreat.Reason) && mRetreat.Reason.length() > 15) {
                    // Example: a 20-character reason shows its first 15 characters and reveals the
                    // fold row, while a reason of 15 characters or fewer is shown in full with the
                    // row hidden.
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

            if (!TextUtils.isEmpty(mRetreat.to_name)) {
                mTvSellerTitle.setText("商家：");
                mTvSellerName.setText(mRetreat.to_name);

                mLayoutSeller.setVisibility(View.VISIBLE);
            } else {
                mLayoutSeller.setVisibility(View.GONE);
            }

            itemAdapter.setRetreat(mRetreat);
            // A null or empty item list leaves the adapter's earlier rows in place instead of
            // clearing them.
            if (mRetreat.RetreatItems != null && !mRetreat.RetreatItems.isEmpty()) {
                itemAdapter.setNewData(mRetreat.RetreatItems);
            }
            // Logistics appear only from status 10 upward, and only when there is at least one
            // entry.
            if (mRetreat.Status >= 10 && mRetreat.RetreatLogistics != null && !mRetreat.RetreatLogistics.isEmpty()) {
                logisticAdapter.setRetreatStatus(mRetreat.Status);
                logisticAdapter.setNewData(mRetreat.RetreatLogistics);

                mLayoutLogistic.setVisibility(View.VISIBLE);
            } else {
                mLayoutLogistic.setVisibility(View.GONE);
            }
            if (mRetreat.RetreatLogs != null && !mRetreat.RetreatLogs.isEmpty()) {
                mLayoutLogs.setVisibility(View.VISIBLE);

                // With more than one log entry, only the first is listed and the fold row appears.
                // onClick uses the adapter's row count to tell which state it is in.
                if (mRetreat.RetreatLogs.size() > 1) {
                    logAdapter.setNewData(mRetreat.RetreatLogs.subList(0, 1));
                    mLayoutFoldLog.setVisibility(View.VISIBLE);
                } else {
                    logAdapter.setNewData(mRetreat.RetreatLogs);
                    mLayoutFoldLog.setVisibility(View.GONE);
                }
            } else {
                mLayoutLogs.setVisibility(View.GONE);
            }

            // Status selects the bottom bar: 0 offers approve and reject, 20 and 30 offer a single
            // confirm, and any other status hides the bar. onClick's btn_confirm case branches on
            // the same values.
            if (mRetreat.Status == 0) {
                mBtnConfirm.setText("审核通过");
                mBtnCancel.setText("拒绝" + mRetreat.Type);
                mBtnCancel.setVisibility(View.VISIBLE);

                mLayoutBottomBtn.setVisibility(View.VISIBLE);
            } else if (mRetreat.Status == 20) {
                // mBtnCancel is hidden here. Only the confirm action applies.
                mBtnCancel.setVisibility(View.GONE);
                mBtnConfirm.setText("确认收货");

                mLayoutBottomBtn.setVisibility(View.VISIBLE);
            } else if (mRetreat.Status == 30) {
                mBtnCancel.setVisibility(View.GONE);
                // At status 30 the confirm label depends on ReType, matching the refund or send
                // path that onClick opens for it.
                if (mRetreat.ReType == 1) {
                    mBtnConfirm.setText("确认退款");
                } else {
                    mBtnConfirm.setText("确认发货");
                }

                mLayoutBottomBtn.setVisibility(View.VISIBLE);
            } else {
                mLayoutBottomBtn.setVisibility(View.GONE);
            }
        }
    }

    @OnClick({R.id.layout_fold_info, R.id.layout_fold_log, R.id.btn_cancel, R.id.btn_confirm})
    public void onClick(View view) {
        // Handles the four views wired by the injector. Every case reads mRetreat, so a record
        // must already be loaded.
        switch (view.getId()) {
            case R.id.layout_fold_info:
                // For ReType 1, the expanded state is recognised by mLayoutReason being visible.
                // initOrderView hides it, so the first tap expands amount, type, bank and reason,
                // and the next tap collapses back to the amount alone.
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
                        // Bank details reappear only under the same condition that filled them in
                        // initOrderView.
                        if (mRetreat.RefundType == 1 && mRetreat.Amount > 0) {
                            mLayoutBank.setVisibility(View.VISIBLE);
                        } else {
                            mLayoutBank.setVisibility(View.GONE);
                        }
                        mLayoutReason.setVisibility(View.VISIBLE);

                        mTvFoldInfo.setText("收起");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_up);
                    }
                } else {
                    // The state is read from the text on screen: a truncated reason is exactly 15
                    // characters, so more than 15 means it is expanded. For a 20-character reason,
                    // 15 characters are shown, a tap shows all 20, and another tap cuts back to
                    // 15. A reason of 15 or fewer is redrawn unchanged on every tap.
                    String reasonTxt = mTvReason.getText().toString();
                    if (!TextUtils.isEmpty(reasonTxt) && reasonTxt.length() > 15) {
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
            case R.id.layout_fold_log:
                // More than one row means the full log is showing, so it folds back to the first
                // entry; otherwise it expands to all of RetreatLogs.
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
            case R.id.btn_cancel:
                // A new input dialog is built on each tap, and the text entered becomes the
                // message passed to commitRejectRetreat.
                customInputDescDialog = new CustomInputDescDialog(mContext, null);
                customInputDescDialog.setCustomDescListener(new CustomInputDescDialog.ICustomDescListener() {
                    @Override
                    public void onConfirmDesc(String message) {
                        mPresenter.commitRejectRetreat(mRetreat, message);
                    }
                });
                customInputDescDialog.setDescTitle("拒绝申请");
                customInputDescDialog.setDescHint("拒绝理由");
                customInputDescDialog.show();
                break;
            case R.id.btn_confirm:
                // Statuses other than 0, 20 and 30 fall through and do nothing, matching the
                // hidden bottom bar for them.
                if (mRetreat.Status == 0) {
                    // With a cached address list the dialog opens at once. Otherwise the presenter
                    // fetches the list, and getAddressListData opens the dialog when it arrives.
                    if (mAddressList != null && !mAddressList.isEmpty()) {
                        showSelectAddressDialog();
                    } else {
                        mPresenter.getAddressListData();
                    }
                } else if (mRetreat.Status == 20) {
                    // Receipt is committed only from onConfirm; cancelling the dialog sends
                    // nothing.
                    customConfirmDialog = new CustomConfirmDialog(mContext, "是否确认收货？");
                    customConfirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            mPresenter.commitRetreatReceived(mRetreat);
                        }
                    });
                    customConfirmDialog.show();
                } else if (mRetreat.Status == 30) {
                    if (mRetreat.ReType == 1) {
                        customInputDescDialog = new CustomInputDescDialog(mContext, null);
                        customInputDescDialog.setCustomDescListener(new CustomInputDescDialog.ICustomDescListener() {
                            @Override
                            public void onConfirmDesc(String message) {
                                mPresenter.commitRetreatRefund(mRetreat, message);
                            }
                        });
                        customInputDescDialog.setDescTitle("确认退款");
                        customInputDescDialog.setDescHint("退款备注");
                        customInputDescDialog.show();
                    } else {
                        // A batch must be chosen for the items before delivery; without one, only
                        // a message is shown.
                        if (itemAdapter.isSelectedBatch()) {
                            // confirmDeliverDialog is assigned only in showConfirmDeliverDialog,
                            // so the first tap always fetches logistics and the reply opens the
                            // dialog. Later taps reuse mLogisticList without a request.
                            if (confirmDeliverDialog == null || mLogisticList == null || mLogisticList.isEmpty()) {
                                mPresenter.getLogisticListData();
                            } else {
                                showConfirmDeliverDialog();
                            }
                        } else {
                            showMessage("请先选择发货批次号");
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void retreatDetailSuccess(Retreat retreat) {
        // A reply counts as valid only when it has at least one item. Otherwise a message is shown
        // and the screen closes after 3000 ms, and the previous mRetreat stays in place until
        // then.
        if (retreat != null && retreat.RetreatItems != null && !retreat.RetreatItems.isEmpty()) {
            mRetreat = retreat;

            initOrderView();
        } else {
            showMessage("您没有权限查看此订单信息！");
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    OrderRetreatDetailActivity.this.finishActivityWithAnimaion();
                }
            }, 3000);
        }
    }

    @Override
    public Context getRetreatDetailContext() {
        return mContext;
    }

    @Override
    public void showNetErrorPage() {
        // Shows both the network toast and the error page state.
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        // showPageState codes as used by these four methods: 0 normal, 1 loading, 2 error, 3
        // empty.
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
    public void addAddressSuccess(String result) {
        // After a new address is saved, the list is fetched again, and getAddressListData reopens
        // the select dialog with it.
        mPresenter.getAddressListData();
    }

    @Override
    public void getAddressListData(List<Address> datas) {
        // Caches the list for later approvals and opens the dialog straight away.
        mAddressList = datas;
        showSelectAddressDialog();
    }

    @Override
    public void getLogisticListData(List<Logistic> logistics) {
        mLogisticList = logistics;
        showConfirmDeliverDialog();
    }

    @Override
    public void confirmRetreatSuccess(String result) {
        showMessage(result);
        // Reloads the record so the status, lists and buttons reflect the commit, then posts a
        // RetreatUpdateSuccessEvent on the default EventBus for any subscribers.
        mPresenter.requestRetreatDetailData(mRetreat);

        EventBus.getDefault().post(new RetreatUpdateSuccessEvent());
    }

    private void showSelectAddressDialog() {
        // The dialog and its listener are built once and then reused; each call only swaps in the
        // current mAddressList before showing it.
        if (selectAddressDialog == null) {
            selectAddressDialog = new SelectAddressDialog(mContext, null);
            selectAddressDialog.setOnSelectedListener(new SelectAddressDialog.OnSelectedListener() {
                @Override
                public void onAddAddress(Address address) {
                    if (address != null) {
                        mPresenter.addAddress(address);
                    }
                }

                @Override
                public void onSelectedBack(int addressID, Address address) {
                    if (address != null) {
                        // Joins the address into one string, skipping empty parts: the province
                        // first, then the city, area and street each after a space, then the name
                        // and mobile each after a comma. Example: Province P, City C, empty Area,
                        // Address A, Name N and empty Mobile give P C A,N.
                        mPresenter.commitAcceptRetreat(mRetreat, (TextUtils.isEmpty(address.Province) ? "" : address.Province) + (TextUtils.isEmpty(address.City) ? "" : " " + address.City) + (TextUtils.isEmpty(address.Area) ? "" : " " + address.Area) + (TextUtils.isEmpty(address.Address) ? "" : " " + address.Address) + (TextUtils.isEmpty(address.Name) ? "" : "," + address.Name) + (TextUtils.isEmpty(address.Mobile) ? "" : "," + address.Mobile));
                    }
                }
            });
        }
        selectAddressDialog.setAddressList(mAddressList);
        selectAddressDialog.show();
    }

    private void showConfirmDeliverDialog() {
        // Unlike the address dialog, a new deliver dialog is created on every call, and assigning
        // the field here is what lets later confirm taps skip the logistics fetch.
        confirmDeliverDialog = new ConfirmDeliverDialog(mContext, 1);
        confirmDeliverDialog.setLogistics(mLogisticList);
        confirmDeliverDialog.setOddNumber(mRetreat.OddNumber);
        confirmDeliverDialog.setOnConfirmListener(new ConfirmDeliverDialog.OnConfirmListener() {
            @Override
            public void onConfirmDeliver(Logistic logistic, String oddNumber, String logisticName) {
                // mRetreat.OddNumber only reaches the dialog through setOddNumber; the commit
                // sends the oddNumber the dialog returns. The keyboard is closed once the commit
                // has been requested.
                mPresenter.commitRetreatSend(mRetreat, logistic, oddNumber);
                KeyBoardUtil.closeKeyboard(confirmDeliverDialog);
            }
        });
        confirmDeliverDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
