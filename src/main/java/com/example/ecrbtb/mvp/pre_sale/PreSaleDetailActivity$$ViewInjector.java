/*
 * Binds every view that PreSaleDetailActivity declares with @InjectView to its field, looking each
 * one up by resource id in the given source. It also routes clicks on the collection,
 * more-pre-sale and pay views to the activity's single onClick. inject must run once the layout
 * holding these ids exists, so every lookup can succeed. reset clears the same 19 fields in the
 * same order but leaves the click listeners attached to the views.
 */
package com.example.ecrbtb.mvp.pre_sale;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.CustomViewPager;

public class PreSaleDetailActivity$$ViewInjector {
  /**
   * Each findRequiredView call fails when the id is absent, and its third argument names the field
   * in that failure message. The cast after each lookup follows the field's declared type. If the
   * layout holds a view of a different class under that id, the cast throws ClassCastException
   * before the later fields are bound.
   */
  public static void inject(ButterKnife.Finder finder, final PreSaleDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.banner, "field 'mBanner'");
    target.mBanner = (ConvenientBanner) view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_presale, "field 'mTvPreSale'");
    target.mTvPreSale = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'mTvStartTime'");
    target.mTvStartTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_earnest, "field 'mLayoutEarnest'");
    target.mLayoutEarnest = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_earnest, "field 'mTvEarnest'");
    target.mTvEarnest = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_price, "field 'mTvPrice'");
    target.mTvPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_preprice, "field 'mTvPrePrice'");
    target.mTvPrePrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_delivery_time, "field 'mTvDeliveryTime'");
    target.mTvDeliveryTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_delivery_time, "field 'mLayoutDeliveryTime'");
    target.mLayoutDeliveryTime = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_spec, "field 'mTvSpec'");
    target.mTvSpec = (TextView) view;
    view = finder.findRequiredView(source, R.id.rv_rules, "field 'mRvRules'");
    target.mRvRules = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.net_scroll, "field 'mNestedScrollView'");
    target.mNestedScrollView = (NestedScrollView) view;
    view = finder.findRequiredView(source, R.id.param_tab, "field 'mTabParam'");
    target.mTabParam = (TabLayout) view;
    view = finder.findRequiredView(source, R.id.param_viewpager, "field 'mViewPagerParam'");
    target.mViewPagerParam = (CustomViewPager) view;
    // All three clickable views forward to the same target.onClick, which tells them apart by view
    // id. DebouncingOnClickListener drops a second click that arrives before the first one's
    // handling has been released, so a fast double tap produces one doClick.
    view = finder.findRequiredView(source, R.id.tv_collection, "field 'mTvCollection' and method 'onClick'");
    target.mTvCollection = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // Same click wiring as the collection view: the activity's switch sends this id to the
    // pre-sale list.
    view = finder.findRequiredView(source, R.id.tv_more_presale, "field 'mTvMorePreSale' and method 'onClick'");
    target.mTvMorePreSale = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The pay view is bound even when the activity makes it non-clickable, so the field is always
    // non-null after inject.
    view = finder.findRequiredView(source, R.id.tv_pay, "field 'mTvPay' and method 'onClick'");
    target.mTvPay = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * reset only nulls the activity's references. The views keep their listeners, which still hold
   * the activity through target.
   */
  public static void reset(PreSaleDetailActivity target) {
    target.mBanner = null;
    target.mTvName = null;
    target.mTvPreSale = null;
    target.mTvStartTime = null;
    target.mLayoutEarnest = null;
    target.mTvEarnest = null;
    target.mTvPrice = null;
    target.mTvPrePrice = null;
    target.mTvDeliveryTime = null;
    target.mLayoutDeliveryTime = null;
    target.mTvSpec = null;
    target.mRvRules = null;
    target.mToolbar = null;
    target.mNestedScrollView = null;
    target.mTabParam = null;
    target.mViewPagerParam = null;
    target.mTvCollection = null;
    target.mTvMorePreSale = null;
    target.mTvPay = null;
  }
}
