/*
 * Applies tone curves to a bitmap. Each of the four control point sets is sorted by x and turned
 * into a lookup table through CurveLookup. The overall curve runs first, then the red, green and
 * blue curves in one native pass. A channel given null gets the straight line from (0,0) to
 * (255,255).
 */
package photo.filter.effects;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;

import app.photo.filter.geometry.CurvePoint;
import app.photo.filter.processor.ImageFilter;
import app.util.graphics.common.math.curve.CurveLookup;

public class ToneCurveFilter implements ImageFilter {
    public CurvePoint[] rgbPoints;
    public CurvePoint[] redPoints;
    public CurvePoint[] greenPoints;
    public CurvePoint[] bluePoints;

    public int[] rgbLookup;
    public int[] redLookup;
    public int[] greenLookup;
    public int[] blueLookup;

    public ToneCurveFilter(CurvePoint[] rgbPoints, CurvePoint[] redPoints, CurvePoint[] greenPoints, CurvePoint[] bluePoints) {

        // A single default array is shared by every channel passed as null; sorting leaves it
        // unchanged because its points are already in order.
        CurvePoint[] def = new CurvePoint[]{new CurvePoint(0, 0), new CurvePoint(255, 255)};
        if(rgbPoints == null){this.rgbPoints = def;}else{this.rgbPoints = rgbPoints;}
        if(redPoints == null){this.redPoints = def;}else{this.redPoints = redPoints;}
        if(greenPoints == null){this.greenPoints = def;}else{this.greenPoints = greenPoints;}
        if(bluePoints == null){this.bluePoints = def;}else{this.bluePoints = bluePoints;}
    }

    @Override
    public Bitmap applyFilter(Bitmap myBitmap) {

        // Sorting happens in place, so it reorders the arrays the caller passed in.
        rgbPoints = sortPoints(this.rgbPoints);
        redPoints = sortPoints(this.redPoints);
        greenPoints = sortPoints(this.greenPoints);
        bluePoints = sortPoints(this.bluePoints);

        // Each table is built only while it is null, on the first call. Later calls reuse it even
        // if the point arrays were changed in the meantime.
        if (rgbLookup == null)
            rgbLookup = CurveLookup.build(rgbPoints);

        if (redLookup == null)
            redLookup = CurveLookup.build(redPoints);

        if (greenLookup == null)
            greenLookup = CurveLookup.build(greenPoints);

        if (blueLookup == null)
            blueLookup = CurveLookup.build(bluePoints);


        int width = myBitmap.getWidth();
        int height = myBitmap.getHeight();
        int[] pixels = new int[width * height];
        myBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        if (rgbLookup != null) {

            pixels = NativeImageProcessor.applyRGBCurve(pixels, rgbLookup, width, height);
        }

        // The per-channel pass runs after the overall curve, so each channel curve acts on values
        // the overall curve has already mapped.
        if (redLookup != null || greenLookup != null || blueLookup != null) {

            pixels = NativeImageProcessor.applyChannelCurves(pixels, redLookup, greenLookup, blueLookup, width, height);
        }
        try {
            myBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        } catch (IllegalStateException ex) {

            return myBitmap;
        }

        return myBitmap;
    }

    /**
     * Sorts the points in ascending order of x. */
    public CurvePoint[] sortPoints(CurvePoint[] unsortedCurvePoints) {

        if (unsortedCurvePoints == null)
            return null;
        // Bubble sort: length minus 1 passes, each swapping adjacent points whose x values are out
        // of order. For x values 255, 0, 128, the first pass gives 0, 255, 128 and then 0, 128,
        // 255. Points with equal x keep their order, and an array of 0 or 1 points is returned
        // untouched.
        for (int i = 1; i < unsortedCurvePoints.length; ++i) {

            for (int j = 0; j <= unsortedCurvePoints.length - 2; ++j) {

                if (unsortedCurvePoints[j].x > unsortedCurvePoints[j + 1].x) {

                    CurvePoint temp = unsortedCurvePoints[j];
                    unsortedCurvePoints[j] = unsortedCurvePoints[j + 1];
                    unsortedCurvePoints[j + 1] = temp;
                }
            }
        }
        return unsortedCurvePoints;
    }
}
