/*
 * Tints a bitmap in place. The pixels are copied into an int array, changed by a native colour
 * overlay using the stored degree and red, green and blue values, and written back into the same
 * bitmap, which is returned.
 */
package photo.filter.effects;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;

import app.photo.filter.processor.ImageFilter;

public class ColorOverlayFilter implements ImageFilter {

    public final int degree;
    public final float red;
    public final float blue;
    public final float green;

    /**
     * Arguments come in red, green, blue order and go to the native call in that order, though the
     * fields are declared red, blue, green.
     */
    public ColorOverlayFilter(int degree, float red, float green, float blue){
        this.degree = degree;
        this.red = red;
        this.blue = blue;
        this.green = green;
    }

    @Override
    public Bitmap applyFilter(Bitmap myBitmap) {
        int width = myBitmap.getWidth();
        int height = myBitmap.getHeight();
        int[] pixels = new int[width * height];
        myBitmap.getPixels(pixels, 0 ,width, 0, 0, width, height);
        NativeImageProcessor.doColorOverlay(pixels, degree, red, green, blue, width, height);
        // Writes into the input bitmap, so it must be mutable; Bitmap.setPixels throws
        // IllegalStateException on an immutable one.
        myBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return myBitmap;
    }
}
