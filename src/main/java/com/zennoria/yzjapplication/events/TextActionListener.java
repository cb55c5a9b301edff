/*
 * Callback with one method for accepted text and one for rejected text.
 */
package com.zennoria.yzjapplication.events;

public interface TextActionListener {
    void onTextAccepted(String text);
    void onTextRejected(String text);
}
