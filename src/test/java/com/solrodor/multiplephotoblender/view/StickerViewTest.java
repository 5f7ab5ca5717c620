/*
 * Checks the sticker view inside the blend screen, where a drag moves it and a tap on its first
 * corner removes it, and on its own, where the resize handle scales and turns the picture about
 * its centre. corners() gives the picture's four corners as x,y pairs, starting at the top-left
 * and going clockwise, and the checks read pixels and hit tests against them.
 */
package com.solrodor.multiplephotoblender.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solrodor.multiplephotoblender.R;
import com.solrodor.multiplephotoblender.activity.EdtActivity;
import com.solrodor.multiplephotoblender.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {

    private static boolean touch(View v, int action, float x, float y) {
        // Down and event times are 0 for every event; the return value says whether the view
        // handled it.
        return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static int pixel(View v, float[] c) {
        Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        // The pixel 5 px above and left of the first corner lies outside the picture, so only what
        // edit mode draws at that corner can colour it.
        return shot.getPixel((int) c[0] - 5, (int) c[1] - 5);
    }

    @Test
    public void inEdtActivityHandlesShowOnlyInEditDragMovesAndDeleteTapRemoves() {
        // The picture is transparent, so the red seen at the corner comes from the edit-mode
        // drawing, not from the picture.
        Util.bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        Activity activity = Robolectric.buildActivity(EdtActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup layer = activity.findViewById(R.id.fl_sticker);
        StickerView sticker = (StickerView) layer.getChildAt(0);

        float[] c = sticker.corners();
        assertEquals(Color.RED, pixel(sticker, c));
        sticker.setInEdit(false);
        assertEquals(Color.TRANSPARENT, pixel(sticker, c));

        // Touching the picture of a sticker not in edit makes it the edited one and drags it.
        float x = (c[0] + c[4]) / 2, y = (c[1] + c[5]) / 2;
        touch(layer, MotionEvent.ACTION_DOWN, x, y);
        touch(layer, MotionEvent.ACTION_MOVE, x + 30, y + 20);
        touch(layer, MotionEvent.ACTION_UP, x + 30, y + 20);
        float[] moved = sticker.corners();
        assertArrayEquals(new float[]{c[0] + 30, c[1] + 20}, new float[]{moved[0], moved[1]}, 0.01f);

        // A tap on the first corner, where the red was drawn, takes the sticker out of its layer.
        touch(layer, MotionEvent.ACTION_DOWN, moved[0], moved[1]);
        touch(layer, MotionEvent.ACTION_UP, moved[0], moved[1]);
        assertNull(sticker.getParent());
    }

    @Test
    public void resizeHandleScalesAndRotatesAboutCentreAndHitTestFollowsRotation() {
        StickerView sticker = new StickerView(RuntimeEnvironment.getApplication());
        sticker.setBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        sticker.layout(0, 0, 300, 300);
        sticker.setInEdit(true);
        // Picture at 100..200, centre 150,150. Moving the resize handle from (200,200) to
        // (150,291.42) doubles the centre distance and turns it by 45 degrees.
        assertTrue(touch(sticker, MotionEvent.ACTION_DOWN, 200, 200));
        touch(sticker, MotionEvent.ACTION_MOVE, 150, 291.42f);
        touch(sticker, MotionEvent.ACTION_UP, 150, 291.42f);

        // Each corner started 70.71 px from the centre, at offsets of 50 in x and y; doubled to
        // 141.42 and turned 45 degrees, top-left (100,100) moves straight above the centre to
        // (150, 8.58), and the other corners follow round.
        float[] expected = {150, 8.58f, 291.42f, 150, 150, 291.42f, 8.58f, 150};
        assertArrayEquals(expected, sticker.corners(), 0.05f);
        // (60,60) lies in the scaled picture before rotation, but outside the rotated one.
        assertFalse(touch(sticker, MotionEvent.ACTION_DOWN, 60, 60));
        // The turned picture is a diamond: points with |dx| + |dy| up to 141.42 from the centre.
        // (60,60) gives 90 + 90 = 180 and misses; (150,60) gives 0 + 90 and hits.
        assertTrue(touch(sticker, MotionEvent.ACTION_DOWN, 150, 60));
    }
}
