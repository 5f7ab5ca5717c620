package com.solrodor.multiplephotoblender.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solrodor.multiplephotoblender.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of drawable ids as thumbnails (item_thumb). The item at the selected index, -1
 * for none, gets the accent colour behind it. The other thumbnail adapters extend this one.
 */
public class StickerAdapter extends BaseAdapter {

    protected Context context;
    protected List<?> items;
    protected int selected = -1;

    public StickerAdapter(Context context, ArrayList<Integer> ids) {
        // The cast picks the protected constructor, which subclasses with non-Integer items also
        // use.
        this(context, (List<?>) ids);
    }

    protected StickerAdapter(Context context, List<?> items) {
        this.context = context;
        this.items = items;
    }

    /** Drawable id shown for the item at this position. */
    protected int thumbAt(int position) {
        // This assumes Integer items. Subclasses with other items must override it, or the cast
        // throws.
        return (Integer) items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, so item_thumb's root must be an ImageView.
        ImageView iv = (ImageView) convertView;
        if (iv == null) {
            iv = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_thumb, parent, false);
        }
        iv.setImageResource(thumbAt(position));
        // The background is set on every call because a recycled view may still show the mark of
        // another position.
        iv.setBackgroundColor(position == selected
                ? context.getResources().getColor(R.color.colorAccent) : Color.TRANSPARENT);
        return iv;
    }
}
