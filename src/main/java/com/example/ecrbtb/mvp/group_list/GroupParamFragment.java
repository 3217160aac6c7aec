/*
 * Shows a product's parameter groups as one flat list in a RecyclerView, or an empty-state text
 * when the list has no rows. The parameters come in as a parcelable argument set by newInstance
 * and are read in initView. getParameterData flattens them into a header row per group followed by
 * that group's values, and the result goes to ParameterAdapter. The fragment is registered on
 * EventBus from initView until onDestroy. While registered, a GroupProductParameterEvent for the
 * same ProductId replaces the held parameters, rebuilds the list and refreshes both the adapter
 * and the empty state.
 */
package com.example.ecrbtb.mvp.group_list;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.ParameterAdapter;
import com.example.ecrbtb.mvp.detail.bean.GroupParam;
import com.example.ecrbtb.mvp.detail.bean.ParamGroup;
import com.example.ecrbtb.mvp.detail.bean.ParamValue;
import com.example.ecrbtb.mvp.group_list.bean.GroupProductParams;
import com.example.ecrbtb.mvp.group_list.event.GroupProductParameterEvent;
import com.example.ecrbtb.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupParamFragment extends BasePageFragment {
    @InjectView(R.id.tv_empyt)
    TextView mTvEmpty;
    private GroupProductParams productParams;
    private static final String PRODUCT_PARAM = "product_param";
    private ParameterAdapter mAdapter;
    @InjectView(R.id.recycler)
    RecyclerView mRecycler;
    private List<MultiItemEntity> mParamsList;

    public static GroupParamFragment newInstance(GroupProductParams productParams) {
        Bundle bundle = new Bundle();
        GroupParamFragment fragment = new GroupParamFragment();
        // With null params the bundle stays empty, so getParcelable in initView returns null and
        // the empty text shows.
        if (productParams != null) {
            bundle.putParcelable(PRODUCT_PARAM, productParams);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected BasePresenter initPresenter() {
        // No presenter is used; the fragment only shows the parameters it is given or receives by
        // event.
        return null;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_detail_parameter;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // Registration lasts until onDestroy, which runs after onDestroyView has reset the
        // injected views, so onReceiveMessage checks mRecycler for null before touching any view.
        registerEventBus();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // This must run before getParameterData below, which builds the rows from
            // productParams.
            productParams = bundle.getParcelable(PRODUCT_PARAM);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setHasFixedSize(true);
        mRecycler.setNestedScrollingEnabled(false);
        mRecycler.addItemDecoration(new RecycleViewDivider(_mActivity, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divide_gray_color)));
        // The field and the adapter start out holding the same list instance.
        mAdapter = new ParameterAdapter(_mActivity, mParamsList = getParameterData());
        mRecycler.setAdapter(mAdapter);
        showPageStatus();
    }

    /**
     * Every group adds a header even when it has no values. For example, [Size: a, b] and [Color:
     * null] give [Size header, a, b, Color header]. When productParams or its Params is null, the
     * result is an empty list.
     */
    public List<MultiItemEntity> getParameterData() {
        List<MultiItemEntity> res = new ArrayList<>();
        if (productParams != null && productParams.Params != null) {
            for (GroupParam param : productParams.Params) {
                ParamGroup paramGroup = new ParamGroup();
                paramGroup.GroupName = param.GroupName;
                res.add(paramGroup);
                if (param.Values != null) {
                    for (ParamValue paramValue : param.Values) {
                        res.add(paramValue);
                    }
                }
            }
        }
        return res;
    }

    /**
     * 显示页面状态
     */
    private void showPageStatus() {
        // Header rows count as items, so a group with no values still shows the list instead of
        // the empty text.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            mRecycler.setVisibility(View.VISIBLE);
            mTvEmpty.setVisibility(View.GONE);
        } else {
            mTvEmpty.setVisibility(View.VISIBLE);
            mRecycler.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    /**
     * EventBus delivers to higher-priority subscribers first among those on the same posting
     * thread; MAIN makes the view updates run on the UI thread.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull GroupProductParameterEvent event) {
        GroupProductParams message = event.productParams;
        // The event is taken only when params were already set and the ProductId matches. A
        // fragment created without params ignores every event.
        if (mRecycler != null && event.productParams != null && productParams != null
                && productParams.ProductId == message.ProductId) {
            this.productParams = message;
            mParamsList = getParameterData();
            // setNewData swaps the adapter's data for the rebuilt list; the empty state is then
            // re-evaluated against the new count.
            mAdapter.setNewData(mParamsList);
            showPageStatus();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the reset, the injected views are null; this is what the mRecycler check in
        // onReceiveMessage relies on.
        ButterKnife.reset(this);
    }
}
