package com.example.ecrbtb.event;

/**
 * Shows or hides MainActivity's bottom bar (a View visibility).
 */
public class TabControlEvent {
    public int visibility;

    public TabControlEvent(int visibility) {
        this.visibility = visibility;
    }
}
