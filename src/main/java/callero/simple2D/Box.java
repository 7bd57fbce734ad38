/*
 * Models a rectangle whose position and size are fractions of the space given by an optional
 * father box, so nested boxes form a chain that is resolved recursively up to a root box with no
 * father. The *RelativeTo methods express edges and sizes in the space of another box, with null
 * meaning the unit box. The *IfPlacedInto methods map the chain into a given canvas. The discrete
 * methods turn unit-space results into pixel rectangles for drawing or filling on a viewport.
 * Frames, scaling, shifting and rotation return new boxes, and every constructor rejects values
 * that leave [0,1].
 */
package callero.simple2D;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

import callero.ViewPortSW;

/**
 * A Ractangle (or a Square) that supports nesting, like the Html model and relative positioning.
 */
public class Box extends AbstractShape implements Fillable {

    /**
     * A Box describing the field (0,0,1,1).
     */
    public static final Box UNIT_BOX = new Box(0,0,1,1);

    /**
     * The top left welt coordinate in the coordinate space this box is in.
     */
    private double topLeftX;
    /**
     * The top left welt coordinate in the coordinate space this box is in.
     */
    private double topLeftY;

    /**
     * The width in Welt coordinates.
     */
    private double width;

    /**
     * The height in Welt coordinates.
     */
    private double height;

    /**
     * When true, both color-taking draw methods fill the area instead of outlining it.
     */
    private boolean drawFilled;

    /**
     * Requires both top-left values in [0,1], width and height in (0,1], and the far edge at most
     * 1 on each axis. For example, topLeftX 0.6 with width 0.5 is rejected because 1.1 > 1. The
     * fields are assigned before the checks, but a throw discards the object anyway.
     */
    public Box(final double topLeftX, final double topLeftY, final double width, final double height) {
        fatherBox = null;
        this.topLeftX = topLeftX;
        this.topLeftY = topLeftY;
        this.width = width;
        this.height = height;

        if (topLeftX < 0 || topLeftX > 1) {
            throw new IllegalArgumentException("All position values are to be in the intervall [0, 1]. Got topLeftX: " + topLeftX);
        }
        if (topLeftY < 0 || topLeftY > 1) {
            throw new IllegalArgumentException("All position values are to be in the intervall [0, 1]. Got topLeftY: " + topLeftY);
        }
        if (width <= 0 || width > 1) {
            throw new IllegalArgumentException("Width has to be in the intervall (0, 1]. Got width: " + width);
        }
        if (height <= 0 || height > 1) {
            throw new IllegalArgumentException("Height has to be in the intervall (0, 1]. Got height: " + height);
        }
        if (topLeftX + width > 1) {
            throw new IllegalArgumentException("All position values are to be in the intervall [0, 1]. Got topLeftX: " + topLeftX + " and width: " + width);
        }
        if (topLeftY + height > 1) {
            throw new IllegalArgumentException("All position values are to be in the intervall [0, 1]. Got topLeftY: " + topLeftY + " and height: " + height);
        }
    }

    /**
     * Stores the surrounding box by reference; later changes to it move this box too.
     */
    public Box(double topLeftX, double topLeftY, double width, double height, Box surrounding) {
        this(topLeftX,topLeftY, width, height);
        fatherBox = surrounding;
    }

    /**
     * Creates a Box with a given color.
     */
    public Box(Location topLeftPoint, double width, double height, Box surrounding, Color c) {
        this(topLeftPoint.x,topLeftPoint.y, width, height, surrounding);
        setColor(c);
    }


    public Box(Location topLeftPoint, double width, double height, Color c) {
        this(topLeftPoint.x,topLeftPoint.y, width, height);
        setColor(c);
    }

    public Box(Location topLeftPoint, double width, double height, Box surrounding) {
        this(topLeftPoint.x,topLeftPoint.y, width, height, surrounding);
    }

    /**
     * Width and height are the coordinate differences, e.g. (0.2, 0.1) to (0.7, 0.4) gives 0.5 by
     * 0.3. A bottom-right that is not strictly right of and below the top-left yields a
     * non-positive size, which the constructor rejects.
     */
    public Box(Location topLeft, Location bottomRight, Box surrounding, Color c) {
        this(topLeft, bottomRight.x - topLeft.x, bottomRight.y - topLeft.y, surrounding, c);
    }

    public Box(Location topLeft, Location bottomRight, Box surrounding) {
        this(topLeft, bottomRight.x - topLeft.x, bottomRight.y - topLeft.y, surrounding);
    }

    public Box(Location topLeftPoint, double width, double height) {
        this(topLeftPoint.x,topLeftPoint.y, width, height);
    }

    public Box(Location topLeft, Location bottomRight, Color c) {
        this(topLeft, bottomRight.x - topLeft.x, bottomRight.y - topLeft.y, c);
    }

    public Box(Location topLeft, Location bottomRight) {
        this(topLeft, bottomRight.x - topLeft.x, bottomRight.y - topLeft.y);
    }

    /**
     * Grows the box by size on every side within the same father space, using a cloned father. For
     * example, a 0.5 by 0.5 box at (0.2, 0.2) with size 0.1 becomes a 0.7 by 0.7 box at (0.1,
     * 0.1). A negative size shrinks it, and a result outside [0,1] throws.
     */
    public Box addFrame(double size) {
        Box fb = null;
        if (fatherBox != null) {
            fb =  (Box) fatherBox.clone();
        }
        return new Box(topLeftX - size, topLeftY - size, width + 2 * size, height + 2 * size, fb);
    }

    /**
     * Same as addFrame, but grows only left and right.
     */
    public Box addXFrame(double size) {
        Box fb = null;
        if (fatherBox != null) {
            fb =  (Box) fatherBox.clone();
        }
        return new Box(topLeftX - size, topLeftY, width + 2 * size, height, fb);
    }

    /**
     * Same as addFrame, but grows only top and bottom.
     */
    public Box addYFrame(double size) {
        Box fb = null;
        if (fatherBox != null) {
            fb =  (Box) fatherBox.clone();
        }
        return new Box(topLeftX, topLeftY - size, width, height + 2 * size, fb);
    }

    /**
     * Scales about the center, which stays fixed. For example, width 0.4 at x 0.2 with factor 0.5
     * gives width 0.2 at x 0.3, and the center stays at 0.4. Unlike addFrame, the father box is
     * shared, not cloned.
     */
    public Box scale(double fakt) {
        double nw = width * fakt;
        double nh = height * fakt;
        return new Box(topLeftX + (width -nw) / 2, topLeftY + (height - nh) / 2, nw, nh, fatherBox);
    }

    public Box scaleX(double fakt) {
        double nw = width * fakt;
        return new Box(topLeftX + (width -nw) / 2, topLeftY, nw, height, fatherBox);
    }

    public Box scaleY(double fakt) {
        double nh = height * fakt;
        return new Box(topLeftX, topLeftY + (height - nh) / 2, width, nh, fatherBox);
    }

    /**
     * Copies position, size and drawFilled directly; the father box and color come through the
     * shared helper.
     */
    @Override
    public Object clone() {
        Box b = new Box(topLeftX, topLeftY, width, height);
        b.drawFilled = this.drawFilled;
        cloneFieldsFromAbstractShapeTo(b);
        return b;
    }

    /**
     * Places the box so that its anchor, given as fractions of its own size, lands on
     * relativeToOuter shifted by distX and distY in outer's space. For example, anchor (0.5, 0.5),
     * width 0.2 and point (0.5, 0.5) with no shift give top-left x 0.4, a centered box.
     */
    public Box(Location relativeToOuter, double distX, double distY, Location anchorInThisBox, double width, double height, Box outer) {
        this(relativeToOuter.x + distX  - anchorInThisBox.x * width,
                relativeToOuter.y + distY - anchorInThisBox.y * height,
                width, height, outer);
    }

    /**
     * Sets the value without the range checks the constructor applies.
     */
    public void setTopLeftY(double y) {
        this.topLeftY = y;
    }

    public void setTopLeftX(double x) {
        this.topLeftX = x;
    }

    /**
     * Each corner and midpoint accessor works in the space of inRelationTo, with null meaning the
     * unit box.
     */
    public Location getTopLeft(Box inRelationTo) {
        return new Location(getWestRelativeTo(inRelationTo), getNorthRelativeTo(inRelationTo));
    }

    /**
     * The midpoints are built from two corners through Location.getMidBetween.
     */
    public Location getLeftMid(Box inRelationTo) {
        return getTopLeft(inRelationTo).getMidBetween(getBottomLeft(inRelationTo));
    }

    public Location getTopRight(Box inRelationTo) {
        return new Location(getWestRelativeTo(inRelationTo) + getRelativeWidth(inRelationTo), getNorthRelativeTo(inRelationTo));
    }

    public Location getRightMid(Box inRelationTo) {
        return getTopRight(inRelationTo).getMidBetween(getBottomRight(inRelationTo));
    }

    public Location getTopMid(Box inRelationTo) {
        return getTopLeft(inRelationTo).getMidBetween(getTopRight(inRelationTo));
    }

    public Location getBottomMid(Box inRelationTo) {
        return getBottomLeft(inRelationTo).getMidBetween(getBottomRight(inRelationTo));
    }

    public Location getBottomRight(Box inRelationTo) {
        return new Location(getEastRelativeTo(inRelationTo), getSouthRelativeTo(inRelationTo));
    }

    public Location getBottomLeft(Box inRelationTo) {
        return new Location(getWestRelativeTo(inRelationTo), getSouthRelativeTo(inRelationTo));
    }

    /**
     * Averages the opposite edges on each axis.
     */
    public Location getCenter(Box inRelationTo) {
        return new Location((getWestRelativeTo(inRelationTo) + getEastRelativeTo(inRelationTo)) / 2,
                (getNorthRelativeTo(inRelationTo) + getSouthRelativeTo(inRelationTo)) / 2);
    }


    /**
     * Return the relative position in to the given box. Create a new Box that is in the
     * space given, that describes this Box.
     */
    public Box getRelativePosition(Box inRelationTo) {
        // The shortcut uses equals, which compares only geometry. It returns this box itself,
        // father still attached. Otherwise the result is a new root box whose fractions are
        // measured in inRelationTo's space, and the constructor throws if this box reaches outside
        // that space.
        if (fatherBox != null && fatherBox.equals(inRelationTo)) {
            // The Box is already in the given space!
            return this;
        }
        return new Box(getWestRelativeTo(inRelationTo), getNorthRelativeTo(inRelationTo),
                getRelativeWidth(inRelationTo), getRelativeHeight(inRelationTo), null);
    }

    /**
     * The result has no father and is expressed in inRelationTo's space; shifting past 0 or 1
     * makes the constructor throw.
     */
    public Box shift(double amountX, double amountY, Box inRelationTo) {
        Box c = new Box(getWestRelativeTo(inRelationTo) + amountX, getNorthRelativeTo(inRelationTo) + amountY,
                getRelativeWidth(inRelationTo), getRelativeHeight(inRelationTo), null);
        return c;
    }

    /**
     * Walks up the father chain until it reaches the reference box itself (0) or a root box. The
     * identity test is by reference, which is what ends the recursion for UNIT_BOX.
     */
    public double getWestRelativeTo(Box inRelationTo) {
        if (inRelationTo == null) {
            return getWestRelativeTo(UNIT_BOX);
        }
        if (this == inRelationTo) {
            // The Identity Case occurs never in the Recursive case, only in the base Case.
            return 0;
        }
        if (fatherBox == null) {
            // Calculate distance in the unit coordinate system. (As the father box is null, get the father box.)
            // Get the relative start position. Get the relative width. Assume that the width of the father is now 1.
            return (topLeftX - inRelationTo.getWestRelativeTo(UNIT_BOX)) / inRelationTo.getRelativeWidth(UNIT_BOX);
        }
        // Example: a root father at x 0.2 with width 0.5 and this topLeftX 0.4 give 0.2 + 0.5 *
        // 0.4 = 0.4 in unit space.
        return fatherBox.getWestRelativeTo(inRelationTo) + fatherBox.getRelativeWidth(inRelationTo) * topLeftX;
    }

    /**
     * Resolves this box into the unit square and then maps the fraction into it. For example, a
     * root box at x 0.2 with width 0.5 maps x 0.5 to 0.45.
     */
    public double getXCoordinateIfPlacedIntoMe(double x) {
        Box canvas = getBoxIfPlacedInto(UNIT_BOX);
        return canvas.topLeftX + x * canvas.width;
    }

    public double getYCoordinateIfPlacedIntoMe(double y) {
        Box canvas = getBoxIfPlacedInto(UNIT_BOX);
        return canvas.topLeftY + y * canvas.height;
    }

    /**
     * Returns a root box in canvas coordinates. Each of the four getters walks the father chain
     * again, so the work grows with the nesting depth.
     */
    public Box getBoxIfPlacedInto(Box canvas) {
        return new Box(getWestIfPlacedInto(canvas), getNorthIfPlacedInto(canvas),
                getWidthIfPlacedInto(canvas), getHeightIfPlacedInto(canvas));
    }

    /**
     * With a father, the canvas is first replaced by the father's area inside it, so the fraction
     * applies within the father. Example: a unit canvas, a father at 0.2 with width 0.5, and
     * topLeftX 0.4 give 0.2 + 0.4 * 0.5 = 0.4.
     */
    public double getWestIfPlacedInto(Box canvas) {
        if (fatherBox != null) {
            canvas = fatherBox.getBoxIfPlacedInto(canvas);
        }
        return canvas.topLeftX + topLeftX * canvas.width;
    }

    public double getEastIfPlacedInto(Box canvas) {
        return getWestIfPlacedInto(canvas) + getWidthIfPlacedInto(canvas);
    }

    public double getNorthIfPlacedInto(Box canvas) {
        if (fatherBox != null) {
            canvas = fatherBox.getBoxIfPlacedInto(canvas);
        }
        return canvas.topLeftY + topLeftY * canvas.height;
    }

    public double getSouthIfPlacedInto(Box canvas) {
        return getNorthIfPlacedInto(canvas) + getHeightIfPlacedInto(canvas);
    }

    /**
     * Multiplies the own width by the width of the resolved canvas, which is the father's area
     * when there is a father.
     */
    public double getWidthIfPlacedInto(Box canvas) {
        if (fatherBox != null) {
            canvas = fatherBox.getBoxIfPlacedInto(canvas);
        }
        return width * canvas.width;
    }

    public double getHeightIfPlacedInto(Box canvas) {
        if (fatherBox != null) {
            canvas = fatherBox.getBoxIfPlacedInto(canvas);
        }
        return height * canvas.height;
    }

    /**
     * East is west plus the width, both in the same reference space.
     */
    public double getEastRelativeTo(Box inRelationTo) {
        if (inRelationTo == null) {
            return getEastRelativeTo(UNIT_BOX);
        }
        return getWestRelativeTo(inRelationTo) + getRelativeWidth(inRelationTo);
    }

    /**
     * Mirrors getWestRelativeTo on the vertical axis.
     */
    public double getNorthRelativeTo(Box inRelationTo) {
        if (inRelationTo == null) {
            return getNorthRelativeTo(UNIT_BOX);
        }
        if (this == inRelationTo) {
            // The Identity Case occurs never in the Recursive case, only in the base Case.
            return 0;
        }
        if (fatherBox == null) {
            // Calculate distance in the unit coordiante system. (As the father box is null, get the father box.)
            // Get the relative start position. Get the relative height. Assume that the height of the father is now 1.
            return (topLeftY - inRelationTo.getNorthRelativeTo(UNIT_BOX)) / inRelationTo.getRelativeHeight(UNIT_BOX);
        }
        return fatherBox.getNorthRelativeTo(inRelationTo) + fatherBox.getRelativeHeight(inRelationTo) * topLeftY;
    }

    /**
     * South is north plus the height, both in the same reference space.
     */
    public double getSouthRelativeTo(Box inRelationTo) {
        if (inRelationTo == null) {
            return getSouthRelativeTo(UNIT_BOX);
        }
        return getNorthRelativeTo(inRelationTo) + getRelativeHeight(inRelationTo);
    }

    /**
     * Width multiplies up the father chain, e.g. 0.5 inside a father of 0.4 gives 0.2. At the root
     * it is divided by the reference box's absolute width.
     */
    public double getRelativeWidth(Box inRelationTo) {
        if (inRelationTo == null) {
            return getRelativeWidth(UNIT_BOX);
        }
        // For a root box, divides by the reference's absolute width. For example, width 0.2
        // against a reference 0.4 wide gives 0.5, and a box measured against itself gives 1.
        if (fatherBox == null) {
            return width / inRelationTo.getWidthIfPlacedInto(UNIT_BOX);
        }
        return fatherBox.getRelativeWidth(inRelationTo) * width;
    }

    public double getRelativeHeight(Box inRelationTo) {
        if (inRelationTo == null) {
            return getRelativeHeight(UNIT_BOX);
        }
        if (fatherBox == null) {
            return height / inRelationTo.getHeightIfPlacedInto(UNIT_BOX);
        }
        // Mirrors getRelativeWidth: the height multiplies up the chain and is divided by the
        // reference's absolute height at the root.
        return height * fatherBox.getRelativeHeight(inRelationTo);
    }

    /**
     * Flattens this box to unit-space values and makes system their father, so those values now
     * count as fractions of system. For example, x 0.5 inside a system at 0.2 with width 0.4
     * resolves to 0.4.
     */
    public Box getInSystem(Box system) {
        return new Box(getWestRelativeTo(UNIT_BOX), getNorthRelativeTo(UNIT_BOX),
                getRelativeWidth(UNIT_BOX), getRelativeHeight(UNIT_BOX), system);
    }

    /**
     * @inheritDoc
     */
    @Override
    public void draw(ViewPortSW vp, Color c) {
        // Either fills or outlines the unit-space area scaled to the viewport's current bounds.
        if (drawFilled) {
            fill(vp, c);
        }else {
            Rectangle r = getPositionInDiscreteCoordinateSpaceOfSize(vp.getBounds().getSize());
            vp.drawRectangle(r, c);
        }
    }

    /**
     * The father Box describes the space for which the postion of this Box is described.
     */
    @Override
    public void draw(ViewPortSW vp, Color c, Box encapsulatedIn) {
        // The reparented box is new, so its drawFilled is false. That is why filling is chosen
        // here instead of leaving it to b.draw.
        Box b = getInSystem(encapsulatedIn);
        if (drawFilled) {
            b.fill(vp, c);
        }else {
            b.draw(vp, c);
        }
    }

    public void fill(ViewPortSW vp, Color c) {
        // Fills the pixel rectangle that covers this box at the viewport's current size.
        vp.drawBlock(getPositionInDiscreteCoordinateSpaceOfSize(vp.getBounds().getSize()), c);
    }
    
    /**
     * Fills with the box's own stored color.
     */
    public void fill(ViewPortSW vp) {
        vp.drawBlock(getPositionInDiscreteCoordinateSpaceOfSize(vp.getBounds().getSize()), myColor);
    }

    public void fill(ViewPortSW vp, Color c, Box relativeTo) {
        // Fills whatever getRelativePosition returns, which is this box itself when its father
        // equals relativeTo.
        Box b = getRelativePosition(relativeTo);
        b.fill(vp, c);
    }

    /**
     * Return the discrete values in the direct drawable space, that has the size size.
     */
    public Rectangle getPositionInDiscreteCoordinateSpaceOfSize(int width, int height) {
        // Rounds the unit-space position to pixels and clamps it at 0.
        int xk = (int) Math.round(width * getWestRelativeTo(null));
        int yk = (int) Math.round(height * getNorthRelativeTo(null));
        xk = Math.max(xk, 0);
        yk = Math.max(yk,0);

        int w = (int) Math.round(width * getRelativeWidth(null));
        int h = (int) Math.round(height * getRelativeHeight(null));
        // Caps the size so the rectangle ends one pixel short of the far edge. In a 100 by 100
        // area, a box 0.5 wide at x 0.5 gives x 50 and width min(50, 49) = 49.
        w = Math.min(w, width - xk - 1);
        h = Math.min(h, height - yk - 1);

        return new Rectangle(xk, yk, w, h);
    }

    /**
     * A null dimension raises a RuntimeException.
     */
    public Rectangle getPositionInDiscreteCoordinateSpaceOfSize(Dimension d) {
        if (d == null) {
            throw new RuntimeException("Got null dimension.");
        }
        return getPositionInDiscreteCoordinateSpaceOfSize(d.width, d.height);
    }

    @Override
    public String toString() {
        // Prints the own fractions, not the positions resolved through the father chain.
        return "[Box at (" + topLeftX + ", " + topLeftY + ") with width " + width + " and height " + height + "]";
    }

    @Override
    public Box getBoundingBox(Box surrounding) {
        // With no surrounding box, this box itself is returned rather than a copy.
        if (surrounding == null) {
            return this;
        }
        return getRelativePosition(surrounding);
    }

    @Override
    public boolean equals(Object other) {
        // Compares only the four geometry values, with exact floating-point equality. Father,
        // color and drawFilled are ignored, so boxes in different fathers can be equal.
        if (other instanceof Box) {
            Box ob = (Box) other;
            if (ob.topLeftX != topLeftX) return false;
            if (ob.topLeftY != topLeftY) return false;
            if (ob.width != width) return false;
            if (ob.height != height) return false;
            return true;
        }
        return false;
    }

    @Override
    public void setDrawFilled(boolean v) {
        drawFilled = v;
    }

    /**
     * Rotates the box's center about around by angle in radians and keeps the box axis-aligned
     * with the same size. The result is a root box without color or drawFilled. Example: center
     * (0.5, 0.3) about (0.5, 0.5) by π/2 moves to (0.7, 0.5). A result outside [0,1] throws.
     */
    @Override
    public Shape rotate(Location around, double angle) {
        double cx = topLeftX + width / 2;
        double cy = topLeftY + height / 2;
        double tx = cx - around.x;
        double ty = cy - around.y;
        double rx = Math.cos(angle)*tx-Math.sin(angle) * ty;
        double ry =  Math.sin(angle)*tx+Math.cos(angle) * ty;
        return new Box(around.x + rx - width/2, around.y + ry - height/2, width, height);
    }
    
    /**
     * Returns the own fraction of the father space, not a resolved width.
     */
    @Override
    public double getWidth() {
        return width;
    }
    
    @Override
    public double getHeight() {
        return height;
    }
}
