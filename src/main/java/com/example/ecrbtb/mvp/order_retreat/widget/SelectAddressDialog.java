/*
 * A bottom dialog that holds two panes in one layout: a list for choosing a return address, and a
 * form for entering a new one. showList rebuilds the list pane each time the dialog is shown,
 * after the form's back or save button, and whenever setAddressList hands a new list to a dialog
 * whose views already exist. Choosing a row dismisses the dialog and reports that row's index and
 * address. Saving the form reports the new address through onAddAddress and keeps the dialog open
 * on the list. The caller owns the list; the dialog only reads it.
 */
package com.example.ecrbtb.mvp.order_retreat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.List;

/**
 * Picks the address the returned goods go to, or adds a new one. The list may be replaced while the
 * dialog is open (after an address was added).
 */
public class SelectAddressDialog extends BottomBaseDialog<SelectAddressDialog> {

    /**
     * The list drawn by showList; a null list and an empty one both give the placeholder row.
     */
    private List<Address> mAddressList;
    private OnSelectedListener mListener;
    private TextView mTvTitle;
    private LinearLayout mLayoutList;
    private LinearLayout mLayoutAddresses;
    private LinearLayout mLayoutAdd;
    private EditText mEtName, mEtMobile, mEtProvince, mEtCity, mEtArea, mEtAddress;

    public SelectAddressDialog(Context context, View animateView) {
        super(context, animateView);
        widthScale(1f);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

    public void setAddressList(List<Address> addressList) {
        mAddressList = addressList;
        // mLayoutAddresses is set only in onCreateView. Before the views exist, the list is just
        // stored, and setUiBeforShow draws it when the dialog is shown.
        if (mLayoutAddresses != null) {
            showList();
        }
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_select_address, null);
        mTvTitle = (TextView) inflate.findViewById(R.id.tv_title);
        mLayoutList = (LinearLayout) inflate.findViewById(R.id.layout_list);
        mLayoutAddresses = (LinearLayout) inflate.findViewById(R.id.layout_addresses);
        mLayoutAdd = (LinearLayout) inflate.findViewById(R.id.layout_add);
        mEtName = (EditText) inflate.findViewById(R.id.et_name);
        mEtMobile = (EditText) inflate.findViewById(R.id.et_mobile);
        mEtProvince = (EditText) inflate.findViewById(R.id.et_province);
        mEtCity = (EditText) inflate.findViewById(R.id.et_city);
        mEtArea = (EditText) inflate.findViewById(R.id.et_area);
        mEtAddress = (EditText) inflate.findViewById(R.id.et_address);
        // Switches to the form pane. The fields keep whatever they held when the form was last
        // left through the back button.
        inflate.findViewById(R.id.btn_add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvTitle.setText("新增地址");
                mLayoutList.setVisibility(View.GONE);
                mLayoutAdd.setVisibility(View.VISIBLE);
            }
        });
        inflate.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the keyboard and returns to the list without clearing the form.
                KeyBoardUtil.closeKeyboard(SelectAddressDialog.this);
                showList();
            }
        });
        inflate.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        showList();
    }

    /**
     * Resets the title and pane visibility as well as the rows, so it also serves to leave the
     * form. All old rows are removed first, so redrawing never duplicates them.
     */
    private void showList() {
        mTvTitle.setText("选择退货地址");
        mLayoutAdd.setVisibility(View.GONE);
        mLayoutList.setVisibility(View.VISIBLE);
        mLayoutAddresses.removeAllViews();
        if (mAddressList == null || mAddressList.isEmpty()) {
            TextView empty = new TextView(mContext);
            empty.setPadding(36, 36, 36, 36);
            empty.setText("暂无地址，请新增地址");
            mLayoutAddresses.addView(empty);
            return;
        }
        for (int i = 0; i < mAddressList.size(); i++) {
            // The index and address are copied into final locals, so each row's click listener
            // reports its own entry.
            final int position = i;
            final Address address = mAddressList.get(i);
            View row = View.inflate(mContext, R.layout.item_select_address, null);
            ((TextView) row.findViewById(R.id.tv_name)).setText(address.Name);
            ((TextView) row.findViewById(R.id.tv_mobile)).setText(address.Mobile);
            ((TextView) row.findViewById(R.id.tv_address)).setText(join(address.Province, address.City, address.Area, address.Address));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs. With no listener set, a
                    // click just closes the dialog.
                    dismiss();
                    if (mListener != null) mListener.onSelectedBack(position, address);
                }
            });
            mLayoutAddresses.addView(row);
        }
    }

    /**
     * Joins the non-empty parts with single spaces and skips null or empty ones without leaving
     * double spaces. For parts A, empty, null and B the result is "A B"; all-empty input gives an
     * empty string.
     */
    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) sb.append(sb.length() > 0 ? " " : "").append(part);
        }
        return sb.toString();
    }

    private void saveAddress() {
        Address address = new Address();
        address.Name = mEtName.getText().toString().trim();
        address.Mobile = mEtMobile.getText().toString().trim();
        address.Province = mEtProvince.getText().toString().trim();
        address.City = mEtCity.getText().toString().trim();
        address.Area = mEtArea.getText().toString().trim();
        address.Address = mEtAddress.getText().toString().trim();
        // Only the contact name, mobile number and detail address are required. Province, city and
        // area may stay empty, and join then leaves them out of the row text. The mobile number is
        // not checked for format.
        if (TextUtils.isEmpty(address.Name) || TextUtils.isEmpty(address.Mobile) || TextUtils.isEmpty(address.Address)) {
            ToastUtils.showNormalToast(mContext, "请填写联系人、手机号码和详细地址");
            return;
        }
        KeyBoardUtil.closeKeyboard(this);
        // The fields are cleared only after validation passes, so a rejected entry stays in the
        // form for correction.
        for (EditText editText : new EditText[]{mEtName, mEtMobile, mEtProvince, mEtCity, mEtArea, mEtAddress}) {
            editText.setText("");
        }
        // The new address is not added to mAddressList here. The list shown still lacks it until
        // the caller passes an updated list through setAddressList.
        showList();
        if (mListener != null) mListener.onAddAddress(address);
    }

    public interface OnSelectedListener {
        void onAddAddress(Address address);

        void onSelectedBack(int position, Address address);
    }
}
