/*
 * A reply wrapper that carries the goods counts as a list.
 */
package com.example.ecrbtb.mvp.supplier.goods.bean;

import java.util.List;

public class GoodsNumResponse {
    public List<GoodsNum> Data;
}
