/*
 * Shows one supplier product and lets the user shelve, unshelve, edit or delete it. The product
 * comes in as a parcelable intent extra and is painted at once: name, stock, units, shelf
 * checkbox, goods list, HTML intro and image banner. initData then asks the presenter for full
 * detail, which arrives in getGoodsResponse, is copied into the same mProduct and repainted by the
 * same initProductView. The shelf checkbox, delete dialog and edit button send changes through the
 * presenter, and their success callbacks update mProduct, redraw the bottom buttons and post a
 * list-update event. Taps on images in the intro reach openImage through a JavaScript bridge and
 * open an image browser at the tapped index.
 */
package com.example.ecrbtb.mvp.supplier.goods;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.ToxicBakery.viewpager.transforms.ZoomOutTranformer;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.UpdateGoodsListSuccessEvent;
import com.example.ecrbtb.event.UpdateGoodsSuccessEvent;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.holder.NetworkImageHolderView;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.merchant.view.MerchantWebView;
import com.example.ecrbtb.mvp.supplier.goods.adapter.GoodsDetailAdapter;
import com.example.ecrbtb.mvp.supplier.goods.adapter.IGoodsDetailListener;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsPicture;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;
import com.example.ecrbtb.mvp.supplier.goods.presenter.GoodsDetailPresenter;
import com.example.ecrbtb.mvp.supplier.goods.view.IGoodsDetailView;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.animation.FlipExit.FlipVerticalExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.nordenia.tint.SystemBarTintManager;
import com.lnyp.imgbrowse.ImageBrowseActivity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoodsDetailActivity extends BaseActivity implements IGoodsDetailView {


    @InjectView(R.id.tv_product_name)
    TextView mTvProductName;
    @InjectView(R.id.cb_shelves)
    CheckBox mCbShelves;
    @InjectView(R.id.tv_stock)
    TextView mTvStock;
    @InjectView(R.id.tv_category)
    TextView mTvCategory;
    @InjectView(R.id.tv_unit)
    TextView mTvUnit;
    @InjectView(R.id.tv_multiUnit)
    TextView mTvMultiUnit;
    @InjectView(R.id.rv_goods)
    RecyclerView mRvGoods;
    @InjectView(R.id.linear_bottom)
    LinearLayout mLayoutBottom;
    @InjectView(R.id.tv_edit)
    TextView mTvEdit;
    @InjectView(R.id.tv_delete)
    TextView mTvDelete;
    @InjectView(R.id.tv_empyt)
    TextView mTextEmpty;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.web_view)
    MerchantWebView mWebView;
    @InjectView(R.id.banner)
    ConvenientBanner mBanner;
    @InjectView(R.id.net_scroll)
    NestedScrollView mNestedScrollView;

    private GoodsDetailAdapter goodsAdapter;
    private GoodsDetailPresenter mPresenter;
    /**
     * src values of the img tags in the current intro. openImage looks up the tapped src here to
     * find the index it passes to the image browser.
     */
    private ArrayList<String> imgs;


    /**
     * Product being shown. It is read from the intent and later overwritten field by field when
     * the detail response arrives.
     */
    private Product mProduct;
    /**
     * Set by openImage and cleared when a page starts loading or a link is followed. A tap whose
     * handling is still waiting out its 500 ms delay is therefore dropped if navigation happens in
     * between.
     */
    private boolean mIsClick = false;
    /**
     * True once the banner has more than one page. onStart uses it to restart the auto-turning
     * that onStop halted.
     */
    private boolean mBannerTurning = false;

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle(getString(R.string.goods_detail));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        //共享元素返回动画
        ViewCompat.setTransitionName(mBanner, getString(R.string.transition_image));
        ViewCompat.setTransitionName(mTvProductName, getString(R.string.transition_text));


        LinearLayoutManager goodsLayoutManager = new LinearLayoutManager(this);
        goodsLayoutManager.setSmoothScrollbarEnabled(true);
        goodsLayoutManager.setAutoMeasureEnabled(true);
        mRvGoods.setLayoutManager(goodsLayoutManager);
        // Draws a divider of thickness 5 in the view background colour between goods rows.
        mRvGoods.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 5, getResources().getColor(R.color.view_bg)));
        // Nested scrolling is off so the list moves with the surrounding NestedScrollView instead
        // of scrolling on its own.
        mRvGoods.setNestedScrollingEnabled(false);
        // Starts empty; initProductView fills it from mProduct.Goods.
        mRvGoods.setAdapter(goodsAdapter = new GoodsDetailAdapter(this,R.layout.item_goods_detail,new ArrayList<Goods>()));
        goodsAdapter.openLoadAnimation(1);
        goodsAdapter.isFirstOnly(false);
        // The price shown in each row is computed by the presenter, so the adapter holds no price
        // rules.
        goodsAdapter.setGoodsDetailListener(new IGoodsDetailListener() {
            @Override
            public String getGoodsPrice(Goods goods) {
                return mPresenter.getGoodsPrice(goods);
            }
        });

        // This fires on user taps and also on setChecked calls from initProductView. The
        // comparison with mProduct.Shelved keeps a programmatic update that already matches from
        // sending a request.
        mCbShelves.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked maps to 1 and unchecked to 0, the same values as Product.Shelved.
                int shelves = isChecked ? 1 : 0;
                if (mProduct.Shelved != shelves){
                    mPresenter.requestSetShelved(mProduct.ProductId, shelves);
                }
            }
        });
        initImageLoader();
        // Paints what the intent supplied right away, using its category name; the detail callback
        // repaints later with the server's category text.
        initProductView(mProduct != null ? mProduct.CategoryName : "");
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Null when the extra is absent, in which case initData sends no request.
        mProduct = intent.getParcelableExtra("product_data");
    }

    @Override
    protected void initData() {
        super.initData();
        if (mProduct !=null){
            // The detail comes back later through getGoodsResponse and the banner images through
            // getGoodsBannerData.
            mPresenter.requestGoodsDetailData(mProduct.ProductId);
        }
    }


    /**
     * Repaints every product view from mProduct. The category label is a parameter so the detail
     * callback can pass the response's CategoryText instead of mProduct.CategoryName.
     */
    private void initProductView(String categotyName){
        if (mProduct != null){
            if (!StringUtils.isEmpty(mProduct.ProductName))
                mTvProductName.setText(mProduct.ProductName);
            // The parentheses make the three stock values add numerically before the label is
            // appended. For example 10, 2 and 3 show 15, whereas without them they would render as
            // "1023".
            mTvStock.setText((mProduct.Stock+mProduct.VirtualStock+mProduct.SafeStock)
                    +"\n总库存");
            mTvCategory.setText("分类：" + categotyName);
            mTvUnit.setText("单位：" + mProduct.Unit);

            // The auxiliary unit line is hidden completely when the conversion is null or only
            // whitespace, so no empty label is shown.
            String mConverUnit = CommonUtils.getUnitConversion(mProduct.AuxiliaryUnits,mProduct.Unit);
            if (mConverUnit == null|| TextUtils.isEmpty(mConverUnit.trim())){
                mTvMultiUnit.setText("");
                mTvMultiUnit.setVisibility(View.GONE);
            }else{
                mTvMultiUnit.setText("辅助单位：" +mConverUnit);
                mTvMultiUnit.setVisibility(View.VISIBLE);
            }
            // This triggers the checkbox listener, which sends no request because Shelved already
            // equals the new state.
            mCbShelves.setChecked(mProduct.Shelved == 1);

            // A null Goods leaves the adapter's current rows in place.
            if (mProduct.Goods !=null)
                goodsAdapter.setNewData(mProduct.Goods);
            initImageParam();
            initBottomBtn();
        }
    }

    private void initBottomBtn(){
        // Delete shows for any non-empty status other than -1, which is the value the delete
        // action sends, and only while the product is off shelf. Status "1" with Shelved 0 shows
        // it; Shelved 1 hides it.
        mTvDelete.setVisibility(!TextUtils.isEmpty(mProduct.Status)
                && Integer.parseInt(mProduct.Status) != -1
                && mProduct.Shelved == 0 ? View.VISIBLE : View.GONE );
        // Edit needs Status exactly 1 and Shelved not 1, so an on-shelf product can be neither
        // edited nor deleted. An empty Status hides both buttons.
        mTvEdit.setVisibility(!TextUtils.isEmpty(mProduct.Status)
                && Integer.parseInt(mProduct.Status) == 1
                && mProduct.Shelved != 1 ?View.VISIBLE : View.GONE);
        //如果编辑和删除都不显示则mLayoutBottom 隐藏
        mLayoutBottom.setVisibility(mTvDelete.getVisibility() == View.GONE
                && mTvEdit.getVisibility() == View.GONE ? View.GONE:View.VISIBLE );

    }

    /**
     * 设置图片加载参数
     */
    private void initImageParam(){
        // Cache and history are cleared on every repaint, so each load starts from a fresh web
        // view state.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        // An intro that is empty or is the literal text "null" shows the empty-text view instead
        // of the web page.
        if (mProduct == null || TextUtils.isEmpty(mProduct.Intro) || TextUtils.equals(mProduct.Intro,"null")){
            mTextEmpty.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            return;
        }
        if (imgs != null && !imgs.isEmpty()) {
            imgs.clear();
        }
        // Re-extracted from the new intro on every repaint, so image indices always match the page
        // being shown.
        imgs = CommonUtils.matchHtml(mProduct.Intro, "img","src");
        // Wraps the intro in a page with a device-width viewport and a max-width of 100% on
        // images, so wide pictures fit the screen. The %% is needed because the head passes
        // through String.format, where a single % would start a format specifier.
        String htmlStr = String.format("<!DOCTYPE html>" +
         "<html>" +
          "<head>" +
           "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">" +
                "<meta name=\"viewport\" content=\"width=device-width,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\" />" +
           "<style>img{max-width:100%% !important;} </style>" +
          "</head>" +
         "<body>") +
                mProduct.Intro +
                "</body></html>";
        // Exposes this activity's @JavascriptInterface methods to page scripts as
        // window.JsInterface; openImage is the method the injected script calls.
        mWebView.addJavascriptInterface(this, "JsInterface");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mIsClick = false;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After each page load, attaches a click handler to every img that sends its src
                // to openImage through the bridge.
                view.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++) {  " +
                        "    objs[i].onclick=function() {  " +
                        "           window.JsInterface.openImage(this.src);" +
                        "         }   " +
                        "}})()");
                super.onPageFinished(view, url);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is handed to startWebUrlOrActivity, and returning true stops the web
                // view from loading it itself. Clearing mIsClick cancels a pending image open when
                // the tapped image is also a link.
                mIsClick = false;
                startWebUrlOrActivity(url);
                return true;
            }
        });
        // Relative URLs in the intro resolve against Constants.BASE_URL, and about:blank is used
        // as the history URL.
        mWebView.loadDataWithBaseURL(Constants.BASE_URL, htmlStr, "text/html", "UTF-8", "about:blank");
        mWebView.setVisibility(View.VISIBLE);
        mTextEmpty.setVisibility(View.GONE);
    }


    @JavascriptInterface
    public void openImage(final String imgSrc) {
        mIsClick = true;
        // The 500 ms delay gives onPageStarted or shouldOverrideUrlLoading time to clear mIsClick,
        // so a tap on a linked image results in only one action.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mIsClick && !TextUtils.isEmpty(imgSrc)){
                    if (imgs == null) {
                        imgs = new ArrayList<>();
                    }
                    // If no images were extracted, the tapped src becomes the only entry, so the
                    // browser still has something to show at index 0.
                    if (imgs.isEmpty()) {
                        imgs.add(imgSrc);
                    }
                    // Finds the index of the first matching src; a src equal to imgs[2] opens at
                    // position 2. If the src is not in the list, the index stays 0.
                    int position = 0;
                    for (int i = 0; i < imgs.size(); i++) {
                        if (imgs.get(i).equals(imgSrc)) {
                            position = i;
                            break;
                        }
                    }
                    Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                    intent.putStringArrayListExtra("images", imgs);
                    intent.putExtra("position", position);
                    startActivityWithAnimation(intent);
                }
            }
        }, 500);
    }
    @Override
    protected BasePresenter initPresenter() {
        // Also stores the presenter in mPresenter, which the listeners and callbacks in this class
        // call.
        return mPresenter = new GoodsDetailPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_goods_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    public Context getGoodsDetailContext() {
        return mContext;
    }
    @Override
    public void showNetError() {
        showNetErrorToast();
        showErrorPage();
    }
    @Override
    public void showServerError() {
        showToast(getString(R.string.server_error));
        showErrorPage();
    }
    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Asks again for the detail of the same product id.
        mPresenter.requestGoodsDetailData(mProduct.ProductId);
    }
    @Override
    public void getGoodsResponse(GoodsResponse goodsResponse) {
        mProduct.Id = goodsResponse.id;
        mProduct.ProductId = goodsResponse.pid;
        mProduct.FKId = goodsResponse.fkid;
        mProduct.FKFlag = goodsResponse.fkflag;
        mProduct.ProductName = goodsResponse.productname;
        mProduct.ProductCode = goodsResponse.productcode;
        mProduct.CategoryId = goodsResponse.categoryid;
        mProduct.CategoryName = goodsResponse.categoryname;
        mProduct.BarCode = goodsResponse.barcode;
        mProduct.Unit = goodsResponse.unit;
        mProduct.Weight = goodsResponse.weight;
        mProduct.Intro = goodsResponse.intro;
        mProduct.Shelved = goodsResponse.Shelved;
        mProduct.Status = String.valueOf(goodsResponse.Status);
        mProduct.Stock = goodsResponse.stock;
        mProduct.VirtualStock = goodsResponse.virtualstock;
        mProduct.Sells = goodsResponse.sells;
        mProduct.BrandId = goodsResponse.brandid;
        mProduct.BrandName = goodsResponse.brandname;
        mProduct.SaleMode = goodsResponse.salemode;
        mProduct.TypeId = goodsResponse.typeid;
        mProduct.Deductrate = goodsResponse.deductrate;
        mProduct.Mode = String.valueOf(goodsResponse.Mode);
        mProduct.Price = goodsResponse.price;
        mProduct.IsPurchase = goodsResponse.purchasepower !=0;
        // Joins the non-empty picture paths with commas; for example, paths a, b and c give
        // "a,b,c".
        StringBuffer picsBuffer = new StringBuffer(); //图片集合;
        if (goodsResponse.Pics !=null){
            int i = 0;
            for (GoodsPicture picture : goodsResponse.Pics){
                if (!TextUtils.isEmpty(picture.VirtualPath))
                    picsBuffer.append(picture.VirtualPath
                            +(i == goodsResponse.Pics.size() -1 ? "":",") );
                i++;
            }
        }
        mProduct.Pics = picsBuffer.toString();
        mProduct.AuxiliaryUnits = goodsResponse.AuxiliaryUnit;
        mProduct.Goods = goodsResponse.Goods;
        // Repaints using the response's CategoryText as the category label.
        initProductView(goodsResponse.CategoryText);
    }

    @Override
    public void getGoodsBannerData(final ArrayList<String> bannerList) {
        // Each banner page loads its URL through NetworkImageHolderView. Tapping a page opens the
        // image browser over the full list at that page's position.
        mBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        },bannerList)
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator,
                        R.mipmap.ic_page_indicator_focused})
                .setPageTransformer(new ZoomOutTranformer())
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                        intent.putStringArrayListExtra("images", bannerList);
                        intent.putExtra("position", position);
                        startActivityWithAnimation(intent);
                    }
                });
        // Turns automatically every 5000 ms only when there are two or more images; a single image
        // stays still.
        mBannerTurning = bannerList.size() > 1;
        if (mBannerTurning)
            mBanner.startTurning(5000);
    }

    @Override
    public void setShelvedSuccess(int shelved) {
        // Local state is updated first so initBottomBtn and the checkbox listener's comparison see
        // the new value.
        mProduct.Shelved = shelved;
        showMessage(shelved == 0 ? "下架成功":"上架成功");
        initBottomBtn();
        // Posts UpdateGoodsListSuccessEvent so that subscribers can refresh the goods list.
        EventBus.getDefault().post(new UpdateGoodsListSuccessEvent());
    }



    @Override
    public void setStatusSuccess(int status) {
        mProduct.Status = String.valueOf(status);
        showMessage("删除成功");
        EventBus.getDefault().post(new UpdateGoodsListSuccessEvent());
        // Closes the screen after 2000 ms, which leaves the success toast time to be read.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               finishActivityWithAnimaion();
            }
        },2000);

    }

    @Override
    public void showNetErrorToast() {
        showToast("亲,你的网络不给力哟!");
    }


    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据同步中...");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }


    @Override
    public void showLoadingPage() {
        // Page states are passed to showPageState as codes: 0 for normal, 1 for loading and 2 for
        // error.
        showPageState(1);
    }
    @Override
    public void showNormalPage() {
        showPageState(0);
    }
    @Override
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes the auto-turning paused in onStop, but only when the banner has more than one
        // page.
        if (mBannerTurning) mBanner.startTurning(5000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //停止翻页
        mBanner.stopTurning();
    }

    /**
     * 加载图片配置初始化
     */
    private void initImageLoader() {
        // Configures the shared image loader with memory and disk caching and MD5-hashed disk file
        // names. Tasks run last-in-first-out, so the most recently requested images load first.
        // The empty-page drawable is shown for an empty image URI.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty_page)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration
                .Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(configuration);
    }
    @OnClick({R.id.tv_edit, R.id.tv_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_edit:
                // Passes the current product under the same "product_data" key that this screen
                // reads in initIntent.
                Intent addIntent = new Intent(mContext, AddGoodsActivity.class);
                addIntent.putExtra("product_data", mProduct);
                startActivityWithAnimation(addIntent);
                break;
            case R.id.tv_delete:
                final MaterialDialog dialog = new MaterialDialog(mContext);
                dialog.btnNum(2).title("温馨提示")
                        .
                        btnText("取消", "确定").content("你确定要删除该商品吗?")
                        .showAnim(new FlipVerticalSwingEnter())
                        .dismissAnim(new FlipVerticalExit())
                        .show();

                // The first listener belongs to the cancel button and the second to the confirm
                // button, following the order given in btnText.
                dialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        //更新商品状态为删除
                        mPresenter.requestSetStatus(mProduct.ProductId, -1);
                    }
                });
                break;
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull UpdateGoodsSuccessEvent event) {
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
       // Clears and destroys the web view so its resources are released together with the
       // activity.
       if (mWebView !=null){
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
       // Applies the bottom exit animation to this activity's closing transition.
       overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
