/*
 * Shows the invoice details of one order as a page of BasePageFragment. newInstance stores the
 * order as a parcelable argument and initInstanceState reads it back. It is handed to
 * OrderInvoicePresenter the first time the page becomes visible and again on each retryLoading.
 * The presenter answers through the IOrderInvoiceView methods, ending in orderInvoiceSuccess,
 * which shows one of three things: a no-invoice message, the ordinary-invoice block or the
 * VAT-invoice block.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;
import com.example.ecrbtb.mvp.saleorder_list.presenter.OrderInvoicePresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderInvoiceView;

public class OrderInvoiceFragment extends BasePageFragment implements IOrderInvoiceView {
    private OrderInvoicePresenter mPresenter;

    /**
     * Cleared on the first load so that later visits to the page do not request the invoice again;
     * after that only retryLoading reloads.
     */
    private boolean isInit = true;
    private Order mOrder;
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
     * The order is stored under "oder_data", and initInstanceState reads the same key. If one
     * spelling changes without the other, mOrder stays null and no request is ever made.
     */
    public static OrderInvoiceFragment newInstance(Order data) {

        Bundle args = new Bundle();
        OrderInvoiceFragment fragment = new OrderInvoiceFragment();
        args.putParcelable("oder_data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
        // Depends on arguments set by newInstance. A fragment built without arguments gets null
        // from getArguments() here.
        mOrder = getArguments().getParcelable("oder_data");
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected BasePresenter initPresenter() {
        // Keeps a typed reference as well as returning the presenter to the base class, because
        // onSupportVisible and retryLoading call requestOrderInvoiceData on it.
        mPresenter = new OrderInvoicePresenter(this);
        return mPresenter;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_order_invoice;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (isInit && mOrder != null) {
            isInit = false;
            mPresenter.requestOrderInvoiceData(mOrder);
        }
    }

    @Override
    protected void retryLoading() {
        // Unlike onSupportVisible, this ignores isInit, so every retry sends a fresh request for
        // the same order.
        super.retryLoading();
        if (mOrder != null) {
            mPresenter.requestOrderInvoiceData(mOrder);
        }
    }

    @Override
    public Context getOrderInvoiceContext() {
        return _mActivity;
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
        showSweetAlertDialog("数据同步中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void orderInvoiceSuccess(OrderInvoice invoice) {
        // A null invoice and one with InvType 0 both show only mTvNoInvoice, but with different
        // text. InvType 0 gets the do-not-invoice label and null gets the no-invoice-information
        // label.
        if (invoice == null || invoice.InvType == 0) {
            if (invoice !=  null && invoice.InvType == 0) {
                mTvNoInvoice.setText("不开发票");
            } else {
                mTvNoInvoice.setText("无发票信息");
            }
            mTvNoInvoice.setVisibility(View.VISIBLE);
            mLayoutInvoiceInfo.setVisibility(View.GONE);
        } else {
            // InvType 2 fills the VAT fields. Any other nonzero InvType, for example 1, falls to
            // the ordinary-invoice branch.
            if (invoice.InvType == 2) {
                mTvInvoiceType.setText("增值税发票");
                mTvCompanyName.setText(invoice.Name);
                mTvTaxCode.setText(invoice.Code);
                mTvRegisterAddress.setText(invoice.Address);
                mTvRegisterPhone.setText(invoice.Tel);
                mTvOpenBank.setText(invoice.Bank);
                mTvBankAccount.setText(invoice.Account);
                mTvPostAddress.setText(invoice.PostAddress);
                mLayoutCommonInvoice.setVisibility(View.GONE);
                mLayoutIncrementInvoice.setVisibility(View.VISIBLE);
            } else {
                mTvInvoiceType.setText("普通发票");
                // TaxpayerType 0 shows the personal title label; any other value, for example 1,
                // shows the company label.
                if (invoice.TaxpayerType == 0) {
                    mTvTitleType.setText("个人");
                } else {
                    mTvTitleType.setText("单位");
                }
                mTvInvoiceTitle.setText(invoice.InvTitle);
                mTvInvoiceContent.setText(invoice.Content);
                mLayoutCommonInvoice.setVisibility(View.VISIBLE);
                mLayoutIncrementInvoice.setVisibility(View.GONE);
            }
            // Each branch sets visibility explicitly, so a later result, such as one from a retry,
            // replaces whatever an earlier one showed.
            mTvNoInvoice.setVisibility(View.GONE);
            mLayoutInvoiceInfo.setVisibility(View.VISIBLE);
        }
    }
}
