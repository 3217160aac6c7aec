/*
 * A bottom dialog that collects the carrier, waybill number and return address for sending a
 * return's goods, and hands them to one listener. The carrier list and order number are read only
 * when the UI is prepared before showing. The default address and the address list can be set at
 * any time and refill the address spinner once the view exists. confirm checks the inputs in order
 * and stops at the first missing one with a toast; onConfirm then passes the values on and
 * dismisses.
 */
package com.example.ecrbtb.mvp.retreat_list.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the goods of a return: carrier, waybill number and, unless type is 1 (a refund return),
 * the address the exchanged goods come back to. The lists may arrive while the dialog is open.
 */
public class ConfirmDeliverDialog extends BottomBaseDialog<ConfirmDeliverDialog> {

    /**
     * A value of 1 makes the address optional; any other value requires one.
     */
    private int mType;
    private String mOddNumber;
    private List<Logistic> mLogistics;
    private List<Address> mAddressList;
    /**
     * This is the default address: it is shown alone until the list arrives, and it is preselected
     * in the list by matching Id.
     */
    private Address mAddress;
    private OnConfirmListener mListener;

    /**
     * This stays null until onCreateView runs; the setters use it to tell whether the spinners
     * exist yet.
     */
    protected View mContentView;
    private Spinner mSpLogistic;
    private Spinner mSpAddress;
    private EditText mEtPostNumber;

    public ConfirmDeliverDialog(Context context, int type) {
        super(context, null);
        // Stretches the bottom dialog to the full screen width.
        widthScale(1f);
        mType = type;
    }

    public void setOddNumber(String oddNumber) {
        mOddNumber = oddNumber;
    }

    public void setLogistics(List<Logistic> logistics) {
        // Nothing is refreshed here: the carrier spinner is filled only in setUiBeforShow, so
        // carriers must be set before showing.
        mLogistics = logistics;
    }

    public void setAddress(Address address) {
        mAddress = address;
        // Before onCreateView only the value is kept, and setUiBeforShow fills the spinner later.
        if (mContentView != null) fillAddresses();
    }

    public void setAddressList(List<Address> addressList) {
        mAddressList = addressList;
        if (mContentView != null) fillAddresses();
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView() {
        mContentView = View.inflate(mContext, R.layout.dialog_confirm_deliver, null);
        mSpLogistic = (Spinner) mContentView.findViewById(R.id.spinner_logistic);
        mSpAddress = (Spinner) mContentView.findViewById(R.id.spinner_address);
        mEtPostNumber = (EditText) mContentView.findViewById(R.id.et_post_number);
        mContentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mContentView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        return mContentView;
    }

    @Override
    public void setUiBeforShow() {
        ((TextView) mContentView.findViewById(R.id.tv_title)).setText("确认发货");
        ((TextView) mContentView.findViewById(R.id.tv_odd_number)).setText("单号：" + (mOddNumber == null ? "" : mOddNumber));
        List<String> names = new ArrayList<>();
        if (mLogistics != null) {
            for (Logistic logistic : mLogistics) names.add(logistic.Name);
        }
        // Carrier names keep the order of mLogistics, so a spinner position indexes that list
        // directly in confirm.
        mSpLogistic.setAdapter(spinnerAdapter(names));
        fillAddresses();
    }

    protected ArrayAdapter<String> spinnerAdapter(List<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    private boolean needAddress() {
        // Type 1 still shows the address row once a list has arrived, even an empty one.
        return mType != 1 || mAddressList != null;
    }

    /**
     * The listed addresses, or the default one alone until the list arrives.
     */
    private List<Address> addressOptions() {
        List<Address> options = new ArrayList<>();
        if (mAddressList != null && !mAddressList.isEmpty()) {
            options.addAll(mAddressList);
        } else if (mAddress != null) {
            options.add(mAddress);
        }
        return options;
    }

    private void fillAddresses() {
        mContentView.findViewById(R.id.layout_address).setVisibility(needAddress() ? View.VISIBLE : View.GONE);
        List<Address> options = addressOptions();
        List<String> texts = new ArrayList<>();
        int selection = 0;
        for (int i = 0; i < options.size(); i++) {
            texts.add(addressText(options.get(i)));
            // Picks the option whose Id equals the default's: options with Ids 5 and 7 and a
            // default with Id 7 give selection 1; no match keeps 0.
            if (mAddress != null && options.get(i).Id == mAddress.Id) selection = i;
        }
        mSpAddress.setAdapter(spinnerAdapter(texts));
        if (!texts.isEmpty()) mSpAddress.setSelection(selection);
    }

    private static String addressText(Address address) {
        StringBuilder sb = new StringBuilder();
        // Non-empty parts are joined by single spaces, then name and mobile follow after commas:
        // Province P, City C, empty Area, Address A, Name N and no Mobile give P C A,N.
        for (String part : new String[]{address.Province, address.City, address.Area, address.Address}) {
            if (!TextUtils.isEmpty(part)) sb.append(sb.length() > 0 ? " " : "").append(part);
        }
        if (!TextUtils.isEmpty(address.Name)) sb.append(",").append(address.Name);
        if (!TextUtils.isEmpty(address.Mobile)) sb.append(",").append(address.Mobile);
        return sb.toString();
    }

    private void confirm() {
        int index = mSpLogistic.getSelectedItemPosition();
        // A null list, no selection or a position outside the list all count as no carrier chosen.
        if (mLogistics == null || index < 0 || index >= mLogistics.size()) {
            ToastUtils.showNormalToast(mContext, "请选择物流公司");
            return;
        }
        // The waybill is trimmed, so spaces alone count as empty.
        String postNumber = mEtPostNumber.getText().toString().trim();
        if (TextUtils.isEmpty(postNumber)) {
            ToastUtils.showNormalToast(mContext, "请输入物流单号");
            return;
        }
        // This stays empty when no address row is shown, or, for type 1, when nothing valid is
        // selected.
        String address = "";
        if (needAddress()) {
            // Options are rebuilt the same way as when the spinner was filled, so the selected
            // position maps to the same address.
            List<Address> options = addressOptions();
            int position = mSpAddress.getSelectedItemPosition();
            if (mType != 1 && (position < 0 || position >= options.size())) {
                ToastUtils.showNormalToast(mContext, "请选择收货地址");
                return;
            }
            if (position >= 0 && position < options.size()) address = addressText(options.get(position));
        }
        onConfirm(mLogistics.get(index), postNumber, address);
    }

    /**
     * Hands the choice on and closes the dialog.
     */
    protected void onConfirm(Logistic logistic, String postNumber, String address) {
        // With no listener the dialog still closes and the values are dropped.
        if (mListener != null) mListener.onConfirmDeliver(logistic, postNumber, address);
        dismiss();
    }

    public interface OnConfirmListener {
        void onConfirmDeliver(Logistic logistic, String postNumber, String address);
    }
}
