package callero.simple2D;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

import callero.ViewPortSW;

/**
 * A polyline through Locations given in the space of the father box (or the unit space without
 * one), drawn as one line per pair of neighbouring points. It has no area, so filling it draws
 * the outline.
 */
public class LineSequence extends AbstractShape {

    private ArrayList<Location> points = new ArrayList<>();

    public LineSequence() {
        super();
    }

    public void add(double x, double y) {
        points.add(new Location(x, y));
    }

    public void add(Location l) {
        // A copy is stored, so later changes to l do not move this line.
        points.add(new Location(l.x, l.y));
    }

    @Override
    public void draw(ViewPortSW vp, Color c) {
        draw(vp, c, Box.UNIT_BOX);
    }

    /**
     * Maps the points the way Triangle.draw does: the father box is placed into encapsulatedIn
     * first, so nesting composes.
     */
    @Override
    public void draw(ViewPortSW vp, Color c, Box encapsulatedIn) {
        Box p;
        // The father box is placed into encapsulatedIn, so points are mapped through both.
        if (fatherBox != null) p = fatherBox.getBoxIfPlacedInto(encapsulatedIn);
        else p = encapsulatedIn;
        Dimension d = vp.getDimension();
        // The start values are never drawn: the first point only sets them, and fewer than two
        // points draw nothing.
        int xPrev = 0, yPrev = 0;
        for (int i = 0; i < points.size(); i++) {
            Location l = points.get(i);
            int xk = getXPositionInDiscreteCoordinateSpaceOfSize(d, p.getXCoordinateIfPlacedIntoMe(l.x));
            int yk = getYPositionInDiscreteCoordinateSpaceOfSize(d, p.getYCoordinateIfPlacedIntoMe(l.y));
            if (i > 0) {
                vp.drawLine(xPrev, yPrev, xk, yk, c);
            }
            xPrev = xk;
            yPrev = yk;
        }
    }

    @Override
    public void fill(ViewPortSW vp, Color c) {
        draw(vp, c);
    }

    @Override
    public void fill(ViewPortSW vp, Color c, Box relativeTo) {
        draw(vp, c, relativeTo);
    }

    /**
     * Ignored, as filling always draws the outline.
     */
    @Override
    public void setDrawFilled(boolean v) {
    }

    /**
     * A straight horizontal or vertical line has no extent in one direction; that side gets the
     * smallest positive size, which Box accepts.
     */
    @Override
    public Box getBoundingBox(Box surrounding) {
        double xMin = Double.MAX_VALUE;
        double yMin = Double.MAX_VALUE;
        double xMax = -Double.MAX_VALUE;
        double yMax = -Double.MAX_VALUE;
        for (Location l : points) {
            // Coordinates are taken relative to surrounding, so the box is in that space.
            double x = l.resolveXinBoxRelativeTo(fatherBox, surrounding);
            double y = l.resolveYinBoxRelativeTo(fatherBox, surrounding);
            xMin = Math.min(xMin, x);
            xMax = Math.max(xMax, x);
            yMin = Math.min(yMin, y);
            yMax = Math.max(yMax, y);
        }
        return new Box(xMin, yMin, Math.max(xMax - xMin, Double.MIN_VALUE), Math.max(yMax - yMin, Double.MIN_VALUE), surrounding);
    }

    @Override
    public Shape rotate(Location around, double angle) {
        LineSequence ls = new LineSequence();
        for (Location l : points) {
            // rotate returns new Locations, so the points of this shape stay as they are.
            ls.points.add(l.rotate(around, angle));
        }
        cloneFieldsFromAbstractShapeTo(ls);
        return ls;
    }

    @Override
    public Object clone() {
        LineSequence ls = new LineSequence();
        for (Location l : points) {
            ls.add(l);
        }
        cloneFieldsFromAbstractShapeTo(ls);
        return ls;
    }

    @Override
    public double getWidth() {
        // Measured relative to the unit space.
        return getBoundingBox(null).getWidth();
    }

    @Override
    public double getHeight() {
        return getBoundingBox(null).getHeight();
    }
}
