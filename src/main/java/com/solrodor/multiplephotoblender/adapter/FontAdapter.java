/*
 * Feeds a RecyclerView one square TextView cell per string in items. Each cell is bound as an "Aa"
 * sample in the typeface loaded from that asset path. ColorAdapter reuses the cells and the click
 * handling but binds a colour instead. A tap hands the item's string to the registered listener.
 */
package com.solrodor.multiplephotoblender.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The text dialog's font row: each entry is a font's asset path, shown as a sample in that font.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {

    /**
     * Receives the tapped view and the string at its position: a font path here, or a colour
     * string in ColorAdapter.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String s);
    }

    /**
     * Package-private so ColorAdapter can read the strings when it binds.
     */
    final String[] items;
    final Context context;
    private OnRecyclerViewItemClickListener listener;

    public FontAdapter(String[] items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        // Converts 56 dp to pixels, for example 112 px at density 2, so cells keep the same
        // physical size on every screen.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        textView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(20);
        final ViewHolder holder = new ViewHolder(textView);
        // The listener is set once per holder, not on each bind. It looks the position up when the
        // tap happens, so a recycled holder reports the item it currently shows.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before a listener is set are ignored.
                if (listener != null) {
                    listener.onItemClick(view, items[holder.getAdapterPosition()]);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.textView.setText("Aa");
        // The typeface is loaded from the asset file again on every bind.
        holder.textView.setTypeface(Typeface.createFromAsset(context.getAssets(), items[position]));
    }

    @Override
    public int getItemCount() {
        return items.length;
    }
}
