/*
 * Callback that receives the key and value IntPairDispatcher forwards.
 */
package com.zennoria.yzjapplication.events;

public interface IntPairListener {
    void onPairChanged(int key, int value);
}
