/*
 * Callback contract through which product list adapters hand user actions back to their host:
 * opening login, goods or detail screens, cancelling a collection, and changing or adding
 * quantities. The host also answers price and panic-buy goods lookups, and canChangeProductNum
 * lets it gate quantity edits.
 */
package com.example.ecrbtb.mvp.category.adapter;

import android.view.View;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;

public interface IChangeProductListener {

  PanicBuyGoods getPanicGoods(PanicBuyProduct panicBuyProduct, Product product);

  void startLoginActivity();

  void startGoodsActivity(Product product);

  String getProductPrice(Product product);

  void cancelCollection(Product product, int position);

  void changeProductNum(View view, Product item, PanicBuyProduct panicBuyProduct, int num);

  void addProductNum(View view, Product item, PanicBuyProduct panicBuyProduct);

  boolean canChangeProductNum(Product item);

  void startDetailActivity(Product referenceProduct, GroupProduct groupProduct);

}
