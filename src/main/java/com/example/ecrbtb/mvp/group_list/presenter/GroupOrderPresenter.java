/*
 * Serves the group order confirmation screen. Most network methods check connectivity and show the
 * network error when offline, call OrderBiz or GroupListBiz, and post each result back to the
 * IGroupOrderView on the Android main thread. The address, pay type, invoice flag, freight and
 * final order submission are each fetched independently, and the view combines them. The invoice
 * methods pass straight through to OrderBiz with no network check. handlerMultiItemEntityData
 * turns a settlement result into the rows of a multi-type list.
 */
package com.example.ecrbtb.mvp.group_list.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrderData;
import com.example.ecrbtb.mvp.group_list.biz.GroupListBiz;
import com.example.ecrbtb.mvp.group_list.view.IGroupOrderView;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.bean.SupplierInfo;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class GroupOrderPresenter implements BasePresenter {

    private IGroupOrderView mGroupOrderView;

    private GroupListBiz mGroupListBiz;

    private OrderBiz mOrderBiz;

    /**
     * Both biz objects are obtained from the view's context, so that context must be available at
     * construction.
     */
    public GroupOrderPresenter(IGroupOrderView groupOrderView) {
        mGroupOrderView = groupOrderView;
        mGroupListBiz = GroupListBiz.getInstance(mGroupOrderView.getGroupOrderContext());
        mOrderBiz = OrderBiz.getInstance(mGroupOrderView.getGroupOrderContext());
    }

    /**
     * A null default address is dropped without calling the view, and request errors are ignored,
     * so the address area is simply left unset.
     */
    public void initDefaultAddress() {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderBiz.getUserDefaultAddress(new MyResponseListener<Address>() {
                @Override
                public void onResponse(final Address address) {
                    if (address != null) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mGroupOrderView.initAddress(address);
                            }
                        });
                    }
                }

                @Override
                public void onError(String error) {

                }
            });
        } else {
            mGroupOrderView.showNetError();
        }
    }

    /**
     * There is no connectivity check here. isShow is passed back to the view with the data, and it
     * also decides whether a request error is shown; when false, failures stay silent.
     */
    public void getAddressListData(final boolean isShow) {
        mOrderBiz.getAddressListData(new MyResponseListener<List<Address>>() {
            @Override
            public void onResponse(final List<Address> datas) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mGroupOrderView.getAddressListData(datas, isShow);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                if (isShow) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.showResponseError(error);
                        }
                    });
                }
            }
        });
    }

    /**
     * The view fills its payment choices from the returned list. Errors pass the server message to
     * showResponseError.
     */
    public void initPayTypeList() {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderBiz.getPayTypeList(new MyResponseListener<List<PayType>>() {
                @Override
                public void onResponse(final List<PayType> datas) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.initPayMode(datas);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.showResponseError(error);
                        }
                    });
                }
            });
        } else {
            mGroupOrderView.showNetError();
        }
    }

    /**
     * The view gets true only when the response text is exactly "1"; any other value means no
     * invoice option.
     */
    public void initIsInvice() {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderBiz.getIsInvice(new MyResponseListener<String>() {
                @Override
                public void onResponse(final String json) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // This calls equals on the response, so the biz is expected to deliver
                            // a non-null string.
                            mGroupOrderView.initIsInvice(json.equals("1"));
                        }
                    });
                }

                @Override
                public void onError(String error) {

                }
            });
        } else {
            mGroupOrderView.showNetError();
        }
    }

    /**
     * On success the raw response string is handed to the view to interpret.
     */
    public void commitAddAddress(Address address) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderBiz.commitAddAddressData(address, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String json) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.onSuccessAddAddress(json);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.showResponseError(error);
                        }
                    });
                }
            });
        } else {
            mGroupOrderView.showNetError();
        }
    }

    /**
     * supplierId is captured and returned with the result so the view can attach the freight to
     * the right supplier. addressId and weight only shape the request.
     */
    public void getFreightData(final int supplierId, int addressId, double weight) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderBiz.requestFreightData(supplierId, addressId, weight, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.getFreightData(supplierId, result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.showResponseError(error);
                        }
                    });
                }
            });
        } else {
            mGroupOrderView.showNetError();
        }
    }

    /**
     * The dialog is shown before submitting. Success and failure then go to showCommitSuccess and
     * showCommitError, which are separate from the generic error display used elsewhere.
     */
    public void commitGroupOrder(final GroupOrderData orderData) {
        if (MyApplication.getInstance().isNetWork()) {
            mGroupOrderView.showSweetDialog();
            mGroupListBiz.commitGroupOrderData(orderData, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.showCommitSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.showCommitError(error);
                        }
                    });
                }
            });
        } else {
            mGroupOrderView.showNetError();
        }
    }

    /**
     * Returns whatever OrderBiz has stored for the common invoice, with no network involved.
     */
    public CommonInvoice findCommonInvoice() {
        return mOrderBiz.findCommonInvoice();
    }

    /**
     * The stored common invoice is saved or replaced through OrderBiz.
     */
    public void saveOrUpdateCommonInvoice(CommonInvoice commonInvoice) {
        mOrderBiz.saveOrUpdateCommonInvoice(commonInvoice);
    }

    /**
     * Returns whatever OrderBiz has stored for the increment invoice, with no network involved.
     */
    public IncrementInvoice findIncrementInvoice() {
        return mOrderBiz.findIncrementInvoice();
    }

    /**
     * The stored increment invoice is saved or replaced through OrderBiz.
     */
    public void saveOrUpdateIncrementInvoice(IncrementInvoice incrementInvoice) {
        mOrderBiz.saveOrUpdateIncrementInvoice(incrementInvoice);
    }

    /**
     * Puts one supplier header row, built from the order's supplier id and name, ahead of all
     * goods rows. For example, an order with 3 goods yields 4 entries with the supplier first. A
     * null order or null goods list yields an empty list.
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(GroupOrder groupOrder) {
        List<MultiItemEntity> multiItemEntityList = new ArrayList<MultiItemEntity>();
        if (groupOrder != null && groupOrder.Goods != null) {
            SupplierInfo supplierInfo = new SupplierInfo();
            supplierInfo.SupplierId = groupOrder.SupplierId;
            supplierInfo.SupplierName = groupOrder.SupplierName;
            multiItemEntityList.add(supplierInfo);
            multiItemEntityList.addAll(groupOrder.Goods);
        }
        return multiItemEntityList;
    }

}
