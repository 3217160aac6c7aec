/*
 * Pre-sale version of the group-buy list. It overrides GroupListActivity's hooks to supply the
 * flag 2, the title, PreSaleDetailActivity as the detail screen, and a PreSaleListAdapter for the
 * rows. When an UpdatePreSaleSuccessEvent arrives, it reloads the list.
 */
package com.example.ecrbtb.mvp.pre_sale;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdatePreSaleSuccessEvent;
import com.example.ecrbtb.mvp.group_list.GroupListActivity;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.pre_sale.adapter.PreSaleListAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 预售活动列表（Flag 2）：点按钮进入 PreSaleDetailActivity（"product_data"）。
 */
public class PreSaleListActivity extends GroupListActivity {

    @Override
    protected int getGroupFlag() {
        return 2;
    }

    @Override
    protected String getTitleText() {
        return "预售";
    }

    @Override
    protected Class<?> getDetailClass() {
        return PreSaleDetailActivity.class;
    }

    @Override
    protected BaseQuickAdapter<GroupProduct, BaseViewHolder> createAdapter() {
        PreSaleListAdapter adapter = new PreSaleListAdapter(mContext, R.layout.item_group_product, new ArrayList<GroupProduct>());
        // The activity is registered as the row click listener, so row taps reach its onItemClick.
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(UpdatePreSaleSuccessEvent event) {
        // A pre-sale update posted from elsewhere reloads this list through retryLoading. The
        // subscription runs it on the main thread.
        retryLoading();
    }
}
