/*
 * Holds the state and defaults shared by shapes: a father box that gives the shape its position
 * space, and a color. The single-argument draw methods forward to the subclass's color-taking
 * variants, passing the stored color. Clones get these two fields through
 * cloneFieldsFromAbstractShapeTo. Static helpers turn a fractional coordinate into a pixel
 * position by scaling it with a dimension and rounding.
 */
package callero.simple2D;

import java.awt.Color;
import java.awt.Dimension;

import callero.ViewPortSW;

public abstract class AbstractShape implements Shape {

    /**
     * Father box used for example for relative positioning.
     */
    protected Box fatherBox;

    protected Color myColor;

    public abstract Object clone();

    /**
     * Scales the fraction by the width and rounds to the nearest integer, e.g. width 640 and x
     * 0.25 give 160. A null dimension raises a RuntimeException.
     */
    public static int getXPositionInDiscreteCoordinateSpaceOfSize(Dimension d, double x) {
        if (d == null) {
            throw new RuntimeException("Got null dimension.");
        }
        return (int) Math.round(d.width * x);
    }

    public static int getYPositionInDiscreteCoordinateSpaceOfSize(Dimension d, double y) {
        if (d == null) {
            throw new RuntimeException("Got null dimension.");
        }
        return (int) Math.round(d.height * y);
    }

    @Override
    public Box getFatherBox() {
        return fatherBox;
    }

    @Override
    public void setFatherBox(Box b) {
        fatherBox = b;
    }

    @Override
    public Color getColor() { return myColor; }

    @Override
    public void setColor(Color c) { myColor = c; }

    @Override
    public void draw(ViewPortSW vp) {
        draw(vp, getColor());
    }

    @Override
    public void draw(ViewPortSW vp, Box encapsulatedIn) {
        draw(vp, getColor(), encapsulatedIn);
    }

    /**
     * The father box is deep-copied through its clone, so the copy can be repositioned on its own,
     * while the color reference is shared. Null fields leave the target's fields unchanged.
     */
    protected void cloneFieldsFromAbstractShapeTo(AbstractShape s) {
        if (fatherBox != null) {
            s.fatherBox = (Box) fatherBox.clone();
        }
        if (myColor != null) {
            s.myColor = myColor;
        }
    }

    /**
     * Takes the bounding box in unit space (null reference) and reads its corner in that same
     * space.
     */
    @Override
    public Location getTopLeftOfBoundingBox() {
        Box b = getBoundingBox(null);
        return b.getTopLeft(null);
    }

}
