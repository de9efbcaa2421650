package com.bravinor.horizontal.lib.util.api;

/** Told when the drone API (the link service) becomes available or goes away. */
public interface ApiListener {

    void onApiConnected();

    void onApiDisconnected();
}
