package com.example.ecrbtb.mvp.shopping.bean;

/**
 * Total of one cart row: money, points and quantity.
 */
public class CartPrice {
    public double price;
    public int integral;
    public int num;
    public double deductrate;
}
