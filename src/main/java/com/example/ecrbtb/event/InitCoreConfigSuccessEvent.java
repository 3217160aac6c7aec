package com.example.ecrbtb.event;

/**
 * The core configuration, integral rule and web site requests have all answered.
 */
public class InitCoreConfigSuccessEvent {
}
