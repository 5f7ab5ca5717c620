/*
 * Applies colour effects as an ImageView colour filter, so the bitmap itself never changes and
 * applyEffectNone undoes an effect by clearing the filter. Each effect uses either a built matrix
 * (saturation or hue rotation) or 20 raw values. Setting a new filter replaces the old one, so
 * effects do not stack.
 */
package com.solrodor.multiplephotoblender.view;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour effects of the edit screen: each sets its own 4x5 colour matrix on the picture.
 */
public class Effects {

    private static void apply(ImageView imageView, ColorMatrix matrix) {
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * The 20 values are read row by row: R' = a*R + b*G + c*B + d*A + e, then G', B' and A' the
     * same way. Offsets are in 0-255 units and results are clamped to 0-255.
     */
    private static void apply(ImageView imageView, float... matrix) {
        apply(imageView, new ColorMatrix(matrix));
    }

    private static ColorMatrix saturation(float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        // A value of 0 gives grey, 1 leaves colours unchanged, and values above 1 strengthen them.
        matrix.setSaturation(saturation);
        return matrix;
    }

    private static ColorMatrix hue(int axis, float degrees) {
        ColorMatrix matrix = new ColorMatrix();
        // Axis 0, 1 and 2 stand for red, green and blue. The colours are rotated about that
        // channel's axis by the given number of degrees.
        matrix.setRotate(axis, degrees);
        return matrix;
    }

    public static void applyEffectNone(ImageView imageView) {
        imageView.clearColorFilter();
    }

    /** Grey. */
    public static void applyEffect1(ImageView imageView) {
        apply(imageView, saturation(0));
    }

    /** Sepia. */
    public static void applyEffect2(ImageView imageView) {
        apply(imageView, 0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Negative. */
    public static void applyEffect4(ImageView imageView) {
        // Each colour channel becomes 255 minus itself, so red 200 becomes 55. Alpha is kept.
        apply(imageView, -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0);
    }

    /** Vivid colours. */
    public static void applyEffect5(ImageView imageView) {
        apply(imageView, saturation(2));
    }

    /** Faded colours. */
    public static void applyEffect6(ImageView imageView) {
        apply(imageView, saturation(0.4f));
    }

    /** Warm. */
    public static void applyEffect7(ImageView imageView) {
        // Red is raised and blue lowered: red 100 becomes 130, and blue 100 becomes 80.
        apply(imageView, 1.2f, 0, 0, 0, 10, 0, 1, 0, 0, 0, 0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Cool. */
    public static void applyEffect9(ImageView imageView) {
        apply(imageView, 0.8f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1.2f, 0, 10, 0, 0, 0, 1, 0);
    }

    /** Red and blue swapped. */
    public static void applyEffect10(ImageView imageView) {
        // Red takes blue's value and blue takes red's, so a pure red pixel (255, 0, 0) turns pure
        // blue.
        apply(imageView, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Hue turned a third of the way round. */
    public static void applyEffect12(ImageView imageView) {
        apply(imageView, hue(0, 120));
    }

    /** Hue turned two thirds of the way round. */
    public static void applyEffect14(ImageView imageView) {
        apply(imageView, hue(1, 240));
    }

    /** Hue turned slightly. */
    public static void applyEffect15(ImageView imageView) {
        apply(imageView, hue(2, 45));
    }

    /** Black and white: each pixel goes dark or bright. */
    public static void applyEffect16(ImageView imageView) {
        // Each channel becomes 255 times (luminance minus 128), where luminance is 0.3R + 0.59G +
        // 0.11B. A luminance of 129 gives 255 and 128 gives 0. After clamping, almost every pixel
        // is black or white, with only luminance between 128 and 129 left grey.
        float m = 255f, t = -255f * 128;
        apply(imageView, 0.3f * m, 0.59f * m, 0.11f * m, 0, t, 0.3f * m, 0.59f * m, 0.11f * m, 0, t,
                0.3f * m, 0.59f * m, 0.11f * m, 0, t, 0, 0, 0, 1, 0);
    }

    /** Green tint. */
    public static void applyEffect17(ImageView imageView) {
        apply(imageView, 0.8f, 0, 0, 0, 0, 0, 1.3f, 0, 0, 20, 0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Brighter. */
    public static void applyEffect18(ImageView imageView) {
        // Adds 50 to each colour channel: 100 becomes 150, and 220 would be 270 but clamps to 255.
        apply(imageView, 1, 0, 0, 0, 50, 0, 1, 0, 0, 50, 0, 0, 1, 0, 50, 0, 0, 0, 1, 0);
    }

    /** Darker. */
    public static void applyEffect19(ImageView imageView) {
        // Scales each colour channel to 60%, so 200 becomes 120. Black stays black.
        apply(imageView, 0.6f, 0, 0, 0, 0, 0, 0.6f, 0, 0, 0, 0, 0, 0.6f, 0, 0, 0, 0, 0, 1, 0);
    }

    /** Pink tint. */
    public static void applyEffect20(ImageView imageView) {
        apply(imageView, 1.2f, 0, 0, 0, 30, 0, 0.9f, 0, 0, 0, 0, 0, 1.1f, 0, 30, 0, 0, 0, 1, 0);
    }

    /** Vintage: sepia, faded. */
    public static void applyEffect21(ImageView imageView) {
        apply(imageView, 0.3f, 0.5f, 0.1f, 0, 40, 0.3f, 0.5f, 0.1f, 0, 30, 0.2f, 0.4f, 0.1f, 0, 20, 0, 0, 0, 1, 0);
    }

    /** Strong contrast. */
    public static void applyEffect22(ImageView imageView) {
        // A gain of 1.5 with an offset of -64 keeps 128 at 128 and pushes other values away from
        // it: 64 becomes 32 and 192 becomes 224.
        apply(imageView, 1.5f, 0, 0, 0, -64, 0, 1.5f, 0, 0, -64, 0, 0, 1.5f, 0, -64, 0, 0, 0, 1, 0);
    }
}
