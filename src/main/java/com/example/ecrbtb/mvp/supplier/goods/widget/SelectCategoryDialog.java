/*
 * Shows a bottom sheet for drilling down a category tree one level at a time, with the listener
 * acting as the data source. Each tap on a category that has children asks the listener for that
 * level, and the listener pushes the rows back through setCategoryList. stepCategory holds the
 * path of tapped categories, and initStepCateName rebuilds both the header breadcrumb and the
 * selectBuffer path string from it. A tap on a leaf, or Confirm, reports the last category on the
 * path with that string and closes. setUiBeforShow clears the path and requests the root level (0,
 * 0) each time the dialog is shown.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectCategoryDialog extends BottomBaseDialog<SelectCategoryDialog> {

    private TextView mTvSelectCategory;
    private TextView mTvSelectBack;
    private RecyclerView mRecyclerView;
    private ImageButton mBtnClose;
    private TextView mTvSelectConfirm;

    private BaseQuickAdapter mAdapter;

    private List<Category> mCategories;
    /**
     * Path of tapped categories from the root. It is allocated in setUiBeforShow, and the item
     * click handler adds to it without a null check, so it relies on that reset having run.
     */
    private List<Category> stepCategory;
    /**
     * Names on the path joined by a bare ">", e.g. path A, B gives "A>B". It is null until the
     * first initStepCateName, hence the fallbacks to "" where it is read.
     */
    private StringBuffer selectBuffer;

    private OnSelectedListener mListener;

    public void setOnSelectedListener(OnSelectedListener mListener) {
        this.mListener = mListener;
    }

    public SelectCategoryDialog(Context context, View animateView){
        super(context, animateView);
        init();
    }

    private void init(){
        widthScale(1f);
    }

    /**
     * Called by the listener with the children it fetched. A null list is ignored and the current
     * rows stay.
     */
    public void setCategoryList(List<Category> list){
        if(list != null){
            mCategories = list;
            if(mAdapter != null){
                mAdapter.setNewData(mCategories);
            }
        }
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_select_category, null);
        mBtnClose = (ImageButton) view.findViewById(R.id.btn_close);
        mTvSelectCategory = (TextView) view.findViewById(R.id.tv_select_category);
        mTvSelectBack = (TextView) view.findViewById(R.id.tv_back);
        mTvSelectConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL,1, mContext.getResources().getColor(R.color.divide_gray_color)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        // Starts empty; rows only arrive through setCategoryList.
        mCategories = new ArrayList<>();
        mRecyclerView.setAdapter(mAdapter = new BaseQuickAdapter<Category, BaseViewHolder>(R.layout.item_select_category,
                mCategories) {

            @Override
            protected void convert(BaseViewHolder helper, Category item) {
                helper.setText(R.id.tv_category, item.CateName);
                // The arrow shows exactly when the click handler below takes the drill-down branch
                // instead of selecting.
                helper.setVisible(R.id.ic_arrow, item.ChildCount > 0);
                helper.setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a listener a tap does nothing, not even extending the path.
                        if (null != mListener) {
                            // The category is pushed before the request so Back can pop it and the
                            // header reflects it at once.
                            stepCategory.add(item);
                            initStepCateName();
                            if(item.ChildCount > 0){
                                // Asks for the next level by parent id, one layer deeper: Id 12 at
                                // Layer 1 requests (12, 2). The old rows remain until
                                // setCategoryList replaces them.
                                mListener.onRequestCategories(item.Id, item.Layer + 1);
                            }else{
                                // A leaf ends the walk: the listener gets it plus the full path
                                // string, e.g. "Food>Fruit>Apple".
                                mListener.onSelectedListener(item, selectBuffer != null ? selectBuffer.toString() : "");
                                dismiss();
                            }
                        }
                    }
                });
            }
        });
        mTvSelectBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != mListener){
                    // Back pops one step and re-requests the parent's children. With path [A (Id
                    // 5, Layer 0), B], popping B requests (5, 1); emptying the path requests the
                    // root (0, 0), matching setUiBeforShow. Back on an empty path closes the
                    // dialog.
                    if(stepCategory != null && !stepCategory.isEmpty()){
                        stepCategory.remove(stepCategory.size() - 1);
                        initStepCateName();
                        mListener.onRequestCategories(stepCategory.isEmpty() ? 0 : stepCategory.get(stepCategory.size() - 1).Id, stepCategory.isEmpty() ? 0 : stepCategory.get(stepCategory.size() - 1).Layer + 1);
                    }else{
                        dismiss();
                    }
                }
            }
        });
        mTvSelectConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != mListener){
                    // With an empty path Confirm closes without reporting. Otherwise it reports
                    // the last tapped category, which may still have children.
                    if(stepCategory != null && !stepCategory.isEmpty()){
                        mListener.onSelectedListener(stepCategory.get(stepCategory.size() - 1), selectBuffer != null ? selectBuffer.toString() : "");
                    }
                    dismiss();
                }
            }
        });
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void setUiBeforShow() {
        // Fresh lists on every show, so the previous session's path and rows don't carry over.
        mCategories = new ArrayList<>();
        stepCategory = new ArrayList<>();
        mTvSelectCategory.setText("商品分类");
        if(mAdapter != null){
            mAdapter.setNewData(mCategories);
        }
        if(mListener != null){
            mListener.onRequestCategories(0,0);
        }
    }

    private void initStepCateName(){
        // The header starts with the root label and uses a spaced " > " before each name.
        // selectBuffer leaves out the root and puts ">" only between names, using i to skip it
        // after the last one.
        StringBuffer buffer = new StringBuffer("商品分类");
        selectBuffer = new StringBuffer();
        if(stepCategory != null && !stepCategory.isEmpty()){
            int i = 0;
            for(Category item : stepCategory){
                buffer.append(" > " + item.CateName);
                selectBuffer.append(item.CateName + (i < stepCategory.size() -1 ? ">" : ""));
                i ++;
            }
        }
        mTvSelectCategory.setText(buffer.toString());
    }

    public interface OnSelectedListener{
        void onRequestCategories(int pid, int layer);
        void onSelectedListener(Category cate,String selectCategory);
    }
}
