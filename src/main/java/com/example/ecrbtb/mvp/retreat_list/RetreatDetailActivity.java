/*
 * Shows one retreat application passed in through the intent and lets the user act on it.
 * initIntent reads the Retreat, initView builds the product, logistic and log lists, and initData
 * asks the presenter for fresh details while rendering the intent copy at once through
 * initOrderView. initView reads mRetreat.Status, so initIntent must have run first. When
 * retreatDetailSuccess gets a usable Retreat it replaces mRetreat and renders again, and each
 * completed action requests the details once more. onClick toggles folded sections and, depending
 * on Status, opens confirmation or delivery dialogs that hand mRetreat back to the presenter,
 * while address and logistic results are cached in fields shared with the delivery dialog.
 */
package com.example.ecrbtb.mvp.retreat_list;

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
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.RetreatUpdateSuccessEvent;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.adapter.IRetreatItemListener;
import com.example.ecrbtb.mvp.retreat_list.adapter.RetreatItemAdapter;
import com.example.ecrbtb.mvp.retreat_list.adapter.RetreatLogAdapter;
import com.example.ecrbtb.mvp.retreat_list.adapter.RetreatLogisticAdapter;
import com.example.ecrbtb.mvp.retreat_list.presenter.RetreatDetailPresenter;
import com.example.ecrbtb.mvp.retreat_list.view.IRetreatDetailView;
import com.example.ecrbtb.mvp.retreat_list.widget.ConfirmDeliverDialog;
import com.example.ecrbtb.mvp.order_retreat.widget.SelectBatchDialog;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Every view field below is filled by ButterKnife injection from the matching layout id before
 * initView reads it.
 */
public class RetreatDetailActivity extends BaseActivity implements IRetreatDetailView {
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

    private RetreatItemAdapter itemAdapter;
    private RetreatLogisticAdapter logisticAdapter;
    private RetreatLogAdapter logAdapter;
    /**
     * Default address cached from the presenter callback; while null, each opening of the delivery
     * dialog asks the presenter for it again.
     */
    private Address mAddress;
    private List<Address> mAddressList;
    /**
     * Logistic choices for the delivery dialog; a null or empty list makes the confirm button
     * fetch them again before any dialog is shown.
     */
    private List<Logistic> mLogisticList;

    private Retreat mRetreat;
    private RetreatDetailPresenter mPresenter;

    private CustomConfirmDialog customConfirmDialog;
    /**
     * Rebuilt on every showConfirmDeliverDialog call; it stays null until the first delivery
     * attempt, which forces that attempt to load logistics first.
     */
    private ConfirmDeliverDialog confirmDeliverDialog;
    private CoreConfig mCoreConfig;

    /**
     * Keeps the presenter in mPresenter so listeners and view callbacks can call it, and returns
     * the same instance to BaseActivity.
     */
    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new RetreatDetailPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_retreat_detail;
    }

    /**
     * Creates each adapter with an empty list; initOrderView fills them later, so these lists show
     * no rows until data is rendered.
     */
    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle(getString(R.string.my_retreat_detail));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finishActivityWithAnimaion();
            }
        });

        // The adapter starts with the intent's mRetreat; initOrderView calls setRetreat again
        // whenever a newer Retreat is rendered.
        itemAdapter = new RetreatItemAdapter(this, R.layout.item_retreat_product, mRetreat, new ArrayList<RetreatItem>());
        itemAdapter.setRetreatItemListener(new IRetreatItemListener() {
            @Override
            public void onStartProductDetail(int productSupplierId, int productId) {
                startProductDetail(productSupplierId, productId);
            }

            @Override
            public String getRetreatItemPrice(RetreatItem data) {
                return mPresenter.getRetreatItemPrice(data);
            }

            @Override
            public void onSelectBatch(RetreatItem data) {
                // The dialog's result item is not used here; the whole product list is redrawn so
                // the chosen batch appears, and itemAdapter.isSelectedBatch later decides whether
                // delivery may start.
                SelectBatchDialog dialog = new SelectBatchDialog(mContext, mRetreat, data);
                dialog.setOnConfirmListener(new SelectBatchDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmSelectedBatch(RetreatItem item) {
                        itemAdapter.notifyDataSetChanged();
                    }
                });
                dialog.show();
            }
        });
        final LinearLayoutManager itemManager = new LinearLayoutManager(mContext);
        itemManager.setSmoothScrollbarEnabled(true);
        // Auto-measure together with nested scrolling turned off makes each list size itself to
        // all of its rows instead of scrolling on its own.
        itemManager.setAutoMeasureEnabled(true);
        mRvProduct.setLayoutManager(itemManager);
        mRvProduct.setHasFixedSize(true);
        mRvProduct.setNestedScrollingEnabled(false);
        // The product and log lists use a gray divider of thickness 2; the logistic list uses a
        // white divider of thickness 5.
        mRvProduct.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(itemAdapter);

        logisticAdapter = new RetreatLogisticAdapter(this, R.layout.item_retreat_logistic, new ArrayList<Logistic>());

        final LinearLayoutManager logisticManager = new LinearLayoutManager(mContext);
        logisticManager.setSmoothScrollbarEnabled(true);
        logisticManager.setAutoMeasureEnabled(true);
        mRvLogistic.setLayoutManager(logisticManager);
        mRvLogistic.setHasFixedSize(true);
        mRvLogistic.setNestedScrollingEnabled(false);
        mRvLogistic.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 5, getResources().getColor(R.color.white)));
        // mRetreat must already be set from the intent here; initOrderView sets the status again
        // when newer data arrives.
        logisticAdapter.setRetreatStatus(mRetreat.Status);
        mRvLogistic.setAdapter(logisticAdapter);

        logAdapter = new RetreatLogAdapter(this, R.layout.item_retreat_log, new ArrayList<>());

        final LinearLayoutManager logManager = new LinearLayoutManager(mContext);
        logManager.setSmoothScrollbarEnabled(true);
        logManager.setAutoMeasureEnabled(true);
        mRvRetreatLog.setLayoutManager(logManager);
        mRvRetreatLog.setHasFixedSize(true);
        mRvRetreatLog.setNestedScrollingEnabled(false);
        mRvRetreatLog.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
        mRvRetreatLog.setAdapter(logAdapter);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Null when the extra is absent; initOrderView then does nothing, but initView
        // dereferences it.
        mRetreat = intent.getParcelableExtra("retreat_data");
    }

    @Override
    protected void initData() {
        super.initData();
        // Read before initOrderView, whose seller row depends on IsAutoSplit.
        mCoreConfig = MyApplication.getInstance().getCoreConfig();
        // The request is sent first and the intent copy is rendered right away;
        // retreatDetailSuccess renders again if it receives a Retreat with items.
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

    /**
     * Renders the whole screen from mRetreat and sets every section's visibility explicitly, so it
     * can run again after each refresh. Each run returns both fold toggles to their folded state.
     * A null mRetreat leaves the screen untouched.
     */
    private void initOrderView() {
        if (mRetreat != null) {
            mTvRetreatStatus.setText(mRetreat.RetreatStatus);
            // The number, quantity and reason titles are the retreat's Type text followed by a
            // fixed suffix.
            mTvTitleNo.setText(mRetreat.Type + "\u5355\u53f7\uff1a");
            mTvRetreatNo.setText(mRetreat.OddNumber);
            mTvApplyTime.setText(mRetreat.AddTime);
            mTvTitleQuantity.setText(mRetreat.Type + "\u6570\u91cf\uff1a");
            mTvQuantity.setText(String.valueOf(mRetreat.Quantity));
            mTvTitleReason.setText(mRetreat.Type + "\u539f\u56e0\uff1a");

            // The bank text is filled only for RefundType 1 with a positive Amount. Both branches
            // below hide the bank block again, so it appears only when the info section is
            // unfolded.
            if (mRetreat.RefundType == 1 && mRetreat.Amount > 0) {
                // Bank card refund details
                mTvBankName.setText(mRetreat.BankName + " " + mRetreat.Province + mRetreat.City);
                mTvOpenBank.setText(mRetreat.OpenBank);
                mTvOpenArea.setText(mRetreat.Province + mRetreat.City);
                mTvAccountName.setText(mRetreat.AccountName);
                mTvAccountNo.setText(mRetreat.Account);

                mLayoutBank.setVisibility(View.VISIBLE);
            } else {
                mLayoutBank.setVisibility(View.GONE);
            }

            // ReType 1 starts folded with only the refund amount visible; the type, bank and
            // reason rows appear through the fold toggle in onClick.
            if (mRetreat.ReType == 1) {
                mTvRefundAmount.setText(mPresenter.getRefundAmount(mRetreat));
                mTvReason.setText(mRetreat.Reason);

                // Only RefundType 0, 1 and 3 have labels; any other value leaves the previous text
                // in mTvRefundType.
                switch (mRetreat.RefundType) {
                    case 0:
                        mTvRefundType.setText("\u9000\u6b3e\u81f3\u4f59\u989d");
                        break;
                    case 1:
                        mTvRefundType.setText("\u9000\u6b3e\u81f3\u94f6\u884c\u5361");
                        break;
                    case 3:
                        mTvRefundType.setText("\u9000\u6b3e\u81f3\u6388\u4fe1\u8d26\u6237");
                        break;
                }

                // Start folded: only the refund amount is shown
                mLayoutRefundAmount.setVisibility(View.VISIBLE);
                mLayoutRefundType.setVisibility(View.GONE);
                mLayoutBank.setVisibility(View.GONE);
                mLayoutReason.setVisibility(View.GONE);
                mLayoutFoldInfo.setVisibility(View.VISIBLE);
            } else {
                // Long reasons are cut to 15 characters until unfolded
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
            // Both branches start folded, so the toggle shows its folded label and the down arrow.
            mTvFoldInfo.setText("\u67e5\u770b\u5168\u90e8");
            mIvArrowInfo.setImageResource(R.mipmap.arrow_down);

            // The seller row appears only when the core config exists, has IsAutoSplit set, and
            // to_name is non-empty.
            if (mCoreConfig != null && mCoreConfig.IsAutoSplit) {
                if (!TextUtils.isEmpty(mRetreat.to_name)) {
                    mTvSellerTitle.setText("\u4f9b\u5e94\u5546\uff1a");
                    mTvSellerName.setText(mRetreat.to_name);
                    mLayoutSeller.setVisibility(View.VISIBLE);
                } else {
                    mLayoutSeller.setVisibility(View.GONE);
                }
            } else {
                mLayoutSeller.setVisibility(View.GONE);
            }

            // A null or empty item list leaves whatever rows the adapter already holds.
            itemAdapter.setRetreat(mRetreat);
            if (mRetreat.RetreatItems != null && !mRetreat.RetreatItems.isEmpty()) {
                itemAdapter.setNewData(mRetreat.RetreatItems);
            }

            // Logistics appear only from Status 10 upward and only when records exist; for
            // example, Status 0 hides the section even if records are present.
            if (mRetreat.Status < 10 || mRetreat.RetreatLogistics == null || mRetreat.RetreatLogistics.isEmpty()) {
                mLayoutLogistic.setVisibility(View.GONE);
            } else {
                logisticAdapter.setRetreatStatus(mRetreat.Status);
                logisticAdapter.setNewData(mRetreat.RetreatLogistics);
                mLayoutLogistic.setVisibility(View.VISIBLE);
            }

            if (mRetreat.RetreatLogs == null || mRetreat.RetreatLogs.isEmpty()) {
                mLayoutLogs.setVisibility(View.GONE);
            } else {
                mLayoutLogs.setVisibility(View.VISIBLE);
                // With more than one log only the first row is shown. For example, 4 logs give 1
                // row plus the toggle, and onClick expands to all 4; subList(0, 1) is a view
                // backed by RetreatLogs.
                if (mRetreat.RetreatLogs.size() > 1) {
                    logAdapter.setNewData(mRetreat.RetreatLogs.subList(0, 1));
                    mLayoutFoldLog.setVisibility(View.VISIBLE);
                    mTvFoldLog.setText("\u67e5\u770b\u5168\u90e8");
                    mIvArrowLog.setImageResource(R.mipmap.arrow_down);
                } else {
                    logAdapter.setNewData(mRetreat.RetreatLogs);
                    mLayoutFoldLog.setVisibility(View.GONE);
                }
            }

            // Status 10: ship back, 40: confirm receipt or payment, 0: cancel the application
            if (mRetreat.Status == 0 ||
                    mRetreat.Status == 10 ||
                    mRetreat.Status == 40) {
                // Status 10 and 40 pick action labels, the latter split by ReType; any other shown
                // status here is 0 and gets the cancel label.
                if (mRetreat.Status == 10) {
                    mBtnConfirm.setText("\u786e\u8ba4\u53d1\u8d27");
                } else if (mRetreat.Status == 40) {
                    if (mRetreat.ReType == 1) {
                        mBtnConfirm.setText("\u786e\u8ba4\u6536\u6b3e");
                    } else {
                        mBtnConfirm.setText("\u786e\u8ba4\u6536\u8d27");
                    }
                } else {
                    mBtnConfirm.setText("\u53d6\u6d88\u7533\u8bf7");
                }

                mLayoutBottomBtn.setVisibility(View.VISIBLE);
            } else {
                mLayoutBottomBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dispatches on view id to three cases: the info toggle, the log toggle, and the bottom action
     * button.
     */
    @OnClick({R.id.layout_fold_info, R.id.layout_fold_log, R.id.btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_fold_info:
                // For ReType 1 the reason row's visibility holds the fold state: visible means
                // unfolded, so this click folds back to the amount-only view.
                if (mRetreat.ReType == 1) {
                    if (mLayoutReason.getVisibility() == View.VISIBLE) {
                        mLayoutRefundAmount.setVisibility(View.VISIBLE);
                        mLayoutRefundType.setVisibility(View.GONE);
                        mLayoutBank.setVisibility(View.GONE);
                        mLayoutReason.setVisibility(View.GONE);

                        mTvFoldInfo.setText("\u67e5\u770b\u5168\u90e8");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_down);
                    } else {
                        mLayoutRefundAmount.setVisibility(View.VISIBLE);
                        mLayoutRefundType.setVisibility(View.VISIBLE);
                        // Same rule as initOrderView: the bank block is shown only for RefundType
                        // 1 with a positive Amount.
                        if (mRetreat.RefundType == 1 && mRetreat.Amount > 0) {
                            mLayoutBank.setVisibility(View.VISIBLE);
                        } else {
                            mLayoutBank.setVisibility(View.GONE);
                        }
                        mLayoutReason.setVisibility(View.VISIBLE);

                        mTvFoldInfo.setText("\u6536\u8d77");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_up);
                    }
                } else {
                    // Here the fold state is read from the displayed text. More than 15 characters
                    // means the full reason is showing, so it is cut back to 15. The toggle is
                    // visible only for reasons longer than 15, so mRetreat.Reason is long enough
                    // for substring(0, 15).
                    String reason = mTvReason.getText().toString();
                    if (!TextUtils.isEmpty(reason) && reason.length() > 15) {
                        mTvReason.setText(mRetreat.Reason.substring(0, 15));

                        mTvFoldInfo.setText("\u67e5\u770b\u5168\u90e8");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_down);
                    } else {
                        mTvReason.setText(mRetreat.Reason);

                        mTvFoldInfo.setText("\u6536\u8d77");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_up);
                    }
                }
                break;
            case R.id.layout_fold_log:
                // The log fold state is the adapter's row count. With 4 logs, 4 rows fold to 1 and
                // 1 row expands to 4; the toggle is visible only when there is more than one log.
                if (logAdapter.getItemCount() > 1) {
                    logAdapter.setNewData(mRetreat.RetreatLogs.subList(0, 1));

                    mTvFoldLog.setText("\u67e5\u770b\u5168\u90e8");
                    mIvArrowLog.setImageResource(R.mipmap.arrow_down);
                } else {
                    logAdapter.setNewData(mRetreat.RetreatLogs);

                    mTvFoldLog.setText("\u6536\u8d77");
                    mIvArrowLog.setImageResource(R.mipmap.arrow_up);
                }
                break;
            case R.id.btn_confirm:
                // Delivery needs a selected batch first. Logistics are fetched when no dialog has
                // been built yet or the cached list is empty, and getLogisticListData then opens
                // the dialog. Otherwise the cached list is reused in a newly built dialog.
                if (mRetreat.Status == 10) {
                    if (itemAdapter.isSelectedBatch()) {
                        if (confirmDeliverDialog == null || mLogisticList == null || mLogisticList.isEmpty()) {
                            mPresenter.getLogisticListData();
                        } else {
                            showConfirmDeliverDialog();
                        }
                    } else {
                        showMessage("\u8bf7\u5148\u9009\u62e9\u53d1\u8d27\u6279\u6b21\u53f7");
                    }
                } else if (mRetreat.Status == 40) {
                    // At Status 40, ReType 1 confirms receipt of payment and other types confirm
                    // receipt of goods. Each click builds a new dialog, and cancelling does
                    // nothing.
                    if (mRetreat.ReType == 1) {
                        customConfirmDialog = new CustomConfirmDialog(mContext, "\u662f\u5426\u786e\u8ba4\u5df2\u6536\u6b3e\uff1f");
                        customConfirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                mPresenter.commitRetreatCollection(mRetreat);
                            }
                        });
                        customConfirmDialog.show();
                    } else {
                        customConfirmDialog = new CustomConfirmDialog(mContext, "\u662f\u5426\u786e\u8ba4\u6536\u8d27\uff1f");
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
                    }
                } else {
                    customConfirmDialog = new CustomConfirmDialog(mContext, "\u786e\u5b9a\u8981\u53d6\u6d88\u6b64\u7533\u8bf7\u5417\uff1f");
                    customConfirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            mPresenter.commitCancelRetreat(mRetreat);
                        }
                    });
                    customConfirmDialog.show();
                }
                break;
        }
    }

    /**
     * A null Retreat or one without items is treated as no access: a message is shown and the page
     * closes later. Otherwise mRetreat is replaced and the screen is rendered again.
     */
    @Override
    public void retreatDetailSuccess(Retreat retreat) {
        if (retreat == null || retreat.RetreatItems == null || retreat.RetreatItems.isEmpty()) {
            showMessage("\u60a8\u6ca1\u6709\u6743\u9650\u67e5\u770b\u6b64\u8ba2\u5355\u4fe1\u606f\uff01");
            // new Handler() binds to the calling thread's looper, and the 3000 ms delay keeps the
            // message visible before the page closes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishActivityWithAnimaion();
                }
            }, 3000);
        } else {
            mRetreat = retreat;
            initOrderView();
        }
    }

    @Override
    public Context getRetreatDetailContext() {
        return mContext;
    }

    /**
     * Shows the network error toast and also switches to the error page state.
     */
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
        showSweetAlertDialog("\u83b7\u53d6\u6570\u636e\u4e2d\u2026\u2026");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    /**
     * Caches the address and, if a delivery dialog already exists, hands it over. A null address
     * is cached as null, so the next dialog requests it again.
     */
    @Override
    public void getDefaultAddress(Address address) {
        mAddress = address;
        if (mAddress != null && confirmDeliverDialog != null) {
            confirmDeliverDialog.setAddress(mAddress);
        }
    }

    /**
     * Same pattern as getDefaultAddress: the list is kept for later dialogs and passed to the
     * current dialog when there is one.
     */
    @Override
    public void getAddressListData(List<Address> datas) {
        mAddressList = datas;
        if (mAddressList != null && confirmDeliverDialog != null) {
            confirmDeliverDialog.setAddressList(mAddressList);
        }
    }

    /**
     * After a successful action the details are requested again so status, labels and buttons
     * re-render through retreatDetailSuccess, and a RetreatUpdateSuccessEvent is posted on the
     * default EventBus for any subscribers.
     */
    @Override
    public void confirmRetreatSuccess(String successTips) {
        showMessage(successTips);

        mPresenter.requestRetreatDetailData(mRetreat);

        EventBus.getDefault().post(new RetreatUpdateSuccessEvent());
    }

    /**
     * Caches the list and opens the delivery dialog at once; a null list is passed to the dialog
     * as is.
     */
    @Override
    public void getLogisticListData(List<Logistic> datas) {
        mLogisticList = datas;
        showConfirmDeliverDialog();
    }

    /**
     * Builds a new dialog on every call and replaces the earlier reference, so address callbacks
     * always reach the newest one. Confirming sends the chosen logistic, post number and address
     * to the presenter, then closes the keyboard for the dialog.
     */
    private void showConfirmDeliverDialog() {
        confirmDeliverDialog = new ConfirmDeliverDialog(mContext, mRetreat.ReType);
        confirmDeliverDialog.setLogistics(mLogisticList);
        confirmDeliverDialog.setOddNumber(mRetreat.OddNumber);
        confirmDeliverDialog.setOnConfirmListener(new ConfirmDeliverDialog.OnConfirmListener() {
            @Override
            public void onConfirmDeliver(Logistic logistic, String postNumber, String address) {
                mPresenter.commitRetreatSend(mRetreat, logistic, postNumber, address);
                KeyBoardUtil.closeKeyboard(confirmDeliverDialog);
            }
        });
        confirmDeliverDialog.show();

        // Goods returns need a delivery address
        if (mRetreat.ReType != 1) {
            if (mAddress != null) {
                confirmDeliverDialog.setAddress(mAddress);
            } else {
                mPresenter.getDefaultAddress();
            }

            // The dialog field is already set here, so results that arrive through
            // getAddressListData or getDefaultAddress are pushed into this dialog.
            if (mAddressList == null || mAddressList.isEmpty()) {
                mPresenter.getAddressListData();
            } else {
                confirmDeliverDialog.setAddressList(mAddressList);
            }
        }
    }

    /**
     * Only delegates to BaseActivity; no fields are cleared here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
