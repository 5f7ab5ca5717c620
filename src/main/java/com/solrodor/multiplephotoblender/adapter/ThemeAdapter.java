/*
 * Reuses StickerAdapter's cell layout and selection colouring for a list of Frame objects. Each
 * cell shows the frame's thumb drawable, not the drawable applied when it is picked.
 */
package com.solrodor.multiplephotoblender.adapter;

import android.content.Context;

import com.solrodor.multiplephotoblender.model.Frame;

import java.util.ArrayList;

/** Shows the thumb of each frame. */
public class ThemeAdapter extends StickerAdapter {

    public ThemeAdapter(Context context, ArrayList<Frame> frames) {
        super(context, frames);
    }

    @Override
    protected int thumbAt(int position) {
        // The cast matches the constructor, which takes a list of Frame.
        return ((Frame) items.get(position)).getThumb();
    }
}
