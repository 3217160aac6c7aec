package com.example.ecrbtb.server;

/**
 * Orders on both sides: the store's orders, the supplier's orders and sale orders, their states and counts.
 */
class OrderApi {
    static void register(MallServer server) {
    }
}
