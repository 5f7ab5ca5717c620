/*
 * Sends raw touch events to the frame list of the edit screen and reads which frame drawable the
 * screen applied, checking taps, drags, flings and a data refresh. A frame number stands for the
 * list position that was tapped. Each gesture ends by running the main looper five seconds ahead,
 * so scrolls have settled before the next tap is read.
 */
package com.solrodor.multiplephotoblender.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.solrodor.multiplephotoblender.R;
import com.solrodor.multiplephotoblender.activity.ImgEditActivity;
import com.solrodor.multiplephotoblender.adapter.EffectAdapter;
import com.solrodor.multiplephotoblender.util.Util;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HorizontalListViewTest {

    private ImgEditActivity activity;
    private HorizontalListView frames;

    @Before
    public void setUp() {
        // The edit screen needs some picture in Util.bitmap to open; its content does not matter
        // here.
        Util.bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        activity = Robolectric.buildActivity(ImgEditActivity.class).setup().get();
        // Both panels are made visible so both lists lay out their children.
        activity.findViewById(R.id.ll_frame).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.ll_effect).setVisibility(View.VISIBLE);
        idle();
        frames = activity.findViewById(R.id.hlv_frame);
    }

    private static void idle() {
        // Moving the paused clock five seconds on lets scroll and fling animations run to their
        // end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** Sends one gesture: down at the first x, moves to the others, then up; step ms apart. */
    private void gesture(long step, float... xs) {
        long down = SystemClock.uptimeMillis();
        // Runs once more than there are x values: down first, then moves, then up at the last x;
        // gesture(50, x) is down and up at x, 50 ms apart.
        for (int i = 0; i <= xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < xs.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            float x = xs[Math.min(i, xs.length - 1)];
            MotionEvent e = MotionEvent.obtain(down, down + i * step, action, x, frames.getHeight() / 2f, 0);
            frames.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    /** Taps at x and returns the number n of the frameN drawable the screen applied. */
    private int tapFrame(float x) {
        gesture(50, x);
        ImageView frm = activity.findViewById(R.id.iv_frm);
        String name = activity.getResources().getResourceEntryName(shadowOf(frm.getDrawable()).getCreatedFromResId());
        return Integer.parseInt(name.substring("frame".length()));
    }

    @Test
    public void tapReportsTappedPosition() {
        int w = frames.getChildAt(0).getWidth();
        // 2.5 widths in is the middle of position 2, which applies frame3: frame numbers are
        // positions plus one.
        assertEquals(3, tapFrame(2.5f * w));
    }

    @Test
    public void dragLeftShowsLaterItems() {
        int w = frames.getChildAt(0).getWidth();
        gesture(50, 600, 400, 200, 100, 100, 100, 100); // drag by 500 px, then hold: no fling
        float x = frames.getWidth() - 5;
        // After a 500 px scroll, screen x is content x 500 + x, so the position is (500 + x) / w
        // and its frame one more.
        assertEquals((int) (500 + x) / w + 1, tapFrame(x));
    }

    @Test
    public void flingStopsAtLastItem() {
        // 200 px every 10 ms makes a fling that runs out at the list's end, where the last frame
        // is frame20.
        gesture(10, 700, 500, 300, 100);
        assertEquals(20, tapFrame(frames.getWidth() - 5));
    }

    @Test
    public void notifyDataSetChangedRefreshesChildren() {
        HorizontalListView effects = activity.findViewById(R.id.hlv_effect);
        EffectAdapter adapter = (EffectAdapter) effects.getAdapter();
        adapter.selectedPosition(1);
        // The effect adapter marks its selected entry with the accent background once the list
        // rebuilds its children.
        adapter.notifyDataSetChanged();
        idle();
        int accent = activity.getResources().getColor(R.color.colorAccent);
        assertEquals(accent, ((ColorDrawable) effects.getChildAt(1).getBackground()).getColor());
        assertNotEquals(accent, ((ColorDrawable) effects.getChildAt(0).getBackground()).getColor());
    }
}
