package com.example.ecrbtb.server;

/**
 * The cart and the order confirmation: cart rows, discounts, gifts, coupons, addresses, pay types, invoices, order creation.
 */
class CartApi {
    static void register(MallServer server) {
    }
}
