package com.bravinor.horizontal.lib.util.api;

/** Base of the MVP presenters: start() is called when its view is ready. */
public interface BasePresenter {

    void start();
}
