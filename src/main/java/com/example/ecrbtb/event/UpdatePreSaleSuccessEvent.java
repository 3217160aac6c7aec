package com.example.ecrbtb.event;

/**
 * Pre-sale data changed: the pre-sale screens reload.
 */
public class UpdatePreSaleSuccessEvent {
}
