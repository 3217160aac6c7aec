package com.example.ecrbtb.event;

/**
 * Selects a tab of MainActivity's bottom bar.
 */
public class TabSelectedEvent {
    public int position;

    public TabSelectedEvent(int position) {
        this.position = position;
    }
}
