/*
 * One product model used three ways: Gson fills it from product pages, xUtils stores its @Column
 * fields as Product rows, and Parcelable copies pass it between Android components.
 * AuxiliaryUnits, Goods, PriceRule and the fields after them have no @Column.
 * CategoryBiz.saveProductData stores PriceRule separately in the PriceRules table, and
 * getProductData reattaches it. getItemType makes every instance a shopping content row.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.example.ecrbtb.mvp.shopping.adapter.ShoppingAdapter;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.List;

/**
 * 商品。列表数据存入本地表 Product（CId 为请求时的分类）；购物车中是商品行（类型2）。
 * Parcel 带全部单值字段与辅单位，不带 Goods、PriceRule 及购物车里算出的字段。
 */
@Table(name = "Product")
public class Product implements Parcelable, MultiItemEntity {
    /**
     * Local row key, carried by neither Gson nor the Parcel. saveProductData replaces rows by
     * (ProductId, SupplierId, CId), and getProductData orders the rows it reads back by this key.
     */
    @Column(name = "_id", isId = true)
    private int _id;

    @Expose @Column(name = "Id") public int Id;
    @Expose @Column(name = "ProductId") public int ProductId;
    @Expose @Column(name = "GoodsId") public int GoodsId;
    @Expose @Column(name = "ProductGoodsId") public int ProductGoodsId;
    @Expose @Column(name = "SupplierId") public int SupplierId;
    @Expose @Column(name = "SupplierName") public String SupplierName;
    @Expose @Column(name = "FKId") public int FKId;
    @Expose @Column(name = "FKFlag") public int FKFlag;
    /**
     * Together with ProductId and SupplierId this identifies a stored row, so one product listed
     * under two categories is kept as two rows.
     */
    @Expose @Column(name = "CId") public int CId;
    @Expose @Column(name = "CategoryId") public int CategoryId;
    @Expose @Column(name = "CategoryName") public String CategoryName;
    @Expose @Column(name = "BrandId") public int BrandId;
    @Expose @Column(name = "BrandName") public String BrandName;
    @Expose @Column(name = "TypeId") public int TypeId;
    @Expose @Column(name = "ProductName") public String ProductName;
    @Expose @Column(name = "ProductCode") public String ProductCode;
    @Expose @Column(name = "BarCode") public String BarCode;
    @Expose @Column(name = "SpecValue") public String SpecValue;
    @Expose @Column(name = "Unit") public String Unit;
    @Expose @Column(name = "DefaultPic") public String DefaultPic;
    @Expose @Column(name = "Pics") public String Pics;
    @Expose @Column(name = "Intro") public String Intro;
    @Expose @Column(name = "Weight") public double Weight;
    @Expose @Column(name = "Price") public double Price;
    @Expose @Column(name = "SalesPrice") public double SalesPrice;
    @Expose @Column(name = "MinPrice") public double MinPrice;
    @Expose @Column(name = "MaxPrice") public double MaxPrice;
    @Expose @Column(name = "SalesIntegral") public int SalesIntegral;
    @Expose @Column(name = "DeductionIntegral") public int DeductionIntegral;
    @Expose @Column(name = "Deductrate") public float Deductrate;
    @Expose @Column(name = "IsDeduction") public int IsDeduction;
    @Expose @Column(name = "SaleMode") public int SaleMode;
    @Expose @Column(name = "PriceType") public int PriceType;
    @Expose @Column(name = "Mode") public String Mode;
    @Expose @Column(name = "Status") public String Status;
    @Expose @Column(name = "Shelved") public int Shelved;
    @Expose @Column(name = "Stock") public int Stock;
    @Expose @Column(name = "VirtualStock") public int VirtualStock;
    @Expose @Column(name = "SafeStock") public int SafeStock;
    @Expose @Column(name = "Sells") public int Sells;
    @Expose @Column(name = "MinQuantity") public int MinQuantity;
    @Expose @Column(name = "Radix") public int Radix;
    /**
     * updateProductNum always writes CartCount and ProductNum together with the same value.
     */
    @Expose @Column(name = "CartCount") public int CartCount;
    @Expose @Column(name = "ProductNum") public int ProductNum;
    @Expose @Column(name = "IsSingle") public String IsSingle;
    @Expose @Column(name = "FavoriteId") public int FavoriteId;
    @Expose @Column(name = "DiscountType") public int DiscountType;
    @Expose @Column(name = "DiscountId") public int DiscountId;
    @Expose @Column(name = "AddCartTime") public String AddCartTime;

    /**
     * Written with writeTypedList and read with createTypedArrayList, so a null list arrives back
     * as null.
     */
    @Expose public List<AuxiliaryUnit> AuxiliaryUnits;
    /**
     * Not parceled. saveProductData stores each goods' PriceRule under its GoodsId, or under its
     * Id when GoodsId is 0.
     */
    @Expose public List<Goods> Goods;
    /**
     * Kept in the PriceRules table by supplier, product and goods id; getProductData refills it
     * from there.
     */
    @Expose public List<PriceRules> PriceRule;

    public int logId;               // 购物车记录id
    public boolean IsPurchase;
    public boolean HasDeduction;
    public boolean IsChecked;
    public List<Discount> discountList;
    /**
     * transient, so Gson's default settings skip this styled text.
     */
    public transient SpannableString giftStr;
    public String priceStr;
    public String priceRuleStr;

    /**
     * The no-argument constructor lets the database selector build rows.
     */
    public Product() {
    }

    /**
     * Reads fields strictly in the order writeToParcel writes them. A field added in one method
     * but not at the same place in the other shifts every later read. For example, a String would
     * then be read where an int was written.
     */
    protected Product(Parcel in) {
        Id = in.readInt();
        ProductId = in.readInt();
        GoodsId = in.readInt();
        ProductGoodsId = in.readInt();
        SupplierId = in.readInt();
        SupplierName = in.readString();
        FKId = in.readInt();
        FKFlag = in.readInt();
        CId = in.readInt();
        CategoryId = in.readInt();
        CategoryName = in.readString();
        BrandId = in.readInt();
        BrandName = in.readString();
        TypeId = in.readInt();
        ProductName = in.readString();
        ProductCode = in.readString();
        BarCode = in.readString();
        SpecValue = in.readString();
        Unit = in.readString();
        DefaultPic = in.readString();
        Pics = in.readString();
        Intro = in.readString();
        Weight = in.readDouble();
        Price = in.readDouble();
        SalesPrice = in.readDouble();
        MinPrice = in.readDouble();
        MaxPrice = in.readDouble();
        SalesIntegral = in.readInt();
        DeductionIntegral = in.readInt();
        Deductrate = in.readFloat();
        IsDeduction = in.readInt();
        SaleMode = in.readInt();
        PriceType = in.readInt();
        Mode = in.readString();
        Status = in.readString();
        Shelved = in.readInt();
        Stock = in.readInt();
        VirtualStock = in.readInt();
        SafeStock = in.readInt();
        Sells = in.readInt();
        MinQuantity = in.readInt();
        Radix = in.readInt();
        CartCount = in.readInt();
        ProductNum = in.readInt();
        IsSingle = in.readString();
        FavoriteId = in.readInt();
        DiscountType = in.readInt();
        DiscountId = in.readInt();
        AddCartTime = in.readString();
        logId = in.readInt();
        // Booleans travel as one byte: 1 for true, 0 for false.
        IsPurchase = in.readByte() != 0;
        AuxiliaryUnits = in.createTypedArrayList(AuxiliaryUnit.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeInt(Id);
        dest.writeInt(ProductId);
        dest.writeInt(GoodsId);
        dest.writeInt(ProductGoodsId);
        dest.writeInt(SupplierId);
        dest.writeString(SupplierName);
        dest.writeInt(FKId);
        dest.writeInt(FKFlag);
        dest.writeInt(CId);
        dest.writeInt(CategoryId);
        dest.writeString(CategoryName);
        dest.writeInt(BrandId);
        dest.writeString(BrandName);
        dest.writeInt(TypeId);
        dest.writeString(ProductName);
        dest.writeString(ProductCode);
        dest.writeString(BarCode);
        dest.writeString(SpecValue);
        dest.writeString(Unit);
        dest.writeString(DefaultPic);
        dest.writeString(Pics);
        dest.writeString(Intro);
        dest.writeDouble(Weight);
        dest.writeDouble(Price);
        dest.writeDouble(SalesPrice);
        dest.writeDouble(MinPrice);
        dest.writeDouble(MaxPrice);
        dest.writeInt(SalesIntegral);
        dest.writeInt(DeductionIntegral);
        dest.writeFloat(Deductrate);
        dest.writeInt(IsDeduction);
        dest.writeInt(SaleMode);
        dest.writeInt(PriceType);
        dest.writeString(Mode);
        dest.writeString(Status);
        dest.writeInt(Shelved);
        dest.writeInt(Stock);
        dest.writeInt(VirtualStock);
        dest.writeInt(SafeStock);
        dest.writeInt(Sells);
        dest.writeInt(MinQuantity);
        dest.writeInt(Radix);
        dest.writeInt(CartCount);
        dest.writeInt(ProductNum);
        dest.writeString(IsSingle);
        dest.writeInt(FavoriteId);
        dest.writeInt(DiscountType);
        dest.writeInt(DiscountId);
        dest.writeString(AddCartTime);
        // logId and IsPurchase follow the server fields. IsChecked, HasDeduction, discountList,
        // priceStr and priceRuleStr are not written, so a copy made from a Parcel has them false
        // or null.
        dest.writeInt(logId);
        dest.writeByte((byte) (IsPurchase ? 1 : 0));
        dest.writeTypedList(AuxiliaryUnits);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    /**
     * 0 because the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getItemType() {
        // Every Product reports the same type regardless of its state.
        return ShoppingAdapter.TYPE_SHOPPING_CONTENT;
    }
}
