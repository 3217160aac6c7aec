/*
 * Screen for adding a new supplier product, or editing one passed in as the "product_data" extra,
 * through an MVP presenter. Dialogs for category, unit, specifications, batch settings and
 * introduction write their results into one shared AddProduct, which is created on first need and
 * replaced when product details arrive from the presenter. Saving runs in a fixed chain: onClick
 * validates through the presenter, the presenter uploads the pictures, uploadPictureSuccess
 * attaches the returned paths and asks for the commit, and addGoodsSuccess broadcasts update
 * events and closes the screen. Photos and tiered price rules are shown in two RecyclerViews whose
 * adapters own the lists edited on screen.
 */
package com.example.ecrbtb.mvp.supplier.goods;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateGoodsListSuccessEvent;
import com.example.ecrbtb.event.UpdateGoodsSuccessEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.supplier.goods.adapter.GoodsPictureAdapter;
import com.example.ecrbtb.mvp.supplier.goods.adapter.IStepPriceListener;
import com.example.ecrbtb.mvp.supplier.goods.adapter.StepPriceAdapter;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddGoods;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddPicture;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddProduct;
import com.example.ecrbtb.mvp.supplier.goods.bean.ChooseSpec;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsPicture;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.PriceRule;
import com.example.ecrbtb.mvp.supplier.goods.bean.SpecValue;
import com.example.ecrbtb.mvp.supplier.goods.presenter.AddGoodsPresenter;
import com.example.ecrbtb.mvp.supplier.goods.view.IAddGoodsView;
import com.example.ecrbtb.mvp.supplier.goods.widget.BatchSettingDialog;
import com.example.ecrbtb.mvp.supplier.goods.widget.SelectCategoryDialog;
import com.example.ecrbtb.mvp.supplier.goods.widget.SelectSpecValueDialog;
import com.example.ecrbtb.mvp.supplier.goods.widget.SettingIntroductionDialog;
import com.example.ecrbtb.mvp.supplier.goods.widget.SettingUnitDialog;
import com.example.ecrbtb.utils.GlideLoader;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements IAddGoodsView so the presenter can push loading state, errors and results back into
 * the screen; PermissionsActivity supplies the permission check used before the camera, scanner
 * and picker are opened.
 */
public class AddGoodsActivity extends PermissionsActivity implements IAddGoodsView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.toolbar_title)
    TextView mToolbar_title;

    @InjectView(R.id.photo_recycler)
    RecyclerView mRvPhoto;
    @InjectView(R.id.et_goods_barcode)
    EditText mEdtGoodsBarCode;
    @InjectView(R.id.et_goods_name)
    EditText mEdtGoodsName;
    @InjectView(R.id.tv_goods_category)
    TextView mTvGoodsCategory;
    @InjectView(R.id.tv_goods_unit)
    TextView mTvGoodsUnit;

    @InjectView(R.id.cb_goods_spec)
    CheckBox mCbGoodsSpec;
    @InjectView(R.id.layout_spec)
    LinearLayout mLayoutSpec;
    @InjectView(R.id.layout_price)
    LinearLayout mLayoutPrice;
    @InjectView(R.id.et_product_price)
    EditText mEdtProductPrice;
    @InjectView(R.id.rv_step_price)
    RecyclerView mRvStepPrice;
    @InjectView(R.id.cb_goods_shelves)
    CheckBox mCbGoodsShelves;


    //调用拍照照相机权限
    private static final int REQUECT_CODE_CAMERA = 1;
    /**
     * Request code for the camera permission check made before the barcode scanner opens, both
     * from the main scan button and from the batch dialog.
     */
    private static final int REQUECT_CODE_SCAN = 2;
    //打开图片选择器
    private static final int MUILT_REQUST_CODE = 3;
    //打开扫一扫
    private static final int SCAN_REQUEST_CODE = 4;

    /**
     *  商品的详情
     */
    private Product mProduct;
    /**
     * 添加信息
     */
    private AddProduct addProduct;
    /**
     *  图片选择器
     */
    private ImageConfig imageConfig;
    /**
     *  商品规格属性
     */
    private List<ChooseSpec> mChooseSpecs;

    private AddGoodsPresenter mPresenter;
    private GoodsPictureAdapter pictureAdapter;

    private SelectCategoryDialog selectCategoryDialog;
    private SettingUnitDialog settingUnitDialog;
    private SettingIntroductionDialog settingIntroductionDialog;
    private SelectSpecValueDialog selectSpecValueDialog;
    private BatchSettingDialog batchSettingDialog;
    private StepPriceAdapter stepPriceAdapter;
    /**
     * Tiered price rules of a product without specifications; the same list is handed to
     * StepPriceAdapter, so edits in the list show up here when the save button copies it into the
     * single AddGoods.
     */
    private List<PriceRule> goodsPriceRules;

    /**
     * Flattened specification values of every goods item of a loaded product, used as the starting
     * values when the specification dialog is first created.
     */
    private List<SpecValue> mSpecValues;
    /**
     * Routes a scan result: 1 writes it into the barcode field, 2 forwards it to the batch
     * settings dialog. Each scan entry point sets it just before opening the scanner.
     */
    private int scanFlag = 1;

    /**
     * Reads mProduct, so the title, the spec checkbox state and the prefilled fields depend on
     * initIntent having stored the extra before this runs.
     */
    @Override
    protected void initView(ViewDataBinding binding) {
        mToolbar_title.setText(mProduct != null ? getString(R.string.edit_goods) : getString(R.string.add_goods));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityWithAnimaion();
            }
        });

        // Switching between single-price and specification mode is only allowed when adding; an
        // edited product keeps the mode set from its loaded details.
        mCbGoodsSpec.setEnabled(mProduct == null);
        mCbGoodsSpec.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Exactly one of the two sections is visible: specification mode shows the spec
                // layout and hides the single price layout, and the reverse when unchecked.
                if (isChecked) {
                    mLayoutSpec.setVisibility(View.VISIBLE);
                    mLayoutPrice.setVisibility(View.GONE);
                } else {
                    mLayoutPrice.setVisibility(View.VISIBLE);
                    mLayoutSpec.setVisibility(View.GONE);
                }
            }
        });
        initPhotoGridView();
        initProductView();
        initPriceRules();
    }

    /**
     * Stores the product to edit only when the extra exists; otherwise mProduct stays null and the
     * screen acts in add mode.
     */
    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        if (intent.hasExtra("product_data"))
            mProduct = intent.getParcelableExtra("product_data");
    }

    /**
     * In edit mode the full details are requested from the presenter, which answers through
     * getProductResponse; in add mode nothing is loaded.
     */
    @Override
    protected void initData() {
        super.initData();

        if (mProduct != null) {
            mPresenter.requestProductDetailData(mProduct.ProductId);
        }
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager bar = new SystemBarTintManager(this);
        bar.setStatusBarTintEnabled(true);
        bar.setStatusBarTintResource(R.color.colorPrimary);
    }

    /**
     * Fills the form at once from the summary product in the intent, before the detailed response
     * arrives and overwrites these fields.
     */
    private void initProductView() {
        if (mProduct != null) {
            mEdtGoodsBarCode.setText(mProduct.BarCode);
            mEdtGoodsName.setText(mProduct.ProductName);
            mTvGoodsCategory.setText(mProduct.CategoryName);
            mTvGoodsUnit.setText(mProduct.Unit);
            mEdtProductPrice.setText(MoneyUtil.moneyFormat2(mProduct.Price));
            // Shelved is stored as an int here; only the value 1 checks the on-shelf box.
            mCbGoodsShelves.setChecked(mProduct.Shelved == 1);
        }
    }

    /**
     * 初始化
     */
    private void initPhotoGridView() {
        List<String> pictureList = new ArrayList<>();
        // Position 0 always holds an empty string that acts as the add-photo tile, so real photos
        // start at index 1 and the item count is one more than the photo count.
        pictureList.add("");

        if (mProduct != null && !TextUtils.isEmpty(mProduct.Pics)) {
            // Pics holds comma-separated picture paths; each piece becomes one grid item after the
            // add tile.
            String[] pics = mProduct.Pics.split(",");
            pictureList.addAll(Arrays.asList(pics));
        }
        pictureAdapter = new GoodsPictureAdapter(mContext, R.layout.item_goods_photo, R.layout.item_goods_photo, pictureList);
        pictureAdapter.setLayoutType(1);
        // Four columns per row in the photo grid.
        mRvPhoto.setLayoutManager(new GridLayoutManager(mContext, 4));
        pictureAdapter.openLoadAnimation(1);
        pictureAdapter.onAttachedToRecyclerView(mRvPhoto);

        pictureAdapter.setMyItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, final int postion) {
                // Only the add tile at position 0 reacts; taps on existing photos do nothing here.
                if (postion == 0) {
                    checkPermissions(REQUECT_CODE_CAMERA, new PermissionsResultListener() {
                        @Override
                        public void onSuccessful(int[] grantResults) {
                            // The count includes the add tile, so at most nine photos are allowed;
                            // the picker may select the remaining room, e.g. 4 photos give a count
                            // of 5 and a limit of 10 - 5 = 5, reaching 9 photos in total.
                            if (pictureAdapter.getItemCount() < 10) {
                                imageConfig = new ImageConfig.Builder(new GlideLoader())
                                        .steepToolBarColor(getResources().getColor(R.color.colorPrimary))
                                        .titleBgColor(getResources().getColor(R.color.colorPrimary))
                                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                                        .titleTextColor(getResources().getColor(R.color.white))
                                        .mutiSelectMaxSize(10 - pictureAdapter.getItemCount())
                                        .showCamera()
                                        .requestCode(MUILT_REQUST_CODE)
                                        .build();
                                ImageSelector.open(AddGoodsActivity.this, imageConfig);   // 开启图片选择器
                            } else {
                                showToast("最多只能添加9张照片噢!");
                            }
                        }

                        @Override
                        public void onFailure() {

                        }
                    }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        });

        mRvPhoto.setAdapter(pictureAdapter);
    }

    /**
     * Seeds one default tier covering every quantity from 1 to Integer.MAX_VALUE when no rules are
     * loaded yet, so the tier list never starts empty.
     */
    private void initPriceRules() {
        if (goodsPriceRules == null) {
            goodsPriceRules = new ArrayList<>();
            PriceRule priceRule = new PriceRule();
            priceRule.MinQuantity = 1;
            priceRule.MaxQuantity = Integer.MAX_VALUE;
            goodsPriceRules.add(priceRule);
        }

        mRvStepPrice.addItemDecoration(
                new RecycleViewDivider(mContext, 0, 8, mContext.getResources().getColor(R.color.white)));
        mRvStepPrice.setLayoutManager(new LinearLayoutManager(mContext));
        // Validation messages from the price tier adapter are shown as toasts through the listener
        // below.
        mRvStepPrice.setAdapter(stepPriceAdapter = new StepPriceAdapter(mContext, R.layout.item_step_price, goodsPriceRules));
        stepPriceAdapter.setStepPriceListener(new IStepPriceListener() {
            @Override
            public void showMessage(String message) {
                showToast(message);
            }
        });
    }

    /**
     * Keeps the presenter in mPresenter as well as returning it; initData and every click handler
     * call it through this field.
     */
    @Override
    protected BasePresenter initPresenter() {
        return mPresenter = new AddGoodsPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_add_goods;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    /**
     * Handles the seven clicks bound by the view injector. Each dialog branch creates AddProduct
     * when missing and builds its dialog only once, so the values passed to a dialog constructor
     * are read at its first opening and later openings reuse the same dialog.
     */
    @OnClick({R.id.btn_ok, R.id.btn_scan, R.id.layout_goods_category, R.id.layout_goods_unit, R.id.layout_goods_spec, R.id.layout_batch_spec, R.id.layout_goods_introduction})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                String barCode = mEdtGoodsBarCode.getText().toString().trim();
                String productName = mEdtGoodsName.getText().toString().trim();
                String productPrice  = mEdtProductPrice.getText().toString().trim();

                // The save path fills barcode and name from the text fields every time,
                // overwriting values loaded from the server.
                if(addProduct == null) {
                    addProduct = new AddProduct();
                }

                addProduct.BarCode = barCode;
                addProduct.ProductName = productName;

                /** 【若该商品没有规格】，点击”确认修改“或”添加“时，针对首个单品信息进行转移 **/
                if (!mCbGoodsSpec.isChecked()) {

                    // Without specifications the typed price is used; an empty field or text that
                    // is not a number gives 0 instead of an exception.
                    try {
                        addProduct.Price = !TextUtils.isEmpty(productPrice) ?
                                Double.parseDouble(productPrice) : 0;
                    } catch (NumberFormatException e) {
                        addProduct.Price = 0;
                    }

                    // The first existing goods item is reused so its other fields survive, then
                    // the list is emptied and that item is put back as the only entry, e.g. a list
                    // of three becomes a list holding just its old first item.
                    AddGoods addGoods = addProduct.Goods != null && !addProduct.Goods.isEmpty() ? addProduct.Goods.get(0) : new AddGoods();
                    if(addProduct.Goods == null) {
                        addProduct.Goods = new ArrayList<>();
                    } else {
                        addProduct.Goods.clear();
                    }

                    addGoods.BarCode = barCode;
                    addGoods.Name = productName;
                    // Shares the on-screen tier list, so tiers edited in StepPriceAdapter are
                    // saved with this goods item.
                    addGoods.PriceRule = goodsPriceRules;
                    addProduct.Goods.add(addGoods);
                }

                // The presenter checks the product together with the photo count, which still
                // includes the add tile; shelf state, status and pictures are only set when the
                // check passes.
                if (mPresenter.checkAddProduct(addProduct, pictureAdapter.getItemCount())) {
                    addProduct.Shelved = (mCbGoodsShelves.isChecked());
                    addProduct.Status = 1;
                    // The adapter data still starts with the empty add tile; the upload result
                    // comes back in uploadPictureSuccess, which continues the save.
                    List<String> photos = pictureAdapter.getData();
                    mPresenter.uploadGoodsPicture(photos);
                }
                break;
            case R.id.btn_scan:
                // Marks the scan as coming from the main button so onActivityResult puts the code
                // into the barcode field.
                scanFlag = 1;
                checkPermissions(REQUECT_CODE_SCAN, new PermissionsResultListener() {
                    @Override
                    public void onSuccessful(int[] grantResults) {
                        Intent intent = new Intent(AddGoodsActivity.this, CaptureActivity.class);
                        startActivityForResult(intent, SCAN_REQUEST_CODE);
                    }

                    @Override
                    public void onFailure() {

                    }
                }, Manifest.permission.CAMERA);
                break;
            case R.id.layout_goods_category:
                if (addProduct == null) {
                    addProduct = new AddProduct();
                }
                if (selectCategoryDialog == null) {
                    selectCategoryDialog = new SelectCategoryDialog(mContext, null);
                    selectCategoryDialog.setOnSelectedListener(new SelectCategoryDialog.OnSelectedListener() {

                        @Override
                        public void onRequestCategories(int ParentId, int Layer) {
                            mPresenter.requestCategoryData(ParentId, Layer);
                        }

                        @Override
                        public void onSelectedListener(Category category, String categoryStr) {
                            addProduct.CategoryId = category.Id;
                            addProduct.CategoryName = category.Name;
                            mTvGoodsCategory.setText(categoryStr);
                        }
                    });
                }
                selectCategoryDialog.show();
                break;
            case R.id.layout_goods_unit:
                if (addProduct == null) {
                    addProduct = new AddProduct();
                }
                if (settingUnitDialog == null) {
                    // The dialog starts from the unit values held when it is first created; on
                    // confirm they are written back into the current AddProduct and the unit
                    // label.
                    settingUnitDialog = new SettingUnitDialog(mContext, null, addProduct.Unit, addProduct.AuxiliaryUnit, addProduct.MinSaleUnit);
                    settingUnitDialog.setOnSettingUnitListener(new SettingUnitDialog.OnSettingUnitListener() {
                        @Override
                        public void showMessage(String message) {
                            showToast(message);
                        }

                        @Override
                        public void onConfirm(String unitName, List<AuxiliaryUnit> multiUnits, AuxiliaryUnit minSaleUnit) {
                            addProduct.Unit = unitName;
                            addProduct.AuxiliaryUnit = multiUnits;
                            addProduct.MinSaleUnit = minSaleUnit;
                            mTvGoodsUnit.setText(unitName);
                        }
                    });
                }
                settingUnitDialog.show();
                break;
            case R.id.layout_goods_spec:
                if (addProduct == null) {
                    addProduct = new AddProduct();
                }

                if (addProduct.Goods == null) {
                    addProduct.Goods = new ArrayList<>();
                }
                if (selectSpecValueDialog == null) {
                    // The dialog starts from mSpecValues and mChooseSpecs as they are at its first
                    // creation; specification choices it asks for arrive later through
                    // getChooseSpecSuccess.
                    selectSpecValueDialog = new SelectSpecValueDialog(mContext, null, mSpecValues, mChooseSpecs);
                    selectSpecValueDialog.setOnSelectedListener(new SelectSpecValueDialog.OnSelectedListener() {
                        @Override
                        public void onRequestChooseSpecs() {
                            // Sends the current specifications to the presenter, which replies
                            // through getChooseSpecSuccess.
                            mPresenter.requestChooseSpecData(addProduct.Specification);
                        }

                        @Override
                        public void onConfirmChooseSpecs(List<ChooseSpec> chooseSpecs, List<List<SpecValue>> specValues) {
                            addProduct.Specification = chooseSpecs;

                            String barCode;
                            // Prefers the barcode and name already stored in AddProduct, which are
                            // set on save or from loaded details, and falls back to the text
                            // fields, so a typed change after loading is not used here.
                            if(!TextUtils.isEmpty(addProduct.BarCode)) {
                                barCode = addProduct.BarCode;
                            } else {
                                barCode = mEdtGoodsBarCode.getText().toString().trim();
                            }

                            String productName;
                            if(!TextUtils.isEmpty(addProduct.ProductName)) {
                                productName = addProduct.ProductName;
                            } else {
                                productName = mEdtGoodsName.getText().toString().trim();
                            }

                            // The presenter builds the goods items into the existing
                            // addProduct.Goods list from the chosen specification values and the
                            // shared barcode, name and weight.
                            mPresenter.initGoodsList(barCode, productName, addProduct.Weight,
                                                        addProduct.Goods, specValues);
                        }
                    });
                }
                selectSpecValueDialog.show();
                break;
            case R.id.layout_batch_spec:

                if(addProduct == null) {
                    addProduct = new AddProduct();
                }

                if(addProduct.Goods == null) {
                    addProduct.Goods = new ArrayList<>();
                }

                // Goods items without a barcode get the product barcode typed in the field before
                // the batch dialog sees them.
                for (AddGoods addGoods : addProduct.Goods) {
                    if(StringUtils.isEmpty(addGoods.BarCode)) {
                        addGoods.BarCode = mEdtGoodsBarCode.getText().toString().trim();
                    }
                }

                if(batchSettingDialog == null) {
                    // The common price is only passed when the dialog is first created; later
                    // openings refresh only the goods list below.
                    batchSettingDialog = new BatchSettingDialog(mContext, null, addProduct.Goods, addProduct.Price);
                    batchSettingDialog.setOnSelectedListener(new BatchSettingDialog.OnSelectedListener() {
                        @Override
                        public void onScan() {
                            // Marks the scan as coming from the batch dialog so the result is
                            // handed back to that dialog.
                            scanFlag = 2;
                            checkPermissions(REQUECT_CODE_SCAN, new PermissionsResultListener() {
                                @Override
                                public void onSuccessful(int[] grantResults) {
                                    Intent intent = new Intent(AddGoodsActivity.this, CaptureActivity.class);
                                    startActivityForResult(intent, SCAN_REQUEST_CODE);
                                }

                                @Override
                                public void onFailure() {

                                }
                            }, Manifest.permission.CAMERA);
                        }

                        @Override
                        public void showMessage(String message) {
                            showToast(message);
                        }

                        @Override
                        public void onConfirmBatchSetting(List<AddGoods> addGoodsList, double commonPrice) {
                            addProduct.Goods = addGoodsList;
                            addProduct.Price = commonPrice;
                        }
                    });
                } else {
                    // The list is pushed again on each later opening because the specification
                    // dialog may have changed the goods.
                    batchSettingDialog.updateAddGoodsList(addProduct.Goods);
                }
                batchSettingDialog.show();
                break;
            case R.id.layout_goods_introduction:
                if (addProduct == null) {
                    addProduct = new AddProduct();
                }
                if (settingIntroductionDialog == null) {
                    settingIntroductionDialog = new SettingIntroductionDialog(mContext, null, addProduct.IntroStr);
                    settingIntroductionDialog.setOnConfirmListener(new SettingIntroductionDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String introduction) {
                            addProduct.IntroStr = introduction;
                            // Keeps both forms: the raw text for reopening the dialog and the form
                            // from StringUtils.getBase64String in Intro.
                            addProduct.Intro = StringUtils.getBase64String(introduction);
                        }
                    });
                }
                settingIntroductionDialog.show();
                break;
        }
    }

    /********************************************************************************
     *----------------------------- IAddGoodsView -------------------------------------
     *********************************************************************************/
    @Override
    public Context getAddGoodsContext() {
        return mContext;
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showServerError() {
        showToast(getString(R.string.server_error));
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showLoadingDialog(String message) {
        showSweetAlertDialog(message);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    /**
     * Replaces the working AddProduct with the one converted from the server response, discarding
     * anything set before the response arrived; dialog listeners write to the field, so they
     * follow the new object.
     */
    @Override
    public void getProductResponse(GoodsResponse goodsResponse) {
        addProduct = mPresenter.convertAddProduct(goodsResponse);

        if (goodsResponse != null && addProduct != null) {
            List<String> pictureList = new ArrayList<>();
            // Rebuilds the photo grid with the add tile first, followed by each server picture
            // path.
            pictureList.add("");
            if (goodsResponse.Pics != null) {
                for (GoodsPicture goodsPicture : goodsResponse.Pics) {
                    pictureList.add(goodsPicture.VirtualPath);
                }
            }
            pictureAdapter.setNewData(pictureList);

            mEdtGoodsBarCode.setText(addProduct.BarCode);
            mEdtGoodsName.setText(addProduct.ProductName);
            mTvGoodsCategory.setText(goodsResponse.CategoryText);
            mTvGoodsUnit.setText(addProduct.Unit);
            mEdtProductPrice.setText(MoneyUtil.moneyFormat2(addProduct.Price));
            mCbGoodsShelves.setChecked(addProduct.Shelved);

            // Checking the box runs its listener, so a product with specifications switches the
            // screen to the specification section.
            mCbGoodsSpec.setChecked(addProduct.Specification != null && addProduct.Specification.size() > 0);

            if (addProduct.Goods != null) {
                // Server tiers are only taken for a single goods item in single-price mode, and
                // only when non-empty, so the default tier stays otherwise.
                if (addProduct.Goods.size() == 1 && !mCbGoodsSpec.isChecked()) {
                    List<PriceRule> priceRules = addProduct.Goods.get(0).PriceRule;
                    if (priceRules != null && !priceRules.isEmpty()) {
                        goodsPriceRules = priceRules;
                        stepPriceAdapter.setPriceRules(goodsPriceRules);
                    }
                }

                // Collects every goods item's specification values into one list, e.g. two items
                // with two values each give four entries.
                mSpecValues = new ArrayList<>();
                for (AddGoods addGoods : addProduct.Goods) {
                    if (addGoods.SpecValue != null && !addGoods.SpecValue.isEmpty()) {
                        mSpecValues.addAll(addGoods.SpecValue);
                    }
                }
            }
        }
    }

    @Override
    public void getCategorySuccess(List<Category> datas) {
        if (selectCategoryDialog != null) {
            selectCategoryDialog.setCategoryList(datas);
        }
    }

    /**
     * Continues the save chain after the presenter has uploaded the photos; when the result is
     * null or empty the product is committed with an empty picture list and DefaultPic unchanged.
     */
    @Override
    public void uploadPictureSuccess(List<String> goodsPics) {
        List<AddPicture> addPictures = new ArrayList<>();

        if (goodsPics != null && !goodsPics.isEmpty()) {
            // Inserts the add tile into the returned list itself, so the grid shows it first
            // again, and this insertion is why empty paths are skipped below.
            goodsPics.add(0, "");
            pictureAdapter.setNewData(goodsPics);

            int i = 0;
            for (String picPath : goodsPics) {
                if (!TextUtils.isEmpty(picPath)) {
                    AddPicture addPicture = new AddPicture();
                    addPicture.Content = picPath;
                    // i counts only non-empty paths, so the order numbers run 0, 1, 2 over the
                    // real pictures regardless of the tile.
                    addPicture.Reorder = i;
                    addPictures.add(addPicture);

                    // The picture with order 0 becomes the default image.
                    if (i == 0) {
                        //第一张设置为商品默认图片
                        addProduct.DefaultPic = picPath;
                    }
                    i++;
                }
            }
        }

        addProduct.Pics = addPictures;
        // Sends the completed product to the presenter, which reports back through
        // addGoodsSuccess.
        mPresenter.commitSaveGoodsData(addProduct);
    }

    @Override
    public void getChooseSpecSuccess(List<ChooseSpec> datas) {
        mChooseSpecs = datas;
        if (selectSpecValueDialog != null) {
            selectSpecValueDialog.setChooseSpecList(mChooseSpecs);
        }
    }

    /**
     * Posts both update events so other screens can refresh, then closes this one.
     */
    @Override
    public void addGoodsSuccess(String result) {
        showMessage(result);
        EventBus.getDefault().post(new UpdateGoodsSuccessEvent());
        EventBus.getDefault().post(new UpdateGoodsListSuccessEvent());
        finishActivityWithAnimaion();
    }

    /*****************************************************************************************
     * 图片选择与扫码结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Picker results are appended after the existing photos and the add tile.
        if (requestCode == MUILT_REQUST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                List<String> selectList = data.getStringArrayListExtra("select_result");  // 获取选取的图片
                pictureAdapter.addData(selectList);
            }
        } else if (requestCode == SCAN_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // result_type 1 carries the decoded text in result_string; result_type 2 only
                    // shows a toast about failed decoding.
                    if (bundle.getInt("result_type") == 1) {
                        String resultStr = bundle.getString("result_string");
                        // Without an open batch dialog a batch-mode result is dropped.
                        if (scanFlag == 2) {
                            // 设置扫描结果
                            if (batchSettingDialog != null)
                                batchSettingDialog.setScanResult(resultStr);
                        } else {
                            mEdtGoodsBarCode.setText(resultStr);
                        }
                    } else if (bundle.getInt("result_type") == 2) {
                        ToastUtils.showNormalToast(this, "解析条码失败");
                    }
                }
            }
        }
    }

    /**
     * Sets the exit animation for the closing screen after the base class has done its own
     * teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
