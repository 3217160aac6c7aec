/*
 * Cart seller row for a multi-type list; getItemType always reports TYPE_SHOPPING_SELLER. Only Id
 * and Name are xUtils columns, so Products and IsChecked live only in memory and are filled when
 * the cart is built.
 */
package com.example.ecrbtb.mvp.shopping.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.shopping.adapter.ShoppingAdapter;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.List;

/**
 * 购物车卖家(供应商). Stored per seller Id; its products are kept in the Product table.
 */
@Table(name = "Seller")
public class Seller implements MultiItemEntity {
    /**
     * autoGen is false, so rows are keyed by the seller Id the server sends.
     */
    @Column(name = "Id", isId = true, autoGen = false)
    public int Id;
    @Column(name = "Name")
    public String Name;

    public List<Product> Products;
    public boolean IsChecked;

    public Seller() {
    }

    @Override
    public int getItemType() {
        return ShoppingAdapter.TYPE_SHOPPING_SELLER;
    }
}
