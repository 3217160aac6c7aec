package com.example.ecrbtb.event;

/**
 * Group-buy data changed: the group screens reload.
 */
public class UpdateGroupSuccessEvent {
}
