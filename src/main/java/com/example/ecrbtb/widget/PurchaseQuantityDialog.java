/*
 * A bottom sheet for entering a quantity exactly, with minus and plus buttons, a number field and,
 * when auxiliary units are supplied, a grid for choosing the unit the number is entered in. The
 * caller pushes limits, count, units and texts through setters and then shows it. When units are
 * present, setUiBeforShow selects the unit with IsMinSaleUnit 1 and uses its Translated value as
 * the step. countValue holds the quantity in base units, while in auxiliary mode the field shows
 * unitCount, which is countValue divided by radixValue. Buttons, typed text and unit switches pass
 * through checkCountValue and setCounterText, and Confirm hands countValue to the
 * OnConfirmListener.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.List;

/**
 * 修改购买数量dialog
 */
public class PurchaseQuantityDialog extends BottomBaseDialog<PurchaseQuantityDialog> implements View.OnClickListener, TextWatcher {

    private TextView mTvTitle;
    private EditText mEtCount;
    private ImageButton mBtnCountMinus;
    private ImageButton mBtnCountAdd;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    /**
     * 最小值
     */
    private int minValue = 0;
    /**
     * 最大值
     */
    private int maxValue = Integer.MAX_VALUE;
    /**
     * 起购值
     */
    private int batchNumber = 1;
    /**
     * 基数值
     */
    private int radixValue = 1;
    /**
     * 数量
     */
    private int countValue = 0;
    /**
     * 数量单位
     */
    private String mUnit = "件";
    /**
     * 数量类型:如：存货、起购、库存等
     */
    private String mType = "购买";
    private LinearLayout mLayoutUnit;
    private TextView mTvUnit;
    private NonScrollGridView mGridUnit;
    /**
     * Kept so that unit selection changes can call notifyDataSetChanged.
     */
    private BaseAdapter adapter;
    private List<AuxiliaryUnit> units;
    private AuxiliaryUnit mAuxiliaryUnit;
    /**
     * Recomputed from units in setUiBeforShow and in every setCounterText; when true, the field
     * and the steps work in whole units of radixValue.
     */
    private boolean isAuxiliaryUnitMode = true;//单位模式，默认显示辅助单位
    /**
     * Derived in setCounterText by integer division; countValue 25 with radixValue 12 gives 2.
     */
    private int unitCount = 0; //购买辅助单位数量


    public PurchaseQuantityDialog(Context context, View animateView) {
        super(context, animateView);
        init();
    }

    private void init() {
        // A width scale of 1 makes the sheet full width.
        widthScale(1f);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_purchase_quantity, null);
        mTvTitle = (TextView) inflate.findViewById(R.id.tv_title);
        mEtCount = (EditText) inflate.findViewById(R.id.et_count);
        mBtnCountMinus = (ImageButton) inflate.findViewById(R.id.btn_count_minus);
        mBtnCountAdd = (ImageButton) inflate.findViewById(R.id.btn_count_add);
        mBtnCancel = (Button) inflate.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) inflate.findViewById(R.id.btn_confirm);
        mLayoutUnit = (LinearLayout) inflate.findViewById(R.id.layout_unit);
        mTvUnit = (TextView) inflate.findViewById(R.id.tv_unit);
        mGridUnit = (NonScrollGridView) inflate.findViewById(R.id.grid_unit);
        // The watcher stays attached except briefly inside setCounterText.
        mEtCount.addTextChangedListener(this);
        mBtnCountMinus.setOnClickListener(this);
        mBtnCountAdd.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        // The grid reads units live, so after units or their IsSelected flags change,
        // notifyDataSetChanged is enough; each row inflates a fresh view, without reusing
        // convertView.
        mGridUnit.setAdapter(adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return units != null ? units.size() : 0;
            }

            @Override
            public Object getItem(int position) {
                return units.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final AuxiliaryUnit unit = units.get(position);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_select_paymodel, parent, false);
                Button unitBtn = (Button) view.findViewById(R.id.btn_paymodel);
                unitBtn.setText(unit.Name);
                // The selected unit gets highlighted text and background; the others get the plain
                // style.
                if (unit.IsSelected) {
                    unitBtn.setTextColor(Color.parseColor("#ff4242"));
                    unitBtn.setBackgroundResource(R.mipmap.ic_button_click_bg);
                } else {
                    unitBtn.setTextColor(Color.parseColor("#393939"));
                    unitBtn.setBackgroundResource(R.mipmap.ic_button_bg);
                }
                unitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchAuxiliaryUnit(unit);
                    }
                });
                return view;
            }
        });

        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // The conversion text is computed from the units and the base unit before the mode is
        // chosen.
        String mConverUnit = CommonUtils.getUnitConversion(units, mUnit);
        mTvTitle.setText(String.format("修改%s数量", mType));
        if (units != null && !units.isEmpty()) {
            isAuxiliaryUnitMode = true;
            // The selected unit's Translated value replaces any radixValue the caller set, so each
            // step moves by one such unit.
            mAuxiliaryUnit = getAuxiliaryUnit(units);
            radixValue = mAuxiliaryUnit.Translated;
            adapter.notifyDataSetChanged();
            if (mConverUnit != null && !TextUtils.isEmpty(mConverUnit.trim())) {
                mTvUnit.setText("单位换算：" + mConverUnit);
                mTvUnit.setVisibility(View.VISIBLE);
            } else {
                mTvUnit.setText("");
                mTvUnit.setVisibility(View.GONE);
            }
            mLayoutUnit.setVisibility(View.VISIBLE);
        } else {
            // Without units, the caller's radixValue stays as the step and the field shows base
            // units.
            isAuxiliaryUnitMode = false;
            mLayoutUnit.setVisibility(View.GONE);
        }
        // Reapplies the caller's count so the field and buttons match the mode just chosen.
        setCounterText(countValue);
    }

    @Override
    public void onStart() {
        super.onStart();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInputFromWindow();
            }
        }, 100);
    }

    @Override
    public void dismiss() {
        // Toasts are cancelled and the keyboard hidden on every dismissal, whichever path closes
        // the dialog.
        super.dismiss();
        ToastUtils.cancel();
        hideSoftInputFromWindow();
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setRadixValue(int radixValue) {
        // When units are present, setUiBeforShow overrides this with the selected unit's
        // Translated value.
        this.radixValue = radixValue;
    }

    public String getUnit() {
        return mUnit;
    }

    /**
     * 设置单位 默认为件
     *
     * @param mUnit
     */
    public void setUnit(String mUnit) {
        if (!TextUtils.isEmpty(mUnit)) {
            this.mUnit = mUnit;
        }
    }

    /**
     * 设置数量类型
     *
     * @param mType
     */
    public void setType(String mType) {
        if (!TextUtils.isEmpty(mType)) {
            this.mType = mType;
        }
    }

    /**
     * 设置显示值
     *
     * @param countValue
     */
    public void setCountValue(int countValue) {
        // Stores the count without clamping or refreshing the field; setCounterText is the method
        // that also updates the display.
        this.countValue = countValue;
    }

    public void setBatchNumber(int batchNumber) {
        this.batchNumber = batchNumber;
    }

    public void setAuxiliaryUnits(List<AuxiliaryUnit> units) {
        this.units = units;
    }

    /**
     * Every unit whose IsMinSaleUnit is 1 is marked selected, and the last such unit is returned;
     * with no match the result is null.
     */
    private AuxiliaryUnit getAuxiliaryUnit(List<AuxiliaryUnit> units) {
        AuxiliaryUnit auxiliaryUnit = null;
        if (units != null && !units.isEmpty()) {
            for (AuxiliaryUnit unit : units) {
                if (unit.IsMinSaleUnit == 1) {
                    unit.IsSelected = true;
                    auxiliaryUnit = unit;
                } else {
                    unit.IsSelected = false;
                }
            }
        }
        return auxiliaryUnit;
    }

    /**
     * Keeps the number of units and converts it at the new unit's rate, because unitCount still
     * holds the old value here: 2 units at Translated 12, switched to Translated 1, gives 2 before
     * clamping; setCounterText then recalculates unitCount.
     */
    private void switchAuxiliaryUnit(AuxiliaryUnit selectUnit) {
        for (AuxiliaryUnit unit : units) {
            if (unit.Id == selectUnit.Id) {
                unit.IsSelected = true;
                mAuxiliaryUnit = unit;
                radixValue = mAuxiliaryUnit.Translated;
                setCounterText(checkCountValue(unitCount * radixValue, 0));
            } else {
                unit.IsSelected = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置数量并刷新输入框显示
     *
     * @param mCount
     */
    public void setCounterText(int mCount) {
        setCountValue(mCount);
        unitCount = countValue / radixValue;
        // The mode follows the units list on every refresh, so the field shows unitCount with
        // units and countValue without them.
        isAuxiliaryUnitMode = units != null && !units.isEmpty();
        // Removing the watcher keeps this setText from starting the debounced update.
        mEtCount.removeTextChangedListener(this);
        mEtCount.setText(String.valueOf(isAuxiliaryUnitMode ? unitCount : countValue));
        mEtCount.addTextChangedListener(this);
        mEtCount.setSelection(mEtCount.getText().length());
        checkCountBtn();
    }

    /**
     * 如果购买数量小于起购量，取改变后的值
     *
     * @param value 改变后需要显示的值
     * @return
     */
    private int checkCountValue(int value, int type) {
        int changeValue = value;
        String words = "";
        // The lower bound is checked first; messages here show batchNumber and maxValue in base
        // units together with mType, without dividing by radixValue.
        if (changeValue < batchNumber) {
            switch (type) {
                case 1:
                    changeValue = batchNumber;
                    if (batchNumber > 0 && countValue > 0) {
                        words = String.format("至少要%s%s%s哦！", mType, batchNumber, mUnit);
                        ToastUtils.showNormalToast(mContext, words);
                    }
                    break;
                case -1:
                    // A minus step below batchNumber drops straight to minValue.
                    changeValue = minValue;
                    break;
                default:
                    changeValue = batchNumber;
                    if (batchNumber > 0 && value > 0) {
                        words = String.format("至少要%s%s%s哦！", mType, batchNumber, mUnit);
                        ToastUtils.showNormalToast(mContext, words);
                    }
                    break;
            }
        } else if (changeValue > maxValue) {
            changeValue = maxValue;
            words = String.format("最多只能%s%s%s哦！", mType, maxValue, mUnit);
            ToastUtils.showNormalToast(mContext, words);
        }
        return changeValue;
    }

    /**
     * The comparisons use countValue in base units, also in auxiliary mode.
     */
    private void checkCountBtn() {
        if (countValue <= minValue) {
            mBtnCountMinus.setEnabled(false);
            mBtnCountMinus.setImageResource(R.drawable.btn_minu_disable);
        } else {
            mBtnCountMinus.setEnabled(true);
            mBtnCountMinus.setImageResource(R.drawable.btn_minu_normal);
        }
        if (countValue >= maxValue) {
            mBtnCountAdd.setEnabled(false);
            mBtnCountAdd.setImageResource(R.drawable.btn_add_disable);
        } else {
            mBtnCountAdd.setEnabled(true);
            mBtnCountAdd.setImageResource(R.drawable.btn_add_normal);
        }
    }

    /**
     * The field is made focusable and focused before the keyboard is requested for it.
     */
    private void showSoftInputFromWindow() {
        mEtCount.setFocusable(true);
        mEtCount.setFocusableInTouchMode(true);
        mEtCount.requestFocus();

        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEtCount, InputMethodManager.SHOW_FORCED);
    }


    private void hideSoftInputFromWindow() {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hiding is attempted only while the input method is active.
        if (imm.isActive()) {

            imm.hideSoftInputFromWindow(mEtCount.getApplicationWindowToken(), 0);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_confirm:
                String mRise = mEtCount.getText().toString();
                // An empty field shows a toast and keeps the dialog open.
                if (StringUtils.isEmpty(mRise)) {
                    ToastUtils.showNormalToast(mContext, String.format("%s数量不能为空", mType));
                    break;
                }
                // Tag 0 means a typed change is still waiting in the 500 ms debounce, so the text
                // is parsed and applied now; otherwise countValue would still hold the older value
                // when it is handed over.
                if (Integer.valueOf(0).equals(mEtCount.getTag())) {
                    int inputCount = Integer.valueOf(mRise);
                    setCounterText(checkCountValue(isAuxiliaryUnitMode ? inputCount * radixValue : inputCount, 0));
                }
                // A count above maxValue, such as one the caller passed in unclamped, blocks
                // confirming.
                if (countValue > maxValue) {
                    ToastUtils.showNormalToast(mContext, String.format("最多只能%s%s%s哦！", mType, maxValue, mUnit));
                    break;
                }
                // With no listener set, the dialog stays open after Confirm.
                if (listener != null) {
                    listener.onConfirmListener(countValue);
                    dismiss();
                }
                break;
            case R.id.btn_count_add:
                // In auxiliary mode the count snaps to whole units: countValue 25 with radixValue
                // 12 gives unitCount 2, so plus gives 36.
                int addValue = isAuxiliaryUnitMode ? (unitCount + 1) * radixValue : countValue + radixValue;
                setCounterText(checkCountValue(addValue, 1));
                break;
            case R.id.btn_count_minus:
                // Minus uses the same unit rounding: countValue 25 with radixValue 12 goes to 12
                // before clamping.
                int minuValue = isAuxiliaryUnitMode ? (unitCount - 1) * radixValue : countValue - radixValue;
                setCounterText(checkCountValue(minuValue, -1));
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(final Editable s) {
        // The same tag debounce as in CounterView: 0 marks an update already scheduled within the
        // 500 ms window.
        if (mEtCount.getTag() == null || TextUtils.isEmpty(mEtCount.getTag().toString()) || Integer.parseInt(mEtCount.getTag().toString()) == 1) {
            mEtCount.setTag(0);
            mEtCount.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEtCount.setTag(1);
                    int num = 0;
                    if (!TextUtils.isEmpty(s)) {
                        int inputNum = Integer.valueOf(s.toString());
                        // In auxiliary mode the typed number counts units, so typing 3 with
                        // radixValue 12 becomes 36 before clamping.
                        num = checkCountValue(isAuxiliaryUnitMode ? inputNum * radixValue : inputNum, 0);
                    } else if (countValue != 0) {
                        num = 0;
                    }
                    // The result only updates the dialog; nothing reaches the listener until
                    // Confirm.
                    setCounterText(num);
                }
            }, 500);
        }
    }

    private OnConfirmListener listener;

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.listener = confirmListener;
    }

    /**
     * Receives the confirmed count in base units.
     */
    public interface OnConfirmListener {
        void onConfirmListener(int num);
    }
}
