package com.example.ecrbtb.mvp.supplier.order.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A response whose payload is the list "data", e.g. {"data":[{...}]}.
 */
public class ListDataResponse<T> {
    @Expose
    public List<T> data;
}
