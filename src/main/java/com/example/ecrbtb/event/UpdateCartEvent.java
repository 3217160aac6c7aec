package com.example.ecrbtb.event;

/**
 * The cart rows changed: the cart tab reloads.
 */
public class UpdateCartEvent {
}
