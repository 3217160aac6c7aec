/*
 * Binds a flat shopping-cart list made of three row kinds (a site header with coupons, supplier
 * rows and product rows) to their layouts, and keeps supplier and product check states in step. A
 * supplier's products must sit directly after its supplier row, since selection by supplier walks
 * that contiguous range. A product counts as valid only when Shelved and Stock are both non-zero.
 * Invalid products are never toggled by bulk selection and are left out of the totals. User
 * actions are passed to the optional IShopListener, while the public helper methods scan getData()
 * to recount, reselect or remove rows after those actions.
 */
package com.example.ecrbtb.mvp.shopping.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CounterView;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Multi-type adapter whose item type picks the layout registered in the constructor, so each data
 * entity's getItemType must return one of the three TYPE_ constants below.
 */
public class ShoppingAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Optional callback target; every use in convert except the discount calculation checks it for
     * null first, so rows still bind when no listener is set.
     */
    private IShopListener mListener;

    public static final int TYPE_SHOPPING_HEADER = 0;   // 优惠券
    public static final int TYPE_SHOPPING_SELLER = 1;   // 店铺
    public static final int TYPE_SHOPPING_CONTENT = 2;  // 购物车商品信息

    /**
     * Each item type is mapped to its own layout here; an entity reporting any other type has no
     * registered layout.
     */
    public ShoppingAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_SHOPPING_HEADER, R.layout.item_shopping_header);
        addItemType(TYPE_SHOPPING_SELLER, R.layout.item_shopping_seller);
        addItemType(TYPE_SHOPPING_CONTENT, R.layout.item_shopping_content);
    }

    public void setOnShopListener(IShopListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Binds one row by its view type, and each listener set here captures that row's entity so a
     * click changes the model object directly.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Taken at bind time and used only for divider visibility; click handlers query
        // getAdapterPosition again because rows can shift after deletions.
        int position = helper.getAdapterPosition();
        switch (helper.getItemViewType()) {

            case TYPE_SHOPPING_HEADER:
                final Coupons coupons = (Coupons) item;
                helper.setText(R.id.tv_seller, coupons.siteName); // 网站名
                // The coupon entry is shown only when the site has at least one coupon, and the
                // click handler repeats that check.
                helper.setVisible(R.id.tv_coupon, coupons.Coupons != null && !coupons.Coupons.isEmpty());
                helper.setOnClickListener(R.id.tv_coupon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null && coupons.Coupons != null && !coupons.Coupons.isEmpty()) {
                            // Passing null instead of a Seller lets the listener tell site-level
                            // coupons apart from a supplier's coupons.
                            mListener.receiveCoupons(null);
                        }
                    }
                });
                break;

            case TYPE_SHOPPING_SELLER:
                Seller seller = (Seller) item;
                // The first row in the list gets no top divider above its supplier block.
                if (position == 0) {
                    helper.setVisible(R.id.seller_divide, false);
                } else {
                    helper.setVisible(R.id.seller_divide, true);
                }
                if (seller.IsChecked) {
                    ((CheckBox) helper.getView(R.id.seller_check)).setChecked(true);
                } else {
                    ((CheckBox) helper.getView(R.id.seller_check)).setChecked(false);
                }
                helper.setText(R.id.seller_check, seller.Name); // 供应商名称

                // Supplier coupons come from the listener on every bind; with no listener the list
                // is empty and the coupon entry stays hidden.
                final List<Coupon> sellerCoupons;
                if (mListener != null) {
                    sellerCoupons = mListener.getCouponsBySellerId(seller.Id);
                } else {
                    sellerCoupons = new ArrayList<>();
                }
                if (sellerCoupons != null && !sellerCoupons.isEmpty()) {
                    helper.setVisible(R.id.tv_coupon, true);
                } else {
                    helper.setVisible(R.id.tv_coupon, false);
                }

                helper.setOnClickListener(R.id.seller_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the supplier state first, then copies it to that supplier's valid
                        // products in the rows that follow, leaving invalid products unchanged.
                        seller.IsChecked = !seller.IsChecked;
                        int categoryPostion = helper.getAdapterPosition();
                        int sellerProductCount = getSellerProductCount(seller.Id);
                        // Relies on the supplier's products being contiguous after its row; for
                        // example a supplier at row 1 with 3 products updates rows 2 to 4.
                        for (int i = categoryPostion + 1; i <= categoryPostion + sellerProductCount; i++) {
                            MultiItemEntity itemEntity = getData().get(i);
                            if (itemEntity.getItemType() == TYPE_SHOPPING_CONTENT) {
                                Product itemProduct = (Product) itemEntity;
                                if (itemProduct.Shelved != 0 && itemProduct.Stock != 0) {
                                    itemProduct.IsChecked = seller.IsChecked;
                                }
                            }
                        }
                        if (mListener != null) {
                            // Lets the listener refresh the overall select-all state and totals
                            // after a whole supplier was toggled.
                            mListener.checkAllSelected(seller.IsChecked);
                        }
                        // 刷新店铺及其商品
                        notifyItemRangeChanged(categoryPostion, sellerProductCount + 1);
                    }
                });

                helper.setOnClickListener(R.id.tv_coupon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null && sellerCoupons != null && !sellerCoupons.isEmpty()) {
                            mListener.receiveCoupons(seller);
                        }
                    }
                });
                break;

            // Product row: image, name, spec, price, quantity counter, validity state, discounts,
            // gift and click actions.
            case TYPE_SHOPPING_CONTENT:
                final Product product = (Product) item;
                SquareDraweeView draweeView = (SquareDraweeView) helper.getView(R.id.simple_view);
                CommonUtils.setDraweeViewImage(draweeView, product.DefaultPic); // 默认图片

                // The special-price prefix "[特价]" is exactly 4 characters, which is why the red
                // span below covers indexes 0 to 4.
                String productName = (product.DiscountType == 2 ? "[特价]" : "") // 特价
                        + (!StringUtils.isEmpty(product.ProductName) ? product.ProductName : ""); // 商品名称
                SpannableString productNameStr = new SpannableString(productName);
                // The whole name is first painted black, and the later red span over the prefix
                // overrides that colour for its first 4 characters.
                productNameStr.setSpan(new ForegroundColorSpan(
                                mContext.getResources().getColor(R.color.text_black)), 0,
                        productName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (product.DiscountType == 2) {
                    productNameStr.setSpan(new ForegroundColorSpan(
                                    mContext.getResources().getColor(R.color.text_red)), 0, 4,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                helper.setText(R.id.tv_name, productNameStr);

                // Spec values that are empty, "无" or "-" are shown as nothing; any other value is
                // wrapped in square brackets.
                helper.setText(R.id.tv_spec, !StringUtils.isEmpty(product.SpecValue)
                        && !product.SpecValue.equals("无") && !product.SpecValue.equals("-") ?
                        "[" + product.SpecValue + "]" : ""); // 商品属性/规格值

                final CounterView counterView = helper.getView(R.id.cart_num);

                helper.setText(R.id.tv_price, product.priceStr); // 单价

                // Hides the item divider on the last row or when the next row starts a new
                // supplier; the length check runs first so get(position + 1) never reads past the
                // end.
                if (position == getItemCount() - 1 ||
                        position < getItemCount() - 1 && getData().get(position + 1).getItemType() == TYPE_SHOPPING_SELLER) {
                    helper.setVisible(R.id.item_divide, false); // 隐藏分割线
                } else {
                    helper.setVisible(R.id.item_divide, true); // 显示分割线
                }
                if (product.IsChecked) {
                    ((CheckBox) helper.getView(R.id.cb_check)).setChecked(true);
                } else {
                    ((CheckBox) helper.getView(R.id.cb_check)).setChecked(false);
                }

                helper.setVisible(R.id.pr_layout, !TextUtils.isEmpty(product.priceRuleStr));
                helper.setText(R.id.tv_PriceRules, product.priceRuleStr); // 商品数量价格区间

                // MinQuantity and Radix fall back to 1 when not positive, so the counter always
                // gets a positive minimum and step.
                int minBatch = CommonUtils.getMinimumBatch(product.MinQuantity > 0 ? product.MinQuantity : 1,
                        product.Radix > 0 ? product.Radix : 1);
                counterView.setMinValue(minBatch); // 设置最小起批量
                counterView.setBatchNumber(minBatch); // 设置递增基数
                counterView.setUnit(product.Unit); // 设置单位
                // A negative stock leaves the counter unbounded, while zero stock takes the
                // invalid branch below, where the counter is hidden.
                counterView.setMaxValue(product.Stock > 0 ? product.Stock : Integer.MAX_VALUE); // 设置库存量
                counterView.setRadixValue(product.Radix > 0 ? product.Radix : 1); // 设置基数

                counterView.setAuxiliaryUnits(product.AuxiliaryUnits); // 设置辅单位

                // 设置计数器事件回调
                counterView.setCallback(new IChangeCoutCallback() {

                    @Override
                    public void changeCount(int count) {
                        // Delta from the stored quantity, e.g. ProductNum 3 changed to 5 gives +2;
                        // both quantity fields are updated before the listener is told.
                        int subOrAddNum = count - product.ProductNum;
                        product.ProductNum = count;
                        product.CartCount = count;
                        if (mListener != null) {
                            // Position is read at callback time so it reflects any rows removed
                            // since binding.
                            mListener.changeProductNum(product, subOrAddNum, helper.getAdapterPosition());
                        }
                    }

                    @Override
                    public boolean checkCanChange() {
                        return true;
                    }
                });

                // Both visibility states are set in full on each branch because view holders are
                // reused, so an invalid row's grey styling must be undone for a valid one.
                if (product.Shelved == 0 || product.Stock == 0) { // 商品失效
                    counterView.setVisibility(View.GONE); // 隐藏计数器
                    helper.setVisible(R.id.cb_check, false); // 隐藏选择框
                    helper.setVisible(R.id.tv_invalid, true); // 显示失效提示
                    helper.setVisible(R.id.ic_invalid, true); // 显示无效标志
                    helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_gray));
                    helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.text_gray));
                    // When stock is zero the out-of-stock message wins, even if the product is
                    // also off the shelf.
                    if (product.Stock == 0) {
                        helper.setText(R.id.tv_invalid, "库存不足");
                    } else if (product.Shelved == 0) {
                        helper.setText(R.id.tv_invalid, "该商品已下架");
                    }
                    counterView.setCountValue(1);
                } else { // 商品有效
                    counterView.setVisibility(View.VISIBLE); // 显示计数器
                    helper.setVisible(R.id.cb_check, true); // 显示选择框
                    helper.setVisible(R.id.tv_invalid, false); // 隐藏失效提示
                    helper.setVisible(R.id.ic_invalid, false); // 隐藏无效标志
                    helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_black));
                    helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.colorAccent));
                    // A non-positive stored quantity is shown as 1.
                    counterView.setCountValue(product.ProductNum > 0 ? product.ProductNum : 1); // 使用该shopping项的productNum作为计数器的计数
                }

                // 设置折扣信息
                LinearLayout discountLayout = (LinearLayout) helper.getView(R.id.discount_layout);
                // Recycled rows would keep the previous product's discount views, so the container
                // is cleared before rebuilding.
                discountLayout.removeAllViews(); // 先移除所有
                if (product.discountList != null && !product.discountList.isEmpty()) {
                    helper.setVisible(R.id.discount_layout, true); // 显示折扣信息

                    // Each discount adds a 1px divider with a 10px bottom margin, then one text
                    // line per string the listener returns for it.
                    for (Discount discount : product.discountList) {
                        // 添加分割线
                        View dividView = new View(mContext);
                        dividView.setBackgroundColor(mContext.getResources().getColor(R.color.tab_unselect));
                        LinearLayout.LayoutParams dividParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        dividParams.setMargins(0, 0, 0, 10);
                        discountLayout.addView(dividView, dividParams);

                        // 计算折扣信息
                        List<String> promotStrList = mListener.calculateDiscount(product, discount);
                        if (promotStrList != null) {
                            for (String promotStr : promotStrList) {
                                promotStr = "▪" + promotStr;
                                SpannableString discountSpan = new SpannableString(promotStr);
                                // Text is grey overall and the leading bullet (index 0 to 1) is
                                // red; numbers are made red by the loop below.
                                discountSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0,
                                        promotStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                discountSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 0,
                                        1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // Matches positive numbers such as "100", "8.5" or "0.5"; a bare
                                // "0" is not matched.
                                Pattern p = Pattern.compile("([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])");
                                Matcher m = p.matcher(promotStr);
                                int fromIndex = 0;
                                while (m.find()) {
                                    String group = m.group();
                                    // Searching from the end of the last match keeps repeated
                                    // digits in place; for "▪满100减10" the spans cover 2..5 for
                                    // "100" and 6..8 for "10".
                                    int thisIndex = promotStr.indexOf(group, fromIndex);
                                    fromIndex = thisIndex + group.length();
                                    discountSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), thisIndex,
                                            fromIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }

                                TextView discountView = new TextView(mContext);
                                discountView.setText(discountSpan);
                                LinearLayout.LayoutParams discountParams = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                discountParams.setMargins(0, 5, 0, 5);
                                discountLayout.addView(discountView, discountParams);
                            }
                        }
                    }

                } else { // 隐藏折扣信息
                    helper.setVisible(R.id.discount_layout, false);
                }

                // 设置赠品
                SpannableString giftStr = product.giftStr;
                // Gift text is optional, and a null string hides the whole gift area.
                helper.setVisible(R.id.gift_layout, giftStr != null);
                ((TextView) helper.getView(R.id.product_gift)).setText(giftStr);

                helper.setOnClickListener(R.id.iv_delete, new View.OnClickListener() { // 点击删除
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.showDeleteDialog(product, helper.getAdapterPosition());
                        }
                    }
                });

                helper.setOnClickListener(R.id.cb_check, new View.OnClickListener() { // 点击选择商品
                    @Override
                    public void onClick(View v) {
                        // Invalid products ignore clicks on the check box, which is hidden for
                        // them anyway.
                        if (product.Shelved != 0 && product.Stock != 0) {
                            product.IsChecked = !product.IsChecked;
                            if (mListener != null) {
                                // The listener is expected to update the supplier row, e.g. via
                                // checkSellerSelected, and refresh totals.
                                mListener.checkSelected(product, product.IsChecked);
                            }
                        }
                    }
                });

                helper.setOnClickListener(R.id.simple_view, new View.OnClickListener() { // 点击图片
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.startDetailActivity(product);
                        }
                    }
                });

                helper.setOnClickListener(R.id.tv_name, new View.OnClickListener() { // 点击标题
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.startDetailActivity(product);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Replaces the entity at a data index and redraws that row only; the index must be valid for
     * getData().
     */
    public void updateItemChanged(Product item, int position) {
        getData().set(position, item);
        notifyItemChanged(position);
    }

    /**
     * Removes the product row if the index is in range, then either removes its supplier row, when
     * no products of that supplier remain or the row found is not a supplier row, or resyncs the
     * supplier's check state.
     */
    public void deleteCartProduct(Product product, int position) {
        if (position >= 0 && position < getItemCount()) {
            remove(position);
        }

        int sellerPosition = getSellerPosition(product.SupplierId);
        if (sellerPosition >= 0) {
            int sellerProductCount = getSellerProductCount(product.SupplierId);
            // The count is taken after the product row was removed, so 0 means it was the
            // supplier's last product.
            if (sellerProductCount <= 0 || getItemViewType(sellerPosition) != TYPE_SHOPPING_SELLER) {
                remove(sellerPosition);
            } else {
                Seller seller = (Seller) getItem(sellerPosition);
                boolean isSellerCheckedAll = isSellerCheckedAll(product.SupplierId);
                // Removing an unchecked product can leave every remaining valid product checked,
                // so the supplier row may need to turn checked.
                if (seller.IsChecked != isSellerCheckedAll) {
                    seller.IsChecked = isSellerCheckedAll;
                    notifyItemChanged(sellerPosition);
                }
            }
        }
    }

    /**
     * Collects every product row, valid or not, in list order.
     */
    public List<Product> getAllCartProducts() {
        List<Product> products = new ArrayList<>();
        for (MultiItemEntity itemEntity : getData()) {
            if (itemEntity.getItemType() == TYPE_SHOPPING_CONTENT) {
                Product product = (Product) itemEntity;
                products.add(product);
            }
        }
        return products;
    }

    /**
     * Counts all of the supplier's product rows, including invalid ones, which the supplier click
     * range above depends on.
     */
    public int getSellerProductCount(int sellerId) {
        int num = 0;
        for (MultiItemEntity itemEntity : getData()) {
            if (itemEntity.getItemType() == TYPE_SHOPPING_CONTENT) {
                Product product = (Product) itemEntity;
                if (product.SupplierId == sellerId) {
                    ++num;
                }
            }
        }
        return num;
    }

    /**
     * Linear scan for the first supplier row with this id; returns -1 when none exists.
     */
    public int getSellerPosition(int sellerId) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).getItemType() == TYPE_SHOPPING_SELLER) {
                Seller seller = (Seller) getItem(i);
                if (seller.Id == sellerId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Syncs a supplier's check state after one of its products was toggled: checking marks the
     * supplier only when all its valid products are now checked, and unchecking always clears it.
     */
    public void checkSellerSelected(Product product) {
        int sellerPosition = getSellerPosition(product.SupplierId);
        if (sellerPosition > -1) {
            boolean isUpdate = false;
            Seller seller = (Seller) getItem(sellerPosition);
            if (product.IsChecked) {
                if (isSellerCheckedAll(product.SupplierId)) {
                    isUpdate = true;
                    seller.IsChecked = true;
                }
            } else {
                if (seller.IsChecked) {
                    isUpdate = true;
                    seller.IsChecked = false;
                }
            }

            // Redraws the supplier row only when its state was assigned, avoiding a rebind of
            // unaffected rows.
            if (isUpdate) {
                notifyItemChanged(sellerPosition);
            }
        }
    }

    /**
     * True when none of the supplier's valid products is unchecked, so a supplier with only
     * invalid products, or none, counts as fully checked.
     */
    public boolean isSellerCheckedAll(int sellerId) {
        for (MultiItemEntity itemEntity : getData()) {
            if (itemEntity.getItemType() != TYPE_SHOPPING_CONTENT) {
                continue;
            }
            Product product = (Product) itemEntity;
            if (product.SupplierId == sellerId) {
                if (product.Shelved != 0 && product.Stock != 0) {
                    if (!product.IsChecked) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Supplier rows always take the new state, but products only when valid, then the whole list
     * is redrawn.
     */
    public void setAllSelected(boolean isSelected) {
        for (MultiItemEntity itemEntity : getData()) {
            if (itemEntity.getItemType() == TYPE_SHOPPING_SELLER) {
                Seller seller = (Seller) itemEntity;
                seller.IsChecked = isSelected;
            } else if (itemEntity.getItemType() == TYPE_SHOPPING_CONTENT) {
                Product product = (Product) itemEntity;
                if (product.Shelved != 0 && product.Stock != 0) {
                    product.IsChecked = isSelected;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sums quantities rather than rows, e.g. checked valid products with ProductNum 3 and 2 give
     * 5.
     */
    public int getSelectedNum() {
        int num = 0;
        for (MultiItemEntity itemEntity : getData()) {
            if (itemEntity.getItemType() == TYPE_SHOPPING_CONTENT) {
                Product product = (Product) itemEntity;
                if (product.Shelved != 0 && product.Stock != 0) {
                    if (product.IsChecked) {
                        num += product.ProductNum;
                    }
                }
            }
        }
        return num;
    }

    /**
     * Returns the checked valid products in list order; an empty cart gives an empty list.
     */
    public List<Product> getSelectedData() {
        List<Product> datas = new ArrayList<>();
        for (MultiItemEntity itemEntity : getData()) {
            if (itemEntity.getItemType() == TYPE_SHOPPING_CONTENT) {
                Product product = (Product) itemEntity;
                if (product.Shelved != 0 && product.Stock != 0) {
                    if (product.IsChecked) {
                        datas.add(product);
                    }
                }
            }
        }
        return datas;
    }

    /**
     * Total quantity across all valid products, checked or not; invalid products add nothing.
     */
    public int getAllNum() {
        int num = 0;
        for (MultiItemEntity itemEntity : getData()) {
            if (itemEntity.getItemType() == TYPE_SHOPPING_CONTENT) {
                Product product = (Product) itemEntity;
                if (product.Shelved != 0 && product.Stock != 0) {
                    num += product.ProductNum;
                }
            }
        }
        return num;
    }

    /**
     * Returns false at the first unchecked valid product, so a cart with no valid products reports
     * true.
     */
    public boolean isAllSelected() {
        for (MultiItemEntity itemEntity : getData()) {
            if (itemEntity.getItemType() == TYPE_SHOPPING_CONTENT) {
                Product product = (Product) itemEntity;
                if (product.Shelved != 0 && product.Stock != 0) {
                    if (!product.IsChecked) {
                        return false;
                    }
                }
            }
        }
        return true;
    }



}
