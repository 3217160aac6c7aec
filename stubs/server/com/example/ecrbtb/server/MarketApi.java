package com.example.ecrbtb.server;

/**
 * Group buy, pre-sale and panic buy, and group orders.
 */
class MarketApi {
    static void register(MallServer server) {
    }
}
