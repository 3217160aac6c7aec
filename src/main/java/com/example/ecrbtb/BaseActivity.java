/*
 * Subclasses plug into a fixed start-up sequence in onCreate through abstract and empty hook
 * methods, and onDestroy undoes the EventBus registration and hides the dialog. The page-state
 * logic sits in a static helper that BasePageFragment also uses. Each caller keeps the state view
 * the helper returns and passes it back, so each root inflates it once. The navigation helpers
 * each wrap a new WebActivityUtils around this activity. hasSubscriber decides whether the
 * activity needs registering at all.
 */
package com.example.ecrbtb;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.utils.WebActivityUtils;

import java.lang.reflect.Method;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of the screens: sets the layout, injects the views, registers the screen on EventBus when it
 * subscribes, and offers toasts, a loading dialog, animated navigation and the page states
 * (0 normal, 1 loading, 2 error, 3 empty) shown over the view whose id getRootView() gives.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Simple name of the runtime subclass, so each screen logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected BasePresenter mBasePresenter;
    private ProgressDialog mLoadingDialog;
    /**
     * Inflated into the root on the first showPageState call and reused afterwards; null until
     * then.
     */
    private View mStateView;
    /**
     * Last state passed to showPageState; 0 until any call.
     */
    private int mPageState = 0;

    protected abstract BasePresenter initPresenter();

    protected abstract int getContentViewLayoutID();

    protected abstract int getRootView();

    protected abstract void initView(ViewDataBinding bind);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout must be set before ButterKnife.inject, which binds fields to views inside it.
        setContentView(getContentViewLayoutID());
        ButterKnife.inject(this);
        // EventBus rejects register() on an object with no @Subscribe methods, so the activity
        // registers only when hasSubscriber finds one in this class or its non-Android
        // superclasses. Registering before the hooks means events posted while they run are
        // delivered.
        if (hasSubscriber(getClass())) {
            EventBus.getDefault().register(this);
        }
        // The hooks run in this order: intent, presenter, bar tint, views, data, saved state. So
        // initView can use the presenter and what initIntent read, and initData runs after the
        // views exist.
        initIntent(getIntent());
        mBasePresenter = initPresenter();
        initBarTint();
        // No data binding is created here; initView always receives null.
        initView(null);
        initData();
        initInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Guarded because only activities with subscriber methods were registered in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Hiding the loading dialog here keeps it from outliving the activity's window.
        dismissSweetAlertDialog();
        super.onDestroy();
    }

    protected void initIntent(Intent intent) {
    }

    protected void initBarTint() {
    }

    protected void initInstanceState(Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    /** Called when the error page is tapped. */
    protected void retryLoading() {
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showSweetAlertDialog(String message) {
        // Showing a dialog for an activity that is finishing can fail, so nothing is shown then.
        if (isFinishing()) {
            return;
        }
        // One dialog is created lazily and reused, and later calls only change its message.
        // Touches outside do not close it, though the back key still can.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.setMessage(message);
        mLoadingDialog.show();
    }

    public void dismissSweetAlertDialog() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void startActivityWithAnimation(Intent intent) {
        startActivity(intent);
        // The transition has to be set right after startActivity to apply to this change.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void finishActivityWithAnimaion() {
        finish();
        overridePendingTransition(R.anim.backward_slide_in, R.anim.backward_slide_out);
    }

    /** Opens the native screen for a web link, or the link in a web page. */
    public void startWebUrlOrActivity(String url) {
        // A fresh WebActivityUtils is built for each call; nothing is kept between calls.
        new WebActivityUtils(this).handelWebUrl(url);
    }

    public void startLogin() {
        new WebActivityUtils(this).startLogin();
    }

    public void startProductDetail(int supplierId, int productId) {
        new WebActivityUtils(this).startProductDetail(supplierId, productId);
    }

    public void startDetail(Product product) {
        new WebActivityUtils(this).startDetail(product);
    }

    protected void closeKeyboard() {
        View focus = getCurrentFocus();
        // With no focused view there is no window token to hide against, so nothing happens.
        if (focus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Where the web views keep their database and app cache. */
    protected String getAppCachePath() {
        // getDir creates the directory when it is missing, under the app's private data directory.
        return getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
    }

    /** The added fragment whose tag (its class name) is given, or null. */
    public SupportFragment findFragment(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // null when the tag is unknown or the fragment is not a SupportFragment.
        return fragment instanceof SupportFragment ? (SupportFragment) fragment : null;
    }

    public int getPageState() {
        return mPageState;
    }

    public void showPageState(int state) {
        // The state is recorded even when the root is not found and nothing is shown.
        mPageState = state;
        // The returned view is stored so the next call reuses it instead of inflating another. The
        // Runnable calls retryLoading only when the error page is tapped.
        mStateView = showPageState((ViewGroup) findViewById(getRootView()), mStateView, state, new Runnable() {
            @Override
            public void run() {
                retryLoading();
            }
        });
    }

    /** A state with its own message (e.g. what is empty). */
    public void showPageState(int state, String message) {
        showPageState(state);
        // The message view is GONE in states 0 and 1, so the custom text is only seen in states 2
        // and 3. With no root found, mStateView stays null and the text is skipped.
        if (mStateView != null) {
            ((TextView) mStateView.findViewById(R.id.tv_page_state)).setText(message);
        }
    }

    /**
     * Shows the state over root: a spinner while loading, a tappable message on error, a message
     * when empty; state 0 hides it. Returns the state view to pass again next time.
     */
    static View showPageState(ViewGroup root, View stateView, int state, final Runnable retry) {
        // Without a root nothing is shown, and the given view is returned unchanged.
        if (root == null) {
            return stateView;
        }
        if (stateView == null) {
            // Inflated against root for its layout params but attached by hand below, because
            // where it goes depends on the layout type.
            stateView = LayoutInflater.from(root.getContext()).inflate(R.layout.layout_page_state, root, false);
            // FrameLayout and RelativeLayout stack their children, so the state view is added last
            // and covers the content. Other layouts get it as their first child.
            if (root instanceof FrameLayout || root instanceof RelativeLayout) {
                root.addView(stateView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                root.addView(stateView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        // In stacking layouts the content stays and is covered. Elsewhere, e.g. in a LinearLayout,
        // every other child is hidden for states 1 to 3 and made visible again for 0, so the state
        // view gets the whole space.
        if (!(root instanceof FrameLayout || root instanceof RelativeLayout)) {
            for (int i = 0; i < root.getChildCount(); i++) {
                View child = root.getChildAt(i);
                if (child != stateView) {
                    child.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
                }
            }
        }
        stateView.setVisibility(state == 0 ? View.GONE : View.VISIBLE);
        // Raises the state view above siblings added after it.
        stateView.bringToFront();
        ProgressBar progress = (ProgressBar) stateView.findViewById(R.id.pb_page_state);
        TextView message = (TextView) stateView.findViewById(R.id.tv_page_state);
        // State 1 shows the spinner only. State 2 shows the retry text with no icon, and a tap
        // runs retry. State 3 shows the empty text with ic_empty_page above it and has no tap
        // action. Any other non-zero value shows the view with neither spinner nor message.
        progress.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        message.setVisibility(state == 2 || state == 3 ? View.VISIBLE : View.GONE);
        message.setText(state == 2 ? R.string.page_error_retry : R.string.page_empty);
        message.setCompoundDrawablesWithIntrinsicBounds(0, state == 3 ? R.drawable.ic_empty_page : 0, 0, 0);
        stateView.setOnClickListener(state == 2 ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry.run();
            }
        } : null);
        // Clickable in every non-zero state, so taps on the overlay never reach the content
        // beneath, even when there is no listener.
        stateView.setClickable(state != 0);
        return stateView;
    }

    static boolean hasSubscriber(Class<?> cls) {
        // Walks from cls up through its superclasses and stops at the first class whose name
        // starts with "android", such as AppCompatActivity, or at the top. getDeclaredMethods
        // covers each class's own methods, private ones included.
        for (Class<?> c = cls; c != null && !c.getName().startsWith("android"); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
