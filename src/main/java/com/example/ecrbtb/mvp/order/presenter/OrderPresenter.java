/*
 * Drives the order confirmation screen: it checks the network before most requests, calls the
 * shared OrderBiz, and posts each answer to IOrderView through onMain. It also builds the flat row
 * list that OrderAdapter shows. Invoice storage, cart cleanup and price text are passed straight
 * to OrderBiz and run on the calling thread.
 */
package com.example.ecrbtb.mvp.order.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;
import com.example.ecrbtb.mvp.order.bean.OrderData;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.bean.SupplierInfo;
import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.order.biz.IOrderResponse;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.order.view.IOrderView;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单确认页逻辑: answers reach the view on the main thread.
 */
public class OrderPresenter implements BasePresenter {

    private IOrderView mOrderView;
    private OrderBiz mOrderBiz;

    public OrderPresenter(IOrderView orderView) {
        mOrderView = orderView;
        // OrderBiz is a singleton, so every presenter shares one instance built with the first
        // context given.
        mOrderBiz = OrderBiz.getInstance(orderView.getOrderContext());
    }

    private void onMain(Runnable runnable) {
        // The runnable is queued on the main looper and runs later even when this is called from
        // the main thread, which handlerOrderData relies on.
        AndroidSchedulers.mainThread().createWorker().schedule(runnable);
    }

    /**
     * 处理结算数据: posted, so it runs after the screen's initData has set its starting totals.
     */
    public void handlerOrderData(final String json) {
        onMain(new Runnable() {
            @Override
            public void run() {
                handlerOrderDataNow(json);
            }
        });
    }

    private void handlerOrderDataNow(String json) {
        // OrderBiz calls these synchronously, so every view update happens inside this one
        // main-thread run, in OrderBiz's order.
        mOrderBiz.handlerOrderData(json, new IOrderResponse() {
            @Override
            public void getSupplierOrderData(List<SupplierOrder> supplierOrders) {
                mOrderView.getSupplierOrderData(supplierOrders);
            }

            @Override
            public void getCouponsData(List<Coupon> coupons) {
                mOrderView.getCouponsData(coupons);
            }

            @Override
            public void getPriceAndIntegral(int totalCount, double totalPrice, double discount, int totalIntegral, double totalFreight) {
                mOrderView.getPriceAndIntegral(totalCount, totalPrice, discount, totalIntegral, totalFreight);
            }

            @Override
            public void getCommitData(String goodsIds, String productInfo) {
                mOrderView.getProductIdsAndInfo(goodsIds, productInfo);
            }

            @Override
            public void getDeductionIntegral(int accountIntegral, int deductionIntegral, double deductionPrice) {
                mOrderView.getDeductionIntegral(accountIntegral, deductionIntegral, deductionPrice);
            }

            @Override
            public void onError(String message) {
                // Bad settlement data reaches only showResponseError; none of the other view
                // methods are called.
                mOrderView.showResponseError(message);
            }
        });
    }

    public void initDefaultAddress() {
        // Without network the view gets showNetError at once, on the caller's thread, and no
        // request is made.
        if (!MyApplication.getInstance().isNetWork()) {
            mOrderView.showNetError();
            return;
        }
        mOrderBiz.getUserDefaultAddress(new MyResponseListener<Address>() {
            @Override
            public void onResponse(final Address address) {
                // No default address leaves the view's address as it was.
                if (address == null) return;
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        mOrderView.initAddress(address);
                    }
                });
            }

            // Errors are dropped, so a failed lookup also leaves the address unset.
            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * @param isNewAdd true after an address was added: the view then picks it
     */
    public void getAddressListData(final boolean isNewAdd) {
        // No network check here, unlike the other requests; a null list is passed on as is.
        mOrderBiz.getAddressListData(new MyResponseListener<List<Address>>() {
            @Override
            public void onResponse(final List<Address> data) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        mOrderView.getAddressListData(data, isNewAdd);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                // A failed plain reload stays silent; only a reload after adding an address shows
                // the error.
                if (isNewAdd) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            mOrderView.showResponseError(error);
                        }
                    });
                }
            }
        });
    }

    public void commitAddAddress(Address address) {
        if (!MyApplication.getInstance().isNetWork()) {
            mOrderView.showNetError();
            return;
        }
        // Shown before the request starts; the success or error call follows later on the main
        // thread.
        mOrderView.showSweetDialog();
        mOrderBiz.commitAddAddressData(address, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String message) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        mOrderView.onSuccessAddAddress(message);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        mOrderView.showResponseError(error);
                    }
                });
            }
        });
    }

    public void getFreightData(final int supplierId, int addressId, double weight) {
        if (!MyApplication.getInstance().isNetWork()) {
            mOrderView.showNetError();
            return;
        }
        mOrderBiz.requestFreightData(supplierId, addressId, weight, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String freight) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        // supplierId is captured so each answer is matched to its supplier even
                        // when requests for several suppliers finish out of order.
                        mOrderView.getFreightData(supplierId, freight);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        mOrderView.showResponseError(error);
                    }
                });
            }
        });
    }

    public void initPayTypeList() {
        if (!MyApplication.getInstance().isNetWork()) {
            mOrderView.showNetError();
            return;
        }
        mOrderBiz.getPayTypeList(new MyResponseListener<List<PayType>>() {
            @Override
            public void onResponse(final List<PayType> data) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        mOrderView.initPayMode(data);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        mOrderView.showResponseError(error);
                    }
                });
            }
        });
    }

    public void initIsInvice() {
        if (!MyApplication.getInstance().isNetWork()) {
            mOrderView.showNetError();
            return;
        }
        mOrderBiz.getIsInvice(new MyResponseListener<String>() {
            @Override
            public void onResponse(final String data) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        // Null-safe comparison: only the exact text 1 enables invoices, while 0 or
                        // null disable them.
                        mOrderView.initIsInvice("1".equals(data));
                    }
                });
            }

            // Errors are dropped and initIsInvice is not called, so the view keeps its starting
            // invoice state.
            @Override
            public void onError(String error) {
            }
        });
    }

    public void commitOrderData(OrderData orderData) {
        if (!MyApplication.getInstance().isNetWork()) {
            mOrderView.showNetError();
            return;
        }
        mOrderView.showSweetDialog();
        mOrderBiz.commitOrderData(orderData, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String url) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        // url is the full cashier address built by OrderBiz.commitOrderForm.
                        mOrderView.showCommitSuccess(url);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        mOrderView.showCommitError(error);
                    }
                });
            }
        });
    }

    public CommonInvoice findCommonInvoice() {
        // Runs the database read on the calling thread.
        return mOrderBiz.findCommonInvoice();
    }

    public void saveOrUpdateCommonInvoice(CommonInvoice commonInvoice) {
        mOrderBiz.saveOrUpdateCommonInvoice(commonInvoice);
    }

    public IncrementInvoice findIncrementInvoice() {
        return mOrderBiz.findIncrementInvoice();
    }

    public void saveOrUpdateIncrementInvoice(IncrementInvoice incrementInvoice) {
        mOrderBiz.saveOrUpdateIncrementInvoice(incrementInvoice);
    }

    public void deleteOrderGoods(List<Goods> goodsList) {
        // Runs the local deletes and count updates on the calling thread.
        mOrderBiz.deleteGoods(goodsList);
    }

    public String getPriceRules(double price, int integral) {
        return mOrderBiz.getPriceRules(price, integral);
    }

    /**
     * Rows of OrderAdapter: per supplier a header, its goods, then its footer. With freight by
     * order (freightMode 2) the last footer carries the order's freight.
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(boolean isAutoSplit, List<SupplierOrder> list,
                                                            int freightMode, double totalFreight) {
        List<MultiItemEntity> items = new ArrayList<>();
        // Example: supplier A with goods a1 and a2 and supplier B with b1 give header A, a1, a2,
        // footer A, header B, b1, footer B. An empty list gives no rows.
        for (int i = 0; i < list.size(); i++) {
            SupplierOrder supplierOrder = list.get(i);
            SupplierInfo supplierInfo = new SupplierInfo();
            supplierInfo.SupplierId = supplierOrder.SupplierId;
            items.add(supplierInfo);
            if (supplierOrder.Products != null) {
                for (Product product : supplierOrder.Products) {
                    // Takes the first non-null SupplierName among the products, since a null name
                    // leaves the check open for the next product.
                    if (supplierInfo.SupplierName == null) {
                        supplierInfo.SupplierName = product.SupplierName;
                    }
                    if (product.Goods == null) continue;
                    for (Goods goods : product.Goods) {
                        // Changes the shared Goods objects: they get the supplier id that
                        // deleteGoods matches on, and GoodsNumber equal to the ordered Quantity.
                        goods.SupplierId = supplierOrder.SupplierId;
                        goods.GoodsNumber = goods.Quantity;
                        items.add(goods);
                    }
                }
            }
            // Overwrites the last SupplierOrder's own Freight in the list; earlier orders keep
            // theirs.
            if (freightMode == 2 && i == list.size() - 1) {
                supplierOrder.Freight = totalFreight;
            }
            // The SupplierOrder itself is the footer row.
            items.add(supplierOrder);
        }
        return items;
    }
}
