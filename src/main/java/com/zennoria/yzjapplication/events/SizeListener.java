/*
 * Callback that receives the old and new size SizeDispatcher forwards.
 */
package com.zennoria.yzjapplication.events;

public interface SizeListener {
    void onSizeChanged(int oldSize, int newSize);
}
