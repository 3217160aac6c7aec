package com.example.ecrbtb.event;

/**
 * The supplier's goods changed: the goods list reloads.
 */
public class UpdateGoodsListSuccessEvent {
}
