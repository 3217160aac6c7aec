/*
 * Shows and submits a confirmation screen for the GroupOrder passed in the intent. The activity
 * acts as the view of GroupOrderPresenter: it asks the presenter for the default address, payment
 * types, address list and invoice visibility, and the presenter answers through the
 * IGroupOrderView callbacks such as initAddress, initPayMode and getFreightData. Address, invoice
 * and payment choices are held in fields, and each change that affects money ends in
 * setPaymentText, which recomputes freight, tax, total, earnest and balance and writes them back
 * onto mGroupOrder. The commit click reads those recomputed totals to build a GroupOrderData, and
 * a successful submit opens the returned URL and closes this screen.
 */
package com.example.ecrbtb.mvp.group_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.GroupOrderSubmitSuccessEvent;
import com.example.ecrbtb.mvp.group_list.adapter.GroupOrderAdapter;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrderData;
import com.example.ecrbtb.mvp.group_list.presenter.GroupOrderPresenter;
import com.example.ecrbtb.mvp.group_list.view.IGroupOrderView;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.widget.AddAddressDialog;
import com.example.ecrbtb.mvp.order.widget.CommonInvoiceDialog;
import com.example.ecrbtb.mvp.order.widget.IncrementInvoiceDialog;
import com.example.ecrbtb.mvp.order.widget.ShoppingAddressDialog;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.NonScrollGridView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupOrderActivity extends BaseActivity implements IGroupOrderView {
	@InjectView(R.id.toolbar) Toolbar mToolbar;
	@InjectView(R.id.btn_other_address) Button mBtnOtherAddress;
	@InjectView(R.id.grid_pay_mode) NonScrollGridView mGridPayMode;
	@InjectView(R.id.btn_no_need) Button mBtnNoNeed;
	@InjectView(R.id.btn_common) Button mBtnCommon;
	@InjectView(R.id.btn_increment) Button mBtnIncrement;
	@InjectView(R.id.linear_invoice) LinearLayout mLinearInvoice;
	@InjectView(R.id.linear_invoicetype) LinearLayout mLinearInvoiceType;
	@InjectView(R.id.recycler_order) RecyclerView mRecyclerOrder;
	@InjectView(R.id.tv_address) TextView mTvAddress;
	@InjectView(R.id.tv_invoice) TextView mTvInvoice;

	@InjectView(R.id.tv_total_price) TextView mTvTotalPrice;  // 商品总额
	@InjectView(R.id.tv_freight) TextView mTvFreight;  // 运费
	@InjectView(R.id.tv_taxation) TextView mTvTaxation;  // 税费
	@InjectView(R.id.tv_order_price) TextView mTvOrderPrice;  // 订单总额

	@InjectView(R.id.tv_earnest) TextView mTvEarnest;  // 定金
	@InjectView(R.id.tv_retainage) TextView mTvRetainage;  // 尾款
	@InjectView(R.id.layout_earnest_retainage) LinearLayout mLayoutEarnestRetainage;

	@InjectView(R.id.tv_custom_tips) TextView mTvCustomTips;
	@InjectView(R.id.tv_payment) TextView mTvPayment;

	@InjectView(R.id.tv_commit) TextView mTvCommit;

	/**
	 * Order being confirmed; never null after initIntent. setPaymentText and getFreightData
	 * overwrite its Freight, TotalOrderAmount, TotalEarnest and TotalRetainage.
	 */
	private GroupOrder mGroupOrder;

	/**
	 * Replaced wholesale by getAddressListData; the address picker reads this list directly.
	 */
	private List<Address> mAddressList = new ArrayList<>();

	/**
	 * Payment-type grid adapter, created in initPayMode and refreshed by switchPayMode.
	 */
	private BaseAdapter adapter;
	private GroupOrderPresenter mPresenter;

	private CoreConfig coreConfig;

	/**
	 * These defaults are replaced by the CoreConfig rates in initData. mInvoice later holds
	 * whichever rate applies, and the tax is TotalAmount * mInvoice / 100.
	 */
	private float mCommInvoice = 2.0f;  // 普通发票率%
	private float mIncreInvoice = 2.5f;  // 增值发票率%

	private float mInvoice = 0.000f;  // 开发票点数
	private String mProductIds = "";
	private String mProductInfo = "";
	/**
	 * Starts as a blank Address so the commit check on Id needs no null test; initAddress replaces
	 * it.
	 */
	private Address mAddress = new Address();
	private int mAddressId;
	private int mInvoiceType = 0;  	 // 发票类型 ： 0 - 不开；1 - 普通发票，2 - 开增值发票

	/*普通发票*/
	private CommonInvoice mCommonInvoice;
	/*增值发票*/
	private IncrementInvoice mIncrementInvoices;

	/**
	 * Id of the selected PayType. initPayMode sets it to the first online type and switchPayMode
	 * updates it; it stays 0 if no type matched.
	 */
	private int mPayType = 0;  // 支付方式
	private AddAddressDialog addAddressDialog;
	private GroupOrderAdapter mOrderAdapter;
	/**
	 * -1 means no row is checked in the picker.
	 */
	private int mCurrentPosition = -1;  // 当前选中的收货地址位置


	@Override protected void initIntent(Intent intent) {
		super.initIntent(intent);
		// A missing extra falls back to an empty GroupOrder, so later code reads its fields
		// without null checks.
		mGroupOrder = intent.getParcelableExtra("oder_data");
		if (mGroupOrder == null) {
			mGroupOrder = new GroupOrder();
		}
	}

	@Override protected void initView(ViewDataBinding bind) {
		// Flag 1 gives the group-buy title, any other positive Flag the presale title, and zero or
		// below the plain order title.
		mToolbar.setTitle(mGroupOrder.Flag > 0 ? mGroupOrder.Flag == 1 ? "拼团确认" : "预售确认" : "订单确认");
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				finishActivityWithAnimaion();
			}
		});

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
		linearLayoutManager.setSmoothScrollbarEnabled(true);
		linearLayoutManager.setAutoMeasureEnabled(true);
		mRecyclerOrder.setLayoutManager(linearLayoutManager);
		mRecyclerOrder.setHasFixedSize(true);
		mRecyclerOrder.setNestedScrollingEnabled(false);
		// Reads mPresenter, so initPresenter must already have run. The presenter turns the order
		// into the adapter's rows.
		mOrderAdapter = new GroupOrderAdapter(mContext, mGroupOrder, mPresenter.handlerMultiItemEntityData(mGroupOrder));
		mRecyclerOrder.setAdapter(mOrderAdapter);
		mRecyclerOrder.addItemDecoration(new RecycleViewDivider(
				mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divide_gray_color)));
		// Flag 2 with GroupType 1 is the case setPaymentText treats as having no earnest, so the
		// earnest and balance rows are hidden.
		mLayoutEarnestRetainage.setVisibility((mGroupOrder.Flag == 2 && mGroupOrder.GroupType == 1) ? View.GONE : View.VISIBLE);
		mTvCustomTips.setVisibility((mGroupOrder.Flag == 1) ? View.VISIBLE : View.GONE);
		// Only Flag 1 gets the group-buy label; every other Flag, including 0, shows the presale
		// label.
		mTvCommit.setText(mGroupOrder.Flag == 1 ? "提交拼团" : "提交预售");
	}

	@Override protected void initData() {
		super.initData();
		coreConfig = MyApplication.getInstance().getCoreConfig();
		// Rates from the app-wide config override the field defaults before any tax is computed.
		mCommInvoice = coreConfig.PTInvoiceRate;
		mIncreInvoice = coreConfig.ZZInvoiceRate;
		mPresenter.initDefaultAddress();
		mPresenter.initPayTypeList();
		// false means the list is only stored and the picker is not opened; see
		// getAddressListData.
		mPresenter.getAddressListData(false);
		mPresenter.initIsInvice();  // 增值发票和普通发票 是否显示！
		/*初始化付款信息*/
		setPaymentText();
	}

	@Override protected BasePresenter initPresenter() {
		return mPresenter = new GroupOrderPresenter(this);
	}

	@Override protected int getContentViewLayoutID() {
		return R.layout.activity_group_order;
	}

	@Override protected void initBarTint() {
		super.initBarTint();
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.colorPrimaryDark);
	}

	@Override protected int getRootView() {
		return R.id.rl_container;
	}

	@OnClick({
			R.id.btn_other_address,  // 收货地址
			R.id.btn_no_need, R.id.btn_common, R.id.btn_increment, // 发票类型
			R.id.tv_commit, R.id.tv_add_address
	}) public void onClick(View v) {
		// All six ids bound for clicks arrive here. Each branch either changes one order choice
		// and refreshes the totals, or opens a dialog whose callback does so later.
		switch (v.getId()) {
			case R.id.btn_no_need:
				switchInvoice(mLinearInvoiceType, R.id.btn_no_need);
				// Choosing no invoice resets the rate to zero, so the next setPaymentText drops
				// the tax.
				mInvoiceType = 0;
				mInvoice = 0.000f;
				setPaymentText();
				break;
			case R.id.btn_common:
				final CommonInvoiceDialog commonInvoiceDialog = new CommonInvoiceDialog(mContext, null);
				// A stored invoice is preferred; otherwise the dialog starts from Type 0, an empty
				// Rise and content 明细.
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
					@Override public void onConfirmListener(CommonInvoice commonInvoice) {
						// mInvoiceType and mInvoice change only inside this confirm callback,
						// while mCommonInvoice was already refreshed from storage above.
						switchInvoice(mLinearInvoiceType, R.id.btn_common);
						KeyBoardUtil.closeKeyboard(commonInvoiceDialog);
						mInvoiceType = 1;
						mCommonInvoice = commonInvoice;
						mInvoice = mCommInvoice;
						mPresenter.saveOrUpdateCommonInvoice(mCommonInvoice);
						setPaymentText();
					}
				});
				break;
			case R.id.btn_increment:
				// Same flow as the common invoice, with an empty IncrementInvoice as the fallback
				// and the increment rate applied on confirm.
				final IncrementInvoiceDialog incrementInvoiceDialog = new IncrementInvoiceDialog(mContext, null);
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
						setPaymentText();
					}
				});
				break;
			case R.id.tv_commit:
				// An address whose Id is 0 counts as none chosen.
				if (mAddress.Id == 0) {
					showToast("请选择收货地址");
					return;
				}
				GroupOrderData.Builder builder = new GroupOrderData.Builder();
				// Amounts come from mGroupOrder as last recomputed by setPaymentText. Taxes
				// repeats that formula: a TotalAmount of 100 at rate 2.0 sends 2.0.
				GroupOrderData orderData
						= builder
						.Flag(mGroupOrder.Flag)
						.GroupId(mGroupOrder.GroupId)
						.GroupItemId(mGroupOrder.GroupItemId)
						.SupplierId(mGroupOrder.SupplierId)
						.ProductId(mGroupOrder.ProductId)
						.Earnest(mGroupOrder.TotalEarnest)
						.TotalWeight(mGroupOrder.TotalWeight)
						.PayTypeId(mPayType)
						.InvoiceType(mInvoiceType)
						.AddressData(mAddress)
						.SettleType(mGroupOrder.SettleType)
						.FreeFreight(mGroupOrder.IsFreeFreight)  // 是否包邮
						.Freight(mGroupOrder.Freight)  // 运费
						.Payables(mGroupOrder.TotalOrderAmount)  // 订单总金额
						.ProductAmount(mGroupOrder.TotalAmount)  // 商品总额
						.Taxes(mGroupOrder.TotalAmount * mInvoice / 100.000)  // 税费
						.OrderGoods(mGroupOrder.Goods)  // 商品数据
						.CommonInvoice(mCommonInvoice)
						.IncrementInvoices(mIncrementInvoices)
						.build();
				mPresenter.commitGroupOrder(orderData);
				break;
			case R.id.btn_other_address:
				if (mAddressList == null || mAddressList.isEmpty()) {
					showToast("无收货地址");
					return;
				}
				// Finds the current address in the list so the picker opens with it checked; if no
				// entry matches, mCurrentPosition keeps its earlier value.
				if (mAddress != null && mAddress.Id != 0) {
					for (int i = 0; i < mAddressList.size(); i++) {
						if (mAddress.Id == mAddressList.get(i).Id) {
							mCurrentPosition = i;
							break;
						}
					}
				}
				final ShoppingAddressDialog shoppingAddressDialog = new ShoppingAddressDialog(mContext, mAddressList, null);
				shoppingAddressDialog.show();
				shoppingAddressDialog.setItemChecked(mCurrentPosition);
				shoppingAddressDialog.setOnSelectedListener(new ShoppingAddressDialog.OnSelectedListener() {
					@Override public void onSelectedListener(int position, Address address) {
						mCurrentPosition = position;
						// initAddress also requests fresh freight for the chosen address.
						initAddress(address);
						shoppingAddressDialog.dismiss();
					}
				});
				break;
			case R.id.tv_add_address:
				// A new dialog is created on each click and kept in a field because
				// onSuccessAddAddress dismisses it once the presenter reports success.
				addAddressDialog = new AddAddressDialog(mContext, null);
				addAddressDialog.show();
				addAddressDialog.setOnAddAddress(new AddAddressDialog.IAddAddress() {
					@Override public void onIAddAddress(Address address) {
						mPresenter.commitAddAddress(address);
						KeyBoardUtil.closeKeyboard(addAddressDialog);
					}
				});
				break;
		}
	}

	@Override
	public void getFreightData(int supplierId, final String freight) {
		// Empty freight is ignored and the old value stays. Otherwise the text must parse as a
		// double, or Double.parseDouble throws NumberFormatException; supplierId is not used here.
		if (!TextUtils.isEmpty(freight)) {
			mGroupOrder.Freight = Double.parseDouble(freight);
			setPaymentText();
		}
	}

	/**
	 * Highlights the child whose id is viewId and resets the others, then sets the status text for
	 * that id. Every child of viewGroup is cast to Button, so the group must hold only buttons.
	 */
	public void switchInvoice(ViewGroup viewGroup, int viewId) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			if (viewId == viewGroup.getChildAt(i).getId()) {
				viewGroup.getChildAt(i).setBackgroundResource(R.mipmap.ic_button_click_bg);
				((Button) viewGroup.getChildAt(i)).setTextColor(Color.parseColor("#ff4242"));
			} else {
				viewGroup.getChildAt(i).setBackgroundResource(R.mipmap.ic_button_bg);
				((Button) viewGroup.getChildAt(i)).setTextColor(Color.parseColor("#393939"));
			}
		}
		if (viewId == R.id.btn_no_need) {
			mTvInvoice.setText("你已经选择不开具发票！");
		} else if (viewId == R.id.btn_common) {
			mTvInvoice.setText("你已经选择开普通发票！");
		} else if (viewId == R.id.btn_increment) {
			mTvInvoice.setText("你已经选择开增值税发票！");
		}
	}

	/**
	 * Marks only the tapped position as checked, records its Id as the payment type and redraws
	 * the grid. It is called from the adapter's own click handler, so adapter is set by then.
	 */
	public void switchPayMode(List<PayType> datas, int position) {
		for (int i = 0; i < datas.size(); i++) {
			if (i == position) {
				datas.get(i).IsChecked = true;
				mPayType = datas.get(i).Id;
			} else {
				datas.get(i).IsChecked = false;
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override public Context getGroupOrderContext() {
		return mContext;
	}

	@Override public void getAddressListData(List<Address> addressList, boolean isShow) {
		// isShow true opens the picker at once by simulating a click on the address button;
		// onSuccessAddAddress uses this to show the new entry.
		mAddressList = addressList;
		if (isShow) {
			mBtnOtherAddress.performClick();
		}
	}

	/**
	 * Builds the name and bracketed mobile on the first line, then province, city, area and street
	 * on the second, skipping empty parts. With only Name and Mobile set, the text is
	 * 'Name（Mobile）' followed by an empty line.
	 */
	@Override public void initAddress(Address address) {
		mAddress = address;
		mAddressId = address.Id;
		StringBuilder builder = new StringBuilder();
		builder
				.append(TextUtils.isEmpty(address.Name) ? "" : address.Name)
				.append(TextUtils.isEmpty(address.Mobile) ? "" : "（" + address.Mobile + "）")
				.append('\n')
				.append(TextUtils.isEmpty(address.Province) ? "" : address.Province)
				.append(TextUtils.isEmpty(address.City) ? "" : " " + address.City)
				.append(TextUtils.isEmpty(address.Area) ? "" : " " + address.Area)
				.append(TextUtils.isEmpty(address.Address) ? "" : " " + address.Address);
		mTvAddress.setText(builder.toString());
		// Free-freight orders skip the request. Otherwise the presenter answers through
		// getFreightData, which refreshes the totals.
		if (!mGroupOrder.IsFreeFreight) {
			mPresenter.getFreightData(mGroupOrder.SupplierId, mAddressId, mGroupOrder.TotalWeight);
		}
	}

	@Override public void initPayMode(List<PayType> payTypeList) {
		// A null or empty list leaves the grid without an adapter and mPayType at 0.
		if (payTypeList == null || payTypeList.isEmpty()) {
			return;
		}
		final List<PayType> mPayTypes = new ArrayList<>();
		int index = 0;
		for (PayType payType : payTypeList) {
			// Only types named 在线支付 are offered; the first match starts checked and sets mPayType.
			if (payType.TypeName.equals("在线支付")) {
				if (index == 0) {
					payType.IsChecked = true;
					mPayType = payType.Id;
				}
				mPayTypes.add(payType);
				index++;
			}
		}

		adapter = new BaseAdapter() {
			@Override public int getCount() {
				return mPayTypes.size();
			}

			@Override public Object getItem(int position) {
				return mPayTypes.get(position);
			}

			@Override public long getItemId(int position) {
				return position;
			}

			@Override public View getView(final int position, View convertView, ViewGroup parent) {
				final PayType payType = mPayTypes.get(position);
				View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_paymodel, parent, false);
				Button payModelBtn = (Button) view.findViewById(R.id.btn_paymodel);
				payModelBtn.setText(payType.TypeName);

				// Checked state drives the colours, matching the selected and unselected styles in
				// switchInvoice.
				if (payType.IsChecked) {
					payModelBtn.setTextColor(Color.parseColor("#ff4242"));
					payModelBtn.setBackgroundResource(R.mipmap.ic_button_click_bg);
				} else {
					payModelBtn.setTextColor(Color.parseColor("#393939"));
					payModelBtn.setBackgroundResource(R.mipmap.ic_button_bg);
				}
				payModelBtn.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						switchPayMode(mPayTypes, position);
					}
				});
				return view;
			}
		};
		mGridPayMode.setAdapter(adapter);
	}

	@Override public void showNetError() {
		showToast("客官,你的网络不给力!");
	}

	@Override public void showSweetDialog() {
		showSweetAlertDialog("正在提交...");
	}

	@Override public void showResponseError(String msg) {
		showToast(msg);
		dismissSweetAlertDialog();
	}

	@Override public void onSuccessAddAddress(String msg) {
		showToast(msg);
		// Reloads addresses with isShow true so the picker opens on the refreshed list.
		// addAddressDialog must still be the dialog that submitted.
		mPresenter.getAddressListData(true);
		dismissSweetAlertDialog();
		addAddressDialog.dismiss();
	}

	@Override public void getProductIdsAndInfo(String productIds, String productInfo) {
		mProductIds = productIds;
		mProductInfo = productInfo;
	}

	@Override public void showCommitError(String msg) {
		dismissSweetAlertDialog();
		showToast(msg);
	}

	@Override
	public void showCommitSuccess(String url) {
		// The URL from the presenter opens in MerchantWebActivity, this screen closes, and
		// GroupOrderSubmitSuccessEvent tells EventBus subscribers that the submit went through.
		dismissSweetAlertDialog();
		Intent intent = new Intent(mContext, MerchantWebActivity.class);
		intent.putExtra("merchant_url", url);
		startActivityWithAnimation(intent);
		finishActivityWithAnimaion();
		EventBus.getDefault().post(new GroupOrderSubmitSuccessEvent());
	}

	@Override
	public void initIsInvice(boolean isInvice) {
		// false hides both invoice buttons, leaving only the no-invoice choice.
		mBtnCommon.setVisibility(isInvice ? View.VISIBLE : View.GONE);
		mBtnIncrement.setVisibility(isInvice ? View.VISIBLE : View.GONE);
	}

	/**
	 * Recomputes and shows every amount from mGroupOrder and mInvoice, writing the results back to
	 * the order so a later commit sends them. With TotalAmount 100, Freight 10, rate 2.0 and
	 * TotalEarnest 20, the tax is 2.0, TotalOrderAmount is 112 and TotalRetainage is 92.
	 */
	public void setPaymentText() {
		mTvTotalPrice.setText("¥" + MoneyUtil.moneyFormat2(mGroupOrder.TotalAmount));

		// Free freight forces Freight to 0 even if a freight value arrived earlier.
		if (mGroupOrder.IsFreeFreight) {
			mGroupOrder.Freight = 0.000;
		}
		mTvFreight.setText("¥" + MoneyUtil.moneyFormat2(mGroupOrder.Freight));

		double mTaxFees = mGroupOrder.TotalAmount * mInvoice / 100.000;
		mTvTaxation.setText("¥" + MoneyUtil.moneyFormat2(mTaxFees));

		mGroupOrder.TotalOrderAmount = mGroupOrder.TotalAmount + mGroupOrder.Freight + mTaxFees;
		mTvOrderPrice.setText("¥" + MoneyUtil.moneyFormat2(mGroupOrder.TotalOrderAmount));

		if (mGroupOrder.Flag == 2 && mGroupOrder.GroupType == 1) {
			// With no earnest in this case, the balance below equals the whole order amount.
			mGroupOrder.TotalEarnest = 0.000;
		}
		mTvEarnest.setText("¥" + MoneyUtil.moneyFormat2(mGroupOrder.TotalEarnest));

		mGroupOrder.TotalRetainage = mGroupOrder.TotalOrderAmount-mGroupOrder.TotalEarnest;
		mTvRetainage.setText("¥" + MoneyUtil.moneyFormat2(mGroupOrder.TotalRetainage));

		// The payable is the full order for full-payment presale and the earnest otherwise. It is
		// appended in the same two-decimal format through moneyFormat2.
		SpannableString span = new SpannableString("应付金额：¥" + MoneyUtil.moneyFormat2((mGroupOrder.Flag == 2 && mGroupOrder.GroupType == 1)
				? mGroupOrder.TotalOrderAmount
				: mGroupOrder.TotalEarnest));
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff4242"));
		// Index 6 skips the six-character label 应付金额：¥, so only the amount is coloured.
		span.setSpan(colorSpan, 6, span.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		mTvPayment.setText(span);
	}

	@Override public void onDestroy() {
		super.onDestroy();
		// Nulls the injected view fields once the activity is destroyed.
		ButterKnife.reset(this);
	}
}
