package com.example.ecrbtb.mvp.category.bean;

/**
 * The server's answer envelope: {"Success":..., "Message":..., "Content":...}.
 */
public class SuccessResponse<T> {
    public boolean Success;
    public String Message;
    public T Content;
}
