/*
 * Shows a bottom sheet where each row is a spec with a grid of toggleable value buttons, and
 * confirming returns the checked values plus every combination of them across specs. Values
 * matching an entry of mSpecValues on both Id and SpecId are locked: initChooseSpecs marks them
 * checked and isCanChecked stops switchMinUnit from toggling them. Checked state lives on the
 * SpecValue objects themselves, so the grids read it when redrawn and getSelectedSpecValues reads
 * it on confirm. If no specs were supplied, setUiBeforShow asks the listener, which passes them in
 * through setChooseSpecList.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.goods.bean.ChooseSpec;
import com.example.ecrbtb.mvp.supplier.goods.bean.SpecValue;
import com.example.ecrbtb.widget.NonScrollGridView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectSpecValueDialog extends BottomBaseDialog<SelectSpecValueDialog> {

    private RecyclerView mRecyclerView;
    private ImageButton mBtnClose;
    private TextView mTvSettingCancel;
    private TextView mTvSettingConfirm;

    private BaseQuickAdapter mAdapter;

    private List<ChooseSpec> mChooseSpecs;
    /**
     * Values that are locked as checked, compared to each shown value by Id and SpecId.
     */
    private List<SpecValue> mSpecValues;

    private OnSelectedListener mListener;

    public SelectSpecValueDialog(Context context, View animateView, List<SpecValue> specValues, List<ChooseSpec> chooseSpecs){
        super(context, animateView);
        mSpecValues = specValues;
        mChooseSpecs = chooseSpecs;
        // mSpecValues is assigned before initChooseSpecs runs, because that method reads it
        // through isCanChecked.
        init();
        initChooseSpecs();
    }

    private void init(){
        widthScale(1f);
    }

    /**
     * A null list is ignored. A new list is normalised again, which resets every IsChecked to its
     * locked state.
     */
    public void setChooseSpecList(List<ChooseSpec> chooseSpecs){
        if(chooseSpecs != null){
            mChooseSpecs = chooseSpecs;
            initChooseSpecs();
            if(mAdapter != null){
                mAdapter.setNewData(mChooseSpecs);
            }
        }
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_select_specvalue, null);
        mBtnClose = (ImageButton) view.findViewById(R.id.btn_close);
        mTvSettingCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mTvSettingConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL,8, mContext.getResources().getColor(R.color.view_bg)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        mRecyclerView.setAdapter(mAdapter = new BaseQuickAdapter<ChooseSpec, BaseViewHolder>(R.layout.item_choose_spec,
                mChooseSpecs == null ? (mChooseSpecs = new ArrayList<>()) : mChooseSpecs) {

            @Override
            protected void convert(BaseViewHolder helper, ChooseSpec item) {
                helper.setText(R.id.tv_show_type, item.Name);
                NonScrollGridView gridView = (NonScrollGridView) helper.getView(R.id.grid_spec_values);
                // A new grid adapter on each bind. It reads item.SpecValues live, so a rebind
                // shows the current IsChecked values.
                gridView.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        // A null SpecValues gives an empty grid, so getView is never reached for
                        // it.
                        return item.SpecValues != null ? item.SpecValues.size() : 0;
                    }

                    @Override
                    public Object getItem(int position) {
                        return item.SpecValues != null ? item.SpecValues.get(position) : null;
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        final SpecValue specValue = item.SpecValues.get(position);
                        // convertView is not reused; each call inflates a new button.
                        View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_paymodel, parent,false);
                        final Button btn = (Button) view.findViewById(R.id.btn_paymodel);
                        btn.setText(specValue.Value);
                        // Locked values are checked, so they always render in the checked style.
                        if (specValue.IsChecked) {
                            btn.setTextColor(Color.parseColor("#ff4242"));
                            btn.setBackgroundResource(R.mipmap.ic_button_click_bg);
                        } else {
                            btn.setTextColor(Color.parseColor("#393939"));
                            btn.setBackgroundResource(R.mipmap.ic_button_bg);
                        }
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The row position is looked up at click time, so the redraw
                                // targets the row as it stands now.
                                switchMinUnit(item, specValue, helper.getAdapterPosition());
                            }
                        });
                        return view;
                    }
                });

            }
            // Toggles the clicked value, and others sharing its non-zero Id, within this spec only.
            // Values matching mSpecValues never change, but the row is redrawn either way.
            private void  switchMinUnit(ChooseSpec chooseSpec, SpecValue clickSpec, int position)
            {
                if(chooseSpec != null && clickSpec != null){
                    // The new state is computed once from the clicked value. Every value sharing
                    // its non-zero Id gets that same state, even if they differed before.
                    boolean checked = !clickSpec.IsChecked;
                    for(SpecValue specValue : chooseSpec.SpecValues){
                        if(isCanChecked(clickSpec) && (specValue == clickSpec
                                || (clickSpec.Id != 0 && specValue.Id == clickSpec.Id))){
                            specValue.IsChecked = checked;
                        }
                    }
                }
                // Rebinding the row gives its grid a new adapter, which redraws every button in
                // it.
                notifyItemChanged(position);
            }

        });
        mTvSettingCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v){
                // Cancel does not undo toggles. They were already written into the SpecValue
                // objects.
                dismiss();
            }
            });
        mTvSettingConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v){
                if(null != mListener){

                    // Filled by getSelectedSpecValues with the specs that have at least one
                    // checked value, in the same order as the values inside each combination.
                    List<ChooseSpec> chooseSpecs = new ArrayList<>();
                     List<List<SpecValue>> result = getSelectedSpecValues(chooseSpecs);

                    mListener.onConfirmChooseSpecs(chooseSpecs, result);
                }
                dismiss();
            }
            });
        mBtnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v){
                dismiss();
            }
            });
        return view;
        }

    @Override
    public void setUiBeforShow() {
        // Only asks for specs when none are present, so reopening with specs keeps the current
        // toggles.
        if((mChooseSpecs == null || mChooseSpecs.isEmpty()) && mListener != null){
            mListener.onRequestChooseSpecs();
        }
    }

    /**
     *          判断是否可以选中该规格
     */
    private boolean isCanChecked(SpecValue specValue){
        // Returns false for a value found in mSpecValues. A value with Id 0 matches on the SpecId
        // that initChooseSpecs copied from its spec. With no mSpecValues every value is
        // toggleable.
        boolean isCanChecked = true;
        if(mSpecValues != null){
            for(SpecValue item : mSpecValues){
                if(item.Id == specValue.Id && item.SpecId == specValue.SpecId){
                    isCanChecked = false;
                    break;
                }
            }
        }
        return isCanChecked;
    }

    /**
     *              初始化规格选择集合
     */
    private void initChooseSpecs(){
        // Fills in defaults for each value. An Id of 0 takes its spec's Id as SpecId, an empty
        // Name takes the spec's Name, and a null ImagePath becomes "". Check state is then reset
        // so only locked values start checked.
        if(mChooseSpecs != null){
            for(ChooseSpec chooseSpec : mChooseSpecs){
                if(chooseSpec.SpecValues != null){
                    for(SpecValue specValue : chooseSpec.SpecValues){
                        if(specValue.Id == 0){
                            specValue.SpecId = chooseSpec.Id;
                        }
                        if(TextUtils.isEmpty(specValue.Name)){
                            specValue.Name = chooseSpec.Name;
                        }
                        if(specValue.ImagePath == null){
                            specValue.ImagePath = "";
                        }
                        specValue.IsChecked = !isCanChecked(specValue);
                    }
                }
            }
        }
    }

    private List<List<SpecValue>> getSelectedSpecValues(List<ChooseSpec> chooseSpecs){
        // Specs with nothing checked are skipped instead of emptying the product. Example: Color
        // {Red, Blue} then Size {S} gives [[Red], [Blue]], then [[Red, S], [Blue, S]]. With
        // nothing checked anywhere, the result and chooseSpecs both stay empty.
        List<List<SpecValue>> result = new ArrayList<>();
        if(chooseSpecs == null){
            chooseSpecs = new ArrayList<>();
        }
        if(mChooseSpecs != null){
            int i = 0;
            for(ChooseSpec chooseSpecItem : mChooseSpecs){
                if(chooseSpecItem.SpecValues != null){
                    List<SpecValue> specValueItems = new ArrayList<>();
                    for(SpecValue specValueItem : chooseSpecItem.SpecValues){
                        if(specValueItem.IsChecked){
                            specValueItems.add(specValueItem);
                        }
                    }
                    if(!specValueItems.isEmpty()){
                        chooseSpecs.add(chooseSpecItem);
                        // i counts contributing specs, not loop steps, so the first spec with
                        // checked values seeds the result.
                        if(i == 0){
                            result = cartesianProduct(specValueItems, null);
                        }else{
                            result = cartesianProduct(result, specValueItems);
                        }
                        i ++;
                    }
                }
            }
        }
        return result;
    }

    // Cartesian product: extends each combination in array1 with every element of array2
    private List cartesianProduct(List array1, List array2) {
        // Elements of array1 that are already lists are extended by each element of array2; other
        // elements are first wrapped in a one-item list. A null or empty array1 gives an empty
        // result.
        List result = new ArrayList();
        if(array1 != null && !array1.isEmpty()){
            for (Object a : array1) {
                List listA = null;
                if(a instanceof List){
                    listA = (List) a;
                }else{
                    listA = new ArrayList();
                    listA.add(a);
                }
                if(array2 != null && !array2.isEmpty()){
                    for (Object b : array2) {
                        List listB = new ArrayList();
                        // A new list for each b, so the combinations don't share lists.
                        listB.addAll(listA);
                        listB.add(b);
                        result.add(listB);
                    }
                }else{
                    // With no array2 each element is passed on as-is or wrapped. This is the
                    // seeding step, e.g. [Red, Blue] becomes [[Red], [Blue]].
                    result.add(listA);
                }
            }
        }
        return result;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

    public interface OnSelectedListener{
        void onRequestChooseSpecs();
        /**
         * Each inner list of result holds one value per spec in chooseSpecs, in that order.
         */
        void onConfirmChooseSpecs(List<ChooseSpec> chooseSpecs,  List<List<SpecValue>> result);
    }
}
