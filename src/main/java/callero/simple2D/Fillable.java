package callero.simple2D;

import java.awt.Color;

import callero.ViewPortSW;

/**
 * Shapes that can be painted as solid areas.
 */
public interface Fillable {

    /**
     * Fill the Shape using the given color. Always fill, do not draw.
     */
    public void fill(ViewPortSW vp, Color c);

    /**
     * Fills the shape after converting its position into the space of relativeTo.
     */
    public void fill(ViewPortSW vp, Color c, Box relativeTo);

    /**
     * Chooses whether draw should fill instead of outlining.
     */
    public void setDrawFilled(boolean v);
}
