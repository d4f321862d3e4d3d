package app.util.graphics.common.math.curve;

import app.photo.filter.geometry.CurvePoint;

/**
 * Tone tables of curves through points given in order of x.
 */
public class CurveLookup {

    /**
     * Entry i is the output of the natural cubic spline through the points for input i, rounded
     * and kept within 0..255; before the first and after the last point the end values hold.
     */
    public static int[] build(CurvePoint[] points) {
        int n = points.length;
        // Second derivatives of the natural spline, zero at both ends.
        double[] d2 = new double[n];
        double[] u = new double[n];
        for (int i = 1; i < n - 1; i++) {
            double sig = (points[i].x - points[i - 1].x) / (points[i + 1].x - points[i - 1].x);
            double p = sig * d2[i - 1] + 2;
            d2[i] = (sig - 1) / p;
            u[i] = (points[i + 1].y - points[i].y) / (points[i + 1].x - points[i].x)
                    - (points[i].y - points[i - 1].y) / (points[i].x - points[i - 1].x);
            u[i] = (6 * u[i] / (points[i + 1].x - points[i - 1].x) - sig * u[i - 1]) / p;
        }
        for (int k = n - 2; k >= 0; k--)
            d2[k] = d2[k] * d2[k + 1] + u[k];

        int[] lookup = new int[256];
        int k = 0;
        for (int i = 0; i < 256; i++) {
            double value;
            if (i <= points[0].x) {
                value = points[0].y;
            } else if (i >= points[n - 1].x) {
                value = points[n - 1].y;
            } else {
                while (i > points[k + 1].x)
                    k++;
                double h = points[k + 1].x - points[k].x;
                double a = (points[k + 1].x - i) / h;
                double b = (i - points[k].x) / h;
                value = a * points[k].y + b * points[k + 1].y
                        + ((a * a * a - a) * d2[k] + (b * b * b - b) * d2[k + 1]) * h * h / 6;
            }
            lookup[i] = (int) Math.max(0, Math.min(255, Math.round(value)));
        }
        return lookup;
    }
}
