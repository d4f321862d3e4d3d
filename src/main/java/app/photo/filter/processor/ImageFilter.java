/*
 * Declares one operation: take a bitmap, return the filtered bitmap.
 */
package app.photo.filter.processor;

import android.graphics.Bitmap;

public interface ImageFilter {

    Bitmap applyFilter(Bitmap myBitmap);
}
