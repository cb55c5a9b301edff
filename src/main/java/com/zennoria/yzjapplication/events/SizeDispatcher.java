/*
 * Holds one static listener; dispatchSize forwards the old and new size to the last one passed to
 * setSink.
 */
package com.zennoria.yzjapplication.events;

public class SizeDispatcher {
    private static SizeListener listener;

    public static void setSink(SizeListener _listener) {
        listener = _listener;
    }

    public static void dispatchSize(int oldSize, int newSize) {
        listener.onSizeChanged(oldSize, newSize);
    }
}
