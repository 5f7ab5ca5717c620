/*
 * Effect thumbnails where the caller marks one entry by index. The index is only read in getView,
 * so the list must be redrawn before the mark shows.
 */
package com.solrodor.multiplephotoblender.adapter;

import android.content.Context;

import java.util.ArrayList;

/** Effect thumbnails; the chosen effect is marked. */
public class EffectAdapter extends StickerAdapter {

    public EffectAdapter(Context context, ArrayList<Integer> ids) {
        super(context, ids);
    }

    public void selectedPosition(int position) {
        selected = position;
    }
}
