/*
 * Fills each message row with an unread marker, title, formatted time and content, and forwards
 * row clicks to a listener that the owner sets later.
 */
package com.example.ecrbtb.mvp.info_list.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;
import com.example.ecrbtb.utils.DateUtils;

import java.util.List;

/**
 * 消息列表：未读标记、标题、时间、内容
 */
public class MessageInfoAdapter extends BaseQuickAdapter<MessageInfo, BaseViewHolder> {

    private MyItemClickListener mListener;

    public MessageInfoAdapter(Context context, int layoutResId, List<MessageInfo> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MessageInfo item) {
        // The unread marker shows only when IsRead is 0; any other value hides it.
        helper.setVisible(R.id.tv_unread, item.IsRead == 0);
        helper.setText(R.id.tv_title, item.Title);
        helper.setText(R.id.tv_time, DateUtils.dateToString2(item.AddTime));
        helper.setText(R.id.tv_content, item.Content);
        // The position is read at click time with getAdapterPosition, so it stays right after rows
        // above are inserted or removed; it can be -1 (NO_POSITION) while the row is being
        // removed.
        helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, helper.getAdapterPosition());
                }
            }
        });
    }

    public void setMyItemClickListener(MyItemClickListener listener) {
        mListener = listener;
    }
}
