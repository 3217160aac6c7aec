/*
 * Shows one message's title, time and content, taken from the Serializable extra "message_data" of
 * the starting intent. BaseActivity drives the steps: initView relies on initIntent having run
 * first, the views come from the annotated fields, and the screen needs no presenter. Without a
 * message, the base page-state mechanism is used instead of filling the texts.
 */
package com.example.ecrbtb.mvp.info_list;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;
import com.example.ecrbtb.utils.DateUtils;
import com.nordenia.tint.SystemBarTintManager;

/**
 * 消息详情（extra "message_data"：MessageInfo）
 */
public class MessageInfoActivity extends BaseActivity {
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.tv_title)
    TextView mTvTitle;
    @InjectView(R.id.tv_time)
    TextView mTvTime;
    @InjectView(R.id.tv_content)
    TextView mTvContent;

    private MessageInfo mMessageInfo;

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // A missing extra leaves the field null, which initView turns into page state 3.
        mMessageInfo = (MessageInfo) intent.getSerializableExtra("message_data");
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        // Tints the status bar in colorPrimary on top of the base class's bar setup.
        SystemBarTintManager tint = new SystemBarTintManager(this);
        tint.setStatusBarTintEnabled(true);
        tint.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        // No presenter, since the screen only displays the message it was given.
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_message_info;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("消息详情");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        if (mMessageInfo == null) {
            showPageState(3);
        } else {
            mTvTitle.setText(mMessageInfo.Title);
            // AddTime goes through DateUtils.dateToString2, as in the message list, so both
            // screens show the same format.
            mTvTime.setText(DateUtils.dateToString2(mMessageInfo.AddTime));
            mTvContent.setText(mMessageInfo.Content);
        }
    }
}
