package com.example.ecrbtb.server;

/**
 * The store's catalogue: categories, product lists, search, screening, product detail, favourites, quick order.
 */
class CatalogApi {
    static void register(MallServer server) {
    }
}
