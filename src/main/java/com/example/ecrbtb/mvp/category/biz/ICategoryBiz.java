package com.example.ecrbtb.mvp.category.biz;

import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.ScreentResponse;

import java.util.List;

/**
 * 描述 类目接口类
 */
public interface ICategoryBiz {
    /**
     * 请求分类数据
     */
    void requestCategoryDate(MyResponseListener<List<Category>> listener);

    /**
     * 请求分页数据
     */
    void requestProductData(int storeId, int categoryId, int ruleId, int pageIndex, String keyword, int brandId, List<Attribute> attributes, String orderBy, boolean isAsc, MyResponseListener<PageData<Product>> listener);
    /**
     * 请求筛选数据
     */
    void requestScreentDate(int categoryId, MyResponseListener<ScreentResponse> listener);
}
