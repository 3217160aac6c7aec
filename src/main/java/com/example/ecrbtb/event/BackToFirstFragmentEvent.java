package com.example.ecrbtb.event;

/**
 * Asks MainActivity to go back to its first tab.
 */
public class BackToFirstFragmentEvent {
}
