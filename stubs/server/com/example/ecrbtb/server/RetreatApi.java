package com.example.ecrbtb.server;

/**
 * Returns on both sides: applications, review, shipping back, receipt, refund.
 */
class RetreatApi {
    static void register(MallServer server) {
    }
}
