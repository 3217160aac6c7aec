/*
 * Presenter for the order confirmation screen that sends the view's requests to two business
 * singletons and posts every result back to the Android main thread as calls on IOrderView. Most
 * request methods first check connectivity through MyApplication; when offline they call
 * showNetError straight away and make no request. Invoice, goods and price-rule methods are plain
 * synchronous pass-throughs to OrderBiz. handlerMultiItemEntityData flattens supplier orders into
 * one list of goods rows and supplier rows for a multi-type list adapter.
 */
package com.example.ecrbtb.mvp.supplier.genorder.presenter;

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
import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.order.biz.IOrderResponse;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.order.view.IOrderView;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.supplier.genorder.biz.GenOrderBiz;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class GenOrderPresenter implements BasePresenter {

    /**
     * The view, set once in the constructor; every callback in this class ends in a call on it.
     */
    private IOrderView mIOrderView;
    private OrderBiz mOrderBiz;
    private GenOrderBiz mGenOrderBiz;

    public GenOrderPresenter(IOrderView mIOrderView) {
        this.mIOrderView = mIOrderView;
        // Both business objects come from getInstance with the view's context, so the view must be
        // able to return its context at construction time.
        mGenOrderBiz = GenOrderBiz.getInstance(mIOrderView.getOrderContext());
        mOrderBiz = OrderBiz.getInstance(mIOrderView.getOrderContext());
    }

    /**
     * 开始处理订单数据
     * @param json
     */
    public void handlerOrderData(final String json){
        // The parse call itself is wrapped in a main-thread task, so it starts on a later
        // main-loop turn, not inside the caller's stack. Each callback below is then posted as its
        // own main-thread task, so view updates run on the UI thread whatever thread the biz
        // reports from.
        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
            @Override
            public void run() {
                mGenOrderBiz.handlerOrderData(json, new IOrderResponse() {
                    @Override
                    public void getSupplierOrderData(final List<SupplierOrder> supplierOrders) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mIOrderView.getSupplierOrderData(supplierOrders);
                            }
                        });
                    }

                    @Override
                    public void getCouponsData(final List<Coupon> couponList) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mIOrderView.getCouponsData(couponList);
                            }
                        });
                    }

                    // Parse failures are reported to the view as a response error. The remaining
                    // empty onError handlers in this class drop their errors.
                    @Override
                    public void onError(final String message) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mIOrderView.showResponseError(message);
                            }
                        });
                    }

                    @Override
                    public void getPriceAndIntegral(final int totalCount, final double totalPrace, final double discount, final int totalIntegeral, final double totalFreight) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mIOrderView.getPriceAndIntegral(totalCount,totalPrace,discount,totalIntegeral,totalFreight);
                            }
                        });
                    }

                    @Override
                    public void getCommitData(final String gids, final String ncount) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mIOrderView.getProductIdsAndInfo(gids,ncount);
                            }
                        });
                    }

                    @Override
                    public void getDeductionIntegral(final int accountInteger, final int payInteger, final double totalMoney) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mIOrderView.getDeductionIntegral(accountInteger,payInteger,totalMoney);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 获取地址列表
     * @param isShow
     */
    public void getAddressListData(final boolean isShow){
        // No connectivity check is made here, unlike the methods below, so the request is always
        // issued; isShow is captured and handed back with the list for the view to use.
        mOrderBiz.getAddressListData(new MyResponseListener<List<Address>>() {
            @Override
            public void onResponse(final List<Address> datas) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.getAddressListData(datas,isShow);
                    }
                });
            }

            @Override
            public void onError(final String message) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mIOrderView.showResponseError(message);
                    }
                });
            }
        });
    }

    /**
     * 添加新的地址
     * @param address
     */
    public void commitAddAddress(Address address){
        // When offline, showNetError runs at once on the calling thread and no request is sent.
        if(MyApplication.getInstance().isNetWork()){
            mOrderBiz.commitAddAddressData(address, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String json) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The raw response string goes to the view, which decides how to read
                            // it.
                            mIOrderView.onSuccessAddAddress(json);
                        }
                    });
                }

                @Override
                public void onError(final String message) {
                   AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                       @Override
                       public void run() {
                           mIOrderView.showResponseError(message);
                       }
                   });
                }
            });
        }else {
            mIOrderView.showNetError();
        }
    }

    /**
     * 计算地址对应的运费信息
     * @param addressId
     * @param weight
     */
    public void getFreightData(final int supplierId, int addressId,double weight) {
        if(MyApplication.getInstance().isNetWork()){
            // supplierId is captured as final and returned with the result so the view can match
            // each freight reply to the supplier it was asked for, even with several requests
            // pending.
            mOrderBiz.requestFreightData(supplierId,addressId, weight, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIOrderView.getFreightData(supplierId, result);
                        }
                    });
                }

                @Override
                public void onError(final String message) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIOrderView.showResponseError(message);
                        }
                    });
                }
            });

        }else {
            mIOrderView.showNetError();
        }
    }

    /**
     * 提交订单数据
     * @param orderData
     */
    public void commitOrderData(OrderData orderData) {
        if(MyApplication.getInstance().isNetWork()){
            // The dialog is shown before the request starts; this class never dismisses it, so
            // showCommitSuccess and showCommitError in the view must close it.
            mIOrderView.showSweetDialog();
            mGenOrderBiz.commitOrderData(orderData, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIOrderView.showCommitSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String message) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Commit failures go to showCommitError instead of showResponseError,
                            // so the view can handle them apart from other request errors.
                            mIOrderView.showCommitError(message);
                        }
                    });
                }
            });
        }else {
            mIOrderView.showNetError();
        }
    }

    /**
     * 获取默认地址并显示数据
     */
    public void initDefaultAddress(){
        if(MyApplication.getInstance().isNetWork()){
            mOrderBiz.getUserDefaultAddress(new MyResponseListener<Address>() {
                @Override
                public void onResponse(final Address address) {
                    // A null default address posts nothing, so the view keeps whatever address it
                    // already shows.
                    if(address != null){
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mIOrderView.initAddress(address);
                            }
                        });
                    }

                }

                @Override
                public void onError(String message) {

                }
            });
        }else {
            mIOrderView.showNetError();
        }

    }


    /**
     * 获取和显示支付方式列表
     */
    public void initPayTypeList(){
        if(MyApplication.getInstance().isNetWork()){
            mOrderBiz.getPayTypeList(new MyResponseListener<List<PayType>>() {
                @Override
                public void onResponse(final List<PayType> datas) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The pay type list reaches the view as returned, with no filtering
                            // here.
                            mIOrderView.initPayMode(datas);
                        }
                    });
                }

                @Override
                public void onError(final String message) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mIOrderView.showResponseError(message);
                        }
                    });
                }
            });
        }else {
            mIOrderView.showNetError();
        }

    }
    /**
     * 获取是否开具发票
     */
    public void initIsInvice() {
        if(MyApplication.getInstance().isNetWork()){
            mOrderBiz.getIsInvice(new MyResponseListener<String>() {
                @Override
                public void onResponse(final String json) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Invoicing counts as enabled only when the response is exactly "1";
                            // any other string gives false.
                            mIOrderView.initIsInvice(json.equals("1"));
                        }
                    });

                }

                @Override
                public void onError(String message) {

                }
            });
        }else {
            mIOrderView.showNetError();
        }
    }

    /**
     * 获取普通发票信息
     * @return
     */
    public CommonInvoice findCommonInvoice(){
        // Runs on the caller's thread with no network check, returning the biz result directly;
        // the three invoice methods below work the same way.
        return mOrderBiz.findCommonInvoice();
    }

    /**
     * 保存或更新普通发票信息
     * @param commonInvoice
     */
    public void saveOrUpdateCommonInvoice(CommonInvoice commonInvoice){
        mOrderBiz.saveOrUpdateCommonInvoice(commonInvoice);
    }

    /**
     * 获取增值发票信息
     * @return
     */
    public IncrementInvoice findIncrementInvoice(){
        return mOrderBiz.findIncrementInvoice();
    }

    /**
     * 保存或更新增值发票信息
     * @param incrementInvoice
     */
    public void saveOrUpdateIncrementInvoice(IncrementInvoice incrementInvoice){
        mOrderBiz.saveOrUpdateIncrementInvoice(incrementInvoice);
    }

    /**
     * 删除要提交订单的商品
     * @param goodsList
     */
    public void deleteOrderGoods(List<Goods> goodsList){
        // Forwards the goods list to OrderBiz.deleteGoods on the calling thread.
        mOrderBiz.deleteGoods(goodsList);
    }

    /**
     * 计算规则提示信息
     * @param deductionTotal
     * @param accountInteger
     * @return
     */
    public String getPriceRules(double deductionTotal, int accountInteger){
        // Returns the biz result directly; deductionTotal and accountInteger pass through
        // unchanged.
        return mOrderBiz.getPriceRules(deductionTotal,accountInteger);
    }

    /**
     * 处理多样式的List数据，主要包含订单和商品的数据
     * @param list 供应商订单数据
     * @param freightMode 运费计算模式，1代表以供应商为单位计算运费；2代表以整个订单为单位计算运费
     * @param totalFreight 运费总价格
     * @return
     */
    public List<MultiItemEntity> handlerMultiItemEntityData( List<SupplierOrder> list,int freightMode, double totalFreight) {
        // The returned list holds Goods and SupplierOrder items mixed together, in the order the
        // adapter shows them.
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        // position counts supplier orders, including those without products, so it can detect the
        // last order in mode 2.
        int position = 0;
        for (SupplierOrder supplierOrder : list) {
            // A supplier order with null or empty Products adds no goods rows, yet in mode 1 its
            // supplier row is still added below.
            if(supplierOrder.Products != null && !supplierOrder.Products.isEmpty()){
                List<Goods> tempList = new ArrayList<>();
                for (Product orderProduct: supplierOrder.Products) {
                    List<Goods> goodsList = orderProduct.Goods;
                    if(goodsList != null && !goodsList.isEmpty()){
                        for(Goods goods : goodsList){
                            //此处因为商品数据和供应商数据同级，所以商品需要记录当前的供应商数据
                            goods.SupplierId = supplierOrder.SupplierId;
                            goods.SupplierName = supplierOrder.Name;
                            // GoodsNumber starts equal to Quantity.
                            goods.GoodsNumber = goods.Quantity;
                            tempList.add(goods);
                        }
                    }
                }
                //商品数据先放入
                multiItemEntityList.addAll(tempList);
            }
            /**
             *  当position记录为订单的最后一位或者按照订单计算运费时候添加该订单数据，因为展开后的商品数据也是要放在同一级的list中，
             *  因此必须当所有订单数据,该条数据对应的商品数据都添加之后再添加供应商的运费信息
             */
            if((freightMode == 2 && position == (list.size() -1)) || freightMode == 1){
                if(freightMode == 2){
                    // In mode 2 the whole order's freight is written onto the last supplier order,
                    // which becomes the one row that shows freight.
                    supplierOrder.Freight = totalFreight;
                }
                multiItemEntityList.add(supplierOrder);

            }
            // Incremented for every supplier order, including ones that added no goods, so the
            // last-order test stays correct.
            position++;
        }
        return multiItemEntityList;
    }
}
