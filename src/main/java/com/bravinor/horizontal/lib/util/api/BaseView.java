package com.bravinor.horizontal.lib.util.api;

/** Base of the MVP views: the presenter hands itself to its view. */
public interface BaseView<T> {

    void setPresenter(T presenter);
}
