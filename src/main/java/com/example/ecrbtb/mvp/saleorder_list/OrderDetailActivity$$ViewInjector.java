/*
 * Binds each view field of an OrderDetailActivity to its view in a layout, and clears those fields
 * again. inject looks up every required id in the source, casts the result to the field's type and
 * assigns it directly to the field. That direct assignment is why the activity's fields must stay
 * visible within the package. reset sets the same fields back to null, so the activity no longer
 * holds its views.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.CustomViewPager;

public class OrderDetailActivity$$ViewInjector {
    /**
     * Each lookup passes a description naming the target field. If an id is missing from the
     * source, findRequiredView fails with a message naming that field rather than leaving it null.
     * A cast fails with ClassCastException when an id belongs to a view of another type, for
     * example if tv_status were not a TextView.
     */
    public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.saleorder_list.OrderDetailActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.layout_order_status, "field 'mLayoutOrderStatus'");
        target.mLayoutOrderStatus = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.tv_status, "field 'mTvOrderStatus'");
        target.mTvOrderStatus = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_payables, "field 'mTvOrderPayables'");
        target.mTvOrderPayables = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_recipient, "field 'mTvRecipient'");
        target.mTvRecipient = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_phone, "field 'mTvPhone'");
        target.mTvPhone = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_addressee, "field 'mTvAddressee'");
        target.mTvAddressee = (TextView) view;
        view = finder.findRequiredView(source, R.id.recycler_product, "field 'mRvProduct'");
        target.mRvProduct = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.order_layout, "field 'mLayoutOrder'");
        target.mLayoutOrder = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.invoice_layout, "field 'mLayoutInvoice'");
        target.mLayoutInvoice = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.order_tab, "field 'mTabOrder'");
        target.mTabOrder = (TabLayout) view;
        view = finder.findRequiredView(source, R.id.order_viewpager, "field 'mViewPagerOrder'");
        target.mViewPagerOrder = (CustomViewPager) view;
        view = finder.findRequiredView(source, R.id.invoice_tab, "field 'mTabInvoice'");
        target.mTabInvoice = (TabLayout) view;
        view = finder.findRequiredView(source, R.id.invoice_viewpager, "field 'mViewPagerInvoice'");
        target.mViewPagerInvoice = (CustomViewPager) view;
    }
    /**
     * This must null the same fourteen fields that inject assigns. A field added to inject but not
     * here would keep its view after reset.
     */
    public static void reset(com.example.ecrbtb.mvp.saleorder_list.OrderDetailActivity target) {
        target.mToolbar = null;
        target.mLayoutOrderStatus = null;
        target.mTvOrderStatus = null;
        target.mTvOrderPayables = null;
        target.mTvRecipient = null;
        target.mTvPhone = null;
        target.mTvAddressee = null;
        target.mRvProduct = null;
        target.mLayoutOrder = null;
        target.mLayoutInvoice = null;
        target.mTabOrder = null;
        target.mViewPagerOrder = null;
        target.mTabInvoice = null;
        target.mViewPagerInvoice = null;
    }
}
