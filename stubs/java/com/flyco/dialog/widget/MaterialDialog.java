// Stand-in for the Flyco dialog library (com.flyco.dialog.widget.MaterialDialog): a centred alert with an
// optional title, a message and one to three text buttons, each calling its OnBtnClickL.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.base.BaseDialog;

public class MaterialDialog extends BaseDialog<MaterialDialog> {

    private String mTitle;
    private String mContent;
    private int mBtnNum = 2;
    private final String[] mBtnTexts = {"取消", "确定", "继续"};
    private final OnBtnClickL[] mBtnListeners = new OnBtnClickL[3];
    private TextView mTvTitle;
    private TextView mTvContent;
    private LinearLayout mBtnBar;

    public MaterialDialog(Context context) {
        super(context, Gravity.CENTER, 0.88f);
    }

    public MaterialDialog title(String title) {
        mTitle = title;
        return this;
    }

    public MaterialDialog content(String content) {
        mContent = content;
        return this;
    }

    /** 1 to 3 buttons. */
    public MaterialDialog btnNum(int btnNum) {
        // Counts outside one to three are clamped here, so btnNum(0) gives one button and
        // btnNum(5) gives three, whereas the Flyco dialog throws IllegalStateException for such
        // counts.
        mBtnNum = Math.max(1, Math.min(3, btnNum));
        return this;
    }

    /** Button texts, left to right. */
    public MaterialDialog btnText(String... btnTexts) {
        // Texts beyond the third are silently ignored here, whereas the Flyco dialog throws
        // IllegalStateException unless one to three texts are given.
        for (int i = 0; i < btnTexts.length && i < 3; i++) mBtnTexts[i] = btnTexts[i];
        return this;
    }

    /** Button listeners in the order of btnText; a button without one just dismisses. */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        // Listeners beyond the third are silently ignored here, whereas the Flyco dialog throws
        // IllegalStateException unless one to three listeners are given.
        for (int i = 0; i < listeners.length && i < 3; i++) mBtnListeners[i] = listeners[i];
    }

    @Override
    public View onCreateView() {
        float dp = mContext.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding((int) (24 * dp), (int) (20 * dp), (int) (16 * dp), (int) (8 * dp));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(4 * dp);
        root.setBackground(bg);
        mTvTitle = new TextView(mContext);
        mTvTitle.setTextSize(18);
        mTvTitle.setTextColor(Color.parseColor("#333333"));
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTvTitle.setPadding(0, 0, 0, (int) (12 * dp));
        root.addView(mTvTitle);
        mTvContent = new TextView(mContext);
        mTvContent.setTextSize(15);
        mTvContent.setTextColor(Color.parseColor("#666666"));
        mTvContent.setPadding(0, 0, (int) (8 * dp), (int) (16 * dp));
        root.addView(mTvContent);
        mBtnBar = new LinearLayout(mContext);
        mBtnBar.setGravity(Gravity.END);
        root.addView(mBtnBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void setUiBeforShow() {
        mTvTitle.setText(mTitle);
        mTvTitle.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        mTvContent.setText(mContent);
        mBtnBar.removeAllViews();
        int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        for (int i = 0; i < mBtnNum; i++) {
            final int index = i;
            TextView btn = new TextView(mContext);
            btn.setText(mBtnTexts[i]);
            btn.setTextSize(15);
            btn.setTextColor(Color.parseColor("#1E88E5"));
            btn.setPadding(pad, pad, pad, pad);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time: callers may set the listeners after show().
                    if (mBtnListeners[index] != null) mBtnListeners[index].onBtnClick(); else dismiss();
                }
            });
            mBtnBar.addView(btn);
        }
    }
}
