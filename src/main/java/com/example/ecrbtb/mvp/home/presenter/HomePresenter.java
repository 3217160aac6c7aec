package com.example.ecrbtb.mvp.home.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.mvp.home.bean.FootBar;
import com.example.ecrbtb.mvp.home.biz.MainBiz;
import com.example.ecrbtb.mvp.home.view.IHomeView;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter implements BasePresenter {

    /** The bottom tabs the app knows, in the slot order of MainActivity's fragments. */
    private static final String[] KEYWORDS = {"Home", "Category", "FastOrder", "Cart", "StoreCenter"};
    private static final String[] NAMES = {"首页", "分类", "快速订货", "购物车", "我的"};

    private MainBiz mMainBiz;

    public HomePresenter(IHomeView homeView) {
        mMainBiz = MainBiz.getInstance(homeView.getMainContext());
    }

    /** The foot bar stored by the last request. */
    public List<FootBar> initFootBar() {
        return mMainBiz.getLocalFootBar();
    }

    /**
     * Keeps the known tabs once each, in slot order (an empty keyword counts as Home); without any,
     * the five default tabs.
     */
    public List<FootBar> screentFootBar(List<FootBar> footBars) {
        List<FootBar> result = new ArrayList<>();
        for (String keyword : KEYWORDS) {
            if (footBars != null) {
                for (FootBar footBar : footBars) {
                    if (footBar != null && keyword.equals(TextUtils.isEmpty(footBar.Keyword) ? "Home" : footBar.Keyword)) {
                        result.add(footBar);
                        break;
                    }
                }
            }
        }
        if (result.isEmpty()) {
            for (int i = 0; i < KEYWORDS.length; i++) {
                FootBar footBar = new FootBar();
                footBar.Keyword = KEYWORDS[i];
                footBar.Name = NAMES[i];
                result.add(footBar);
            }
        }
        return result;
    }

    public boolean isLogin() {
        return mMainBiz.isLogin();
    }

    public String getToken() {
        return mMainBiz.getToken();
    }

    public int getShoppingCartNum() {
        return mMainBiz.getShoppingCartNum();
    }

    public void saveShoppingCartNum(int num) {
        mMainBiz.saveShoppingCartNum(num);
    }
}
