/*
 * Edits a goods unit set in a bottom sheet: a base unit name plus auxiliary-unit rows, each with a
 * name, a conversion count and a min-sale-unit checkbox. onCreateView builds one row per given
 * unit and ticks rows matching mMinSaleUnit; the add button appends blank rows. confirm validates
 * every row first, then writes names, counts and flags into the unit objects and reports them
 * through the listener, which also receives any validation message.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog for the goods unit: the base unit, auxiliary units ("1 箱 = 12 件") and which unit
 * is the smallest sale unit (the base unit when none is ticked). The given values fill it once, at
 * its first show; later shows keep what was entered.
 */
public class SettingUnitDialog extends BottomBaseDialog<SettingUnitDialog> {
    private String mUnit;
    /**
     * Rows use these very objects as tags, so confirm writes the edited names and counts into the
     * caller's instances.
     */
    private List<AuxiliaryUnit> mAuxiliaryUnits;
    private AuxiliaryUnit mMinSaleUnit;
    private OnSettingUnitListener mListener;

    private EditText mEdtUnitName;
    private LinearLayout mLayoutUnits;

    public SettingUnitDialog(Context context, View animateView, String unit, List<AuxiliaryUnit> auxiliaryUnits,
                             AuxiliaryUnit minSaleUnit) {
        super(context, animateView);
        mUnit = unit;
        mAuxiliaryUnits = auxiliaryUnits;
        mMinSaleUnit = minSaleUnit;
        widthScale(1f);
    }

    public void setOnSettingUnitListener(OnSettingUnitListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_setting_unit, null);
        mEdtUnitName = (EditText) view.findViewById(R.id.et_unit_name);
        mLayoutUnits = (LinearLayout) view.findViewById(R.id.layout_aux_units);
        mEdtUnitName.setText(mUnit);
        if (mAuxiliaryUnits != null) {
            for (AuxiliaryUnit unit : mAuxiliaryUnits) {
                // A saved min unit (Id 7) ticks only the row with Id 7; an unsaved one (Id 0, Name
                // 箱) ticks the row named 箱. A min unit that is the base unit matches no row, so
                // none is ticked.
                boolean isMin = mMinSaleUnit != null && (mMinSaleUnit.Id > 0 ? mMinSaleUnit.Id == unit.Id
                        : TextUtils.equals(mMinSaleUnit.Name, unit.Name));
                addUnitRow(unit, isMin);
            }
        }
        view.findViewById(R.id.btn_add_unit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank row has a null tag; confirm makes a new AuxiliaryUnit for it.
                addUnitRow(null, false);
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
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

    /** A row keeps the unit it was filled from as its tag, so an edited unit keeps its Id. */
    private void addUnitRow(AuxiliaryUnit unit, boolean isMin) {
        // Inflated against the container for layout params but attached only by addView below, so
        // rows stay in the order they were added.
        final View row = LayoutInflater.from(mContext).inflate(R.layout.item_setting_unit, mLayoutUnits, false);
        row.setTag(unit);
        if (unit != null) {
            ((TextView) row.findViewById(R.id.et_aux_name)).setText(unit.Name);
            ((TextView) row.findViewById(R.id.et_aux_translated)).setText(unit.Translated > 0 ? String.valueOf(unit.Translated) : "");
        }
        final CheckBox minCheck = (CheckBox) row.findViewById(R.id.cb_min_unit);
        minCheck.setChecked(isMin);
        // A CheckBox toggles before this listener runs, so clearing the others leaves at most the
        // clicked box ticked; clicking a ticked box unticks it, which makes the base unit the min
        // sale unit again.
        minCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only one auxiliary unit can be the smallest sale unit
                for (int i = 0; i < mLayoutUnits.getChildCount(); i++) {
                    CheckBox other = (CheckBox) mLayoutUnits.getChildAt(i).findViewById(R.id.cb_min_unit);
                    if (other != minCheck) {
                        other.setChecked(false);
                    }
                }
            }
        });
        row.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing a row drops its unit from the confirmed list; the object itself is left
                // as it was.
                mLayoutUnits.removeView(row);
            }
        });
        mLayoutUnits.addView(row);
    }

    private void confirm() {
        String unitName = mEdtUnitName.getText().toString().trim();
        // The sheet stays open after a rejected confirm so the entry can be corrected.
        if (TextUtils.isEmpty(unitName)) {
            showMessage("请输入基本单位");
            return;
        }
        List<AuxiliaryUnit> units = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        AuxiliaryUnit minSaleUnit = null;
        for (int i = 0; i < mLayoutUnits.getChildCount(); i++) {
            View row = mLayoutUnits.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.et_aux_name)).getText().toString().trim();
            String translated = ((TextView) row.findViewById(R.id.et_aux_translated)).getText().toString().trim();
            int count;
            try {
                count = Integer.parseInt(translated);
            } catch (NumberFormatException e) {
                count = 0;
            }
            // Each count must be at least 2: "12" passes, while "1" or "" rejects the whole
            // confirm at the first bad row.
            if (TextUtils.isEmpty(name) || count <= 1) {
                showMessage("请填写辅助单位名称及换算数量(大于1)");
                return;
            }
            AuxiliaryUnit unit = row.getTag() instanceof AuxiliaryUnit ? (AuxiliaryUnit) row.getTag() : new AuxiliaryUnit();
            names.add(name);
            counts.add(count);
            units.add(unit);
            // If several boxes are ticked, the last ticked row wins.
            if (((CheckBox) row.findViewById(R.id.cb_min_unit)).isChecked()) {
                minSaleUnit = unit;
            }
        }
        // Writes happen only after every row has passed, so a rejected confirm leaves the unit
        // objects untouched.
        for (int i = 0; i < units.size(); i++) {
            AuxiliaryUnit unit = units.get(i);
            unit.Name = names.get(i);
            unit.Translated = counts.get(i);
            // Cleared on every auxiliary unit so only minSaleUnit carries the flag after the next
            // step.
            unit.IsMinSaleUnit = 0;
        }
        // No ticked row: a new unit stands for the base unit, e.g. Name 件 with Translated 1; it is
        // not added to units.
        if (minSaleUnit == null) {
            minSaleUnit = new AuxiliaryUnit();
            minSaleUnit.Name = unitName;
            minSaleUnit.Translated = 1;
        }
        minSaleUnit.IsMinSaleUnit = 1;
        if (mListener != null) {
            mListener.onConfirm(unitName, units, minSaleUnit);
        }
        dismiss();
    }

    private void showMessage(String message) {
        // Messages are dropped when no listener is set.
        if (mListener != null) {
            mListener.showMessage(message);
        }
    }

    public interface OnSettingUnitListener {
        void showMessage(String message);

        void onConfirm(String unitName, List<AuxiliaryUnit> multiUnits, AuxiliaryUnit minSaleUnit);
    }
}
