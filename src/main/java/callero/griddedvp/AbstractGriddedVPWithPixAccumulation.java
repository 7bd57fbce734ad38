package callero.griddedvp;

import calvemex.ThreadManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.function.Function;

import javax.swing.ImageIcon;

import callero.ResizingDistributer;
import callero.ViewPortSW;

/**
 * An easy to use 2D-window with a transparent grid-abstraction.
 * 
 * The purpose of the grids is to have a very easy way to allow drastical reduction in amount of drawn pixels. The same
 * information is copied to the cells of the grid in each direction.
 * 
 * This implementation queues all setPix requests and deals them in a bunch in a separate view updater thread. This has
 * positive and negative effects:
 * <ul>
 * <li>During very busy drawing periods, to many changes are accumulated. As soon, as an update runs, some
 * performance is lost on spectators side since so many requests must be served.
 * <li>The background of the viewport is constant at every time, as well as all calculations both for pixel and grid
 * coordinates. There is not the need to alter this data during the execution of the setPix method.
 * <li>The getPix method is not supported.
 * <li>The update loop starts with a frame time of 33 milliseconds, which is reduced if too many requests arrive.
 * </ul>
 *
 */
public abstract class AbstractGriddedVPWithPixAccumulation extends AbstractGriddedViewPort {
	/**
	 * Duplication of the coordinate buffer used for setPixel calls enables possibility to make setPixel calls between
	 * the viewPort repaint call and the end of the work, that the viewUpdater will do what's waiting to be done after
	 * setPixel call; setPixel calls wait synchronized only for the buffer swap, not for that work.
	 * 
	 * This is the buffer currently receiving requests; it is swapped with the other one of requestCoordBuffers on each
	 * view update.
	 */
	protected int[] requestCoords;
	/**
	 * Count of requests recieved in coordinate buffer.
	 */
	protected int currentRequestCount;
	/**
	 * Index of the buffer where to write incoming setPixel requests to.
	 */
	private int currentRequestBufferIndex;
	/**
	 * The double coordinate buffer to switch data for different threads at queue handling time.
	 */
	protected int[][] requestCoordBuffers;

	/**
	 * This map contains the x pixel coordinates for a given grid x index.
	 */
	protected int[] pixelToGridXMap;
	protected int[] pixelToGridYMap;
	protected int[] gridWidthMap;
	protected int[] gridHeightMap;
	private final Color gridColor = new Color(20, 20, 20);

	private HashSet<ResizingDistributer.GeomChangedListener> sizeListeners;

	/**
	 * The thread responsible for updating the physical buffer.
	 */
	private ViewUpdater viewUpdater;

	private boolean drawCoordinateBorder, gridVisible;

	/**
	 * Amount of time spend for work updating the view in ms.
	 */
	private long workTimeStatisticAssembler;
	/**
	 * Amount of data points the time spend is measured by.
	 */
	private long workTimeStatisticCounter;

	protected abstract void shovelPixelDataCopyEachPixel(final int[] coords, final int n);

	protected abstract void shovelPixelDataCopyWholePicture(final int[] coords, final int n);

	protected abstract void initBuffers();

	@Override
	public abstract void setPix(int x, int y, int color);

	/**
	 * 
	 * @param title
	 * @param icon
	 * @param xGrids
	 *            number of grid cells in x direction
	 * @param yGrids
	 *            number of grid cells in y direction
	 * @param xWindowSize
	 * @param yWindowSize
	 * @param xPos
	 * @param yPos
	 * @param show
	 */
	public AbstractGriddedVPWithPixAccumulation(String title, ImageIcon icon, int xGrids, int yGrids, int xWindowSize,
			int yWindowSize, int xPos, int yPos, boolean show) {
		this(title, icon, xGrids, yGrids, xWindowSize, yWindowSize, xPos, yPos, show, true, true);
	}

	/**
	 * 
	 * @param title
	 * @param icon
	 * @param xGrids
	 *            number of grid cells in x direction
	 * @param yGrids
	 *            number of grid cells in y direction
	 * @param xWindowSize
	 * @param yWindowSize
	 * @param xPos
	 * @param yPos
	 * @param show
	 * @param drawGrid
	 * @param drawBorders
	 */
	public AbstractGriddedVPWithPixAccumulation(String title, ImageIcon icon, int xGrids, int yGrids, int xWindowSize,
			int yWindowSize, int xPos, int yPos, boolean show, boolean drawGrid, boolean drawBorders) {
		// Border sizes are 20 with borders and 0 without, and set again below.
		super(new ViewPortSW(title, icon, xWindowSize, yWindowSize, xPos, yPos, show, false), xGrids, yGrids,
				xWindowSize, yWindowSize, drawBorders ? 20 : 0, drawBorders ? 20 : 0);

		leftBorderSize = drawBorders ? 20 : 0;
		upperBorderSize = drawBorders ? 20 : 0;

		// The viewport's own drawing engine is disabled; the view updater thread pushes pixels
		// instead.
		vp.disableDrawingEngine();
		vp.addSizeChangedListener(this);
		vp.addMouseListener(this);
		vp.addMouseMotionListener(this);

		this.vp.setMinimumSize(new Dimension(xGrids * 2 + leftBorderSize + 1, yGrids * 2 + upperBorderSize + 1));

		// Must run before the buffer index selects requestCoords, since it fills
		// requestCoordBuffers.
		initBuffers();

		drawCoordinateBorder = drawBorders;
		gridVisible = drawGrid;
		currentRequestBufferIndex = 0;
		requestCoords = requestCoordBuffers[currentRequestBufferIndex];
		currentRequestCount = 0;

		recomputeGridData();
		if (gridVisible) {
			drawGrid(gridColor);
		}
		if (drawCoordinateBorder) {
			drawBorders();
		}
		// The grid and borders become the background that pixel updates are drawn over.
		vp.copyBackgroundBuffer();

		sizeListeners = new HashSet<>();

		viewUpdater = new ViewUpdater();
		Thread viewUpdaterThread = ThreadManager.provide("Graphics view updater.", viewUpdater);
		viewUpdaterThread.start();

	}

	public void setCoordinateBorderDrawing(boolean v) {
		this.drawCoordinateBorder = v;
		if (drawCoordinateBorder) {
			leftBorderSize = 20;
			this.upperBorderSize = 20;
		} else {
			leftBorderSize = 0;
			this.upperBorderSize = 0;
		}

		realizeChanges();
	}

	public void setGridDrawing(boolean v) {
		this.gridVisible = v;

		realizeChanges();
	}

	/**
	 * Activates changes done in perspective of drawing the grid e.g. blank grid cells.
	 */
	private void realizeChanges() {
		// Cell sizes are fractional; usable size 105 over 10 grids gives 10.5 pixels per cell.
		xCellSize = (double) getUsableXSize() / (double) xGrids;
		yCellSize = (double) getUsableYSize() / (double) yGrids;
		vp.clearViewPort();
		recomputeGridData();
		if (this.drawCoordinateBorder) {
			drawBorders();
		}
		if (gridVisible) {
			drawGrid(gridColor);
		}
		vp.copyBackgroundBuffer();
	}

	@Override
	public void addSizeChangeListener(ResizingDistributer.GeomChangedListener scl) {
		sizeListeners.add(scl);
	}

	/**
	 * Draw the whole grid on the viewports background.
	 */
	private void drawGrid(Color c) {
		synchronized (vp) {
			// Below one pixel per cell, lines would merge, so the whole area is filled instead.
			if (xCellSize < 1 || yCellSize < 1) {
				vp.drawBlock(leftBorderSize, upperBorderSize, getUsableXSize(), getUsableYSize(), c);
				return;

			}
			// Gridlines.
			int xK = 0;
			int yK = 0;
			int yEnd = vp.getYSize() - 1;
			int xEnd = vp.getXSize() - 1;
			for (int i = 1; i <= xGrids; i++) {
				// The line sits on the last pixel of each cell; with border 20 and 10.5 pixels,
				// cell 1 ends at 29.
				xK = (int) Math.floor(leftBorderSize + i * xCellSize) - 1;
				vp.drawLine(xK, upperBorderSize, xK, yEnd, c);
			}
			for (int i = 1; i <= yGrids; i++) {
				yK = (int) Math.floor(upperBorderSize + i * yCellSize) - 1;
				try {
					vp.drawLine(leftBorderSize, yK, xEnd, yK, c);
				} catch (ArrayIndexOutOfBoundsException ex) {
					System.out.println();
				}
			}
		}
	}

	private void recomputeGridData() {
		/**
		 * Show grid such a grey line that the new and old grid can perfectly be overlayed if no size changes are done.
		 */
		pixelToGridXMap = new int[xGrids];
		pixelToGridYMap = new int[yGrids];
		gridWidthMap = new int[xGrids];
		gridHeightMap = new int[yGrids];
		// A visible grid takes one pixel from each cell's width and height for the line.
		int gridPixel = gridVisible ? 1 : 0;
		for (int x = 0; x < xGrids; x++) {
			// Cell x starts at floor(border + x*size); with border 20 and size 10.5, cell 1 starts
			// at 30 and has width 40-30-1=9.
			pixelToGridXMap[x] = (int) Math.floor(leftBorderSize + x * xCellSize);
			gridWidthMap[x] = (int) Math.floor(leftBorderSize + (x + 1) * xCellSize) - pixelToGridXMap[x] - gridPixel;
		}
		for (int y = 0; y < yGrids; y++) {
			pixelToGridYMap[y] = (int) Math.floor(upperBorderSize + y * yCellSize);
			gridHeightMap[y] = (int) Math.floor(upperBorderSize + (y + 1) * yCellSize) - pixelToGridYMap[y] - gridPixel;
		}

	}

	@Override
	public int getPix(int x, int y) {
		// Reads are not supported, since pixels live only in queued requests.
		throw new RuntimeException();
	}

	private long maxAmountOfRequests = 0;
	private long beginScreenTimeStamp;

	/**
	 * Checks for pending changes and carries them out, replenishing the viewport image.
	 */
	protected class ViewUpdater implements Runnable {
		/**
		 * If the amount of requests is higher than this, everything is redrawn pixel by pixel in the picture.
		 */
		private final static int numberOfRequestsThatTriggerFullScreenUpdate = 1000;

		private volatile boolean haltSignaled;
		public volatile boolean running;

		@Override
		public void run() {
			// A frame with more requests than there are cells counts as overloaded.
			int TOO_MANY_REQUESTS_MARK = xGrids * yGrids;
			haltSignaled = false;
			System.currentTimeMillis();
			running = true;
			// Target frame time in ms.
			int delay = 33;
			// Ensures that the frame delay is decreased if too many requests happen.
			long frameCount = 0;
			long overtimeRequestsCount = 1;
			// Ensures that not to large decreasings happen.
			long lastDecreasedDelay = System.currentTimeMillis();
			long timeStamp;
			while (!haltSignaled) {
				timeStamp = System.currentTimeMillis();
				long timeLapse = timeStamp - beginScreenTimeStamp;
				beginScreenTimeStamp = timeStamp;

				long thisStartTime = System.currentTimeMillis();
				// Count read and swap hold the lock setPix takes, so no request arrives between this
				// read and the reset below.
				int n;
				int[] buf;
				int rc = 0;
				synchronized (AbstractGriddedVPWithPixAccumulation.this) {
					n = currentRequestCount;
					if (maxAmountOfRequests < currentRequestCount) {
						maxAmountOfRequests = currentRequestCount;
					}

					buf = AbstractGriddedVPWithPixAccumulation.this.requestCoords;

					rc = currentRequestCount;

					// Swap to the other buffer so new requests go there while this one is served.
					currentRequestBufferIndex = (currentRequestBufferIndex + 1) % 2;
					requestCoords = requestCoordBuffers[currentRequestBufferIndex];
					currentRequestCount = 0;
				}

				// From 1000 requests on, the whole picture is copied at once instead of per pixel.
				if (rc >= numberOfRequestsThatTriggerFullScreenUpdate) {
					shovelPixelDataCopyWholePicture(buf, rc);
				} else {
					shovelPixelDataCopyEachPixel(buf, rc);
				}

				long thisEndTime = System.currentTimeMillis();
				long thisRunTime = (thisEndTime - thisStartTime);
				workTimeStatisticAssembler += thisRunTime;
				workTimeStatisticCounter++;
				float avgTimeForRun = (float) workTimeStatisticAssembler / workTimeStatisticCounter;

				/**
				 * Only run it for every 300 times the image got updated.
				 */
				if (workTimeStatisticCounter % 300 == 0) {
					String title = vp.getTitle();
					int r = title.indexOf("|");
					if (r == -1) {
						vp.setTitle(title + " | " + ((1000f) / timeLapse) + " FPS");
					} else {
						vp.setTitle(title.substring(0, r) + " | " + ((1000f) / timeLapse) + " FPS");
					}

				}

				try {
					// Adapt delay time of view refresh rate if the supplier creates too many requests.
					if (n > TOO_MANY_REQUESTS_MARK) {

						long time = System.currentTimeMillis();

						// If the delay time is too low at the moment, don't redecrease it for a long time
						// frame.
						if (((float) frameCount / overtimeRequestsCount) < 20 //
								&& time - lastDecreasedDelay > 100) {

							delay--;
							frameCount = 0;
							overtimeRequestsCount = 1;
							lastDecreasedDelay = time;
						} else {
							overtimeRequestsCount++;
						}
					}
					frameCount++;

					// Sleeps out the rest of the delay so each frame takes about delay ms; a slow
					// frame gets no sleep.
					if (thisRunTime < delay) {
						Thread.sleep(delay - thisRunTime);
					}
				} catch (InterruptedException e) {
					e.printStackTrace(System.err);
				}

			}
			running = false;
		}

		public void halt() {
			haltSignaled = true;
		}
	}

	/**
	 * Draw the borders and possibly the grid numbers on the viewports background.
	 */
	private void drawBorders() {

		// Redraw the white boarders to erase tampering or complete erasure of the
		// border.

		// Background upper border.
		vp.drawBlock(0, 0, xPixels, upperBorderSize, Color.white);
		// Background left border.
		vp.drawBlock(0, 0, leftBorderSize, yPixels, Color.white);

		// Borders.
		int xK = 0;
		int yK = 0;
		int sCellWidth = 0, sCellHeight = 0;

		// Labels are drawn for cells 0, 40, 80 and so on, i.e. when i mod 40 is 1.
		final int IntervalGridBorderLabelDrawing = 40;

		for (int i = 1; i <= xGrids; i++) {
			// x-border.
			if (i == 1 || (i % IntervalGridBorderLabelDrawing == 1 && i != 1)) {
				xK = (int) Math.floor(leftBorderSize + i * xCellSize) - 1;
				sCellWidth = Math.max((int) Math.floor(xCellSize), 20);
				vp.drawString(((i - 1) + ""), (int) Math.floor(xK - xCellSize), upperBorderSize / 2, sCellWidth,
						upperBorderSize / 2, Color.BLACK);
			}
		}
		vp.drawLine(leftBorderSize, upperBorderSize - 1, xPixels - 1, upperBorderSize - 1, gridColor);

		for (int i = 1; i <= yGrids; i++) {
			// y border.
			if (i == 1 || (i % IntervalGridBorderLabelDrawing == 1 && i != 1)) {
				yK = (int) Math.floor(upperBorderSize + i * yCellSize) - 1;
				sCellHeight = Math.max((int) Math.floor(yCellSize), 10);
				vp.drawString(((i - 1) + ""), 0, (int) Math.floor(yK - yCellSize), leftBorderSize, sCellHeight,
						Color.BLACK);
			}
		}
		vp.drawLine(leftBorderSize - 1, upperBorderSize, leftBorderSize - 1, yPixels - 1, gridColor);
	}

	@Override
	public Function<ResizingDistributer.GeomChangedListener, Boolean> viewPortSizeChanged(Dimension d) {

		xPixels = d.width;
		yPixels = d.height;

		// realizeChanges computes these same cell sizes again.
		xCellSize = (double) getUsableXSize() / (double) xGrids;
		yCellSize = (double) getUsableYSize() / (double) yGrids;

		realizeChanges();

		// Listeners are told only after the grid has been rebuilt for the new size.
		for (ResizingDistributer.GeomChangedListener scl : sizeListeners) {
			scl.viewPortSizeChanged(d);
		}
		return null;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
	}

	@Override
	public void closeWin() {
		// Stops the view refreshing thread.
		viewUpdater.halt();
		// Busy-waits until the updater loop exits, which can take up to one frame delay.
		while (viewUpdater.running) {
			Thread.yield();
		}

		vp.closeWindow();
	}

	@Override
	public void setVisible(boolean v) {

		if (vp.isVisible() && !v) {
			if (viewUpdater != null) {
				viewUpdater.halt();
				while (viewUpdater.running) {
					Thread.yield();
				}
				// The window is hidden only once the updater has stopped.
				vp.setVisible(false);
			}
		} else if (!vp.isVisible() && v) {
			vp.setVisible(true);
			// A new thread runs the same updater; run resets the halt flag.
			Thread viewUpdaterThread = ThreadManager.provide("Graphics view updater.", viewUpdater);
			viewUpdaterThread.start();
		}

	}

}
