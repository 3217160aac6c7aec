package com.example.ecrbtb;

/**
 * Marker of the screens' presenters.
 */
public interface BasePresenter {
}
