/*
 * Renders test scenes with the project's software rasterizer and its OpenGL port, either to check
 * the output by eye or to measure frame rates. The software tests open a ViewPortSW and configure
 * fragment shaders with light, viewer position, ambient intensity and specular exponent. They wrap
 * Primitive3D prototypes in Primitive3Df objects that carry one vertex and one fragment shader,
 * and register them once with a ScenePipelineSW. Each frame they queue the objects with a
 * transformation matrix and call draw. The OpenGL tests open a ViewPortGL, build a Camera and
 * ShaderFactory shaders, and draw either object by object or through a SceneGL until the window
 * reports it should close. Most loops print the average frames per second since the start, and
 * main runs a single test.
 */
package callero.simple3D;

import de.telratro.abstracttools.graph.Graph;
import de.telratro.abstracttools.graph.GraphNode;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Font;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.util.LinkedList;

import javax.swing.ToolTipManager;

import callero.ViewPort;
import callero.ViewPortSW;
import callero.openglport.Camera;
import callero.openglport.ShaderFactory;
import callero.openglport.Transform;
import callero.openglport.ViewPortGL;
import callero.openglport.interfaces.FramebufferInterface;
import callero.openglport.interfaces.ShaderInterface;
import callero.openglport.interfaces.TextureInterface;
import callero.openglport.interfaces.VAOInterface;
import callero.simple2D.Box;
import callero.simple3D.drawing.DrawingEngine;
import callero.simple3D.drawing.DrawingEngineDebug;
import callero.simple3D.drawing.HistoricDrawingEngine;
import callero.simple3D.drawing.fragmentshading.ColorBlinnFragmentShader;
import callero.simple3D.drawing.fragmentshading.FlatFragmentShader;
import callero.simple3D.drawing.fragmentshading.GouraudFragmentShader;
import callero.simple3D.drawing.fragmentshading.GouraudSpecFragmentShader;
import callero.simple3D.drawing.fragmentshading.PhongFragmentShader;
import callero.simple3D.drawing.fragmentshading.RowRasterizer;
import callero.simple3D.drawing.fragmentshading.TextureBlinnFragmentShader;
import callero.simple3D.drawing.fragmentshading.TextureFragmentShader;
import callero.simple3D.drawing.vertexshading.GouraudVertexShader;
import callero.simple3D.drawing.vertexshading.PhongVertexShader;
import callero.simple3D.drawing.vertexshading.PureGeometryVertexShader;
import callero.simple3D.mathprimitives.Matrix3D;
import callero.simple3D.mathprimitives.Matrix4D;
import callero.simple3D.mathprimitives.Matrix4Df;
import callero.simple3D.mathprimitives.Vector2D;
import callero.simple3D.mathprimitives.Vector3D;
import callero.simple3D.mathprimitives.Vector3Df;
import callero.simple3D.mathprimitives.Vector4D;
import callero.simple3D.mathprimitives.Vector4Df;
import callero.simple3D.mathprimitives.path.Path3D;
import callero.simple3D.mathprimitives.path.SpiralPath;
import callero.simple3D.objects.FontCharacterShape;
import callero.simple3D.objects.Primitive3D;
import callero.simple3D.objects.Primitive3DPrototypes;
import callero.simple3D.objects.Primitive3Df;
import callero.simple3D.stl.STLInterface;
import callero.texture.Texture;
import callero.texture.TextureFactory;

/**
 * Class for testing the performance of various graphics pipelines.
 */
public class Test3D
{
	/**
	 * Sleeps the calling thread for ms milliseconds. An interruption ends the sleep early and is
	 * only printed, so the caller returns normally either way.
	 */
	private static void delay(int ms)
	{
		try
		{
			Thread.sleep(ms);
		} catch(InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Lets a frame loop advance one frame per key press. It spins on hasNextTypedChar until the
	 * viewport has queued a typed character, then takes that character off the queue so the next
	 * call waits for a fresh key.
	 */
	public static void keypress(ViewPort vp)
	{
		while(!vp.hasNextTypedChar())
		{
			
		}
		// The character is read only to remove it from the viewport's queue; its value is never
		// looked at.
		@SuppressWarnings("unused")
		char c = vp.getNextTypedChar(); 
	}
	
	
	/**
	 * Draws one flat-shaded triangle through a HistoricDrawingEngine, adds two red marker pixels
	 * in raw screen coordinates so the rasterised edges can be compared with them by eye, then
	 * keeps the window on screen.
	 */
	private static void singleTriangleTest()
	{
		int width = 2000;
		int height = 1000;
		ViewPortSW vp = new ViewPortSW("Spitzengrafik!", width, height, true, false);
		HistoricDrawingEngine de = new HistoricDrawingEngine(vp, 1000);
		
		// The three vertices have z 0 and w 1 and span 400 units across and 200 units up and down
		// around the engine origin. The colour is a medium green.
		de.drawFlatTriangle(
				new Vector4D[]{
						new Vector4D(-200.0, 100.0, 0.0, 1.0),
						new Vector4D(200.0, 100.0, 0.0, 1.0),
						new Vector4D(0.0, -100.0, 0.0, 1.0)
						},
				new SimpleColor(0, 200, 0), 0
				);
		// The marker positions are derived from the window size: with width 2000 and height 1000
		// the first pixel lands at (1000 - 200, 500 + 1 + 100) = (800, 601) and the second at
		// (1200, 651).
		vp.drawPix(width / 2 - 200, height / 2 + 1 + 100, Color.RED);
		vp.drawPix(width / 2 + 200, height / 2 + 51 + 100, Color.RED);
		// Copies the background buffer, which the drawing calls above wrote into, to the window in
		// one step.
		vp.copyBackgroundBuffer();
		//keep the window open
		int i = 0;
		// i is never changed, so this loop never ends; the method does not return and the window
		// stays open.
		while(i == 0)
		{
			
		}
		
	
	}
	
	
	/**
	 * Draws a 200 by 200 square as two textured triangles that share the diagonal from (-100,
	 * -100) to (100, 100), with texture coordinates given in pixels of the loaded image.
	 */
	private static void singleTexturedTriangleTest()
	{
		int width = 2000;
		int height = 1200;
		ViewPortSW vp = new ViewPortSW("Spitzengrafik!", width, height, true, false);
		HistoricDrawingEngine de = new HistoricDrawingEngine(vp, 1000);
		
		Texture tex;
		try
		{
			// If loading the image throws an IOException, both draws and the wait loop are skipped
			// and only the stack trace is printed.
			tex = new Texture("C:\\Users\\exampleuser\\Desktop\\temp\\testPics\\p1.jpg", false);
			
			// The texture coordinate array holds one x, y pair per vertex, in the same order as
			// the vertex array. The shared diagonal maps to (0, 0) and (1599, 1068) in both
			// triangles, so their texels meet along it without a seam.
			de.drawTexturedTriangle(
									 new Vector4D[]
											{	new Vector4D(-100.0, -100.0, 0, 1.0),
												new Vector4D(100.0, 100.0, 0, 1.0),
												new Vector4D(100.0, -100.0, 0, 1.0)
											},
									new float[]{0.0f, 0.0f, 1599.0f, 1068.0f, 1599.0f, 0.0f},
									tex, 0, 0);
			// The second triangle closes the square with the corner (-100, 100), which maps to
			// texel (0, 1068), the corner opposite the first triangle's (1599, 0).
			de.drawTexturedTriangle(
					 				new Vector4D[]
										   {	new Vector4D(-100.0, -100.0, 0, 1.0),
													new Vector4D(100.0, 100.0, 0, 1.0),
													new Vector4D(-100.0, 100.0, 0, 1.0)
										   },
									new float[]{0.0f, 0.0f, 1599.0f, 1068.0f, 0.0f, 1068.0f},
									tex, 0, 0);
			vp.copyBackgroundBuffer();
			//keep the window open
			int i = 0;
			while(i == 0)
			{
				
			}
		
		} catch(IOException e)
		{
			e.printStackTrace(System.err);
		}
	
	}
	
	
	/**
	 * Spins a double triangle about the y axis with Phong shading, one frame per key press,
	 * printing each frame index.
	 */
	private static void doubleTriangleTest()
	{
		ViewPortSW vp = new ViewPortSW("Spitzengrafik!", 800, 600, true, false);
		HistoricDrawingEngine de = new HistoricDrawingEngine(vp, 800);
		
		Primitive3D t = Primitive3DPrototypes.doubleTriangle(-200.0, 70.0, 100.0, 0.0, 0.0, 50.0, 0.0, 0.0, 150.0,
														200.0, 70.0, 100.0, new SimpleColor(200, 100, 100));
		// The light is the vector (1, 2, 1) scaled to unit length by normalized before it is
		// passed to drawPhong.
		Vector4D light = new Vector4D(1.0, 2.0, 1.0, 1.0).normalized();
		for(int i = 0; i < 1000000000; i++)
		{
			// The rotation angle is i times pi/100, so i = 50 gives a quarter turn about y and i =
			// 100 a half turn.
			Matrix4D m = TransformationEngine.rotationY(i * Math.PI / 100);
			t.transform(m);
			// Per frame the order is transform, draw, present, clear, then wait for a key.
			// Clearing after presenting leaves the shown image intact while the next frame is
			// built.
			t.drawPhong(de, light);
			vp.copyBackgroundBuffer();
			vp.clearViewPort();
			System.out.println(i);
			keypress(vp);
		}
	}
	
	
	/**
	 * Draws two fans of 100 lines each that converge on the point (0, 0, 100). The line colour is
	 * a pale green.
	 */
	private static void lineTest()
	{
		ViewPortSW vp = new ViewPortSW("Spitzengrafik!", 800, 600, true, false);
		HistoricDrawingEngine de = new HistoricDrawingEngine(vp, 800);
		
		for(int i = 0; i < 100; i++)
		{
			// The first fan starts at x = -100 with y running from -250 at i = 0 to 245 at i = 99
			// in steps of 5. The second line in each pass swaps the roles of x and y.
			de.drawLine(new Vector4Df(-100, -250 + 5 * i, 100, 1), new Vector4Df(0, 0, 100, 1), new SimpleColor(200, 250, 200));
			de.drawLine(new Vector4Df(-250 + 5 * i, -100, 100, 1), new Vector4Df(0, 0, 100, 1), new SimpleColor(200, 250, 200));
		}
		// The lines are shown once and the method then returns without waiting.
		vp.copyBackgroundBuffer();
	}
	
	
	/**
	 * Debugging scene for the software pipeline. Each frame draws a Blinn-lit textured plane
	 * twice, and hovering the mouse shows per-pixel debug text as a tooltip. The arrow keys move
	 * the pointer one screen pixel at a time, so single pixels can be inspected.
	 */
	private static void simpleRasterizingTests()
	{
		ViewPortSW vp = new ViewPortSW("Spitzengrafik!", 2000, 1392, true, false);
		
		// The light sits at z = -1000. viewVec places the viewer at minus the drawing engine's
		// viewer distance on z. lightWithViewerDistance is their 3D sum, so with a viewer distance
		// d the light ends up at z = -1000 - d.
		Vector4Df light = new Vector4Df(0, 0, -1000, 1);
		Vector4Df viewVec = new Vector4Df(0, 0, -vp.getDrawingEngine().getViewerDistance(), 1);
		Vector4Df lightWithViewerDistance = light.add3D(viewVec);
		
		// Six checkers textures of 600 by 600 in two colours each, passed in order to
		// getTextureForCube, which combines them into the single texture s.
		Texture q1 = TextureFactory.getSampleCheckersTexture(600, 600, 60, 60, new SimpleColor(0, 255, 255), new SimpleColor(255, 0, 0));
		Texture q2 = TextureFactory.getSampleCheckersTexture(600, 600, 60, 60, new SimpleColor(255, 255, 255), new SimpleColor(255, 0, 0));
		Texture q3 = TextureFactory.getSampleCheckersTexture(600, 600, 60, 60, new SimpleColor(255, 255, 0), new SimpleColor(255, 0, 255));
		Texture q4 = TextureFactory.getSampleCheckersTexture(600, 600, 60, 60, new SimpleColor(255, 0, 0), new SimpleColor(255, 0, 255));
		Texture q5 = TextureFactory.getSampleCheckersTexture(600, 600, 60, 60, new SimpleColor(10, 255, 0), new SimpleColor(200, 200, 200));
		Texture q6 = TextureFactory.getSampleCheckersTexture(600, 600, 60, 60, new SimpleColor(10, 10, 200), new SimpleColor(200, 10, 10));
		
		Texture s = TextureFactory.getTextureForCube(q1, q2, q3, q4, q5, q6);
		
		// A 256 by 256 single-colour texture of dark grey (50, 50, 50), used to texture the larger
		// plane b.
		Texture sc = TextureFactory.getSingleColorTexture(256, 256, 50, 50, 50);
		// s is flipped on x before any shader receives it, so every shader below sees the flipped
		// version.
		s.flipX();
		// Plane a is 800 by 800 with checkers texture q3, and plane b is 1200 by 1200 with the
		// grey texture; both pass 1, 1 as the last two arguments.
		Primitive3D a = Primitive3DPrototypes.simplePlane("plane", 800, 800, q3, 1, 1);
		Primitive3D b = Primitive3DPrototypes.simplePlane("plane", 1200, 1200, sc, 1, 1);
		
		//create needed shader for texturing
		//texture plane b
		TextureFragmentShader planeTextureFragShader = new TextureFragmentShader(vp);
		
		// The textured Blinn shader gets ambient intensity 0.9, texture s and specular exponent 3.
		// Its light position includes the viewer distance, while its viewer position is viewVec
		// itself.
		TextureBlinnFragmentShader blinnTextShader = new TextureBlinnFragmentShader(vp);

		blinnTextShader.setEnvironLightIntensity(0.9f);
		blinnTextShader.setColorTexture(s);
		blinnTextShader.setLightPosition(lightWithViewerDistance);
		blinnTextShader.setSpecExp(3);
		blinnTextShader.setViewerPos(viewVec);
		
		
		//phong shader
		PhongFragmentShader phongFragShader = new PhongFragmentShader(vp, vp.getDrawingEngine());
		phongFragShader.setLightPosition(light);
		phongFragShader.setSpecExp(6);
		phongFragShader.setViewerPos(viewVec);
		phongFragShader.setEnvironLightIntensity(0.9f);
		
		
		//create primitive 3D objects for drawing
		Primitive3Df planeForTextureShading = new Primitive3Df(a);
		planeForTextureShading.setColor(new SimpleColor(255, 0, 255));
		
		// Each vertex shader is constructed with the very Primitive3Df it is then attached to.
		// Both objects here use the PureGeometryVertexShader.
		planeForTextureShading.setVertexShader(new PureGeometryVertexShader(planeForTextureShading));
		
		planeForTextureShading.setFragmentShader(blinnTextShader);
		
		Primitive3Df debugPlane = new Primitive3Df(b);
		debugPlane.setColor(new SimpleColor(100, 100, 100));

		
		
		debugPlane.setVertexShader(new PureGeometryVertexShader(debugPlane));
		debugPlane.setFragmentShader(planeTextureFragShader);
		
		// The pipeline is built with 1 as its second argument and fixed sizes of 5000 for the last
		// two values. Other tests derive those sizes from an object's triangle and vertex counts
		// instead.
		ScenePipelineSW pipeline = new ScenePipelineSW(vp, 1, 60, 60, 5000, 5000);
		// DRAW_WIREFRAME is a public field set directly on the pipeline instance, before any
		// drawing takes place.
		pipeline.DRAW_WIREFRAME = false;
		pipeline.setLight(light);

		// Objects are registered once before the loop, and each frame then only queues them with a
		// matrix. Across this file, textured objects pass 0 as the second argument where
		// untextured ones pass -1.
		pipeline.addObjectAsPrototype(planeForTextureShading, -1, 0, -1, -1, -1, -1, 0);
		pipeline.addObjectAsPrototype(debugPlane, -1, 0, -1, -1, -1, -1, 0);
		
		// Offsets the tooltip 20 pixels to the right of the pointer so it does not cover the pixel
		// being inspected.
		vp.setToolTipPositionProvider(new ViewPortSW.TooltipPositionProvider()
		{

			@Override
			public Point getToolTipLocation(MouseEvent e)
			{
				return new Point(e.getX() + 20, e.getY());
			}
			
		});
		
		//show debug info of the pixel under the mouse as tooltip
		
		vp.addMouseMotionListener(new MouseMotionListener()
		{

			@Override
			public void mouseDragged(MouseEvent e)
			{
				
			}

			@Override
			public void mouseMoved(MouseEvent e)
			{
				// The event coordinates are relative to the viewport component. They key the
				// lookup into the static DrawingEngineDebug.currentPixelInfo store.
				int x = e.getX();
				int y = e.getY();
				vp.setToolTipText(DrawingEngineDebug.currentPixelInfo.getForPixel(x, y));
			}
			
		});
		
		//move the mouse pixelwise with the arrow keys
		vp.addKeyListener(new KeyListener()
		{

			@Override
			public void keyTyped(KeyEvent e)
			{

			}

			@Override
			public void keyPressed(KeyEvent e)
			{
				Robot rob;
				try
				{
					// A new Robot is created on every key press, and an AWTException from its
					// constructor is only printed. The key codes 37, 39, 38 and 40 are KeyEvent's
					// left, right, up and down arrows. MouseInfo reports screen coordinates, so
					// each press moves the pointer by exactly one screen pixel, and the resulting
					// mouse motion refreshes the tooltip through the listener above.
					rob = new Robot();
					Point loc = MouseInfo.getPointerInfo().getLocation();
					if(e.getKeyCode() == 37) rob.mouseMove(loc.x - 1, loc.y);
					if(e.getKeyCode() == 39) rob.mouseMove(loc.x + 1, loc.y);
					if(e.getKeyCode() == 38) rob.mouseMove(loc.x, loc.y - 1);
					if(e.getKeyCode() == 40) rob.mouseMove(loc.x, loc.y + 1);
				} catch(AWTException e1)
				{
					e1.printStackTrace(System.err);
				}
			
			}

			@Override
			public void keyReleased(KeyEvent e)
			{

				
			}
			
		});
		
		// The tooltip appears 100 ms after the pointer stops and reshows 100 ms after a move. Its
		// dismiss delay of Integer.MAX_VALUE milliseconds keeps it visible while pixels are
		// stepped through.
		ToolTipManager.sharedInstance().setInitialDelay(100);
		ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
		ToolTipManager.sharedInstance().setReshowDelay(100);
		
		
		// Starting at i = 1437 makes the first frame use a y rotation of 0.75*pi - 9e-4*1437,
		// about 2.356 - 1.293 = 1.063 radians, rather than the starting angle.
		int i = 1437;
		
		long count = 0;
		long start = System.currentTimeMillis();
		while(i < 10000000)
		{
			System.out.println(i);
			// Each plane matrix is translation times rotationY times rotationX(pi/2). The rotation
			// angle falls by 9e-4 radians per frame, so a full turn takes about 6981 frames. The
			// two copies differ only in their y translation, 50 versus 150, so they stack 100
			// units apart and turn together.
			Matrix4Df m =
							TransformationEngine.translation(0, 50, 300)
								.multiply(TransformationEngine.rotationY((float) (0.75 * Math.PI) - 9e-4f * i))
								.multiply(TransformationEngine.rotationX((float) (0.5 * Math.PI)));
			Matrix4Df m1 =	TransformationEngine.translation(0, 150, 300)
									.multiply(TransformationEngine.rotationY((float) (0.75 * Math.PI) - 9e-4f * i))
									.multiply(TransformationEngine.rotationX((float) (0.5 * Math.PI)));
			
			// The same prototype is queued twice in one frame with different matrices, which draws
			// two instances of one object.
			pipeline.addToDrawingQueue(planeForTextureShading, m);
			pipeline.addToDrawingQueue(planeForTextureShading, m1);
			
			m = TransformationEngine.translation(0, 200, 100).multiply(
							TransformationEngine.rotationY((float) Math.PI));

			// Renders what was queued during this iteration, then loops to queue the same objects
			// again with new matrices.
			pipeline.draw();
			
			i++;
			count++;
			// The printed figure is the average since the start: count * 1000 / elapsed
			// milliseconds. For example, 1000 frames in 25000 ms gives 40 fps. If no millisecond
			// had passed, the float division would yield Infinity rather than throw.
			if(count % 1000 == 0)
			{
				long act = System.currentTimeMillis();
				System.out.println("fps: "+count * 1000.0f / (act - start));
			}
			
		}
		
	}
	
	
	/**
	 * Compares seven shading variants side by side, each on a cube and a torus. Per variant the
	 * two objects share one grid cell and the same spin, so the variants differ only in their
	 * shaders. Timing prints every 1000 frames and after 100000 frames.
	 */
	private static void allShadersTest()
	{
		ViewPortSW vp1 = new ViewPortSW("Spitzengrafik Float!", 2560, 1440, true, true);
		DrawingEngine de = vp1.getDrawingEngine();
		// The viewer distance must be set before viewVec reads it. With 1000, viewVec is (0, 0,
		// -1000) and lightWithViewerDistance has x, y, z equal to (0, 0, -2000).
		vp1.getDrawingEngine().setViewerDistance(1000);
		
		Texture q1 = TextureFactory.getSampleCheckersTexture(600, 600, 60, 60, new SimpleColor(0, 255, 255), new SimpleColor(255, 0, 0));
		Texture q2 = TextureFactory.getSampleCheckersTexture(600, 600, 60, 60, new SimpleColor(255, 255, 255), new SimpleColor(255, 0, 0));
		Texture q3 = TextureFactory.getSampleCheckersTexture(600, 600, 60, 60, new SimpleColor(255, 255, 0), new SimpleColor(255, 0, 255));
		Texture q4 = TextureFactory.getSampleCheckersTexture(600, 600, 60, 60, new SimpleColor(255, 0, 0), new SimpleColor(255, 0, 255));
		Texture q5 = TextureFactory.getSampleCheckersTexture(600, 600, 60, 60, new SimpleColor(10, 255, 0), new SimpleColor(200, 200, 200));
		Texture q6 = TextureFactory.getSampleCheckersTexture(600, 600, 60, 60, new SimpleColor(10, 10, 200), new SimpleColor(200, 10, 10));
		
		// Builds the cube texture s from the six checkers faces, then flips it on x before both
		// the cube shaders and the cube objects use it.
		Texture s = TextureFactory.getTextureForCube(q1, q2, q3, q4, q5, q6);
		
		s.flipX();
		
		Vector4Df light = new Vector4Df(0, 0, -1000, 1);
		Vector4Df viewVec = new Vector4Df(0, 0, -de.getViewerDistance(), 1);
		Vector4Df lightWithViewerDistance = light.add3D(viewVec);
		
		//create needed shaders for cube
		//gouraud shader
		GouraudFragmentShader cubeGouraudFragShader = new GouraudFragmentShader(vp1);
		//gouraud spec shader for cube
		GouraudSpecFragmentShader cubeGouraudSpecFragShader = new GouraudSpecFragmentShader(vp1, vp1.getDrawingEngine());
		// The Gouraud specular shaders get the plain light position, while the Blinn shaders below
		// get the light shifted by the viewer distance.
		cubeGouraudSpecFragShader.setEnvironLightIntensity(0.2f);
		cubeGouraudSpecFragShader.setLightPosition(light);
		cubeGouraudSpecFragShader.setSpecExp(4);
		cubeGouraudSpecFragShader.setViewerPos(viewVec);
		//blinn fragment shader for cube
		ColorBlinnFragmentShader cubeColorBlinnFragShader = new ColorBlinnFragmentShader(vp1, vp1.getDrawingEngine());
		cubeColorBlinnFragShader.setEnvironLightIntensity(0.2f);
		cubeColorBlinnFragShader.setLightPosition(lightWithViewerDistance);
		cubeColorBlinnFragShader.setSpecExp(3);
		cubeColorBlinnFragShader.setViewerPos(viewVec);
		// The offset setters assign slots 0 to 5 of the shader's interpolated data to inverse z,
		// geometry x, geometry y, additional data, texture y and distance to light. The texture
		// Blinn shaders set every slot except texture y.
		cubeColorBlinnFragShader.setOffsetForZInverse(0);
		cubeColorBlinnFragShader.setOffsetForGeomXCoord(1);
		cubeColorBlinnFragShader.setOffsetForGeomYCoord(2);
		cubeColorBlinnFragShader.setOffsetForAdditionalData(3);
		cubeColorBlinnFragShader.setOffsetForTexYCoord(4);
		cubeColorBlinnFragShader.setOffsetForDistToLight(5);
		//phong shader for cube
		PhongFragmentShader cubePhongFragShader = new PhongFragmentShader(vp1, vp1.getDrawingEngine());
		cubePhongFragShader.setLightPosition(light);
		cubePhongFragShader.setSpecExp(6);
		cubePhongFragShader.setViewerPos(viewVec);
		cubePhongFragShader.setEnvironLightIntensity(0.2f);
		//texture cube
		TextureFragmentShader cubeTextureFragShader = new TextureFragmentShader(vp1);
		// The plain texture shader receives only a colour texture; no light or viewer settings are
		// given to it.
		cubeTextureFragShader.setColorTexture(s);
		
		TextureBlinnFragmentShader cubeTextureBlinnFragShader = new TextureBlinnFragmentShader(vp1, vp1.getDrawingEngine());
		
		cubeTextureBlinnFragShader.setEnvironLightIntensity(0.2f);
		cubeTextureBlinnFragShader.setColorTexture(s);
		cubeTextureBlinnFragShader.setLightPosition(lightWithViewerDistance);
		cubeTextureBlinnFragShader.setSpecExp(3);
		cubeTextureBlinnFragShader.setViewerPos(viewVec);
		cubeTextureBlinnFragShader.setOffsetForZInverse(0);
		cubeTextureBlinnFragShader.setOffsetForGeomXCoord(1);
		cubeTextureBlinnFragShader.setOffsetForGeomYCoord(2);
		cubeTextureBlinnFragShader.setOffsetForAdditionalData(3);
		cubeTextureBlinnFragShader.setOffsetForDistToLight(5);
		
		//create needed shaders for torus
		//gouraud shader
		GouraudFragmentShader torusGouraudFragShader = new GouraudFragmentShader(vp1);
		//gouraud spec shader for torus
		GouraudSpecFragmentShader torusGouraudSpecFragShader = new GouraudSpecFragmentShader(vp1, vp1.getDrawingEngine());
		torusGouraudSpecFragShader.setEnvironLightIntensity(0.2f);
		torusGouraudSpecFragShader.setLightPosition(light);
		torusGouraudSpecFragShader.setSpecExp(4);
		torusGouraudSpecFragShader.setViewerPos(viewVec);
		//blinn fragment shader for torus
		ColorBlinnFragmentShader torusColorBlinnFragShader = new ColorBlinnFragmentShader(vp1, vp1.getDrawingEngine());
		torusColorBlinnFragShader.setEnvironLightIntensity(0.2f);
		torusColorBlinnFragShader.setLightPosition(lightWithViewerDistance);
		torusColorBlinnFragShader.setSpecExp(3);
		torusColorBlinnFragShader.setViewerPos(viewVec);
		torusColorBlinnFragShader.setOffsetForZInverse(0);
		torusColorBlinnFragShader.setOffsetForGeomXCoord(1);
		torusColorBlinnFragShader.setOffsetForGeomYCoord(2);
		torusColorBlinnFragShader.setOffsetForAdditionalData(3);
		torusColorBlinnFragShader.setOffsetForTexYCoord(4);
		torusColorBlinnFragShader.setOffsetForDistToLight(5);
		//phong shader for torus
		PhongFragmentShader torusPhongFragShader = new PhongFragmentShader(vp1, vp1.getDrawingEngine());
		torusPhongFragShader.setLightPosition(light);
		torusPhongFragShader.setSpecExp(6);
		torusPhongFragShader.setViewerPos(viewVec);
		torusPhongFragShader.setEnvironLightIntensity(0.2f);
		//texture torus
		TextureFragmentShader torusTextureFragShader = new TextureFragmentShader(vp1);
		// The torus shaders use the single checkers texture q1 where the cube shaders use the
		// combined cube texture s.
		torusTextureFragShader.setColorTexture(q1);
		
		
		TextureBlinnFragmentShader torusTextureBlinnFragShader = new TextureBlinnFragmentShader(vp1, vp1.getDrawingEngine());
		
		torusTextureBlinnFragShader.setEnvironLightIntensity(0.2f);
		torusTextureBlinnFragShader.setColorTexture(q1);
		torusTextureBlinnFragShader.setLightPosition(lightWithViewerDistance);
		torusTextureBlinnFragShader.setSpecExp(3);
		torusTextureBlinnFragShader.setViewerPos(viewVec);
		torusTextureBlinnFragShader.setOffsetForZInverse(0);
		torusTextureBlinnFragShader.setOffsetForGeomXCoord(1);
		torusTextureBlinnFragShader.setOffsetForGeomYCoord(2);
		torusTextureBlinnFragShader.setOffsetForAdditionalData(3);
		torusTextureBlinnFragShader.setOffsetForDistToLight(5);
		
		
		// The cube is 400 on each side with texture s. The torus is built with texture q1 and the
		// trailing argument 4.
		Primitive3D a = Primitive3DPrototypes.texturedCube("cube", 400, 400, 400, s);
		
		Primitive3D b = Primitive3DPrototypes.torus(200, 40, 80, 20, q1, 4);
		
		//create primitive 3D objects for drawing
		//flat shading
		Primitive3Df cubeForFlatShading = new Primitive3Df(a);
		cubeForFlatShading.setColor(new SimpleColor(255, 0, 0));
		//placeholder for flat shader
		cubeForFlatShading.setVertexShader(new PureGeometryVertexShader(cubeForFlatShading));
		cubeForFlatShading.setFragmentShader(new FlatFragmentShader(vp1));
		
		Primitive3Df torusForFlatShading = new Primitive3Df(b);
		torusForFlatShading.setColor(new SimpleColor(255, 0, 0));
		//placeholder for flat shader
		torusForFlatShading.setVertexShader(new PureGeometryVertexShader(torusForFlatShading));
		torusForFlatShading.setFragmentShader(new FlatFragmentShader(vp1));
		
		//gouraud shading
		Primitive3Df cubeForGouraudShading = new Primitive3Df(a);
		cubeForGouraudShading.setColor(new SimpleColor(0, 255, 0));
		//attach gouraud shaders to cube
		GouraudVertexShader gouraudVertShader = new GouraudVertexShader(cubeForFlatShading, light);
		cubeForGouraudShading.setVertexShader(gouraudVertShader);
		cubeForGouraudShading.setFragmentShader(cubeGouraudFragShader);
		
		Primitive3Df torusForGouraudShading = new Primitive3Df(b);
		torusForGouraudShading.setColor(new SimpleColor(0, 255, 0));
		//attach gouraud shaders to torus
		torusForGouraudShading.setVertexShader(new GouraudVertexShader(torusForGouraudShading, light));
		torusForGouraudShading.setFragmentShader(torusGouraudFragShader);
		
		//gouraud spec shading
		Primitive3Df cubeForGouraudSpecShading = new Primitive3Df(a);
		cubeForGouraudSpecShading.setColor(new SimpleColor(0, 0, 255));
		//attach gouraud spec shaders to cube
		GouraudVertexShader gouraudSpecVertShader = new GouraudVertexShader(cubeForGouraudSpecShading, light);
		cubeForGouraudSpecShading.setVertexShader(gouraudSpecVertShader);
		cubeForGouraudSpecShading.setFragmentShader(cubeGouraudSpecFragShader);
		
		Primitive3Df torusForGouraudSpecShading = new Primitive3Df(b);
		torusForGouraudSpecShading.setColor(new SimpleColor(0, 0, 255));
		//attach gouraud spec shaders to torus
		torusForGouraudSpecShading.setVertexShader(new GouraudVertexShader(torusForGouraudSpecShading, light));
		torusForGouraudSpecShading.setFragmentShader(torusGouraudSpecFragShader);
		
		//color blinn shading
		Primitive3Df cubeForColorBlinnShading = new Primitive3Df(a);
		cubeForColorBlinnShading.setColor(new SimpleColor(255, 255, 0));
		//placeholder for color blinn shader
		cubeForColorBlinnShading.setVertexShader(new PureGeometryVertexShader(cubeForColorBlinnShading));
		cubeForColorBlinnShading.setFragmentShader(cubeColorBlinnFragShader);
		
		Primitive3Df torusForColorBlinnShading = new Primitive3Df(b);
		torusForColorBlinnShading.setColor(new SimpleColor(255, 255, 0));
		//placeholder for color blinn shader
		torusForColorBlinnShading.setVertexShader(new PureGeometryVertexShader(torusForColorBlinnShading));
		torusForColorBlinnShading.setFragmentShader(torusColorBlinnFragShader);
		
		//phong shading
		Primitive3Df cubeForPhongShading = new Primitive3Df(a);
		cubeForPhongShading.setColor(new SimpleColor(255, 0, 255));
		// The Phong variants are the only ones that pair a PhongVertexShader with their fragment
		// shader.
		cubeForPhongShading.setVertexShader(new PhongVertexShader(cubeForPhongShading));
		cubeForPhongShading.setFragmentShader(cubePhongFragShader);
		
		Primitive3Df torusForPhongShading = new Primitive3Df(b);
		torusForPhongShading.setColor(new SimpleColor(255, 0, 255));
		torusForPhongShading.setVertexShader(new PhongVertexShader(torusForPhongShading));
		torusForPhongShading.setFragmentShader(torusPhongFragShader);
		
		
		//texture shading
		Primitive3Df cubeForTextureShading = new Primitive3Df(a);
		cubeForTextureShading.setColor(new SimpleColor(255, 0, 255));
		// The textured variants also get the texture set on the object itself, in addition to the
		// texture already set on their fragment shader.
		cubeForTextureShading.setTexture(s);
		cubeForTextureShading.setVertexShader(new PureGeometryVertexShader(cubeForTextureShading));
		cubeForTextureShading.setFragmentShader(cubeTextureFragShader);
		
		
		Primitive3Df torusForTextureShading = new Primitive3Df(b);
		torusForTextureShading.setColor(new SimpleColor(255, 0, 255));
		
		torusForTextureShading.setTexture(q1);
		torusForTextureShading.setVertexShader(new PureGeometryVertexShader(torusForTextureShading));
		torusForTextureShading.setFragmentShader(torusTextureFragShader);
		
		
		Primitive3Df cubeForTextureBlinnShading = new Primitive3Df(a);
		cubeForTextureBlinnShading.setColor(new SimpleColor(255, 0, 255));
		cubeForTextureBlinnShading.setTexture(s);
		cubeForTextureBlinnShading.setVertexShader(new PureGeometryVertexShader(cubeForTextureBlinnShading));
		cubeForTextureBlinnShading.setFragmentShader(cubeTextureBlinnFragShader);
		
		
		Primitive3Df torusForTextureBlinnShading = new Primitive3Df(b);
		torusForTextureBlinnShading.setColor(new SimpleColor(255, 0, 255));
		
		torusForTextureBlinnShading.setTexture(q1);
		torusForTextureBlinnShading.setVertexShader(new PureGeometryVertexShader(torusForTextureBlinnShading));
		torusForTextureBlinnShading.setFragmentShader(torusTextureBlinnFragShader);
		
		Runtime runtime = Runtime.getRuntime();
		int processors = runtime.availableProcessors();
		
		// Eight is passed as the pipeline's second argument; the last two sizes are fixed at 5000.
		ScenePipelineSW pipeline = new ScenePipelineSW(vp1, 8, 60, 60, 5000, 5000);
		pipeline.DRAW_WIREFRAME = false;
		pipeline.setLight(light);
		
		// Every object is registered before the loop. The last argument is 0 for flat, colour
		// Blinn and textured variants, 1 for both Gouraud variants and 3 for Phong, and the
		// textured objects pass 0 as the second argument.
		pipeline.addObjectAsPrototype(cubeForFlatShading, -1, -1, -1, -1, -1, -1, 0);
		pipeline.addObjectAsPrototype(torusForFlatShading, -1, -1, -1, -1, -1, -1, 0);
		pipeline.addObjectAsPrototype(cubeForGouraudShading, -1, -1, -1, -1, -1, -1, 1);
		pipeline.addObjectAsPrototype(torusForGouraudShading, -1, -1, -1, -1, -1, -1, 1);
		pipeline.addObjectAsPrototype(cubeForGouraudSpecShading, -1, -1, -1, -1, -1, -1, 1);
		pipeline.addObjectAsPrototype(torusForGouraudSpecShading, -1, -1, -1, -1, -1, -1, 1);
		pipeline.addObjectAsPrototype(cubeForColorBlinnShading, -1, -1, -1, -1, -1, -1, 0);
		pipeline.addObjectAsPrototype(torusForColorBlinnShading, -1, -1, -1, -1, -1, -1, 0);
		pipeline.addObjectAsPrototype(cubeForPhongShading, -1, -1, -1, -1, -1, -1, 3);
		pipeline.addObjectAsPrototype(torusForPhongShading, -1, -1, -1, -1, -1, -1, 3);
		pipeline.addObjectAsPrototype(cubeForTextureShading, -1, 0, -1, -1, -1, -1, 0);
		pipeline.addObjectAsPrototype(torusForTextureShading, -1, 0, -1, -1, -1, -1, 0);
		
		pipeline.addObjectAsPrototype(cubeForTextureBlinnShading, -1, 0, -1, -1, -1, -1, 0);
		pipeline.addObjectAsPrototype(torusForTextureBlinnShading, -1, 0, -1, -1, -1, -1, 0);
		
		int i = 0;
		long start = System.currentTimeMillis();
		long count = 0;
		while(i < 100000)
		{
			// The cubes are scaled by 0.25, so their 400 edge becomes 100, and the tori by 0.8.
			// The shared rotation m turns about x, y and z by i times 1.6e-3, 2e-3 and 1.2e-3
			// radians, so all fourteen objects spin in step.
			Matrix4Df mc =TransformationEngine.scale(0.25f, 0.25f, 0.25f);
			Matrix4Df mt =TransformationEngine.scale(0.8f, 0.8f, 0.8f);
			Matrix4Df m = TransformationEngine.rotationX(i * 1.6e-3f).multiply(TransformationEngine.rotationY(i * 2.0e-3f)).multiply(TransformationEngine.rotationZ(i * 1.2e-3f));
			
			// Grid cells are 800 apart in x and 400 apart in y. Flat, Gouraud and Gouraud specular
			// occupy the row at y = -400. Colour Blinn, texture and Phong sit at y = 0, at x =
			// -800, 0 and 800. Texture Blinn alone sits at (0, 400).
			float xDispl = 800;
			float yDispl = 400;
			
			//draw flat cube
			Matrix4Df mcf = TransformationEngine.translation(1 * -1 * xDispl, -1 * yDispl, 0).multiply(m).multiply(mc);
			//draw gouraud cube
			Matrix4Df mcg = TransformationEngine.translation(1 * 0 * xDispl, -1 * yDispl, 0).multiply(m).multiply(mc);
			//draw gouraud spec 
			Matrix4Df mcgs = TransformationEngine.translation(1 * 1 * xDispl, -1 * yDispl, 0).multiply(m).multiply(mc);
			//draw color blinn
			Matrix4Df mccb = TransformationEngine.translation(1 * -1 * xDispl, 0 * yDispl, 0).multiply(m).multiply(mc);
			//draw phong
			Matrix4Df mcph = TransformationEngine.translation(1 * 1 * xDispl, 0 * yDispl, 0).multiply(m).multiply(mc);
			//draw texture
			Matrix4Df mctx = TransformationEngine.translation(1 * 0 * xDispl, 0 * yDispl, 0).multiply(m).multiply(mc);
			//draw texture blinn
			Matrix4Df mctxb = TransformationEngine.translation(1 * 0 * xDispl, 1 * yDispl, 0).multiply(m).multiply(mc);
			
			
			//draw flat torus
			Matrix4Df mtf = TransformationEngine.translation(1 * -1 * xDispl, -1 * yDispl, 0).multiply(m).multiply(mt);
			//draw gouraud torus
			Matrix4Df mtg = TransformationEngine.translation(1 * 0 * xDispl, -1 * yDispl, 0).multiply(m).multiply(mt);
			//draw gouraud spec 
			Matrix4Df mtgs = TransformationEngine.translation(1 * 1 * xDispl, -1 * yDispl, 0).multiply(m).multiply(mt);
			//draw color blinn
			Matrix4Df mtcb = TransformationEngine.translation(1 * -1 * xDispl, 0 * yDispl, 0).multiply(m).multiply(mt);
			//draw phong
			Matrix4Df mtph = TransformationEngine.translation(1 * 1 * xDispl, 0 * yDispl, 0).multiply(m).multiply(mt);
			//draw texture
			Matrix4Df mttx = TransformationEngine.translation(1 * 0 * xDispl, 0 * yDispl, 0).multiply(m).multiply(mt);
			//draw texture blinn
			Matrix4Df mttxb = TransformationEngine.translation(1 * 0 * xDispl, 1 * yDispl, 0).multiply(m).multiply(mt);
			
			
			// All fourteen instances are queued once per frame before the single draw call, and
			// each cube shares its translation with its torus.
			pipeline.addToDrawingQueue(cubeForFlatShading, mcf);
			pipeline.addToDrawingQueue(torusForFlatShading, mtf);
			pipeline.addToDrawingQueue(cubeForGouraudShading, mcg);
			pipeline.addToDrawingQueue(torusForGouraudShading, mtg);
			pipeline.addToDrawingQueue(cubeForGouraudSpecShading, mcgs);
			pipeline.addToDrawingQueue(torusForGouraudSpecShading, mtgs);
			pipeline.addToDrawingQueue(cubeForColorBlinnShading, mccb);
			pipeline.addToDrawingQueue(torusForColorBlinnShading, mtcb);
			pipeline.addToDrawingQueue(cubeForPhongShading, mcph);
			pipeline.addToDrawingQueue(torusForPhongShading, mtph);
			
			pipeline.addToDrawingQueue(cubeForTextureShading, mctx);
			pipeline.addToDrawingQueue(torusForTextureShading, mttx);
			
			pipeline.addToDrawingQueue(cubeForTextureBlinnShading, mctxb);
			pipeline.addToDrawingQueue(torusForTextureBlinnShading, mttxb);
			
			
			pipeline.draw();
			
			i++;
			count++;
			if(count % 1000 == 0)
			{
				long act = System.currentTimeMillis();
				System.out.println("fps: "+count * 1000.0f / (act - start));
			}
		}
		
		// Total run time in milliseconds for the 100000 frames.
		long end = System.currentTimeMillis();
		System.out.println("time: " + (end - start));
	}
	

	/**
	 * Spins an image-textured sphere lit by a textured Blinn shader with no ambient light,
	 * printing the frame rate every 100 frames.
	 */
	private static void texturedSphereTest()
	{
		ViewPortSW vp1 = new ViewPortSW("Spitzengrafik Float!", 1400, 1400, true, false);
		HistoricDrawingEngine de1 = new HistoricDrawingEngine(vp1, 1000);

		Texture t1 = null;
		Texture t2 = null;
		Texture b1 = null;
		Texture b2 = null;
		try
		{
			// If the image cannot be read, the exception is printed and t1, b1 and t2 keep
			// whatever values they had at that point.
			t1 = new Texture("C:\\Users\\exampleuser\\Desktop\\weltkarte_2048.jpg", false);
			
			// A bump map is sized to match the loaded image, using its width and height.
			b1 = TextureFactory.getBumpMapForFlatPlane(t1.getWidth(), t1.getHeight());
			
			t2 = TextureFactory.getSingleColorTexture(512, 512, 50, 150, 255);
			t2.switchRedAndBlue();
		
		} catch(IOException e)
		{
			e.printStackTrace(System.err);
		}
		
		
		// The light is placed at (300, -1600, -700). The Blinn shader receives it with the viewer
		// offset added.
		Vector4Df light = new Vector4Df(300, -1600, -700, 1);
		
		Vector4Df viewVec = new Vector4Df(0, 0, -de1.getViewerDistance(), 1);
		Vector4Df lightWithViewerDistance = light.add3D(viewVec);
		
		TextureBlinnFragmentShader weltkugelTextureBlinnFragShader = new TextureBlinnFragmentShader(vp1, vp1.getDrawingEngine());
		
		// With an ambient intensity of 0 the shader adds no environment light, leaving only the
		// contribution derived from the light position.
		weltkugelTextureBlinnFragShader.setEnvironLightIntensity(0.0f);
		weltkugelTextureBlinnFragShader.setColorTexture(t1);
		weltkugelTextureBlinnFragShader.setLightPosition(lightWithViewerDistance);
		weltkugelTextureBlinnFragShader.setSpecExp(5);
		weltkugelTextureBlinnFragShader.setViewerPos(viewVec);
		weltkugelTextureBlinnFragShader.setOffsetForZInverse(0);
		weltkugelTextureBlinnFragShader.setOffsetForGeomXCoord(1);
		weltkugelTextureBlinnFragShader.setOffsetForGeomYCoord(2);
		weltkugelTextureBlinnFragShader.setOffsetForAdditionalData(3);
		weltkugelTextureBlinnFragShader.setOffsetForDistToLight(5);
		
		// The sphere is built with radius 480, the value 7 and texture t1; t1 is also set on the
		// object and on its shader, and the object's colour is white.
		Primitive3Df weltKugel = new Primitive3Df(Primitive3DPrototypes.sphere(480, 7, t1));
		weltKugel.setTexture(t1);
		weltKugel.setVertexShader(new PureGeometryVertexShader(weltKugel));
		weltKugel.setFragmentShader(weltkugelTextureBlinnFragShader);
		weltKugel.setColor(SimpleColor.WHITE);
		
		// The pipeline's last two sizes are twice the sphere's triangle and vertex counts, which
		// leaves room for two instances of the sphere.
		ScenePipelineSW pipeline = new ScenePipelineSW(vp1, 8, 3, 3,
											weltKugel.getNrOfTriangles() * 2,
											weltKugel.getNrOfVertices() * 2);
		
		pipeline.setLight(light);
		pipeline.addObjectAsPrototype(weltKugel, -1, 0, -1, -1, -1, -1, 0);
		
		int i = 0;
		long start = System.currentTimeMillis();
		long count = 0;
		while(i < 100000000)
		{
			// The sphere sits 200 units along z and turns about x by 0.01 and about z by 0.007
			// radians per frame.
			Matrix4Df m = TransformationEngine.translation(0f, 0f, 200).multiply(TransformationEngine.rotationX(i * 1e-2f)).multiply(TransformationEngine.rotationZ(i * 7.0e-3f));
			
			pipeline.addToDrawingQueue(weltKugel, m);
			pipeline.draw();
			
			i++;
			count++;
			if(count % 100 == 0)
			{
				long act = System.currentTimeMillis();
				System.out.println("fps: "+count * 1000.0f / (act - start));
			}
		}
		
		long end = System.currentTimeMillis();
		System.out.println("time: " + (end - start));
		
	}
	
	
	/**
	 * test routine for the scene pipeline with a deformed sphere and a textured cube.
	 */
	private static void scenePipelineTest()
	{
		
		// Draws a rippled Phong sphere and a textured Blinn cube through the pipeline. Several
		// other shapes and shaders are also built here, but only the sphere and cube2 are
		// registered and queued.
		ViewPortSW vp1 = new ViewPortSW("Spitzengrafik Float!", 2560, 1440, true, true);
		DrawingEngine de = vp1.getDrawingEngine();
		HistoricDrawingEngine historydrawingEngine = new HistoricDrawingEngine(vp1, 1000);
		// Set before viewVec and lightWithViewerDistance read the viewer distance below.
		vp1.getDrawingEngine().setViewerDistance(1000);
		
		Texture t1 = null;
		Texture t2 = null;
		Texture t3 = null;
		Texture t4 = null;
		Texture t5 = null;
		Texture t6 = null;
		
		Texture q1 = TextureFactory.getSampleCheckersTexture(600, 600, 60, 60, new SimpleColor(0, 255, 255), new SimpleColor(255, 0, 0));
		Texture q2 = TextureFactory.getSampleCheckersTexture(600, 600, 60, 60, new SimpleColor(255, 255, 255), new SimpleColor(255, 0, 0));
		Texture q3 = TextureFactory.getSampleCheckersTexture(600, 600, 60, 60, new SimpleColor(255, 255, 0), new SimpleColor(255, 0, 255));
		Texture q4 = TextureFactory.getSampleCheckersTexture(600, 600, 60, 60, new SimpleColor(255, 0, 0), new SimpleColor(255, 0, 255));
		Texture q5 = TextureFactory.getSampleCheckersTexture(600, 600, 60, 60, new SimpleColor(10, 255, 0), new SimpleColor(200, 200, 200));
		Texture q6 = TextureFactory.getSampleCheckersTexture(600, 600, 60, 60, new SimpleColor(10, 10, 200), new SimpleColor(200, 10, 10));
		
		Texture s = TextureFactory.getTextureForCube(q1, q2, q3, q4, q5, q6);
		
		// The cube texture is flipped on x before cube2 and textBlinnFS receive it.
		s.flipX();
		
		
		Primitive3D p = Primitive3DPrototypes.simplePlane("plane", 200, 200, q1, 1, 1);
		Primitive3D a = Primitive3DPrototypes.texturedCube("cube", 1000, 1000, 1000, s);
		
		
		Primitive3Df cube1 = new Primitive3Df(a);
		cube1.setColor(new SimpleColor(255, 0, 0));
		
		Primitive3D torusD = Primitive3DPrototypes.torus(200, 10, 90, 30, new SimpleColor(255, 0, 0));
		Primitive3Df torus = new Primitive3Df(torusD);
		
		
		Primitive3D tArcD = Primitive3DPrototypes.torusArc(200, 10, 0.5 * Math.PI, 20, 20, new SimpleColor(255, 0, 0));
		Primitive3Df tArc = new Primitive3Df(tArcD);
		
		Primitive3D cylD = Primitive3DPrototypes.cylinder(100, 200, 17, new SimpleColor(255, 0, 0));
		Primitive3Df cyl = new Primitive3Df(cylD);
		
		// The sphere is built with radius 300 and the values 50, 50, then named before its surface
		// is rippled.
		Primitive3D sphereD = Primitive3DPrototypes.sphere(300, 50, 50, new SimpleColor(255, 0, 0));
		sphereD.setName("sphere");
		//ripple the sphere surface depending on the angle to the given axis
		sphereD.applyFuncToBuildVectors(new Vector4D.Vec4Func()
										{
											public Vector4D compute(Vector4D in, Object arg)
											{
												Vector4D a = (Vector4D)arg;
												Vector4D inn = in.normalized();
												double angle = inn.angle(a);
												double len = in.length3D();
												Vector4D res = inn.scalarMultiply3D((63 * len) / 64 + Math.sin(angle * 4) * (len / 64));
												return res;
												
											}
										}, new Vector4D(1, 0, 0, 1));
		
		// The second pass applies the same ripple around the y axis on top of the first, so the
		// two patterns combine.
		sphereD.applyFuncToBuildVectors(new Vector4D.Vec4Func()
										{
											public Vector4D compute(Vector4D in, Object arg)
											{
												Vector4D a = (Vector4D)arg;
												Vector4D inn = in.normalized();
												double angle = inn.angle(a);
												double len = in.length3D();
												Vector4D res = inn.scalarMultiply3D((63 * len) / 64 + Math.sin(angle * 4) * (len / 64));
												return res;
												
											}
										}, new Vector4D(0, 1, 0, 1));
		
		
		// Called once both ripple passes are done and before the Primitive3Df copy is made. The
		// figure test in this file keeps the same order around scaleBuildVectors.
		sphereD.finalize();
		
		
		Primitive3Df sphere = new Primitive3Df(sphereD);
		
		
		Path3D spiral = new SpiralPath(100, 100, 2, 0, 300, true, true);
		Primitive3D spiralObjD = Primitive3DPrototypes.snakeForm(spiral, 20, 100, 40, new SimpleColor(255, 0, 0));
		Primitive3Df spiralObj = new Primitive3Df(spiralObjD);
		
		Primitive3Df plane = new Primitive3Df(p);
		plane.setColor(new SimpleColor(0, 0, 255));
		
		
		Primitive3Df cube2 = new Primitive3Df(a);
		cube2.setGloss(0.99);
		cube2.setColor(new SimpleColor(0, 0, 255));
		cube2.setTexture(s);
		// Font.decode looks up a font by name; the resulting font is used to build a 3D shape of
		// the character "0".
		Font SYMBOL_FONT = Font.decode("Amiri");
		FontCharacterShape d = new FontCharacterShape("0", 200, 200, 20, SYMBOL_FONT);
		
		// A 100 by 100 texture filled with yellow, set on the character shape.
		Texture fuzz = new Texture(100, 100, new SimpleColor(255, 255, 0));
		d.setTexture(fuzz);
		Primitive3Df debugSymb = new Primitive3Df(d);
		debugSymb.setColor(new SimpleColor(255, 0, 255));
		
		Vector4Df light = new Vector4Df(0, 0, -1000, 1);
		Vector4Df viewVec = new Vector4Df(0, 0, -de.getViewerDistance(), 1);
		
		TextureBlinnFragmentShader textBlinnFS = new TextureBlinnFragmentShader(vp1, vp1.getDrawingEngine());
		textBlinnFS.setEnvironLightIntensity(0.2f);
		// Here the shifted light is built by hand as z plus the viewer distance: -1000 + 1000 = 0.
		// The other tests instead use light.add3D(viewVec), which gives -2000 for the same values.
		Vector4Df lightWithViewerDistance = new Vector4Df(light.x, light.y, light.z + de.getViewerDistance(), 1);
		textBlinnFS.setColorTexture(s);
		textBlinnFS.setLightPosition(lightWithViewerDistance);
		textBlinnFS.setSpecExp(3);
		textBlinnFS.setViewerPos(viewVec);
		textBlinnFS.setOffsetForZInverse(0);
		textBlinnFS.setOffsetForGeomXCoord(1);
		textBlinnFS.setOffsetForGeomYCoord(2);
		textBlinnFS.setOffsetForAdditionalData(3);
		textBlinnFS.setOffsetForDistToLight(5);
		
		
		
		ColorBlinnFragmentShader colorBlinnFS = new ColorBlinnFragmentShader(vp1, vp1.getDrawingEngine());
		colorBlinnFS.setEnvironLightIntensity(0.2f);
		colorBlinnFS.setLightPosition(lightWithViewerDistance);
		colorBlinnFS.setSpecExp(3);
		colorBlinnFS.setViewerPos(viewVec);
		colorBlinnFS.setOffsetForZInverse(0);
		colorBlinnFS.setOffsetForGeomXCoord(1);
		colorBlinnFS.setOffsetForGeomYCoord(2);
		colorBlinnFS.setOffsetForAdditionalData(3);
		colorBlinnFS.setOffsetForTexYCoord(4);
		colorBlinnFS.setOffsetForDistToLight(5);
		
		GouraudSpecFragmentShader gouraudSpecFS = new GouraudSpecFragmentShader(vp1, vp1.getDrawingEngine());
		gouraudSpecFS.setEnvironLightIntensity(0.2f);
		gouraudSpecFS.setLightPosition(lightWithViewerDistance);
		gouraudSpecFS.setSpecExp(4);
		gouraudSpecFS.setViewerPos(viewVec);
		
		//create flat & gouraud fragment shader
		FlatFragmentShader flatFS = new FlatFragmentShader(vp1, vp1.getDrawingEngine());
		GouraudFragmentShader gouraudFS = new GouraudFragmentShader(vp1, vp1.getDrawingEngine());
		
		//create gouraud vertex shader for text
		GouraudVertexShader symbolGouraudVS = new GouraudVertexShader(debugSymb, light);
		
		//create phong vertex shader for object
		PhongVertexShader phongVS = new PhongVertexShader(sphere);
		// The Phong vertex shader and the Phong fragment shader are both attached to the rippled
		// sphere.
		sphere.setVertexShader(phongVS);
		
		//create phong fragment shader for object
		PhongFragmentShader phongFS = new PhongFragmentShader(vp1, vp1.getDrawingEngine());
		phongFS.setLightPosition(light);
		phongFS.setSpecExp(6);
		phongFS.setViewerPos(viewVec);
		phongFS.setEnvironLightIntensity(0.2f);
		sphere.setFragmentShader(phongFS);
		
		//create default vertex shader for cube
		PureGeometryVertexShader cubeVertexShader = new PureGeometryVertexShader(cube2);
		cube2.setVertexShader(cubeVertexShader);
		
		cube2.setFragmentShader(textBlinnFS);
		
		// The pipeline's sizes are twice the sphere's triangle and vertex counts. They are derived
		// from the sphere because it is by far the larger of the two queued objects.
		ScenePipelineSW pipeline = new ScenePipelineSW(vp1, 8, 3, 3,
											sphere.getNrOfTriangles() * 2,
											sphere.getNrOfVertices() * 2);
		
		
		// Only this test sets an envisaged frame rate, here 40, on the pipeline.
		pipeline.setEnvisagedFPS(40);
		pipeline.DRAW_WIREFRAME = false;
		pipeline.setLight(light);
		
		// The sphere is registered with a last argument of 3, like the other Phong objects, and
		// the textured cube with 0 as its second and last arguments.
		pipeline.addObjectAsPrototype(sphere, -1, -1, -1, -1, -1, -1, 3);
		pipeline.addObjectAsPrototype(cube2, -1, 0, -1, -1, -1, -1, 0);
		
		// The loop starts at frame 636, so the first frame's rotation angles already reflect that
		// index.
		int i = 636;
		long count = 0;
		long start = System.currentTimeMillis();
		while(i < 100000)
		{
			// The cube's 1000 edge is halved to 500 and its centre placed at (0, -150, 200),
			// rotating by i times 8e-3, 1e-2 and 6e-3 radians about x, y and z.
			Matrix4Df m2 = TransformationEngine.translation(0, -150, 200).
													multiply(TransformationEngine.rotationX(i * 8e-3f)).
													multiply(TransformationEngine.rotationY(i * 1.0e-2f)).
													multiply(TransformationEngine.rotationZ(i * 6.0e-3f)).
													multiply(TransformationEngine.scale(0.5f, 0.5f, 0.5f));
			
			// The sphere is centred at (0, 400, 200) and scaled by 0.8, so its radius of about 300
			// shrinks to about 240. Its three angles are passed together to rotationXYZ.
			Matrix4Df m = TransformationEngine.translation(0, 400, 200).multiply(
										TransformationEngine.rotationXYZ(i * 7e-3f, i * 1.0e-3f, i * 3e-3f))
												.multiply(TransformationEngine.scale(0.8f, 0.8f, 0.8f));
			
			pipeline.addToDrawingQueue(sphere, m);
			pipeline.addToDrawingQueue(cube2, m2);
			pipeline.draw();
			
			i++;
			count++;
			if(count % 1000 == 0)
			{
				long act = System.currentTimeMillis();
				System.out.println("fps: "+count * 1000.0f / (act - start));
			}
		}
		
		long end = System.currentTimeMillis();
		System.out.println("time: " + (end - start));
		
	}
	
	
	/**
	 * test routine for multithreading possibilities of this rasterizing system.
	 */
	private static void scenePipelineThreadingTest()
	{
		// Stresses the pipeline with 180 small Phong tori per frame, all instances of one
		// registered prototype, to measure how the pipeline copes with many draws.
		ViewPortSW vp1 = new ViewPortSW("Spitzengrafik Float!", 2560, 1440, true, false);
		DrawingEngine de = vp1.getDrawingEngine();
		HistoricDrawingEngine historydrawingEngine = new HistoricDrawingEngine(vp1, 1000);
		
		vp1.getDrawingEngine().setViewerDistance(1000);
		
		Vector4Df light = new Vector4Df(0, 0, -1000, 1);
		// The viewer distance of 1000 is set just above, so viewVec is (0, 0, -1000).
		Vector4Df viewVec = new Vector4Df(0, 0, -de.getViewerDistance(), 1);
		//Create a large number of small objects
		Primitive3D torusD = Primitive3DPrototypes.torus(30, 10, 20, 10, new SimpleColor(255, 0, 0));
		
		int numberOfObj = 180;
		Primitive3Df torus = new Primitive3Df(torusD);
		
		//attach phong fragment shader to obj
		PhongFragmentShader phongFS = new PhongFragmentShader(vp1, vp1.getDrawingEngine());
		phongFS.setLightPosition(light);
		phongFS.setSpecExp(6);
		phongFS.setViewerPos(viewVec);
		phongFS.setEnvironLightIntensity(0.2f);
		torus.setFragmentShader(phongFS);
		
		//attach phong vertex shader to obj
		PhongVertexShader phongVS = new PhongVertexShader(torus);
		torus.setVertexShader(phongVS);
		torus.setColor(new SimpleColor(255, 255, 0));
		
		// The pipeline is built with the arguments 8, 1 and 360. Both size arguments use twice the
		// torus vertex count.
		ScenePipelineSW pipeline = new ScenePipelineSW(vp1, 8, 1, 360,
											torus.getNrOfVertices() * 2,
											torus.getNrOfVertices() * 2);
		
		
		pipeline.setLight(light);

		pipeline.addObjectAsPrototype(torus, -1, -1, -1, -1, -1, -1, 3);
		
		int i = 636;
		
		long start = System.currentTimeMillis();
		long count = 0;
		while(i < 100000)
		{
			// b scales each torus's index into a phase offset for its own spin, so neighbouring
			// tori turn out of step with each other.
			float b = 95.492966f;
			// Builds a ring of tori. rotationZ advances by pi/90 per torus, which is 2 degrees, so
			// 180 tori cover the full 360 degrees, and the whole ring turns a further 1e-3 radians
			// per frame. The translation by 800 along x puts each torus on a circle of radius 800.
			// The rotations after it spin each torus about its own position.
			for(int j = 0; j < 180; j++)
			{
				//tori arranged in a rotating ring, each one spinning on its own
				Matrix4Df m1 = Matrix4Df.ID.multiply(TransformationEngine.rotationX(8e-3f * (i + j * 15))).
														multiply(TransformationEngine.rotationY(1.0e-3f * (i + j * 17))).
														multiply(TransformationEngine.rotationZ(j * (float) (Math.PI / 90) + 1.0e-3f * i)).
														multiply(TransformationEngine.translation(800, 0, 0)).
														multiply(TransformationEngine.rotationX( (i + j * b) * 8e-3f)).
														multiply(TransformationEngine.rotationY( (i + 2 * j * b) * 1.0e-2f));
				pipeline.addToDrawingQueue(torus, m1);
			}
			// One draw renders all 180 queued instances of this frame.
			pipeline.draw();
			i++;
			count++;
			if(count % 100 == 0)
			{
				long act = System.currentTimeMillis();
				System.out.println("fps: "+count * 1000.0f / (act - start));
			}
		}
		
		long end = System.currentTimeMillis();
		System.out.println("time: " + (end - start));
	}

	
	/**
	 * Works through by hand, for vertex 0 of a bump-mapped cube, the tangent-space transform that
	 * a bump-mapping shader needs. It prints a line when done and draws nothing.
	 */
	private static void computationTests()
	{
		Texture t7 = null;
		Texture t8 = null;
		try
		{
			t7 = new Texture("H:\\Projekte\\workspace1\\CalleRo\\textures\\brickwall.jpg", false);
			t8 = new Texture("H:\\Projekte\\workspace1\\CalleRo\\textures\\brickwall_normal.jpg", false);
			
		} catch(IOException e)
		{
			e.printStackTrace(System.err);
		}
		
		
		// Each single image is passed to getTextureForCube, and the results are used for the
		// colour texture and the bump texture.
		t7 = TextureFactory.getTextureForCube(t7);
		t8 = TextureFactory.getTextureForCube(t8);
		
		Primitive3D cube = Primitive3DPrototypes.texturedCube("cube", 8, 8, 8, t7);
		cube.setBumpTexture(t8);
		
		long count = 0;
		ViewPortGL vp = new ViewPortGL("Spitzengrafik GL!", 1400, 1400, true);
		Camera cam = new Camera();
		// The perspective uses a 90-degree field of view, the window's width over height as aspect
		// ratio (1 for 1400 by 1400), a near plane of 0.0001 and a far plane of 10000.
		cam.setPerspective((float)Math.toRadians(90), (float)vp.getXSize() / vp.getYSize(), 0.0001f, 10000.0f);
		cam.setRotation(new Vector3Df(0, 0, 0));
		cam.setPosition(new Vector3Df(0, 0, -10));
		
		Vector4D light = new Vector4D(0, 0, -9, 1);
		// The light is moved into camera space before being used as the light position below.
		Vector4D li = cam.transform(light);
		
		Transform trans = new Transform();
		
		trans.setPosition(new Vector3Df(0, 0, 0));
		
		// VAOInterface is created with four flags. getVAODataPerTriangleFor lays out the cube's
		// data to match it, and the offset getters then locate vertex 0's position, normal,
		// tangent and bitangent in that flat array.
		VAOInterface myMesh = new VAOInterface(true, true, false, true);
		
		float[] data = cube.getVAODataPerTriangleFor(myMesh);
		
		int vertexNumber = 0;
		Vector3D positionVec = new Vector3D(data, myMesh.getVertexPositionOffset(vertexNumber));
		Vector3D normalVec = new Vector3D(data, myMesh.getVertexNormalOffset(vertexNumber));
		Vector3D tangent = new Vector3D(data, myMesh.getVertexTangentOffset(vertexNumber));
		Vector3D biTangent = new Vector3D(data, myMesh.getVertexBiTangentOffset(vertexNumber));
		
		Matrix4D transformWorld = new Matrix4D(cam.getTransformation());
		Matrix4D transformObject = new Matrix4D(trans.getTransformationWithFloats());
		Vector3D lightPosition = new Vector3D(li);
		Vector3D camPos = new Vector3D(0, 0, 0);
		
		Matrix4D W = transformWorld.multiply(transformObject);
		// Directions are transformed by mapping position plus direction as a point and subtracting
		// the mapped position. Because W(p + d) - W(p) leaves only W's linear part applied to d,
		// the translation in W cancels out.
		Vector3D transFormedNormal = new Vector3D(W.apply(new Vector4D(normalVec.add3D(positionVec), 1)));
		Vector3D transFormedTangent = new Vector3D(W.apply(new Vector4D(tangent.add3D(positionVec), 1)));
		Vector3D transFormedBiTangent = new Vector3D(W.apply(new Vector4D(biTangent.add3D(positionVec), 1)));
		Vector3D position = new Vector3D(W.apply(new Vector4D(positionVec, 1)));
		
		transFormedNormal = transFormedNormal.subtract3D(position);
		transFormedTangent = transFormedTangent.subtract3D(position);
		transFormedBiTangent = transFormedBiTangent.subtract3D(position);
		
		// The three transformed directions form a matrix that is then transposed. If they are its
		// columns and orthonormal, the transpose equals the inverse, which maps world vectors into
		// tangent space.
		Matrix3D tangentMatrix = new Matrix3D(transFormedTangent, transFormedBiTangent, transFormedNormal).transpose();
		
		tangentMatrix.apply(lightPosition);
		tangentMatrix.apply(camPos);
		tangentMatrix.apply(position);
		
		
		
		System.out.println("good evening!");
	}
	
	
	/**
	 * Spins a textured cube in OpenGL each frame and prints its transformation matrix, until the
	 * window is closed.
	 */
	private static void openglRevivalTest()
	{
		ViewPortGL vp = new ViewPortGL("Spitzengrafik GL!", 1400, 1200, true, false);
		vp.enableDepthTest();
		Camera cam = new Camera();
		// The bump shader is given a light position uniform of (0, 0, -10); the cube itself is
		// built with the flat shader.
		ShaderInterface textureBumpShader = ShaderFactory.getTextureBumpShader(cam, vp);
		textureBumpShader.setUniform("lightPosition", new float[]{0, 0, -10});
		ShaderInterface flatShader = ShaderFactory.getFlatShader(cam, vp);
		Texture t0 = null;
		Texture t1 = null;

		
		try
		{
			t1 = new Texture("G:\\Projekte\\workspaceEclipseDez22\\CalleRo\\textures\\graniteWall1\\granite-wall1-diffuse.png", false);
			t0 = new Texture("G:\\Projekte\\workspaceEclipseDez22\\CalleRo\\textures\\graniteWall1\\granite-wall1-normal.png", false);
		} catch(IOException e)
		{
			e.printStackTrace(System.err);
		}
		
		
		Primitive3D cube = Primitive3DPrototypes.texturedCube("cube", 2, 2, 2, t1, t0, flatShader);
		
		cube.setColor(new SimpleColor(200, 250, 0));
		long start = System.currentTimeMillis();
		long count = 0;
		boolean isRunning = true;
		while(isRunning)
		{
			// The close flag is read before the frame is drawn, so the frame in which the window
			// asks to close is still rendered.
			isRunning = !vp.windowShouldClose();
			
			// The first three values grow with count at 0.1, -0.72 and 0.23 per frame, and the
			// last three fix the cube at (0, 0, 10).
			cube.setTransform(count * 0.1, -count * 0.72, count * 0.23, 0, 0, 10);
			Transform tra = cube.getCurrentTransform();
			
			System.out.println(tra.getTransformationWithFloats());
			System.out.println("--------------------------------------------------------");
			// Each frame passes a fresh default Transform to drawGL, together with the camera and
			// the viewport.
			cube.drawGL(cam, new Transform(), vp);
			
			vp.copyBackgroundBuffer();
			
			count++;
			if(count % 500 == 0)
			{
				long act = System.currentTimeMillis();
				System.out.println("fps: "+count * 1000.0f / (act - start));
			}
		}
	}
	
	
	/**
	 * opengl test with bump- and shadow-mapping.
	 */
	private static void openglTexturedBumpShadowTest()
	{
		// Renders a skybox, a bump-mapped torus and a bump-mapped floor plane through SceneGL with
		// shadows, lit by a point light that circles the origin.
		ViewPortGL vp = new ViewPortGL("Spitzengrafik GL!", 1400, 1200, true, false);
		vp.enableDepthTest();
		Camera cam = new Camera();
		ShaderInterface blinnShader = ShaderFactory.getBlinnShader(cam, vp);
		ShaderInterface bumpShadowShader = ShaderFactory.getTextureBumpShadowShader(cam, vp);
		ShaderInterface flatShader = ShaderFactory.getFlatShader(cam, vp);
		ShaderInterface textureShader = ShaderFactory.getTextureShader(cam, vp);
		ShaderInterface textureBumpShader = ShaderFactory.getTextureBumpShader(cam, vp);
		Vector3D liColor = new Vector3D(1, 0.9, 0.5);
		Texture t0 = null;
		Texture t1 = null;
		Texture t2 = null;
		
		
		Texture t3 = null;
		Texture t4 = null;
		Texture t5 = null;
		Texture t6 = null;
		Texture t7 = null;
		Texture t8 = null;
		
		try
		{
			t4 = new Texture("H:\\Projekte\\workspace1\\CalleRo\\textures\\sunrise_skybox.jpg", false);
			
			//fill the empty corners of the skybox image
			Texture a = new Texture(t4, new Box(0.25, 0, 0.25, 0.25));
			t4.insert(a, 0, 0, t4.width / 4, t4.height / 3);
			a = new Texture(t4, new Box(0.25, 0.75, 0.25, 0.25));
			t4.insert(a, 0, 2 * t4.height / 3, t4.width / 4, t4.height / 3);
			
			// A 512 by 512 single-colour texture whose red and blue channels are then swapped; it
			// becomes the floor plane's colour texture.
			t5 = TextureFactory.getSingleColorTexture(512, 512, 50, 150, 255);
			t5.switchRedAndBlue();

			t6 = new Texture("H:\\Projekte\\workspace1\\CalleRo\\textures\\grisselStruktur_bump.jpg", false);
			
			t3 = new Texture("H:\\Projekte\\workspace1\\CalleRo\\textures\\brickwall.jpg", false);
			t2 = new Texture("H:\\Projekte\\workspace1\\CalleRo\\textures\\brickwall_normal.jpg", false);
			t1 = new Texture("H:\\Projekte\\workspace1\\CalleRo\\textures\\bricks2.jpg", false);
			t0 = new Texture("H:\\Projekte\\workspace1\\CalleRo\\textures\\bricks2_normal.jpg", false);
			
		} catch(IOException e)
		{
			e.printStackTrace(System.err);
		}
		
		t7 = TextureFactory.getTextureForCube(t0);
		t8 = TextureFactory.getTextureForCube(t1);
		
		// The skybox cube is 100 on each side and drawn with face culling off, so its inside faces
		// stay visible from the camera inside it.
		Primitive3D background = Primitive3DPrototypes.texturedCube("background", 100, 100, 100, t4, textureShader);
		background.setFaceCulling(false);
		
		Primitive3D torus = Primitive3DPrototypes.torus(6, 2, 100, 50, t3, 4);
		torus.setBumpTexture(t2);
		torus.setShader(bumpShadowShader);
		
		// The floor plane is 160 by 160 with colour texture t5 and bump texture t6, repeated 4 by
		// 4, and uses the shadow shader. setTransform places it 5 units below the origin.
		Primitive3D plane = Primitive3DPrototypes.simplePlane(160, 160, t5, t6, 4, 4, bumpShadowShader);
		plane.setName("plane");
		plane.setTransform(-90.0, 0, 0, 0, -5, 0);
		Transform tr = plane.getCurrentTransform();
		Vector3Df d = tr.getPosition();
		Vector3Df scale = tr.getScale();
		Matrix4Df me = tr.getTransformationWithFloats();
		
		Primitive3D splCyl = Primitive3DPrototypes.splineCylinder(4, 50, new SimpleColor(100, 255, 100), new Vector2D(-1, -1), new Vector2D(1, -1), new Vector2D(1, 1), new Vector2D(-1, 1));
		splCyl.setShader(blinnShader);
		
		// The small sphere of radius 0.15 is drawn with the flat shader in the light's colour;
		// PointLight takes it as the light's visible marker.
		Primitive3D lightSphere = Primitive3DPrototypes.sphere(0.15, 0, new SimpleColor(liColor), flatShader);
		
		
		PointLight light = null;
		
		// The near and far planes are 1 and 100. The camera stands at (0, 9, 15) looking at the
		// origin.
		cam.setPerspective((float)Math.toRadians(90), (float)vp.getXSize() / vp.getYSize(), 1, 100);
		cam.setPosition(new Vector3Df(0, 9, 15));
		cam.lookAt(0, 0, 0);
		
		// The light uses the camera, colour liColor, the value 70 and the marker sphere.
		light = new PointLight(cam, liColor, 70, lightSphere);
		
		
		boolean isRunning = true;
		long start = System.currentTimeMillis();
		long count = 0;
		
		float w = 0;
		
		// Everything drawn goes through the SceneGL: three objects, one point light, ambient
		// intensity 0.1 and axis drawing turned on.
		SceneGL sc = new SceneGL(vp, cam);
		sc.setEnvironLightIntensity(0.1f);
		
		sc.addUniqueObject(plane);
		sc.addUniqueObject(torus);
		sc.addpointLight(light);
		sc.addUniqueObject(background);
		sc.setAxisDrawing(true);
		
		while(isRunning)
		{
			isRunning = !vp.windowShouldClose();
			
			//light circles around the origin
			float licx = (float)(Math.sin((1 * count * Math.PI) / 200) * 6);
			float licy = 1;
			float licz = (float)(Math.cos((1 * count * Math.PI) / 200) * 6);
			light.setPosition(licx, licy, licz);
			
			w += 0.01f;
			if(w > 2 * Math.PI) w -= 2 * (float) Math.PI;
			
			// The torus spins by the same per-frame angles as in openglRevivalTest, placed at (0,
			// 0, -1).
			torus.setTransform(count * 0.1, -count * 0.72, count * 0.23, 0, 0, -1);
			sc.drawShadowedGL();
			
			vp.copyBackgroundBuffer();
			
			count++;
			if(count % 500 == 0)
			{
				long act = System.currentTimeMillis();
				System.out.println("fps: "+count * 1000.0f / (act - start));
			}
		}
		long end = System.currentTimeMillis();
		System.out.println("time: " + (end - start));
	}
	
	/**
	 * renders the scene from the light's view into a framebuffer and shows it on a plane in the scene.
	 */
	private static void openglRenderToFrameBufferTest()
	{
		ViewPortGL vp = new ViewPortGL("Spitzengrafik GL!", 1400, 1000, true);
		vp.enableDepthTest();
		Camera cam = new Camera();
		ShaderInterface blinnShader = ShaderFactory.getBlinnShader(cam, vp);
		ShaderInterface bumpShadowShader = ShaderFactory.getTextureBumpShadowShader(cam, vp);
		ShaderInterface flatShader = ShaderFactory.getFlatShader(cam, vp);
		ShaderInterface textureShader = ShaderFactory.getTextureShader(cam, vp);
		ShaderInterface textureBumpShader = ShaderFactory.getTextureBumpShader(cam, vp);
		Vector3D liColor = new Vector3D(1, 0.9, 0.5);
		
		
		// The framebuffer's colour texture wraps a 2000 by 2000 Texture, and a separate
		// TextureInterface of the same size takes the depth.
		Texture texForFB = new Texture(2000, 2000, true, false, false);
		TextureInterface targetTextureColor = TextureInterface.forTexture(texForFB, vp);
		TextureInterface targetTextureDepth = new TextureInterface(2000, 2000, false, true, false, false, vp);
		
		
		FramebufferInterface fbi = new FramebufferInterface(targetTextureColor, true, false, false, vp);
		fbi.setDepthTextureBuffer(targetTextureDepth);
		
		Texture t4 = null;
		Texture t5 = null;
		Texture t6 = null;
		Texture t7 = null;
		Texture t8 = null;
		
		
		try
		{
			t4 = new Texture("H:\\Projekte\\workspace1\\CalleRo\\textures\\sunrise_skybox.jpg", false);
			
			//fill the empty corners of the skybox image
			Texture a = new Texture(t4, new Box(0.25, 0, 0.25, 0.25));
			t4.insert(a, 0, 0, t4.width / 4, t4.height / 3);
			a = new Texture(t4, new Box(0.25, 0.75, 0.25, 0.25));
			t4.insert(a, 0, 2 * t4.height / 3, t4.width / 4, t4.height / 3);
			
			t5 = TextureFactory.getSingleColorTexture(100, 100, 200, 200, 200);
			t5.setReverseStatus(true);
			t5.switchRedAndBlue();

			// The checkers bump map has the normal direction of component 2 reversed before the
			// floor plane uses it.
			t6 = TextureFactory.getSampleCheckersBumpMap();
			t6.inverseNormalDirInBumpmap(2);
			
			t7 = new Texture("H:\\Projekte\\workspace1\\CalleRo\\textures\\brickwall.jpg", false);
			t8 = new Texture("H:\\Projekte\\workspace1\\CalleRo\\textures\\brickwall_normal.jpg", false);
	
			
		} catch(IOException e)
		{
			e.printStackTrace(System.err);
		}
		
		t7 = TextureFactory.getTextureForCube(t7);
		t8 = TextureFactory.getTextureForCube(t8);
		
		Primitive3D background = Primitive3DPrototypes.texturedCube("background", 1000, 1000, 1000, t4, textureShader);
		background.setFaceCulling(false);
		
		Primitive3D cube = Primitive3DPrototypes.texturedCube("cube", 8, 8, 8, t7, t8, textureBumpShader);
		
		Primitive3D plane = Primitive3DPrototypes.simplePlane(80, 40, t5, t6, 3, 4, textureBumpShader);
		plane.setTransform(-90.0, 0, 0, 0, -4, 0);
		
		// This 8 by 8 plane uses the framebuffer's colour texture, so it shows whatever the last
		// framebuffer pass rendered. It stands at (12, 4, 0).
		Primitive3D frameBoxPic = Primitive3DPrototypes.simplePlane(8, 8, targetTextureColor, 1, 1, textureShader);
		frameBoxPic.setTransform(0, 0, 0, 12, 4, 0);
		
		Primitive3D figure = null;
		
		try
		{
			figure = STLInterface.loadBinary("H:\\Projekte\\workspace1\\CalleRo\\stl\\FigurePosingnude.stl", "figurine", new SimpleColor(255, 50, 180));
			
		} catch(IOException e)
		{
			e.printStackTrace(System.err);
		}
		
		// The figure is drawn with face culling off and turned by -90 in its first transform
		// value.
		figure.setShader(blinnShader);
		figure.setFaceCulling(false);
		figure.setTransform(-90.0, 0, 0, 0, 0, 0);
		
		// The build vectors are scaled to a tenth between unfinalize and finalize.
		figure.unfinalize();
		figure.scaleBuildVectors(0.1, 0.1, 0.1);
		figure.finalize();
		
		Primitive3D lightSphere = Primitive3DPrototypes.sphere(0.15, 3, new SimpleColor(liColor), flatShader);
		
		
		cam.setPerspective((float)Math.toRadians(90), (float)vp.getXSize() / vp.getYSize(), 0.0001f, 10000.0f);
		cam.setPosition(new Vector3Df(0, 9, 15));
		cam.lookAt(0, 0, 0);
		
		// The light uses the value 200 here where the shadow test uses 70.
		PointLight light = new PointLight(cam, liColor, 200, lightSphere);
		
		boolean isRunning = true;
		long start = System.currentTimeMillis();
		long count = 0;
		
		float w = 0;
		
		SceneGL sc = new SceneGL(vp, cam);
		sc.setEnvironLightIntensity(0.3f);
		sc.addUniqueObject(plane);
		sc.addUniqueObject(cube);
		sc.addpointLight(light);
		sc.addUniqueObject(background);
		sc.addUniqueObject(frameBoxPic);
		while(isRunning)
		{
			isRunning = !vp.windowShouldClose();
			
			// The light is fixed at (30, 30, -20) each frame.
			float licx = 30;
			float licy = 30;
			float licz = -20;
			light.setPosition(licx, licy, licz);
			
			
			w += 0.01f;
			if(w > 2 * Math.PI) w -= 2 * (float) Math.PI;
			
			// The light camera stands at the light and looks at the origin, and it is the camera
			// used for the framebuffer pass.
			Camera fbCam = light.getLightCameraWatching(Vector4D.NULLPOS);
			
			
			
			// The framebuffer pass runs first, so the plane drawn in the screen pass below shows
			// this frame's light view rather than the previous one.
			sc.drawGLNoLights(fbCam, fbi, vp);
			sc.drawGL(vp);
			
			vp.copyBackgroundBuffer();
			
			count++;
			if(count % 500 == 0)
			{
				long act = System.currentTimeMillis();
				System.out.println("fps: "+count * 1000.0f / (act - start));
			}
			
		}
		
		long end = System.currentTimeMillis();
		System.out.println("time: " + (end - start));
	}

	/**
	 * Draws a Blinn-lit sphere, torus and tessellated plane plus a flat marker sphere at the
	 * light, which circles the scene, until the window closes.
	 */
	private static void openglFlatTest()
	{
		ViewPortGL vp = new ViewPortGL("Spitzengrafik GL!", 1400, 1400, true, false);
		vp.enableDepthTest();
		Primitive3D obj1 = Primitive3DPrototypes.sphere(1.5, 3, new SimpleColor(0, 200, 210));
		Primitive3D obj2 = Primitive3DPrototypes.icosaedron(1.5, new SimpleColor(0, 200, 210));
		Primitive3D obj3 = Primitive3DPrototypes.torus(3, 0.5, 90, 30, new SimpleColor(100, 100, 210));
		Primitive3D obj4 = Primitive3DPrototypes.cube(null, 2.5, 2.5, 2.5, new SimpleColor(100, 100, 210));
		Primitive3D obj5 = Primitive3DPrototypes.simplePlane(null, 200f, 200f, new SimpleColor(255, 100, 110));
		// buildSimpleColorTesselated returns a new primitive, and the variable is reassigned to
		// it; the plane is built at 200 by 200 and tessellated with 7.
		obj5 = obj5.buildSimpleColorTesselated(7);
		Primitive3D obj7 = Primitive3DPrototypes.sphere(0.15, 3, new SimpleColor(255, 255, 255));
		
		Primitive3D obj8 = Primitive3DPrototypes.simplePlane(null, 30, 30, new SimpleColor(100, 255, 110));
		obj8 = obj8.buildSimpleColorTesselated(6);
		
		Primitive3D obj9 = Primitive3DPrototypes.simplePlane(null, 30, 30, new SimpleColor(100, 110, 255));
		obj9 = obj9.buildSimpleColorTesselated(6);
		
		Primitive3D obj10 = Primitive3DPrototypes.simplePlane(null, 30, 30, new SimpleColor(255, 100, 255));
		obj10 = obj10.buildSimpleColorTesselated(6);
		
		Camera cam = new Camera();
		cam.setPerspective((float)Math.toRadians(90), (float)vp.getXSize() / vp.getYSize(), 0.0001f, 10000.0f);
		cam.setPosition(new Vector3Df(0, 0, -4));
		cam.setRotation(new Vector3Df(0, 0, 0));
		ShaderInterface phongShader = ShaderFactory.getBlinnShader(cam, vp);
		ShaderInterface solidShader = ShaderFactory.getFlatShader(cam, vp);
		
		obj1.setShader(phongShader);
		obj2.setShader(phongShader);
		obj3.setShader(phongShader);
		obj4.setShader(phongShader);
		obj5.setShader(phongShader);
		obj8.setShader(phongShader);
		obj9.setShader(phongShader);
		obj10.setShader(phongShader);
		
		obj7.setShader(solidShader);
		Vector4D light = new Vector4D(0, 0, -4, 1);
		
		boolean isRunning = true;
		int i = 50;
		long start = System.currentTimeMillis();
		long count = 0;
		
		while(isRunning)
		{
			isRunning = !vp.windowShouldClose();
			// count * 0 keeps the camera fixed at (0, 0, -10) each frame.
			cam.setPosition(new Vector3Df(0, 0, -10 + count * 0));
			
			// The light follows x = y = 4.5 sin(count*pi/250) and z = 4.5 cos(count*pi/250), a
			// tilted circle with a period of 500 frames; at count = 125 it is at about (4.5, 4.5,
			// 0).
			light = new Vector4D(Math.sin((count * Math.PI) / 250) * 4.5, Math.sin((count * Math.PI) / 250) * 4.5, Math.cos((count * Math.PI) / 250) * 4.5, 1);
			
			// drawPhongGL receives the light in camera space, recomputed after the camera position
			// is set for this frame.
			Vector4D li = cam.transform(light);
			Transform trans = new Transform();
			//the small sphere marks the light position
			trans.setPosition(new Vector3Df((float)Math.sin((count * Math.PI) / 250) * 4.5f,
											(float)Math.sin((count * Math.PI) / 250) * 4.5f,
											(float)(Math.cos((count * Math.PI) / 250) * 4.5)));
			
			// The marker sphere is moved to the same point as the light so it shows where the
			// light is.
			obj7.transform(trans);
			
			trans = new Transform();
			trans.setPosition(new Vector3Df(0, 0, 0));
			obj1.transform(trans);
			trans = new Transform();
			trans.setPosition(new Vector3Df(0, 0, 0));
			obj2.transform(trans);
			trans = new Transform();
			trans.setPosition(new Vector3Df(0, 0, 0));
			obj3.transform(trans);
			trans = new Transform();
			trans.setPosition(new Vector3Df(0, 0, 0));
			obj4.transform(trans);
			trans = new Transform();
			trans.setPosition(new Vector3Df(0, 5, 0));
			obj5.transform(trans);
			trans = new Transform();
			trans.setPosition(new Vector3Df(0, -5, 0));
			obj8.transform(trans);
			trans = new Transform();
			trans.setPosition(new Vector3Df(-5, 0, 0));
			obj9.transform(trans);
			trans = new Transform();
			trans.setPosition(new Vector3Df(5, 0, 0));
			obj10.transform(trans);
			
			// The camera's current state is passed to both shaders before any draw call in this
			// frame.
			cam.passToShader(phongShader);
			cam.passToShader(solidShader);
			
			
			float environLightIntensity = 0;
			float lightIntensity = 1;
			
			// Ambient intensity 0 and light intensity 1 are passed on each draw. Only these four
			// objects are drawn, even though more are transformed above.
			obj1.drawPhongGL(cam, li, lightIntensity, environLightIntensity, vp);
			obj3.drawPhongGL(cam, li, lightIntensity, environLightIntensity, vp);
			obj5.drawPhongGL(cam, li, lightIntensity, environLightIntensity, vp);
			obj7.drawFlatGL(cam, vp);
			vp.copyBackgroundBuffer();
			
			i++;
			count++;
			if(count % 500 == 0)
			{
				long act = System.currentTimeMillis();
				System.out.println("fps: "+count * 1000.0f / (act - start));
			}

		}
		long end = System.currentTimeMillis();
		System.out.println("time: " + (end - start));
	}
	
	
	/**
	 * Steps a rotating Phong sphere one frame per key press and reports the total time in
	 * milliseconds at the end.
	 */
	private static void sphereTest()
	{
		ViewPortSW vp = new ViewPortSW("Spitzengrafik!", 2000, 1300, true, false);
		HistoricDrawingEngine de = new HistoricDrawingEngine(vp, 800);
		
		Primitive3Df sphere = new Primitive3Df(Primitive3DPrototypes.sphere(600, 10, 10, new SimpleColor(230, 30, 30)));
		sphere.setGloss(0.99);

		Vector4Df light = new Vector4Df(1, 1, 2, 1).normalized();
		
		long t1 = System.currentTimeMillis();
		for(int i = 10; i < 20000000; i++)
		{
			// The rotation about x advances 0.1 radians per frame, and the sphere sits 300 units
			// along z.
			Matrix4Df m = TransformationEngine.translation(0, 0, 300).multiply(TransformationEngine.rotationX(i * 1e-1f));
			sphere.transform(m);
			sphere.drawPhong(de, light);
			vp.copyBackgroundBuffer();
			
			keypress(vp);
			// Both the pixels and the integer z buffer are cleared after each frame, so the next
			// frame's depth tests do not compare against the old sphere's depths.
			vp.clearViewPort();
			de.clearIntZBuffer();
		}
		long t2 = System.currentTimeMillis();
		
		System.out.println(t2 - t1);
	}
	
	
	/**
	 * The same as sphereTest but with a cylinder rotating about all three axes, and without
	 * waiting for keys, so it runs as fast as possible.
	 */
	private static void cylinderTest()
	{
		ViewPortSW vp = new ViewPortSW("Spitzengrafik!", 2000, 1300, true, false);
		HistoricDrawingEngine de = new HistoricDrawingEngine(vp, 800);
		
		Primitive3Df cyl = new Primitive3Df(Primitive3DPrototypes.cylinder(600, 300, 10, new SimpleColor(230, 30, 30)));
		cyl.setGloss(0.999);

		Vector4Df light = new Vector4Df(1, 1, 2, 1).normalized();
		
		long t1 = System.currentTimeMillis();
		for(int i = 10; i < 20000000; i++)
		{
			Matrix4Df m = TransformationEngine.translation(0, 0, 300).multiply(TransformationEngine.rotationX(i * 3e-2f)).multiply(TransformationEngine.rotationY(i * 2e-2f)).multiply(TransformationEngine.rotationZ(i * 0.7e-2f));
			cyl.transform(m);
			cyl.drawPhong(de, light);
			vp.copyBackgroundBuffer();
			
			vp.clearViewPort();
			de.clearIntZBuffer();
		}
		long t2 = System.currentTimeMillis();
		
		System.out.println(t2 - t1);
	}
	
	
	
	/**
	 * Draws three nested tori of radius 480, 450 and 400 and an inner sphere of radius 300, all
	 * with Gouraud specular shading, printing the frame rate every 100 frames.
	 */
	private static void torusTest()
	{
		ViewPortSW vp = new ViewPortSW("Spitzengrafik!", 1200, 1000, true, false);
		
		DrawingEngine de = vp.getDrawingEngine();
		
		Vector4Df light = new Vector4Df(1, 1, 2, 1).normalized();
		Vector4Df viewVec = new Vector4Df(0, 0, -de.getViewerDistance(), 1);
		Vector4Df lightWithViewerDistance = light.add3D(viewVec);
		
		// This shader is configured once and never attached itself; each object gets its own clone
		// of it.
		GouraudSpecFragmentShader gouraudSpecFragShader = new GouraudSpecFragmentShader(vp, vp.getDrawingEngine());
		
		gouraudSpecFragShader.setEnvironLightIntensity(0.2f);
		gouraudSpecFragShader.setLightPosition(light);
		gouraudSpecFragShader.setSpecExp(4);
		gouraudSpecFragShader.setViewerPos(viewVec);
		
		
		Primitive3Df torus1 = new Primitive3Df(Primitive3DPrototypes.torus(480, 20,
																7 * 10, 2 * 10, new SimpleColor(230, 30, 30)));
		torus1.setColor(new SimpleColor(230, 30, 30));
		torus1.setVertexShader(new GouraudVertexShader(torus1, light));
		// Each object gets its own clone of the configured shader, cast back to RowRasterizer.
		// Every object thus starts from the same settings while holding a separate shader
		// instance.
		torus1.setFragmentShader((RowRasterizer)gouraudSpecFragShader.clone());
		
		Primitive3Df torus2 = new Primitive3Df(Primitive3DPrototypes.torus(450, 20,
																7 * 10, 2 * 10, new SimpleColor(30, 230, 30)));
		torus2.setColor(new SimpleColor(30, 230, 30));
		torus2.setVertexShader(new GouraudVertexShader(torus2, light));
		torus2.setFragmentShader((RowRasterizer)gouraudSpecFragShader.clone());
		
		Primitive3Df torus3 = new Primitive3Df(Primitive3DPrototypes.torus(400, 20,
																7 * 10, 2 * 10, new SimpleColor(30, 30, 230)));
		torus3.setColor(new SimpleColor(30, 30, 230));
		torus3.setVertexShader(new GouraudVertexShader(torus3, light));
		torus3.setFragmentShader((RowRasterizer)gouraudSpecFragShader.clone());
		
		Primitive3Df sphere = new Primitive3Df(Primitive3DPrototypes.sphere(300, 40, 40, new SimpleColor(230, 230, 30)));
		sphere.setColor(new SimpleColor(230, 230, 30));
		sphere.setVertexShader(new GouraudVertexShader(sphere, light));
		sphere.setFragmentShader((RowRasterizer)gouraudSpecFragShader.clone());
		
		// The pipeline's last two sizes are four times torus1's triangle and vertex counts,
		// covering the four objects.
		ScenePipelineSW pipeline = new ScenePipelineSW(vp, 8, 60, 60,
			torus1.getNrOfTriangles() * 4,
			torus1.getNrOfVertices() * 4);
		pipeline.DRAW_WIREFRAME = false;
		pipeline.setLight(light);
		pipeline.addObjectAsPrototype(torus1, -1, -1, -1, -1, -1, -1, 1);
		pipeline.addObjectAsPrototype(torus2, -1, -1, -1, -1, -1, -1, 1);
		pipeline.addObjectAsPrototype(torus3, -1, -1, -1, -1, -1, -1, 1);
		pipeline.addObjectAsPrototype(sphere, -1, -1, -1, -1, -1, -1, 1);
		
		int i = 10;
		long start = System.currentTimeMillis();
		
		long count = 0;
		while(i < 20000000)
		{
			// Every object sits 300 units along z with its own rotation rates, so the rings tumble
			// independently around the sphere.
			Matrix4Df tm1 = TransformationEngine.translation(0, 0, 300).multiply(TransformationEngine.rotationX(0.0003f * i)).multiply(TransformationEngine.rotationY(0.002f * i)).multiply(TransformationEngine.rotationZ(7.0e-4f * i));
			Matrix4Df tm2 = TransformationEngine.translation(0, 0, 300).multiply(TransformationEngine.rotationX(0.00017f * i)).multiply(TransformationEngine.rotationY(1.9e-3f * i)).multiply(TransformationEngine.rotationZ(7.0e-3f * i));
			Matrix4Df tm3 = TransformationEngine.translation(0, 0, 300).multiply(TransformationEngine.rotationX(1.0e-3f * i)).multiply(TransformationEngine.rotationY(9.0e-4f * i)).multiply(TransformationEngine.rotationZ(1e-3f * i));
			Matrix4Df sm = TransformationEngine.translation(0, 0, 300).multiply(TransformationEngine.rotationY(9e-3f * i)).multiply(TransformationEngine.rotationX(1.2e-2f * i));
			
			
			pipeline.addToDrawingQueue(torus1, tm1);
			pipeline.addToDrawingQueue(torus2, tm2);
			pipeline.addToDrawingQueue(torus3, tm3);
			pipeline.addToDrawingQueue(sphere, sm);
			
			pipeline.draw();
			i++;
			count++;
			if(count % 100 == 0)
			{
				long act = System.currentTimeMillis();
				System.out.println("fps: "+count * 1000.0f / (act - start));
			}
		}
		long t2 = System.currentTimeMillis();
		
		System.out.println(t2 - start);
	}

	
	/**
	 * Spins a single triangle about y with Phong shading, one frame per key press, printing each
	 * frame index.
	 */
	private static void rotatingTriangleTest()
	{
		ViewPortSW vp = new ViewPortSW("Spitzengrafik!", 800, 600, true, false);
		HistoricDrawingEngine de = new HistoricDrawingEngine(vp, 800);
		Primitive3D t = Primitive3DPrototypes.triangle(-200, -50, 100,
											-190, 50, 100,
											100, 53, 100,
											new SimpleColor(200, 100, 100));
		Vector4D light = new Vector4D(1, 2, 1, 1).normalized();
		
		for(int i = 0; i < 1000000000; i++)
		{
			// As in doubleTriangleTest, the angle is i times pi/100, so 100 frames reach a half
			// turn.
			Matrix4D m = TransformationEngine.rotationY(i * Math.PI / 100);
			
			t.transform(m);
			t.drawPhong(de, light);
			vp.copyBackgroundBuffer();
			vp.clearViewPort();
			System.out.println(i);
			keypress(vp);
		}
	}
	
	
	/**
	 * Builds a torus, prints its vertex list, then finds an Eulerian path through its triangle
	 * graph and prints the path and its length.
	 */
	private static void testPath()
	{
		Primitive3D obj = Primitive3DPrototypes.torus(50, 20, 15, 10, null);
		
		System.out.println(obj.getVertexListString(true));
		Primitive3DPrototypes.simplePlane("sch", 1, 1, new SimpleColor(0, 0, 0));
		Graph<Integer, Integer> gr = obj.getTriangleGraph();
		
		LinkedList<GraphNode<Integer, Integer>> path = gr.getEulerianPath();
		
		
		String s = "";
		// Appends each path node followed by a comma and starts a new line after every 20 nodes,
		// since i % 20 == 19 holds for i = 19, 39 and so on.
		for(int i = 0; i < path.size(); i++)
		{
			s = s + path.get(i) + ", ";
			if(i % 20 == 19) s = s + "\n";
		}
		System.out.println(s);
		System.out.println("Path len: "+path.size());
	}
	
	

	/**
	 * Runs one test; the other test methods are reached only by changing this call.
	 */
	public static void main(String[] args)
	{
		simpleRasterizingTests();
	}

}
