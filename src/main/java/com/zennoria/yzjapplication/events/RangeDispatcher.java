/*
 * Holds one static listener; dispatchRange forwards start and end to the last one set, which must
 * be set first.
 */
package com.zennoria.yzjapplication.events;

public class RangeDispatcher {
    private static RangeListener listener;

    public static void setHandler(RangeListener _listener) {
        listener = _listener;
    }

    public static void dispatchRange(int start, int end) {
        listener.onRangeChanged(start, end);
    }
}
