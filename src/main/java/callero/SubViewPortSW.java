/*
 * Draws into a rectangular region of a shared ViewPortSW by shifting each local coordinate by the
 * region's origin and forwarding the call, so callers address the region from (0,0). Size queries
 * report the region's width and height, while resizing, size listeners and component events are
 * ignored.
 */
package callero;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;

public class SubViewPortSW extends AbstractViewPort {

	private ViewPortSW vp;
	private Rectangle mySpace;
	private Color backGroundColor;

	public SubViewPortSW(ViewPortSW canvas, Rectangle r){
		this.mySpace = r;
		this.vp = canvas;
	}

	public void setBackgroundColor(Color col) {
		this.backGroundColor = col;
	}

	@Override
	public void clearViewPort() {
		// Fills the whole region with the background color, which stays null until
		// setBackgroundColor is called.
		vp.drawBlock(mySpace, backGroundColor);
	}

	@Override
	public void copyBackgroundBuffer() {
		vp.copyBackgroundBuffer(mySpace);
	}

	@Override
	public int getXSize() {
		return mySpace.width;
	}

	@Override
	public int getYSize() {
		return mySpace.height;
	}

	@Override
	public void drawPix(int x, int y, int red, int green, int blue) {
		// Example: with mySpace at (50,20), drawPix(3,4,...) lands on pixel (53,24) of the parent;
		// no clipping against the region's width or height happens here.
		vp.drawPix(x + mySpace.x, y + mySpace.y, red, green, blue);
	}

	@Override
	public void drawPix(int x, int y, Color col, float opacity) {
		vp.drawPix(x + mySpace.x, y + mySpace.y, col, opacity);
	}

	@Override
	public void drawDisk(int x, int y, int radius, Color col) {
		vp.drawDisk(x + mySpace.x, y + mySpace.y, radius, col);
	}

	@Override
	public void drawLine(int x1, int y1, int x2, int y2, int red, int green, int blue) {
		vp.drawLine(x1 + mySpace.x, y1 + mySpace.y, x2 + mySpace.x, y2 + mySpace.y,
				red, green, blue);	
	}

	@Override
	public void drawLine(int x1, int y1, int x2, int y2, int red,
			int green, int blue, float opacity) {
		vp.drawLine(x1 + mySpace.x, y1 + mySpace.y, x2 + mySpace.x, y2 + mySpace.y, 
				red, green, blue, opacity);
	}

	@Override
	public void drawBlock(int x, int y, int width, int height, int r, int g, int b) {
		vp.drawBlock(x + mySpace.x, y + mySpace.y, width, height, r, g, b);
	}

	@Override
	public void drawRectangle(Rectangle r, int re, int gr, int bl) {
		// A new Rectangle is built, so the caller's rectangle is not shifted in place.
		vp.drawRectangle(new Rectangle(r.x + mySpace.x, r.y+ mySpace.y, r.width,r.height), re,gr,bl);
	}

	/**
	 * Overridden to do nothing, so listeners added here are never registered or notified.
	 */
	@Override
	public void addSizeChangedListener(GeomChangedListener scl) { }

	@Override
	protected void executeResizing(Dimension d) { }

	@Override
	public void componentResized(ComponentEvent e) {	}

	@Override
	public void componentMoved(ComponentEvent e) { }

	@Override
	public void componentShown(ComponentEvent e) {	}

	@Override
	public void componentHidden(ComponentEvent e) {	}

}
