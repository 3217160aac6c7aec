/*
 * Declares the callbacks an add-goods screen provides to its presenter: showing network, server
 * and text messages, receiving categories, chosen specs, uploaded picture URLs and product data,
 * reporting a successful add, a loading dialog, and the Context used to build helpers.
 */
package com.example.ecrbtb.mvp.supplier.goods.view;

import android.content.Context;

import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.supplier.goods.bean.ChooseSpec;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;

import java.util.List;

public interface IAddGoodsView {
    // 显示网络错误
    void showNetError();

    // 显示服务器异常
    void showServerError();

    // 显示信息
    void showMessage(String msg);

    // 获取类目结果
    void getCategorySuccess(List<Category> categories);

    // 获取规格
    void getChooseSpecSuccess(List<ChooseSpec> chooseSpecs);

    // 上传图片成功
    void uploadPictureSuccess(List<String> pictureUrls);

    // 获取商品结果
    void getProductResponse(GoodsResponse goodsResponse);

    // 提交添加商品成功
    void addGoodsSuccess(String msg);

    Context getAddGoodsContext();

    void showLoadingDialog(String msg);

    void dismissLoadingDialog();
}
