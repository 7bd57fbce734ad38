/*
 * Runs a windowed OpenGL scene in which a red tube follows a winding curve over a bump-mapped
 * plane, lit by an orbiting point light and enclosed by a skybox cube. spiralDemoStart builds the
 * window, camera, shaders, textures, objects and light, and then registers them in the scene. Its
 * loop repeats input handling, light and tube updates, and a shadowed draw until the window is
 * asked to close.
 */
package callero.simple3D.demos.magiccube;

import java.io.IOException;

import callero.ViewPort;
import callero.openglport.Camera;
import callero.openglport.ShaderFactory;
import callero.openglport.ViewPortGL;
import callero.openglport.input.CamChangeInputListener;
import callero.openglport.interfaces.ShaderInterface;
import callero.simple2D.Box;
import callero.simple3D.PointLight;
import callero.simple3D.SceneGL;
import callero.simple3D.SimpleColor;
import callero.simple3D.TransformationEngine;
import callero.simple3D.mathprimitives.Matrix4D;
import callero.simple3D.mathprimitives.Vector3D;
import callero.simple3D.mathprimitives.Vector3Df;
import callero.simple3D.mathprimitives.Vector4D;
import callero.simple3D.objects.Primitive3D;
import callero.simple3D.objects.Primitive3DPrototypes;
import callero.texture.Texture;
import callero.texture.TextureFactory;

public class MagicCube {

	/**
	 * Pauses for i milliseconds; if interrupted, the stack trace is printed and the method returns
	 * early.
	 */
	private static void delay(int i) {
		try {
			Thread.sleep(i);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Spins on the viewport until a character has been typed, then takes it off the queue.
	 */
	public static void keypress(ViewPort vp) {
		while (!vp.hasNextTypedChar()) {
		}
		vp.getNextTypedChar();
	}

	/**
	 * Radius-4 circle in the xy plane over input 0..1; input 0.5 gives (0, −4, 0).
	 */
	private static class TorusFunc implements Primitive3DPrototypes.FunctionNormalized1DTo3D {
		@Override
		public Vector3D compute(double input) {
			return new Vector3D(4.0 * Math.sin(input * 2.0 * Math.PI), 4.0 * Math.cos(input * 2.0 * Math.PI), 0.0);
		}
	}

	/**
	 * The tube's path: the sine and cosine factors make x, y and z complete 8, 4 and 16 cycles
	 * over 0..1, so input 1/32 lands near (4, 2.83, 0).
	 */
	private static class FunnyWorm1 implements Primitive3DPrototypes.FunctionNormalized1DTo3D {
		@Override
		public Vector3D compute(double input) {
			return new Vector3D(4.0 * Math.sin(input * 16.0 * Math.PI), 4.0 * Math.cos(input * 8.0 * Math.PI),
					3.0 * Math.sin(input * 32.0 * Math.PI));
		}
	}

	private static void spiralDemoStart() {
		ViewPortGL vp = new ViewPortGL("Spiral", 1400, 1200, true, false);
		vp.enableDepthTest();
		Camera cam = new Camera();
		CamChangeInputListener movementManager = new CamChangeInputListener(cam, vp);
		vp.addGLKeyListener(movementManager);
		movementManager.setMovementSpeed(0.5f);

		ShaderInterface blinnShader = ShaderFactory.getBlinnShader(cam, vp);
		ShaderInterface bumpShadowShader = ShaderFactory.getTextureBumpShadowShader(cam, vp);
		ShaderInterface flatShader = ShaderFactory.getFlatShader(cam, vp);
		ShaderInterface textureShader = ShaderFactory.getTextureShader(cam, vp);
		ShaderInterface textureBumpShader = ShaderFactory.getTextureBumpShader(cam, vp);

		Vector3D liColor = new Vector3D(1.0, 0.9, 0.5);

		// Starting as null means an IOException leaves every texture after the failing one null,
		// and those nulls still reach the objects built below.
		Texture brickNormalTexture = null, brickTexture = null, brickwallNormalTexture = null, skyboxTexture = null, singleColorTexture = null, waterBumpTexture = null;
		try {
			skyboxTexture = new Texture("textures/cloudOcean_skybox.jpg", false);
			// fill the empty corners of the skybox layout with copies of the top and bottom faces
			Texture subTexture = new Texture(skyboxTexture, new Box(0.25, 0 / 3.0, 0.25, 0.25));
			// Pastes into the top-left cell of the 4×3 layout; with a 1024×768 image this covers
			// 256×256 pixels from (0, 0).
			skyboxTexture.insert(subTexture, 0, 0, skyboxTexture.width / 4, skyboxTexture.height / 3);
			subTexture = new Texture(skyboxTexture, new Box(0.25, 3 / 4.0, 0.25, 0.25));
			// The bottom-left cell, whose top edge is 2·height/3, which is 512 when the height is
			// 768.
			skyboxTexture.insert(subTexture, 0, 2 * skyboxTexture.height / 3, skyboxTexture.width / 4, skyboxTexture.height / 3);
			singleColorTexture = TextureFactory.getSingleColorTexture(100, 100, 50, 150, 255);
			singleColorTexture.switchRedAndBlue();
			waterBumpTexture = new Texture("textures/wasser1_bump.jpg", false);
			brickwallNormalTexture = new Texture("textures/brickwall_normal.jpg", false);
			brickTexture = new Texture("textures/bricks2.jpg", false);
			brickNormalTexture = new Texture("textures/bricks2_normal.jpg", false);
		} catch (IOException e) {
			e.printStackTrace(System.err);
		}

		Primitive3D background = Primitive3DPrototypes.texturedCube("background", 100.0, 100.0, 100.0, skyboxTexture, textureShader);
		background.setFaceCulling(false);

		System.out.println("Object prototype building triggered.");
		Primitive3D snake = Primitive3DPrototypes.snakeForm(new FunnyWorm1(), 0.2, 1800, 40, new SimpleColor(255, 0, 0));

		System.out.println("Object prototype built.");
		snake.setShader(blinnShader);
		snake.setAverageNormals(true);
		Primitive3D plane = Primitive3DPrototypes.simplePlane(160, 160, singleColorTexture, waterBumpTexture, 4, 4, bumpShadowShader);
		plane.setTransform(-90.0, 0.0, 0.0, 0.0, -5.0, 0.0);
		Primitive3D lightSphere = Primitive3DPrototypes.sphere(0.15, 0, new SimpleColor(liColor), flatShader);
		// The window size sets the aspect ratio; without the float cast, 1400/1200 would truncate
		// to 1.
		cam.setPerspective((float) Math.toRadians(90.0), (float) vp.getXSize() / vp.getYSize(), 1f, 100f);
		cam.setPosition(new Vector3Df(0f, 9f, 15f));

		cam.lookAt(0, 0, 0);

		PointLight light = new PointLight(cam, liColor, 70, lightSphere);

		boolean isRunning = true;
		long count = 0;
		float w = 0;
		SceneGL sc = new SceneGL(vp, cam);
		sc.setEnvironLightIntensity(0.1f);
		sc.addUniqueObject(plane);
		sc.addUniqueObject(snake);
		sc.addpointLight(light);
		sc.addUniqueObject(background);
		sc.setAxisDrawing(false);

		System.out.println("Starting loop.");
		long start = System.currentTimeMillis();
		while (isRunning) {
			// The flag is read at the start of the pass, so the pass already underway still draws
			// once closing is requested.
			isRunning = !vp.windowShouldClose();

			movementManager.tick();
			// The light moves on a circle of radius 6 at height 1, stepping π/200 per frame; after
			// 200 frames it is at (0, 1, −6).
			float licx = (float) (Math.sin(1l * count * Math.PI / 200) * 6.0);
			float licy = 1.0f;
			float licz = (float) (Math.cos(1l * count * Math.PI / 200) * 6.0);
			light.setPosition(licx, licy, licz);

			w += 0.01f;
			if (w > 2 * Math.PI)
				w -= (float) (Math.PI * 2);

			// The leading three values increase by 0.1, −0.72 and 0.23 each frame and the trailing
			// three stay zero; frame 50 passes (5, −36, 11.5, 0, 0, 0).
			snake.setTransform(count * 0.1, -count * 0.72, count * 0.23, 0.0, 0.0, 0.0);

			if (count == 0)
				System.out.println("First frame triggered");
			sc.drawShadowedGL();
			if (count == 0)
				System.out.println("First frame complete");
			vp.copyBackgroundBuffer();
			count++;
			if (count % 500 == 0) {
				long act = System.currentTimeMillis();
				// Frames per second averaged over the whole run, printed every 500 frames; 1000
				// frames in 4000 ms prints 250.0.
				System.out.println("fps: " + count * 1000.0f / (act - start));
			}
		}
		long end = System.currentTimeMillis();

		System.out.println("time: " + (end - start));
	}

	public static void main(String[] args) {
		Vector4D d = new Vector4D(127861.0, 72.361, -182.2, 1.0);
		Matrix4D m = TransformationEngine.rotationOfZToDir(d);
		m.apply(Vector4D.E3);
		d = d.normalized();

		spiralDemoStart();
	}
}
