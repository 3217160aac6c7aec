/*
 * Keeps its tabs in a horizontal LinearLayout with equal weights, and mTabs holds them in the same
 * order as the child views, so a list index is also the tab's position. Taps and calls to
 * setCurrentItem take the same path, so the listener sees the same callbacks either way. clearItem
 * empties the list but leaves mCurrentPosition unchanged. When tabs are added again, addItem
 * selects the tab whose index equals the old position.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's row of tabs. A tap or setCurrentItem selects a tab and tells the listener;
 * the selected position outlives clearItem, so a rebuilt bar keeps its selection.
 */
public class BottomBar extends LinearLayout {

    private final List<BottomBarTab> mTabs = new ArrayList<>();
    /**
     * This value is not reset by clearItem. If the bar is rebuilt with fewer tabs, for example
     * from position 3 down to 2 tabs, no tab is selected, and setCurrentItem(3) returns without
     * doing anything.
     */
    private int mCurrentPosition = 0;
    private OnTabSelectedListener mListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addItem(final BottomBarTab tab) {
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up when the tap happens, not when the tab is added. A tab
                // removed by clearItem gives -1 here, and setCurrentItem ignores it.
                setCurrentItem(mTabs.indexOf(tab));
            }
        });
        // Before add, the list size equals this tab's future index. For example, with
        // mCurrentPosition 2, the third tab added is the selected one.
        tab.setSelected(mTabs.size() == mCurrentPosition);
        mTabs.add(tab);
        // A width of 0 with weight 1 gives every tab an equal share of the bar's width.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void clearItem() {
        mTabs.clear();
        removeAllViews();
    }

    public BottomBarTab getItem(int position) {
        return position >= 0 && position < mTabs.size() ? mTabs.get(position) : null;
    }

    /** The tab whose tag is tag, or null. */
    public BottomBarTab getItem(String tag) {
        for (BottomBarTab tab : mTabs) {
            if (tab.getTag() != null && tab.getTag().toString().equals(tag)) {
                return tab;
            }
        }
        return null;
    }

    public int getItemSize() {
        return mTabs.size();
    }

    public int getCurrentItemPosition() {
        return mCurrentPosition;
    }

    /** Selects the tab at position: onTabReselected when it already is, else onTabUnselected and onTabSelected. */
    public void setCurrentItem(int position) {
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        // A tap on the selected tab only reapplies its selected state. No unselect callback is
        // made and no other tab is touched.
        if (position == mCurrentPosition) {
            mTabs.get(position).setSelected(true);
            if (mListener != null) {
                mListener.onTabReselected(position);
            }
            return;
        }
        // The listener is told about the old tab first and then gets both positions.
        // mCurrentPosition is already updated when these callbacks run.
        int prePosition = mCurrentPosition;
        mCurrentPosition = position;
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setSelected(i == position);
        }
        if (mListener != null) {
            mListener.onTabUnselected(prePosition);
            mListener.onTabSelected(position, prePosition);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
