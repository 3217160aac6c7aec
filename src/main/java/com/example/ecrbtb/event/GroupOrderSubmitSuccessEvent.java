package com.example.ecrbtb.event;

/**
 * A group-buy or pre-sale order was submitted.
 */
public class GroupOrderSubmitSuccessEvent {
}
