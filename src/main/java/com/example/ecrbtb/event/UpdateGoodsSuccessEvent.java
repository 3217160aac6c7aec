package com.example.ecrbtb.event;

/**
 * One of the supplier's goods changed: its detail reloads.
 */
public class UpdateGoodsSuccessEvent {
}
