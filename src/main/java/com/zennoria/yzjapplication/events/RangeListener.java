/*
 * Callback that receives the start and end RangeDispatcher forwards.
 */
package com.zennoria.yzjapplication.events;

public interface RangeListener {
    void onRangeChanged(int start, int end);
}
