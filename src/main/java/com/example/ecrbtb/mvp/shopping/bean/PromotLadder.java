package com.example.ecrbtb.mvp.shopping.bean;

/**
 * 促销阶梯: from MinimumValue (amount or quantity) on, DiscountValue is taken off or multiplied in.
 */
public class PromotLadder {
    public double MinimumValue;
    public double DiscountValue;
}
