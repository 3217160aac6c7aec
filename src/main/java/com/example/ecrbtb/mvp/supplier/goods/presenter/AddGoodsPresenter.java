/*
 * Drives the add/edit goods screen through GoodsBiz and UserBiz. Each request first checks the
 * network and then posts its view updates through runOnMain. convertAddProduct turns a loaded
 * GoodsResponse into the AddProduct form, and initGoodsList rebuilds that form's goods from the
 * chosen spec combinations. checkAddProduct validates the form, uploadGoodsPicture resolves the
 * picture paths, and commitSaveGoodsData sends the product. A loading dialog opened by a request
 * is closed either by its result or by showError.
 */
package com.example.ecrbtb.mvp.supplier.goods.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddGoods;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddPicture;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddProduct;
import com.example.ecrbtb.mvp.supplier.goods.bean.ChooseSpec;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsPicture;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.PriceRule;
import com.example.ecrbtb.mvp.supplier.goods.bean.SpecValue;
import com.example.ecrbtb.mvp.supplier.goods.biz.GoodsBiz;
import com.example.ecrbtb.mvp.supplier.goods.view.IAddGoodsView;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Add/edit goods: loads the product to edit, categories and specs, checks the input, uploads the
 * new (local) pictures and saves the product. Results reach the view on the main thread.
 */
public class AddGoodsPresenter implements BasePresenter {
    private IAddGoodsView mView;
    private GoodsBiz mGoodsBiz;
    private UserBiz mUserBiz;

    /**
     * Both business objects come from shared getInstance calls that take the view's context.
     */
    public AddGoodsPresenter(IAddGoodsView view) {
        this.mView = view;
        mGoodsBiz = GoodsBiz.getInstance(view.getAddGoodsContext());
        mUserBiz = UserBiz.getInstance(view.getAddGoodsContext());
    }

    public void requestProductDetailData(int productId) {
        // When offline, the view gets a network error and neither the request nor the loading
        // dialog starts.
        if (!MyApplication.getInstance().isNetWork()) {
            mView.showNetError();
            return;
        }
        mView.showLoadingDialog("加载中...");
        mGoodsBiz.requestGoodsInfoData(productId, new MyResponseListener<GoodsResponse>() {
            @Override
            public void onResponse(final GoodsResponse data) {
                // The reply, including a null one, goes straight to the view; convertAddProduct
                // maps a null reply to null.
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mView.dismissLoadingDialog();
                        mView.getProductResponse(data);
                    }
                });
            }

            @Override
            public void onError(String error) {
                showError(error);
            }
        });
    }

    public void requestCategoryData(int parentId, int layer) {
        if (!MyApplication.getInstance().isNetWork()) {
            mView.showNetError();
            return;
        }
        // No loading dialog is shown for this request; the category list goes straight to the
        // view.
        mGoodsBiz.requestCategoryDate(parentId, layer, new MyResponseListener<List<Category>>() {
            @Override
            public void onResponse(final List<Category> data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mView.getCategorySuccess(data);
                    }
                });
            }

            @Override
            public void onError(String error) {
                showError(error);
            }
        });
    }

    public void requestChooseSpecData(List<ChooseSpec> chooseSpecs) {
        if (!MyApplication.getInstance().isNetWork()) {
            mView.showNetError();
            return;
        }
        // The chosen specs go to GoodsBiz with the request, and the spec list in the reply reaches
        // the view.
        mGoodsBiz.requestChooseSpecDate(chooseSpecs, new MyResponseListener<List<ChooseSpec>>() {
            @Override
            public void onResponse(final List<ChooseSpec> data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mView.getChooseSpecSuccess(data);
                    }
                });
            }

            @Override
            public void onError(String error) {
                showError(error);
            }
        });
    }

    /**
     * pictureCount includes the "add photo" cell, so 1 means no picture yet.
     */
    public boolean checkAddProduct(AddProduct product, int pictureCount) {
        String message = null;
        // The checks run in a fixed order and only the first failure is reported. For example, a
        // named product with no category gets the category message even if its price is also
        // missing.
        if (pictureCount <= 1) {
            message = "请至少添加一张商品图片";
        } else if (TextUtils.isEmpty(product.ProductName)) {
            message = "请输入商品名称";
        } else if (product.CategoryId <= 0) {
            message = "请选择商品分类";
        } else if (TextUtils.isEmpty(product.Unit)) {
            message = "请设置商品单位";
        } else if (product.Price <= 0) {
            message = "请设置建议零售价";
        } else if (product.Goods == null || product.Goods.isEmpty()) {
            message = "请选择商品规格";
        } else {
            for (AddGoods goods : product.Goods) {
                if (goods.PriceRule == null || goods.PriceRule.isEmpty()) {
                    message = "请设置阶梯销售价";
                    break;
                }
                // All rules of one goods are checked without stopping, so when several fail, the
                // message of the last failing rule is the one shown. Every min must be at least 1
                // and no max may be below its min; an open-ended max of Integer.MAX_VALUE passes
                // that test.
                for (PriceRule rule : goods.PriceRule) {
                    if (rule.MinQuantity <= 0 || rule.MaxQuantity < rule.MinQuantity) {
                        message = "阶梯数量设置有误";
                    } else if (rule.Price <= 0) {
                        message = "请设置阶梯销售价";
                    }
                }
                if (message != null) {
                    break;
                }
            }
        }
        if (message != null) {
            mView.showMessage(message);
        }
        // Returns true only when every check passed; on failure the message has already been
        // shown.
        return message == null;
    }

    /**
     * Uploads the pictures that are local files and hands back every picture path in order, the
     * local ones replaced by their server paths. Empty entries (the "add photo" cell) are dropped.
     */
    public void uploadGoodsPicture(List<String> photos) {
        // paths keeps every non-empty entry in its original order, and locals holds the entries
        // that exist as files on the device.
        final List<String> paths = new ArrayList<>();
        final List<String> locals = new ArrayList<>();
        for (String photo : photos) {
            if (!TextUtils.isEmpty(photo)) {
                paths.add(photo);
                if (new File(photo).exists()) {
                    locals.add(photo);
                }
            }
        }
        // With no local files, the paths come back at once, with no network check and no dialog.
        if (locals.isEmpty()) {
            mView.uploadPictureSuccess(paths);
            return;
        }
        if (!MyApplication.getInstance().isNetWork()) {
            mView.showNetError();
            return;
        }
        mView.showLoadingDialog("正在上传图片...");
        mUserBiz.requestUploadImages(locals, new MyResponseListener<String>() {
            @Override
            public void onResponse(String data) {
                // The reply lists the server paths comma separated, in the order sent.
                String[] urls = TextUtils.isEmpty(data) ? new String[0] : data.split(",");
                // Each local path is replaced at its first remaining occurrence, so a repeated
                // local path takes successive server paths. If the reply has fewer paths than were
                // sent, the rest keep their local paths. For example, photos "", "/pics/a.jpg",
                // "up/b.jpg" with the reply "srv/a.jpg" give "srv/a.jpg", "up/b.jpg".
                for (int i = 0; i < locals.size() && i < urls.length; i++) {
                    paths.set(paths.indexOf(locals.get(i)), urls[i].trim());
                }
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mView.dismissLoadingDialog();
                        mView.uploadPictureSuccess(paths);
                    }
                });
            }

            @Override
            public void onError(String error) {
                // The server's error text is replaced by a fixed upload-failure message.
                showError("图片上传失败");
            }
        });
    }

    public void commitSaveGoodsData(AddProduct product) {
        if (!MyApplication.getInstance().isNetWork()) {
            mView.showNetError();
            return;
        }
        mView.showLoadingDialog("正在保存...");
        mGoodsBiz.commitSaveGoodsData(product, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mView.dismissLoadingDialog();
                        // An empty reply falls back to a default success text.
                        mView.addGoodsSuccess(TextUtils.isEmpty(data) ? "保存成功" : data);
                    }
                });
            }

            @Override
            public void onError(String error) {
                showError(error);
            }
        });
    }

    /**
     * The edit form of a loaded product. Goods spec values come as text ("红色,L"); they are
     * matched by value to the product's Specification to get their ids.
     */
    public AddProduct convertAddProduct(GoodsResponse response) {
        if (response == null) {
            return null;
        }
        AddProduct product = new AddProduct();
        product.Id = response.pid;
        product.ProductName = response.productname;
        product.BarCode = response.barcode;
        product.CategoryId = response.categoryid;
        product.CategoryName = response.categoryname;
        product.Price = response.price;
        product.Weight = response.weight;
        product.Unit = response.unit;
        product.AuxiliaryUnit = response.AuxiliaryUnit;
        if (response.AuxiliaryUnit != null) {
            for (AuxiliaryUnit unit : response.AuxiliaryUnit) {
                // A unit counts as the minimum sale unit either by its id or by its flag; if
                // several units match, the last one wins.
                if (unit.Id == response.MinSaleUnitId || unit.IsMinSaleUnit == 1) {
                    product.MinSaleUnit = unit;
                }
            }
        }
        // A numeric flag of 1 in the reply means the product is shelved.
        product.Shelved = response.Shelved == 1;
        product.Status = response.Status;
        if (!StringUtils.isEmpty(response.intro)) {
            product.IntroStr = response.intro;
            // The intro is kept twice: as plain text in IntroStr and in Base64 in Intro, which is
            // the exposed field.
            product.Intro = StringUtils.getBase64String(response.intro);
        }
        product.Pics = new ArrayList<>();
        if (response.Pics != null) {
            for (GoodsPicture picture : response.Pics) {
                AddPicture addPicture = new AddPicture();
                addPicture.Content = picture.VirtualPath;
                // Reorder is the picture's index (0, 1, 2 in reply order), and the first picture
                // becomes the default.
                addPicture.Reorder = product.Pics.size();
                product.Pics.add(addPicture);
            }
            if (!product.Pics.isEmpty()) {
                product.DefaultPic = product.Pics.get(0).Content;
            }
        }
        // This is the same list object as in the reply, so findSpecValues below fills SpecId and
        // Name on the very SpecValue objects this list holds.
        product.Specification = response.Specification;
        product.Goods = new ArrayList<>();
        if (response.Goods != null) {
            for (Goods goods : response.Goods) {
                AddGoods addGoods = new AddGoods();
                addGoods.Id = goods.Id;
                addGoods.Name = goods.ProductName;
                addGoods.BarCode = goods.BarCode;
                // Every goods takes the product's weight rather than a weight of its own.
                addGoods.Weight = response.weight;
                addGoods.SalesPrice = goods.SalesPrice;
                addGoods.SalesIntegral = goods.SalesIntegral;
                // The current stock becomes the goods' initial quantity in the form.
                addGoods.InitialQuantity = goods.Stock;
                addGoods.PriceRule = new ArrayList<>();
                if (goods.PriceRule != null) {
                    for (PriceRules rules : goods.PriceRule) {
                        PriceRule rule = new PriceRule();
                        rule.MinQuantity = rules.MinQuantity;
                        // 0 is the server's "no upper bound"
                        rule.MaxQuantity = rules.MaxQuantity > 0 ? rules.MaxQuantity : Integer.MAX_VALUE;
                        rule.Price = rules.Price;
                        addGoods.PriceRule.add(rule);
                    }
                }
                // Spec values are found by text before setSpecNames builds SpecNames and SpecIds,
                // and initGoodsList later uses SpecIds as its match key.
                addGoods.SpecValue = findSpecValues(response.Specification, goods.SpecValue);
                setSpecNames(addGoods);
                product.Goods.add(addGoods);
            }
        }
        return product;
    }

    /**
     * For each comma-separated text, returns every spec value in any spec whose Value equals it,
     * so a text found in two specs adds both values. A missing SpecId or Name is filled in on the
     * matched objects themselves. Null specs or empty text give an empty list.
     */
    private List<SpecValue> findSpecValues(List<ChooseSpec> specs, String specText) {
        List<SpecValue> values = new ArrayList<>();
        if (specs == null || TextUtils.isEmpty(specText)) {
            return values;
        }
        for (String text : specText.split(",")) {
            for (ChooseSpec spec : specs) {
                if (spec.SpecValues == null) {
                    continue;
                }
                for (SpecValue value : spec.SpecValues) {
                    if (TextUtils.equals(value.Value, text.trim())) {
                        if (value.SpecId == 0) {
                            value.SpecId = spec.Id;
                        }
                        if (TextUtils.isEmpty(value.Name)) {
                            value.Name = spec.Name;
                        }
                        values.add(value);
                    }
                }
            }
        }
        return values;
    }

    /**
     * Joins the values with spaces and the ids with commas, in list order. Values with ids 3 and 7
     * and texts red and L give SpecNames "red L" and SpecIds "3,7". Because the id string depends
     * on order, "3,7" and "7,3" do not match.
     */
    private void setSpecNames(AddGoods goods) {
        StringBuilder names = new StringBuilder();
        StringBuilder ids = new StringBuilder();
        if (goods.SpecValue != null) {
            for (SpecValue value : goods.SpecValue) {
                names.append(names.length() > 0 ? " " : "").append(value.Value);
                ids.append(ids.length() > 0 ? "," : "").append(value.Id);
            }
        }
        goods.SpecNames = names.toString();
        goods.SpecIds = ids.toString();
    }

    /**
     * Rebuilds goods in place, one item per combination of the chosen spec values. An item whose
     * combination already exists is kept with its id, barcode and prices.
     */
    public void initGoodsList(String barCode, String productName, double weight, List<AddGoods> goods,
                              List<List<SpecValue>> specValues) {
        // Items are collected in a new list first, so the existing goods can still be searched
        // while matching.
        List<AddGoods> result = new ArrayList<>();
        if (specValues != null) {
            for (List<SpecValue> combination : specValues) {
                AddGoods item = new AddGoods();
                item.SpecValue = new ArrayList<>(combination);
                setSpecNames(item);
                AddGoods old = null;
                for (AddGoods exist : goods) {
                    // Matching is by the SpecIds string, so a combination keeps its old item only
                    // if its values come in the same order.
                    if (TextUtils.equals(exist.SpecIds, item.SpecIds)) {
                        old = exist;
                        break;
                    }
                }
                if (old != null) {
                    // The old item is kept unchanged, including its own SpecValue list, id,
                    // barcode and prices.
                    result.add(old);
                } else {
                    // A new combination starts with the product's barcode, name and weight.
                    item.BarCode = barCode;
                    item.Name = productName;
                    item.Weight = weight;
                    result.add(item);
                }
            }
        }
        // Refilling in place keeps the caller's list reference. Goods whose combinations are no
        // longer chosen are dropped, and a null specValues empties the list. goods must not be
        // null.
        goods.clear();
        goods.addAll(result);
    }

    /**
     * Closes the loading dialog and then shows the message, both on the main thread; requests that
     * opened no dialog also pass through here.
     */
    private void showError(final String error) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mView.dismissLoadingDialog();
                mView.showMessage(error);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // Each call queues the runnable on a new main-thread worker, so it runs after the current
        // code, even when called from the main thread.
        AndroidSchedulers.mainThread().createWorker().schedule(runnable);
    }
}
