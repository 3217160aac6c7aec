/*
 * Shows filter attributes as collapsible sections, each holding a grid of candidate buttons, and
 * allows at most one checked candidate per attribute. A SparseBooleanArray keyed by adapter
 * position records which sections are open; after construction or updateAttributeList only the
 * first is open. Every candidate tap reports to the listener whether any candidate in the whole
 * list is checked, so the listener must be set before the user taps. The query methods read the
 * checked flags, treating the first attribute as the brand list.
 */
package com.example.ecrbtb.mvp.category.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Candidate;
import com.example.ecrbtb.widget.NonScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class ScreentAdapter extends BaseQuickAdapter<Attribute, BaseViewHolder>{
    private Context mContext;
    /**
     * Holds the open or closed state per adapter position; positions with no entry read as closed.
     */
    private SparseBooleanArray mBooleanArray;
    private IChangeCheckedListener mChangeCheckedListener;
    public ScreentAdapter(Context context, int layoutResId,List<Attribute> data) {
        super(layoutResId, data);
        this.mContext=context;
        int size=(data!=null&&!data.isEmpty())?data.size():0;
        initSparseBooleanArray(size);
    }

    /**
     * Opens position 0 and closes the rest; with size 0 the array stays empty, so every section
     * reads as closed.
     */
    private void initSparseBooleanArray(int size){
        mBooleanArray=new SparseBooleanArray(size);
        if (size>0){
            for(int i=0;i<size;i++){
                if (i==0){
                    mBooleanArray.put(i,true);
                }else{
                    mBooleanArray.put(i,false);
                }
            }
        }
    }

    /**
     * The open states are reset before setNewData so that the rebound rows read the fresh states.
     */
    public void updateAttributeList(List<Attribute> newList){
        int size=(newList!=null&&!newList.isEmpty())?newList.size():0;
        initSparseBooleanArray(size);
        setNewData(newList);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Attribute item) {
        helper.setText(R.id.tv_attrname, item.AttrName);
        final NonScrollGridView itemGridView=helper.getView(R.id.grid_attr);
        // A new grid adapter is built on every bind and reads item.candidates live, so in-place
        // IsChecked changes appear after notifyDataSetChanged; getCount requires candidates to be
        // non-null.
        BaseAdapter adapter=new BaseAdapter() {
            @Override
            public int getCount() {
                return item.candidates.size();
            }

            @Override
            public Object getItem(int position) {
                return item.candidates.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final Candidate candidate=item.candidates.get(position);
                // A fresh view is inflated for every cell; convertView is not reused.
                View view= LayoutInflater.from(mContext).inflate(R.layout.item_select_attribute,parent,false);
                final Button candidateBtn=(Button) view.findViewById(R.id.btn_candidate);
                candidateBtn.setText(candidate.Name);
                if (candidate.IsChecked){
                    candidateBtn.setTextColor(Color.parseColor("#ff4242"));
                    candidateBtn.setBackgroundResource(R.mipmap.ic_button_click_bg);
                }else{
                    candidateBtn.setTextColor(Color.parseColor("#393939"));
                    candidateBtn.setBackgroundResource(R.mipmap.ic_button_bg);
                }
                candidateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter is fetched from the grid at click time, so it is the one set
                        // by the latest bind.
                        switchCandidate(item.candidates, (BaseAdapter) itemGridView.getAdapter(), position);
                    }
                });
                return view;
            }
        };
        itemGridView.setAdapter(adapter);
        // The open or closed state is looked up by the holder's current adapter position.
        if (mBooleanArray!=null&&mBooleanArray.get(helper.getAdapterPosition())){
            helper.setVisible(R.id.grid_attr,true);
            helper.setImageResource(R.id.iv_arrow,R.mipmap.arrow_up);
        }else{
            helper.setVisible(R.id.grid_attr,false);
            helper.setImageResource(R.id.iv_arrow,R.mipmap.arrow_down);
        }
        helper.setOnClickListener(R.id.item_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the open state of this row and rebinds only this row.
                mBooleanArray.put(helper.getAdapterPosition(),!mBooleanArray.get(helper.getAdapterPosition()));
                notifyItemChanged(helper.getAdapterPosition());
            }
        });
    }
    /**
     * Works like a radio group that can be cleared: tapping B when A is checked gives A false and
     * B true, and tapping B again leaves nothing checked.
     */
    public void switchCandidate(List<Candidate> datas,BaseAdapter adapter, int position){
        for (int i=0;i<datas.size();i++){
            if (i==position){
                datas.get(i).IsChecked=!datas.get(i).IsChecked;
            }else{
                datas.get(i).IsChecked=false;
            }
        }
        adapter.notifyDataSetChanged();
        // The listener is called without a null check and receives whether any attribute still has
        // a checked candidate.
        mChangeCheckedListener.onChangeCheckedListener(checkScreenCandidate());
    }

    /**
     * Unchecks every candidate and rebinds all rows without calling the change listener.
     */
    public void clearScreenCandidate(){
        int count=getItemCount();
        if (count>0){
            for (Attribute attribute:getData()){
                if (attribute.candidates!=null&&!attribute.candidates.isEmpty()){
                    for (Candidate candidate:attribute.candidates){
                        candidate.IsChecked=false;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Stops at the first checked candidate found in any attribute.
     */
    public boolean checkScreenCandidate(){
        int count=getItemCount();
        if (count>0){
            for (Attribute attribute:getData()){
                if (attribute.candidates!=null&&!attribute.candidates.isEmpty()){
                    for (Candidate candidate:attribute.candidates){
                        if (candidate.IsChecked){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Treats the attribute at position 0 as the brand list and returns the Id of its first checked
     * candidate, or 0 when none is checked or the list is empty.
     */
    public int getCheckedBrandId(){
        int count=getItemCount();
        int brandId=0;
        if (count>0){
            Attribute brandAttr=getData().get(0);
            if (brandAttr!=null&&brandAttr.candidates!=null&&!brandAttr.candidates.isEmpty()){
                for (Candidate candidate:brandAttr.candidates){
                    if (candidate.IsChecked){
                        brandId=candidate.Id;
                        return brandId;
                    }
                }
            }
        }
        return brandId;
    }

    /**
     * Builds a new Attribute for each attribute with a checked non-brand candidate, copying Id and
     * AttrName and storing the candidate's Name in Candidate. The labeled break leaves only the
     * inner loop, so each attribute adds at most one entry.
     */
    public List<Attribute> getCheckedAttribute(){
        List<Attribute> selectAttributes=new ArrayList<>();
        int count=getItemCount();
        if (count>0){
            for (Attribute attribute:getData()){
                if (attribute.candidates!=null&&!attribute.candidates.isEmpty()){
                    loop:for (Candidate candidate:attribute.candidates){
                        if (!candidate.IsBrand&&candidate.IsChecked){
                            Attribute selectAttribute=new Attribute();
                            selectAttribute.Id=attribute.Id;
                            selectAttribute.AttrName=attribute.AttrName;
                            selectAttribute.Candidate=candidate.Name;
                            selectAttributes.add(selectAttribute);
                            break loop;
                        }
                    }
                }
            }
        }
        return selectAttributes;
    }

    public void setOnChangeCheckedListener(IChangeCheckedListener listener){
        this.mChangeCheckedListener=listener;
    }

}
