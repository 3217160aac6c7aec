package com.example.ecrbtb.event;

/**
 * A code was scanned.
 */
public class ScanResultEvent {
    public String code;

    public ScanResultEvent(String code) {
        this.code = code;
    }
}
