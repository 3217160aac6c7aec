package com.example.ecrbtb.event;

/**
 * An order changed (paid, cancelled, received): order screens reload.
 */
public class OrderUpdateSuccessEvent {
}
