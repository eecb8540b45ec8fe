/*
 * One-method callback whose start takes no arguments and returns nothing.
 */
package com.gartaza.network.io.networkInput;

/**
 * What the start broadcast starts.
 */
public interface NetworkInputHandler {
    void start();
}
