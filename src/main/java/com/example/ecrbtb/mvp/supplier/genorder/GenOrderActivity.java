/*
 * Runs the order confirmation screen for supplier orders. It reads an order payload from the
 * launching intent and hands it to GenOrderPresenter, then renders what the presenter reports back
 * through the IOrderView callbacks: supplier orders, prices, addresses, pay types, coupons, points
 * and freight. The price fields, the discount settings and the invoice settings are shared state;
 * most handlers that change them call updateInvoice and then setPaymentText, because
 * getPayablePrice recomputes the sum while the invoice charge is cached in mTotalInvoice.
 * Submitting builds an OrderData from that state for the presenter. On success the screen posts
 * cart and stock events, removes the ordered goods locally and opens a web page with the returned
 * string.
 */
package com.example.ecrbtb.mvp.supplier.genorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.order.adapter.IOrderListener;
import com.example.ecrbtb.mvp.order.adapter.OrderAdapter;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;
import com.example.ecrbtb.mvp.order.bean.OrderData;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.order.view.IOrderView;
import com.example.ecrbtb.mvp.order.widget.AddAddressDialog;
import com.example.ecrbtb.mvp.order.widget.CommonInvoiceDialog;
import com.example.ecrbtb.mvp.order.widget.IncrementInvoiceDialog;
import com.example.ecrbtb.mvp.order.widget.SelectCouponsDialog;
import com.example.ecrbtb.mvp.order.widget.ShoppingAddressDialog;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.mvp.supplier.genorder.presenter.GenOrderPresenter;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.NonScrollGridView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GenOrderActivity extends BaseActivity implements IOrderView, IOrderListener {

    @InjectView(R.id.toolbar) Toolbar mToolbar;
    @InjectView(R.id.btn_other_address) Button mBtnOtherAddress;
    @InjectView(R.id.grid_pay_mode) NonScrollGridView mGridPayMode;
    @InjectView(R.id.btn_common) Button mBtnCommon;
    @InjectView(R.id.btn_increment) Button mBtnIncrement;
    @InjectView(R.id.linear_discounttype) LinearLayout mLinearDiscountType;
    @InjectView(R.id.linear_discount_rate) LinearLayout mLinearDiscountRate;
    @InjectView(R.id.tv_discount_rate) TextView mTvDiscountRate;
    @InjectView(R.id.et_discount_rate) EditText mEtDiscountRate;
    @InjectView(R.id.linear_invoicetype) LinearLayout mLinearInvoiceType;
    @InjectView(R.id.recycler_order) RecyclerView mRecyclerOrder;
    /******************************** 收货地址 **********************************/
    @InjectView(R.id.tv_address) TextView mTvAddress;
    /******************************** 发票 **********************************/
    @InjectView(R.id.tv_invoice) TextView mTvInvoice;
    /******************************** 优惠券 **********************************/
    @InjectView(R.id.layout_coupons) RelativeLayout mCouponLayout;
    @InjectView(R.id.linear_coupons_amount) LinearLayout mCouponAmountLayout;
    @InjectView(R.id.tv_coupons) TextView mTvCoupons;
    @InjectView(R.id.tv_coupons_amount) TextView mTvCouponAmount;
    /******************************** 备注、费用 **********************************/
    @InjectView(R.id.et_remarks) EditText mEtRemark;
    @InjectView(R.id.tv_total_price) TextView mTvTotalPrice;
    @InjectView(R.id.layout_total_freight) LinearLayout mLayoutTotalFreight;
    @InjectView(R.id.tv_total_freight) TextView mTvTotalFreight;
    @InjectView(R.id.tv_discount_price) TextView mTvDiscountPrice;
    @InjectView(R.id.tv_discount_tax) TextView mTvDiscountTax;
    /*******************************积分******************************************/
    @InjectView(R.id.layout_integral) RelativeLayout mLayoutIntegral;
    @InjectView(R.id.tv_integral) TextView mTvIntegral;
    @InjectView(R.id.tv_integralPrice) TextView mTvIntegralPrice;
    @InjectView(R.id.cb_integral) CheckBox mCbIntegral;
    @InjectView(R.id.layout_useIntegral) LinearLayout mLayoutUseIntegral;
    @InjectView(R.id.et_integral) EditText mEtUseIntegral;
    @InjectView(R.id.tv_accountIntegral) TextView mTvAccountIntegral;
    /******************************** 底部总计 **********************************/
    @InjectView(R.id.tv_payment) TextView mTvPayment;

    /**
     * Assigned in initPresenter; initData and the click handlers use it without a null check.
     */
    private GenOrderPresenter mPresenter;

    private static final String ORDER_DATA = "order_data";
    /**
     * Raw order payload from the intent. It stays empty when the extra is missing, and initData
     * then skips handlerOrderData.
     */
    private String mOrderData = "";

    /**
     * Chooses between per-supplier coupons kept by OrderAdapter (true) and one order-wide coupon
     * (false). initView sets it to false before the adapter is built, so the adapter and the
     * coupon and freight layouts all see false.
     */
    private boolean isAutoSplit = true;

    private List<Address> mAddressList = new ArrayList<>();
    /**
     * Invoice rates are percentages, because updateInvoice divides by 100, so 2 means 2% of the
     * payable price. initData replaces both defaults from CoreConfig when one is available.
     */
    private float mCommInvoice = 2;//普通发票
    private float mIncreInvoice = 2.5f; //增值发票
    /**
     * Holds whichever of the two rates the chosen invoice type uses; the dialog confirm handlers
     * copy it in and the no-invoice button sets it back to 0.
     */
    private float mInvoice = 0;//是否需要发票   2-普通  2.5-增值
    private String mProductIds = "";//商品IDS
    private String mProductInfo = "";//商品相关信息
    /**
     * In mode 1 the presenter is asked for freight per supplier once an address is set, and that
     * freight is added to the payable price. In mode 2 the freight comes from getPriceAndIntegral
     * and getPayablePrice leaves it out.
     */
    private int mFreightMode = 1;//运费方式
    /**
     * Starts as an empty Address whose Id is 0, which the commit handler treats as no address
     * chosen.
     */
    private Address mAddress = new Address();
    private int mInvoiceType = 0;//0 不开发票 1 普通发票 2 增值发票
    /**
     * Id of the checked PayType. initPayMode sets it to the first entry and switchPayMode changes
     * it.
     */
    private int mPayType = 0;//支付方式
    private int mDiscountType = 0;//直接折扣方式  0 不使用 1 整单折扣 2 整单立减
    /**
     * Its meaning depends on mDiscountType: a multiplier for type 1 and an amount subtracted for
     * type 2. getPayablePrice ignores it while either value is 0.
     */
    private double mDiscountRate = 0;//直接折扣比率 如八五折0.85
    /**
     * Used after a successful commit to post a negative cart change of this size.
     */
    private int mTotalQuantity;
    private double mTotalPrice; //商品总价
    private int mTotalIntegral; //商品总积分
    /**
     * Discount reported by the presenter in getPriceAndIntegral; it is subtracted together with
     * points and coupon before any direct discount applies.
     */
    private double mDiscountAmount;//整单优惠
    private double mTotalFreight;  //总计运费
    /**
     * Cached result of updateInvoice. setPaymentText and the commit handler add it to
     * getPayablePrice, so it is stale until updateInvoice runs again.
     */
    private double mTotalInvoice; //总计发票

    /**
     * Most points the order allows for deduction, as reported by getDeductionIntegral; the user's
     * actual choice is kept in deductionIntegral.
     */
    private int mDeductionIntegral;//积分抵扣的积分
    /**
     * Money value of the points actually chosen, deductionIntegral times deductionRate. The field
     * deductionTotal holds the presenter's value for the maximum instead.
     */
    private double mDeductionTotal; //积分抵扣的优惠
    /**
     * Face value of the selected coupon or, in auto-split mode, the total returned by
     * OrderAdapter; 0 when no coupon applies.
     */
    private double mCouponTotal;  //优惠券面值

    /**
     * Coupons whose IsShow is 1; null until the first non-empty list arrives.
     */
    private List<Coupon> allCouponList;//优惠券列表
    private Coupon mSelectCoupon;

    private CommonInvoice mCommonInvoice;//普票信息
    private IncrementInvoice mIncrementInvoices;//增值票信息

    /**
     * Adapter of the pay-type grid, built in initPayMode; switchPayMode refreshes it.
     */
    private BaseAdapter adapter;
    /**
     * Index of the chosen address in mAddressList; -1 until an address is picked or matched.
     */
    private int mCurrentPosition = -1;

    private AddAddressDialog addAddressDialog;
    private OrderAdapter mAdapter;
    /**
     * Copied from the chosen address and sent with every freight request.
     */
    private int mAddressId;

    private CoreConfig coreConfig;
    /**
     * User's points balance from getDeductionIntegral; the usable amount is the smaller of this
     * and mDeductionIntegral.
     */
    private int accountIntegral;
    private double deductionTotal;
    /**
     * Money value of one point, from IntegralRule.DeductRate.
     */
    private float deductionRate;
    /**
     * Points the user chose to spend; sent with the order as DeductionIntegral.
     */
    private int deductionIntegral;


    @Override
    protected void initIntent(Intent intent) {
        // The payload is read under the key "oder_data"; without that extra mOrderData stays
        // empty.
        super.initIntent(intent);
        if(intent.hasExtra("oder_data"))
            mOrderData = intent.getStringExtra("oder_data");
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        // This has to run before the OrderAdapter is constructed, because the adapter receives the
        // flag once here; the two visibility calls below also read it.
        isAutoSplit = false;

        mToolbar.setTitle("订单确认");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        //订单信息列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerOrder.setLayoutManager(layoutManager);
        mRecyclerOrder.setHasFixedSize(true);
        mRecyclerOrder.setNestedScrollingEnabled(false);
        mRecyclerOrder.setAdapter(mAdapter = new OrderAdapter(mContext, isAutoSplit, new ArrayList<MultiItemEntity>()));
        mRecyclerOrder.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL,
                2, getResources().getColor(R.color.divide_gray_color)));
        // The adapter calls back into this activity through the IOrderListener methods implemented
        // below.
        mAdapter.setOrderListener(this);

        mCouponLayout.setVisibility(isAutoSplit ? View.GONE : View.VISIBLE);
        mLayoutTotalFreight.setVisibility(isAutoSplit ? View.GONE : View.VISIBLE);

        //使用积分抵钱
        mCbIntegral.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking spends points, capped by the balance. Unchecking drops the deduction
                // back to zero.
                if(isChecked) {
                    useIntegral(accountIntegral, mDeductionIntegral);
                }else {
                    unUseIntegral(mDeductionIntegral);
                }
            }
        });

        mEtDiscountRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or unparsable input counts as 0, which getPayablePrice treats as no direct
                // discount. The same value serves as the rate for type 1 and the amount for type
                // 2.
                String rateStr = s.toString().trim();
                if(!TextUtils.isEmpty(rateStr)) {
                    try {
                        mDiscountRate = Double.parseDouble(rateStr);
                    } catch (NumberFormatException e) {
                        mDiscountRate = 0;
                    }
                }else {
                    mDiscountRate = 0;
                }
                updateInvoice();
                setPaymentText();
            }
        });

        mEtUseIntegral.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                if(!TextUtils.isEmpty(temp)) {
                    // Trace: balance 300 and cap 500 give canUseIntegral 300. Typing 400 clamps
                    // the value to 300, and with a rate of 0.01 the label shows ¥-3.00.
                    int integral = Integer.parseInt(temp);
                    int canUseIntegral = accountIntegral>mDeductionIntegral?mDeductionIntegral:accountIntegral;
                    if (integral <= canUseIntegral) {
                        deductionIntegral = integral;
                        mDeductionTotal = deductionIntegral * deductionRate;
                        mTvIntegralPrice.setText("¥-" + MoneyUtil.moneyFormat2(mDeductionTotal));
                    } else {
                        //积分输入错误
                        deductionIntegral = canUseIntegral;
                        mDeductionTotal = deductionIntegral * deductionRate;
                        mTvIntegralPrice.setText("¥-" + MoneyUtil.moneyFormat2(mDeductionTotal));

                        // Writing the clamped value back re-enters this watcher. The value is now
                        // within the limit and takes the first branch, so the loop ends after one
                        // pass.
                        mEtUseIntegral.setText("" + deductionIntegral);
                        mEtUseIntegral.setSelection(mEtUseIntegral.getText().length());
                        showToast("您最多能输入"+canUseIntegral+"积分抵扣！");
                    }
                }else {
                    // Clearing the field means no points are used, so both the chosen points and
                    // their money value drop to zero.
                    mTvIntegralPrice.setText("¥-0.00");
                    deductionIntegral = 0;
                    mDeductionTotal = 0;
                }
                updateInvoice();
                setPaymentText();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        // The configured freight mode and invoice rates override the defaults only when CoreConfig
        // is present. They are set before the presenter calls, so callbacks that read mFreightMode
        // see the configured mode.
        coreConfig = MyApplication.getInstance().getCoreConfig();
        if(coreConfig != null) {
            mFreightMode = coreConfig.FreightMode;
            mCommInvoice = coreConfig.PTInvoiceRate;
            mIncreInvoice = coreConfig.ZZInvoiceRate;
        }

        IntegralRule integralRule = MyApplication.getInstance().getIntegralRule();
        deductionRate = integralRule.DeductRate;

        if(!TextUtils.isEmpty(mOrderData)) mPresenter.handlerOrderData(mOrderData);
        mPresenter.initDefaultAddress();//初始化默认地址
        mPresenter.initPayTypeList();//初始化支付方式
        mPresenter.getAddressListData(false);//获取地址列表
        mPresenter.initIsInvice();//初始是否有发票

        mTotalPrice = 0;
        mDiscountAmount = 0;
        mInvoice = 0;
        updateTotalPrice();
        updateDiscount();
        updateInvoice();

    }

    @Override
    protected BasePresenter initPresenter() {
        // Keeps the presenter in mPresenter and also returns it to the base class.
        return mPresenter = new GenOrderPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_supplier_order;
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected int getRootView() {
        return R.id.rl_container;
    }

    @OnClick({
            R.id.tv_add_address, R.id.btn_other_address, R.id.tv_commit, R.id.btn_common, R.id.btn_increment,
            R.id.btn_no_need, R.id.btn_no_discount, R.id.btn_discount, R.id.btn_sale
        })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_address :
                // A new dialog is created on each tap and kept in addAddressDialog, so
                // onSuccessAddAddress can dismiss it after the presenter saves the address.
                addAddressDialog = new AddAddressDialog(mContext, null);
                addAddressDialog.show();
                addAddressDialog.setOnAddAddress(new AddAddressDialog.IAddAddress() {
                    @Override
                    public void onIAddAddress(Address address) {
                        mPresenter.commitAddAddress(address);
                        KeyBoardUtil.closeKeyboard(addAddressDialog);
                    }
                });
                break;
            case R.id.btn_other_address :
                if(mAddressList == null || mAddressList.isEmpty()) {
                    showToast("无收货地址");
                    return;
                }
                // Finds the current address in the list by Id so the dialog opens with it checked.
                // If no entry matches, mCurrentPosition keeps its previous value.
                if(mAddress != null && mAddress.Id != 0) {
                    for(int i=0; i<mAddressList.size(); i++) {
                        if(mAddress.Id == mAddressList.get(i).Id) {
                            mCurrentPosition = i;
                            break;
                        }
                    }
                }
                final ShoppingAddressDialog shoppingAddressDialog = new ShoppingAddressDialog(mContext, mAddressList, null);
                shoppingAddressDialog.show();
                shoppingAddressDialog.setItemChecked(mCurrentPosition);
                shoppingAddressDialog.setOnSelectedListener(new ShoppingAddressDialog.OnSelectedListener() {
                    @Override
                    public void onSelectedListener(int position, Address address) {
                        // initAddress also requests freight again for the new address.
                        mCurrentPosition = position;
                        initAddress(address);
                        shoppingAddressDialog.dismiss();
                    }
                });
                break;
            case R.id.btn_common :
                final CommonInvoiceDialog commonInvoiceDialog = new CommonInvoiceDialog(mContext, null);
                // A saved invoice from the presenter prefills the dialog; otherwise a blank one
                // with Type 0 and the default content is used.
                mCommonInvoice = mPresenter.findCommonInvoice();
                if(mCommonInvoice == null) {
                    mCommonInvoice = new CommonInvoice();
                    mCommonInvoice.Type = 0;
                    mCommonInvoice.Rise = "";
                    mCommonInvoice.Content = "明细";
                }
                commonInvoiceDialog.initView(mCommonInvoice);
                commonInvoiceDialog.show();
                commonInvoiceDialog.setOnConfirmListener(new CommonInvoiceDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmListener(CommonInvoice invoice) {
                        // Only confirming switches the invoice type and rate. Closing the dialog
                        // any other way keeps the previous choice, although mCommonInvoice already
                        // holds the looked-up or blank invoice.
                        switchInvoice(mLinearInvoiceType, R.id.btn_common);
                        KeyBoardUtil.closeKeyboard(commonInvoiceDialog);
                        mInvoiceType = 1;
                        mCommonInvoice = invoice;
                        // Applies the configured rate; with 2, updateInvoice charges 2% of the
                        // payable price.
                        mInvoice = mCommInvoice; //普通发票税率
                        mPresenter.saveOrUpdateCommonInvoice(mCommonInvoice);
                        updateInvoice();
                        setPaymentText();
                    }
                });
                break;
            case R.id.btn_increment :
                final IncrementInvoiceDialog incrementInvoiceDialog = new IncrementInvoiceDialog(mContext, null);
                mIncrementInvoices = mPresenter.findIncrementInvoice();
                if(mIncrementInvoices == null) {
                    mIncrementInvoices = new IncrementInvoice();
                }
                incrementInvoiceDialog.initView(mIncrementInvoices);
                incrementInvoiceDialog.show();
                incrementInvoiceDialog.setOnConfirmListener(new IncrementInvoiceDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmListener(IncrementInvoice incrementInvoice) {
                        switchInvoice(mLinearInvoiceType, R.id.btn_increment);
                        KeyBoardUtil.closeKeyboard(incrementInvoiceDialog);
                        mInvoiceType = 2;
                        mIncrementInvoices = incrementInvoice;
                        mInvoice = mIncreInvoice; //增值发票税率
                        mPresenter.saveOrUpdateIncrementInvoice(mIncrementInvoices);
                        updateInvoice();
                        setPaymentText();
                    }
                });
                break;
            case R.id.btn_no_need :
                switchInvoice(mLinearInvoiceType, R.id.btn_no_need);
                mInvoiceType = 0;//不开发票
                mInvoice = 0;//不需要发票
                updateInvoice();
                setPaymentText();
                break;
            case R.id.btn_no_discount :
                // The direct-discount buttons reset the rate and clear the input. Clearing the
                // EditText runs its watcher, which recomputes the invoice and the payment text.
                mDiscountType = 0; //不使用
                mDiscountRate = 0;
                mEtDiscountRate.setText("");
                switchInvoice(mLinearDiscountType, R.id.btn_no_discount);
                mLinearDiscountRate.setVisibility(View.GONE);
                break;
            case R.id.btn_discount :
                mDiscountType = 1;
                switchInvoice(mLinearDiscountType, R.id.btn_discount);
                // The same input is relabelled as a rate for type 1 (0.85 for 15% off) and as a
                // fixed amount for type 2.
                mTvDiscountRate.setText("打折率");
                mEtDiscountRate.setHint("如八五折输入小数0.85");
                mDiscountRate = 0;
                mEtDiscountRate.setText("");
                mLinearDiscountRate.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_sale :
                mDiscountType = 2;
                switchInvoice(mLinearDiscountType, R.id.btn_sale);
                mTvDiscountRate.setText("立减金额");
                mEtDiscountRate.setHint("请输入减价金额");
                mDiscountRate = 0;
                mEtDiscountRate.setText("");
                mLinearDiscountRate.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_commit :
                // Id 0 is the empty default from the field initializer, so an address must have
                // been chosen or loaded first.
                if(mAddress.Id == 0) {
                    showToast("客官,请选择收货地址");
                    return;
                }
                // PayPrice includes the invoice charge cached by the last updateInvoice. Coupon
                // ids come from the adapter in auto-split mode; otherwise they are the single
                // selected coupon's id or an empty string.
                OrderData orderData = new OrderData.Builder()
                        .ProductId(mProductIds).ProductInfo(mProductInfo)
                        .AddressData(mAddress).PayType(mPayType)
                        .PayPrice(getPayablePrice()+mTotalInvoice)
                        .InvoiceType(mInvoiceType).DiscountType(mDiscountType).DiscountRate(mDiscountRate)
                        .SupplierOrders(mAdapter.getSupplierOrderList()).CommonInvoice(mCommonInvoice)
                        .IncrementInvoices(mIncrementInvoices).DeductionIntegral(deductionIntegral)
                        .CouponIds(isAutoSplit?mAdapter.getSupplierCoupons():
                                    (mSelectCoupon!=null?String.valueOf(mSelectCoupon.CouponsId):""))
                        .BuyRemark(mEtRemark.getText().toString().trim())
                        .build();
                mPresenter.commitOrderData(orderData);
                break;
                default :
                    break;
        }
    }

    @Override
    public void getFreightData(int supplierId, String freight) {
        // Freight arrives one supplier at a time. The adapter stores it and returns the new total
        // over all suppliers, which then feeds the invoice, the freight label and the payment
        // text. An empty string changes nothing.
        if(!TextUtils.isEmpty(freight)) {
            mTotalFreight = mAdapter.updateSupplierFreight(supplierId, Double.parseDouble(freight));
            updateInvoice();
            updateFreight();
            setPaymentText();
        }
    }

    public void switchInvoice(ViewGroup viewGroup, int viewId) {
        switchViewGroupBtn(viewGroup, viewId);
        if(viewId == R.id.btn_no_need) {
            mTvInvoice.setText("你已经选择不开具发票！");
        }else if(viewId == R.id.btn_common) {
            mTvInvoice.setText("你已经选择开普通发票！");
        }else if(viewId == R.id.btn_increment) {
            mTvInvoice.setText("你已经选择开增值税发票！");
        }
    }

    /**
     * Highlights the child whose id matches and resets the rest, so the group behaves as a single
     * choice. Every child is cast to Button, so each group passed in must contain only Buttons.
     */
    public void switchViewGroupBtn(ViewGroup viewGroup, int viewId) {
        for(int i=0;i<viewGroup.getChildCount(); i++) {
            if(viewId == viewGroup.getChildAt(i).getId()) {
                viewGroup.getChildAt(i).setBackgroundResource(R.mipmap.ic_button_click_bg);
                ((Button)viewGroup.getChildAt(i)).setTextColor(Color.parseColor("#ff4242"));
            }else {
                viewGroup.getChildAt(i).setBackgroundResource(R.mipmap.ic_button_bg);
                ((Button)viewGroup.getChildAt(i)).setTextColor(Color.parseColor("#393939"));
            }
        }
    }

    /**
     * Marks only the tapped pay type as checked and records its Id. The grid redraws from
     * IsChecked; this is called only from that grid adapter's buttons, so adapter is already set.
     */
    public void switchPayMode(List<PayType> datas, int position) {
        for(int i=0; i<datas.size(); i++) {
            if(i == position) {
                datas.get(i).IsChecked = true;
                mPayType = datas.get(i).Id;
            } else {
                datas.get(i).IsChecked = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public Context getOrderContext() {
        return mContext;
    }

    @Override
    public void getAddressListData(List<Address> datas, boolean isShow) {
        // isShow is true after an address has been added. A single address is then selected
        // directly; otherwise the picker opens through a simulated click on the other-address
        // button.
        mAddressList = datas;
        if(isShow && mAddressList != null) {
            if(mAddressList.size() == 1) {
                mCurrentPosition = 0;
                initAddress(mAddressList.get(mCurrentPosition));
            }else {
                mBtnOtherAddress.performClick();
            }
        }
    }

    @Override
    public void initAddress(Address address) {
        // The address text is Name, then Mobile in full-width brackets, a line break, then
        // Province, City, Area and street, each after a space when present; empty parts are
        // dropped.
        mAddress = address;
        mAddressId = address.Id;
        mTvAddress.setText(new StringBuilder().append(TextUtils.isEmpty(address.Name)?"":address.Name)
                .append(TextUtils.isEmpty(address.Mobile)?"":"（"+address.Mobile+"）").append('\n')
                .append(TextUtils.isEmpty(address.Province)?"":address.Province)
                .append(TextUtils.isEmpty(address.City)?"":" "+address.City)
                .append(TextUtils.isEmpty(address.Area)?"":" "+address.Area)
                .append(TextUtils.isEmpty(address.Address)?"":" "+address.Address)
                .toString());

        // Freight is requested again because each request carries the address id.
        getSupplierFreight();
    }

    /**
     * Only freight mode 1 asks the presenter. It sends one request per supplier footer row, with
     * that supplier's Id, the current address id and the supplier's Weight; the results come back
     * through getFreightData.
     */
    private void getSupplierFreight() {
        if(mFreightMode == 1 && mAdapter.getItemCount() > 0) {
            for(MultiItemEntity itemEntity : mAdapter.getData()) {
                if(itemEntity.getItemType() == OrderAdapter.TYPE_ORDER_FOOTER) {
                    SupplierOrder supplierOrder = (SupplierOrder) itemEntity;
                    mPresenter.getFreightData(supplierOrder.SupplierId, mAddressId, supplierOrder.Weight);
                }
            }
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void getDeductionIntegral(int accountIntegral, int deductionIntegral, double deductionTotal) {
        // Stores the presenter's figures: the balance, the maximum deductible points and their
        // money value. The points row is shown only when both counts are positive, and the
        // discount stays at zero until the checkbox is ticked.
        this.accountIntegral = accountIntegral;
        this.mDeductionIntegral = deductionIntegral;
        this.deductionTotal = deductionTotal;
        if(mDeductionIntegral > 0 && accountIntegral > 0) {
            mLayoutIntegral.setVisibility(View.VISIBLE);
            mTvIntegral.setText("使用"+deductionIntegral+"积分抵扣"+MoneyUtil.moneyFormat2(deductionTotal)+"元");
            mTvIntegralPrice.setText("¥-0.00");
        }else {
            mLayoutIntegral.setVisibility(View.GONE);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void useIntegral(int accountIntegral, int deductionIntegral) {
        // Uses the smaller of balance and maximum; for example, balance 120 and maximum 200 give
        // 120 points, and multiplying by deductionRate gives the money value.
        this.deductionIntegral = accountIntegral>deductionIntegral?deductionIntegral:accountIntegral;
        this.mDeductionTotal = this.deductionIntegral * deductionRate;

        mLayoutUseIntegral.setVisibility(View.VISIBLE);
        mTvIntegral.setVisibility(View.GONE);
        mEtUseIntegral.setFocusable(true);//设置输入框可聚集
        mEtUseIntegral.setFocusableInTouchMode(true);//设置触摸聚集
        mEtUseIntegral.requestFocus();//请求焦点
        InputMethodManager inputManager =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, 2);

        // Setting the text runs the points watcher, which checks the value against the same cap
        // and recomputes the payment.
        mEtUseIntegral.setText(String.valueOf(this.deductionIntegral));
        mEtUseIntegral.setSelection(mEtUseIntegral.getText().length());

        mTvIntegralPrice.setText("¥-"+MoneyUtil.moneyFormat2(mDeductionTotal));
        mTvAccountIntegral.setText("你有"+accountIntegral+"积分，可用"+deductionIntegral+"积分");

        updateInvoice();
        setPaymentText();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void unUseIntegral(int deductionIntegral) {
        // Restores the summary label, which shows the presenter's maximum rather than the amount
        // just used, and zeroes both deduction values before recomputing the payment.
        mTvIntegral.setVisibility(View.VISIBLE);
        mLayoutUseIntegral.setVisibility(View.GONE);
        if(deductionIntegral > 0) {
            mTvIntegral.setText("使用"+deductionIntegral+"积分抵扣"+MoneyUtil.moneyFormat2(deductionTotal)+"元");
        }
        mTvIntegralPrice.setText("¥-0.00");
        this.mDeductionTotal = 0;
        this.deductionIntegral = 0;
        updateInvoice();
        setPaymentText();
    }

    @Override
    public void initPayMode(final List<PayType> payTypes) {
        // A null or empty list leaves mPayType at 0 and the grid without an adapter; otherwise the
        // first type is preselected.
        if(payTypes != null && !payTypes.isEmpty()) {
            payTypes.get(0).IsChecked = true;
            mPayType = payTypes.get(0).Id;
            mGridPayMode.setAdapter(adapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return payTypes.size();
                }

                @Override
                public Object getItem(int position) {
                    return payTypes.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    // A new row is inflated on every call. The button's colours and background
                    // follow IsChecked, using the same resources as switchViewGroupBtn.
                    PayType payType = payTypes.get(position);
                    View view = LayoutInflater.from(mContext)
                            .inflate(R.layout.item_select_paymodel, parent, false);
                    Button payModelBtn = (Button) view.findViewById(R.id.btn_paymodel);
                    payModelBtn.setText(payType.TypeName);
                    if(payType.IsChecked) {
                        payModelBtn.setTextColor(Color.parseColor("#ff4242"));
                        payModelBtn.setBackgroundResource(R.mipmap.ic_button_click_bg);
                    }else {
                        payModelBtn.setTextColor(Color.parseColor("#393939"));
                        payModelBtn.setBackgroundResource(R.mipmap.ic_button_bg);
                    }

                    payModelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switchPayMode(payTypes, position);
                        }
                    });

                    return view;
                }
            });

        }
    }

    @Override
    public void showNetError() {
        showToast("客官,你的网络不给力!");
    }

    @Override
    public void showSweetDialog() {
        showSweetAlertDialog("正在提交...");
    }

    @Override
    public void showResponseError(String error) {
        showToast(error);
        dismissSweetAlertDialog();
    }

    @Override
    public void onSuccessAddAddress(String success) {
        showToast(success);
        // After the presenter saves a new address, reloading with isShow true lets
        // getAddressListData select or offer it.
        mPresenter.getAddressListData(true);
        dismissSweetAlertDialog();
        addAddressDialog.dismiss();
    }

    @Override
    public void getSupplierOrderData(List<SupplierOrder> supplierOrders) {
        // A null list becomes an empty one, so the adapter is cleared. The presenter turns the
        // supplier orders into the adapter's rows using the freight mode and the current freight
        // total; freight is then requested for the new footer rows.
        List<SupplierOrder> orderList = supplierOrders==null?new ArrayList<SupplierOrder>():supplierOrders;
        mAdapter.setNewData(mPresenter.handlerMultiItemEntityData(orderList, mFreightMode, mTotalFreight));
        getSupplierFreight();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void getCouponsData(List<Coupon> couponList) {
        // Only coupons with IsShow equal to 1 are kept. A null or empty incoming list leaves
        // allCouponList as it was.
        if(couponList != null && !couponList.isEmpty()) {
            if(allCouponList == null) {
                allCouponList = new ArrayList<Coupon>();
            }
            if(!allCouponList.isEmpty()) allCouponList.clear();
            for(Coupon coupon : couponList) {
                if(coupon.IsShow == 1) {
                    allCouponList.add(coupon);
                }
            }
        }

        if(isAutoSplit) {
            mCouponLayout.setVisibility(View.GONE);
        } else {
            mCouponLayout.setVisibility(View.VISIBLE);
        }

        if(allCouponList == null || allCouponList.isEmpty()) {
            mCouponAmountLayout.setVisibility(View.GONE);
        } else {
            mCouponAmountLayout.setVisibility(View.VISIBLE);
        }

        mTvCoupons.setText(allCouponList!=null&&allCouponList.size()>0?"有优惠券可用":"暂无可用优惠劵");

        // The listener is replaced on each call and reads the field at click time, so it opens
        // with the latest list.
        mCouponAmountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(allCouponList != null && !allCouponList.isEmpty()) {
                    openSelectCoupons("", allCouponList);
                }
            }
        });
    }

    @Override
    public void getPriceAndIntegral(int quantity, double price, double discount, int integral, double freight) {
        // Freight is taken from here only in mode 2; in mode 1 it comes from getFreightData. The
        // refresh ends with updateInvoice before setPaymentText because the payment text adds the
        // cached invoice charge.
        mTotalQuantity = quantity;
        mTotalPrice = price;
        mTotalIntegral = integral;
        mDiscountAmount = discount;//优惠金额
        if(mFreightMode == 2) {
            mTotalFreight = freight;
        }
        updateTotalPrice();
        updateDiscount();
        updateFreight();
        updateInvoice();
        setPaymentText();
    }

    @Override
    public String getPriceRules(double price, int integral) {
        return mPresenter.getPriceRules(price, integral);
    }

    @Override
    public void getProductIdsAndInfo(String productIds, String productInfo) {
        mProductIds = productIds;
        mProductInfo = productInfo;
    }

    @Override
    public void showCommitError(String error) {
        dismissSweetAlertDialog();
        showToast(error);
    }


    @Override
    public void showCommitSuccess(String success) {
        dismissSweetAlertDialog();
        // Posts the negative of the ordered quantity so listeners subtract it.
        EventBus.getDefault().post(new ShoppingCartEvent(-mTotalQuantity));
        EventBus.getDefault().post(new UpdateCartEvent());

        //改变本地商品库存
        List<MultiItemEntity> multiItemEntityList = mAdapter.getData();
        if(multiItemEntityList != null && !multiItemEntityList.isEmpty()) {
            List<Goods> goodsList = new ArrayList<>();
            for(MultiItemEntity itemEntity : multiItemEntityList) {
                // Product rows are Goods. Each one gets an update event and is deleted
                // locally.
                if(itemEntity.getItemType() == OrderAdapter.TYPE_ORDER_PRODUCT) {
                    Goods goods = (Goods) itemEntity;
                    goodsList.add(goods);
                    EventBus.getDefault().post(new UpdateProductEvent(goods.SupplierId, goods.ProductId, 0));
                }
            }

            mPresenter.deleteOrderGoods(goodsList);
        }

        // The success string serves as the URL of the web page opened next, and this screen
        // finishes right after.
        Intent intent = new Intent(mContext, MerchantWebActivity.class);
        intent.putExtra("merchant_url", success);
        startActivityWithAnimation(intent);
        finishActivityWithAnimaion();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void initIsInvice(boolean isInvice) {
        // Both invoice buttons are shown or hidden together.
        mBtnCommon.setVisibility(isInvice?View.VISIBLE:View.GONE);
        mBtnIncrement.setVisibility(isInvice?View.VISIBLE:View.GONE);
    }

    @Override
    public void openSelectCoupons(String unit, final List<Coupon> coupons) {
        if(coupons != null && !coupons.isEmpty()) {
            SelectCouponsDialog selectCouponsDialog = new SelectCouponsDialog(mContext, unit, coupons, null);
            selectCouponsDialog.show();
            selectCouponsDialog.setOnSelectedListener(new SelectCouponsDialog.OnSelectedListener() {
                @Override
                public void onSelectedListener(int position, String fkIds, List<Coupon> mContents) {
                    // In auto-split mode the adapter updates that supplier's coupon and returns
                    // the total. Otherwise a tap toggles one coupon: tapping the checked one
                    // clears it, and tapping another checks it and unchecks the rest.
                    if(isAutoSplit) {
                        mCouponTotal = mAdapter.updateSupplierCoupons(fkIds, position, mContents);
                    }else {
                        for (int i = 0; i < coupons.size(); i++) {
                            if (i == position) {
                                if (coupons.get(i).IsChecked) {
                                    coupons.get(i).IsChecked = false;
                                    mSelectCoupon = null;
                                    mCouponTotal = 0;
                                } else {
                                    coupons.get(i).IsChecked = true;
                                    mSelectCoupon = coupons.get(position);
                                    mCouponTotal = mSelectCoupon.DiscountAmount;
                                }
                            } else {
                                coupons.get(i).IsChecked = false;
                            }
                        }
                    }
                    // This check ignores freight and the direct discount. With price 100, discount
                    // 10, points 5 and a coupon of 90 the result is -5, so the coupon is rejected
                    // and the total reset.
                    double payablePrice = mTotalPrice - mDiscountAmount -mDeductionTotal - mCouponTotal;
                    if(mCouponTotal > 0 && payablePrice > 0) {
                        mTvCouponAmount.setText("-"+"¥"+MoneyUtil.moneyFormat2(mCouponTotal));
                        mTvCouponAmount.setTextColor(Color.parseColor("#ff4242"));
                        updateInvoice();
                        setPaymentText();
                    }else {
                        // A payablePrice of exactly 0 also lands here, without a message, so a
                        // coupon covering the whole amount is dropped too.
                        if(payablePrice < 0) {
                            showToast("优惠金额大于了订单金额（不含运费）");
                        }
                        // In auto-split mode the adapter update is repeated with the same
                        // arguments before the total is cleared.
                        if (isAutoSplit && mCouponTotal > 0) mAdapter.updateSupplierCoupons(fkIds, position, mContents);
                        mCouponTotal = 0;
                        if(mSelectCoupon != null) {
                            mSelectCoupon.IsChecked = false;
                            mSelectCoupon = null;
                        }
                        mTvCouponAmount.setText("未使用");
                        mTvCouponAmount.setTextColor(Color.parseColor("#696969"));
                        updateInvoice();
                        setPaymentText();
                    }


                }
            });
        }else {
            showToast("无可用优惠券");
        }

    }

    @Override
    public String getProductPrice(double price, int integral) {
        // Product prices are formatted by the same presenter rule as the payment total.
        return getPriceRules(price, integral);
    }

    /**
     * Only redraws the label; the value comes from getPriceAndIntegral or the reset in initData.
     */
    public void updateTotalPrice() {
        mTvTotalPrice.setText("¥" + MoneyUtil.moneyFormat2(mTotalPrice));
    }

    public void updateDiscount() {
        mTvDiscountPrice.setText("¥" + MoneyUtil.moneyFormat2(mDiscountAmount));
    }

    /**
     * 获取支付价格
     */
    private double getPayablePrice(){
        // Trace with price 100, discount 10, points 5, coupon 5 and freight 8 in mode 1: 88. Then
        // type 1 with 0.85 gives 74.8, and type 2 with 10 gives 78. The direct discount is applied
        // after freight has been added.
        double payablePrice = mTotalPrice - mDiscountAmount -mDeductionTotal - mCouponTotal + (mFreightMode==2?0:mTotalFreight);
        if(mDiscountRate > 0 && mDiscountType > 0) {
            if(mDiscountType == 1) { //打折
                payablePrice *= mDiscountRate;
            }else if(mDiscountType == 2) { //立减
                payablePrice -= mDiscountRate;
            }
        }
        return payablePrice;
    }

    public void updateFreight() {
        mTvTotalFreight.setText("¥" + MoneyUtil.moneyFormat2(mTotalFreight));
    }

    public void updateInvoice() {
        // mInvoice is a percentage, so 88 at rate 2 gives 1.76. This must run before
        // setPaymentText whenever an input changes.
        mTotalInvoice = getPayablePrice() * mInvoice / 100;
        mTvDiscountTax.setText("¥" + MoneyUtil.moneyFormat2(mTotalInvoice));
    }

    public void setPaymentText() {
        double payablePrice = getPayablePrice() + mTotalInvoice;
        // The presenter formats the amount together with the total points. The coloured span
        // starts at index 4, just after the four-character label, so only the amount is
        // highlighted.
        String text = getPriceRules(payablePrice, mTotalIntegral);
        SpannableString span = new SpannableString("实付款："+text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff4242"));
        span.setSpan(colorSpan, 4, span.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvPayment.setText(span);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the view fields through the injector's reset method.
        ButterKnife.reset(this);
    }
}
