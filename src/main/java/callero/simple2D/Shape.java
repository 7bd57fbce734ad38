package callero.simple2D;

/**
 * A drawable shape placed in the unit space of its father box.
 */
public interface Shape extends ViewPortDrawable, Boxable, Colorable, Fillable {

    /**
     * A copy that can be changed without changing this shape.
     */
    public Object clone();

    /**
     * The smallest box around the shape, relative to surrounding (null for the unit space).
     */
    public Box getBoundingBox(Box surrounding);

    /**
     * A new shape rotated about around by angle in radians; this one stays unchanged.
     */
    public Shape rotate(Location around, double angle);

    /**
     * Measured in the unit space, not in pixels.
     */
    public double getWidth();

    public double getHeight();

    public Location getTopLeftOfBoundingBox();
}
