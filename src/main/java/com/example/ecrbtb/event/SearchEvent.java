package com.example.ecrbtb.event;

/**
 * A search keyword was entered.
 */
public class SearchEvent {
    public String msg;

    public SearchEvent(String msg) {
        this.msg = msg;
    }
}
