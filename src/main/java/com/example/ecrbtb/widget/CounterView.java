/*
 * A quantity stepper made of a minus button, a number field and a plus button, which keeps an
 * integer count within configured limits and reports accepted changes through an
 * IChangeCoutCallback. Button taps move the count by radixValue, and typed text is applied after a
 * 500 ms pause. When the field is not editable, a tap on it instead opens a PurchaseQuantityDialog
 * loaded with the current limits, units and count. Button and typed changes are clamped by
 * checkCountValue, while the dialog's result is taken as returned. All three paths end in
 * changeWord, which stores the value, rewrites the field, refreshes the button states and notifies
 * the callback.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.utils.ToastUtils;

import java.util.List;

public class CounterView extends LinearLayout implements
        View.OnClickListener, TextWatcher {
    private Context mContext;
    private ImageButton mBtnCountMinus;
    private ImageButton mBtnCountAdd;
    private EditText mEtCount;

    /**
     * Gate and sink for changes: with no callback set, plus, minus and dialog taps do nothing,
     * while typed input is still applied.
     */
    private IChangeCoutCallback callback;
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
    private TextView mTVUnit;
    /**
     * Assigned only from the layout attribute in initView, where it decides once whether the field
     * takes typed input through the debounced watcher or acts as a button that opens the dialog.
     */
    private boolean textEditable = true;

    /**
     * The only constructor takes an AttributeSet, so the view is created with layout attributes,
     * as XML inflation does.
     */
    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context, attrs);
    }

    public void setCallback(IChangeCoutCallback callback) {
        this.callback = callback;
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflates the child layout into this LinearLayout itself, so the findViewById calls below
        // search this view's own children.
        LayoutInflater.from(mContext).inflate(R.layout.model_count_view, this);
        // Attributes are read by raw index into the CounterView styleable, so the order of that
        // styleable must match the indices 0 to 9 used here.
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.CounterView);
        // Without the attribute the padding is 5 pixels, applied on all four sides of the button.
        int minuPadding = typedArray.getDimensionPixelSize(4, 5);
        mBtnCountMinus = (ImageButton) findViewById(R.id.btn_count_minus);
        mBtnCountMinus.setPadding(minuPadding, minuPadding, minuPadding, minuPadding);
        mBtnCountMinus.setOnClickListener(this);
        //+按钮点击偏差大小
        int addPadding = typedArray.getDimensionPixelSize(0, 5);
        mBtnCountAdd = (ImageButton) findViewById(R.id.btn_count_add);
        mBtnCountAdd.setPadding(addPadding, addPadding, addPadding, addPadding);
        mBtnCountAdd.setOnClickListener(this);

        // The fallback of 14 is in pixels, not sp, because the size is applied with
        // COMPLEX_UNIT_PX below.
        float textSize = typedArray.getDimensionPixelSize(8, 14);
        //文字颜色
        int textColor = typedArray.getColor(6, Color.BLACK);
        //最小值
        minValue = typedArray.getInt(3, minValue);
        //最大值
        maxValue = typedArray.getInt(2, maxValue);
        //起购值
        batchNumber = typedArray.getInt(1, batchNumber);
        //基数值
        radixValue = typedArray.getInt(5, radixValue);
        //数量
        countValue = typedArray.getInt(9, countValue);

        // Each getInt and getBoolean above falls back to the field's current value, so the
        // declared defaults (0, Integer.MAX_VALUE, 1, 1, 0, true) hold when an attribute is
        // missing.
        textEditable = typedArray.getBoolean(7, textEditable);
        typedArray.recycle();

        mEtCount = (EditText) findViewById(R.id.et_count);
        mTVUnit = (TextView) findViewById(R.id.tv_unit);
        mEtCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mEtCount.setTextColor(textColor);
        // Editable mode listens for typed text and leaves the field unclickable; read-only mode
        // removes focusability so the field cannot be typed into, and makes it clickable instead.
        if (textEditable) {
            mEtCount.addTextChangedListener(this);
            mEtCount.setClickable(false);
        } else {
            mEtCount.setFocusable(false);
            mEtCount.setFocusableInTouchMode(false);
            mEtCount.setClickable(true);
        }
        // The clickability set just above decides whether taps reach onClick, so only the
        // read-only field gets a click listener.
        if (mEtCount.isClickable()) {
            mEtCount.setOnClickListener(this);
        }
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setBatchNumber(int batchNumber) {
        this.batchNumber = batchNumber;
    }

    public int getBatchNumber() {
        return batchNumber;
    }

    public int getRadixValue() {
        return radixValue;
    }

    public void setRadixValue(int radixValue) {
        this.radixValue = radixValue;
    }

    private List<AuxiliaryUnit> units;
    /**
     * 设置单位 默认为件
     *
     * @param mUnit
     */
    public void setUnit(String mUnit) {
        // A null or empty unit keeps the previous one, but the label is refreshed either way.
        if (!TextUtils.isEmpty(mUnit)) {
            this.mUnit = mUnit;
        }
        mTVUnit.setText(this.mUnit);
    }


    /**
     * 设置数量类型
     *
     * @param mType
     */
    public void setType(String mType) {
        // The type is only stored and passed to the dialog; a null or empty value keeps the
        // previous type.
        if (!TextUtils.isEmpty(mType)) {
            this.mType = mType;
        }

    }

    public String getUnit() {
        return mUnit;
    }

    /**
     * 设置购买单位是否可见
     *
     * @param visible
     */
    public void setUnitVisible(boolean visible) {
        mTVUnit.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The same list is handed to the dialog on each opening, and the dialog sets IsSelected on
     * these very entries.
     */
    public void setAuxiliaryUnits(List<AuxiliaryUnit> units) {
        this.units = units;
    }

    /**
     * 设置显示值
     *
     * @param countValue
     */
    public void setCountValue(int countValue) {
        // The value is stored without any range check, so a direct call can show a count outside
        // the limits; the buttons are then disabled to match.
        if (this.countValue != countValue) {
            this.countValue = countValue;
        }
        // The field is rewritten even when the value is unchanged, which also replaces typed text
        // that was clamped.
        this.setCounterText();
        mEtCount.setSelection(mEtCount.getText().toString().trim().length());
        checkCountBtn();

    }

    /**
     * 返回显示值
     *
     * @return
     */
    public int getCountValue() {
        return countValue;
    }

    /**
     * Removing the watcher during setText keeps this programmatic change from scheduling another
     * debounced update that would run changeWord again.
     */
    private void setCounterText() {
        mEtCount.removeTextChangedListener(this);
        mEtCount.setText(String.valueOf(countValue));
        mEtCount.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_count_add:

                // A step of radixValue is clamped with type 1 for upward. Example: batchNumber 10,
                // radixValue 1, count 0: 0+1 is below 10, so the count jumps to 10, with no toast
                // because the count was 0.
                if (callback != null && callback.checkCanChange()) {
                    changeWord(checkCountValue(countValue + radixValue, 1));
                }
                break;
            case R.id.btn_count_minus:
                // A downward step below batchNumber drops straight to minValue. Example:
                // batchNumber 10, minValue 0, count 10: 9 is below 10, so the count becomes 0.
                if (callback != null && callback.checkCanChange()) {
                    changeWord(checkCountValue(countValue - radixValue, -1));
                }
                break;
            case R.id.et_count:
                if (!textEditable) {
                    if (callback != null && callback.checkCanChange()) {

                        // The dialog is created on first use and reused; its confirm listener is
                        // attached only at creation and routes the result into changeWord without
                        // another clamp here.
                        if (purchaseQuantityDialog == null) {
                            purchaseQuantityDialog = new PurchaseQuantityDialog(mContext,null);
                            purchaseQuantityDialog.setOnConfirmListener(new PurchaseQuantityDialog.OnConfirmListener() {
                                @Override
                                public void onConfirmListener(int num) {
                                    changeWord(num);
                                }
                            });
                        }
                        // Limits, count, units and texts are pushed on every opening, so the
                        // dialog reflects any change made since it was last shown.
                        purchaseQuantityDialog.setMinValue(minValue);
                        purchaseQuantityDialog.setBatchNumber(batchNumber);
                        purchaseQuantityDialog.setMaxValue(maxValue);
                        purchaseQuantityDialog.setRadixValue(radixValue);
                        purchaseQuantityDialog.setCountValue(countValue);
                        purchaseQuantityDialog.setAuxiliaryUnits(units);
                        purchaseQuantityDialog.setUnit(mUnit);
                        purchaseQuantityDialog.setType(mType);
                        purchaseQuantityDialog.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 数量变化回调
     *
     * @param newCount
     */
    private void changeWord(int newCount) {
        // Buttons, typed text and dialog results all end here; callback.changeCount runs after the
        // field and buttons have been updated.
        setCountValue(newCount);
        if (callback != null) {
            callback.changeCount(countValue);
        }
    }

    private PurchaseQuantityDialog purchaseQuantityDialog;

    /**
     * 检查数量加减按钮状态
     */
    private void checkCountBtn() {
        // Button states follow the current count only; they are refreshed through setCountValue,
        // not when limits change through the setters.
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
     * 如果购买数量小于起购量，取改变后的值
     *
     * @param value 改变后需要显示的值
     * @return
     */
    private int checkCountValue(int value, int type) {
        int changeValue = value;
        String words = "";
        // The lower bound is checked first, so a value below batchNumber is never compared with
        // maxValue.
        if (changeValue < batchNumber) {
            switch (type) {
                case 1:
                    changeValue = batchNumber;
                    if (batchNumber > 0 && countValue > 0) {
                        // The message shows batchNumber divided by radixValue with integer
                        // division; batchNumber 12 and radixValue 5 show 2.
                        words = String.format("至少要购买%s%s哦！", batchNumber / radixValue, mUnit);
                        ToastUtils.showNormalToast(mContext, words);
                    }
                    break;
                case -1:
                    changeValue = minValue;
                    break;
                default:
                    // Typed input (type 0) is raised to batchNumber like a plus tap, but the toast
                    // depends on the typed value, so typing 0 sets batchNumber silently.
                    changeValue = batchNumber;
                    if (batchNumber > 0 && value > 0) {
                        words = String.format("至少要购买%s%s哦！", batchNumber / radixValue, mUnit);
                        ToastUtils.showNormalToast(mContext, words);
                    }
                    break;
            }
        } else if (changeValue > maxValue) {
            // Values above maxValue are capped and reported, with maxValue divided by radixValue
            // in the message.
            changeValue = maxValue;
            words = String.format("最多只能购买%s%s哦！", maxValue / radixValue, mUnit);
            ToastUtils.showNormalToast(mContext, words);
        }
        return changeValue;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

    }

    @Override
    public void afterTextChanged(final Editable s) {
        // The field's tag is a debounce flag: null, empty or 1 means idle, and 0 means an update
        // is already scheduled, so edits inside the 500 ms window schedule nothing more.
        if (mEtCount.getTag() == null || TextUtils.isEmpty(mEtCount.getTag().toString()) || Integer.parseInt(mEtCount.getTag().toString()) == 1) {
            mEtCount.setTag(0);
            mEtCount.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEtCount.setTag(1);
                    int changeValue = 0;
                    // The Editable is read when the runnable fires, so one update covers all edits
                    // made during the wait; quickly typing 1, 2, 5 gives a single update with 125.
                    if (!TextUtils.isEmpty(s)) {
                        changeValue = Integer.valueOf(s.toString());
                        changeValue = checkCountValue(changeValue, 0);
                    } else if (countValue != 0) {
                        changeValue = 0;
                    }
                    changeWord(changeValue);
                }
            }, 500);
        }
    }

}
