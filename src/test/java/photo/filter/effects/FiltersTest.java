/*
 * Checks the color overlay and tone curve filters on one-row bitmaps built from pixel arrays,
 * comparing the pixels read back with values worked out by hand. The curve tests build control
 * points with curve and pass them to ToneCurveFilter. Its first argument is treated as the curve
 * for all channels, and the later ones as per-channel curves, with the second acting on red.
 */
package photo.filter.effects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.photo.filter.geometry.CurvePoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

    /**
     * Builds a bitmap of width n and height 1, so pixel i sits at x = i.
     */
    private static Bitmap bitmap(int... pixels) {
        Bitmap bitmap = Bitmap.createBitmap(pixels.length, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, pixels.length, 0, 0, pixels.length, 1);
        return bitmap;
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    private static CurvePoint[] curve(float... xy) {
        CurvePoint[] points = new CurvePoint[xy.length / 2];
        for (int i = 0; i < points.length; i++)
            points[i] = new CurvePoint(xy[2 * i], xy[2 * i + 1]);
        return points;
    }

    /**
     * A ramp of all 256 gray levels, so one bitmap exercises every table entry.
     */
    private static int[] grays() {
        int[] pixels = new int[256];
        for (int i = 0; i < 256; i++)
            pixels[i] = Color.rgb(i, i, i);
        return pixels;
    }

    @Test
    public void overlayAddsDegreeTimesEachFactorClampsAndKeepsAlpha() {
        Bitmap bitmap = bitmap(Color.argb(255, 10, 20, 250), Color.argb(128, 0, 0, 255));
        // Degree 100 adds 50, 20 and 10: blue 250 would reach 260 and clamps to 255, while the
        // half-transparent pixel keeps alpha 128. assertSame requires the filter to return the
        // bitmap it was given.
        assertSame(bitmap, new ColorOverlayFilter(100, 0.5f, 0.2f, 0.1f).applyFilter(bitmap));
        assertArrayEquals(new int[]{Color.argb(255, 60, 40, 255), Color.argb(128, 50, 20, 255)}, pixels(bitmap));
    }

    @Test
    public void defaultCurvesLeavePixelsAsTheyWere() {
        Bitmap bitmap = bitmap(grays());
        new ToneCurveFilter(null, null, null, null).applyFilter(bitmap);
        assertArrayEquals(grays(), pixels(bitmap));
    }

    @Test
    public void rgbCurveRunsBeforeChannelCurves() {
        Bitmap bitmap = bitmap(Color.rgb(200, 200, 200));
        new ToneCurveFilter(curve(0, 0, 255, 128), curve(0, 255, 255, 0), null, null).applyFilter(bitmap);
        // 200 halved is 100, then red is inverted: 155
        assertEquals(Color.rgb(155, 100, 100), pixels(bitmap)[0]);
    }

    @Test
    public void curvePassesThroughMiddlePointAndHoldsEndValues() {
        Bitmap bitmap = bitmap(Color.rgb(10, 128, 250));
        new ToneCurveFilter(curve(50, 20, 128, 64, 200, 230), null, null, null).applyFilter(bitmap);
        // 10 lies below the first x and takes its y, 20; 128 is a control point and maps exactly
        // to 64; 250 lies past the last x and holds 230.
        assertEquals(Color.rgb(20, 64, 230), pixels(bitmap)[0]);
    }

    @Test
    public void pointsOutOfOrderGiveTheSameCurve() {
        Bitmap ordered = bitmap(grays());
        Bitmap reversed = bitmap(grays());
        new ToneCurveFilter(curve(0, 0, 128, 64, 255, 255), null, null, null).applyFilter(ordered);
        // The same points in reverse must give the same pixels, so the filter is expected to order
        // the points by x before building the curve.
        new ToneCurveFilter(curve(255, 255, 128, 64, 0, 0), null, null, null).applyFilter(reversed);
        assertArrayEquals(pixels(ordered), pixels(reversed));
        Bitmap two = bitmap(grays());
        // Once ordered, two points give a straight falling line, so black, the first gray, becomes
        // white.
        new ToneCurveFilter(curve(255, 0, 0, 255), null, null, null).applyFilter(two);
        assertEquals(Color.rgb(255, 255, 255), pixels(two)[0]);
    }
}
