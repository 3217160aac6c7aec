/*
 * Drives the pre-sale detail screen: it loads the group-buy detail, specs and parameters, decides
 * whether the user may buy, submits the settlement and adds or removes favourites. It also offers
 * plain helpers for prices, tier text, totals and limit checks. Network work goes through the
 * GroupListBiz and DetailBiz singletons, built from the view's context. Each callback is posted to
 * the Android main thread through an RxAndroid worker before it touches IPreSaleDetailView. The
 * loading, settlement and favourite methods check connectivity first and, when offline, report a
 * network error to the view without making a request.
 */
package com.example.ecrbtb.mvp.pre_sale.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.detail.bean.ProductPic;
import com.example.ecrbtb.mvp.detail.biz.DetailBiz;
import com.example.ecrbtb.mvp.group_list.bean.GroupDetailResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupPriceRule;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.bean.GroupProductParams;
import com.example.ecrbtb.mvp.group_list.biz.GroupListBiz;
import com.example.ecrbtb.mvp.pre_sale.view.IPreSaleDetailView;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PreSaleDetailPresenter implements BasePresenter {
    private GroupListBiz mGroupListBiz;
    private DetailBiz mDetailBiz;
    private IPreSaleDetailView mPreSaleDetailView;

    public PreSaleDetailPresenter(IPreSaleDetailView mPreSaleDetailView) {
        this.mPreSaleDetailView = mPreSaleDetailView;
        this.mGroupListBiz = GroupListBiz.getInstance(mPreSaleDetailView.getPreSaleDetailContext());
        this.mDetailBiz = DetailBiz.getInstance(mPreSaleDetailView.getPreSaleDetailContext());
    }

    /**
     * 登录判断
     *
     * @return
     */
    public boolean isLogin() {
        return mGroupListBiz.isLogin();
    }

    /**
     * 请求团购详情数据
     */
    public void requestDetailData(final GroupProduct product) {
        // Offline shows the network error page at once; otherwise the loading page stays up until
        // the detail request answers.
        if (MyApplication.getInstance().isNetWork()) {
            mPreSaleDetailView.showLoadingPage();
            mGroupListBiz.requestGroupDetail(2, product.FKId, product.GroupType, product.Id, 0, new MyResponseListener<GroupDetailResponse>() {
                @Override
                public void onResponse(final GroupDetailResponse detailResponse) {
                    // On the main thread, two follow-up requests start for the specs and the
                    // parameters, then the detail is handed to the view and the normal page is
                    // shown without waiting for either follow-up.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupListBiz.rquestGroupGoodsData(2, product.FKId, product.GroupType, product.Id, new MyResponseListener<List<GroupGoods>>() {
                                @Override
                                public void onResponse(final List<GroupGoods> data) {
                                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {

                                        @Override
                                        public void run() {
                                            // isMultiSpec tells the view whether to treat the
                                            // goods as several specs or a single one.
                                            mPreSaleDetailView.getGroupGoodsData(data, mGroupListBiz.isMultiSpec(data));
                                        }
                                    });
                                }

                                @Override
                                public void onError(final String msg) {
                                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                        @Override
                                        public void run() {
                                            mPreSaleDetailView.showResponseError(msg);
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
                                            mPreSaleDetailView.getGroupProductParams(data);
                                        }
                                    });
                                }

                                @Override
                                public void onError(String msg) {
                                }
                            });
                            mPreSaleDetailView.getGroupProductData(detailResponse);
                            mPreSaleDetailView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Only a failed detail request shows the server error page; spec
                            // failures are reported with showResponseError instead.
                            mPreSaleDetailView.showServerError();
                        }
                    });
                }
            });
        } else {
            mPreSaleDetailView.showNetError();
        }
    }

    /**
     * 判断当前商品是否可购买
     *
     * @param groupProduct
     * @return
     */
    public boolean isCanBuy(GroupProduct groupProduct) {
        boolean isCanBuy = false;
        // Requires a logged-in user with a positive store id, otherwise the result is false.
        if (isLogin() && mGroupListBiz.getStoreId() > 0) {
            // LevelIds is a comma-separated list; only whole entries match.
            if (!StringUtils.isEmpty(groupProduct.LevelIds) && Arrays.asList(groupProduct.LevelIds.split(",")).contains(String.valueOf(mGroupListBiz.getLevelId()))) {
                isCanBuy = true;
            }
            // With a positive LimitOrders, the result is the level match alone and the order count
            // is fetched asynchronously for the view; without a limit, the result is true whatever
            // the level match was.
            if (groupProduct.LimitOrders > 0) {
                mGroupListBiz.rquestGroupOrderCount(2, groupProduct.Id, new MyResponseListener<Integer>() {
                    @Override
                    public void onResponse(final Integer count) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mPreSaleDetailView.getGroupOrderCount(count);
                            }
                        });
                    }

                    @Override
                    public void onError(final String error) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mPreSaleDetailView.showResponseError(error);
                            }
                        });
                    }
                });
            } else {
                isCanBuy = true;
            }
        }
        return isCanBuy;
    }

    /**
     * 获取商品列表图片
     *
     * @param ProductPics
     * @return
     */
    public ArrayList<String> getGroupProductBanner(List<ProductPic> ProductPics) {
        // Builds full image URLs by prefixing Constants.IMAGE_URL, skipping pictures with an empty
        // VirtualPath; a null list gives an empty list.
        ArrayList<String> lists = new ArrayList<>();
        if (ProductPics != null) {
            for (ProductPic productPics : ProductPics) {
                if (!StringUtils.isEmpty(productPics.VirtualPath)) {
                    lists.add(Constants.IMAGE_URL + productPics.VirtualPath);
                }
            }
        }
        return lists;
    }

    /**
     * 提交预售订单结算
     */
    public void commitPreSaleOrderData(final GroupProduct groupProduct, List<GroupGoods> dataList) {
        if (MyApplication.getInstance().isNetWork()) {
            mPreSaleDetailView.showLoadingDialog();
            // Sends type 2 with the product's group identifiers and the chosen goods; on success
            // the returned GroupOrder goes to confirmGroupOrder on the main thread.
            mGroupListBiz.commitGroupSettlement(2, groupProduct.GroupType, groupProduct.Id, groupProduct.GroupItemId
                    , groupProduct.FKId, dataList, new MyResponseListener<GroupOrder>() {
                        @Override
                        public void onResponse(final GroupOrder groupOrder) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mPreSaleDetailView.confirmGroupOrder(groupOrder);
                                }
                            });
                        }

                        @Override
                        public void onError(final String msg) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mPreSaleDetailView.showResponseError(msg);
                                }
                            });
                        }
                    });
        } else {
            mPreSaleDetailView.showNetErrorToast();
        }
    }

    /**
     * 添加/取消收藏
     *
     * @param isCollection 是否收藏
     * @param productId
     * @param favouriteId
     */
    public void requestCollection(final boolean isCollection, int supplierId, int productId, int favouriteId) {
        if (MyApplication.getInstance().isNetWork()) {
            mPreSaleDetailView.showLoadingDialog();
            // isCollection true adds a favourite using productId; false removes it using
            // favouriteId.
            if (isCollection) {
                mDetailBiz.requestCollection(supplierId, productId, new MyResponseListener<String>() {
                    @Override
                    public void onResponse(final String comp) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mPreSaleDetailView.showCollectionResult(comp, isCollection);
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                // A failure is reported as the result "0" together with the
                                // requested action, so the view uses one path for outcomes.
                                mPreSaleDetailView.showCollectionResult("0", isCollection);
                            }
                        });
                    }
                });
            } else {
                mDetailBiz.requestCancelCollection(supplierId, favouriteId, new MyResponseListener<String>() {
                    @Override
                    public void onResponse(final String comp) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mPreSaleDetailView.showCollectionResult(comp, isCollection);
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mPreSaleDetailView.showCollectionResult("0", isCollection);
                            }
                        });
                    }
                });
            }
        } else {
            mPreSaleDetailView.showNetErrorToast();
        }
    }

    /**
     * 获取最终团购商品价格,多规格商品
     *
     * @param item
     * @return
     */
    public double getGroupGoodsPrice(GroupGoods item) {
        // With a chosen quantity, the price comes from the biz tier calculation; with none, it is
        // MaxPrice.
        return item.GoodsNumber > 0 ? mGroupListBiz.getPriceRulesData(item) : item.MaxPrice;
    }

    /**
     * 获取阶梯价
     *
     * @param item
     * @param auxiliaryUnitName
     * @return
     */
    public String getGoodsPriceRules(GroupGoods item, String auxiliaryUnitName) {
        // Each rule becomes a quantity range, the unit in brackets and "¥" with the formatted
        // price, and entries are joined by two tabs, including after the last one. An empty or
        // null rule list gives "".
        StringBuffer priceRulesBuffer = new StringBuffer();
        if (item.PriceRules != null && !item.PriceRules.isEmpty()) {
            for (GroupPriceRule priceRules : item.PriceRules) {
                StringBuffer priceRulesStr = new StringBuffer();
                // A MaxQuantity of 0 or Integer.MAX_VALUE is treated as open-ended, giving
                // "≧10(件)" for MinQuantity 10; otherwise the range reads like "1-9(件)".
                if (priceRules.MaxQuantity == 0 || priceRules.MaxQuantity == Integer.MAX_VALUE) {
                    priceRulesStr.append("≧" + priceRules.MinQuantity + "(" + (TextUtils.isEmpty(auxiliaryUnitName) ? "件" : auxiliaryUnitName) + ")");
                } else {
                    priceRulesStr.append(priceRules.MinQuantity + "-" + priceRules.MaxQuantity + "(" + (TextUtils.isEmpty(
                            auxiliaryUnitName) ? "件" : auxiliaryUnitName) + ")");
                }
                priceRulesStr.append("¥" + MoneyUtil.moneyFormat2(priceRules.Price));
                priceRulesBuffer.append(priceRulesStr);
                priceRulesBuffer.append("\t\t");
            }
        }
        return priceRulesBuffer.toString();
    }

    /**
     * 获取购买商品数量
     *
     * @param goodsList
     * @return
     */
    public int getGoodsNumber(List<GroupGoods> goodsList) {
        // Sums GoodsNumber only over items whose Stock is positive, so quantities left on
        // out-of-stock specs are not counted; a null or empty list gives 0.
        int number = 0;
        if (goodsList != null && !goodsList.isEmpty()) {
            for (GroupGoods item : goodsList) {
                if (item.Stock > 0) {
                    number += item.GoodsNumber;
                }
            }
        }
        return number;
    }

    /**
     * 检查团购商品限购条件
     *
     * @param groupProduct
     * @param goodsList
     * @return
     */
    public int checkGroupQuantity(GroupProduct groupProduct, List<GroupGoods> goodsList) {
        // Checks each selected item on its own, not the total, and skips items with a quantity of
        // 0. It returns -1 for the first one below a positive BuyMinQuantity, 1 for the first one
        // above a positive BuyMaxQuantity, and 0 when none break a limit. For example,
        // BuyMinQuantity 5 and quantities [0, 3] give -1.
        int quantity = 0;
        if (groupProduct != null && goodsList != null && !goodsList.isEmpty()) {
            for (GroupGoods item : goodsList) {
                if (item.GoodsNumber > 0 && groupProduct.BuyMinQuantity > 0 && item.GoodsNumber < groupProduct.BuyMinQuantity) {
                    quantity = -1;
                    break;
                }
                if (item.GoodsNumber > 0 && groupProduct.BuyMaxQuantity > 0 && item.GoodsNumber > groupProduct.BuyMaxQuantity) {
                    quantity = 1;
                    break;
                }
            }
        }
        return quantity;
    }
}
