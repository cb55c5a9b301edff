/*
 * Holds one static listener; dispatchPair forwards to the last one set, which must be set first.
 */
package com.zennoria.yzjapplication.events;

public class IntPairDispatcher {
    private static IntPairListener listener;

    public static void setListener(IntPairListener _listener) {
        listener = _listener;
    }

    public static void dispatchPair(int key, int value) {
        listener.onPairChanged(key, value);
    }
}
