package com.solvora.mindflayer;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Draw a circle at the given point with the given radius.
 *
 */
class ShapeCircle extends Shape {

    /**
     * Optional factor (present with a 10% chance) by which the circle's width
     * is multiplied, squashing it into an ellipse; it pulses between 0.5 and
     * 2.0.
     */
    private final NumberSequence xPulse;

    /**
     * Do the same thing to the Y axis.
     */
    private final NumberSequence yPulse;

    /**
     * Size relative to the larger dimension of the drawing area.
     */
    private final NumberSequence radius;

    private final ColorSequence colorLine;
    private final ColorSequence colorFill;

    ShapeCircle(NumberSequence radius, ColorSequence colorLine, ColorSequence colorFill) {
        this.radius = radius;
        this.colorLine = colorLine;
        this.colorFill = colorFill;
        // Each axis independently gets a pulse with a 10% chance. It starts in [0.5, 2.0) and
        // moves by less than 0.001 per step. It is created here, not through a SequenceFactory, so
        // render() advances it itself.
        this.xPulse = Math.random() < 0.1 ? new PulseDouble(0.5, 2.0, 0.5 + (Math.random() * 1.5),
                Math.random() * 0.001) : null;
        this.yPulse = Math.random() < 0.1 ? new PulseDouble(0.5, 2.0, 0.5 + (Math.random() * 1.5),
                Math.random() * 0.001) : null;
    }

    /**
     * @param context the canvas we get to doodle on
     * @param screenDimensions the size of the drawing area, in pixels
     * @param xp the horizontal center, in pixels
     * @param yp the vertical center, in pixels
     * @param unit factor applied to the radius
     */
    @Override
    void render(Graphics2D context, Dimension screenDimensions, double xp, double yp, double unit) {

        // The radius is a fraction of the larger screen side. For example, 800x600, radius 0.1 and
        // unit 1.0 give rad = 80 pixels.
        double scaledRadius = radius.value().doubleValue() * unit;
        double largerSide = Math.max(screenDimensions.width, screenDimensions.height);
        int rad = (int) (largerSide * scaledRadius);

        double xFactor;
        double yFactor;

        if (xPulse == null) {
            xFactor = 1.0;
        } else {
            // The current value is used for this frame before stepping, so the change appears on
            // the next render.
            xFactor = xPulse.value().doubleValue();
            xPulse.update();
        }

        if (yPulse == null) {
            yFactor = 1.0;
        } else {
            yFactor = yPulse.value().doubleValue();
            yPulse.update();
        }

        // "x" and "y" are the "top left" anchor point, which we'll use
        // indirectly to render the painted or drawn circle.
        int x = (int) (xp - (rad * xFactor / 2.0));
        // The offset is half of the squashed width and height, so rad is the width of the
        // bounding box rather than the distance from centre to edge.
        int y = (int) (yp - (rad * yFactor / 2.0));

        // Fill is drawn before outline so the outline stays on top. If both colors are null,
        // nothing is drawn.
        if (colorFill != null) {
            context.setColor(colorFill.value());
            context.fillOval(x, y, (int) (rad * xFactor), (int) (rad * yFactor));
        }

        if (colorLine != null) {
            context.setColor(colorLine.value());
            context.drawOval(x, y, (int) (rad * xFactor), (int) (rad * yFactor));
        }
    }

    @Override
    public void toXML(StringBuilder sb, int level) {
        // Children get level + 1, but this method writes no indentation itself. Optional parts are
        // omitted entirely when absent.
        sb.append("<shape type=\"circle\">");
        if (xPulse != null) {
            sb.append("<xpulse>");
            xPulse.toXML(sb, level + 1);
            sb.append("</xpulse>");
        }

        if (yPulse != null) {
            sb.append("<ypulse>");
            yPulse.toXML(sb, level + 1);
            sb.append("</ypulse>");
        }

        sb.append("<radius>");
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
