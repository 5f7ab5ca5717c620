/*
 * Frame thumbnails, drawn through ThemeAdapter's thumb lookup. The caller marks the chosen frame
 * by index, and the mark appears once the list is redrawn.
 */
package com.solrodor.multiplephotoblender.adapter;

import android.content.Context;

import com.solrodor.multiplephotoblender.model.Frame;

import java.util.ArrayList;

/** Frame thumbnails; the chosen frame is marked. */
public class FrameAdapter extends ThemeAdapter {

    public FrameAdapter(Context context, ArrayList<Frame> frames) {
        super(context, frames);
    }

    public void selectPosition(int position) {
        selected = position;
    }
}
