package com.solvora.mindflayer;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * A polygon that's N-sided, rotated by the given angle, with optional outline
 * and fill colors.
 *
 */
class ShapePolygon extends Shape {

    /**
     * Corner locations in the current graphical context, once computed.
     */
    private final int[] xLoc;
    /**
     * The arrays are overwritten on every render rather than reallocated.
     */
    private final int[] yLoc;
    private final double angleStep;
    private final int corners;
    private final NumberSequence radius;
    private final Angle rotation;
    private final ColorSequence colorLine;
    private final ColorSequence colorFill;

    /**
     *
     * @param corners number of sides
     * @param rotation orientation of the first corner
     * @param radius size parameter, relative to the larger dimension of the drawing area
     * @param colorLine color of the outline
     * @param colorFill color of the inner volume
     */
    ShapePolygon(int corners, Angle rotation, NumberSequence radius, ColorSequence colorLine,
            ColorSequence colorFill) {
        this.radius = radius;
        this.rotation = rotation;
        this.corners = corners;
        this.colorLine = colorLine;
        this.colorFill = colorFill;
        // This is the angle between neighbouring corners. For example, 5 corners give 2π/5 ≈ 1.257
        // rad (72°).
        this.angleStep = TwoPI / corners;
        // The extra slot holds a repeat of the first corner so the outline closes.
        this.xLoc = new int[corners + 1];
        this.yLoc = new int[corners + 1];
    }

    /**
     *
     * @param context the canvas we get to doodle on
     * @param screenDimensions the size of the drawing area, in pixels
     * @param xp the horizontal center, in pixels
     * @param yp the vertical center, in pixels
     * @param unit factor applied to the radius
     */
    @Override
    void render(Graphics2D context, Dimension screenDimensions, double xp, double yp, double unit) {
        double scaledRadius = radius.value().doubleValue() * unit;
        double largerSide = Math.max(screenDimensions.width, screenDimensions.height);
        // Here rad is the distance from centre to corner, relative to the larger screen side. For
        // example, 1000x700 with radius 0.2 gives 200 pixels.
        int rad = (int) (largerSide * scaledRadius);
        double angle = rotation.value().doubleValue();

        for (int i = 0; i < corners; i++) {
            // sin drives x and cos drives y, so a rotation of 0 puts the first corner straight
            // below the centre, since AWT y grows downward.
            xLoc[i] = (int) (xp + (Math.sin(angle) * rad));
            yLoc[i] = (int) (yp + (Math.cos(angle) * rad));
            angle += angleStep;
        }

        // Complete the shape by bringing us back to the beginning.
        xLoc[corners] = (int) (xp + (Math.sin(angle) * rad));
        yLoc[corners] = (int) (yp + (Math.cos(angle) * rad));

        if (colorFill != null) {
            context.setColor(colorFill.value());
            // All corners+1 points are passed. fillPolygon closes the shape itself, while
            // drawPolyline relies on the repeated last point.
            context.fillPolygon(xLoc, yLoc, xLoc.length);
        }

        if (colorLine != null) {
            context.setColor(colorLine.value());
            context.drawPolyline(xLoc, yLoc, xLoc.length);
        }
    }

    @Override
    public void toXML(StringBuilder sb, int level) {
        sb.append("<shape type=\"polygon\">")
                .append("<sides>").append(corners).append("</sides>")
                .append("<rotation>");
        rotation.toXML(sb, level + 1);
        sb.append("</rotation>")
                .append("<radius>");
        radius.toXML(sb, level + 1);
        sb.append("</radius>");

        if (colorLine != null) {
            sb.append("<outline>");
            colorLine.toXML(sb, level + 1);
            sb.append("</outline>");
        }

        if (colorFill != null) {
            sb.append("<fill>");
            colorFill.toXML(sb, level + 1);
            sb.append("</fill>");
        }

        sb.append("</shape>");
    }

}
