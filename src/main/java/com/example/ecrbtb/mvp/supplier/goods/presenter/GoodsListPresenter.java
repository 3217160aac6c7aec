/*
 * Connects a goods list screen to the goods and category data layers. Each request method first
 * checks network state through MyApplication; when offline it calls the view's error methods at
 * once and sends no request. When online it calls GoodsBiz with a MyResponseListener, and each
 * callback is re-posted onto the Android main thread through an AndroidSchedulers worker before it
 * touches the view. The isPull and isLoadMore flags choose which indicator is cleared and whether
 * a failure shows a full error page or only a failed footer.
 */
package com.example.ecrbtb.mvp.supplier.goods.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsListResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsNum;
import com.example.ecrbtb.mvp.supplier.goods.biz.GoodsBiz;
import com.example.ecrbtb.mvp.supplier.goods.view.IGoodsListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class GoodsListPresenter implements BasePresenter {
	private IGoodsListView mGoodsListView;
	private GoodsBiz mGoodsBiz;
	private CategoryBiz categoryBiz;

	/**
	 * The view must already be able to return its Context here, since both data-layer singletons
	 * are obtained from it during construction.
	 */
	public GoodsListPresenter(IGoodsListView view) {
		this.mGoodsListView = view;
		mGoodsBiz = GoodsBiz.getInstance(mGoodsListView.getGoodsContext());
		categoryBiz = CategoryBiz.getInstance(mGoodsListView.getGoodsContext());
	}

	// 获取商品价格规则
	public String getProductPrice(Product product) {
		return mGoodsBiz.getPriceRulesData(product);
	}

	// 获取本地类目数据
	public List<MultiItemEntity> getCategoryMultiData() {
		// Reads root categories through CategoryBiz with no network check, then converts them into
		// multi-item entities for a grouped list.
		List<Category> mCategories =  categoryBiz.getRootCategoryData();
		return categoryBiz.getMultiItems(mCategories);
	}

	// 请求全部类目 isPull:是否下拉刷新
	public void requestCategoryData(final boolean isPull) {
		// When offline, a pull-to-refresh is stopped before the error is shown, so the refresh
		// spinner never stays on.
		if (!MyApplication.getInstance().isNetWork()) {
			if (isPull){
				mGoodsListView.completeRefresh();
			}
			mGoodsListView.showLoadCategoryNetError();
		}else{
			mGoodsBiz.requestCategoryDate(0, 0, new MyResponseListener<List<Category>>() {
				@Override
				public void onResponse(final List<Category> data) {
					// View updates are posted to the main thread whatever thread the data layer
					// calls back on.
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							if (isPull) {
								mGoodsListView.completeRefresh();
							}
							// Raw categories are turned into multi-item entities here, so the view
							// receives the same shape as getCategoryMultiData returns.
							mGoodsListView.getCategorySuccess(categoryBiz.getMultiItems(data));
						}
					});
				}

				@Override
				public void onError(final String error) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							if (isPull){
								mGoodsListView.completeRefresh();
							}
							mGoodsListView.showError(error);
						}
					});
				}
			});
		}
	}

	// 根据类目或搜索关键字显示商品列表
	public void getGoodsListData(String listType, int categoryId, String searchKey, int pageIndex, final boolean isLoadMore, final boolean isPull) {
		if (MyApplication.getInstance().isNetWork()) {
			// The full loading page is shown only for a first load, because refresh and load-more
			// have their own indicators.
			if (!isLoadMore && !isPull){
				mGoodsListView.showLoadingPage();
			}
			mGoodsBiz.requestGoodsListData(listType, categoryId, searchKey, pageIndex, new MyResponseListener<GoodsListResponse>() {
				@Override
				public void onResponse(final GoodsListResponse data) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							if (isPull) {
								mGoodsListView.completeRefresh();
							}
							// isLoadMore is passed on so the view can tell whether to append the
							// page or replace the list.
							mGoodsListView.getGoodsData(data, isLoadMore);
						}
					});
				}

				@Override
				public void onError(final String error) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							// The error text is shown in every failure case. A load-more failure
							// then only marks the footer as failed and keeps the loaded items,
							// while a first load or a refresh switches to the error page.
							mGoodsListView.showError(error);
							if (isLoadMore) {
								mGoodsListView.loadMoreFail();
							}else{
								if (isPull){
									mGoodsListView.completeRefresh();
								}
								mGoodsListView.showNetErrorPage();
							}
						}
					});
				}
			});
		}else{
			// Offline with load-more shows only a footer-level network error and keeps the current
			// list.
			if (isLoadMore){
				mGoodsListView.showLoadMoreNetError();
			}else{
				if (isPull){
					mGoodsListView.completeRefresh();
				}
				mGoodsListView.showNetErrorPage();
			}
		}
	}
	
	// 显示各列表的数量
	public void getGoodsNumData(int categoryId, String searchKey) {
		// Fetches the counts for each list for the same category and keyword; a failure only shows
		// the message and changes no page state.
		if (!MyApplication.getInstance().isNetWork()) {
			mGoodsListView.showNetError();
		} else {
			mGoodsBiz.requestGoodsNumData(categoryId, searchKey, new MyResponseListener<GoodsNum>() {
				@Override
				public void onResponse(final GoodsNum data) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							mGoodsListView.getGoodsNum(data);
						}
					});

				}

				@Override
				public void onError(final String error) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							mGoodsListView.showError(error);
						}
					});
				}
			});
		}
	}

}
