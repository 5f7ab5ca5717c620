/*
 * Shows the picture in an ImageView. A finger drag sets the rectangle to keep, mapped into the
 * picture's pixels through the inverted image matrix. Crop saves that part as a PNG in the cache
 * and returns its Uri. This differs from the library's crop screen, which offers a crop window
 * that can be moved and resized by its handles; here each drag simply replaces the rectangle.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/*
 * Stand-in (stubs/) for the image cropper library's crop screen, built in code: it shows the picture,
 * a finger drag marks the rectangle to keep (the whole picture until then), and Crop writes that part
 * to the app's cache and answers RESULT_OK with its Uri. A picture that cannot be read answers
 * CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the exception.
 */
public class CropImageActivity extends Activity {
    private Bitmap bitmap;
    /** The part to keep, in the picture's own pixels. */
    private final Rect crop = new Rect();
    private ImageView imageView;
    private final float[] start = new float[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), getIntent().getData());
            if (bitmap == null) {
                throw new IOException("Cannot read " + getIntent().getData());
            }
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
            finish();
            return;
        }
        crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.YELLOW);
        imageView = new ImageView(this) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                RectF shown = new RectF(crop);
                getImageMatrix().mapRect(shown);
                shown.offset(getPaddingLeft(), getPaddingTop());
                canvas.drawRect(shown, paint);
            }
        };
        imageView.setImageBitmap(bitmap);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                float[] point = toPicture(event.getX(), event.getY());
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    System.arraycopy(point, 0, start, 0, 2);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
                    Rect dragged = new Rect((int) Math.min(start[0], point[0]), (int) Math.min(start[1], point[1]),
                            (int) Math.max(start[0], point[0]), (int) Math.max(start[1], point[1]));
                    if (dragged.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) && !dragged.isEmpty()) {
                        crop.set(dragged);
                        imageView.invalidate();
                    }
                }
                return true;
            }
        });
        Button button = new Button(this);
        button.setText("Crop");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropAndFinish();
            }
        });
        FrameLayout layout = new FrameLayout(this);
        layout.addView(imageView);
        layout.addView(button, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(layout);
    }

    /** A point of the view, in the picture's pixels. */
    private float[] toPicture(float x, float y) {
        Matrix inverse = new Matrix();
        imageView.getImageMatrix().invert(inverse);
        float[] point = {x - imageView.getPaddingLeft(), y - imageView.getPaddingTop()};
        inverse.mapPoints(point);
        return point;
    }

    private void cropAndFinish() {
        Bitmap cropped = Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
        File file = new File(getCacheDir(), "cropped.png");
        try {
            OutputStream out = new FileOutputStream(file);
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }
}
