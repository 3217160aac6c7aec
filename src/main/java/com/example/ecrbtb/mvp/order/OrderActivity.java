/*
 * Runs the order confirmation screen: it shows the items grouped by supplier, the delivery
 * address, the payment mode, the invoice choice, coupons and loyalty points, and it keeps a
 * running amount payable. initData asks OrderPresenter for orders, addresses, payment types and
 * invoice options, and the presenter answers through the IOrderView callbacks that fill the
 * fields. Totals such as price, freight, discount, invoice tax, points deduction and coupon value
 * live in fields that every recalculation shares. updateInvoice must run before setPaymentText,
 * because the amount payable reads the mTotalInvoice that updateInvoice stores. On submit, onClick
 * packs these fields into an OrderData. A successful commit then clears the cart rows, notifies
 * other screens over EventBus and opens the returned URL.
 */
package com.example.ecrbtb.mvp.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.example.ecrbtb.mvp.order.presenter.OrderPresenter;
import com.example.ecrbtb.mvp.order.view.IOrderView;
import com.example.ecrbtb.mvp.order.widget.AddAddressDialog;
import com.example.ecrbtb.mvp.order.widget.CommonInvoiceDialog;
import com.example.ecrbtb.mvp.order.widget.IncrementInvoiceDialog;
import com.example.ecrbtb.mvp.order.widget.SelectCouponsDialog;
import com.example.ecrbtb.mvp.order.widget.ShoppingAddressDialog;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.NonScrollGridView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单确认页面
 */
public class OrderActivity extends BaseActivity implements IOrderView, IOrderListener {
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.tv)
    TextView mTv;
    @InjectView(R.id.recycler_order)
    RecyclerView mRecyclerOrder;
    @InjectView(R.id.tv_address)
    TextView mTvAddress;
    @InjectView(R.id.btn_other_address)
    Button mBtnOtherAddress;
    @InjectView(R.id.grid_pay_mode)
    NonScrollGridView mGridPayMode;
    @InjectView(R.id.linear_invoice)
    LinearLayout mLinearInvoice;
    @InjectView(R.id.btn_no_need)
    Button mBtnNoNeed;
    @InjectView(R.id.btn_common)
    Button mBtnCommon;
    @InjectView(R.id.btn_increment)
    Button mBtnIncrement;
    @InjectView(R.id.linear_invoicetype)
    LinearLayout mLinearInvoiceType;
    @InjectView(R.id.tv_invoice)
    TextView mTvInvoice;

    @InjectView(R.id.layout_coupons)
    RelativeLayout mCouponLayout;
    @InjectView(R.id.linear_coupons_amount)
    LinearLayout mCouponAmountLayout;
    @InjectView(R.id.tv_coupons)
    TextView mTvCoupons;
    @InjectView(R.id.tv_coupons_amount)
    TextView mTvCouponAmount;
    @InjectView(R.id.et_remarks)
    EditText mEtRemark;
    @InjectView(R.id.tv_total_price)
    TextView mTvTotalPrice;
    @InjectView(R.id.layout_total_freight)
    LinearLayout mLayoutTotalFreight;
    @InjectView(R.id.tv_total_freight)
    TextView mTvTotalFreight;
    @InjectView(R.id.tv_discount_price)
    TextView mTvDiscountPrice;
    @InjectView(R.id.tv_discount_tax)
    TextView mTvDiscountTax;

    @InjectView(R.id.layout_integral)
    RelativeLayout mLayoutIntegral;
    @InjectView(R.id.tv_integral)
    TextView mTvIntegral;
    @InjectView(R.id.tv_integralPrice)
    TextView mTvIntegralPrice;
    @InjectView(R.id.cb_integral)
    CheckBox mCbIntegral;
    @InjectView(R.id.layout_useIntegral)
    LinearLayout mLayoutUseIntegral;
    @InjectView(R.id.et_integral)
    EditText mEtUseIntegral;
    @InjectView(R.id.tv_accountIntegral)
    TextView mTvAccountIntegral;
    @InjectView(R.id.tv_payment)
    TextView mTvPayment;

    private static final String ORDER_DATA = "order_data";
    /**
     * Holds the order payload taken from the launching Intent. It stays empty when no payload was
     * passed, and then initData skips handlerOrderData.
     */
    private String mOrderData = "";//跳转时传入的订单数据

    /**
     * The adapter receives this flag when it is built, and the flag also decides whether coupons
     * are chosen per supplier (true) or once for the whole order (false).
     */
    private boolean isAutoSplit = true;//是否自动拆单

    private OrderPresenter mPresenter;
    private OrderAdapter mAdapter;
    private List<Address> mAddressList = new ArrayList<>();
    /**
     * Invoice rates are percentages. updateInvoice divides the active rate by 100, so 2f means 2
     * %.
     */
    private float mCommInvoice = 2f;//普通发票税率
    private float mIncreInvoice = 2.5f;//增值税发票税率
    /**
     * Holds the rate of the invoice type that is currently chosen: 0 for no invoice, otherwise a
     * copy of mCommInvoice or mIncreInvoice.
     */
    private float mInvoice = 0f;
    private String mProductIds = "", mProductInfo = "";
    private int mFreightMode = 1;//运费计算方式 : 1是 按品牌计算 ： 2是 按订单付运费
    private Address mAddress = new Address();
    private int mAddressId;//当前选择地址ID
    private int mInvoiceType = 0; //发票类型（0不开，1普通，2增值）
    private int mPayType = 0;//支付方式类型
    /**
     * A value of -1 means nothing is pre-checked in the address picker. It keeps its last value
     * when the current address is not found in the list.
     */
    private int mCurrentPosition = -1;//当前选择地址的角标

    private AddAddressDialog addAddressDialog;//添加收货地址弹窗
    private CommonInvoice mCommonInvoice;//普通发票实体类
    private IncrementInvoice mIncrementInvoices;//增值发票实体类

    private int mTotalIntegral;//总积分
    private double mTotalPrice;
    private double mTotalFreight;//总运费
    private double mTotalInvoice;
    private double mDiscountAmount;//折扣金额
    private int mTotalQuantity;

    private int deductionIntegral;//使用的积分数
    /**
     * Written only by getDeductionIntegral. It keeps the deductible amount the server reported, so
     * unUseIntegral can restore the "use N points" label.
     */
    private double deductionTotal;//使用积分抵扣金额
    private float deductionRate;//积分抵扣比率
    private int accountIntegral;//用户账户的积分数

    private int mDeductionIntegral;//可用积分数
    /**
     * Holds the money actually deducted for the points in use, that is deductionIntegral *
     * deductionRate. It is 0 whenever points are off.
     */
    private double mDeductionTotal;//积分抵扣金额

    private double mCouponTotal;//优惠券抵扣金额
    private List<Coupon> allCouponList;//所有优惠券
    private Coupon mSelectCoupon;//选择使用的优惠券

    private CoreConfig coreConfig; //核心配置信息

    private BaseAdapter adapter;//支付方式适配器

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // The extra is read under the literal key "oder_data", and the ORDER_DATA constant is not
        // used for it.
        if (intent.hasExtra("oder_data")) {
            mOrderData = intent.getStringExtra("oder_data");
        }
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        // This flag is forced to false before the adapter is created, so the adapter is built in
        // the single-coupon mode and the coupon and freight rows below stay visible.
        isAutoSplit = false;
        mToolbar.setTitle("订单确认");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerOrder.setLayoutManager(layoutManager);
        mRecyclerOrder.setHasFixedSize(true);
        mRecyclerOrder.setNestedScrollingEnabled(false);
        // The list starts empty. getSupplierOrderData later fills it through setNewData.
        mAdapter = new OrderAdapter(mContext, isAutoSplit, new ArrayList<MultiItemEntity>());
        mRecyclerOrder.setAdapter(mAdapter);
        mRecyclerOrder.addItemDecoration(new RecycleViewDivider(
                mContext,
                LinearLayoutManager.HORIZONTAL,
                2,
                getResources().getColor(R.color.divide_gray_color)));
        mAdapter.setOrderListener(this);
        mCouponLayout.setVisibility(isAutoSplit ? View.GONE : View.VISIBLE);
        mLayoutTotalFreight.setVisibility(isAutoSplit ? View.GONE : View.VISIBLE);

        // Ticking the box turns on points deduction with the values from the last
        // getDeductionIntegral call. Unticking it drops the deduction back to zero.
        mCbIntegral.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    useIntegral(accountIntegral, mDeductionIntegral);
                } else {
                    unUseIntegral(mDeductionIntegral);
                }
            }
        });

        mEtUseIntegral.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Clamps the typed number of points to min(accountIntegral, mDeductionIntegral) and
            // converts it to money. For example, with 500 points in the account, 300 deductible
            // and 400 typed, the input becomes 300 and the deduction is 300 * deductionRate. A
            // rate of 0.01 would give ¥-3.00.
            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();

                if (!TextUtils.isEmpty(temp)) {
                    int integral = Integer.parseInt(temp);
                    int canUseIntegral = accountIntegral > mDeductionIntegral ? mDeductionIntegral : accountIntegral;
                    if (integral <= canUseIntegral) {
                        deductionIntegral = integral;
                        mDeductionTotal = deductionIntegral * deductionRate;//输入积分，抵扣的金额
                        mTvIntegralPrice.setText("¥-" + MoneyUtil.moneyFormat2(mDeductionTotal));
                    } else {
                        deductionIntegral = canUseIntegral;
                        mDeductionTotal = deductionIntegral * deductionRate;//输入积分，抵扣的金额
                        mTvIntegralPrice.setText("¥-" + MoneyUtil.moneyFormat2(mDeductionTotal));
                        // setText fires this watcher again. That second pass holds exactly the
                        // cap, so it takes the first branch and the recursion stops there.
                        mEtUseIntegral.setText(deductionIntegral + "");
                        mEtUseIntegral.setSelection(mEtUseIntegral.getText().length());
                        showToast("您最多能输入" + canUseIntegral + "积分抵扣！");
                    }
                } else {
                    mTvIntegralPrice.setText("¥-0.00");
                    deductionIntegral = 0;
                    mDeductionTotal = 0;
                }

                // The invoice tax is worked out on the price after deductions, so it has to be
                // refreshed before the amount payable is redrawn.
                updateInvoice();
                setPaymentText();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        coreConfig = MyApplication.getInstance().getCoreConfig();
        // Without a core configuration, the defaults stay in force: freight mode 1 and invoice
        // rates of 2 % and 2.5 %.
        if (coreConfig != null) {
            mFreightMode = coreConfig.FreightMode;
            mCommInvoice = coreConfig.PTInvoiceRate;
            mIncreInvoice = coreConfig.ZZInvoiceRate;
        }

        IntegralRule integralRule = MyApplication.getInstance().getIntegralRule();
        // Holds the money value of a single point, which every points-to-money conversion in this
        // class multiplies by.
        deductionRate = integralRule.DeductRate;

        /**
         * 数据接收处理
         */
        if (!TextUtils.isEmpty(mOrderData)) {
            // The presenter methods below report back through the view callbacks, such as
            // getSupplierOrderData, getPriceAndIntegral, getAddressListData, initPayMode and
            // initIsInvice.
            mPresenter.handlerOrderData(mOrderData);
        }

        /**
         * 初始化默认收货地址
         */
        mPresenter.initDefaultAddress();

        /**
         * 初始化支付方式
         */
        mPresenter.initPayTypeList();

        /**
         * 根据客官默认收货地址选择
         */
        mPresenter.getAddressListData(false);

        /**
         * 发票相关
         */
        mPresenter.initIsInvice();

        // Zeroes the price, the discount and the invoice rate and redraws their labels.
        mTotalPrice = 0.00;
        mDiscountAmount = 0.00;
        mInvoice = 0.00f;
        updateTotalPrice();
        updateDiscount();
        updateInvoice();
    }

    @Override
    protected BasePresenter initPresenter() {
        // Stored in mPresenter as well, because initData and the click handlers call it directly.
        mPresenter = new OrderPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_confirm;
    }

    /**
     * 初始化状态栏设置
     */
    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimaryDark);
    }

    /**
     * 根布局ID
     *
     * @return
     */
    @Override
    protected int getRootView() {
        return R.id.rl_container;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every injected view field through the injector's reset.
        ButterKnife.reset(this);
    }

    @OnClick({R.id.btn_other_address, R.id.tv_add_address,
            R.id.btn_no_need, R.id.btn_common, R.id.btn_increment, R.id.tv_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            //切换收货地址
            case R.id.btn_other_address:
                // The address list is filled asynchronously by getAddressListData, so it can still
                // be empty here.
                if (mAddressList == null || mAddressList.isEmpty()) {
                    showToast("无收货地址");
                    return;
                }

                // Finds the index of the shown address so that the picker opens with that row
                // checked. An Id of 0 marks the blank Address that exists before any selection.
                if (mAddress != null && mAddress.Id != 0) {
                    for (int i = 0; i < mAddressList.size(); i++) {
                        if (mAddress.Id == mAddressList.get(i).Id) {
                            mCurrentPosition = i;
                            break;
                        }
                    }
                }

                final ShoppingAddressDialog shoppingAddressDialog =
                        new ShoppingAddressDialog(mContext, mAddressList, null);
                shoppingAddressDialog.show();
                shoppingAddressDialog.setItemChecked(mCurrentPosition);
                shoppingAddressDialog.setOnSelectedListener(new ShoppingAddressDialog.OnSelectedListener() {
                    @Override
                    public void onSelectedListener(int position, Address address) {
                        mCurrentPosition = position;
                        // initAddress also requests freight again for the new address.
                        initAddress(address);
                        shoppingAddressDialog.dismiss();
                    }
                });
                break;
            //添加收货地址
            case R.id.tv_add_address:
                // The dialog instance is kept in a field so that onSuccessAddAddress can dismiss
                // it once the presenter confirms the save.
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

            //不开发票
            case R.id.btn_no_need:
                switchInvoice(mLinearInvoiceType, R.id.btn_no_need);
                mInvoiceType = 0;
                // A rate of 0 makes updateInvoice compute a tax of zero.
                mInvoice = 0;
                updateInvoice();
                setPaymentText();
                break;
            //普通发票
            case R.id.btn_common:
                final CommonInvoiceDialog commonInvoiceDialog = new CommonInvoiceDialog(mContext, null);

                // Reuses the invoice the presenter has saved. Otherwise it prefills an empty one
                // with "明细" as its content. The invoice type and rate change only on confirm, so
                // closing the dialog keeps the earlier choice.
                mCommonInvoice = mPresenter.findCommonInvoice();
                if (mCommonInvoice == null) {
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
                        switchInvoice(mLinearInvoiceType, R.id.btn_common);
                        KeyBoardUtil.closeKeyboard(commonInvoiceDialog);

                        mInvoiceType = 1;
                        mCommonInvoice = invoice;
                        mInvoice = mCommInvoice;
                        mPresenter.saveOrUpdateCommonInvoice(mCommonInvoice);

                        updateInvoice();
                        setPaymentText();
                    }
                });
                break;
            //增值税发票
            case R.id.btn_increment:
                final IncrementInvoiceDialog incrementInvoiceDialog = new IncrementInvoiceDialog(mContext, null);
                // When nothing is saved, the dialog starts from a blank IncrementInvoice. As with
                // the common invoice, the type and rate are switched only inside the confirm
                // callback.
                mIncrementInvoices = mPresenter.findIncrementInvoice();

                if (mIncrementInvoices == null) {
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
                        mInvoice = mIncreInvoice;
                        mPresenter.saveOrUpdateIncrementInvoice(mIncrementInvoices);

                        updateInvoice();
                        setPaymentText();
                    }
                });

                break;

            case R.id.tv_commit:
                // The freshly built Address has Id 0, so submitting is refused until a real
                // address has been chosen.
                if (mAddress.Id == 0) {
                    showToast("客官,请选择收货地址");
                    return;
                }

                // The paid amount repeats setPaymentText's formula. For example, with a price of
                // 100, a discount of 5, freight of 10 in mode 1 and a 2 % invoice, the tax is 2 *
                // 95 / 100 = 1.9 and PayPrice = 100 + 10 + 1.9 - 5 = 106.9. In mode 2 the freight
                // is left out.
                OrderData orderData = new OrderData.Builder()
                        .ProductId(mProductIds)
                        .ProductInfo(mProductInfo)
                        .AddressData(mAddress)
                        .PayType(mPayType)
                        .PayPrice(mTotalPrice + (mFreightMode == 2 ? 0 : mTotalFreight) + mTotalInvoice -
                                mDiscountAmount - mDeductionTotal - mCouponTotal)
                        //实付款=总价格+(是否按订单付运费?0:运费)+发票额
                        // -折扣金额-积分抵扣金额-优惠金额
                        .InvoiceType(mInvoiceType)
                        .SupplierOrders(mAdapter.getSupplierOrderList())
                        .CommonInvoice(mCommonInvoice)
                        .IncrementInvoices(mIncrementInvoices)
                        .DeductionIntegral(deductionIntegral)
                        .CouponIds(isAutoSplit ? mAdapter.getSupplierCoupons() :
                                (mSelectCoupon != null ? String.valueOf(mSelectCoupon.CouponsId) : ""))
                        .BuyRemark(mEtRemark.getText().toString().trim())
                        .build();

                // The presenter answers with showCommitSuccess or showCommitError.
                mPresenter.commitOrderData(orderData);
                break;
        }
    }

    /**
     * @param supplierId 品牌ID
     * @param freight    计算运费
     */
    @Override
    public void getFreightData(int supplierId, String freight) {
        // An empty freight string is ignored. Otherwise the adapter stores this supplier's freight
        // and returns the new overall freight total, which replaces mTotalFreight.
        if (!TextUtils.isEmpty(freight)) {
            mTotalFreight = mAdapter.updateSupplierFreight(supplierId, Double.parseDouble(freight));

            updateInvoice();
            updateFreight();
            setPaymentText();

        }
    }


    /**
     * 设置单选按钮，上面显示文字状态
     *
     * @param mLinearLayout
     * @param id
     */

    public void switchInvoice(ViewGroup mLinearLayout, int id) {
        // Every child of the container is cast to Button. The child whose id matches gets the
        // selected background and red text, and all the others get the plain style.
        for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
            if (id == mLinearLayout.getChildAt(i).getId()) {
                mLinearLayout.getChildAt(i).setBackgroundResource(R.mipmap.ic_button_click_bg);
                ((Button) mLinearLayout.getChildAt(i)).setTextColor(Color.parseColor("#ff4242"));
            } else {
                mLinearLayout.getChildAt(i).setBackgroundResource(R.mipmap.ic_button_bg);
                ((Button) mLinearLayout.getChildAt(i)).setTextColor(Color.parseColor("#393939"));
            }
        }

        if (id == R.id.btn_no_need) {
            mTvInvoice.setText("你已经选择不开具发票！");
        } else if (id == R.id.btn_common) {
            mTvInvoice.setText("你已经选择开普通发票！");
        } else if (id == R.id.btn_increment) {
            mTvInvoice.setText("你已经选择开增值税发票！");
        }

    }

    /**
     * 设置支付方式
     *
     * @param payTypes
     * @param position
     */
    public void switchPayMode(List<PayType> payTypes, int position) {
        // Makes the choice single-select: only the row at position stays checked, and its Id
        // becomes mPayType. adapter is the one built in initPayMode, which is the only place that
        // calls this method.
        for (int i = 0; i < payTypes.size(); i++) {
            if (i == position) {
                payTypes.get(i).IsChecked = true;
                mPayType = payTypes.get(i).Id;
            } else {
                payTypes.get(i).IsChecked = false;
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public Context getOrderContext() {
        return mContext;
    }

    @Override
    public void getAddressListData(List<Address> data, boolean isNewAdd) {
        // When isNewAdd is true (after an address was just added), a single address is selected
        // directly. Otherwise the picker opens through performClick, and an empty list there leads
        // to the "无收货地址" toast.
        mAddressList = data;

        if (isNewAdd && mAddressList != null) {
            if (mAddressList.size() == 1) {
                mCurrentPosition = 0;
                initAddress(mAddressList.get(mCurrentPosition));
            } else {
                //选择地址列表
                mBtnOtherAddress.performClick();
            }
        }
    }

    @Override
    public void initAddress(Address address) {
        // The label is built from two lines, name and phone above and the address parts below.
        // Empty parts are left out with no separator.
        mAddress = address;
        mAddressId = address.Id;
        mTvAddress.setText(new StringBuilder()
                .append(TextUtils.isEmpty(address.Name) ? "" : address.Name)
                .append(TextUtils.isEmpty(address.Mobile) ? "" : "（" + address.Mobile + "）")
                .append('\n')
                .append(TextUtils.isEmpty(address.Province) ? "" : address.Province)
                .append(TextUtils.isEmpty(address.City) ? "" : (" " + address.City))
                .append(TextUtils.isEmpty(address.Area) ? "" : (" " + address.Area))
                .append(TextUtils.isEmpty(address.Address) ? "" : (" " + address.Address))
                .toString());

        // Freight depends on the delivery address, so it is requested again on every address
        // change.
        getSupplierFreight();
    }

    /**
     * 获取每个品牌运费
     */
    private void getSupplierFreight() {
        // Only in freight mode 1 (freight charged per supplier). Each TYPE_ORDER_FOOTER row is a
        // SupplierOrder, and one freight request goes out per supplier with its weight. The
        // answers come back one by one through getFreightData.
        if (mFreightMode == 1 && mAdapter.getItemCount() > 0) {
            List<MultiItemEntity> list = mAdapter.getData();
            for (MultiItemEntity itemEntity : list) {
                if (itemEntity.getItemType() == OrderAdapter.TYPE_ORDER_FOOTER) {
                    SupplierOrder supplierOrder = (SupplierOrder) itemEntity;
                    mPresenter.getFreightData(supplierOrder.SupplierId, mAddressId, supplierOrder.Weight);
                }
            }
        }
    }

    /**
     * 积分是否可用,数据反馈
     *
     * @param accountIntegral  用户账户积分
     * @param deductionIntegral   可用抵扣积分
     * @param deductionPrice 可抵扣金额
     */
    @Override
    @SuppressLint("WrongConstant")
    public void getDeductionIntegral(int accountIntegral, int deductionIntegral, double deductionPrice) {
        this.accountIntegral = accountIntegral;
        mDeductionIntegral = deductionIntegral;
        deductionTotal = deductionPrice;

        // The points row is shown only when both the account and the order allow a deduction. Its
        // preview price stays at ¥-0.00 until the checkbox is ticked.
        if (mDeductionIntegral > 0 && accountIntegral>0) {//可用抵扣积分
            mLayoutIntegral.setVisibility(View.VISIBLE);
            mTvIntegral.setText("使用" + deductionIntegral + "积分抵扣" + MoneyUtil.moneyFormat2(deductionPrice) + "元");
            mTvIntegralPrice.setText("¥-0.00");
        } else {
            mLayoutIntegral.setVisibility(View.GONE);
        }
    }

    /**
     * 使用积分抵扣，数据反馈
     */
    @SuppressLint("WrongConstant")
    @Override
    public void useIntegral(int accountIntegral, int deductionIntegral) {
        // Uses the smaller of the account balance and the deductible cap. The setText call below
        // fires the text watcher, which recomputes the same values and refreshes the totals once
        // more.
        this.deductionIntegral = accountIntegral > deductionIntegral ? deductionIntegral : accountIntegral;
        mDeductionTotal = this.deductionIntegral * deductionRate;//输入积分，抵扣的金额

        mLayoutUseIntegral.setVisibility(View.VISIBLE);
        mTvIntegral.setVisibility(View.GONE);

        mEtUseIntegral.setFocusable(true);
        mEtUseIntegral.setFocusableInTouchMode(true);
        mEtUseIntegral.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Brings up the soft keyboard for the points field that has just received focus.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        mEtUseIntegral.setText(String.valueOf(this.deductionIntegral));
        mEtUseIntegral.setSelection(mEtUseIntegral.getText().length());
        mTvIntegralPrice.setText("¥-" + MoneyUtil.moneyFormat2(mDeductionTotal));
        mTvAccountIntegral.setText("你有" + accountIntegral + "积分，可用" + deductionIntegral + "积分");

        updateInvoice();
        setPaymentText();
    }

    /**
     * 不使用积分抵扣，数据反馈
     */
    @SuppressLint("WrongConstant")
    @Override
    public void unUseIntegral(int deductionIntegral) {
        mTvIntegral.setVisibility(View.VISIBLE);
        mLayoutUseIntegral.setVisibility(View.GONE);
        // With a deductible count of 0 the old label text is kept. In every case the deduction is
        // reset to zero.
        if (deductionIntegral > 0) {
            mTvIntegral.setText("使用" + deductionIntegral + "积分抵扣" + MoneyUtil.moneyFormat2(deductionTotal) + "元");
        }
        mTvIntegralPrice.setText("¥-0.00");
        mDeductionTotal = 0;
        this.deductionIntegral = 0;

        updateInvoice();
        setPaymentText();
    }

    /**
     * 初始化支付方式
     *
     * @param payTypes 支付方式列表
     */
    @Override
    public void initPayMode(final List<PayType> payTypes) {
        // The first payment type is preselected so that mPayType always holds a valid Id once the
        // list has arrived. A null or empty list leaves mPayType at 0 and the grid without an
        // adapter.
        if (payTypes != null && !payTypes.isEmpty()) {
            payTypes.get(0).IsChecked = true;
            mPayType = payTypes.get(0).Id;

            adapter = new BaseAdapter() {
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
                    PayType payType = payTypes.get(position);
                    // Inflates a new row on each call, without reusing convertView, and paints it
                    // according to IsChecked. Tapping it runs switchPayMode, which redraws the
                    // grid.
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_paymodel, parent, false);
                    Button payModelBtn = (Button) view.findViewById(R.id.btn_paymodel);
                    payModelBtn.setText(payType.TypeName);
                    if (payType.IsChecked) {
                        payModelBtn.setTextColor(Color.parseColor("#ff4242"));
                        payModelBtn.setBackgroundResource(R.mipmap.ic_button_click_bg);
                    } else {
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
            };

            mGridPayMode.setAdapter(adapter);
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
    public void showResponseError(String content) {
        showToast(content);
        dismissSweetAlertDialog();
    }


    /**
     * 添加地址，反馈数据
     */
    @Override
    public void onSuccessAddAddress(String content) {
        showToast(content);
        //刷新地址列表数据
        mPresenter.getAddressListData(true);
        dismissSweetAlertDialog();
        addAddressDialog.dismiss();
    }

    @Override
    public void showCommitError(String content) {
        dismissSweetAlertDialog();
        showToast(content);
    }

    @Override
    public void showCommitSuccess(String url) {
        dismissSweetAlertDialog();

        //更新购物车
        EventBus.getDefault().post(new ShoppingCartEvent(-mTotalQuantity));
        EventBus.getDefault().post(new UpdateCartEvent());

        //删除购物车数据
        List<MultiItemEntity> multiItemEntityList = mAdapter.getData();
        if (multiItemEntityList != null && !multiItemEntityList.isEmpty()) {
            List<Goods> goodsList = new ArrayList<>();
            Goods goods;
            for (MultiItemEntity itemEntity : multiItemEntityList) {
                // Only product rows are Goods. Supplier header rows are skipped.
                if (itemEntity.getItemType() == OrderAdapter.TYPE_ORDER_PRODUCT) {
                    // Each product row also tells the product screens to reset that item's cart
                    // count to 0. The collected rows are then removed from the cart in one batch.
                    goods = (Goods) itemEntity;
                    goodsList.add(goods);

                    //发送事件，更新商品浏览界面购物车数字
                    EventBus.getDefault().post(new UpdateProductEvent(goods.SupplierId, goods.ProductId, 0));
                }
            }
            //批量删除订单购买商品购物车数据
            mPresenter.deleteOrderGoods(goodsList);

        }

        //打开返回的链接
        Intent intent = new Intent(mContext, MerchantWebActivity.class);
        intent.putExtra("merchant_url", url);
        startActivityWithAnimation(intent);
        // The order screen closes after opening the returned URL, so going back does not return to
        // a submitted order.
        finishActivityWithAnimaion();
    }

    /**
     * 初始化发票选项
     *
     * @param inVoice 发票选项
     */
    @Override
    @SuppressLint("WrongConstant")
    public void initIsInvice(boolean inVoice) {
        // Only the common and VAT invoice buttons are hidden. The "no invoice" button always stays
        // available.
        mBtnCommon.setVisibility(inVoice ? View.VISIBLE : View.GONE);
        mBtnIncrement.setVisibility(inVoice ? View.VISIBLE : View.GONE);
    }

    /**
     * 打开优惠券列表
     *
     * @param key
     * @param datas    优惠券列表
     */
    @Override
    public void openSelectCoupons(String key, final List<Coupon> datas) {
        if (datas != null && !datas.isEmpty()) {
            final SelectCouponsDialog selectCouponsDialog =
                    new SelectCouponsDialog(mContext, key, datas, null);
            selectCouponsDialog.show();
            selectCouponsDialog.setOnSelectedListener(new SelectCouponsDialog.OnSelectedListener() {
                @Override
                public void onSelectedListener(int position, String fkId, List<Coupon> mContents) {
                    if (isAutoSplit) {//自动拆单
                        mCouponTotal = mAdapter.updateSupplierCoupons(fkId, position, mContents);
                    } else {//手动拆单
                        // In single-coupon mode, tapping a checked coupon unchecks it and tapping
                        // another coupon checks that one alone. mSelectCoupon and mCouponTotal
                        // follow the tapped row.
                        for (int i = 0; i < datas.size(); i++) {
                            if (i == position) {
                                if (datas.get(i).IsChecked) {
                                    datas.get(i).IsChecked = false;
                                    mSelectCoupon = null;
                                    mCouponTotal = 0;
                                } else {
                                    datas.get(i).IsChecked = true;
                                    mSelectCoupon = datas.get(position);
                                    mCouponTotal = mSelectCoupon.DiscountAmount;
                                }
                            } else {
                                datas.get(i).IsChecked = false;
                            }
                        }
                    }

                    // A coupon is kept only if it leaves a positive amount payable before freight.
                    // For example, with a price of 50 and a coupon of 60 the amount is -10, so the
                    // toast appears and the coupon is reset to "未使用".
                    double payablePrice = mTotalPrice - mDiscountAmount - mDeductionTotal - mCouponTotal;
                    if (mCouponTotal > 0 && payablePrice > 0) {
                        mTvCouponAmount.setText("-¥" + MoneyUtil.moneyFormat2(mCouponTotal));
                        mTvCouponAmount.setTextColor(Color.parseColor("#ff4242"));

                        updateInvoice();
                        setPaymentText();
                    } else {
                        if (payablePrice < 0) {
                            showToast("优惠金额大于了订单金额（不含运费）");
                        }
                        // In per-supplier mode, the same arguments are passed to the adapter once
                        // more. In single-coupon mode the chosen coupon is unchecked.
                        if (isAutoSplit && mCouponTotal > 0) mAdapter.updateSupplierCoupons(fkId, position, mContents);
                        if (mSelectCoupon != null) {
                            mSelectCoupon.IsChecked = false;
                            mSelectCoupon = null;
                        }
                        mCouponTotal = 0;
                        mTvCouponAmount.setText("未使用");
                        mTvCouponAmount.setTextColor(Color.parseColor("#696969"));

                        updateInvoice();
                        setPaymentText();
                    }
                }
            });
        } else {
            showToast("无可用优惠券");
        }
    }

    @Override
    public String getProductPrice(double price, int integral) {
        return getPriceRules(price, integral);
    }


    @Override
    public void getSupplierOrderData(List<SupplierOrder> multiItemEntities) {
        if (multiItemEntities == null) {
            multiItemEntities = new ArrayList<>();
        }

        // A raw List lets the SupplierOrder list go to the presenter, which turns it into adapter
        // rows.
        List list = multiItemEntities;
        mAdapter.setNewData(mPresenter.handlerMultiItemEntityData(isAutoSplit, list,
                mFreightMode, mTotalFreight));

        // Freight is requested once the supplier footer rows are in the adapter, because
        // getSupplierFreight reads them from there.
        getSupplierFreight();
    }

    /**
     * 获取优惠券列表
     *
     * @param datas
     */
    @SuppressLint("WrongConstant")
    @Override
    public void getCouponsData(List<Coupon> datas) {
        // Only coupons with IsShow == 1 are kept. A null or empty input leaves the earlier
        // allCouponList unchanged.
        if (datas != null && !datas.isEmpty()) {
            if (allCouponList == null) {
                allCouponList = new ArrayList<Coupon>();
            }

            if (!allCouponList.isEmpty()) {
                allCouponList.clear();
            }
            for (Coupon coupon : datas) {
                if (coupon.IsShow == 1) {
                    allCouponList.add(coupon);
                }
            }
        }

        if (isAutoSplit) {
            mCouponLayout.setVisibility(View.GONE);
        } else {
            mCouponLayout.setVisibility(View.VISIBLE);
        }

        if (allCouponList != null && !allCouponList.isEmpty()) {
            mCouponAmountLayout.setVisibility(View.VISIBLE);
        } else {
            mCouponAmountLayout.setVisibility(View.GONE);
        }
        mTvCoupons.setText((allCouponList != null && allCouponList.size() > 0) ? "有优惠券可用" : "暂无可用优惠劵");

        // The click opens the picker with the filtered list of the moment, in the order-wide mode.
        mCouponAmountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allCouponList != null && !allCouponList.isEmpty()) {
                    openSelectCoupons("", allCouponList);
                }
            }
        });
    }

    /**
     * 获取数据（总价格，折扣金额,总积分,总数,总运费）
     *
     * @param totalQuantity
     * @param totalPrice
     * @param discount
     * @param totalIntegral
     * @param totalFreight
     */
    @Override
    public void getPriceAndIntegral(int totalQuantity, double totalPrice, double discount, int totalIntegral,
                                    double totalFreight) {
        mTotalQuantity = totalQuantity;
        mTotalPrice = totalPrice;
        mTotalIntegral = totalIntegral;
        mDiscountAmount = discount;
        // In mode 2 the freight is charged per order and comes from here. In mode 1 it is gathered
        // per supplier through getFreightData.
        if (mFreightMode == 2) {
            mTotalFreight = totalFreight;
        }

        updateTotalPrice();
        updateDiscount();
        updateInvoice();
        updateFreight();
        setPaymentText();
    }

    /**
     * @param totalPrice     价格
     * @param totalIntegral  总积分
     * @return
     */
    @Override
    public String getPriceRules(double totalPrice, int totalIntegral) {
        return mPresenter.getPriceRules(totalPrice, totalIntegral);
    }

    /**
     * 获取商品IDS和ProductInfo
     *
     * @param productIds
     * @param productInfo
     */
    @Override
    public void getProductIdsAndInfo(String productIds, String productInfo) {
        mProductIds = productIds;
        mProductInfo = productInfo;
    }

    public void updateTotalPrice() {
        mTvTotalPrice.setText("¥" + MoneyUtil.moneyFormat2(mTotalPrice));
    }

    public void updateDiscount() {
        mTvDiscountPrice.setText("¥" + MoneyUtil.moneyFormat2(mDiscountAmount));
    }

    public void updateInvoice() {
        // The tax is charged on the price after discount, points and coupon. For example, a rate
        // of 2.5 on 200 payable gives 2.5 * 200 / 100 = 5.
        double payablePrice = mTotalPrice - mDiscountAmount - mDeductionTotal - mCouponTotal;
        mTotalInvoice = mInvoice * payablePrice / 100;
        mTvDiscountTax.setText("¥" + MoneyUtil.moneyFormat2(mTotalInvoice));

    }

    public void updateFreight() {
        mTvTotalFreight.setText("¥" + MoneyUtil.moneyFormat2(mTotalFreight));
    }

    public void setPaymentText() {
        //实付款=总价格+(是否按订单付运费?0:运费)+发票额
        // -折扣金额-积分抵扣金额-优惠金额
        double payPrice = (mTotalPrice + (mFreightMode == 2 ? 0 : mTotalFreight) + mTotalInvoice -
                mDiscountAmount - mDeductionTotal - mCouponTotal);

        // The presenter formats the amount together with the total points of the order.
        String price = getPriceRules(payPrice, mTotalIntegral);
        SpannableString spString = new SpannableString("实付款：" + price);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff4242"));
        // Index 4 is the length of the "实付款：" prefix, so only the price that follows is colored
        // red.
        spString.setSpan(colorSpan, 4, spString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTvPayment.setText(spString);
    }
}
