package com.example.ecrbtb.mvp.shopping.bean;

import java.util.List;

/**
 * 促销(折扣购) of a supplier; GoodsIds, Categories and Brands are comma-separated id lists.
 */
public class Discount {
    public int Id;
    public int FKId;
    public int DiscountMode;//1 按金额满减 2 按金额打折 4 按数量满减 5 按数量打折
    public String GoodsIds;
    public String Categories;
    public String Brands;
    public List<PromotLadder> PromotLadder;
}
