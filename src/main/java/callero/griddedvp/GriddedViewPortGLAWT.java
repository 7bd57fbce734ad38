/*
 * Shows a grid of colored cells in a Swing frame through an LWJGL AWT OpenGL canvas, drawing each
 * cell as two triangles whose colors are refreshed about 30 times a second. Callers write 8-bit
 * color indices into the inherited grid through setPix. A background render thread repeatedly
 * calls glVP, which turns each index into a color through static red, green and blue lookup
 * tables, adds the current 2D effect's values, and queues the color upload and draw as a GL task.
 * The constructor must finish building the canvas and glVP before it starts that thread, and
 * closeWin stops the thread before disposing the frame. Moving the mouse pops up an HTML tooltip
 * window for the hovered cell, and clicking a cell picks the effect from a fixed map.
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL41;
import org.lwjgl.opengl.awt.AWTGLCanvas;
import org.lwjgl.opengl.awt.GLData;

import callero.ResizingDistributer;
import callero.openglport.ViewPortGL;
import callero.simple2D.effects.BlobEffect;
import callero.simple2D.effects.Effect2DFunction;
import callero.simple2D.effects.MoireEffect;
import callero.simple2D.effects.NullEffect;
import callero.simple2D.effects.PlasmaEffect;

public class GriddedViewPortGLAWT extends AbstractGriddedViewPort implements ResizingDistributer.GeomChangedListener {

    private JFrame window;
    /**
     * The GL viewport that owns the triangle mesh and the color buffer; it is created by the
     * canvas constructor, driven by the render thread, and given a new effect on mouse clicks.
     */
    private ViewPortGLWithStaticMeshWithoutDirectBindingToHost glVP;
    
	private final Color gridColor = new Color(20,20,20);

	/**
	 * Level tables for the color index: blue uses 2 bits, so it has 4 levels, while red and green
	 * below use 3 bits each, so they have 8 levels.
	 */
	private static final int[] bValues = new int[] {0, 85,170,255}; 
	private static final int[] rgValues = new int[] {0, 36,72,108,144,180,217,255}; 
	
	/**
	 * Indexed by the 8-bit color stored in grid; each entry is a level scaled to 0..1 for OpenGL.
	 */
	private static float[] redTable;
	private static float[] greenTable;
	private static float[] blueTable;
	
	/**
	 * Effects selectable by clicking, keyed by grid cell; java.awt.Point compares by x and y, so a
	 * new Point built from a click finds the entry. Only cells (0,0) to (3,0) are mapped.
	 */
	private static HashMap<Point,Effect2DFunction> effectMap;
	
	boolean blu;
	
	static {
		// The tables are built once, before any instance exists, because shovelPixelData reads
		// them on every frame without checking them.
		buildColorTables();
		effectMap = new HashMap<>();
		effectMap.put(new Point(0,0), new NullEffect());
		effectMap.put(new Point(1,0), new MoireEffect(200,160));
		effectMap.put(new Point(2,0), new PlasmaEffect());
		effectMap.put(new Point(3,0), new BlobEffect(5,200,160));
	}
	
	/**
	 * Splits each index i as RRRGGGBB: bits 7-5 pick red, bits 4-2 pick green and bits 1-0 pick
	 * blue. For i = 169 (binary 10101001), red index 5 gives 180, green index 2 gives 72 and blue
	 * index 1 gives 85, stored as 180/255, 72/255 and 85/255.
	 */
	private static void buildColorTables() {
		redTable = new float[256];
		greenTable = new float[256];
		blueTable = new float[256];
		for (int i=0; i<256; i++) {
			int r = rgValues[(i >> 5) & 7];
			int g = rgValues[(i >> 2) & 7];
			int b = bValues[i & 3];
			redTable[i]   = r/255f;
			greenTable[i] = g/255f;
			blueTable[i]  = b/255f;
		}
	}
	
	/**
	 * Canvas that creates the outer glVP in its constructor and attaches itself to it, so glVP
	 * exists as soon as the canvas does; GL setup is then driven through init.
	 */
	private class HarmlessAWTGLCanvas extends ViewPortGL.RunnableDigestingAWTGLCanvas {
		private static final long serialVersionUID = 1L;

		public HarmlessAWTGLCanvas(Dimension d,GLData data) {
			super(data);
			glVP = new ViewPortGLWithStaticMeshWithoutDirectBindingToHost(d,new NullEffect());
			glVP.setGLCanvas(this);
		}
		
		public void init() {
			glVP.init();
		}

		/**
		 * createCapabilities must come before any GL41 call made in this context.
		 */
		@Override
		public void initGL() {
			GL.createCapabilities();
			GL41.glClearColor(0.3f, 0.4f, 0.5f, 1.0f);
		}
		
	    private int numberOfPoints;
	    private long frameCount;
	    private long timeCountTotal;
		
	    private long timeCountRequestService;
	    private long requestCount;
	    
	    private Effect2DFunction effectFunc;
	    
		@SuppressWarnings("unused")
		private boolean lock;
	}
	
	private int waveFuncCounter = 0;
	
	/**
	 * Builds the frame, the canvas and glVP, shows the frame, registers this object as mouse
	 * listener and initializes glVP. Only after all of that does it start the render thread, since
	 * the loop calls into glVP right away.
	 */
	public GriddedViewPortGLAWT(String title,ImageIcon icon,int xGrids,int yGrids,int xWindowSize,int yWindowSize,int xPos,int yPos,boolean show) {
		super(null,xGrids, yGrids, xWindowSize, yWindowSize, 0, 0);

		window = new JFrame(title);
		window.setPreferredSize(new Dimension(xWindowSize,yWindowSize));
		window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		window.setPreferredSize(new Dimension(xWindowSize, yWindowSize));

		
		GLData data = new GLData();
        HarmlessAWTGLCanvas harmlessCanvas = new HarmlessAWTGLCanvas(new Dimension(xWindowSize,yWindowSize),data);
        window.add(harmlessCanvas,BorderLayout.CENTER);

        window.pack();
        window.setVisible(true);
        window.transferFocus();

        harmlessCanvas.addMouseMotionListener(this);
        harmlessCanvas.addMouseListener(this);
        harmlessCanvas.init();
        // Every draw task reads glCanvas to size the GL viewport, so it has to be set before the
        // render thread starts below.
        glCanvas = harmlessCanvas;

		
		blu = false;
		
		window.invalidate();
		window.validate();

	      //Start render loop
	      runner = new RenderRunnable();
	      // ThreadManager supplies the thread; the loop runs until closeWin signals a halt.
	      Thread t = ThreadManager.provide("Gridded viewport render loop", runner); 
	      t.start();
	}

	private AWTGLCanvas glCanvas;
	private RenderRunnable runner;
	
    /**
     * Render loop aiming at 30 frames per second: each pass clears, refills and draws the color
     * buffer, copies the background buffer, then sleeps for what is left of a 33 ms slot.
     */
    private class RenderRunnable implements Runnable {
    	private boolean haltSignaled = false;
    	/**
    	 * True while run is inside its loop; closeWin spins on this to learn that the loop has
    	 * ended.
    	 */
    	public boolean running;
    	
    	public void run() {
    		this.running = true;
    		while(!haltSignaled) {
    			long workStartedAt = System.currentTimeMillis();
    			glVP.clearViewPort(); //TODO needed?
    			glVP.shovelPixelData();
    			glVP.copyBackgroundBuffer();
    			long workEndedAt = System.currentTimeMillis();
                try {
					// 1000/30 is the integer 33, so work taking 10 ms sleeps 23 ms and work taking
					// 40 ms sleeps 0. Math.max keeps the argument non-negative, since Thread.sleep
					// throws on negative values.
					Thread.sleep(  Math.max(0, 1000/30 - (workEndedAt-workStartedAt)  ));
				} catch (InterruptedException e) {
					// An interrupt is only printed and the loop goes on; only haltSignaled ends
					// it.
					e.printStackTrace();
				}
    		}
    		this.running = false;
    	}
    	
    	/**
    	 * Takes effect at the next loop test, so the current frame and its sleep finish first.
    	 */
    	public void signalHalt() {
    		haltSignaled = true;
    	}
    };
	
    
	/**
	 * Sum of five offset sine terms over the cell position, shifted each frame by waveFuncCounter.
	 * Each term has the form sin*a+a, so it stays in 0..2a, and the total lies between 0 and 1.02
	 * (0.4+0.4+0.1+0.1+0.02). The periods use integer divisions of the grid size; for example, a
	 * 200-wide grid gives xGrids/2 = 100 cells per half wave for a1.
	 */
	private float waveFunc1(int x,int y) {
		float amplitude1 = 0.2f;
		float amplitude2 = 0.05f;
		float amplitude3 = 0.01f;
		
		float a1 = (float)Math.sin((waveFuncCounter*2+x)*Math.PI/(xGrids/2))*amplitude1+amplitude1;
		float a2 = (float)Math.sin((waveFuncCounter+y)*Math.PI/(yGrids/3))*amplitude1+amplitude1;
		float a3 = (float)Math.sin((waveFuncCounter*4+x+y)*Math.PI/(xGrids/40+yGrids/40))*amplitude2+amplitude2;
		float a4 = (float)Math.sin((waveFuncCounter*2+2*x+y)*Math.PI/(xGrids/40+yGrids/40))*amplitude2+amplitude2;
		float a5 = (float)(Math.sin((waveFuncCounter*2+2*x)*Math.PI/(xGrids/100))*Math.cos((waveFuncCounter*3+5*y)*Math.PI/(yGrids/90))*amplitude3+amplitude3);
		float r = a1+a2+a3+a4+a5;
		return r;
	}
	/**
	 * Two ripples spread from centres that move around (xGrids/2, yGrids/2) and (xGrids/3,
	 * yGrids/7) as waveFuncCounter grows. Each ripple's phase is the distance to its centre,
	 * scaled by a fixed sine across the grid (q over x, p over y). Both terms lie in 0..0.4, so
	 * the result lies in 0..0.8.
	 */
	private float waveFunc2(int x,int y) {
		float amplitude1 = 0.2f;
		
		float mx1 = (float)(xGrids/2f + Math.cos(waveFuncCounter/90f)*30);
		float my1 = (float)(yGrids/2f + Math.sin(waveFuncCounter/80f)*30);
		
		float mx2 = (float)(xGrids/3f + Math.cos(waveFuncCounter/77f)*37);
		float my2 = (float)(yGrids/7f + Math.sin(waveFuncCounter/83f)*29);
		
		float dx1 = mx1-x;
		float dy1 = my1-y;
		float dx2 = mx2-x;
		float dy2 = my2-y;

		float q = (float)(((xGrids/2f-x)/xGrids*Math.PI*2));
		float p = (float)(((yGrids/2f-y)/(yGrids/3f)*Math.PI*2));
		
		float d1 = (float)Math.sqrt(dx1*dx1+dy1*dy1);
		float d2 = (float)Math.sqrt(dx2*dx2+dy2*dy2);
		
		float r1 = (float)Math.sin((waveFuncCounter+d1)*Math.PI/(xGrids/10))*(float)Math.sin(q)*amplitude1+amplitude1;
		float r2 = (float)Math.sin((-waveFuncCounter+d2)*Math.PI/(yGrids/11))*(float)Math.sin(p)*amplitude1+amplitude1;
		
		return r1+r2;
	}


	/**
	 * Mesh viewport built on a host Container, with the same buffer layout and drawing code as the
	 * Dimension-based class below. Unlike that class, its init does not queue
	 * setupGLPrimitiveBuffers and its draw task does not reset the GL viewport.
	 */
	private class ViewPortGLWithStaticMesh extends  ViewPortGL {

		public ViewPortGLWithStaticMesh(Container host,Effect2DFunction effFunc) {
			super(host);
			// shovelPixelData calls effectFunc for every cell without a null check, so it must be
			// set before the first frame.
			effectFunc = effFunc;
		}

	    
		public void init() {
			init2DShaders(false);
			plain2DPixelShader.useMe(this);
			prepareGeometry();
			prepareColors(0,0,0); //TODO needed?
			// Six vertices per cell; for example, a 4x3 grid draws 72 vertices.
			numberOfPoints = xGrids*yGrids*2*3;
		}
		
		public void setEffect(Effect2DFunction ef) {
			effectFunc = ef;
		}
		
		public Effect2DFunction getEffect() {
			return effectFunc;
		}
		
		@Override
		protected int[] setupGLPlainTriangleData() {
			// Both arrays are sized before the GL buffers are created, so that glBufferData
			// allocates the full length. For a 4x3 grid that means 144 geometry floats and 216
			// color floats, all still zero here.
			plainTriangleGeometryData = new float[xGrids*yGrids*2*2*3]; //xGrid*yGrid * (2*3 vertices) * (XY) * (one float each)
			plainTriangleColorData = new float[xGrids*yGrids*2*3*3]; //xGrid*yGrid * (2*3 vertices) * (RGB) * (one float each)
			int[] result = new int[3];

			int vertexArrayObject = GL41.glGenVertexArrays();
			GL41.glBindVertexArray(vertexArrayObject);
		
			int[] bufferIds = new int[2];
			GL41.glGenBuffers(bufferIds);
			
			//Set up buffer for the plain triangle vertex data
			GL41.glBindBuffer(GL41.GL_ARRAY_BUFFER, bufferIds[0]);
				// The geometry never changes after prepareGeometry, hence STATIC_DRAW; the color
				// buffer below is rewritten every frame, hence STREAM_DRAW.
				GL41.glBufferData(GL41.GL_ARRAY_BUFFER, plainTriangleGeometryData, GL41.GL_STATIC_DRAW);
			// Attribute 0 takes two floats (x, y) per vertex from the buffer bound at this moment;
			// attribute 1 below takes three floats (r, g, b).
			GL41.glVertexAttribPointer(0, 2, GL41.GL_FLOAT, false, 0, 0);
			
			//Set up buffer for the plain triangle color data
			GL41.glBindBuffer(GL41.GL_ARRAY_BUFFER, bufferIds[1]);
				GL41.glBufferData(GL41.GL_ARRAY_BUFFER, plainTriangleColorData, GL41.GL_STREAM_DRAW);
			GL41.glVertexAttribPointer(1, 3, GL41.GL_FLOAT, false, 0, 0);
			
			//Activate our new arrangement for drawing
			GL41.glEnableVertexAttribArray(0);
			GL41.glEnableVertexAttribArray(1);

		    // Unbinding the VAO keeps later buffer binds from changing the state it has recorded.
		    GL41.glBindVertexArray(0);
		    
		    // The ids are returned in the order VAO, geometry buffer, color buffer.
		    result[0] = vertexArrayObject;
		    result[1] = bufferIds[0];
		    result[2] = bufferIds[1];
		    return result;
		    
		}

		/**
		 * Lays the grid out in normalized device coordinates, with row 0 at the top (y falling
		 * from +1) and column 0 at the left. Each cell's right and bottom edges are pulled in by
		 * 2/xPixels and 2/yPixels, which is one pixel of the -1..1 range, leaving a one-pixel gap
		 * between cells. With xGrids 10 and xPixels 500, column 0 spans x from -1 to -0.804.
		 */
		public void prepareGeometry() { //TODO duplicate but there are too many parameters
			int pGeometry = 0;

			float xBorderSize = 2.0f/GriddedViewPortGLAWT.this.xPixels;
			float yBorderSize = 2.0f/GriddedViewPortGLAWT.this.yPixels;
			
			for (int y=0;y<yGrids;y++) {

				float y1 = -2f*y/yGrids+1;
				// The border is added rather than subtracted because y decreases downward, so the
				// bottom edge moves up.
				float y2 = -2f*(y+1)/yGrids+1 +yBorderSize;
				
				for (int x=0;x<xGrids;x++) {

					float x1 = 2f*x/xGrids-1;
					float x2 = 2f*(x+1)/xGrids-1-xBorderSize;
					// Two triangles cover the cell, (x1,y1),(x1,y2),(x2,y1) and
					// (x2,y1),(x2,y2),(x1,y2), in the same order as the six color entries per
					// cell.
					plainTriangleGeometryData[pGeometry++] = x1;
					plainTriangleGeometryData[pGeometry++] = y1;
					plainTriangleGeometryData[pGeometry++] = x1;
					plainTriangleGeometryData[pGeometry++] = y2;
					plainTriangleGeometryData[pGeometry++] = x2;
					plainTriangleGeometryData[pGeometry++] = y1;
					
					plainTriangleGeometryData[pGeometry++] = x2;
					plainTriangleGeometryData[pGeometry++] = y1;
					plainTriangleGeometryData[pGeometry++] = x2;
					plainTriangleGeometryData[pGeometry++] = y2;
					plainTriangleGeometryData[pGeometry++] = x1;
					plainTriangleGeometryData[pGeometry++] = y2;
				}
			}

			// The upload is routed through runGLTaskInSwingThread, like the per-frame draw, and
			// not issued on the calling thread.
			runGLTaskInSwingThread(
					()-> {
						GL41.glBindBuffer(GL41.GL_ARRAY_BUFFER,plainTriangleDataGeometryVBO);
						GL41.glBufferData(GL41.GL_ARRAY_BUFFER, plainTriangleGeometryData, GL41.GL_STATIC_DRAW);
					}
				);
		}
		
		
		
		/**
		 * Writes one color to all six vertices of every cell, in the same row-major order as the
		 * geometry. It only changes the Java array; the color buffer picks this up at the next
		 * shovelPixelData upload.
		 */
		public void prepareColors(float r,float g,float b) { //TODO duplicate but there are too many parameters
			int pColor = 0;
			for (int y=0;y<yGrids;y++) {
				for (int x=0;x<xGrids;x++) {
					plainTriangleColorData[pColor++] = r;
					plainTriangleColorData[pColor++] = g;
					plainTriangleColorData[pColor++] = b;
					
					plainTriangleColorData[pColor++] = r;
					plainTriangleColorData[pColor++] = g;
					plainTriangleColorData[pColor++] = b;

					plainTriangleColorData[pColor++] = r;
					plainTriangleColorData[pColor++] = g;
					plainTriangleColorData[pColor++] = b;
					
					plainTriangleColorData[pColor++] = r;
					plainTriangleColorData[pColor++] = g;
					plainTriangleColorData[pColor++] = b;
					
					plainTriangleColorData[pColor++] = r;
					plainTriangleColorData[pColor++] = g;
					plainTriangleColorData[pColor++] = b;
					
					plainTriangleColorData[pColor++] = r;
					plainTriangleColorData[pColor++] = g;
					plainTriangleColorData[pColor++] = b;
				}
			}
		}

		
		/**
		 * Same per-cell fill and draw as the version in the class below, without the per-frame
		 * glViewport call.
		 */
		public void shovelPixelData() {
			long t1 = System.currentTimeMillis();
			for (int x=0;x<xGrids;x++) {
				for (int y=0;y<yGrids;y++) {
					//Place pixel data in the GL geom
					int col = grid[x][y];
					float effectDampening = 1.0f;
					float[] effectValues = effectFunc.valueAt(x,y);
					
					
					
					
					float r = redTable[col]+effectValues[0]*effectDampening;
					float g = greenTable[col]+effectValues[1]*effectDampening;
					float b = blueTable[col]+effectValues[2]*effectDampening;
					
					int p = (x+y*xGrids)*3*6; //xy * (vertices) * (colors)
					
					plainTriangleColorData[p++] = r;
					plainTriangleColorData[p++] = g;
					plainTriangleColorData[p++] = b;
					plainTriangleColorData[p++] = r;
					plainTriangleColorData[p++] = g;
					plainTriangleColorData[p++] = b;
					plainTriangleColorData[p++] = r;
					plainTriangleColorData[p++] = g;
					plainTriangleColorData[p++] = b;
					plainTriangleColorData[p++] = r;
					plainTriangleColorData[p++] = g;
					plainTriangleColorData[p++] = b;
					plainTriangleColorData[p++] = r;
					plainTriangleColorData[p++] = g;
					plainTriangleColorData[p++] = b;
					plainTriangleColorData[p++] = r;
					plainTriangleColorData[p++] = g;
					plainTriangleColorData[p++] = b;
					
					requestCount++;
				}
			}
			effectFunc.tick();
		    waveFuncCounter++;
			long rt = System.currentTimeMillis();
			timeCountRequestService+=rt-t1;
			
			runGLTaskInSwingThread(
				()-> {
					GL41.glBindBuffer(GL41.GL_ARRAY_BUFFER,plainTriangleDataColorVBO);
					GL41.glBufferSubData(GL41.GL_ARRAY_BUFFER, 0, plainTriangleColorData);
					
					GL41.glBindVertexArray(plainTriangleDataVAO);
					GL41.glEnableVertexAttribArray(0);
					GL41.glEnableVertexAttribArray(1);
					GL41.glDrawArrays(GL41.GL_TRIANGLES,0,numberOfPoints);
					GL41.glDisableVertexAttribArray(0);
					GL41.glDisableVertexAttribArray(1);
					GL41.glBindVertexArray(0);
		
					long t2 = System.currentTimeMillis();
					frameCount++;
					timeCountTotal+=t2-t1;
				}
			);
			
			
		}
		

	    private int numberOfPoints;
	    private long frameCount;
	    private long timeCountTotal;
		
	    private long timeCountRequestService;
	    private long requestCount;
	    
	    private Effect2DFunction effectFunc;
		
	}


	/**
	 * Mesh viewport built from a size rather than a host container; glVP is of this class, and
	 * HarmlessAWTGLCanvas attaches the canvas to it.
	 */
	private class ViewPortGLWithStaticMeshWithoutDirectBindingToHost extends  ViewPortGL {

		public ViewPortGLWithStaticMeshWithoutDirectBindingToHost(Dimension d,Effect2DFunction effFunc) {
			super(d);
			effectFunc = effFunc;
		}

	    
		/**
		 * prepareGeometry and prepareColors write into arrays that setupGLPlainTriangleData
		 * allocates, so those arrays must exist before they run. setupGLPrimitiveBuffers is queued
		 * ahead of the geometry upload that prepareGeometry queues.
		 */
		public void init() {
			init2DShaders(false);
			plain2DPixelShader.useMe(this);
			runGLTaskInSwingThread(
					() -> {
						setupGLPrimitiveBuffers();
					} );

			prepareGeometry();
			prepareColors(0,0,0); //TODO needed?
			numberOfPoints = xGrids*yGrids*2*3;
		}
		
		public void setEffect(Effect2DFunction ef) {
			effectFunc = ef;
		}
		
		public Effect2DFunction getEffect() {
			return effectFunc;
		}
		
		@Override
		protected int[] setupGLPlainTriangleData() {
			// Each call allocates fresh arrays, which discards any colors written earlier; a 10x10
			// grid gives 1200 geometry floats and 1800 color floats.
			plainTriangleGeometryData = new float[xGrids*yGrids*2*2*3]; //xGrid*yGrid * (2*3 vertices) * (XY) * (one float each)
			plainTriangleColorData = new float[xGrids*yGrids*2*3*3]; //xGrid*yGrid * (2*3 vertices) * (RGB) * (one float each)
			int[] result = new int[3];

			int vertexArrayObject = GL41.glGenVertexArrays();
			GL41.glBindVertexArray(vertexArrayObject);
		
			int[] bufferIds = new int[2];
			GL41.glGenBuffers(bufferIds);
			
			//Set up buffer for the plain triangle vertex data
			GL41.glBindBuffer(GL41.GL_ARRAY_BUFFER, bufferIds[0]);
				// Geometry is uploaded once, so it uses STATIC_DRAW; the color buffer is replaced
				// every frame, so it uses STREAM_DRAW.
				GL41.glBufferData(GL41.GL_ARRAY_BUFFER, plainTriangleGeometryData, GL41.GL_STATIC_DRAW);
			GL41.glVertexAttribPointer(0, 2, GL41.GL_FLOAT, false, 0, 0);
			
			//Set up buffer for the plain triangle color data
			GL41.glBindBuffer(GL41.GL_ARRAY_BUFFER, bufferIds[1]);
				GL41.glBufferData(GL41.GL_ARRAY_BUFFER, plainTriangleColorData, GL41.GL_STREAM_DRAW);
			GL41.glVertexAttribPointer(1, 3, GL41.GL_FLOAT, false, 0, 0);
			
			//Activate our new arrangement for drawing
			GL41.glEnableVertexAttribArray(0);
			GL41.glEnableVertexAttribArray(1);

		    GL41.glBindVertexArray(0);
		    
		    result[0] = vertexArrayObject;
		    result[1] = bufferIds[0];
		    result[2] = bufferIds[1];
		    return result;
		    
		}

		/**
		 * Same layout as the host-bound class: cells in row-major order from the top left, two
		 * triangles each, with the right and bottom edges inset by one pixel.
		 */
		public void prepareGeometry() { //TODO duplicate but there are too many parameters
			int pGeometry = 0;

			float xBorderSize = 2.0f/GriddedViewPortGLAWT.this.xPixels;
			float yBorderSize = 2.0f/GriddedViewPortGLAWT.this.yPixels;
			
			for (int y=0;y<yGrids;y++) {

				float y1 = -2f*y/yGrids+1;
				// With yGrids 8 and yPixels 400, row 0 runs from y1 = 1 down to y2 = 0.75 + 0.005
				// = 0.755.
				float y2 = -2f*(y+1)/yGrids+1 +yBorderSize;
				
				for (int x=0;x<xGrids;x++) {

					float x1 = 2f*x/xGrids-1;
					float x2 = 2f*(x+1)/xGrids-1-xBorderSize;
					plainTriangleGeometryData[pGeometry++] = x1;
					plainTriangleGeometryData[pGeometry++] = y1;
					plainTriangleGeometryData[pGeometry++] = x1;
					plainTriangleGeometryData[pGeometry++] = y2;
					plainTriangleGeometryData[pGeometry++] = x2;
					plainTriangleGeometryData[pGeometry++] = y1;
					
					plainTriangleGeometryData[pGeometry++] = x2;
					plainTriangleGeometryData[pGeometry++] = y1;
					plainTriangleGeometryData[pGeometry++] = x2;
					plainTriangleGeometryData[pGeometry++] = y2;
					plainTriangleGeometryData[pGeometry++] = x1;
					plainTriangleGeometryData[pGeometry++] = y2;
				}
			}

			runGLTaskInSwingThread(
					()-> {
						GL41.glBindBuffer(GL41.GL_ARRAY_BUFFER,plainTriangleDataGeometryVBO);
						GL41.glBufferData(GL41.GL_ARRAY_BUFFER, plainTriangleGeometryData, GL41.GL_STATIC_DRAW);
					}
				);
		}
		
		
		
		/**
		 * init calls this once with black; the values are plain floats and no range is enforced
		 * here.
		 */
		public void prepareColors(float r,float g,float b) { //TODO duplicate but there are too many parameters
			int pColor = 0;
			for (int y=0;y<yGrids;y++) {
				for (int x=0;x<xGrids;x++) {
					plainTriangleColorData[pColor++] = r;
					plainTriangleColorData[pColor++] = g;
					plainTriangleColorData[pColor++] = b;
					
					plainTriangleColorData[pColor++] = r;
					plainTriangleColorData[pColor++] = g;
					plainTriangleColorData[pColor++] = b;

					plainTriangleColorData[pColor++] = r;
					plainTriangleColorData[pColor++] = g;
					plainTriangleColorData[pColor++] = b;
					
					plainTriangleColorData[pColor++] = r;
					plainTriangleColorData[pColor++] = g;
					plainTriangleColorData[pColor++] = b;
					
					plainTriangleColorData[pColor++] = r;
					plainTriangleColorData[pColor++] = g;
					plainTriangleColorData[pColor++] = b;
					
					plainTriangleColorData[pColor++] = r;
					plainTriangleColorData[pColor++] = g;
					plainTriangleColorData[pColor++] = b;
				}
			}
		}

		
		/**
		 * Runs on the render thread. For every cell it looks up the grid index in the three
		 * tables, adds the effect's three values unscaled (effectDampening is 1), and writes the
		 * sum to the cell's six color entries. The loops visit columns first, but the write
		 * position is computed from (x, y), so the visiting order does not matter. After the fill
		 * it advances the effect and waveFuncCounter once per frame, then queues the upload and
		 * draw.
		 */
		public void shovelPixelData() {
			long t1 = System.currentTimeMillis();
			for (int x=0;x<xGrids;x++) {
				for (int y=0;y<yGrids;y++) {
					//Place pixel data in the GL geom
					int col = grid[x][y];
					float effectDampening = 1.0f;
					// effectFunc is read again for each cell, so a click that swaps the effect
					// mid-pass can make the rest of the frame use the new effect.
					float[] effectValues = effectFunc.valueAt(x,y);
					
					float r = redTable[col]+effectValues[0]*effectDampening;
					float g = greenTable[col]+effectValues[1]*effectDampening;
					float b = blueTable[col]+effectValues[2]*effectDampening;
					
					// Each cell has 18 floats (6 vertices times RGB), in row-major order; in a
					// 10-wide grid, cell (3,2) starts at (3+20)*18 = 414.
					int p = (x+y*xGrids)*3*6; //xy * (vertices) * (colors)
					
					plainTriangleColorData[p++] = r;
					plainTriangleColorData[p++] = g;
					plainTriangleColorData[p++] = b;
					plainTriangleColorData[p++] = r;
					plainTriangleColorData[p++] = g;
					plainTriangleColorData[p++] = b;
					plainTriangleColorData[p++] = r;
					plainTriangleColorData[p++] = g;
					plainTriangleColorData[p++] = b;
					plainTriangleColorData[p++] = r;
					plainTriangleColorData[p++] = g;
					plainTriangleColorData[p++] = b;
					plainTriangleColorData[p++] = r;
					plainTriangleColorData[p++] = g;
					plainTriangleColorData[p++] = b;
					plainTriangleColorData[p++] = r;
					plainTriangleColorData[p++] = g;
					plainTriangleColorData[p++] = b;
					
					requestCount++;
				}
			}
			effectFunc.tick();
		    waveFuncCounter++;
			long rt = System.currentTimeMillis();
			// timeCountRequestService covers only the CPU fill; timeCountTotal, updated inside the
			// task, runs from t1 until the draw calls have been issued.
			timeCountRequestService+=rt-t1;
			
			// The whole color array is re-sent at offset 0 and all numberOfPoints vertices are
			// drawn; the lambda reads plainTriangleColorData when it runs, not a copy taken here.
			glVP.runGLTaskInSwingThread(
				()-> {
					// The viewport is reset every frame from the canvas size, so a resized window
					// is covered without a resize callback.
					GL41.glViewport(0,0,GriddedViewPortGLAWT.this.glCanvas.getWidth(),GriddedViewPortGLAWT.this.glCanvas.getHeight());
					GL41.glBindBuffer(GL41.GL_ARRAY_BUFFER,plainTriangleDataColorVBO);
					GL41.glBufferSubData(GL41.GL_ARRAY_BUFFER, 0, plainTriangleColorData);
					
					GL41.glBindVertexArray(plainTriangleDataVAO);
					// Attribute arrays are enabled only around the draw and disabled again
					// afterwards, so the VAO has both off between frames.
					GL41.glEnableVertexAttribArray(0);
					GL41.glEnableVertexAttribArray(1);
					GL41.glDrawArrays(GL41.GL_TRIANGLES,0,numberOfPoints);
					GL41.glDisableVertexAttribArray(0);
					GL41.glDisableVertexAttribArray(1);
					GL41.glBindVertexArray(0);
		
					long t2 = System.currentTimeMillis();
					frameCount++;
					timeCountTotal+=t2-t1;
				}
			);
			
			
		}
		

	    private int numberOfPoints;
	    private long frameCount;
	    private long timeCountTotal;
		
	    private long timeCountRequestService;
	    private long requestCount;
	    
	    private Effect2DFunction effectFunc;
	    
		
	}
	
	private int previousMouseX;
	private int previousMouseY;
	
	/**
	 * Only stores the value; nothing is drawn until the render thread's next pass reads grid.
	 * There is no range check: x and y must be inside the grid, and col must lie within 0..255 for
	 * the color lookup.
	 */
	@Override
	public void setPix(int x, int y, int col) {
		grid[x][y] = col;
		
	}
	
	/**
	 * Always throws; cells cannot be read back from this viewport.
	 */
	@Override
	public int getPix(int x, int y) {
		throw new RuntimeException();
	}
	
	/**
	 * Listeners are dropped, so size changes are not forwarded to them.
	 */
	@Override
	public void addSizeChangeListener(ResizingDistributer.GeomChangedListener scl) {
	}
	
	@Override
	public Function<ResizingDistributer.GeomChangedListener, Boolean> viewPortSizeChanged(Dimension d) {
		JPanel p = vp.getContentPanel();
		System.out.println("a "+d);
		System.out.println("b"+p.getSize());
		System.out.println("c"+glCanvas.getSize());
		
		return null;
	}
	
	/**
	 * Waits for the render loop to end before disposing the frame, so no new frame is queued for a
	 * canvas that is being torn down. The wait can last up to one frame plus its 33 ms sleep.
	 */
	@Override
	public void closeWin() {
		runner.signalHalt();
		while(runner.running) Thread.yield();
		window.dispose();
	}
	
	/**
	 * Rebuilds the tooltip only when the pointer enters a different cell. Outside the grid, the
	 * open tooltip is disposed and nothing new is shown. Inside, an HTML table lists X and Y in
	 * decimal, hex and zero-padded binary sized to the coordinate bit widths, plus one row per
	 * entry from toolTipHelper when one is set.
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		Point p = getGridForPixelCoords(e.getX(),e.getY());
		// The previousMouse fields start at 0, so the first move into cell (0,0) shows no tooltip
		// until the pointer leaves that cell.
		if (previousMouseX != p.x || previousMouseY != p.y) {
			previousMouseX = p.x;
			previousMouseY = p.y;
			
			if ((p.x<0) || (p.x>=xGrids) || (p.y<0) || (p.y>=yGrids)) {
				if (currentlyActiveToolTextWindow != null) {
					currentlyActiveToolTextWindow .dispose();
				}
				return;
			}
			
			int value = grid[p.x][p.y];
			
			String additionalText = "<table border = '1'><tr><td></td><td><b>Dec</b></td><td><b>Hex</b></td><td><b>Bin</b></td></tr>"+
									"<tr><td><b>X</b></td><td>"+p.x+"</td><td>"+Integer.toHexString(p.x)+"</td><td>"+padLeft(Integer.toBinaryString(p.x), "0", numberOfBitsNeededToStoreXCoordinate)+"</td></tr>" +
									"<tr><td><b>Y</b></td><td>"+p.y+"</td><td>"+Integer.toHexString(p.y)+"</td><td>"+padLeft(Integer.toBinaryString(p.y), "0", numberOfBitsNeededToStoreYCoordinate)+"</td></tr>";
			if (toolTipHelper != null) {
				for (int i=0;i<toolTipHelper.getInfoCount(p.x, p.y);i++) {
					additionalText += "<tr><td><b>"+toolTipHelper.getInfoDescription(p.x, p.y, i)+"</b></td>"+
									  "<td>"+toolTipHelper.getInfo(p.x, p.y, i)+"</td>"+
									  "<td>"+Integer.toHexString(toolTipHelper.getInfo(p.x, p.y, i))+"</td>"+
									  "<td>"+padLeft(Integer.toBinaryString(toolTipHelper.getInfo(p.x, p.y, i)), 
											  		 "0", 
											  		 toolTipHelper.getNumberOfBitsNeededToDisplay(p.x, p.y, i))+"</td></tr>";
				}
			}
			additionalText += "</table>";
			additionalText = "<html>"+additionalText+"</html>";
			// The old window is disposed before a new one is made, so at most one tooltip window
			// exists at a time.
			if (currentlyActiveToolTextWindow != null) {
				currentlyActiveToolTextWindow.dispose();
				currentlyActiveToolTextWindow = null;
			}
			
			currentlyActiveToolTextWindow = createWindow(glCanvas);
			JLabel lab = new JLabel(additionalText);
			currentlyActiveToolTextWindow.add(lab);
			currentlyActiveToolTextWindow.pack();

			Point vpLoc = window.getContentPane().getLocationOnScreen();
			
			// The tooltip is placed 20 px right of and 25 px below the pointer, measured from the
			// content pane's screen position; the event coordinates are relative to the canvas.
			currentlyActiveToolTextWindow.setLocation(vpLoc.x + e.getX() + 20, vpLoc.y + e.getY() + 25);
			currentlyActiveToolTextWindow.setVisible(true);
		}
	}

	/**
	 * Climbs parent links to the outermost container and makes the tooltip a window owned by it.
	 * The cast requires that container to be a Frame, which holds for the canvas inside this
	 * JFrame.
	 */
	private Window createWindow(Component c) {
		// walk up to the top-level frame that owns the component
		Component top = c;
		while (top != null & top.getParent() != null) {
			top = top.getParent();
		}
		Window window = new Window((Frame)top);
		return window;
	}
	
	/**
	 * The clicked cell picks the effect: (0,0) none, (1,0) moire, (2,0) plasma, (3,0) blob, and
	 * any other cell resets to a new NullEffect. The render thread uses the new effect from its
	 * next per-cell lookup.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		Point p = getGridForPixelCoords(e.getX(),e.getY());
		
		Effect2DFunction f = effectMap.get(p);
		if (f == null)
			f = new NullEffect();
		glVP.setEffect(f);
		System.out.println("new  effect: "+f);
		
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
		// The field is not cleared here, so a later move disposes the same window again before
		// replacing it.
		if (currentlyActiveToolTextWindow != null) {
			currentlyActiveToolTextWindow.dispose();
		}
	}
	
	
	
	@Override
	public void mouseDragged(MouseEvent e) {
	}
	
	
	
	@Override
	public void addWindowListener(WindowListener wl) {
		window.addWindowListener(wl);
	}
	
	@Override
	public void addComponentListener(ComponentListener cl) {
		window.addComponentListener(cl);
	}
	
	@Override
	public void setDefaultCloseOperation(int v) {
		window.setDefaultCloseOperation(v);
		
	}
	
	/**
	 * True whenever the frame exists, which the constructor always ensures; disposing the frame
	 * does not change the result.
	 */
	@Override
	public boolean isActive() {
		if (window != null)
			return true;
		return false;
	}
	
	@Override
	public boolean isVisible() {
		return window.isVisible();
	}
	
	@Override
	public void setVisible(boolean v) {
		window.setVisible(v);
	}

	/**
	 * Reports the inherited logical pixel size at the origin, whatever the frame's position or
	 * later size.
	 */
	@Override
	public Rectangle getContentBounds() {
		return new Rectangle(0,0,xPixels,yPixels);
	}
	
	@Override
	public Rectangle getBounds() {
		return window.getBounds();
	}
	
	private Window currentlyActiveToolTextWindow;
	
	@Override
	public void locationChanged(int x, int y) {
	}

	@Override
	public void sizeAboutToChange(Dimension d) {
	}

	/**
	 * Always ready, since the size-change hooks above do nothing.
	 */
	@Override
	public boolean readyForSizeChangeExecution() {
		return true;
	}
	}
