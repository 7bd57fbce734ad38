package callero;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ComponentListener;

/**
 * A drawing area with a background buffer that is shown by copyBackgroundBuffer, and a history
 * of the characters typed into it.
 */
public interface ViewPort extends ComponentListener {

	/**
	 * Read hasNextTypedChar first; the characters come from a history of typed keys.
	 */
	char getNextTypedChar();

	boolean hasNextTypedChar();

	void clearViewPort();

	/**
	 * Nothing drawn shows until this is called.
	 */
	void copyBackgroundBuffer();

	/**
	 * Width of the drawing area in pixels; it changes when the area is resized.
	 */
	int getXSize();

	int getYSize();

	void drawPix(int x, int y, int red, int green, int blue);

	/**
	 * opacity blends the new colour over the old one; 1 replaces it.
	 */
	void drawPix(int x, int y, Color col, float opacity);

	void drawDisk(int x, int y, int radius, Color col);

	void drawLine(int x1, int y1, int x2, int y2, int red, int green, int blue);

	void drawLine(int x1, int y1, int x2, int y2, int red, int green, int blue, float opacity);

	void drawBlock(int x, int y, int width, int height, int r, int g, int b);

	void drawRectangle(Rectangle r, int red, int green, int blue);

}
