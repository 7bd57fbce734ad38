/*
 * Collects 2D drawing calls (pixels, lines, colored triangles, textured triangles) into
 * client-side float arrays already converted to normalized device coordinates, then uploads and
 * draws each batch with OpenGL when the matching send method is called. Rendering goes either to a
 * GLFW window, where GL calls run on the calling thread, or to an AWT canvas, where
 * runGLTaskInSwingThread hands each block of GL calls to the Swing event thread and waits until it
 * has run. Buffers must exist (from a constructor or the canvas's initGL) and init2DShaders must
 * have run before any send call, and each send resets its array's pointer so the next frame starts
 * empty. A separate 3D path registers camera and transform uniforms on its own shader, and key and
 * mouse callbacks feed listeners in GLFW mode.
 */
package callero.openglport;

import static org.lwjgl.glfw.GLFW.*;
import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL15.*;
import static org.lwjgl.opengl.GL20.*;
import static org.lwjgl.opengl.GL30.*;

import calvemex.Pair;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.nio.DoubleBuffer;
import java.util.LinkedList;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.lwjgl.BufferUtils;
import org.lwjgl.glfw.GLFWKeyCallbackI;
import org.lwjgl.glfw.GLFWMouseButtonCallbackI;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.awt.AWTGLCanvas;
import org.lwjgl.opengl.awt.GLData;

import callero.AbstractViewPort;
import callero.ResizingDistributer;
import callero.openglport.input.KeyInputListener;
import callero.openglport.input.KeyScancodeMap;
import callero.openglport.interfaces.ShaderInterface;
import callero.openglport.interfaces.ShaderInterface.UniformVariableType;
import callero.openglport.interfaces.TextureInterface;
import callero.openglport.interfaces.WindowInterface;
import callero.simple3D.SceneGL;
import callero.simple3D.mathprimitives.Vector3Df;
import callero.simple3D.objects.Primitive3D;
import callero.simple3D.objects.Primitive3DPrototypes;
import callero.texture.EmbeddedTexture;
import callero.texture.Texture;
import callero.texture.TextureCompound;

/**
 * Each primitive kind owns a float array, a write pointer, a VAO and one or two VBOs; prepare and
 * draw methods only append to the arrays, and nothing reaches the GPU until the matching send
 * call.
 */
public class ViewPortGL extends AbstractViewPort {
	/**
	 * Capacity in floats; each pixel takes 5 (x, y, r, g, b), so one batch holds 1,000,000 pixels
	 * before the next write past the end throws ArrayIndexOutOfBoundsException.
	 */
	public static final int PIXDATA_ARRAY_SIZE = 5000000;
	/**
	 * Each line takes 10 floats (two 5-float vertices), giving 70,000 lines per batch.
	 */
	public static final int LINEDATA_ARRAY_SIZE = 700000;
	/**
	 * Each triangle takes 6 geometry floats (x, y for three vertices), so 100,000 triangles fit.
	 */
	public static final int PLAIN_TRIANGLEDATA_GEOMETRY_ARRAY_SIZE = 600000;
	/**
	 * Each triangle takes 9 color floats (r, g, b per vertex), so this also fits 100,000
	 * triangles, matching the geometry array.
	 */
	public static final int PLAIN_TRIANGLEDATA_COLOR_ARRAY_SIZE = 900000;
	/**
	 * Each textured triangle takes 12 floats (x, y, u, v per vertex), giving 125,000 triangles per
	 * batch.
	 */
	public static final int TEXT_TRIANGLEDATA_ARRAY_SIZE = 1500000;
	
	/**
	 * Pixel size used to map integer coordinates into normalized device coordinates; every prepare
	 * method divides by width and height.
	 */
	protected int width;
	protected int height;
	/**
	 * Recomputed as width / height in every constructor and in executeResizing; a zero height
	 * yields Infinity or NaN under float division rather than an exception.
	 */
	protected float aspectRatio;
	
	//client side data (from point drawing commands to sending commands)
	protected float[] pixelData;
	/**
	 * pixelData and lineData both store x, y, r, g, b per vertex, matching the 5-float stride set
	 * up for attributes 0 and 1.
	 */
	protected float[] lineData;
	/**
	 * Plain triangles keep positions and colors in two separate arrays and buffers; the two
	 * pointers must advance together, three color floats for every two geometry floats.
	 */
	protected float[] plainTriangleGeometryData;
	protected float[] plainTriangleColorData;
	/**
	 * Interleaved x, y, u, v per vertex, where u and v are pixel coordinates divided by the
	 * texture's size.
	 */
	protected float[] textTriangleData;
	
	//client side data offset counter
	protected int pixelDataPointer;
	/**
	 * Each pointer counts filled floats, not vertices; it is both the next write index and the
	 * length the send method uploads before resetting it to zero.
	 */
	protected int lineDataPointer;
	protected int plainTriangleGeometryDataPointer;
	protected int plainTriangleColorDataPointer;
	protected int textTriangleDataPointer;
	
	//recycled 2D shapes informations
	protected TextureCompound knownTextures;
	/**
	 * GL texture for the atlas built from knownTextures; only concludeTextureIntroduction assigns
	 * it, and only when the atlas has concluded.
	 */
	protected TextureInterface textGL;
	
	//vertex array (concept: lightweight DirectBufferPointer), vertex buffer
	protected int pixelDataVAO;
	/**
	 * The VAOs record the attribute layout once, so the send methods only rebind them and replace
	 * buffer contents.
	 */
	protected int pixelDataVBO;
	protected int lineDataVAO;
	protected int lineDataVBO;
	protected int plainTriangleDataVAO;
	/**
	 * Both plain-triangle VBOs hang off plainTriangleDataVAO, geometry as attribute 0 and color as
	 * attribute 1.
	 */
	protected int plainTriangleDataGeometryVBO;
	protected int plainTriangleDataColorVBO;
	protected int textTriangleDataVAO;
	protected int textTriangleDataVBO;
	
	protected WindowInterface win;
	/**
	 * Shader of the 3D path, given through setShader; the two below are built by init2DShaders and
	 * used by the send methods.
	 */
	protected ShaderInterface shader;
	protected ShaderInterface plain2DPixelShader;
	protected ShaderInterface text2DPixelShader;

	protected Camera cam;
	/**
	 * Model transform whose uniforms setShader registers and sendUniformValues passes on.
	 */
	protected Transform trans = new Transform();
	protected SceneGL directShaderScene;
	protected LinkedList<KeyInputListener> glKeyListeners; //key listeners threaded in GLFW system
	
	/**
	 * Null in GLFW mode and after the Dimension-only constructor until setGLCanvas; when set,
	 * runGLTaskInSwingThread posts GL work to the Swing thread and copyBackgroundBuffer swaps the
	 * canvas instead of the window.
	 */
	protected RunnableDigestingAWTGLCanvas glCanvas;
	
	//ctors
	public ViewPortGL(String title, int width, int height, boolean show, boolean useAWTCanvas) {
		// With useAWTCanvas the viewport lives in a new JFrame and its GL setup is posted to the
		// Swing thread; otherwise a GLFW window is created and buffers are set up directly on the
		// calling thread. The show flag is only read in GLFW mode.
		if (useAWTCanvas) {
			glKeyListeners = new LinkedList<KeyInputListener>();
			this.width = width;
			this.height = height;
			aspectRatio = (float)(width) / height;
			JFrame frame = new JFrame(title);
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.setLayout(new BorderLayout());
			frame.setPreferredSize(new Dimension(width, height));
			GLData gld = new GLData();
			glCanvas = new ViewPortAWTGLCanvas(gld);
			frame.add(glCanvas, BorderLayout.CENTER);
			frame.pack();
			frame.setVisible(true);
			frame.transferFocus();			
			// The first render on the Swing thread creates the canvas context and runs initGL; an
			// invalid canvas instead has its GL capabilities cleared.
			SwingUtilities.invokeLater(new Runnable(){	
				@Override
				public void run() {
					if (! glCanvas.isValid()) {
						GL.setCapabilities(null);
						return;
					}
					glCanvas.render();
				}
			});
			// Waits until the Swing thread has run this block, so blending and buffer names are in
			// place before the constructor continues.
			runGLTaskInSwingThread(() -> {
				glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
				glEnable(GL_BLEND);
				setupGLPrimitiveBuffers();
			});
		} else {
			glKeyListeners = new LinkedList<KeyInputListener>();
			this.width = width;
			this.height = height;
			aspectRatio = (float)(width) / height;
			win = new WindowInterface(title, width, height);
			if (show) {
				win.createWindow();
			}
			glfwSetKeyCallback(win.getID(), new KeyCallbackWrapper());
			glfwSetMouseButtonCallback(win.getID(), new MouseButtonCallbackWrapper());
			// These GL calls run inline because glCanvas is null in this branch, so there is no
			// Swing hand-off.
			glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
			glEnable(GL_BLEND);
			setupGLPrimitiveBuffers();
		}
		knownTextures = new TextureCompound();
		cam = new Camera();
	}

	/**
	 * Same frame and canvas setup as the AWT branch above, but no GL task is posted; blending and
	 * buffers come from the canvas's initGL on its first render.
	 */
	public ViewPortGL(String title, int width, int height, boolean show) {
		glKeyListeners = new LinkedList<KeyInputListener>();
		this.width = width;
		this.height = height;
		aspectRatio = (float)(width) / height;
		JFrame frame = new JFrame(title);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setLayout(new BorderLayout());
		frame.setPreferredSize(new Dimension(width, height));
		GLData gld = new GLData();
		glCanvas = new ViewPortAWTGLCanvas(gld);
		frame.add(glCanvas, BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);
		frame.transferFocus();			
		SwingUtilities.invokeLater(new Runnable(){	
			@Override
			public void run() {
				if (! glCanvas.isValid()) {
					GL.setCapabilities(null);
					return;
				}
				glCanvas.render();
			}
		});
		knownTextures = new TextureCompound();
		cam = new Camera();
	}
	
	/**
	 * Sets size, texture atlas and camera only: no window, canvas or GL buffers are created, and a
	 * canvas can be attached later with setGLCanvas.
	 */
	public ViewPortGL(Dimension d) {
		glKeyListeners = new LinkedList<KeyInputListener>();
		width = d.width;
		height = d.height;
		aspectRatio = (float)(width) / height;
		knownTextures = new TextureCompound();
		cam = new Camera();
	}
	
	/**
	 * Adopts a canvas made elsewhere; since it need not be a ViewPortAWTGLCanvas, whether this
	 * viewport's buffers get created depends on that canvas's initGL.
	 */
	public ViewPortGL(Dimension d, RunnableDigestingAWTGLCanvas glCanvas) {
		this(d);
		this.glCanvas = glCanvas;
	}
	
	/**
	 * Embeds a new canvas in the container and replaces its layout manager; the size is read
	 * first, so a container not yet laid out gives 0 × 0 and a NaN aspect ratio.
	 */
	public ViewPortGL(Container host) {
		this(host.getSize());
		host.setLayout(new BorderLayout());
		GLData gld = new GLData();
		glCanvas = new ViewPortAWTGLCanvas(gld);
		host.add(glCanvas, BorderLayout.CENTER);
	}
	
	public RunnableDigestingAWTGLCanvas getGLCanvas() {
		return glCanvas;
	}
	
	/**
	 * Needs a current GL context; each helper allocates its client array, creates a VAO and a VBO
	 * sized to the full array, and the resulting names are stored here.
	 */
	protected void setupGLPrimitiveBuffers() {	
		Pair<Integer, Integer> pixelPair = setupGLPixelData();
		Pair<Integer, Integer> linePair = setupGLLineData();
		int[] plainTriangleIds = setupGLPlainTriangleData();
		Pair<Integer, Integer> textTrianglePair = setupGLTextTriangleData();
		pixelDataVAO = pixelPair.getFirst();
		pixelDataVBO = pixelPair.getLast();
		lineDataVAO = linePair.getFirst();
		lineDataVBO = linePair.getLast();
		plainTriangleDataVAO = plainTriangleIds[0];
		plainTriangleDataGeometryVBO = plainTriangleIds[1];
		plainTriangleDataColorVBO = plainTriangleIds[2];
		textTriangleDataVAO = textTrianglePair.getFirst();
		textTriangleDataVBO = textTrianglePair.getLast();
	}
	
	//this method binds all GL-operations made by the runnable r to the swing thread
	public synchronized void runGLTaskInSwingThread(Runnable r) {
		// The canvas has a single task slot, and taskRunning still set means a task is in flight.
		if (glCanvas != null) {
			if (glCanvas.taskRunning) {
				throw new RuntimeException("Concurrent invocation of GL-thread.");
			}
			// setNextGLTask fills the slot paintGL reads, while the posted runnable runs r itself
			// through runInContext, which makes the canvas context current on the Swing thread.
			glCanvas.setNextGLTask(r);
			glCanvas.taskRunning = true;
			SwingUtilities.invokeLater(new Runnable() {	
				@Override
				public void run() {
					// A task queued before the canvas first rendered would find no GL set up.
					if (!glCanvas.isGLInitialized()) {
						glCanvas.render();
					}
					// A task that throws must not leave the canvas busy, or the caller spins
					// forever.
					try {
						glCanvas.runInContext(r);
					} finally {
						glCanvas.taskRunning = false;
					}
				}
			});
			// Spins until the Swing thread clears the volatile flag, so GL state and fields that r
			// writes, such as the send pointers, are settled when this returns.
			while(glCanvas.taskRunning) {
				Thread.yield();
			}
		} else {
			// GLFW mode: the context is current on the caller's thread, so r runs inline.
			r.run();
		}
	}
	
	public void setGLCanvas(RunnableDigestingAWTGLCanvas c) {
		glCanvas = c;
	}
	
	/**
	 * Only valid in GLFW mode; win is null for canvas-based instances.
	 */
	public long getWindId() {
		return win.getID();
	}

	public void enableDepthTest() {
		runGLTaskInSwingThread(() -> {
			glEnable(GL_DEPTH_TEST);
		});
	}
	
	public void disableDepthTest() {
		runGLTaskInSwingThread(() -> {
			glDisable(GL_DEPTH_TEST);
		});
	}
	
	/**
	 * Compiles both 2D programs against GLSL version 450 and registers the "text" sampler that
	 * sendTextTriangles sets; useAlpha picks between the two text fragment shaders from ShaderLib.
	 */
	public void init2DShaders(boolean useAlpha) {
		plain2DPixelShader = new ShaderInterface("plain2D", false, false, false, true);
		plain2DPixelShader.setVertexShader(ShaderLib.vertexShaderForPlain2DPixels("450"), this);
		plain2DPixelShader.setFragmentShader(ShaderLib.fragmentShaderForPlain2DPixels("450"), this);
		
		text2DPixelShader = new ShaderInterface("text2D", true, false, false, false);
		text2DPixelShader.registerVar("text", UniformVariableType.textureT);
		text2DPixelShader.setVertexShader(ShaderLib.vertexShaderForPlainText2DPixels("450"), this);
		if (useAlpha) {
			text2DPixelShader.setFragmentShader(ShaderLib.fragmentShaderForAlphaText2DPixels("450"), this);
		} else {
			text2DPixelShader.setFragmentShader(ShaderLib.fragmentShaderForPlainText2DPixels("450"), this);
		}
	}
	

	
	/**
	 * Registers screen size, camera and transform uniforms on s so that sendUniformValues can set
	 * them later; it has to run before sendUniformValues.
	 */
	public void setShader(ShaderInterface s){
		shader = s;	
		shader.registerVar("screenWidth", UniformVariableType.intT);
		shader.registerVar("screenHeight", UniformVariableType.intT);
		cam.registerMyVariables(shader);
		trans.registerMyVariables(shader);
	}
	
	public Camera getCamera() {
		return cam;
	}
	
	//init shader for a 2D-shader-based viewport
	public void initDirectShader(ShaderInterface shader) {
		// Fills the view with one plane: at camera distance 1 a 90° angle spans 2·tan(45°) = 2
		// units, the plane's height, and its width is 2·aspect, e.g. 2.667 × 2 for 800 × 600. This
		// local aspectRatio shadows the field.
		float aspectRatio = (float)(getXSize()) / getYSize();
		Primitive3D plane = Primitive3DPrototypes.simplePlane("canvas", aspectRatio * 2, 2.0, shader);
		plane.setTransform(0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
		cam.setPerspective((float) Math.toRadians(90), aspectRatio, 0.00001f, 10.0f);
		cam.setPosition(new Vector3Df(0.0f, 0.0f, 1.0f));
		cam.lookAt(0.0, 0.0, 0.0);
		directShaderScene = new SceneGL(this, cam);
		directShaderScene.setEnvironLightIntensity(0.0F);
		directShaderScene.addUniqueObject(plane);
		directShaderScene.setAxisDrawing(false);
	}
	
	/**
	 * Requires initDirectShader first, since directShaderScene is only created there.
	 */
	public void prepareDirectScene() {
		directShaderScene.drawGLNoLights(this);
	}
	
	
	//init texture for a 2D-shader-based viewport
	public EmbeddedTexture initTexture(Texture t){
		// Adds t to the atlas and returns its embedded handle, whose offsets later feed
		// prepareTextureBlock; additions belong before concludeTextureIntroduction.
		return knownTextures.add(t);
	}	
	
	/**
	 * Builds the atlas and uploads it as textGL.
	 */
	public void concludeTextureIntroduction() {
		knownTextures.concludeBuilding(this);
		// An empty atlas stays unconcluded and has no mother texture to upload, e.g. when the
		// caller draws from a compound of its own.
		if (knownTextures.isConcluded()) {
			textGL = TextureInterface.forTexture(knownTextures.getMotherTexture(), this);
		}
	}

	/**
	 * Always false without a GLFW window, so canvas instances never report closing.
	 */
	public boolean windowShouldClose() {
		if (win != null) {
			return win.windowShouldClose();
		} else {
			return false;
		}
	}
	
	@Override
	public int getXSize() {		
		return width;
	}

	@Override
	public int getYSize() {
		return height;
	}
	
	//shader communication utilities
	public void sendUniformValues() {
		// The camera and transform only store their values in the shader here; the GL upload
		// happens in the queued task after useMe has made the program current.
		cam.passToShader(shader);
		trans.passToShader(shader);
		shader.setUniform("screenWidth", width);
		shader.setUniform("screenHeight", height);
		// The values go to the program in use, so it has to be this shader's.
		shader.useMe(this);
		runGLTaskInSwingThread(() -> {
			shader.sendUniformValues(this);
		});
	}

	@Override
	public void copyBackgroundBuffer() {
		// No canvas means GLFW mode, where the window swaps its own buffers on the caller's
		// thread.
		if (glCanvas == null) {
			win.swapBuffers();
		} else {
			runGLTaskInSwingThread(() -> {
				glCanvas.swapBuffers();
			});
		}
	}

	@Override
	public void clearViewPort() {
		runGLTaskInSwingThread(() -> {
			glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
		});
	}
	
	
	//GL 2D data specific methods
	
	private Pair<Integer, Integer> setupGLPixelData(){
		// Allocates the full-size client array and a GPU buffer of the same size; attribute 0 is
		// x, y at offset 0 and attribute 1 is r, g, b at offset 8 bytes, both with a 20-byte
		// stride.
		pixelData = new float[PIXDATA_ARRAY_SIZE];
		pixelDataPointer = 0;
		int vertexArrayObject = glGenVertexArrays(); //declare and create vertex array
        glBindVertexArray(vertexArrayObject); //bind vertex array
        int vertexBufferObject = glGenBuffers(); //declare and create vertex buffer object for vertex memory
        glBindBuffer(GL_ARRAY_BUFFER, vertexBufferObject); //bind vertex buffer object
        glBufferData(GL_ARRAY_BUFFER, pixelData, GL_STREAM_DRAW);
        glVertexAttribPointer(0, 2, GL_FLOAT, false, 5 * Float.BYTES, 0);
        glEnableVertexAttribArray(0);
        glVertexAttribPointer(1, 3, GL_FLOAT, false, 5 * Float.BYTES, 2 * Float.BYTES);
        glEnableVertexAttribArray(1);
        // Unbinding the VAO keeps later buffer or attribute calls from altering this layout.
        glBindVertexArray(0);
        return new Pair<Integer, Integer>(vertexArrayObject, vertexBufferObject);
	}
	
	/**
	 * Same layout as the pixel data: 20-byte stride, position first, then color.
	 */
	private Pair<Integer, Integer> setupGLLineData(){
		lineData = new float[LINEDATA_ARRAY_SIZE];
		lineDataPointer = 0;
		int vertexArrayObject = glGenVertexArrays(); //declare and create vertex array
        glBindVertexArray(vertexArrayObject); //bind vertex array
        int vertexBufferObject = glGenBuffers(); //declare and create vertex buffer object for vertex memory
        glBindBuffer(GL_ARRAY_BUFFER, vertexBufferObject); //bind vertex buffer object
        glBufferData(GL_ARRAY_BUFFER, lineData, GL_STREAM_DRAW);
        glVertexAttribPointer(0, 2, GL_FLOAT, false, 5 * Float.BYTES, 0);
        glEnableVertexAttribArray(0);
        glVertexAttribPointer(1, 3, GL_FLOAT, false, 5 * Float.BYTES, 2 * Float.BYTES);
        glEnableVertexAttribArray(1);
        glBindVertexArray(0);
        return new Pair<Integer, Integer>(vertexArrayObject, vertexBufferObject);
	}
	
	/**
	 * One VAO with two buffers: attribute 0 reads packed x, y from the first and attribute 1 reads
	 * packed r, g, b from the second; result holds VAO, geometry VBO and color VBO in that order.
	 */
	protected int[] setupGLPlainTriangleData(){
		plainTriangleGeometryData = new float[PLAIN_TRIANGLEDATA_GEOMETRY_ARRAY_SIZE];
		plainTriangleColorData = new float[PLAIN_TRIANGLEDATA_COLOR_ARRAY_SIZE];
		plainTriangleGeometryDataPointer = 0;
		plainTriangleColorDataPointer = 0;
		int[] result = new int[3];	//geometryArrayObject, geometryVBO, colorVBO
		int vertexArrayObject = glGenVertexArrays(); //declare and create vertex array
		glBindVertexArray(vertexArrayObject); //bind vertex array
        int vertexBufferObject = glGenBuffers(); //declare and create vertex buffer object for vertex memory
        glBindBuffer(GL_ARRAY_BUFFER, vertexBufferObject); //bind vertex buffer object
        glBufferData(GL_ARRAY_BUFFER, plainTriangleGeometryData, GL_STREAM_DRAW);
        glVertexAttribPointer(0, 2, GL_FLOAT, false, 2 * Float.BYTES, 0);
        glEnableVertexAttribArray(0);
        result[0] = vertexArrayObject;
        result[1] = vertexBufferObject;
        vertexBufferObject = glGenBuffers(); //declare and create vertex buffer object for vertex memory
        glBindBuffer(GL_ARRAY_BUFFER, vertexBufferObject); //bind vertex buffer object
        glBufferData(GL_ARRAY_BUFFER, plainTriangleColorData, GL_STREAM_DRAW);
        // glVertexAttribPointer captures whichever buffer is bound at this moment, which is why
        // the color buffer is bound just before it.
        glVertexAttribPointer(1, 3, GL_FLOAT, false, 3 * Float.BYTES, 0);
        glEnableVertexAttribArray(1);
        glBindVertexArray(0);
        result[2] = vertexBufferObject;
        return result;
	}
	
	/**
	 * Stride is 16 bytes: attribute 0 is x, y and attribute 1 is u, v at offset 8.
	 */
	private Pair<Integer, Integer> setupGLTextTriangleData(){
		textTriangleData = new float[TEXT_TRIANGLEDATA_ARRAY_SIZE];
		textTriangleDataPointer = 0;
		int vertexArrayObject = glGenVertexArrays(); //declare and create vertex array
        glBindVertexArray(vertexArrayObject); //bind vertex array
        int vertexBufferObject = glGenBuffers(); //declare and create vertex buffer object for vertex memory
        glBindBuffer(GL_ARRAY_BUFFER, vertexBufferObject); //bind vertex buffer object
        glBufferData(GL_ARRAY_BUFFER, textTriangleData, GL_STREAM_DRAW);
        glVertexAttribPointer(0, 2, GL_FLOAT, false, 4 * Float.BYTES, 0);
        glEnableVertexAttribArray(0);
        glVertexAttribPointer(1, 2, GL_FLOAT, false, 4 * Float.BYTES, 2 * Float.BYTES);
        glEnableVertexAttribArray(1);
        glBindVertexArray(0);
        return new Pair<Integer, Integer>(vertexArrayObject, vertexBufferObject);
	}
	
	/**
	 * Does no GL work when nothing is queued. Otherwise it uploads just the filled prefix, e.g. 3
	 * pixels give pointer 15 and 3 GL_POINTS, and resets the pointer inside the task, which is
	 * finished when runGLTaskInSwingThread returns.
	 */
	public void sendPixels() {
		if (pixelDataPointer > 0) {
			plain2DPixelShader.useMe(this);
			runGLTaskInSwingThread(() -> {
				glBindVertexArray(pixelDataVAO);
		        glBindBuffer(GL_ARRAY_BUFFER, pixelDataVBO); //bind vertex buffer object
		        // Uploading this copy resizes the GPU buffer to exactly the filled length, so no
		        // vertices left over from a larger earlier batch get drawn.
		        float[] buf = new float[pixelDataPointer];
		        System.arraycopy(pixelData, 0, buf, 0, pixelDataPointer);
		        glBufferData(GL_ARRAY_BUFFER, buf, GL_STREAM_DRAW);
		        glEnableVertexAttribArray(0);
		        glEnableVertexAttribArray(1);
		        glDrawArrays(GL_POINTS, 0, pixelDataPointer/5);
		        glDisableVertexAttribArray(0);
		        glDisableVertexAttribArray(1);
		        glBindVertexArray(0);
		        pixelDataPointer = 0;
			});
		}
	}
	
	/**
	 * Same flow as sendPixels with GL_LINES: 10 floats per segment give pointer / 5 vertices, e.g.
	 * pointer 20 draws 4 vertices as 2 lines.
	 */
	public void sendLines() {
		if (lineDataPointer > 0) {
			plain2DPixelShader.useMe(this);
			runGLTaskInSwingThread(() -> {
				glBindVertexArray(lineDataVAO);
		        glBindBuffer(GL_ARRAY_BUFFER, lineDataVBO); //bind vertex buffer object
		        float[] buf = new float[lineDataPointer];
		        System.arraycopy(lineData, 0, buf, 0, lineDataPointer);
		        glBufferData(GL_ARRAY_BUFFER, buf, GL_STREAM_DRAW);
		        glEnableVertexAttribArray(0);
		        glEnableVertexAttribArray(1);
		        glDrawArrays(GL_LINES, 0, lineDataPointer/5);
		        glDisableVertexAttribArray(0);
		        glDisableVertexAttribArray(1);
		        glBindVertexArray(0);
		        lineDataPointer = 0;
			});
		}
	}
	
	//TODO There are only new triangle-drawing operations in here, no any update of sendLines() or sendPixels()
	public void sendPlainTriangles() {
		// The draw count comes from the geometry pointer alone at 2 floats per vertex, e.g. one
		// triangle gives 6 geometry floats, 9 color floats and 3 vertices; the color buffer must
		// hold as many vertices.
		if (plainTriangleGeometryDataPointer > 0) {
			plain2DPixelShader.useMe(this);
			runGLTaskInSwingThread(() -> {
				glBindVertexArray(plainTriangleDataVAO);
		        glBindBuffer(GL_ARRAY_BUFFER, plainTriangleDataGeometryVBO);
		        float[] buf = new float[plainTriangleGeometryDataPointer];
		        System.arraycopy(plainTriangleGeometryData, 0, buf, 0, plainTriangleGeometryDataPointer);
		        glBufferData(GL_ARRAY_BUFFER, buf, GL_STREAM_DRAW);
		        glBindVertexArray(plainTriangleDataVAO);
		        glBindBuffer(GL_ARRAY_BUFFER, plainTriangleDataColorVBO);
		        buf = new float[plainTriangleColorDataPointer];
		        System.arraycopy(plainTriangleColorData, 0, buf, 0, plainTriangleColorDataPointer);
		        glBufferData(GL_ARRAY_BUFFER, buf, GL_STREAM_DRAW);
		        glEnableVertexAttribArray(0);
		        glEnableVertexAttribArray(1);
		        glDrawArrays(GL_TRIANGLES, 0, plainTriangleGeometryDataPointer/2);
		        glDisableVertexAttribArray(0);
		        glDisableVertexAttribArray(1);
		        glBindVertexArray(0);
		        plainTriangleGeometryDataPointer = 0;
		        plainTriangleColorDataPointer = 0;
			});
		}
	}
		
	/**
	 * Draws the queued textured triangles sampling textInterf; an atlas still open is concluded
	 * first, which also sets textGL.
	 */
	public void sendTextTriangles(TextureInterface textInterf) {
		if (textTriangleDataPointer > 0) {	//TODO solve in a clean way (hidden problem should have been detected in conclude...)
			if (! knownTextures.isConcluded()) {
				concludeTextureIntroduction();
			}
			text2DPixelShader.useMe(this);
			// The uniform is set before the GL task is queued, so textInterf must be the texture
			// the queued triangle data refers to.
			text2DPixelShader.setUniform("text", textInterf);
			runGLTaskInSwingThread(() -> {
				text2DPixelShader.sendUniformValues(this);
				glBindVertexArray(textTriangleDataVAO);
		        glBindBuffer(GL_ARRAY_BUFFER, textTriangleDataVBO);
		        float[] buf = new float[textTriangleDataPointer];
		        System.arraycopy(textTriangleData, 0, buf, 0, textTriangleDataPointer);
		        glBufferData(GL_ARRAY_BUFFER, buf, GL_STREAM_DRAW);
		        glEnableVertexAttribArray(0);
		        glEnableVertexAttribArray(1);
		        // 4 floats per vertex, e.g. one block from prepareTextureBlock gives 24 floats and
		        // 6 vertices.
		        glDrawArrays(GL_TRIANGLES, 0, textTriangleDataPointer/4);
		        glDisableVertexAttribArray(0);
		        glDisableVertexAttribArray(1);
		        glBindVertexArray(0);
		        textTriangleDataPointer = 0;
			});
		}
	}
	
	/**
	 * textGL is only assigned by concludeTextureIntroduction, so the atlas is concluded before
	 * textGL is read; with nothing queued textGL may be null, which the overload tolerates because
	 * it returns before using it.
	 */
	public void sendTextTriangles() {
		if (textTriangleDataPointer > 0 && ! knownTextures.isConcluded()) {
			concludeTextureIntroduction();
		}
		sendTextTriangles(textGL);
	}
	
	/**
	 * Fixed order of pixels, then lines, then triangles, so with depth testing off later kinds are
	 * drawn over earlier ones; textured triangles are not sent here.
	 */
	public void sendAll2DPrimitives() {
		plain2DPixelShader.useMe(this);
		sendPixels();
		sendLines();
		sendPlainTriangles();
	}
	
	//drawing methods, Java side
	@Override
	public void drawPix(int x, int y, int red, int green, int blue) {
       // Shifts x by one pixel and flips y: for 800 × 600, x = 0 gives -0.9975, x = 799 gives 1.0,
       // y = 0 gives 1.0 and y = 600 gives -1.0. Colors go from 0–255 to 0–1 without clamping.
       pixelData[pixelDataPointer++] = 2.0f * (x + 1) / width - 1.0f; //normalize into openGL vertex range [-1, 1]
       pixelData[pixelDataPointer++] = - 2.0f * y / height + 1.0f;
       pixelData[pixelDataPointer++] = red / 255.0f;
       pixelData[pixelDataPointer++] = green / 255.0f;
       pixelData[pixelDataPointer++] = blue / 255.0f;
	}
	
	/**
	 * Same as drawPix, with no bounds check, so the 1,000,001st pixel in one batch throws.
	 */
	public void preparePix(int x, int y, int red, int green, int blue){
		drawPix(x, y, red, green, blue);
	}
	
	/**
	 * Appends one segment as two 5-float vertices, each endpoint with its own color, which GL
	 * interpolates along the line.
	 */
	public void prepareLine(int x1, int y1, int x2, int y2, int red1, int green1, int blue1, int red2, int green2, int blue2){
		lineData[lineDataPointer++] = 2.0f * (x1 + 1) / width - 1.0f;
	    lineData[lineDataPointer++] = - 2.0f * y1 / height + 1.0f;
	    lineData[lineDataPointer++] = red1 / 255.0f;
	    lineData[lineDataPointer++] = green1 / 255.0f;
	    lineData[lineDataPointer++] = blue1 / 255.0f;
	    lineData[lineDataPointer++] = 2.0f * (x2 + 1) / width - 1.0f;
	    lineData[lineDataPointer++] = - 2.0f * y2 / height + 1.0f;
	    lineData[lineDataPointer++] = red2 / 255.0f;
	    lineData[lineDataPointer++] = green2 / 255.0f;
	    lineData[lineDataPointer++] = blue2 / 255.0f;
	}
	
	/**
	 * Single-color version of the overload above, writing the same color at both endpoints.
	 */
	public void prepareLine(int x1, int y1, int x2, int y2, int red, int green, int blue){
		lineData[lineDataPointer++] = 2.0f * (x1 + 1) / width - 1.0f;
	    lineData[lineDataPointer++] = - 2.0f * y1 / height + 1.0f;
	    lineData[lineDataPointer++] = red / 255.0f;
	    lineData[lineDataPointer++] = green / 255.0f;
	    lineData[lineDataPointer++] = blue / 255.0f;
	    lineData[lineDataPointer++] = 2.0f * (x2 + 1) / width - 1.0f;
	    lineData[lineDataPointer++] = - 2.0f * y2 / height + 1.0f;
	    lineData[lineDataPointer++] = red / 255.0f;
	    lineData[lineDataPointer++] = green / 255.0f;
	    lineData[lineDataPointer++] = blue / 255.0f;
	}
	
	@Override
	public void drawLine(int x1, int y1, int x2, int y2, int red, int green, int blue) {
		prepareLine(x1, y1, x2, y2, red, green, blue);
	}

	//prepare triangle in normalized space (-1, 1)
	public void prepareTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int red1, int green1, int blue1, int red2, int green2, int blue2, int red3, int green3, int blue3){
		// Each vertex writes 2 geometry floats and 3 color floats, keeping the two pointers in the
		// 2:3 ratio that sendPlainTriangles relies on.
		plainTriangleGeometryData[plainTriangleGeometryDataPointer++] = 2.0f * (x1 + 1) / width - 1.0f;
		plainTriangleGeometryData[plainTriangleGeometryDataPointer++] = - 2.0f * y1 / height + 1.0f;
		plainTriangleColorData[plainTriangleColorDataPointer++] = red1 / 255.0f;
		plainTriangleColorData[plainTriangleColorDataPointer++] = green1 / 255.0f;
		plainTriangleColorData[plainTriangleColorDataPointer++] = blue1 / 255.0f;
	    plainTriangleGeometryData[plainTriangleGeometryDataPointer++] = 2.0f * (x2 + 1) / width - 1.0f;
	    plainTriangleGeometryData[plainTriangleGeometryDataPointer++] = - 2.0f * y2 / height + 1.0f;
	    plainTriangleColorData[plainTriangleColorDataPointer++] = red2 / 255.0f;
		plainTriangleColorData[plainTriangleColorDataPointer++] = green2 / 255.0f;
		plainTriangleColorData[plainTriangleColorDataPointer++] = blue2 / 255.0f;
	    plainTriangleGeometryData[plainTriangleGeometryDataPointer++] = 2.0f * (x3 + 1) / width - 1.0f;
	    plainTriangleGeometryData[plainTriangleGeometryDataPointer++] = - 2.0f * y3 / height + 1.0f;
	    plainTriangleColorData[plainTriangleColorDataPointer++] = red3 / 255.0f;
		plainTriangleColorData[plainTriangleColorDataPointer++] = green3 / 255.0f;
		plainTriangleColorData[plainTriangleColorDataPointer++] = blue3 / 255.0f;
	}
	
	/**
	 * Texture coordinates are divided by t's size, so t must be the texture the pixel coordinates
	 * are measured in, e.g. the whole atlas for an embedded texture: offset 64 in a 256-wide atlas
	 * gives u = 0.25.
	 */
	public void prepareTextureTriangle(int x1, int y1, int x2, int y2, int x3, int y3, Texture t, int tx1, int ty1, int tx2, int ty2, int tx3, int ty3){
		textTriangleData[textTriangleDataPointer++] = 2.0f * (x1 + 1) / width - 1.0f;
		textTriangleData[textTriangleDataPointer++] = - 2.0f * y1 / height + 1.0f;
		textTriangleData[textTriangleDataPointer++] = (float)tx1 / t.getWidth();
		textTriangleData[textTriangleDataPointer++] = (float)ty1 / t.getHeight();
        textTriangleData[textTriangleDataPointer++] = 2.0f * (x2 + 1) / width - 1.0f;
	    textTriangleData[textTriangleDataPointer++] = - 2.0f * y2 / height + 1.0f;
	    textTriangleData[textTriangleDataPointer++] = (float)tx2 / t.getWidth();
	    textTriangleData[textTriangleDataPointer++] = (float)ty2 / t.getHeight();
	    textTriangleData[textTriangleDataPointer++] = 2.0f * (x3 + 1) / width - 1.0f;
	    textTriangleData[textTriangleDataPointer++] = - 2.0f * y3 / height + 1.0f;
	    textTriangleData[textTriangleDataPointer++] = (float)tx3 / t.getWidth();
	    textTriangleData[textTriangleDataPointer++] = (float)ty3 / t.getHeight();
	}
	
	/**
	 * Splits the block along its top-left to bottom-right diagonal; colors 1 to 4 belong to
	 * top-left, top-right, bottom-left and bottom-right. Far edges are inclusive, so x = 10 with
	 * width 4 spans x 10 to 13.
	 */
	public void prepareBlock(int x, int y, int width, int height, int r1, int g1, int b1, int r2, int g2, int b2, int r3, int g3, int b3, int r4, int g4, int b4){
		prepareTriangle(x, y, x + width - 1, y + height - 1, x, y + height - 1, r1, g1, b1, r4, g4, b4, r3, g3, b3);
		prepareTriangle(x + width - 1, y, x + width - 1, y + height - 1, x, y, r2, g2, b2, r4, g4, b4, r1, g1, b1);
	}
	
	@Override
	public void drawBlock(int x, int y, int width, int height, int r, int g, int b){
		// Flat color: all four corner colors are the same.
		prepareBlock(x, y, width, height, r, g, b, r, g, b, r, g, b, r, g, b);
	}
	
	public void prepareBlock(int x, int y, int width, int height, int r, int g, int b){
		prepareBlock(x, y, width, height, r, g, b, r, g, b, r, g, b, r, g, b);
	}
	
	/**
	 * An embedded texture is measured against its outer texture, so its offsets become coordinates
	 * inside the atlas; any other texture is used as it is with its own offsets.
	 */
	public void prepareTextureBlock(int x, int y, int width, int height, Texture t) {
		Texture to;
		if (t instanceof EmbeddedTexture) {
			to = ((EmbeddedTexture)(t)).getOuter();
		} else {
			to = t;
		}
		// Unlike prepareBlock, the far edges use x + width and y + height; the first triangle lies
		// above the top-left to bottom-right diagonal, the second below it.
		prepareTextureTriangle(x, y, x + width, y, x + width, y + height, to, t.getXOffset(), t.getYOffset(), t.getXOffset() + t.getWidth(), t.getYOffset(), t.getXOffset() + t.getWidth(), t.getYOffset() + t.getHeight());
		prepareTextureTriangle(x, y, x, y + height, x + width, y + height, to, t.getXOffset(), t.getYOffset(), t.getXOffset(), t.getYOffset() + t.getHeight(), t.getXOffset() + t.getWidth(), t.getYOffset() + t.getHeight());
	}
	
	/**
	 * Draws t at its own pixel size.
	 */
	public void prepareTextureBlock(int x, int y, Texture t) {
		prepareTextureBlock(x, y, t.getWidth(), t.getHeight(), t);
	}
	
	/**
	 * Outline of t scaled by fakt, e.g. a 16 × 16 texture with fakt 3 gives a 48 × 48 frame.
	 */
	public void drawTextureFrame(int x, int y, Texture t, int fakt, int r, int g, int b) {
		drawRectangle(new Rectangle(x, y, t.width * fakt, t.height * fakt), r, g, b);
	}
	
	@Override
	public void drawRectangle(Rectangle r, int re, int gr, int bl) {	//TODO optimize it for VBO usage
		// Four segments with inclusive corners, e.g. x = 5 and width 10 give a top edge from 5 to
		// 14; each corner pixel lies on two lines.
		prepareLine(r.x, r.y, r.x + r.width - 1, r.y, re, gr, bl);
		prepareLine(r.x, r.y + r.height - 1, r.x + r.width - 1, r.y + r.height - 1, re, gr, bl);
		prepareLine(r.x, r.y, r.x, r.y + r.height - 1, re, gr, bl);
		prepareLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height - 1, re, gr, bl);
	}
	
	@Override
	public void drawDisk(int xk, int yk, int radius, Color col) {
	};

	/**
	 * Releases only the shaders; VAOs, VBOs and textGL are left as they are.
	 */
	public void destroy() {
		if (shader != null) {
			shader.destroy();
		}
		if (plain2DPixelShader != null) {
			plain2DPixelShader.destroy();
		}
		if (text2DPixelShader != null) {
			text2DPixelShader.destroy();
		}
	}
	
	private class KeyCallbackWrapper implements GLFWKeyCallbackI {
		
		@Override
		public void invoke(long window, int key, int scancode, int action, int mods) {
			// Releasing Escape flags the window to close, which windowShouldClose and
			// waitForClosingSignal then report.
			if (key == GLFW_KEY_ESCAPE && action == GLFW_RELEASE) { //standard callback functionality
				glfwSetWindowShouldClose(window, true);
			}
			// The scancode is mapped to a character for the simple listeners; the GL listeners
			// below get the raw GLFW values.
			Character c = KeyScancodeMap.map.get(scancode);	//custom key listeners callback functionality
			// The lock is this wrapper instance, so it only orders calls made through this
			// callback object.
			synchronized (this) {
				addKeyToKeyHistory(c);
			}
			notifySimpleKeyListeners(c);
			notifyGLKeyListeners(window, key, scancode, action, mods);
		}

		@Override
		public String getSignature() {
			return GLFWKeyCallbackI.super.getSignature();
		}
		
	}
	
	private class MouseButtonCallbackWrapper implements GLFWMouseButtonCallbackI {

		@Override
		public void invoke(long window, int button, int action, int mods) {//standard callback
			// Forwards each mouse button event unchanged to notifySimpleMouseClickListeners.
			notifySimpleMouseClickListeners(window, button, action, mods);
		}
		
	}
	
	private void notifyGLKeyListeners(long window, int key, int scancode, int action, int mods) {
		// Listeners run in insertion order, each with the raw callback arguments.
		for (KeyInputListener li : glKeyListeners) {	//TODO test for concurrency issues
			li.callback(window, key, scancode, action, mods);
		}
	}
	
	public void addGLKeyListener(KeyInputListener li) {
		glKeyListeners.add(li);
	}
	
	/**
	 * Spins without sleeping until the GLFW window asks to close; without a window
	 * windowShouldClose stays false and this never returns.
	 */
	public void waitForClosingSignal() {
		boolean isRunning = true;
		while (isRunning) {
			isRunning = ! windowShouldClose();
		}
	}
	
	/**
	 * GLFW mode only; the one-element buffers receive the cursor position, which is read back with
	 * an absolute get(0), so buffer positions do not matter.
	 */
	public Pair<Double, Double> getMousePos() {
		DoubleBuffer xBuffer = BufferUtils.createDoubleBuffer(1);
		DoubleBuffer yBuffer = BufferUtils.createDoubleBuffer(1);
		glfwGetCursorPos (win.getID(), xBuffer, yBuffer);
		double x = xBuffer.get(0);
		double y = yBuffer.get(0);
		return new Pair<Double, Double>(x, y);
	}
	
	//unsupported methods of ViewPort interface
	
	@Override
	public void addSizeChangedListener(ResizingDistributer.GeomChangedListener scl) {
		throw new RuntimeException("Operation not supported.");
	}

	/**
	 * Updates the size used by later prepare calls; coordinates already queued keep the old
	 * normalization, and the GL viewport is not touched here.
	 */
	@Override //TODO: repair ResizingDistributer oder so
	protected void executeResizing(Dimension dimension) {
		width = dimension.width;
		height = dimension.height;
		aspectRatio = (float)(width) / height;
	}
	
	//implementation of ComponentListener
	@Override
	public void componentShown(ComponentEvent e) {
	} 

	@Override
	public void componentResized(ComponentEvent e) {
	}
	

	//ViewPort internal methods for 2D-drawing payload
	@Override
	public void drawPix(int x, int y, Color color, float alpha) {
		// The 2D pixel shader draws opaque colours only, so alpha is not used.
		drawPix(x, y, color.getRed(), color.getGreen(), color.getBlue());
	}

	@Override
	public void drawLine(int x1, int y1, int x2, int y2, int red, int green, int blue, float alpha) {
		// As drawPix: the 2D line shader draws opaque colours only.
		prepareLine(x1, y1, x2, y2, red, green, blue);
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}
	
	/**
	 * Canvas that can run a posted Runnable inside its GL context; runGLTaskInSwingThread uses
	 * taskRunning as a handshake with the waiting caller thread.
	 */
	public static abstract class RunnableDigestingAWTGLCanvas extends AWTGLCanvas{
		
		private static final long serialVersionUID = 47438716267578L;
		protected Runnable nextTask;
		/**
		 * Volatile so the thread spinning in runGLTaskInSwingThread sees the Swing thread clear
		 * it.
		 */
		public volatile boolean taskRunning;
		public Object returnObject;
		/**
		 * paintGL only runs nextTask while this is true; free sets it to false.
		 */
		public boolean canvasActive;
		
		public RunnableDigestingAWTGLCanvas(GLData data) {
			super(data);
		}
		
		public void setNextGLTask(Runnable r) {
			nextTask = r;
		}
		
		/**
		 * initCalled comes from AWTGLCanvas and becomes true once initGL has run.
		 */
		public boolean isGLInitialized() {
			return initCalled;
		}
		
		/**
		 * After the optional task, each repaint clears the color buffer, sets the viewport to the
		 * framebuffer size and draws a fixed immediate-mode quad before swapping.
		 */
		public void paintGL() {
			if (canvasActive) {
				nextTask.run();
			}
			// The framebuffer size is read on every paint, so the viewport follows the canvas's
			// current size.
			int w = getFramebufferWidth();
	        int h = getFramebufferHeight();
	        float aspect = (float)w/h;
	        
	        /* Current time in seconds */
	        double now = System.currentTimeMillis() * 0.001;
	        
	        /* Pulsating width factor derived from the current time */
	        float width = (float)Math.abs(Math.sin(now * 0.3));
	        
			/* Clear screen */
	        glClear(GL_COLOR_BUFFER_BIT);

			/* Let OpenGL know how to transform normalized device coordinates space to actual window space */
	        glViewport(0, 0, w, h);

			/* Render a quad */
	        glBegin(GL_QUADS);
	        // The quad's horizontal reach is 0.75 · |sin(0.3 · seconds)| / aspect, e.g. 0.75 · 0.5
	        // / 1.333 ≈ 0.28 on a 4:3 canvas, repeating every π / 0.3 ≈ 10.5 seconds.
	        glColor3f(0.4f, 0.6f, 0.8f);
	        glVertex2f(-0.75f * width / aspect, 0.0f);
	        glVertex2f( 0.0f, -0.75f);
	        glVertex2f( 0.75f * width / aspect, 0.0f);
	        glVertex2f( 0.0f,  0.75f);
	        glEnd();

			swapBuffers();
		}
		
	}
	
	/**
	 * Inner class, so initGL uses the enclosing viewport's width, height, glCanvas and buffer
	 * setup.
	 */
	public class ViewPortAWTGLCanvas extends RunnableDigestingAWTGLCanvas{

		private static final long serialVersionUID = 1L;

		public ViewPortAWTGLCanvas(GLData data) {
			super(data);
			nextTask = () -> {
				System.out.print(""); //placeholder task until a real one is set
			};
		}

        /**
         * Runs once when the canvas context is created: buffers are created here for canvas-based
         * instances; knownTextures, made by every constructor, is kept.
         */
        public void initGL() {
    		if (! glCanvas.isValid()) {
				GL.setCapabilities(null);
			}
			// A failing glfwInit stops initialization before any GL capabilities are created.
			if (! glfwInit()) {
				throw new IllegalStateException("no GLFW");
			}
			// Binds LWJGL's function pointers to this canvas's context, which every gl call below
			// needs.
			GL.createCapabilities();
			glClearColor(0f, 0f, 0f, 1f);
			glClear(GL_COLOR_BUFFER_BIT);
			// Uses the viewport's logical size, not the framebuffer size that paintGL reads.
			glViewport(0, 0, width, height);
			glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
			glEnable(GL_BLEND);
			// Allocates client arrays and GL buffers in this context and resets all pointers to
			// zero.
			setupGLPrimitiveBuffers();
        }
		
		/**
		 * Synchronized on the canvas; after this, paintGL no longer runs tasks.
		 */
		public synchronized void free() {
			glfwTerminate();
			canvasActive = false;
		}
		
	}

}
