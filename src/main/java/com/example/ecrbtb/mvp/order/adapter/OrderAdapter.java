/*
 * Builds the order-confirmation list as a flat run of items of three kinds: a supplier header,
 * product rows, and a per-supplier footer. The footer items are the SupplierOrder objects held in
 * the adapter's own data. The coupon and freight update methods and the remark watcher write
 * straight into those objects, and getSupplierOrderList and getSupplierCoupons later read the same
 * objects back. The isAutoSplit flag given at construction decides what the header says and
 * whether footers show the coupon and freight rows at all. Each update method refreshes the whole
 * list after changing state.
 */
package com.example.ecrbtb.mvp.order.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.ProGift;
import com.example.ecrbtb.mvp.order.bean.OrderCoupon;
import com.example.ecrbtb.mvp.order.bean.SupplierInfo;
import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * View type keys: an item's getItemType must return one of these to be bound with the matching
     * layout below. SupplierOrder always returns TYPE_ORDER_FOOTER.
     */
    public static final int TYPE_ORDER_HEADER = 0;
    public static final int TYPE_ORDER_PRODUCT = 1;
    public static final int TYPE_ORDER_FOOTER = 2;

    private Context mContext;
    /**
     * When true, headers read "产品信息" and footers show the coupon and freight/remark rows. When
     * false, headers show the supplier name if one is set, and both footer rows are hidden.
     */
    private boolean isAutoSplit;
    /**
     * Must be set before product rows bind, because the product branch calls it for the price text
     * without a null check.
     */
    private IOrderListener listener;

    public OrderAdapter(Context context, boolean isAutoSplit, List<MultiItemEntity> data) {
        super(data);
        mContext = context;
        this.isAutoSplit = isAutoSplit;
        addItemType(TYPE_ORDER_HEADER, R.layout.item_order_header);
        addItemType(TYPE_ORDER_PRODUCT, R.layout.item_order_product);
        addItemType(TYPE_ORDER_FOOTER, R.layout.item_order_footer);
    }

    public void setOrderListener(IOrderListener listener) {
        this.listener = listener;
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {

        switch (helper.getItemViewType()){
            case TYPE_ORDER_HEADER:
                SupplierInfo supplierInfo = (SupplierInfo) item;
                // With isAutoSplit false and SupplierName "A", the header reads "商家：A". With an
                // empty name, or with isAutoSplit true, it falls back to "产品信息".
                helper.setText(R.id.tv_info, !isAutoSplit && !TextUtils.isEmpty(supplierInfo.SupplierName)? "商家：" + supplierInfo.SupplierName : "产品信息");
                break;
            case TYPE_ORDER_PRODUCT:
                Goods goods = (Goods) item;

                SquareDraweeView draweeView = helper.getView(R.id.simple_view);
                CommonUtils.setDraweeViewImage(draweeView, goods.DefaultPic);
                helper.setText(R.id.tv_name, goods.ProductName);
                // The spec line is left blank when the value is empty, "无" or "-".
                helper.setText(R.id.tv_spec, (!StringUtils.isEmpty(goods.SpecValue) && !goods.SpecValue.equals("无") && !goods.SpecValue.equals("-") )? goods.SpecValue : "");
                helper.setText(R.id.tv_price, listener.getProductPrice(goods.Price, goods.SalesIntegral));
                // A count of zero or below shows as "X0".
                helper.setText(R.id.tv_number, "X" + (goods.GoodsNumber > 0 ? goods.GoodsNumber : 0));

                //商品赠品
                LinearLayout giftsLayout = helper.getView(R.id.list_goods_gifts);
                // Row views are recycled, so gift lines from a previously bound product must be
                // cleared before this product's gifts are added.
                giftsLayout.removeAllViews();
                if(goods.ProGifts != null && !goods.ProGifts.isEmpty()){

                    int index = 0;
                    for (ProGift gift: goods.ProGifts){

                        TextView giftsTxt = new TextView(mContext);
                        giftsTxt.setText(gift.Name + " X" + gift.Quantity);
                        giftsTxt.setTextSize(14);
                        giftsTxt.setTextColor(Color.parseColor("#a9a9a9"));
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Only gifts after the first get a 5-pixel top margin, so the first line
                        // sits flush with the top of the layout.
                        if(index > 0)
                            layoutParams.setMargins(0, 5, 0, 0);
                        giftsLayout.addView(giftsTxt, layoutParams);

                        index++;
                    }

                    helper.getView(R.id.layout_goods_gifts).setVisibility(View.VISIBLE);
                }else {
                    helper.getView(R.id.layout_goods_gifts).setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(goods.Discount)){
                    helper.setText(R.id.tv_goods_discount, goods.Discount);
                    helper.getView(R.id.layout_goods_discount).setVisibility(View.VISIBLE);
                }else {
                    helper.getView(R.id.layout_goods_discount).setVisibility(View.GONE);
                }

                break;
            case TYPE_ORDER_FOOTER:
                SupplierOrder supplierOrder = (SupplierOrder) item;

                if(isAutoSplit) {
                    //显示优惠金额
                    List<Coupon> coupons = supplierOrder.Coupons;
                    // The amount row appears only when the supplier has at least one coupon. A
                    // null list and an empty list are treated alike.
                    helper.setVisible(R.id.linear_coupons_amount, coupons != null && coupons.size() > 0);
                    helper.setText(R.id.tv_coupons, coupons != null && coupons.size() > 0 ? "有优惠券可用" : "暂无可用优惠劵");
                    // The click handler captures this bind's coupon list and order. Rebinding the
                    // row replaces the handler, so a click always acts on the current item.
                    helper.setOnClickListener(R.id.layout_coupons_amount, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (coupons != null && coupons.size() > 0) {
                                if (listener != null) {
                                    // Passes the supplier's Unit, which the bean comments describe
                                    // as the supplier name, together with its coupon list. The
                                    // selection comes back later through updateSupplierCoupons.
                                    listener.openSelectCoupons(supplierOrder.Unit, coupons);
                                }
                            }
                        }
                    });

                    // A selected coupon shows its discount as "-¥" plus the formatted amount in
                    // red. With no selection the row shows "未使用" in grey.
                    if (supplierOrder.coupon != null && supplierOrder.coupon.Coupon != null) {
                        ((TextView) helper.getView(R.id.tv_coupons_amount)).setText("-¥" + MoneyUtil.moneyFormat2(supplierOrder.coupon.Coupon.DiscountAmount));
                        helper.setTextColor(R.id.tv_coupons_amount, Color.parseColor("#ff4242"));
                    }else {
                        ((TextView) helper.getView(R.id.tv_coupons_amount)).setText("未使用");
                        helper.setTextColor(R.id.tv_coupons_amount, Color.parseColor("#696969"));
                    }
                    helper.setVisible(R.id.layout_coupons_amount, true);
                }else {
                    helper.setVisible(R.id.layout_coupons_amount, false);
                }

                if(isAutoSplit) {
                    //显示运费金额
                    helper.setText(R.id.tv_freight, "¥" + MoneyUtil.moneyFormat2(MyApplication.getInstance().getCoreConfig().FreightMode == 2 ? supplierOrder.Freight : supplierOrder.PayFreight));
                    EditText etRemarks = helper.getView(R.id.et_remarks);
                    // The watcher from this EditText's previous bind is kept as a tag. It is
                    // removed before setText so watchers do not pile up with each rebind, and so
                    // the setText call does not fire the old one.
                    Object oldWatcher = etRemarks.getTag(R.id.et_remarks);
                    if (oldWatcher instanceof TextWatcher)
                        etRemarks.removeTextChangedListener((TextWatcher) oldWatcher);
                    helper.setText(R.id.et_remarks, supplierOrder.BuyRemark);
                    TextWatcher remarksWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {}

                        @Override
                        public void afterTextChanged(Editable s) {
                            // The position is read when the text changes, not captured at bind
                            // time, so the remark goes to whichever footer the holder currently
                            // shows. A negative position means the holder is detached, and the
                            // edit is dropped.
                            int pos = helper.getAdapterPosition();
                            if (pos < 0)
                                return;
                            ((SupplierOrder) mData.get(pos)).BuyRemark = s.toString();
                        }
                    };
                    etRemarks.addTextChangedListener(remarksWatcher);
                    // Stored so the next bind of this view can find and remove this watcher.
                    etRemarks.setTag(R.id.et_remarks, remarksWatcher);

                    helper.setVisible(R.id.layout_freight_amount, true);
                }else {
                    helper.setVisible(R.id.layout_freight_amount, false);
                }
                break;
        }
    }

    /**
     * 修改商家优惠券
     *
     * 切换选中位置的优惠券，并返回所有供应商的优惠总额
     * @param coupons
     * @return
     */
    public double updateSupplierCoupons(String fkIds, int position, List<Coupon> coupons){

        // Toggles the coupon at position in the list and stores the result in every footer whose
        // SupplierId appears in the comma-separated fkIds. It returns the sum of the selected
        // discounts across all footers.
        double couponTotal = 0.0;
        // A null or empty list returns 0 without changing any footer or refreshing the list.
        if(coupons == null || coupons.isEmpty())
            return couponTotal;

        // A single selection object is shared by every footer matched below, so they all point to
        // the same chosen coupon.
        OrderCoupon coupon = new OrderCoupon();
        // With three coupons and position 1: if coupon 1 was already checked it becomes unchecked
        // and the selection is null. Otherwise it becomes checked and is selected. The other
        // coupons are always unchecked, so at most one stays checked.
        for (int i = 0; i < coupons.size(); i++) {
            if(i == position){
                if(coupons.get(i).IsChecked){
                    coupons.get(i).IsChecked = false;
                    coupon.Coupon = null;
                }else {
                    coupons.get(i).IsChecked = true;
                    coupon.Coupon = coupons.get(position);
                }
            }else {
                coupons.get(i).IsChecked = false;
            }
        }

        for(MultiItemEntity itemEntity : mData){
            if(itemEntity.getItemType() == TYPE_ORDER_FOOTER){
                SupplierOrder supplierOrder = (SupplierOrder) itemEntity;
                String[] fkIdArry = fkIds.split(",");
                // Footers whose SupplierId string is found in fkIds by this helper get the shared
                // selection and the toggled list. Other footers keep their own.
                if(fkIdArry != null && fkIdArry.length > 0 && CommonUtils.useArraysBinarySearch(fkIdArry, String.valueOf(supplierOrder.SupplierId))){
                    supplierOrder.coupon = coupon;
                    supplierOrder.Coupons = coupons;
                }
                // The total covers every footer's current selection, not only the ones just
                // changed. For example, supplier A already on a 10 discount plus a new 5 selection
                // for B gives 15.
                if(supplierOrder.coupon != null && supplierOrder.coupon.Coupon != null)
                    couponTotal += supplierOrder.coupon.Coupon.DiscountAmount;
            }
        }

        notifyDataSetChanged();

        return couponTotal;
    }

    /**
     * 更新供应商运费，并返回运费总额
     *
     * @return
     */
    public double updateSupplierFreight(int supplierId, double freight){
        // Only the matching supplier's PayFreight changes: it is set to the given freight, or to 0
        // when FreeFreight is set. The returned total sums PayFreight over all footers. For
        // example, freight 8 for supplier 3 (not free) plus another footer's 5 gives 13.
        double freightTotal = 0;
        for(MultiItemEntity itemEntity : mData){
            if(itemEntity.getItemType() == TYPE_ORDER_FOOTER){
                SupplierOrder supplierOrder = (SupplierOrder) itemEntity;
                if(supplierOrder.SupplierId == supplierId) {
                    if(!supplierOrder.FreeFreight)
                        supplierOrder.PayFreight = freight;
                    else
                        supplierOrder.PayFreight = 0.00;
                }
                freightTotal += supplierOrder.PayFreight;
            }
        }
        notifyDataSetChanged();

        return freightTotal;
    }

    /**
     * 获取供应商所有订单列表
     *
     * @return
     */
    public List<SupplierOrder> getSupplierOrderList(){

        // Returns a new list on each call, in display order, holding the same footer objects the
        // adapter uses. Changes made to them show up in the adapter.
        List<SupplierOrder> supplierOrders = new ArrayList<>();
        if(mData == null || mData.isEmpty())
            return supplierOrders;

        for(MultiItemEntity itemEntity : mData){
            if(itemEntity.getItemType() == TYPE_ORDER_FOOTER){
                supplierOrders.add((SupplierOrder) itemEntity);
            }
        }

        return supplierOrders;
    }

    /**
     * Joins the Id of every footer's selected coupon with commas and drops the trailing comma.
     * Selections 12 and 30 give "12,30", and no selection gives an empty string. A coupon shared
     * by several footers is listed once per footer.
     */
    public String getSupplierCoupons(){
        StringBuffer couponIdBuffer = new StringBuffer();
        for (MultiItemEntity itemEntity: mData){
            if(itemEntity.getItemType() == TYPE_ORDER_FOOTER){
                SupplierOrder supplierOrder = (SupplierOrder) itemEntity;
                if(supplierOrder.coupon != null && supplierOrder.coupon.Coupon != null)
                    couponIdBuffer.append(supplierOrder.coupon.Coupon.Id + ",");
            }
        }
        String couponIds = couponIdBuffer.toString();
        couponIds = couponIds.endsWith(",") ? couponIds.substring(0, couponIds.length() - 1) : couponIds;
        return couponIds;
    }
}
