/*
 * Shows an xDataWidth by yDataWidth grid of 8-bit pseudocolored cells in a resizable window with
 * white numbered borders and dark grid lines. Callers and the optional effect animation queue
 * colors with setPix into a per-cell request array. A background ViewUpdater loop drains that
 * array about every 33 ms, fills each requested cell block under the viewport lock and copies the
 * drawn pixels to the screen buffer. Resizing recomputes the pixel geometry of each cell and
 * redraws the background under the same lock, and mouse clicks on the top row of cells pick the
 * running effect.
 */
package callero.griddedvp;

import calvemex.ThreadManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.function.Function;

import javax.swing.ImageIcon;

import callero.ResizingDistributer;
import callero.ViewPortSW;
import callero.simple2D.effects.BlobEffect;
import callero.simple2D.effects.Effect2DFunction;
import callero.simple2D.effects.MoireEffect;
import callero.simple2D.effects.NullEffect;
import callero.simple2D.effects.PlasmaEffect;

public class GriddedViewPortSwingAccumulatedSetpix extends AbstractGriddedViewPort {
	/**
	 * Pending pseudocolor per grid cell, drawn by the view updater. A negative value means no pending request.
	 */
	private int[][] requests;
	/**
	 * Counts setPix calls since the updater's last pass; the updater compares it with its
	 * full-screen threshold and then resets it to zero.
	 */
	private int currentRequestCount;

	/**
	 * Per grid column and row: the first pixel of the cell and its size in pixels, rebuilt by
	 * recomputeGridData whenever the cell size changes.
	 */
	private int[] pixelToGridXMap;
	private int[] pixelToGridYMap;
	private int[] gridWidthMap;
	private int[] gridHeightMap;

	private final Color gridColor = new Color(0x14, 0x14, 0x14);

	private HashSet<ResizingDistributer.GeomChangedListener> sizeListeners;

	/**
	 * Blue has four levels because pseudocolor keeps only two bits for blue; red and green each
	 * get three bits and eight levels.
	 */
	private static final int[] bValues = {0, 0x55, 0xAA, 0xFF};

	private static final int[] rgValues = {0, 0x24, 0x48, 0x6C, 0x90, 0xB4, 0xD9, 0xFF};

	// red, green, blue
	private static int[] redTable;
	private static int[] greenTable;
	private static int[] blueTable;

	private ViewUpdater viewUpdater;

	/**
	 * Splits each 8-bit pseudocolor RRRGGGBB into channel intensities, e.g. 182 = 10110110 gives
	 * red index 5 (0xB4), green index 5 (0xB4) and blue index 2 (0xAA).
	 */
	private static void buildColorTables() {

		redTable = new int[256];
		greenTable = new int[256];
		blueTable = new int[256];
		for (int i = 0; i < 256; i++) {
			final int r = rgValues[(i>>5)&0x07];
			final int g = rgValues[(i>>2)&0x07];
			final int b = bValues  [(i   )&0x03];

			redTable[i] = r;
			greenTable[i] = g;
			blueTable[i] = b;

		}
	}

	public static interface PixelInfoProvider {

		/**
		 * The number of data items to display at a single point in the grid.
		 * @return the amount of data items to display at pixel (xp,yp)
		 */
		public int getInfoCount (final int xp, final int yp);

		/**
		 * @return the description of item n of pixel (xp,yp)
		 */
		public String getInfoDescription (final int xp, final int yp, final int n);

		/**
		 * @return the number of bits needed to display item n of pixel (xp,yp)
		 */
		public int getNumberOfBitsNeededToDisplay (final int xp, final int yp, final int n);

		public int getInfo (final int xp, final int yp, final int n);
	}

	static {
		buildColorTables();
	}

	/**
	 * Sum and count of updater work times in ms, added to on each pass so an average can be taken.
	 */
	private long workTimeStatisticAssembler;
	private long workTimeStatisticCounter;

	// effect selected by mouse click
	private Effect2DFunction effectFunc;
	/**
	 * Keyed by grid cell, so clicking cells (0,0) through (3,0) picks an effect; Point equality is
	 * by coordinates, so a freshly computed Point finds its entry.
	 */
	private static HashMap<Point, Effect2DFunction> effectMap;

	static {
		effectMap = new HashMap<Point, Effect2DFunction>();
		effectMap.put(new Point(0, 0), new NullEffect());
		effectMap.put(new Point(1, 0), new MoireEffect(200, 160));
		effectMap.put(new Point(2, 0), new PlasmaEffect());
		effectMap.put(new Point(3, 0), new BlobEffect(5, 200, 160));
	}

	/**
	 * Builds a viewport with a grid background and starts the thread that draws the requested pixels.
	 */
	public GriddedViewPortSwingAccumulatedSetpix(String visibleName,
			ImageIcon imageIcon, int xDataWidth, int yDataWidth, int xInitialWindowSize,
			int yInitialWindowSize, int xPlacementOnScreen, int yPlacementOnScreen,
			boolean specificPlacement) {
		// Both borders are 20 pixels and are passed to the superclass as well as set again below.
		super(new ViewPortSW(visibleName, imageIcon, xInitialWindowSize, yInitialWindowSize, xPlacementOnScreen, yPlacementOnScreen, specificPlacement, false),
				xDataWidth, yDataWidth, xInitialWindowSize, yInitialWindowSize, 20, 20);

		leftBorderSize  = 20;
		upperBorderSize = 20;

		buildColorTables();

		vp.disableDrawingEngine();
		vp.addSizeChangedListener(this);
		vp.addMouseListener(this);
		vp.addMouseMotionListener(this);
		// Keeps at least two pixels per cell plus the borders and one line, e.g. 100 columns need
		// 200 + 20 + 1 = 221 pixels.
		vp.setMinimumSize(new Dimension((xDataWidth*2) + leftBorderSize + 1, (yDataWidth*2) + upperBorderSize + 1));

		// Java zero-fills this array; the updater treats any value >= 0 as a pending color and
		// marks served cells with -1.
		requests = new int[xDataWidth][yDataWidth];
		currentRequestCount = 0;

		recomputeGridData();
		drawGrid(gridColor);
		drawBorders();
		vp.copyBackgroundBuffer();

		sizeListeners = new HashSet<ResizingDistributer.GeomChangedListener>();

		viewUpdater = new ViewUpdater();

		effectFunc = new NullEffect();

		// The updater starts only after geometry, grid and buffers exist, since its first pass
		// reads them.
		Thread viewUpdaterThread = ThreadManager.provide("Graphics view updater.", viewUpdater);
		viewUpdaterThread.start();

	}


	@Override
	public void addSizeChangeListener(ResizingDistributer.GeomChangedListener scl) {
		sizeListeners.add(scl);
	}

	/**
	 * Draws a visible grid
	 * @param c Color to use
	 */
	private void drawGrid(Color c) {
		// Cells smaller than a pixel leave no room for lines, so the whole usable area is filled
		// with the grid color instead.
		if (xCellSize < 1 || yCellSize < 1) {
			vp.drawBlock(leftBorderSize,upperBorderSize, this.getUsableXSize(), this.getUsableYSize(), c);
			return;
		}

		final int xEnd = vp.getXSize()-1;
		final int yEnd = vp.getYSize()-1;

		for (int i = 1; i <= xGrids; i++) {
			// The line sits on the last pixel of cell i-1, the pixel that recomputeGridData leaves
			// out of each cell's width.
			final int xk = (int) Math.floor(leftBorderSize + (i * xCellSize))-1;

			vp.drawLine(xk,upperBorderSize, xk,  yEnd,  c);
		}

		for (int i = 1; i <= yGrids; i++) {
			final int yk = (int) Math.floor(upperBorderSize + (i * yCellSize))-1;

			try {
				vp.drawLine(leftBorderSize,yk,  xEnd, yk,  c);
			} catch (ArrayIndexOutOfBoundsException ex) {
				System.out.println();
			}
		}
	}

	/**
	 * Cell x starts at floor(left + x*size) and spans up to the next start minus one pixel; with
	 * left 20 and size 2.5, cell 0 is pixel 20 with width 1 and cell 1 starts at 22 with width 2,
	 * leaving pixels 21 and 24 for grid lines.
	 */
	private void recomputeGridData() {
		// precompute frequent map lookups
		pixelToGridXMap = new int[xGrids];
		pixelToGridYMap = new int[yGrids];
		gridWidthMap    = new int[xGrids];
		gridHeightMap   = new int[yGrids];
		for (int x = 0; x < xGrids; x++) {
			pixelToGridXMap[x] = (int) Math.floor(leftBorderSize  + (x * xCellSize));
			gridWidthMap[x]    = (int) Math.floor(leftBorderSize  + ((x+1) * xCellSize)) - pixelToGridXMap[x] - 1;
		}
		for (int y = 0; y < yGrids; y++) {
			pixelToGridYMap[y] = (int) Math.floor(upperBorderSize + (y * yCellSize));
			gridHeightMap[y]   = (int) Math.floor(upperBorderSize + ((y+1) * yCellSize)) - pixelToGridYMap[y] - 1;
		}
	}


	/**
	 * Queues an 8 bit pseudocolor for a grid cell; the view updater draws it.
	 */
	@Override
	public void setPix(int x, int y, int col) {
		// Only records the color; later calls for the same cell before the next updater pass
		// overwrite earlier ones, yet each call still adds to the count.
		requests[x][y] = col;
		currentRequestCount++;
	}

	/**
	 * Draws immediately under the viewport lock instead of queueing, and copies just that cell
	 * block to the screen.
	 */
	public void setPixOld(int x, int y, int col) {
		synchronized (vp) {
			grid[x][y] = col & 0xFF;
			final int xk1 = pixelToGridXMap[x];
			final int yk1 = pixelToGridYMap[y];

			final int width = gridWidthMap[x];
			final int height = gridHeightMap[y];

			vp.drawBlock(xk1, yk1, width, height, redTable[col], greenTable[col], blueTable[col]);
			vp.copyBackgroundBuffer(xk1, yk1, width, height);
		}
	}


	@Override
	public int getPix(int x, int y) {
		throw new RuntimeException();
	}


	@Override
	public void mouseClicked(MouseEvent e) {
		// Cells without a map entry select a NullEffect, which the updater loop skips, so clicking
		// them stops the animation.
		final Point p = getGridForPixelCoords(e.getX(), e.getY());
		Effect2DFunction f = effectMap.get(p);
		if (f == null)
			f = new NullEffect();
		effectFunc = f;
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {}
	@Override
	public void mouseExited (MouseEvent arg0) {}
	@Override
	public void mousePressed (MouseEvent arg0) {}
	@Override
	public void mouseReleased(MouseEvent arg0) {}

	@Override
	public void closeWin() {
		// Waits until the updater loop has left, so it no longer draws into a window that is being
		// closed.
		viewUpdater.halt();
		while (viewUpdater.running) Thread.yield();
		vp.closeWindow();
	}

	@Override
	public void setVisible(boolean v) {
		// Only real visibility changes act: hiding stops and waits for the updater, showing starts
		// a new thread with the same updater, whose run clears the halt flag.
		if (this.vp.isVisible() && !v) {
			// hide window
			if (viewUpdater != null) {
				viewUpdater.halt();
				while (this.viewUpdater.running) Thread.yield();
				this.vp.setVisible(false);
			}
		} else if (!this.vp.isVisible() && v) {
			// show window
			super.vp.setVisible(true);
			Thread viewUpdaterThread = ThreadManager.provide("Graphics view updater.", viewUpdater);
			viewUpdaterThread.start();
		}
	}

	@Override
	public void mouseDragged(MouseEvent arg0) {
	}

	private void playEffect () {
		for (int x = 0; x < xGrids; x++) {
			for (int y = 0; y < yGrids; y++) {
				final float[] r = effectFunc.valueAt(x, y);
				// Each channel is scaled to its bit width, e.g. {1.0, 0.5, 0.0} gives red 7, green
				// 3, blue 0 and pseudocolor (7<<5)|(3<<2)|0 = 236.
				final int red = (int) (r[0] * 7);
				final int green = (int) (r[1] * 7);
				final int blue = (int) (r[2] * 3);
				setPix(x, y, (red<<5)|(green<<2)|blue);
			}
		}
		// Advances the effect once per frame, after every cell has been queued.
		effectFunc.tick();
	}

	private void drawBorders() {
		this.vp.drawBlock(0, 0, xPixels, upperBorderSize, Color.white);
		vp.drawBlock(0, 0, leftBorderSize, yPixels, Color.white);
		for (int i = 1; i <= xGrids; i++) {
			// Labels only columns 1, 41, 81, …, which show as 0, 40, 80, …, placed one cell left
			// of line xk so each label starts at its cell.
			if (i != 1 && i%(40) != 1) continue;
			final int xk = (int) Math.floor(leftBorderSize + (i * xCellSize))-1;

			// Label boxes stay at least 20 pixels wide, or 10 pixels high for rows, so numbers fit
			// even in tiny cells.
			final int sCellWidth = Math.max((int) Math.floor(xCellSize), 20);
			vp.drawString((i-1)+"",(int)Math.floor(xk - xCellSize),upperBorderSize/2, sCellWidth, upperBorderSize/2, Color.BLACK);
		}
		vp.drawLine(this.leftBorderSize, this.upperBorderSize-1, xPixels-1, upperBorderSize-1, this.gridColor);

		for (int i = 1; i <= yGrids; i++) {
			if (i != 1 && i%(40) != 1) continue;
			final int yk = (int) Math.floor(upperBorderSize + (i * yCellSize))-1;

			final int sCellHeight = Math.max((int) Math.floor(yCellSize),10);
			this.vp.drawString((i-1)+"",
					0,		(int)Math.floor(yk-yCellSize), leftBorderSize, sCellHeight, Color.BLACK);
		}
		vp.drawLine(this.leftBorderSize-1, this.upperBorderSize, leftBorderSize-1, yPixels-1, this.gridColor);
	}

	@Override
	public Function<ResizingDistributer.GeomChangedListener, Boolean> viewPortSizeChanged
	(Dimension d) {
		synchronized (vp) {
			xPixels = d.width;
			yPixels = d.height;
			// Cell sizes are fractional so the grid fills the usable area exactly; the pixel maps
			// are rebuilt from them before anything is redrawn.
			xCellSize = ((double) getUsableXSize())/xGrids;
			yCellSize = ((double) getUsableYSize())/yGrids;
			recomputeGridData();
			drawBorders();
			drawGrid(this.gridColor);
			vp.copyBackgroundBuffer();
		}

		// Listeners are told after the lock is released, so they are not run while holding the
		// viewport lock.
		for (final ResizingDistributer.GeomChangedListener scl : sizeListeners) {
			scl.viewPortSizeChanged(d);
		}
		return null;
	}

	@Override
	public void sizeAboutToChange(Dimension d) {}

	@Override
	public boolean readyForSizeChangeExecution() {
		return true;
	}

	@Override
	public void locationChanged(int i, int i1) {
	}

	/**
	 * Runs the frame loop on its own thread; running lets other threads wait for the loop to
	 * finish after halt.
	 */
	private class ViewUpdater implements Runnable {

		/**
		 * The number of changed pixel in the grid which exceeds this number triggers full-screen-update
		 * instead of individual pixel inline locked updates
		 */
		private static final int numberOfRequestsThatTriggerFullScreenUpdate = 1000;

		/**
		 * Volatile so a halt from another thread is seen at the next loop check.
		 */
		private volatile boolean haltSignaled;

		public volatile boolean running;

		@Override
		public void run() {
			haltSignaled = false;
			long startTime = System.currentTimeMillis();
			long counter = 0;
			running = true;
			while (!haltSignaled) {
				// With a real effect chosen, every cell is queued once per frame, so the
				// full-screen path below is taken whenever the grid has at least 1000 cells.
				if (!(effectFunc instanceof NullEffect))
					playEffect();

				final long timeAtStartOfWork = System.currentTimeMillis();

				int servedRequests = 0;
				// if we did not request enough screen updates, we use inline updates and copy each pixel separately
				if (currentRequestCount >= numberOfRequestsThatTriggerFullScreenUpdate) {
					// Many requests: all blocks are filled first and the whole background is
					// copied once, cheaper than copying each block.
					synchronized(vp) {
						for (int x = 0; x < xGrids; x++) {
							for (int y = 0; y < yGrids; y++) {
								if (requests[x][y] >= 0) {
									final int col = requests[x][y];
									grid[x][y] = col & 0xFF;
									final int xk1 = pixelToGridXMap[x];
									final int width = gridWidthMap[x];
									final int yk1 = pixelToGridYMap[y];
									final int height = gridHeightMap[y];
									vp.drawBlock(xk1, yk1, width, height, redTable[col], greenTable[col], blueTable[col]);
									// Marks the cell as served so the next pass skips it unless
									// setPix is called again.
									requests[x][y] = -1;
									servedRequests++;
								}
							}
						}
						vp.copyBackgroundBuffer();

						counter++;
						if ((counter&0x3f) == 0) {
							final long timer = System.currentTimeMillis();
							final long timePassed = (timer-startTime);
							final long countPerSecond = (counter*1000)/timePassed;
						}
					}
				} else {
					// Few requests: each filled block is copied to the screen right away, avoiding
					// a full-window copy.
					synchronized (vp) {
					for (int x = 0; x < xGrids; x++) {
						for (int y = 0; y < yGrids; y++) {
							if (requests[x][y] >= 0) {
								final int col = requests[x][y];
								grid[x][y] = col & 0xFF;
								final int xk1 = pixelToGridXMap[x];
								final int width = gridWidthMap[x];
								final int yk1 = pixelToGridYMap[y];
								final int height = gridHeightMap[y];
								vp.drawBlock(xk1, yk1, width, height, redTable[col], greenTable[col], blueTable[col]);
								vp.copyBackgroundBuffer(xk1, yk1, width, height);
								requests[x][y] = -1;
								servedRequests++;
							}
						}
					}
					}
				}

				// Reset without the lock, after both paths have cleared their requests.
				currentRequestCount = 0;

				final long timeAtEndOfWork = System.currentTimeMillis();

				final long workTime = (timeAtEndOfWork - timeAtStartOfWork);

				// adding to be averaged:
				workTimeStatisticAssembler += workTime;
				workTimeStatisticCounter++;
				try {
					// Paces frames to about 33 ms, e.g. 10 ms of work sleeps 23 ms; passes slower
					// than 33 ms run back to back.
					if (workTime < 33) {
						Thread.sleep(33 - workTime);
					}
				} catch (final InterruptedException e) {
					e.printStackTrace(System.err);
				}
			}
			running = false;
		}

		public void halt() {
			haltSignaled = true;
		}

	}
}
