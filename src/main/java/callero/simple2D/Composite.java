/*
 * Groups shapes into one shape. Each added shape is cloned and given a fresh father box holding
 * the area it was added at. Drawing, filling and setDrawFilled are forwarded to the children in
 * the order they were added. The bounding box, width and height come from the union of the
 * children's bounding boxes. Clone and rotate build a new composite by re-adding the children at
 * their boxes.
 */
package callero.simple2D;

import java.awt.Color;
import java.util.LinkedList;

import callero.ViewPortSW;

/**
 * This Class allows to create Composites of Shapes.
 */
public class Composite extends AbstractShape {

    /**
     * Children in insertion order; each owns the position box that add gave it as father.
     */
    private LinkedList<Shape> subs = new LinkedList<>();

    public Composite() {
        super();
    }

    public Composite(Box fatherBox) {
        super();
        this.fatherBox = fatherBox;
    }

    /**
     * Hangs b above each child's position box, so the chain becomes child, position box, b. The
     * position box set by add must therefore be present.
     */
    @Override
    public void setFatherBox(Box b) {
        fatherBox = b;
        for (Shape s : subs) {
            s.getFatherBox().setFatherBox(b);
        }
    }

    /**
     * Cloning keeps later changes to s out of the composite, and any father box the clone had is
     * replaced. Position values outside [0,1] make the Box constructor throw.
     */
    public void add(Shape s, double locX, double locY, double width, double height) {
        Shape cs = (Shape) s.clone();
        Box b = new Box(locX, locY, width, height);
        cs.setFatherBox(b);
        subs.add(cs);
    }

    /**
     * Flattens position to unit-space values, so its own father chain is not kept.
     */
    public void add(Shape s, Box position) {
        add(s, position.getWestRelativeTo(null), position.getNorthRelativeTo(null),
                position.getRelativeWidth(null), position.getRelativeHeight(null));
    }

    /**
     * Without a father, the child takes the whole unit square.
     */
    public void add(Shape s) {
        if (fatherBox != null) {
            add(s, fatherBox);
        }else {
            add(s, 0,0,1,1);
        }
    }
    
    public void add(Shape ... s) {
        for (Shape t : s) {
            add(t);
        }
    }

    /**
     * Each child is cloned here and again inside add, and is placed at its position box's
     * unit-space area. The new composite starts without a father box or color.
     */
    @Override
    public Object clone() {
        Composite cs = new Composite();
        for (Shape sub : subs) {
            Box b = sub.getFatherBox();
            cs.add((Shape) sub.clone(), b);
        }
        return cs;
    }

    /**
     * Every child is drawn with the same color c, overriding their own colors.
     */
    @Override
    public void draw(ViewPortSW vp, Color c) {
        for (Shape s : subs) {
            s.draw(vp, c);
        }
    }

    @Override
    public void draw(ViewPortSW vp, Color c, Box encapsulatedIn) {
        for (Shape s : subs) {
            s.draw(vp, c, encapsulatedIn);
        }
    }

    @Override
    public void draw(ViewPortSW vp) {
        for (Shape s : subs) {
            s.draw(vp);
        }
    }

    @Override
    public void draw(ViewPortSW vp, Box encapsulatedIn) {
        for (Shape s : subs) {
            s.draw(vp, encapsulatedIn);
        }
    }

    /**
     * Each child's box is read again relative to surrounding, and the result is parented to
     * surrounding. With no children the extremes keep their start values, giving a negative size
     * that the constructor rejects.
     */
    @Override
    public Box getBoundingBox(Box surrounding) {
        double xMin = Double.MAX_VALUE;
        double xMax = Double.MIN_VALUE;
        double yMin = Double.MAX_VALUE;
        double yMax = Double.MIN_VALUE;
        for (Shape sub : subs) {
            Box b = sub.getBoundingBox(surrounding);
            if (b.getWestRelativeTo(surrounding) < xMin) xMin = b.getWestRelativeTo(surrounding);
            if (b.getEastRelativeTo(surrounding) > xMax) xMax = b.getEastRelativeTo(surrounding);
            if (b.getNorthRelativeTo(surrounding) < yMin) yMin = b.getNorthRelativeTo(surrounding);
            if (b.getSouthRelativeTo(surrounding) > yMax) yMax = b.getSouthRelativeTo(surrounding);
        }
        return new Box(xMin, yMin, xMax - xMin, yMax - yMin, surrounding);
    }

    @Override
    public void fill(ViewPortSW vp, Color c) {
        for (Shape s : subs) {
            s.fill(vp, c);
        }
    }

    @Override
    public void fill(ViewPortSW vp, Color c, Box encapsulatedIn) {
        for (Shape s : subs) {
            s.fill(vp, c, encapsulatedIn);
        }
    }

    @Override
    public void setDrawFilled(boolean v) {
        for (Shape s : subs) {
            s.setDrawFilled(v);
        }
    }

    @Override
    public Shape rotate(Location around, double angle) {
        // Each rotated child keeps its box, like in clone, so around is taken into the box's space.
        Composite c = new Composite();
        for(Shape s : subs) {
        	Box b = s.getFatherBox();
        	// Converts around into fractions of the child's box, e.g. 0.5 in a box at 0.25 with
        	// width 0.5 becomes 0.5. The child is then rotated in its own space and re-added at b.
        	Location a = new Location((around.x - b.getWestRelativeTo(null)) / b.getRelativeWidth(null),
        			(around.y - b.getNorthRelativeTo(null)) / b.getRelativeHeight(null));
        	c.add(s.rotate(a, angle), b);
        }
        return c;
    }
    
	/**
	 * Uses the bounding box in unit space.
	 */
	@Override
	public double getWidth() {
		Box b = getBoundingBox(null);
		return b.getWidth();
	}

	@Override
	public double getHeight() {
		Box b = getBoundingBox(null);
		return b.getHeight();
	}
}
