/*
 * Single-method callback; the editor's implementation takes its current sticker out of edit mode.
 */
package com.solrodor.multiplephotoblender.Interface;

public interface OnTouch {
    void removeBorder();
}
