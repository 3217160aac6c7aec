/*
 * Subclasses supply a layout, a root id and a presenter. onCreateView inflates and binds a fresh
 * view each time, and the first onSupportVisible after that runs initData once. Page states use
 * BaseActivity's static helper with this fragment's own state view. Unlike BaseActivity, this
 * class leaves EventBus registration to subclasses through registerEventBus and
 * unregisterEventBus. Helpers that need the host go through _mActivity.
 */
package com.example.ecrbtb;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.utils.WebActivityUtils;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the fragments: inflates getResourceId(), injects the views, and loads its data
 * (initData) the first time it becomes visible. Page states as in BaseActivity.
 */
public abstract class BasePageFragment extends SupportFragment {
    protected BasePresenter mBasePresenter;
    private ProgressDialog mLoadingDialog;
    private View mStateView;
    private int mPageState = 0;
    /**
     * True once initData has run for the current view.
     */
    private boolean mIsDataInit = false;

    public abstract int getResourceId();

    protected abstract int getRootView();

    protected abstract BasePresenter initPresenter();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getResourceId(), container, false);
        ButterKnife.inject(this, view);
        mBasePresenter = initPresenter();
        // A new view means the old state view belongs to a discarded hierarchy and the data must
        // load again, so both are reset.
        mIsDataInit = false;
        mStateView = null;
        initView(view);
        initInstanceState(savedInstanceState);
        return view;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // onSupportVisible can fire many times; the flag limits initData to the first call for
        // each view.
        if (!mIsDataInit) {
            mIsDataInit = true;
            initData();
        }
    }

    @Override
    public void onDestroy() {
        // Hides the loading dialog so it does not outlive the fragment.
        dismissSweetAlertDialog();
        super.onDestroy();
    }

    protected void initView(View view) {
    }

    protected void initInstanceState(Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    /** Called when the error page is tapped. */
    protected void retryLoading() {
    }

    protected void registerEventBus() {
        // EventBus throws when the same object is registered twice, so it checks first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void showToast(String message) {
        // Skipped when the fragment has no host activity.
        if (_mActivity != null) {
            Toast.makeText(_mActivity, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showSweetAlertDialog(String message) {
        if (_mActivity == null || _mActivity.isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(_mActivity);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.setMessage(message);
        mLoadingDialog.show();
    }

    public void dismissSweetAlertDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /** Opens the native screen for a web link, or the link in a web page. */
    public void startWebUrlOrActivity(String url) {
        // The host must be a BaseActivity, or the cast throws.
        new WebActivityUtils((BaseActivity) _mActivity).handelWebUrl(url);
    }

    public void startDetail(Product product) {
        new WebActivityUtils((BaseActivity) _mActivity).startDetail(product);
    }

    /** Where the web views keep their database and app cache. */
    protected String getAppCachePath() {
        // Needs an attached activity.
        return _mActivity.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
    }

    public int getPageState() {
        return mPageState;
    }

    public void showPageState(int state) {
        mPageState = state;
        // Before the view exists, or when the id is not found, root is null and the helper shows
        // nothing, though the state is still recorded.
        View root = getView() == null ? null : getView().findViewById(getRootView());
        if (root == null && getView() != null && getView().getId() == getRootView()) {
            root = getView();
        }
        // root must be a ViewGroup for this cast to succeed.
        mStateView = BaseActivity.showPageState((ViewGroup) root, mStateView, state, new Runnable() {
            @Override
            public void run() {
                retryLoading();
            }
        });
    }
}
