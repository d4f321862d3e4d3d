/*
 * Stand-in for NativeImageProcessor of Zomato's AndroidPhotoFilters, whose work is done in native
 * code that can't run here. The three methods the filters call do the same per-pixel work in Java
 * on ARGB ints, alpha kept.
 */
package com.zomato.photofilters.imageprocessors;

public class NativeImageProcessor {

    public static int[] applyRGBCurve(int[] pixels, int[] rgb, int width, int height) {
        return applyChannelCurves(pixels, rgb, rgb, rgb, width, height);
    }

    /** Maps each channel through its own table; a null table leaves its channel as it is. */
    public static int[] applyChannelCurves(int[] pixels, int[] red, int[] green, int[] blue, int width, int height) {
        for (int i = 0; i < width * height; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            pixels[i] = (p & 0xff000000) | (red == null ? r : red[r]) << 16
                    | (green == null ? g : green[g]) << 8 | (blue == null ? b : blue[b]);
        }
        return pixels;
    }

    /** Adds degree times each channel's factor to that channel, in place, kept within 0..255. */
    public static void doColorOverlay(int[] pixels, int degree, float red, float green, float blue, int width, int height) {
        for (int i = 0; i < width * height; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xff000000) | overlay(p >> 16, degree * red) << 16
                    | overlay(p >> 8, degree * green) << 8 | overlay(p, degree * blue);
        }
    }

    private static int overlay(int channel, float amount) {
        return Math.max(0, Math.min(255, (int) ((channel & 0xff) + amount)));
    }
}
