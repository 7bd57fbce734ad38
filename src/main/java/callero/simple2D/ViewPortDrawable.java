/*
 * Draws itself onto a ViewPortSW; overloads optionally take a base Color, a Box, or both.
 */
package callero.simple2D;

import java.awt.Color;

import callero.ViewPortSW;

public interface ViewPortDrawable {

	public void draw(ViewPortSW vp, Color base);

	public void draw(ViewPortSW vp, Color base, Box b);

	public void draw(ViewPortSW vp);

	public void draw(ViewPortSW vp, Box b);
}
