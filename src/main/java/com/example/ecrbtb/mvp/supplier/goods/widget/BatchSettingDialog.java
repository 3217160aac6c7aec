/*
 * Provides a bottom dialog with three tabs that edit a caller's list of AddGoods in place:
 * barcodes (one for all or per goods, typed or scanned), stepped sale prices (a shared rule list
 * copied to every goods, or each goods' own rules), and a suggested retail price. The constructor
 * stores the list and price and gives every goods without rules one default rule. onCreateView
 * builds adapters over those same objects, so edits change the caller's AddGoods directly.
 * Scanning is two-step: a scan button records scanIndex and calls the listener's onScan, and the
 * host later passes the code to setScanResult. Confirm checks the list and the price before
 * handing both to the listener.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.goods.adapter.IStepPriceListener;
import com.example.ecrbtb.mvp.supplier.goods.adapter.StepPriceAdapter;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddGoods;
import com.example.ecrbtb.mvp.supplier.goods.bean.PriceRule;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class BatchSettingDialog extends BottomBaseDialog<BatchSettingDialog> {

    private List<String> tabTitles;
    private List<AddGoods> addGoodsList;
    /**
     * Rules edited in the "set all goods" step-price list; the setting-all button copies them into
     * every goods.
     */
    private List<PriceRule> allPriceRules;
    private OnSelectedListener mListener;
    private ImageButton mBtnClose, mBtnScan;
    /**
     * Starting retail price shown in the field; replaced by the parsed input on a successful
     * confirm.
     */
    private double mPrice;
    private TabLayout mTabSetting;
    private LinearLayout mLayoutBarcode, mLayoutStepprice, mLayoutRetailPrice;
    private EditText mEditUnifyBarcode, mEditRetailPrice;
    private TextView mTvSettingCancel, mTvSettingConfirm;
    private RecyclerView mRecyclerViewSpec, mRecyclerViewStepPrice, mRecyclerViewPrice;
    private Button mBtnSettingAll;
    /**
     * Both adapters are backed by addGoodsList and stay null until onCreateView runs, which is why
     * updateAddGoodsList checks them.
     */
    private BaseQuickAdapter mBarcodeAdapter, mStepPriceAdapter;
    /**
     * Adapter for the shared allPriceRules list, separate from the per-goods rule adapters.
     */
    private StepPriceAdapter stepPriceAdapter;

    /**
     * Keeps the row position from the last scan button press until the next press; setScanResult
     * reads it.
     */
    private int scanIndex = -1; // 扫码输入的位置，-1 为统一设置

    /**
     * allPriceRules is created here, so it exists before onCreateView hands it to the step-price
     * adapter.
     */
    public BatchSettingDialog(Context context, View animateView, List<AddGoods> addGoodsList, double price) {
        super(context, animateView);
        this.addGoodsList = addGoodsList;
        this.mPrice = price;
        init();
        initAllPriceRules();
        initGoodPriceRules();
    }


    private void init() {
        // A width scale of 1.0 makes the bottom dialog span the full screen width.
        widthScale(1.0f);
    }

    /**
     * Resets the given list in place to one rule covering quantity 1 up to Integer.MAX_VALUE, with
     * Price left at PriceRule's default. For example, a list holding three rules ends up with
     * exactly one.
     */
    private void initPriceRules(List<PriceRule>  priceRules){
        if (null == priceRules){
            priceRules = new ArrayList<>();
        }else{
            priceRules.clear();
        }
        PriceRule priceRule = new PriceRule();
        priceRule.MinQuantity = 1;
        priceRule.MaxQuantity = Integer.MAX_VALUE;
        priceRules.add(priceRule);
    }

    // 初始化批量设置的阶梯规则
    private void initAllPriceRules() {
        allPriceRules = new ArrayList<>();
        initPriceRules(allPriceRules);
    }

    // 初始化每个商品的阶梯规则
    private void initGoodPriceRules() {
        // Only goods whose rules are null or empty get the default rule. A goods that already has
        // two rules keeps both.
        if (addGoodsList != null && !addGoodsList.isEmpty()){
            for (AddGoods addGoods: addGoodsList) {
                if (null == addGoods.PriceRule || addGoods.PriceRule.isEmpty()) {
                    addGoods.PriceRule = new ArrayList<>();
                    initPriceRules(addGoods.PriceRule);
                }
            }
        }
    }


    /**
     * Replaces the edited list, fills in default rules, and refreshes both lists if the view has
     * already been built.
     */
    public void updateAddGoodsList(List<AddGoods> addGoodsList) {
        this.addGoodsList = addGoodsList;
        initGoodPriceRules();
        if (null != mBarcodeAdapter){
            mBarcodeAdapter.setNewData(this.addGoodsList);
        }
        if (null != mStepPriceAdapter){
            mStepPriceAdapter.setNewData(this.addGoodsList);
        }
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_batch_setting, null);
        mBtnClose = ((ImageButton) inflate.findViewById(R.id.btn_close));
        mBtnScan = ((ImageButton) inflate.findViewById(R.id.btn_scan));
        mTabSetting = ((TabLayout) inflate.findViewById(R.id.set_tab));
        mLayoutBarcode = ((LinearLayout) inflate.findViewById(R.id.layout_tab_barcode));
        mEditUnifyBarcode = ((EditText) inflate.findViewById(R.id.et_unify_barcode));
        mLayoutStepprice = ((LinearLayout) inflate.findViewById(R.id.layout_tab_stepprice));
        mLayoutRetailPrice = ((LinearLayout) inflate.findViewById(R.id.layout_tab_retailprice));
        mTvSettingCancel = ((TextView) inflate.findViewById(R.id.tv_cancel));
        mTvSettingConfirm = ((TextView) inflate.findViewById(R.id.tv_confirm));
        mRecyclerViewSpec = ((RecyclerView) inflate.findViewById(R.id.recycler_spec));
        mBtnSettingAll = ((Button) inflate.findViewById(R.id.btn_setting_all));
        mRecyclerViewStepPrice = ((RecyclerView) inflate.findViewById(R.id.rv_step_price));
        mRecyclerViewPrice = ((RecyclerView) inflate.findViewById(R.id.recycler_price));
        mEditRetailPrice = ((EditText) inflate.findViewById(R.id.et_retail_price));
        // 监听器
        mEditUnifyBarcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change to the shared barcode field overwrites BarCode on every goods. The
                // spec list is then rebound so each row's field shows the new value.
                String barcode = s.toString();
                if (null == barcode){
                    barcode = "";
                }
                if (null != addGoodsList && !addGoodsList.isEmpty()){
                    for (AddGoods addGoods: addGoodsList) {
                        addGoods.BarCode = barcode;
                    }
                }
                // 规格列表刷新
                mBarcodeAdapter.setNewData(addGoodsList);
            }
        });

        mBtnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener){
                    // -1 sends the scan result to the shared barcode field, and that field's
                    // watcher then copies it to every goods.
                    scanIndex = -1;
                    mListener.onScan();
                }
            }
        });

        mBtnSettingAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces every goods' rules, including ones edited per goods, with the shared
                // rules. The per-goods price list is then rebound so it shows the copies.
                if (null != addGoodsList && !addGoodsList.isEmpty()){
                    for (AddGoods addGoods: addGoodsList) {
                        // Each goods gets its own list of copies of allPriceRules, so a later
                        // change to one goods' rule leaves the other goods and the shared rules.
                        addGoods.PriceRule = new ArrayList<>();
                        for (PriceRule rule : allPriceRules) {
                            PriceRule copy = new PriceRule();
                            copy.MinQuantity = rule.MinQuantity;
                            copy.MaxQuantity = rule.MaxQuantity;
                            copy.Price = rule.Price;
                            addGoods.PriceRule.add(copy);
                        }
                    }
                }
                mStepPriceAdapter.setNewData(addGoodsList);
            }
        });

        mTvSettingCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mTvSettingConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String priceStr = mEditRetailPrice.getText().toString().trim();
                // Checks run in order: an empty list, then an empty price, then a price that does
                // not parse. Each failure shows a message and leaves the dialog open.
                if (null == addGoodsList || addGoodsList.isEmpty()){
                    if (null != mListener){
                        mListener.showMessage("请先设置货品规格");
                    }
                }else if (TextUtils.isEmpty(priceStr)){
                    if (null != mListener){
                        mListener.showMessage("请设置建议零售价");
                    }
                }else{
                    try {
                        // For example, "12.5" becomes 12.5; text such as "abc" reaches the catch
                        // block and returns without dismissing.
                        mPrice = Double.parseDouble(priceStr);
                    } catch (NumberFormatException e) {
                        if (null != mListener){
                            mListener.showMessage("请设置建议零售价");
                        }
                        return;
                    }
                    // The listener receives the same list object that the tabs edited, along with
                    // the parsed price.
                    if (null != mListener){
                        mListener.onConfirmBatchSetting(addGoodsList, mPrice);
                    }
                    // The dialog closes only after a successful confirm.
                    dismiss();
                }

            }
        });

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 选项初始化
        initTabLayout();
        initStepPrice();
        initGoodsSpec();
        initGoodsPrice();
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // The field is prefilled only for a positive price; with 0 it stays empty and the user
        // must enter one.
        if (mPrice > 0){
            mEditRetailPrice.setText(MoneyUtil.moneyFormat2(mPrice));
        }
    }

    // TabLayout初始化
    private void initTabLayout() {
        // The three titles match the barcode, step-price and retail-price layouts; each tab's tag
        // string is what the selection listener checks.
        tabTitles = new ArrayList<>();
        tabTitles.add("商品条码");
        tabTitles.add("阶梯销售价");
        tabTitles.add("建议零售价");

        mTabSetting.setTabMode(TabLayout.MODE_FIXED);
        mTabSetting.addTab(mTabSetting.newTab().setText(tabTitles.get(0)).setTag("barcode"));
        mTabSetting.addTab(mTabSetting.newTab().setText(tabTitles.get(1)).setTag("stepprice"));
        mTabSetting.addTab(mTabSetting.newTab().setText(tabTitles.get(2)).setTag("retailprice"));

        mTabSetting.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each branch shows one tab's layout and hides the other two, so exactly one
                // section is visible after any selection.
                if (tab.getTag().equals("barcode")) {
                    mLayoutBarcode.setVisibility(View.VISIBLE);
                    mLayoutStepprice.setVisibility(View.GONE);
                    mLayoutRetailPrice.setVisibility(View.GONE);
                } else if (tab.getTag().equals("stepprice")) {
                    mLayoutStepprice.setVisibility(View.VISIBLE);
                    mLayoutBarcode.setVisibility(View.GONE);
                    mLayoutRetailPrice.setVisibility(View.GONE);
                } else if (tab.getTag().equals("retailprice")) {
                    mLayoutRetailPrice.setVisibility(View.VISIBLE);
                    mLayoutBarcode.setVisibility(View.GONE);
                    mLayoutStepprice.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    // 商品规格列表
    private void initGoodsSpec() {
        mRecyclerViewSpec.addItemDecoration(new RecycleViewDivider(mContext, 0, 8, mContext.getResources().getColor(R.color.view_bg)));
        mRecyclerViewSpec.setLayoutManager(new LinearLayoutManager(mContext));
        mBarcodeAdapter = new BaseQuickAdapter<AddGoods, BaseViewHolder>(R.layout.item_batch_spec_barcode, addGoodsList) {
            @Override
            protected void convert(final BaseViewHolder helper, final AddGoods item) {
                helper.setText(R.id.tv_spec_name, item.SpecNames);
                EditText barcodeEdit = helper.getView(R.id.et_goods_barcode);
                // Row views are reused, so the watcher from the previous binding, stored in the
                // view's tag, is removed first. Without this, the setText below would fire the old
                // watcher and write this item's barcode into the previously bound goods.
                Object oldWatcher = barcodeEdit.getTag(R.id.et_goods_barcode);
                if (oldWatcher instanceof TextWatcher) {
                    barcodeEdit.removeTextChangedListener((TextWatcher) oldWatcher);
                }
                helper.setText(R.id.et_goods_barcode, item.BarCode);
                helper.setOnClickListener(R.id.btn_scan, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mListener){
                            // The row's adapter position when clicked is stored so that
                            // setScanResult updates this goods.
                            scanIndex = helper.getAdapterPosition();
                            mListener.onScan();
                        }
                    }
                });
                // 条码设置
                TextWatcher barcodeWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String barcode = s.toString();
                        if (null == barcode){
                            barcode = "";
                        }
                        // The item is the same object held in addGoodsList, so this assignment
                        // already updates the list. The set call below stores it again at the
                        // row's current position.
                        item.BarCode = barcode;
                        int position = helper.getAdapterPosition();
                        // NO_POSITION means the row is not currently bound to a position, so the
                        // list is not written at an index.
                        if (position != RecyclerView.NO_POSITION) {
                            addGoodsList.set(position, item);
                        }
                    }
                };
                // The new watcher is saved in the tag so the next binding of this view can remove
                // it.
                barcodeEdit.setTag(R.id.et_goods_barcode, barcodeWatcher);
                barcodeEdit.addTextChangedListener(barcodeWatcher);
            }
        };
        mRecyclerViewSpec.setAdapter(mBarcodeAdapter);
    }

    // 所有商品阶梯价格设置列表
    private void initStepPrice(){
        mRecyclerViewStepPrice.addItemDecoration(new RecycleViewDivider(mContext, 0, 8, mContext.getResources().getColor(R.color.white)));
        mRecyclerViewStepPrice.setLayoutManager(new LinearLayoutManager(mContext));
        // The shared rule list is shown here, and the adapter's validation messages are passed on
        // to the host listener.
        stepPriceAdapter = new StepPriceAdapter(mContext, R.layout.item_step_price, allPriceRules);
        mRecyclerViewStepPrice.setAdapter(stepPriceAdapter);
        stepPriceAdapter.setStepPriceListener(new IStepPriceListener() {
            @Override
            public void showMessage(String msg) {
                if (null != mListener){
                    mListener.showMessage(msg);
                }
            }
        });
    }


    // 各商品阶梯价格设置列表
    private void initGoodsPrice() {
        mRecyclerViewPrice.addItemDecoration(new RecycleViewDivider(mContext, 0, 8, mContext.getResources().getColor(R.color.view_bg)));
        mRecyclerViewPrice.setLayoutManager(new LinearLayoutManager(mContext));
        mStepPriceAdapter = new BaseQuickAdapter<AddGoods, BaseViewHolder>(R.layout.item_batch_step_price, addGoodsList) {
            @Override
            protected void convert(BaseViewHolder helper, final AddGoods item) {
                helper.setText(R.id.tv_spec_name, item.SpecNames);
                RecyclerView mRvStepPrice = helper.getView(R.id.rv_step_price);
                // The tag marks that the divider was already added, so rebinding a reused row does
                // not stack dividers.
                if (null == mRvStepPrice.getTag(R.id.rv_step_price)) {
                    mRvStepPrice.addItemDecoration(new RecycleViewDivider(mContext, 0, 8, mContext.getResources().getColor(R.color.white)));
                    mRvStepPrice.setTag(R.id.rv_step_price, Boolean.TRUE);
                }
                mRvStepPrice.setLayoutManager(new LinearLayoutManager(mContext));
                // A new adapter over this goods' own PriceRule list is built on every bind, so the
                // nested list always shows the current item's rules.
                StepPriceAdapter priceAdapter = new StepPriceAdapter(mContext, R.layout.item_step_price, item.PriceRule);
                priceAdapter.setStepPriceListener(new IStepPriceListener() {
                    @Override
                    public void showMessage(String msg) {
                        if (null != mListener){
                            mListener.showMessage(msg);
                        }
                    }
                });
                mRvStepPrice.setAdapter(priceAdapter);
            }
        };
        mRecyclerViewPrice.setAdapter(mStepPriceAdapter);
    }


    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        mListener = onSelectedListener;
    }


    /**
     * A non-negative scanIndex writes the code to that one goods and refreshes only its row. -1
     * puts it in the shared field, whose watcher then sets it on all goods.
     */
    public void setScanResult(String value){
        if (scanIndex >= 0){
            // 单个
            AddGoods addGoods = addGoodsList.get(scanIndex);
            addGoods.BarCode = value;
            addGoodsList.set(scanIndex, addGoods);
            mBarcodeAdapter.notifyItemChanged(scanIndex, addGoods);
        }else{
            // 统一设置
            mEditUnifyBarcode.setText(value);
        }
    }

    /**
     * Host callbacks: onScan should start a scanner whose result is passed back through
     * setScanResult, and onConfirmBatchSetting receives the edited list and the price.
     */
    public interface OnSelectedListener {
        // 扫描
        void onScan();
        // 提示信息
        void showMessage(String msg);
        // 确定后响应
        void onConfirmBatchSetting(List<AddGoods> addGoodsList, double price);
    }
}
