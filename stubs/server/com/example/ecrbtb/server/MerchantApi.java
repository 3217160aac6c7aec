package com.example.ecrbtb.server;

/**
 * The store's merchant centre: credit, dealer, payments, messages, arrears.
 */
class MerchantApi {
    static void register(MallServer server) {
    }
}
