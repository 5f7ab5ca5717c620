package com.solrodor.multiplephotoblender.util;

import android.graphics.Bitmap;

/**
 * The picture handed from one screen to the next: the photo to blend, the erased cut-out, the
 * blended picture to edit.
 */
public class Util {
    /**
     * A single static slot: each hand-off replaces the previous picture, and it outlives the
     * screens.
     */
    public static Bitmap bitmap;
}
