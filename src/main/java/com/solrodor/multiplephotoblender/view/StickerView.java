package com.solrodor.multiplephotoblender.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A movable picture that fills its parent and draws its bitmap through a matrix. In edit mode it
 * shows a border and three handles: delete (red, top-left), bring to top (blue, top-right) and
 * resize/rotate (green, bottom-right). Touches that miss the picture and the handles are not
 * consumed, so they reach the views below.
 */
public class StickerView extends ImageView {

    /** Callbacks for the handles and for touching a sticker that is not being edited. */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * DELETE, TOP and RESIZE follow the order of the first three corners, so hit can return DELETE
     * + i.
     */
    static final int NONE = 0, DELETE = 1, TOP = 2, RESIZE = 3, MOVE = 4;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    private final float radius;
    private Bitmap bitmap;
    private boolean placed;
    private boolean inEdit;
    private OperationListener listener;
    private int mode = NONE;
    private float downX, downY, centerX, centerY;

    public StickerView(Context context) {
        super(context);
        // The handles are drawn 12 dp in radius.
        radius = 12 * getResources().getDisplayMetrics().density;
        shapePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new bitmap is centred again. If the view has no size yet, placement waits for
        // onSizeChanged.
        placed = false;
        place(getWidth(), getHeight());
        invalidate();
    }

    /** Shows a drawable resource the same way as {@link #setBitmap(Bitmap)}. */
    @Override
    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place(w, h);
    }

    /** Centres the bitmap once the view has a size, scaled down to fit when it is larger. */
    private void place(int w, int h) {
        // Placement happens only once per bitmap, so later size changes keep the user's moves.
        if (placed || bitmap == null || w <= 0 || h <= 0) {
            return;
        }
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        // The scale is never above 1. For example, a 2000x1000 bitmap in a 1000x800 view gets s =
        // 0.5 and is drawn 1000x500 at (0, 150).
        float s = Math.min(1f, Math.min((float) w / bw, (float) h / bh));
        matrix.setScale(s, s);
        matrix.postTranslate((w - bw * s) / 2f, (h - bh * s) / 2f);
        placed = true;
    }

    /** Corners of the transformed bitmap: top-left, top-right, bottom-right, bottom-left. */
    float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        // Handle i sits on corner i: delete, top, resize.
        float[] c = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(c);
        return c;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) {
            return;
        }
        float[] c = corners();
        shapePaint.setStyle(Paint.Style.STROKE);
        shapePaint.setColor(Color.WHITE);
        for (int i = 0; i < 8; i += 2) {
            // The modulo wraps the last edge from bottom-left back to top-left.
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], shapePaint);
        }
        shapePaint.setStyle(Paint.Style.FILL);
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN};
        for (int i = 0; i < 3; i++) {
            shapePaint.setColor(colors[i]);
            canvas.drawCircle(c[2 * i], c[2 * i + 1], radius, shapePaint);
        }
    }

    /** Which part of the sticker lies under (x, y); handles count only in edit mode. */
    int hit(float x, float y) {
        if (bitmap == null) {
            return NONE;
        }
        float[] c = corners();
        if (inEdit) {
            for (int i = 0; i < 3; i++) {
                // The touch target is 1.5 times the drawn radius (18 dp). Handles are tested
                // before the body, so a handle over the picture wins.
                if (Math.hypot(x - c[2 * i], y - c[2 * i + 1]) <= radius * 1.5f) {
                    return DELETE + i;
                }
            }
        }
        return inQuad(c, x, y) ? MOVE : NONE;
    }

    /** True when (x, y) lies inside or on the convex quad q = {x0, y0, ..., x3, y3}. */
    static boolean inQuad(float[] q, float x, float y) {
        boolean pos = false, neg = false;
        for (int i = 0; i < 8; i += 2) {
            // The point is inside when every cross product that is not zero has the same sign.
            // This holds for either winding, so mirrored matrices work too. A point on an edge
            // gives zero there. A quad collapsed to a point gives false.
            float ex = q[(i + 2) % 8] - q[i], ey = q[(i + 3) % 8] - q[i + 1];
            float cross = ex * (y - q[i + 1]) - ey * (x - q[i]);
            pos |= cross > 0;
            neg |= cross < 0;
        }
        return pos != neg;
    }

    /**
     * Scale and rotation (degrees) that a drag from (x0, y0) to (x1, y1) applies about (cx, cy):
     * the ratio of the finger's distances from the centre, and the change of its angle.
     */
    static float[] scaleRotate(float cx, float cy, float x0, float y0, float x1, float y1) {
        double d0 = Math.hypot(x0 - cx, y0 - cy);
        // A finger starting on the centre gives no ratio, so the scale stays 1.
        float scale = d0 == 0 ? 1f : (float) (Math.hypot(x1 - cx, y1 - cy) / d0);
        double angle = Math.atan2(y1 - cy, x1 - cx) - Math.atan2(y0 - cy, x0 - cx);
        return new float[]{scale, (float) Math.toDegrees(angle)};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = hit(x, y);
                if (mode == NONE) {
                    // Returning false lets the touch fall through to the views below.
                    return false;
                }
                // The first touch on a sticker that is not being edited asks for edit mode and
                // still starts a move.
                if (mode == MOVE && !inEdit && listener != null) {
                    listener.onEdit(this);
                }
                // Each move is applied to the matrix from the down, not accumulated per event, so
                // no drift builds up.
                startMatrix.set(matrix);
                downX = x;
                downY = y;
                float[] c = corners();
                // The midpoint of the top-left to bottom-right diagonal is the centre of any
                // parallelogram.
                centerX = (c[0] + c[4]) / 2f;
                centerY = (c[1] + c[5]) / 2f;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    matrix.set(startMatrix);
                    matrix.postTranslate(x - downX, y - downY);
                    invalidate();
                } else if (mode == RESIZE) {
                    float[] sr = scaleRotate(centerX, centerY, downX, downY, x, y);
                    // Keep the picture at least a handle wide so it can still be grabbed.
                    float min = radius / startMatrix.mapRadius(Math.min(bitmap.getWidth(), bitmap.getHeight()));
                    float s = Math.max(sr[0], min);
                    matrix.set(startMatrix);
                    matrix.postScale(s, s, centerX, centerY);
                    matrix.postRotate(sr[1], centerX, centerY);
                    invalidate();
                }
                return mode != NONE;
            case MotionEvent.ACTION_UP:
                int started = mode;
                mode = NONE;
                // A handle acts only when the finger lifts on the same handle it went down on, so
                // sliding off cancels it.
                if (listener != null && started != MOVE && started == hit(x, y)) {
                    if (started == DELETE) {
                        listener.onDeleteClick();
                    } else if (started == TOP) {
                        listener.onTop(this);
                    }
                }
                return started != NONE;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
            default:
                return mode != NONE;
        }
    }
}
