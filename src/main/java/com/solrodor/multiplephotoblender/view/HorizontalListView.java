package com.solrodor.multiplephotoblender.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * Shows the adapter's views side by side in one row, scrolled sideways by dragging and flinging.
 * Only the children that cover the visible width exist; views scrolled out are reused.
 * A tap on a child reports its position to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final LinkedList<View> recycled = new LinkedList<View>();
    // Scroll offset in content pixels, and its upper limit (unknown until the last item is laid out).
    private int currentX;
    private int maxX = Integer.MAX_VALUE;
    // Adapter position and content x of the leftmost child.
    private int firstPosition;
    private int firstLeft;
    /**
     * Set by the observer and consumed by the next layout pass.
     */
    private boolean dataChanged;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }
    };

    /**
     * Posted rather than run inside onLayout, so a fling advances one frame per layout pass.
     */
    private final Runnable relayout = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true is needed, or the detector never receives the scroll and fling
                // that follow the down.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Keeps a scrolling parent from taking over the sideways drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is the previous x minus the current x, so dragging left grows the
                // offset. onLayout clamps it.
                currentX += Math.round(distanceX);
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because the offset moves against the finger. Until the
                // end is known, maxX places no real limit on the fling.
                scroller.fling(currentX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Only x is tested, because every child spans the row's height.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        // Children stay in adapter order, so child index i is adapter position
                        // firstPosition + i.
                        int position = firstPosition + i;
                        return performItemClick(child, position, adapter.getItemId(position));
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Drops every view and offset that belongs to the old adapter.
        removeAllViewsInLayout();
        recycled.clear();
        currentX = firstPosition = firstLeft = 0;
        maxX = Integer.MAX_VALUE;
        scroller.forceFinished(true);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (adapter == null) {
            return;
        }
        int width = right - left;
        int count = adapter.getCount();
        if (dataChanged) {
            // Rebuild the children from the same first position, keeping the scroll offset.
            dataChanged = false;
            // Every child may be stale. They all go to the pool and are rebound by getView.
            while (getChildCount() > 0) {
                recycle(0);
            }
            maxX = Integer.MAX_VALUE;
            // If the data shrank below the first shown position, the row restarts from the
            // beginning.
            if (firstPosition >= count) {
                currentX = firstPosition = firstLeft = 0;
            }
        }
        // While a fling runs, it drives the offset. computeScrollOffset advances it to the current
        // time.
        if (scroller.computeScrollOffset()) {
            currentX = scroller.getCurrX();
        }
        // Drop children scrolled out on the left.
        while (getChildCount() > 0 && firstLeft + getChildAt(0).getMeasuredWidth() <= currentX) {
            firstLeft += getChildAt(0).getMeasuredWidth();
            firstPosition++;
            recycle(0);
        }
        // Fill to the right. Items passed over entirely on the left are dropped at once.
        int rightEdge = firstLeft;
        for (int c = 0; c < getChildCount(); c++) {
            rightEdge += getChildAt(c).getMeasuredWidth();
        }
        int next = firstPosition + getChildCount();
        while (rightEdge < currentX + width && next < count) {
            rightEdge += addItem(next++, -1);
            // After a long jump, an item that is the only child and lies wholly left of the view
            // is dropped at once. For example, with 100 px items and currentX 350, items 0 to 2
            // are dropped and item 3 starts at 300.
            if (getChildCount() == 1 && rightEdge <= currentX) {
                recycle(0);
                firstPosition = next;
                firstLeft = rightEdge;
            }
        }
        // Once the last item is placed the content width is known: clamp the offset to it.
        if (next == count) {
            maxX = Math.max(0, rightEdge - width);
        }
        if (currentX < 0 || currentX > maxX) {
            currentX = Math.max(0, Math.min(currentX, maxX));
            // Also stops a fling that ran into an edge.
            scroller.forceFinished(true);
        }
        // After clamping, or when scrolling back, the offset can lie left of the first child, so
        // children are added in front until it is covered.
        while (firstLeft > currentX && firstPosition > 0) {
            firstLeft -= addItem(--firstPosition, 0);
        }
        // Place the children; those now beyond the right edge are dropped.
        int x = firstLeft - currentX;
        int i = 0;
        // Children starting at or beyond the width are not placed and are removed below.
        for (; i < getChildCount() && x < width; i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        while (getChildCount() > i) {
            recycle(i);
        }
        if (!scroller.isFinished()) {
            post(relayout);
        }
    }

    /** Adds the view for this position at the child index, sized to the row; returns its width. */
    private int addItem(int position, int index) {
        // poll gives null when the pool is empty, and the adapter then creates a view. The pool
        // ignores view types.
        View child = adapter.getView(position, recycled.poll(), this);
        LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        // Adds the child without requesting another layout, which is needed while inside onLayout.
        addViewInLayout(child, index, lp, true);
        // A fixed width is kept exactly. WRAP_CONTENT or MATCH_PARENT lets the child pick its own
        // width. The height is always forced to the row's height.
        int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        return child.getMeasuredWidth();
    }

    private void recycle(int index) {
        // The child is removed without a layout request and kept for addItem to reuse.
        recycled.add(getChildAt(index));
        removeViewInLayout(getChildAt(index));
    }
}
