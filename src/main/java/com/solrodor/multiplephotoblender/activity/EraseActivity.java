/*
 * Copies the shared bitmap into a mutable ARGB_8888 bitmap and wraps it in a Canvas. That copy is
 * what the ImageView shows, so each stroke of the clearing paint shows up as soon as the view is
 * invalidated. The touch listener turns each touch into bitmap coordinates and joins it to the
 * previous point with a round-capped line.
 */
package com.solrodor.multiplephotoblender.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.solrodor.multiplephotoblender.R;
import com.solrodor.multiplephotoblender.util.Util;

/**
 * Rubs parts of the cut-out in Util.bitmap away: a finger drag makes the pixels under it transparent.
 * Done hands the erased picture back in Util.bitmap with RESULT_OK; back leaves Util.bitmap as it was.
 */
public class EraseActivity extends Activity {
    private Bitmap erased;
    private Canvas canvas;
    private final Paint eraser = new Paint();
    private ImageView iv_erase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);
        // The copy must be mutable so the Canvas can draw into it. It is a separate object, so
        // Util.bitmap stays as it was until done is pressed.
        erased = Util.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(erased);
        // CLEAR makes the pixels under the stroke fully transparent instead of painting a colour
        // over them.
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setAntiAlias(true);
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeCap(Paint.Cap.ROUND);
        // The brush width is measured in bitmap pixels: a 1200x800 picture gives a 100-pixel
        // stroke. Because of this, the brush covers the same share of the picture whatever its
        // resolution.
        eraser.setStrokeWidth(Math.max(erased.getWidth(), erased.getHeight()) / 12f);
        iv_erase = findViewById(R.id.iv_erase);
        iv_erase.setImageBitmap(erased);
        iv_erase.setOnTouchListener(new View.OnTouchListener() {
            float[] last;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Matrix inverse = new Matrix();
                // The image matrix maps bitmap pixels into the view's content area. Subtracting
                // the padding and mapping through the inverse puts the stroke under the finger
                // whatever the scale type.
                iv_erase.getImageMatrix().invert(inverse);
                float[] point = {event.getX() - iv_erase.getPaddingLeft(), event.getY() - iv_erase.getPaddingTop()};
                inverse.mapPoints(point);
                // A down event only records the starting point. Every later event in the gesture,
                // including up, draws from the previous point to the new one.
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    canvas.drawLine(last[0], last[1], point[0], point[1], eraser);
                    iv_erase.invalidate();
                }
                last = point;
                return true;
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.iv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.bitmap = erased;
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
