/*
 * Shows the invoice section of a group-buy or presale order detail. The fragment registers with
 * the event bus in initView and unregisters in onDestroy. Each GroupOrderDetail received in
 * between is stored and redrawn through initData, which takes only the first entry of the detail's
 * Invoice list. A missing invoice, or one with InvType 0, shows a single no-invoice message.
 * InvType 2 shows the VAT-invoice block, and any other type shows the ordinary-invoice block.
 */
package com.example.ecrbtb.mvp.grouporder_list;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderDetail;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 团单/预售单详情-发票信息
 */
public class GroupOrderInvoiceFragment extends BasePageFragment {

    @InjectView(R.id.invoice_info)
    LinearLayout mLayoutInvoiceInfo;
    @InjectView(R.id.invoice_type)
    TextView mTvInvoiceType;
    @InjectView(R.id.common_invoice)
    LinearLayout mLayoutCommonInvoice;
    @InjectView(R.id.increment_invoice)
    LinearLayout mLayoutIncrementInvoice;
    @InjectView(R.id.title_type)
    TextView mTvTitleType;
    @InjectView(R.id.invoice_title)
    TextView mTvInvoiceTitle;
    @InjectView(R.id.invoice_content)
    TextView mTvInvoiceContent;
    @InjectView(R.id.company_name)
    TextView mTvCompanyName;
    @InjectView(R.id.tax_code)
    TextView mTvTaxCode;
    @InjectView(R.id.register_address)
    TextView mTvRegisterAddress;
    @InjectView(R.id.register_phone)
    TextView mTvRegisterPhone;
    @InjectView(R.id.open_bank)
    TextView mTvOpenBank;
    @InjectView(R.id.bank_account)
    TextView mTvBankAccount;
    @InjectView(R.id.post_address)
    TextView mTvPostAddress;
    @InjectView(R.id.tv_no_invoice)
    TextView mTvNoInvoice;

    /**
     * Set only by onReceiveMessage.
     */
    private GroupOrderDetail mOrderDetail;
    /**
     * The first invoice of mOrderDetail, picked in initData. It stays null until a detail carrying
     * a non-empty Invoice list arrives.
     */
    private OrderInvoice orderInvoice;
    private int groupFlag = 1;

    public static GroupOrderInvoiceFragment newInstance(int flag) {
        Bundle args = new Bundle();
        GroupOrderInvoiceFragment instance = new GroupOrderInvoiceFragment();
        //标记，团单对象 or 预售单对象
        args.putInt("flag",flag);
        instance.setArguments(args);
        return instance;
    }
    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
        // Reads back the flag stored by newInstance, falling back to 1 when it is absent.
        groupFlag = getArguments().getInt("flag",1);
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }
    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_order_invoice;
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        // Pairs with unregisterEventBus in onDestroy, which limits when onReceiveMessage can fire.
        registerEventBus();
    }

    @Override
    protected void initData() {
        super.initData();
        if (mOrderDetail != null) {
            // Cleared first, so a new detail with a null or empty Invoice list does not keep
            // showing the previous invoice.
            orderInvoice = null;
            if (mOrderDetail.Invoice != null && !mOrderDetail.Invoice.isEmpty()) {
                orderInvoice = mOrderDetail.Invoice.get(0);
            }
        }
        // A null invoice and InvType 0 both show only the message text, with different wording.
        // For example, an empty Invoice list leaves orderInvoice null and shows "无发票信息", while
        // InvType 0 shows "不开发票". Calling initData before any detail has arrived also takes this
        // path.
        if (orderInvoice == null || orderInvoice.InvType == 0) {
            if (orderInvoice != null && orderInvoice.InvType == 0) {
                mTvNoInvoice.setText("不开发票");
            } else {
                mTvNoInvoice.setText("无发票信息");
            }
            mTvNoInvoice.setVisibility(View.VISIBLE);
            mLayoutInvoiceInfo.setVisibility(View.GONE);
        } else {
            // InvType 2 fills the company, tax and bank fields; every other non-zero type takes
            // the ordinary-invoice branch below.
            if (orderInvoice.InvType == 2) {
                mTvInvoiceType.setText("增值税发票");
                mTvCompanyName.setText(orderInvoice.Name);
                mTvTaxCode.setText(orderInvoice.Code);
                mTvRegisterAddress.setText(orderInvoice.Address);
                mTvRegisterPhone.setText(orderInvoice.Tel);
                mTvOpenBank.setText(orderInvoice.Bank);
                mTvBankAccount.setText(orderInvoice.Account);
                mTvPostAddress.setText(orderInvoice.PostAddress);
                mLayoutCommonInvoice.setVisibility(View.GONE);
                mLayoutIncrementInvoice.setVisibility(View.VISIBLE);
            } else {
                mTvInvoiceType.setText("普通发票");
                // TaxpayerType 0 labels the title as personal; any other value labels it as a
                // company.
                if (orderInvoice.TaxpayerType == 0) {
                    mTvTitleType.setText("个人");
                } else {
                    mTvTitleType.setText("单位");
                }
                mTvInvoiceTitle.setText(orderInvoice.InvTitle);
                mTvInvoiceContent.setText(orderInvoice.Content);
                mLayoutCommonInvoice.setVisibility(View.VISIBLE);
                mLayoutIncrementInvoice.setVisibility(View.GONE);
            }
            // Both invoice branches end by hiding the message text and showing the details block.
            mTvNoInvoice.setVisibility(View.GONE);
            mLayoutInvoiceInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the main thread, so initData can update views directly; each event replaces the
     * stored detail.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull GroupOrderDetail event) {
        this.mOrderDetail = event;
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }
}
