package com.solrodor.multiplephotoblender.adapter;

import android.content.Context;
import android.graphics.Color;

/**
 * The text dialog's colour row: each entry is a colour string such as "#ffffff", shown as a swatch.
 */
public class ColorAdapter extends FontAdapter {

    public ColorAdapter(String[] items, Context context) {
        super(items, context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Color.parseColor throws on an entry that is not a colour string. No text is set, so the
        // cell shows only the swatch.
        holder.textView.setBackgroundColor(Color.parseColor(items[position]));
    }
}
