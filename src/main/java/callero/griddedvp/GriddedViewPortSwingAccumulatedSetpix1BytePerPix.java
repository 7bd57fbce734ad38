/*
 * Shows a grid of 8-bit pseudocolored cells and queues each setPix call as four ints, x, y, color
 * and an unused slot, in the flat requestCoords array. The two shovel methods take such a buffer
 * and a request count, record each color in grid and fill the cell's pixel block with the color
 * from colTable. One copies each block to the screen right after drawing it; the other copies the
 * whole background once after all blocks are done. An optional effect chosen by clicking a top-row
 * cell can queue a color for every cell per frame.
 */
package callero.griddedvp;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.ImageIcon;

import callero.simple2D.effects.BlobEffect;
import callero.simple2D.effects.Effect2DFunction;
import callero.simple2D.effects.MoireEffect;
import callero.simple2D.effects.NullEffect;
import callero.simple2D.effects.PlasmaEffect;

/**
 * Uses 8Bit pseudocolor.<br><br>
 * Each pending request occupies four ints in the request buffer: x,y,col,unused.
 */
public class GriddedViewPortSwingAccumulatedSetpix1BytePerPix extends AbstractGriddedVPWithPixAccumulation {
	private static final int[] bValues = {0, 0x55, 0xAA, 0xFF};
	private static final int[] rgValues = {0, 0x24, 0x48, 0x6C, 0x90, 0xB4, 0xD9, 0xFF};

	// red, green, blue, unused per color
	private static int[] colTable;

	private static void buildColorTables() {
		// Four ints per color, so a color's red, green and blue start at col<<2; e.g. 182 holds
		// 0xB4, 0xB4 and 0xAA at 728 to 730.
		colTable = new int[256*4];
		for (int i = 0; i < 256; i++) {
			final int r = rgValues[(i>>5)&0x07];
			final int g = rgValues[(i>>2)&0x07];
			final int b = bValues  [(i   )&0x03];

			colTable[i*4]     = r;
			colTable[i*4 + 1] = g;
			colTable[i*4 + 2] = b;
		}
	}

	@Override
	protected void initBuffers() {
		// Two buffers, each with four ints per request and room for four times as many requests as
		// there are cells.
		requestCoordBuffers = new int[2][4*xGrids * yGrids * 4];
	}

	static {
		buildColorTables();
	}

	// effect selected by mouse click
	private Effect2DFunction effectFunc;
	private static HashMap<Point, Effect2DFunction> effectMap;

	static {
		effectMap = new HashMap<Point, Effect2DFunction>();
		effectMap.put(new Point(0, 0), new NullEffect());
		effectMap.put(new Point(1, 0), new MoireEffect(200, 160));
		effectMap.put(new Point(2, 0), new PlasmaEffect());
		effectMap.put(new Point(3, 0), new BlobEffect(5, 200, 160));
	}

	/**
	 * Builds a viewport with a grid background.
	 */
	public GriddedViewPortSwingAccumulatedSetpix1BytePerPix(String visibleName,
			ImageIcon imageIcon, int xGrids, int yGrids, int xInitialWindowSize,
			int yInitialWindowSize, int xPlacementOnScreen, int yPlacementOnScreen,
			boolean specificPlacement) {
		super(visibleName, imageIcon, xGrids, yGrids, xInitialWindowSize,
				yInitialWindowSize, xPlacementOnScreen, yPlacementOnScreen, specificPlacement);
	}

	@Override
	public synchronized void setPix(int x, int y, int col) {
		// Request n occupies ints 4n to 4n+3; the method is synchronized so concurrent callers do
		// not claim the same slot.
		requestCoords[currentRequestCount<<2]     = x;
		requestCoords[(currentRequestCount<<2)+1] = y;
		requestCoords[(currentRequestCount<<2)+2] = col;
		currentRequestCount++;
	}

	@Override
	public int getPix(int x, int y) {
		throw new RuntimeException();
	}

	@Override
	protected void shovelPixelDataCopyEachPixel(int[] buf, int numberOfPixelsToShovel) {
		int p = 0;
		for (int i=0;  i < numberOfPixelsToShovel; i++) {
			final int x = buf[p++];
			final int y = buf[p++];
			final int col = buf[p++];
			// Keeps p in step with the four-int stride that setPix writes.
			p++; // skip the unused int

			grid[x][y] = col & 0xFF;
			final int xk1 = pixelToGridXMap[x];
			final int width = gridWidthMap[x];
			final int yk1 = pixelToGridYMap[y];
			final int height = gridHeightMap[y];

			// k walks red, green, then blue; the argument order fixes which entry goes to which
			// channel.
			int k = col<<2;
			vp.drawBlock(xk1, yk1, width, height, colTable[k++], colTable[k++], colTable[k]);
			vp.copyBackgroundBuffer(xk1, yk1, width, height);

		}
	}

	@Override
	protected void shovelPixelDataCopyWholePicture(int[] buf, int numberOfPixelsToShovel) {
		int p = 0;
		for (int i=0; i < numberOfPixelsToShovel; i++) {
			final int x = buf[p++];
			final int y = buf[p++];
			final int col = buf[p++];
			p++; // skip the unused int

			grid[x][y] = col & 0xFF;
			final int xk1 = pixelToGridXMap[x];
			final int width = gridWidthMap[x];
			final int yk1 = pixelToGridYMap[y];
			final int height = gridHeightMap[y];

			int k = col<<2;
			vp.drawBlock(xk1, yk1, width, height, colTable[k++], colTable[k++], colTable[k]);
		}
		// A single copy for the whole picture after all blocks are filled, instead of one copy per
		// block as in shovelPixelDataCopyEachPixel.
		vp.copyBackgroundBuffer();
	}

	private void playEffect () {
		for (int x = 0; x < xGrids; x++) {
			for (int y = 0; y < yGrids; y++) {
				final float[] r = effectFunc.valueAt(x, y);
				final int red = (int) (r[0] * 7);
				final int green = (int) (r[1] * 7);
				final int blue = (int) (r[2] * 3);
				// Channels are scaled to three, three and two bits and packed as RRRGGGBB, e.g.
				// {1.0, 0.5, 0.0} gives 236.
				setPix(x, y, (red<<5)|(green<<2)|blue);
			}
		}
		effectFunc.tick();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		final Point p = getGridForPixelCoords(e.getX(), e.getY());
		// Clicks outside cells (0,0) to (3,0) select a fresh NullEffect.
		Effect2DFunction f = effectMap.get(p);
		if (f == null)
			f = new NullEffect();
		effectFunc = f;
	}

	@Override
	public void locationChanged(int i, int i1) {
	}

	@Override
	public void sizeAboutToChange(Dimension dimension) {
	}

	@Override
	public boolean readyForSizeChangeExecution() {
		return true;
	}

}
