/*
 * Shows a grid of colored cells in a software-managed window, drawn with OpenGL on an AWT canvas
 * inside that window's content panel. setPix only stores an 8-bit color index in the inherited
 * grid. A background render thread redraws about every 33 ms: it turns each index into RGB through
 * lookup tables, adds the current effect's values, writes per-vertex colors and draws two
 * triangles per cell. Resizes recompute the cell sizes and rebuild the static vertex geometry,
 * mouse moves show a coordinate tooltip window, and clicks pick an effect by cell. Hiding or
 * closing first halts the render thread and waits until its loop has exited.
 */
package callero.griddedvp;

import calvemex.ThreadManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowListener;
import java.util.HashMap;
import java.util.function.Function;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.awt.AWTGLCanvas;

import callero.ResizingDistributer;
import callero.ViewPortSW;
import callero.openglport.ViewPortGL;
import callero.simple2D.effects.BlobEffect;
import callero.simple2D.effects.Effect2DFunction;
import callero.simple2D.effects.MoireEffect;
import callero.simple2D.effects.NullEffect;
import callero.simple2D.effects.PlasmaEffect;

/**
 * The class registers itself with its window for size changes and with the GL canvas for mouse
 * events, so all input and resize handling goes through the overrides below.
 */
public class GriddedViewPortGLAWTwithSWVP extends AbstractGriddedViewPort implements ResizingDistributer.GeomChangedListener {
	private ViewPortGLWithStaticMesh glVP;
	private AWTGLCanvas glCanvas;
	private RenderRunnable runner;

	private final Color gridColor = new Color(20,20,20);
	
	/**
	 * Color indices are 3-3-2 packed: bits 7..5 select red and bits 4..2 select green from the
	 * eight rgValues, and bits 1..0 select blue from the four bValues.
	 */
	private final static int[] bValues = new int[] {0,85,170,255};
	private final static int[] rgValues = new int[] {0, 36, 72, 108, 144, 180, 217, 255};
	/**
	 * Each table has 256 entries, one per possible color index, holding values in 0..1. For
	 * example, index 227 gives red 255, green 0 and blue 255, so (1, 0, 1).
	 */
	private static float[] redTable, greenTable, blueTable;
	
	/**
	 * Only cells (0,0) to (3,0) are keys, and Point compares by x and y. These effect instances
	 * are shared and reused on every click, so any state they keep carries over between
	 * selections.
	 */
	private static HashMap<Point,Effect2DFunction> effectMap;
	
	static {
		buildColorTables();

		effectMap = new HashMap<Point, Effect2DFunction>();
		effectMap.put(new Point(0,0), new NullEffect());
		effectMap.put(new Point(1,0), new MoireEffect(200, 160));
		effectMap.put(new Point(2,0), new PlasmaEffect());
		effectMap.put(new Point(3,0), new BlobEffect(5, 200, 160));
	}
	
	private static void buildColorTables() {
		redTable = new float[256];
		greenTable = new float[256];
		blueTable = new float[256];
		for (int i=0; i<256; i++) {
		    // Worked example for i = 227: (227>>5)&7 = 7 gives 255, (227>>2)&7 = 0 gives 0, and
		    // 227&3 = 3 gives 255.
		    final int r = rgValues[(i>>5)&7];
		    final int g = rgValues[(i>>2)&7];
		    final int b = bValues[i&3];
		    redTable[i] = (float)r/255f;
		    greenTable[i] = (float)g/255f;
		    blueTable[i] = (float)b/255f;
		}
	}

	public GriddedViewPortGLAWTwithSWVP(String title, ImageIcon icon, int xGrids, int yGrids, int xWindowSize,
			int yWindowSize, int xPos, int yPos, boolean show) {
		super(
				/* viewport provider */
				new ViewPortSW(title, icon,
						/* x size */ xWindowSize,
						/* y size */ yWindowSize,
						/* x pos */ xPos, /* y pos */ yPos,
						true,
						false),
				xGrids, yGrids, xWindowSize, yWindowSize, 0, 0);

		// The window's close button does nothing by default, and shutdown goes through closeWin. A
		// caller can change this with setDefaultCloseOperation.
		vp.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		vp.addSizeChangedListener(this);
		
		// establish a reasonable minimum size
		vp.setMinimumSize(new Dimension(xGrids*2+leftBorderSize+1, yGrids*2+upperBorderSize+1));		
		
		// setup our OpenGL/LWJGL viewport
		JPanel rootPanel = vp.getContentPanel();
		rootPanel.setLayout(new BorderLayout());
		// The GL viewport's constructor runs init, which already builds geometry from the current
		// xPixels and yPixels and starts with no effect.
		glVP = new ViewPortGLWithStaticMesh(rootPanel, new NullEffect());
		rootPanel.validate();

		// get the canvas from our custom AWT/LWJGL viewport provider
		glCanvas = glVP.getGLCanvas();

		// let us know of mouse movement and clicks
		glCanvas.addMouseMotionListener(this);
		// Registration is done on the canvas, not the window, so event coordinates are relative to
		// the canvas.
		glCanvas.addMouseListener(this);
		
		runner = new RenderRunnable();
		// The render loop starts at once, so frames are drawn while the caller may still be
		// filling the grid.
		Thread t = ThreadManager.provide("Gridded viewport render loop", runner);
		t.start();
	}

	/**
	 * Listeners passed here are ignored. Only this object receives resize notifications from the
	 * window.
	 */
	@Override
	public void addSizeChangeListener(ResizingDistributer.GeomChangedListener listener) {
		// size change listeners are not passed on
	}

	@Override
	public void setPix(int x, int y, int col) {
		// The value is not drawn immediately; the next frame picks it up. It must be 0..255
		// because shovelPixelData uses it as an index into the 256-entry color tables.
		grid[x][y] = col;
	}

	@Override
	public int getPix(int x, int y) {
		throw new RuntimeException();
	}

	@Override
	public boolean readyForSizeChangeExecution() {
		return true;
	}

	@Override
	public void sizeAboutToChange(Dimension newSize) {
	}

	@Override
	public Function<ResizingDistributer.GeomChangedListener, Boolean> viewPortSizeChanged(Dimension newSize) {
		// Steps: read the new pixel size, queue the GL viewport change on the Swing thread, and
		// recompute cell sizes from the usable area. For example, a usable width of 800 with 100
		// columns gives xCellSize 8.0. Geometry is then rebuilt on a separate thread, and
		// prepareGeometry itself queues the buffer upload back to the Swing thread.
		xPixels = vp.getXSize();
		yPixels = vp.getYSize();
		glVP.runGLTaskInSwingThread(() -> {
			GL30.glViewport(0, 0, xPixels, yPixels);
		});
		xCellSize = (double) getUsableXSize()/ (double) xGrids;
		yCellSize = (double) getUsableYSize()/ (double) yGrids;
		ThreadManager.runInExtraThread(() -> {
			glVP.prepareGeometry();
		});
		return null;
	}

	@Override
	public void closeWin() {
		// The wait ends once the loop has noticed the flag, which takes at most one frame's work
		// plus its sleep. Only after that is the window closed, so the loop never draws into a
		// closed window.
		runner.signalHalt();
		while (runner.running)
			Thread.yield();
		vp.closeWindow();
		
	}

	/**
	 * These hold the last cell the mouse was over, so the tooltip is rebuilt only when the cell
	 * changes, not on every pixel of movement.
	 */
	private int previousMouseX;
	private int previousMouseY;
	private Window currentlyActiveToolTextWindow;
	
	@Override
	public void mouseMoved(MouseEvent e) {
		Point p = getGridForPixelCoords(e.getX(),e.getY());
		if (!((previousMouseX  == p.x) && (previousMouseY == p.y))) {
			previousMouseX = p.x;
			previousMouseY = p.y;
			// getGridForPixelCoords can return cells outside the grid, for example over the
			// borders. Those hide the tooltip instead of showing one.
			if (p.x >= 0 && p.x < xGrids && p.y >= 0 && p.y < yGrids) {
				String additionalText = "";
				// The tooltip is an HTML table with Dec, Hex and Bin columns. Binary values are
				// zero-padded to the inherited bit widths for x and y.
				additionalText +=
						"<table border = '1'>" +
								"<tr>" +
								"<td></td>" +
								"<td><b>"+"Dec"+"</b></td>" +
								"<td><b>"+"Hex"+"</b></td>" +
								"<td><b>"+"Bin"+"</b></td>" +
								"</tr>" +
								"<tr>" +
								"<td><b>"+"X"+"</b></td>" +
								"<td>"+ p.x +"</td>" +
								"<td>"+Integer.toHexString(p.x)+"</td>" +
								"<td>"+padLeft(Integer.toBinaryString(p.x),"0",numberOfBitsNeededToStoreXCoordinate)+"</td>" +
								"</tr>"+
								"<tr>" +
								"<td><b>"+"Y"+"</b></td>" +
								"<td>"+ p.y +"</td>" +
								"<td>"+Integer.toHexString(p.y)+"</td>" +
								"<td>"+padLeft(Integer.toBinaryString(p.y),"0",numberOfBitsNeededToStoreYCoordinate)+"</td>" +
								"</tr>";
				// When a helper is set, each info item for the cell adds one row in the same three
				// formats, padded to the bit width that item reports.
				if (toolTipHelper !=  null)
					for (int i=0; i<toolTipHelper.getInfoCount(p.x,p.y); i++) {
						additionalText += "<tr>" +
								"<td><b>"+toolTipHelper.getInfoDescription(p.x,p.y,i)+"</b></td>" +
								"<td>"+ toolTipHelper.getInfo(p.x,p.y,i)+"</td>" +
								"<td>"+Integer.toHexString(toolTipHelper.getInfo(p.x,p.y,i))+"</td>" +
								"<td>"+padLeft(Integer.toBinaryString(toolTipHelper.getInfo(p.x,p.y,i)),
								"0",
								toolTipHelper.getNumberOfBitsNeededToDisplay(p.x,p.y,i))+"</td>" +
								"</tr>";
					}			
				additionalText += 
						"</table>";	

				additionalText = "<html>" +
						additionalText +
						"</html>";
				// The previous tooltip window is disposed before a new one is made, so at most one
				// stays open.
				if (currentlyActiveToolTextWindow != null) {
					currentlyActiveToolTextWindow.dispose();;
					currentlyActiveToolTextWindow = null;
				}
				currentlyActiveToolTextWindow = createWindow(glCanvas);
				JLabel lab = new JLabel(additionalText);
				currentlyActiveToolTextWindow.add(lab);
				currentlyActiveToolTextWindow.pack();
			    Point vpLoc = vp.getMainFrame().getContentPane().getLocationOnScreen();
			    // The tooltip is placed 20 px right of and 25 px below the cursor, measured from
			    // the content pane's screen position.
			    currentlyActiveToolTextWindow.setLocation(
			    		vpLoc.x + e.getX() + 20, 
			    		vpLoc.y + e.getY() + 25);
				currentlyActiveToolTextWindow.setVisible(true);
			} else {
				if (currentlyActiveToolTextWindow != null)
					currentlyActiveToolTextWindow.dispose();;
			}					
		}
	}

	private Window createWindow(Component c) {
	    Component top = c;
	    // Walks up the parent chain to the top-level container. The cast below requires that
	    // container to be a Frame, or a ClassCastException is thrown.
	    while ((top != null) & (top.getParent() != null))
	         top = top.getParent();

	    Window window = new Window((Frame)top);
	    return window;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		Point p = getGridForPixelCoords(e.getX(), e.getY());
		// Any cell not in effectMap, including cells outside the grid, falls back to a fresh
		// NullEffect. For example, clicking cell (2,0) selects the shared PlasmaEffect.
		Effect2DFunction f = effectMap.get(p);
		if (f == null) 
			f = new NullEffect();
		glVP.setEffect(f);
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (currentlyActiveToolTextWindow != null)
			currentlyActiveToolTextWindow.dispose();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
	}

	@Override
	public void addWindowListener(WindowListener windowListener) {
		vp.addWindowListener(windowListener);
	}

	@Override
	public void addComponentListener(ComponentListener componentListener) {
		vp.addComponentListener(componentListener);
	}

	@Override
	public void setDefaultCloseOperation(int kind) {
		vp.setDefaultCloseOperation(kind);
	}

	@Override
	public boolean isActive() {
		// vp is set by the super constructor, so this is true for every constructed instance.
		if (vp != null)
			return true;
		else 
			return false;
	}

	@Override
	public boolean isVisible() {
		return vp.isVisible();
	}

	@Override
	public void setVisible(boolean visible) {
		// Acts only on a real change of visibility. Hiding halts and waits for the render thread
		// before hiding the window. Showing starts a new RenderRunnable, because a halted one
		// keeps haltSignaled set and cannot run again.
		if (vp.isVisible() && !visible) {
			// turn off
			if (runner != null) {
				runner.signalHalt();
				while (runner.running)
					Thread.yield();
				vp.setVisible(false);
			}
		} else 	
		if (!vp.isVisible() && visible) {
			// turn back on
			vp.setVisible(true);
			runner = new RenderRunnable();
			Thread t = ThreadManager.provide("Gridded viewport render loop", runner);
			t.start();
		}
		
	}

	@Override
	public Rectangle getContentBounds() {
		// Uses the pixel size stored at the last resize, with the origin at (0,0).
		return new Rectangle(0,0,xPixels,yPixels);
	}

	@Override
	public Rectangle getBounds() {
		return vp.getBounds();
	}

	@Override
	public void locationChanged(int x, int y) {
	}


	// -------------------------------------------------------------------------------------------------
	private class RenderRunnable implements Runnable {
		/**
		 * Both flags are volatile so that writes from the UI thread and the render thread are seen
		 * by each other.
		 */
		private volatile boolean haltSignaled = false;
		public volatile boolean running;
		@Override
		public void run() {
			running = true;
			// Only signalHalt ends the loop. An interrupt during the sleep is printed, and the
			// loop goes on.
			while (!haltSignaled) {
				long workStartedAt = System.currentTimeMillis();
				glVP.clearViewPort();
				glVP.shovelPixelData();
				glVP.copyBackgroundBuffer();
				// framerate limiter
				long workEndedAt = System.currentTimeMillis();
				try {
					// The frame limiter targets about 30 frames per second. With 12 ms of work the
					// thread sleeps 21 ms; with 40 ms of work it sleeps 0 ms.
					Thread.sleep(Math.max(0, 33-(workEndedAt - workStartedAt)));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			running = false;
		}
		public void signalHalt() {
			haltSignaled = true;
		}
	}
	
	// -------------------------------------------------------------------------------------------------
	private class ViewPortGLWithStaticMesh extends ViewPortGL {
		private int numberOfPoints;
		private long frameCount;
		private long timeCountTotal;
		private long timeCountRequestService;
		private long requestCount;
		private Effect2DFunction effectFunc;
		

		public ViewPortGLWithStaticMesh(Container host, Effect2DFunction effFunc) {
			super(host);
			this.effectFunc = effFunc;
			init();
		}
		
		public void init() {
			init2DShaders(/* openBackSide */ false);
			plain2DPixelShader.useMe(this);
			prepareGeometry();
			prepareColors(0,0,0);
			// Six vertices per cell, two triangles of three each. A 40x30 grid gives 1200 cells
			// and 7200 vertices.
			numberOfPoints = xGrids * yGrids * 2 * 3; 
			runGLTaskInSwingThread(() -> {
				GL30.glClearColor(0.1f, 0.1f, 0.1f, 1.0f);
				GL30.glClear(GL30.GL_COLOR_BUFFER_BIT);			});
		}

		public void setEffect(Effect2DFunction ef) {
			this.effectFunc = ef;
		}

		public Effect2DFunction getEffect() {
			return this.effectFunc;
		}


		@Override
		protected int[] setupGLPlainTriangleData() {
			// Each cell needs 12 position floats (6 vertices × 2) and 18 color floats (6 vertices
			// × 3). Both sizes depend only on the grid dimensions.
			plainTriangleGeometryData = new float[xGrids*yGrids*2*2*3];
			plainTriangleColorData = new float[xGrids*yGrids*2*3*3];

				int [] result = new int [3];
			    // Attribute 0 holds 2D positions in a STATIC_DRAW buffer and attribute 1 holds RGB
			    // colors in a STREAM_DRAW buffer, matching how often each one is rewritten. The
			    // result is ordered as VAO, geometry buffer, color buffer.
			    int vertexArrayObject = GL30.glGenVertexArrays();
			    GL30.glBindVertexArray(vertexArrayObject);

			    int[] bufferIds = new int[2];

			    GL30.glGenBuffers(bufferIds);
				
			    GL30.glBindBuffer(GL30.GL_ARRAY_BUFFER, bufferIds[0]);
			    GL30.glBufferData(GL30.GL_ARRAY_BUFFER, plainTriangleGeometryData, GL30.GL_STATIC_DRAW);
			    GL30.glVertexAttribPointer(0, 2, GL30.GL_FLOAT, false, 0, 0);

			    // color buffer
			    GL30.glBindBuffer(GL30.GL_ARRAY_BUFFER, bufferIds[1]);
			    GL30.glBufferData(GL30.GL_ARRAY_BUFFER, plainTriangleColorData, GL30.GL_STREAM_DRAW);
			    GL30.glVertexAttribPointer(1, 3, GL30.GL_FLOAT, false, 0, 0);

			    // enable position attribute
			    GL30.glEnableVertexAttribArray(0);
			    // enable color attribute
			    GL30.glEnableVertexAttribArray(1);
			    
			    GL30.glBindVertexArray(0);
			    
			    result[0] = vertexArrayObject;
			    result[1] = bufferIds[0]; 
			    result[2] = bufferIds[1];
			    return result;

		}


		
		/**
		 * based on the number of grid cells and the current pixel size, fills the geometry buffer with two triangles per cell, leaving a one pixel border
		 */
		public void prepareGeometry() {
			int pGeometry = 0;
			// 2/xPixels is one pixel in normalized device coordinates. It is cut from each cell's
			// right and bottom edge, so the clear color shows through as grid lines.
			float xBorderSize = (2f / (float)xPixels);
			float yBorderSize = (2f / (float)yPixels);
			for (int y=0; y<yGrids; y++) {
				// Rows run from y = +1 at the top down to -1, and columns from x = -1 at the left
				// to +1. For example, with 4 columns and 400 px, column 1 spans x1 = -0.5 to x2 =
				// 0 - 0.005 = -0.005.
				float y1 = -2f*(y)/(float)yGrids    +1; 
				float y2 = -2f*(y+1)/(float)yGrids  +1+yBorderSize; 
				for (int x=0; x<xGrids; x++) {
					float x1 = 2f*(x)/(float)xGrids   -1; 
					float x2 = 2f*(x+1)/(float)xGrids -1-xBorderSize; 
					
					// draw double triangles
					// first triangle
					plainTriangleGeometryData[pGeometry++] = x1; plainTriangleGeometryData[pGeometry++] = y1;
					plainTriangleGeometryData[pGeometry++] = x1; plainTriangleGeometryData[pGeometry++] = y2;
					plainTriangleGeometryData[pGeometry++] = x2; plainTriangleGeometryData[pGeometry++] = y1;
					// second triangle
					plainTriangleGeometryData[pGeometry++] = x2; plainTriangleGeometryData[pGeometry++] = y1;
					plainTriangleGeometryData[pGeometry++] = x2; plainTriangleGeometryData[pGeometry++] = y2;
					plainTriangleGeometryData[pGeometry++] = x1; plainTriangleGeometryData[pGeometry++] = y2;
				}
			}
			// The upload is queued to the Swing thread, which runs GL work for the canvas. This
			// matters because resizes call prepareGeometry from another thread.
			runGLTaskInSwingThread(() -> {
				 GL30.glBindBuffer(GL30.GL_ARRAY_BUFFER, plainTriangleDataGeometryVBO);
				 GL30.glBufferData(GL30.GL_ARRAY_BUFFER, plainTriangleGeometryData, GL30.GL_STATIC_DRAW);
			});		
		}
		
		
		/**
		 * sets all color data to the provided color components, should only be relevant for init
		 */
		public void prepareColors(float r, float g, float b) {
			int pColor = 0;
			for (int y=0; y<yGrids; y++) {
				for (int x=0; x<xGrids; x++) {
					plainTriangleColorData[pColor++] = r;		plainTriangleColorData[pColor++] = g;		plainTriangleColorData[pColor++] = b;
					plainTriangleColorData[pColor++] = r;		plainTriangleColorData[pColor++] = g;		plainTriangleColorData[pColor++] = b;
					plainTriangleColorData[pColor++] = r;		plainTriangleColorData[pColor++] = g;		plainTriangleColorData[pColor++] = b;
					plainTriangleColorData[pColor++] = r;		plainTriangleColorData[pColor++] = g;		plainTriangleColorData[pColor++] = b;
					plainTriangleColorData[pColor++] = r;		plainTriangleColorData[pColor++] = g;		plainTriangleColorData[pColor++] = b;
					plainTriangleColorData[pColor++] = r;		plainTriangleColorData[pColor++] = g;		plainTriangleColorData[pColor++] = b;
				}
			}

		}

		/**
		 * directly copies pixel data to VBO without creating any new geometry
		 * 
		 */
		public void shovelPixelData() {
			long t1 = System.currentTimeMillis();
			for (int x=0; x<xGrids; x++) {
				for (int y=0; y<yGrids; y++) {
					int col = grid[x][y];
					float effectDampening = 1f;
					
					float[] effectValues = effectFunc.valueAt(x,y);
					// The effect's values are added on top of the table color and are not clamped
					// here.
					final float r = redTable[col] + effectValues[0] * effectDampening;
					final float g = greenTable[col] + effectValues[1] * effectDampening;
					final float b = blueTable[col] + effectValues[2] * effectDampening;
						
						// Cells are stored row by row, in the same order prepareGeometry wrote
						// their triangles, with 18 floats each. For example, with 10 columns, cell
						// (3,2) starts at (3 + 20) × 18 = 414.
						int p = (x+y * xGrids) * 3 * 6;

						// update color
						plainTriangleColorData[p++] = r;		plainTriangleColorData[p++] = g;		plainTriangleColorData[p++] = b;
						plainTriangleColorData[p++] = r;		plainTriangleColorData[p++] = g;		plainTriangleColorData[p++] = b;
						plainTriangleColorData[p++] = r;		plainTriangleColorData[p++] = g;		plainTriangleColorData[p++] = b;
						plainTriangleColorData[p++] = r;		plainTriangleColorData[p++] = g;		plainTriangleColorData[p++] = b;
						plainTriangleColorData[p++] = r;		plainTriangleColorData[p++] = g;		plainTriangleColorData[p++] = b;
						plainTriangleColorData[p++] = r;		plainTriangleColorData[p++] = g;		plainTriangleColorData[p++] = b;
						requestCount++;
				}
			}
			// tick is called once per frame, after every cell has been sampled, so all cells in a
			// frame use the same effect step.
			effectFunc.tick();
			long rt = System.currentTimeMillis();			
			timeCountRequestService += (rt - t1);
			// All GL calls are queued to the Swing thread. The viewport is taken from the window's
			// current size, and the whole color array replaces the color buffer from offset 0; it
			// fits because the buffer was created from this same array. The six vertices per cell
			// are then drawn as triangles.
			runGLTaskInSwingThread(()  -> {

				GL30.glViewport(0, 0, 
						vp.getXSize(), 
						vp.getYSize());
				GL30.glBindBuffer(GL30.GL_ARRAY_BUFFER, plainTriangleDataColorVBO);
				GL30.glBufferSubData(GL30.GL_ARRAY_BUFFER, 0 ,plainTriangleColorData);
			
				GL30.glBindVertexArray(plainTriangleDataVAO);
			    GL30.glEnableVertexAttribArray(0);
			    GL30.glEnableVertexAttribArray(1);
			    
			    GL30.glDrawArrays(GL30.GL_TRIANGLES, 0, this.numberOfPoints);

			    GL30.glDisableVertexAttribArray(0);
			    GL30.glDisableVertexAttribArray(1);

			    GL30.glBindVertexArray(0);

				long t2 = System.currentTimeMillis();
				frameCount++;
				timeCountTotal += t2 - t1;
			});
			

		
		}
	}



	
}
