/*
 * Holds one x, y control point of a tone curve.
 */
package app.photo.filter.geometry;

public class CurvePoint {
    public float x;
    public float y;

    public CurvePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
