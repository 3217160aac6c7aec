/*
 * Edits a product's step price rules as rows of min, max and price fields. bindEdit attaches
 * watchers to each row's EditTexts, and they write typed values straight into the PriceRule
 * objects in mData; a changed max also rewrites the next rule's min. addRule and removeRule change
 * mData and then rebind every row, so the add and delete buttons and the derived bounds stay
 * consistent.
 */
package com.example.ecrbtb.mvp.supplier.goods.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.goods.bean.PriceRule;
import com.example.ecrbtb.utils.MoneyUtil;

import java.util.List;

/**
 * Step price rules edited in place in the given list: each row is "min to max at price". The rules
 * are contiguous: a row starts one above the previous row's max, and the last one has no upper
 * bound (Integer.MAX_VALUE, shown empty). "+" on the last row appends a rule, "-" removes one.
 */
public class StepPriceAdapter extends BaseQuickAdapter<PriceRule, BaseViewHolder> {
    private static final int MIN = 0, MAX = 1, PRICE = 2;
    private IStepPriceListener mListener;

    public StepPriceAdapter(Context context, int layoutResId, List<PriceRule> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    public void setStepPriceListener(IStepPriceListener listener) {
        this.mListener = listener;
    }

    public void setPriceRules(List<PriceRule> priceRules) {
        setNewData(priceRules);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final PriceRule item) {
        final int position = helper.getLayoutPosition();
        boolean isLast = position == mData.size() - 1;
        EditText minEdit = helper.getView(R.id.et_min_quantity);
        // Only the first rule's min can be typed; every later min is derived from the rule above
        // it by addRule, removeRule or the max watcher.
        minEdit.setEnabled(position == 0);
        bindEdit(minEdit, String.valueOf(item.MinQuantity), item, MIN);
        // An open-ended max (Integer.MAX_VALUE) shows as an empty field, and so does a price of
        // zero or less.
        bindEdit((EditText) helper.getView(R.id.et_max_quantity),
                item.MaxQuantity == Integer.MAX_VALUE ? "" : String.valueOf(item.MaxQuantity), item, MAX);
        bindEdit((EditText) helper.getView(R.id.et_price),
                item.Price > 0 ? MoneyUtil.moneyFormat2(item.Price) : "", item, PRICE);
        helper.setVisible(R.id.btn_add, isLast);
        // The first row never shows a delete button, and removeRule also refuses position 0.
        helper.setVisible(R.id.btn_delete, position > 0);
        helper.setOnClickListener(R.id.btn_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRule();
            }
        });
        helper.setOnClickListener(R.id.btn_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, because rows shift after removals and the
                // position captured at bind time can be stale.
                removeRule(helper.getAdapterPosition());
            }
        });
    }

    /**
     * Appends a rule that starts one above the last rule's max, so a last rule of 1 to 10 gives a
     * new rule from 11 to unbounded. It refuses while the last max is still unbounded or below its
     * min. mData must not be empty.
     */
    private void addRule() {
        PriceRule last = mData.get(mData.size() - 1);
        if (last.MaxQuantity == Integer.MAX_VALUE || last.MaxQuantity < last.MinQuantity) {
            showMessage("请先填写上一阶梯的最大数量");
            return;
        }
        PriceRule rule = new PriceRule();
        rule.MinQuantity = last.MaxQuantity + 1;
        rule.MaxQuantity = Integer.MAX_VALUE;
        mData.add(rule);
        notifyDataSetChanged();
    }

    /**
     * Removes a rule and closes the gap. With rules 1-10, 11-20 and 21-open, removing index 1
     * turns the last rule into 11-open. Removing the last rule makes the one above it open-ended.
     */
    private void removeRule(int position) {
        if (position <= 0 || position >= mData.size()) {
            return;
        }
        mData.remove(position);
        if (position == mData.size()) {
            mData.get(position - 1).MaxQuantity = Integer.MAX_VALUE;
        } else {
            mData.get(position).MinQuantity = mData.get(position - 1).MaxQuantity + 1;
        }
        notifyDataSetChanged();
    }

    /** Swaps the row's watcher for one writing into this item, so recycled rows edit the right rule. */
    private void bindEdit(EditText edit, String text, final PriceRule item, final int field) {
        // The old watcher is removed before setText; otherwise setting the text would write it
        // into the rule this recycled row showed before.
        Object old = edit.getTag();
        if (old instanceof TextWatcher) {
            edit.removeTextChangedListener((TextWatcher) old);
        }
        edit.setText(text);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString().trim();
                try {
                    if (field == MIN) {
                        item.MinQuantity = value.isEmpty() ? 0 : Integer.parseInt(value);
                    } else if (field == MAX) {
                        item.MaxQuantity = value.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(value);
                        // indexOf gives -1 when the item is no longer in the list, which makes
                        // next 0 so the check skips it. Typing 15 here sets the next rule's min to
                        // 16 and rebinds that row.
                        int next = mData.indexOf(item) + 1;
                        if (next > 0 && next < mData.size() && item.MaxQuantity != Integer.MAX_VALUE) {
                            mData.get(next).MinQuantity = item.MaxQuantity + 1;
                            notifyItemChanged(next);
                        }
                    } else {
                        item.Price = value.isEmpty() ? 0 : Double.parseDouble(value);
                    }
                } catch (NumberFormatException e) {
                    showMessage("请输入正确的数值");
                }
            }
        };
        edit.addTextChangedListener(watcher);
        // The watcher is kept in the tag so the next bind of this EditText can remove it.
        edit.setTag(watcher);
    }

    private void showMessage(String message) {
        if (mListener != null) {
            mListener.showMessage(message);
        }
    }
}
