package com.example.ecrbtb.server;

/**
 * The supplier's home, goods management, orders for customers, dealings and customer stores.
 */
class SupplierApi {
    static void register(MallServer server) {
    }
}
