/*
 * Displays the app name and a version label built as "V" plus the installed version name, e.g.
 * "V1.2.0" for version name 1.2.0. The toolbar's back arrow closes the screen with the base
 * class's exit animation.
 */
package com.example.ecrbtb.mvp.merchant;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.utils.CommonUtils;
import com.nordenia.tint.SystemBarTintManager;

/**
 * 关于应用：应用名与版本号
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void initView(ViewDataBinding bind) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("关于应用");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        ((TextView) findViewById(R.id.tv_about_name)).setText(getString(R.string.app_name));
        ((TextView) findViewById(R.id.tv_about_version)).setText("V" + CommonUtils.getAppVersionName(mContext));
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        // Tints the status bar with the primary color after the base tinting has run.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        // No presenter, since the screen only shows local values.
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_about;
    }

    @Override
    protected int getRootView() {
        // Returns 0 for the root view id, as the other screens in this package do.
        return 0;
    }
}
