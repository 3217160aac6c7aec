/*
 * Gson target for the logo response, holding the single Logo field.
 */
package com.example.ecrbtb.mvp.supplier.main.bean;

public class SupplierLogo {
    public String Logo;
}
