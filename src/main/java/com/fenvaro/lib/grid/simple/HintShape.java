package com.fenvaro.lib.grid.simple;

import android.graphics.Path;

/**
 * The shape a grid cell is clipped to. A polygon is given as x,y pairs in fractions of the cell
 * size (0..1), so the same shape fits any cell; an inverse shape keeps the area outside it.
 */
public class HintShape {
    private final String shapeType;
    private final float[] points;
    private final boolean inverse;

    public HintShape(String shapeType, float[] points, boolean inverse) {
        this.shapeType = shapeType;
        this.points = points;
        this.inverse = inverse;
    }

    public String getShapeType() {
        return shapeType;
    }

    /** The polygon scaled to a cell of the given size, in the cell's own coordinates. */
    public Path getPath(int width, int height) {
        Path path = new Path();
        for (int i = 0; i + 1 < points.length; i += 2) {
            if (i == 0) {
                path.moveTo(points[i] * width, points[i + 1] * height);
            } else {
                path.lineTo(points[i] * width, points[i + 1] * height);
            }
        }
        path.close();
        return path;
    }

    public boolean isInverse() {
        return inverse;
    }
}
