/*
 * Interactive demo that hangs a seven-point rope under gravity above a textured floor in an OpenGL
 * window. test sets up the viewport, camera, shaders, textures, rope and point light, then
 * registers the floor, the light and each rope segment's graphic with a SceneGL. It then loops:
 * each frame advances the rope by a fixed step, draws the scene with shadows and calls
 * copyBackgroundBuffer, until the window is closed.
 */
package callero.simplephysics;

import java.io.IOException;

import callero.openglport.Camera;
import callero.openglport.ShaderFactory;
import callero.openglport.ViewPortGL;
import callero.openglport.interfaces.ShaderInterface;
import callero.simple2D.Box;
import callero.simple3D.PointLight;
import callero.simple3D.SceneGL;
import callero.simple3D.SimpleColor;
import callero.simple3D.mathprimitives.Vector3D;
import callero.simple3D.mathprimitives.Vector3Df;
import callero.simple3D.objects.Primitive3D;
import callero.simple3D.objects.Primitive3DPrototypes;
import callero.texture.Texture;
import callero.texture.TextureFactory;

public class PhysicsTest {

	private static void test() {
		ViewPortGL vp = new ViewPortGL("Spitzengrafik GL!", 1400, 1200, true, false);
		vp.enableDepthTest();
		Camera cam = new Camera();
		ShaderInterface blinnShader = ShaderFactory.getBlinnShader(cam, vp);
		ShaderInterface bumpShadowShader = ShaderFactory.getTextureBumpShadowShader(cam, vp);
		ShaderInterface flatShader = ShaderFactory.getFlatShader(cam, vp);
		/* just to load the shaders */
		ShaderFactory.getTextureShader(cam, vp);
		ShaderFactory.getTextureBumpShader(cam, vp);
		Vector3D gravity = new Vector3D(0, -9.867, 0);
		/* create textures */
		Texture t0 = null, t1 = null, t2 = null, t3 = null, t4 = null, t5 = null, t6 = null, t7 = null, t8 = null;
		// If an image fails to load, the stack trace is printed and setup continues, leaving that
		// texture and every later one in the block null.
		try {
			t4 = new Texture("textures/sunrise_skybox.jpg", false); /* skybox */
			// Fills the first and third row cells of the skybox's left column, each a quarter of
			// the width and a third of the height, with sub-regions taken from the same image.
			Texture sub = new Texture(t4, new Box(0.25, 0, 0.25, 0.25));
			t4.insert(sub, 0, 0, t4.width / 4, t4.height / 3);
			sub = new Texture(t4, new Box(0.25, 0.75, 0.25, 0.25));
			t4.insert(sub, 0, 2 * t4.height / 3, t4.width / 4, t4.height / 3);
			t5 = TextureFactory.getSingleColorTexture(100, 100, 50, 150, 255);
			t5.switchRedAndBlue();
			t6 = new Texture("textures/grisselStruktur_bump.jpg", false);
			t3 = new Texture("textures/brickwall.jpg", false);
			t2 = new Texture("textures/brickwall_normal.jpg", false);
			t1 = new Texture("textures/bricks2.jpg", false);
			t0 = new Texture("textures/bricks2_normal.jpg", false);
		} catch (IOException e) {
			e.printStackTrace(System.err);
		}

		/* model strut, rope and plane, standard position */
		Strut strut = new Strut(new Vector3D(-1, 9, 0), new Vector3D(1, 9, 0), (float) 2, 100000, 100000, 1, 1);
		strut.fixPoint(0, true);
		// Seven points one unit apart along y = 9 form six segments. Each segment has a relaxed
		// length of 1 and a mass of 0.1 split over its two ends, and point 0 is fixed so the rope
		// hangs from it.
		Rope rope = new Rope(1000, 1000, 0.1f, new Vector3D(-3, 9, 0), new Vector3D(-2, 9, 0), new Vector3D(-1, 9, 0),
				new Vector3D(0, 9, 0), new Vector3D(1, 9, 0), new Vector3D(2, 9, 0), new Vector3D(3, 9, 0));
		Primitive3D strutG = Primitive3DPrototypes.cylinder(0.05, 1, 10, new SimpleColor(100, 100, 255));
		strutG.setShader(blinnShader);
		// Each segment receives its own clone of this cylinder, so the segments can be moved and
		// scaled independently.
		rope.setRepresentingGraphic(strutG);
		// The same gravity vector acts on every rope point.
		rope.setExternalForce(gravity);
		rope.fixPoint(0, true);
		strut.setRepresentingGraphic(strutG);
		Primitive3D plane = Primitive3DPrototypes.simplePlane(80, 40, t5, t6, 2, 2, bumpShadowShader);
		plane.setTransform(-90, 0, 0, 0, -5, 0);
		/* apply some transformations to the scene */
		cam.setPerspective((float) Math.toRadians(90), ((float) vp.getXSize() / vp.getYSize()), 1, 100);
		cam.setPosition(new Vector3Df(-5, 10, 7));
		cam.lookAt(-5, 3, 0);

		Vector3D liColor = new Vector3D(1, 0.9, 0.5);
		Primitive3D lightSphere = Primitive3DPrototypes.sphere(0.15, 0, new SimpleColor(liColor), flatShader);
		PointLight light = new PointLight(cam, liColor, 70, lightSphere);
		light.setPosition(3, 5, 3);
		boolean isRunning = true;
		long start = System.currentTimeMillis();
		long count = 0;
		float w = 0;
		SceneGL sc = new SceneGL(vp, cam);
		sc.setEnvironLightIntensity(0.1f);
		sc.addUniqueObject(plane);
		sc.addpointLight(light);
		rope.addToScene(sc);
		/* doing the main loop */
		sc.setAxisDrawing(true);
		while (isRunning) {
			// Checked before the step, so the frame in which closing is requested is still
			// simulated and drawn.
			isRunning = !vp.windowShouldClose(); /* window was closed */
			// The step is a fixed 0.002 per frame, so the rope moves faster in real time when the
			// frame rate is higher.
			rope.applyForces(0.002f);
			sc.drawShadowedGL();

			vp.copyBackgroundBuffer();
			/* calculate and print the frames per second */
			count++;
			if ((count % 500) == 0) {
				long act = System.currentTimeMillis();
				// This is the average since start, not over the last 500 frames: 500 frames after
				// 2500 ms print 200.
				System.out.println("fps: " + (((count * 1000.0f) / (act - start))));
			}
		}

		long end = System.currentTimeMillis();
		System.out.println("time: " + (end - start));

	}

	public static void main(String[] args) {
		test();
	}

}
