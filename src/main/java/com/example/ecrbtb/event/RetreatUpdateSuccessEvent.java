package com.example.ecrbtb.event;

/**
 * A return record changed: return screens reload.
 */
public class RetreatUpdateSuccessEvent {
}
