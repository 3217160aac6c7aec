/*
 * Drives the group-buy detail screen through the IGroupDetailView and the shared GroupListBiz.
 * requestDetailData loads the detail first, and only after it succeeds starts the goods and
 * parameter requests on the main thread, then shows the detail and the normal page. Every network
 * callback is posted to the Android main thread before it touches the view. The remaining methods
 * decide whether the user may buy, build banner image URLs, submit a settlement, and total or
 * check the chosen quantities.
 */
package com.example.ecrbtb.mvp.group_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.detail.bean.ProductPic;
import com.example.ecrbtb.mvp.group_list.bean.GroupDetailResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.bean.GroupProductParams;
import com.example.ecrbtb.mvp.group_list.biz.GroupListBiz;
import com.example.ecrbtb.mvp.group_list.view.IGroupDetailView;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailPresenter implements BasePresenter {

    /**
     * The view receives every result and page-state change, and it supplies the context that
     * GroupListBiz is obtained with.
     */
    private IGroupDetailView mGroupDetailView;

    private GroupListBiz mGroupListBiz;

    /**
     * The view must already be able to return its context here, because the biz instance is
     * obtained inside the constructor.
     */
    public GroupDetailPresenter(IGroupDetailView groupDetailView) {
        this.mGroupDetailView = groupDetailView;
        mGroupListBiz = GroupListBiz.getInstance(mGroupDetailView.getGroupDetailContext());
    }

    public boolean isLogin(){
        return mGroupListBiz.isLogin();
    }

    /**
     * Loading runs in two stages. The goods and params requests depend on a successful detail
     * response, so a detail failure shows the server error page and skips both of them.
     */
    public void requestDetailData(final GroupProduct product, int itemId) {
        if (MyApplication.getInstance().isNetWork()) {
            mGroupDetailView.showLoadingPage();
            mGroupListBiz.requestGroupDetail(1, product.FKId, product.GroupType, product.Id, itemId, new MyResponseListener<GroupDetailResponse>() {
                @Override
                public void onResponse(final GroupDetailResponse detailResponse) {
                    // This hands the detail result to the main thread so that all later view calls
                    // and the follow-up requests start from there.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The goods and params requests are both started without waiting on
                            // each other. Their results are scheduled back to the main thread, so
                            // the view gets them after the detail has been shown, in whichever
                            // order they finish.
                            mGroupListBiz.rquestGroupGoodsData(2, product.FKId, product.GroupType, product.Id, new MyResponseListener<List<GroupGoods>>() {
                                @Override
                                public void onResponse(final List<GroupGoods> goodsList) {
                                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The multi-spec flag is computed from the same goods
                                            // list and passed along with it, so the view gets both
                                            // in one call.
                                            mGroupDetailView.getGroupGoodsData(goodsList, mGroupListBiz.isMultiSpec(goodsList));
                                        }
                                    });
                                }

                                @Override
                                public void onError(String error) {
                                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                        @Override
                                        public void run() {
                                            mGroupDetailView.showServerError();
                                        }
                                    });
                                }
                            });
                            mGroupListBiz.requestGroupProductParams(product.FKId, product.ProductId, new MyResponseListener<GroupProductParams>() {
                                @Override
                                public void onResponse(final GroupProductParams data) {
                                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                        @Override
                                        public void run() {
                                            mGroupDetailView.getGroupProductParams(data);
                                        }
                                    });
                                }

                                @Override
                                public void onError(String error) {

                                }
                            });
                            // The detail data is delivered before the loading page is swapped for
                            // the normal page, so the page is filled when it appears.
                            mGroupDetailView.getGroupProductData(detailResponse);
                            mGroupDetailView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // A failure of the detail or goods request switches to the server
                            // error page. Params failures leave the page as it is.
                            mGroupDetailView.showServerError();
                        }
                    });
                }
            });
        } else {
            // With no network, no request is made at all and the network error page is shown
            // instead of the loading page.
            mGroupDetailView.showNetError();
        }
    }

    /**
     * Returns true only when the user is logged in, the store id is positive, and LevelIds
     * lists the user's level id as a comma-separated entry. For example, level 2 passes against "1,2,3". An empty
     * LevelIds returns false.
     */
    public boolean isCanBuy(GroupProduct groupProduct) {
        boolean isCanBuy = false;
        // A store id of zero or less blocks buying even for a logged-in user.
        if (isLogin() && mGroupListBiz.getStoreId() > 0) {
            // Commas are added to both sides so only whole entries match. For example, level 1
            // does not match "11,12" because ",1," is not found in ",11,12,".
            if (!StringUtils.isEmpty(groupProduct.LevelIds) && ("," + groupProduct.LevelIds + ",").contains("," + mGroupListBiz.getLevelId() + ",")) {
                // When orders are limited, the order count is fetched as a side effect and reaches
                // the view later through getGroupOrderCount. The returned boolean does not wait
                // for it.
                if (groupProduct.LimitOrders > 0) {
                    mGroupListBiz.rquestGroupOrderCount(1, groupProduct.Id, new MyResponseListener<Integer>() {
                        @Override
                        public void onResponse(final Integer orderCount) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mGroupDetailView.getGroupOrderCount(orderCount);
                                }
                            });
                        }

                        @Override
                        public void onError(String error) {

                        }
                    });
                }
                isCanBuy = true;
            }
        }
        return isCanBuy;
    }

    /**
     * Returns an empty list for a null list and skips pictures whose VirtualPath is empty. Each
     * kept path is appended to Constants.IMAGE_URL, so "a.jpg" becomes IMAGE_URL + "a.jpg".
     */
    public ArrayList<String> getGroupProductBanner(List<ProductPic> ProductPics) {
        ArrayList<String> arrayList = new ArrayList<String>();
        if (ProductPics != null) {
            for (ProductPic productPics: ProductPics) {
                if (!StringUtils.isEmpty(productPics.VirtualPath)) {
                    arrayList.add(Constants.IMAGE_URL + productPics.VirtualPath);
                }
            }
        }
        return arrayList;
    }

    /**
     * Sends the settlement with the product's group type, id, item id and FKId together with the
     * selected goods. Success goes to confirmGroupOrder and failure passes the server message to
     * showResponseError.
     */
    public void commitGroupOrderData(final GroupProduct groupProduct, final List<GroupGoods> goodsList) {
        if (MyApplication.getInstance().isNetWork()) {
            // The loading dialog is shown only when a request is actually sent. Offline, only a
            // toast appears.
            mGroupDetailView.showLoadingDialog();
            mGroupListBiz.commitGroupSettlement(1, groupProduct.GroupType, groupProduct.Id, groupProduct.GroupItemId, groupProduct.FKId, goodsList, new MyResponseListener<GroupOrder>() {
                @Override
                public void onResponse(final GroupOrder groupOrder) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupDetailView.confirmGroupOrder(groupOrder);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupDetailView.showResponseError(error);
                        }
                    });
                }
            });
        } else {
            // Offline, a toast is shown here instead of the full network error page that
            // requestDetailData uses.
            mGroupDetailView.showNetErrorToast();
        }
    }

    /**
     * Adds up GoodsNumber only for goods with stock above zero. For example, goods (stock 5,
     * number 2) and (stock 0, number 3) give 2, and a null or empty list gives 0.
     */
    public int getGoodsNumber(List<GroupGoods> goodsList) {
        int number = 0;
        if (goodsList != null && !goodsList.isEmpty()) {
            for (GroupGoods groupGoods: goodsList) {
                if (groupGoods.Stock > 0) {
                    number += groupGoods.GoodsNumber;
                }
            }
        }
        return number;
    }

    /**
     * Checks each goods entry on its own, not the total. The first entry below BuyMinQuantity
     * returns -1, the first above BuyMaxQuantity returns 1, and otherwise the result is 0. For
     * example, with min 2 and max 10, numbers [0, 1] give -1 and [5, 12] give 1.
     */
    public int checkGroupQuantity(GroupProduct groupProduct, List<GroupGoods> goodsList) {
        if (groupProduct != null && goodsList != null && !goodsList.isEmpty()) {
            for (GroupGoods groupGoods: goodsList) {
                // Entries with no quantity are skipped, and a limit of zero or less turns that
                // bound off.
                if (groupGoods.GoodsNumber > 0 && groupProduct.BuyMinQuantity > 0) {
                    // Within one entry the minimum is tested before the maximum, so the earliest
                    // offending entry in list order decides the result.
                    if (groupGoods.GoodsNumber < groupProduct.BuyMinQuantity) {
                        return -1;
                    }
                }
                if (groupGoods.GoodsNumber > 0 && groupProduct.BuyMaxQuantity > 0) {
                    if (groupGoods.GoodsNumber > groupProduct.BuyMaxQuantity) {
                        return 1;
                    }
                }
            }
        }
        return 0;
    }

}
