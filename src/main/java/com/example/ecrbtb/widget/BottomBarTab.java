/*
 * Builds its view tree in code instead of from a layout. A vertical column holding a 24dp icon and
 * an 11sp title fills the frame, and a badge TextView sits on top, anchored at the top centre.
 * setSelected switches the icon resource and the title colour together. The constructor calls it
 * with false, so a new tab starts with the plain icon and the grey title. setUnreadCount controls
 * only the badge's text and visibility.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.R;

/**
 * One tab of the BottomBar: icon over title, and a red count badge at the top right. Selected,
 * it shows selectedIconRes and the title in the primary colour.
 */
public class BottomBarTab extends FrameLayout {

    private final ImageView mIcon;
    private final TextView mTvTitle;
    private final TextView mTvUnread;
    /**
     * Both icon resources are fixed at construction, and setSelected picks between them each time
     * it is called.
     */
    private final int mIconRes;
    private final int mSelectedIconRes;

    public BottomBarTab(Context context, AttributeSet attrs, String title, int iconRes, int selectedIconRes) {
        super(context, attrs);
        mIconRes = iconRes;
        mSelectedIconRes = selectedIconRes;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        mIcon = new ImageView(context);
        content.addView(mIcon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        mTvTitle = new TextView(context);
        mTvTitle.setText(title);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = dp(2);
        content.addView(mTvTitle, titleParams);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTvUnread = new TextView(context);
        mTvUnread.setTextColor(Color.WHITE);
        mTvUnread.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mTvUnread.setGravity(Gravity.CENTER);
        mTvUnread.setMinWidth(dp(16));
        mTvUnread.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable badge = new GradientDrawable();
        // The badge background is a rounded rectangle in colorPrimary. Its 8dp radius is half of
        // the badge's 16dp height, which gives the ends a pill shape.
        badge.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        badge.setCornerRadius(dp(8));
        mTvUnread.setBackground(badge);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // With centre-horizontal gravity, the left margin moves the badge 20dp right of centre.
        // That puts its left edge past the right edge of the 24dp icon.
        badgeParams.leftMargin = dp(20);
        badgeParams.topMargin = dp(2);
        addView(mTvUnread, badgeParams);
        // The badge starts hidden and is shown only by a positive setUnreadCount.
        mTvUnread.setVisibility(GONE);

        // Runs after mIcon and mTvTitle are assigned, because the override dereferences both.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        // Calling super keeps View's own selected flag, so isSelected and state-based drawables
        // stay in step with the icon and colour.
        super.setSelected(selected);
        mIcon.setImageResource(selected ? mSelectedIconRes : mIconRes);
        mTvTitle.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.colorPrimary : R.color.text_gray));
    }

    /** Shows count on the badge ("99+" above 99); 0 or less hides it. */
    public void setUnreadCount(int count) {
        if (count <= 0) {
            mTvUnread.setText("");
            mTvUnread.setVisibility(GONE);
        } else {
            // For example, 5 shows "5" and 120 shows "99+". The min width and padding keep one
            // digit round and let longer text widen the pill.
            mTvUnread.setText(count > 99 ? "99+" : String.valueOf(count));
            mTvUnread.setVisibility(VISIBLE);
        }
    }

    private int dp(int value) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, dp(2) at density
        // 1.75 gives 3.5 + 0.5 = 4.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
