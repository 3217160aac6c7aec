/*
 * Binds the order-detail views declared in OrderInfoFragment to their layout views, and releases
 * them again. inject looks up every view by resource id in the given source, casts it to the
 * field's widget type, stores it on the fragment, and wires the edit-payment button to the
 * fragment's onClick. reset nulls the same set of fields so the fragment no longer holds views
 * after they are torn down. inject must run before the fragment touches any of these fields.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class OrderInfoFragment$$ViewInjector
{
    /**
     * The Finder abstracts where views are looked up, so the same code can bind against an
     * Activity, a View or a dialog passed in as source. Each lookup is required, so a layout
     * missing any of these ids makes binding fail instead of leaving a null field.
     */
    public static void inject(ButterKnife.Finder finder, final OrderInfoFragment target, Object source)
    {
        // The description string is used only to name the field in the error raised when the id is
        // not found in the layout.
        target.mTvOrderNo = ((TextView)finder.findRequiredView(source, R.id.order_no, "field 'mTvOrderNo'"));
        target.mTvMember = ((TextView)finder.findRequiredView(source, R.id.tv_member, "field 'mTvMember'"));
        target.mTvOrderMember = ((TextView)finder.findRequiredView(source, R.id.order_member, "field 'mTvOrderMember'"));
        target.mTvOrderType = ((TextView)finder.findRequiredView(source, R.id.order_type, "field 'mTvOrderType'"));
        target.mTvOrderPaystatus = ((TextView)finder.findRequiredView(source, R.id.order_paystatus, "field 'mTvOrderPaystatus'"));
        target.mTvOrderPaymode = ((TextView)finder.findRequiredView(source, R.id.order_paymode, "field 'mTvOrderPaymode'"));
        // A single lookup serves both the field and the click handler, so the description names
        // both for the error message.
        View view = finder.findRequiredView(source, R.id.btn_edit_paymode, "field 'mBtnEditPaymode' and method 'onClick'");
        target.mBtnEditPaymode = ((ImageButton)view);
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap
        // does not run onClick twice, for example opening the pay-type dialog twice.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                // Passing the clicked view lets the fragment's onClick switch on its id like any
                // other click.
                target.onClick(clickedView);
            }
        });
        target.mTvOrderTime = ((TextView)finder.findRequiredView(source, R.id.order_time, "field 'mTvOrderTime'"));
        target.mLayoutPayTime = ((LinearLayout)finder.findRequiredView(source, R.id.paytime_info, "field 'mLayoutPayTime'"));
        target.mTvOrderPaytime = ((TextView)finder.findRequiredView(source, R.id.order_paytime, "field 'mTvOrderPaytime'"));
        target.mTvOrderRemark = ((TextView)finder.findRequiredView(source, R.id.order_remark, "field 'mTvOrderRemark'"));
        target.mTvOrderPromotion = ((TextView)finder.findRequiredView(source, R.id.order_promotion, "field 'mTvOrderPromotion'"));
        target.mTvOrderProductAmount = ((TextView)finder.findRequiredView(source, R.id.order_product_amount, "field 'mTvOrderProductAmount'"));
        target.mTvOrderCoupons = ((TextView)finder.findRequiredView(source, R.id.order_coupons, "field 'mTvOrderCoupons'"));
        target.mTvOrderDiscount = ((TextView)finder.findRequiredView(source, R.id.order_discount, "field 'mTvOrderDiscount'"));
        target.mTvOrderFreight = ((TextView)finder.findRequiredView(source, R.id.order_freight, "field 'mTvOrderFreight'"));
        // These LinearLayout containers are bound as well as their inner text views because the
        // fragment toggles the visibility of whole rows, not single labels.
        target.mLayoutTaxInfo = ((LinearLayout)finder.findRequiredView(source, R.id.tax_info, "field 'mLayoutTaxInfo'"));
        target.mTvTaxAmount = ((TextView)finder.findRequiredView(source, R.id.tax_amount, "field 'mTvTaxAmount'"));
        target.mLayoutAdjustInfo = ((LinearLayout)finder.findRequiredView(source, R.id.adjust_info, "field 'mLayoutAdjustInfo'"));
        target.mTvOriginalAmount = ((TextView)finder.findRequiredView(source, R.id.original_amount, "field 'mTvOriginalAmount'"));
        target.mTvAdjustAmount = ((TextView)finder.findRequiredView(source, R.id.adjust_amount, "field 'mTvAdjustAmount'"));
        target.mTvAdjustCause = ((TextView)finder.findRequiredView(source, R.id.adjust_cause, "field 'mTvAdjustCause'"));
        target.mTvOrderAmount = ((TextView)finder.findRequiredView(source, R.id.order_amount, "field 'mTvOrderAmount'"));
        target.mTvOrderPaidMoney = ((TextView)finder.findRequiredView(source, R.id.order_paidMoney, "field 'mTvOrderPaidMoney'"));
        target.mTvOrderPayables = ((TextView)finder.findRequiredView(source, R.id.order_payables, "field 'mTvOrderPayables'"));
    }

    /**
     * Clears exactly the fields inject assigns; a field added to inject must also be nulled here,
     * or the fragment keeps a reference to an old view hierarchy.
     */
    public static void reset(OrderInfoFragment target)
    {
        target.mTvOrderNo = null;
        target.mTvMember = null;
        target.mTvOrderMember = null;
        target.mTvOrderType = null;
        target.mTvOrderPaystatus = null;
        target.mTvOrderPaymode = null;
        target.mBtnEditPaymode = null;
        target.mTvOrderTime = null;
        target.mLayoutPayTime = null;
        target.mTvOrderPaytime = null;
        target.mTvOrderRemark = null;
        target.mTvOrderPromotion = null;
        target.mTvOrderProductAmount = null;
        target.mTvOrderCoupons = null;
        target.mTvOrderDiscount = null;
        target.mTvOrderFreight = null;
        target.mLayoutTaxInfo = null;
        target.mTvTaxAmount = null;
        target.mLayoutAdjustInfo = null;
        target.mTvOriginalAmount = null;
        target.mTvAdjustAmount = null;
        target.mTvAdjustCause = null;
        target.mTvOrderAmount = null;
        target.mTvOrderPaidMoney = null;
        target.mTvOrderPayables = null;
    }
}
