/*
 * Lets the user look up a product by barcode, either typed into the field or scanned. The scan
 * icon opens the ZXing CaptureActivity. A scanned code arrives as a ScanResultEvent, is copied
 * into the field and follows the same path as the confirm button. That path is
 * requestProductByBarCode, which hands the code to ScanOrderPresenter. The presenter reports back
 * through the IScanOrderView methods here, and a successful lookup opens a goods detail screen.
 * EventBus registration is tied to the view's lifetime: it is registered in initView and
 * unregistered in onDestroyView.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.ScanResultEvent;
import com.example.ecrbtb.mvp.goods.GoodsActivity;
import com.example.ecrbtb.mvp.quick_order.bean.BarCodeResponse;
import com.example.ecrbtb.mvp.quick_order.presenter.ScanOrderPresenter;
import com.example.ecrbtb.mvp.quick_order.view.IScanOrderView;
import com.example.ecrbtb.mvp.supplier.genorder.GenGoodsActivity;
import com.example.ecrbtb.utils.StringUtils;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScanOrderFragment extends BasePageFragment implements IScanOrderView {

	@InjectView(R.id.et_scan)
	EditText mEtScanSearch;
	@InjectView(R.id.iv_scan_clear)
	ImageView mScanClear;

	public static ScanOrderFragment newInstance() {
		Bundle args = new Bundle();
		ScanOrderFragment scanSearchFragment = new ScanOrderFragment();
		scanSearchFragment.setArguments(args);
		return scanSearchFragment;
	}

	/**
	 * Assigned only in initPresenter, and requestProductByBarCode uses it without a null check, so
	 * the base class must call initPresenter before any click or event arrives.
	 */
	private ScanOrderPresenter mPresenter;

	@Override
	protected void initView(View view) {
		super.initView(view);
		// Pairs with unregisterEventBus in onDestroyView, so onReceiveMessage only fires while
		// this fragment's views exist.
		registerEventBus();
	}

	@Override
	protected int getRootView() {
		return R.id.fl_root;
	}

	@Override
	protected BasePresenter initPresenter() {
		return mPresenter = new ScanOrderPresenter(this);
	}

	@Override
	public int getResourceId() {
		return R.layout.fragment_quick_order_scan;
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Resets the views injected by ButterKnife before unregistering, so the view fields are
		// not used after the view is gone.
		ButterKnife.reset(this);
		unregisterEventBus();
	}

	@OnClick({R.id.btn_scan_confirm, R.id.iv_scan})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_scan_confirm:
			String barCode = mEtScanSearch.getText().toString().trim();
			requestProductByBarCode(barCode);
			break;
		case R.id.iv_scan:
			// The scan is started on the hosting activity with request code 1, so its result goes
			// to the activity's onActivityResult, not this fragment's.
			_mActivity.startActivityForResult(new Intent(_mActivity, CaptureActivity.class), 1);
			break;
		}
	}

	private void requestProductByBarCode(String barcode) {
		// Input is trimmed before it gets here, so blank or all-space input only shows a prompt
		// and never reaches the presenter.
		if (TextUtils.isEmpty(barcode)) {
			showMessage("请输入或扫描条码");
		} else {
			mPresenter.getProductByBarCode(barcode);
		}
	}

	/**
	 * Runs on the main thread, so the EditText can be touched directly. Priority 1 delivers the
	 * event ahead of subscribers at the default priority 0.
	 */
	@Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
	public void onReceiveMessage(@NonNull ScanResultEvent event) {
		if (!StringUtils.isEmpty(event.code)) {
			mEtScanSearch.setText(event.code);
			// Moves the cursor to the end of the inserted code.
			mEtScanSearch.setSelection(mEtScanSearch.getText().length());
			requestProductByBarCode(event.code);
		}
	}

	@Override
	public Context getScanOrderContext() {
		return _mActivity;
	}

	@Override
	public void showNetErrorToast() {
		showToast("亲,你的网络不给力哟!");
	}

	@Override
	public void showMessage(String message) {
		showToast(message);
	}

	@Override
	public void showLoadingDialog() {
		showSweetAlertDialog("数据加载中...");
	}

	@Override
	public void dismissLoadingDialog() {
		dismissSweetAlertDialog();
	}

	@Override
	public void requestScanProductSuccess(BarCodeResponse productResponse) {
		// A null response or product does nothing at all: no screen opens and no message is shown.
		if (productResponse != null && productResponse.product != null) {
			// PriceType defaults to 0 and is then taken from the first goods entry if there is
			// one; for example, an empty goods list leaves it at 0.
			productResponse.product.PriceType = 0;
			if (productResponse.goods != null && !productResponse.goods.isEmpty()) {
				productResponse.product.PriceType = productResponse.goods.get(0).PriceType;
			}

			// If the server left BarCode empty, the field's text is used; for a scan this is the
			// code that onReceiveMessage already placed there.
			if (StringUtils.isEmpty(productResponse.product.BarCode)) {
				productResponse.product.BarCode = mEtScanSearch.getText().toString().trim();
			}
			Intent intent = new Intent(_mActivity,
					Constants.IS_SUPPLIER_LOGIN ? GenGoodsActivity.class : GoodsActivity.class);
			intent.putExtra("DEFAULT_PARCELABLE_NAME", productResponse.product);
			intent.putExtra("scan_flag", true);
			startActivity(intent);
			_mActivity.overridePendingTransition(R.anim.bottom_enter, 0);
		}
	}
}
