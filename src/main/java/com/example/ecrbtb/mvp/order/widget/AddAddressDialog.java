/*
 * Collects a new shipping address in a bottom sheet: onCreateView inflates the form and wires its
 * two buttons, and Confirm runs confirm, which trims every field into a fresh Address and checks
 * it before handing it on through IAddAddress. A failed check shows a toast and leaves the dialog
 * open. A passed check does not close it either, so the listener stays responsible for dismissing
 * once the address is saved.
 */
package com.example.ecrbtb.mvp.order.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.utils.RegularUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * Bottom form of a new shipping address. Confirm hands a checked Address to IAddAddress; the
 * caller dismisses once the server has added it.
 */
public class AddAddressDialog extends BottomBaseDialog<AddAddressDialog> {

    private EditText mEtName;
    private EditText mEtMobile;
    private EditText mEtProvince;
    private EditText mEtCity;
    private EditText mEtArea;
    private EditText mEtAddress;
    private IAddAddress mListener;

    public AddAddressDialog(Context context, View animateView) {
        super(context, animateView);
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_add_address, null);
        mEtName = (EditText) view.findViewById(R.id.et_name);
        mEtMobile = (EditText) view.findViewById(R.id.et_mobile);
        mEtProvince = (EditText) view.findViewById(R.id.et_province);
        mEtCity = (EditText) view.findViewById(R.id.et_city);
        mEtArea = (EditText) view.findViewById(R.id.et_area);
        mEtAddress = (EditText) view.findViewById(R.id.et_address);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        return view;
    }

    @Override
    public void setUiBeforShow() {
    }

    /**
     * Each press builds a new Address, so nothing from an earlier rejected attempt is kept. Checks
     * run in order and only the first failure is toasted: an empty name, then a mobile number not
     * matching RegularUtils' MobilePhoneNum pattern, then an empty province, city or street line.
     * Area may stay empty.
     */
    private void confirm() {
        Address address = new Address();
        address.Name = mEtName.getText().toString().trim();
        address.Mobile = mEtMobile.getText().toString().trim();
        address.Province = mEtProvince.getText().toString().trim();
        address.City = mEtCity.getText().toString().trim();
        address.Area = mEtArea.getText().toString().trim();
        address.Address = mEtAddress.getText().toString().trim();
        if (TextUtils.isEmpty(address.Name)) {
            ToastUtils.showNormalToast(mContext, "请输入收货人");
        } else if (!RegularUtils.getRegular().isMatches(RegularUtils.getRegular().MobilePhoneNum, address.Mobile)) {
            ToastUtils.showNormalToast(mContext, "请输入正确的手机号码");
        } else if (TextUtils.isEmpty(address.Province) || TextUtils.isEmpty(address.City)
                || TextUtils.isEmpty(address.Address)) {
            ToastUtils.showNormalToast(mContext, "请填写完整的收货地址");
        } else if (mListener != null) {
            mListener.onIAddAddress(address);
        }
    }

    public interface IAddAddress {
        void onIAddAddress(Address address);
    }

    /**
     * The listener must be set before the user presses Confirm, since confirm reads it at that
     * moment.
     */
    public void setOnAddAddress(IAddAddress listener) {
        mListener = listener;
    }
}
