package com.solvora.mindflayer;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Anything that can be painted on a Graphics2D context.
 */

abstract class Shape implements Reportable {

    /**
     * One full turn in radians, divided into equal steps by shapes such as polygons.
     */
    protected static final double TwoPI = 2 * Math.PI;

    /**
     * Paint the shape.
     *
     * @param context the graphics context to paint on
     * @param screenDimensions the size of the drawing area, in pixels
     * @param xp the horizontal center of the shape, in pixels
     * @param yp the vertical center of the shape, in pixels
     * @param scale factor applied to the shape's size
     */
    abstract void render(Graphics2D context, Dimension screenDimensions, double xp, double yp, double scale);
}
