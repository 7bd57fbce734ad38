/*
 * Animates a page change by putting the current image and the next image on the front and back of
 * a textured box, pushing the box away, turning it so the back shows, then bringing it forward
 * again. There are two paths. The software path reads the current frame from the viewport and
 * moves the cube with per-step matrices through a HistoricDrawingEngine. The OpenGL path takes
 * both images as textures and places the cube with setTransform under a camera, a point light and
 * a bump shader. Both pack the two images into one cube texture, then run three frame loops (push,
 * spin, return), each frame clearing the viewport, drawing the cube and calling
 * copyBackgroundBuffer.
 */
package callero.simple3D.animations;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import callero.ViewPortSW;
import callero.openglport.Camera;
import callero.openglport.ShaderFactory;
import callero.openglport.ViewPortGL;
import callero.openglport.interfaces.ShaderInterface;
import callero.simple3D.PointLight;
import callero.simple3D.TransformationEngine;
import callero.simple3D.drawing.HistoricDrawingEngine;
import callero.simple3D.mathprimitives.Matrix4D;
import callero.simple3D.mathprimitives.Vector3Df;
import callero.simple3D.mathprimitives.Vector4D;
import callero.simple3D.objects.Primitive3D;
import callero.simple3D.objects.Primitive3DPrototypes;
import callero.texture.Texture;
import callero.texture.TextureFactory;

public class TurnPageAnimation implements AnimationManager.AnimationFinishedListener{

	/**
	 * Builds the texture atlas for the software cube, 2*dx+2*w wide and 2*dy+h high and filled
	 * with the side colour, where dx and dy are the cube depth in pixels relative to the face
	 * size. For example, a 400x700 viewport with depth 32 gives dx=32 and dy=32, so the atlas is
	 * 864x764, with start at x=0 and goal at x=432. Each colour factor is multiplied by 255 and
	 * truncated.
	 */
	private static Texture buildCubeTextureSW(Texture start, Texture goal, double cubeWidth, double cubeHeight, double cubeDepth, double r, double g, double b) {
		int w = Math.max(start.getWidth(), goal.getWidth());
		int h = Math.max(start.getHeight(), goal.getHeight());
		int dx = (int) Math.round(cubeDepth / cubeWidth * w);
		int dy = (int) Math.round(cubeDepth / cubeHeight * h);
		Texture t = new Texture(2 * dx + 2 * w, 2 * dy + h, 3);
		t.fillColor((int) (255.0 * r), (int) (255.0 * g), (int) (255.0 * b));

		t.insert(start, 0, dy, w, h);
		t.insert(goal, w + 1 * dx, dy, w, h);

		// scale the texture to the next power of two of the width, at most 2048
		int x = 1;
		// Finds the smallest power of two that is not below w; for w=400 this is 512. If w is 0 or
		// negative, x stays 1.
		while (x < w) {
			x = x << 1;
		}
		x = Math.min(2048, x);
		// Rescales the whole atlas by x over its width, so 512/864 in the example above.
		t = new Texture(t, (float) x / (float) t.width);

		return t;
	}
	
	/**
	 * Same atlas as the software variant, but start sits at (dx, dy) and goal at (w+2*dx, dy),
	 * leaving a side strip before each face.
	 */
	private static Texture buildCubeTextureGL(Texture start, Texture goal, double cubeWidth, double cubeHeight, double cubeDepth, double r, double g, double b) {
		int w = Math.max(start.getWidth(), goal.getWidth());
		int h = Math.max(start.getHeight(), goal.getHeight());
		int dx = (int) Math.round(cubeDepth / cubeWidth * w);
		int dy = (int) Math.round(cubeDepth / cubeHeight * h);
		Texture t = new Texture(2 * dx + 2 * w, 2 * dy + h, 3);
		t.fillColor((int) (255.0 * r), (int) (255.0 * g), (int) (255.0 * b));

		t.insert(start, dx, dy, w, h);
		t.insert(goal, w + 2 * dx, dy, w, h);

		// scale the texture to the next power of two of the width, at most 2048
		int x = 1;
		while (x < w) {
			x = x << 1;
		}
		x = Math.min(2048, x);
		t = new Texture(t, (float) x / (float) t.width);

		return t;
	}

	/**
	 * Captures what the viewport currently shows as the start face and uses the viewport size as
	 * the cube's face size, with depth 32.
	 */
	public static void turnCurrentPageTo(ViewPortSW vp, Texture t) {
		Texture currentT = vp.copyBackgroundBufferToTexture();

		Texture cubeText = buildCubeTextureSW(currentT, t, vp.getXSize(), vp.getYSize(), 32, 100, 100, 100);
		Primitive3D cube = Primitive3DPrototypes.texturedCube("tile", vp.getXSize(), vp.getYSize(), 32, cubeText, null, null);

		Vector4D light = new Vector4D(0, 100, 10, 1);
		HistoricDrawingEngine eng = new HistoricDrawingEngine(vp, 1000);

		double distToReach = 200;
		int numberOfMovementSteps = 20;
		double distSum = 0;
		for (int i = 0; i < numberOfMovementSteps; i++) {
			// Steps follow sin(pi*i/n)*pi/n, whose sum over the loop approximates the integral of
			// sin from 0 to pi, which is 2. Multiplying by distToReach/2 therefore makes distSum
			// end close to distToReach, speeding up and then slowing down. With n=20, the middle
			// step i=10 adds about 0.157*100 = 15.7.
			double stepSize = Math.sin(Math.PI * i / numberOfMovementSteps) * Math.PI / numberOfMovementSteps;
			distSum += stepSize * distToReach / 2;

			Matrix4D tMatrix = TransformationEngine.translation(0, 0, 20 + distSum);
			cube.transform(tMatrix);

			vp.clearViewPort();
			cube.drawTextureFlat(eng, light);
			vp.copyBackgroundBuffer();
			// Resets the engine's depth buffer so the next frame's depth test starts empty.
			eng.clearFloatZBuffer();
		}

		Matrix4D tMatrix = TransformationEngine.translation(0, 0, distToReach);
		int numberOfRotationSteps = 80;
		for (int i = 0; i < numberOfRotationSteps; i++) {
			// The Y angle runs from 0 up to 79*pi/80, so the cube turns almost half way over,
			// toward the goal face. The last loop then holds the full pi.
			Matrix4D rMatrixY = TransformationEngine.rotationY(Math.PI / numberOfRotationSteps * i);
			Matrix4D rMatrixX = TransformationEngine.rotationX((2 * Math.PI) / numberOfRotationSteps * i);
			Matrix4D rMatrixZ = TransformationEngine.rotationX((4 * Math.PI) / numberOfRotationSteps * i);
			
			// The rotations are applied before the translation, so the cube spins in place at
			// distance distToReach.
			cube.transform(tMatrix.multiply(rMatrixZ.multiply(rMatrixX.multiply(rMatrixY))));

			vp.clearViewPort();
			cube.drawTextureFlat(eng, light);
			vp.copyBackgroundBuffer();
			eng.clearFloatZBuffer();
		}

		Matrix4D rMatrix = TransformationEngine.rotationY(Math.PI);
		distSum = 0;
		for (int i = 0; i < numberOfMovementSteps; i++) {
			double stepSize = Math.sin(Math.PI * i / numberOfMovementSteps) * Math.PI / numberOfMovementSteps;
			distSum += stepSize * distToReach / 2;

			// Moves back from 20+distToReach toward 20 while keeping the half turn, so the goal
			// face stays in view.
			tMatrix = TransformationEngine.translation(0, 0, 20 + distToReach - distSum);
			tMatrix = tMatrix.multiply(rMatrix);

			cube.transform(tMatrix);

			vp.clearViewPort();
			cube.drawTextureFlat(eng, light);
			vp.copyBackgroundBuffer();
			eng.clearFloatZBuffer();
		}
	}
	
	/**
	 * The cube is 100 units wide, and its height keeps the viewport's aspect in integer math; a
	 * 1000x1400 viewport gives 140.
	 */
	public static void turnCurrentPageTo(ViewPortGL vp, Texture currentT, Texture t, int initalCameraDist){
		int cubeWidth = 100;
		int cubeHeight = 100 * vp.getYSize() / vp.getXSize();

		Texture cubeText = buildCubeTextureGL(currentT, t, cubeWidth, cubeHeight, 32, 100, 100, 100);
		Texture bumpText = null;
		try {
			bumpText = new Texture("textures/grisselStruktur_bump.jpg", false);
		} catch (IOException e) {
			e.printStackTrace(System.err);
		}

		double distToReach = 80;
		int numberOfMovementSteps = 40;
		double distSum = 0;
		
		Camera cam = new Camera();
		float ar = (float) vp.getXSize() / vp.getYSize();
		// 90 degree field of view, near plane 1, far plane 1000, camera on the z axis at
		// initalCameraDist looking at the origin.
		cam.setPerspective((float) Math.toRadians(90), ar, 1f, 1000f);
		cam.setPosition(new Vector3Df(0, 0, initalCameraDist));
		cam.lookAt(0, 0, 0);
		
		PointLight pl = new PointLight(cam, 55, 255, 255, 100);
		pl.setPosition(100, 100, 40);
		ShaderInterface textureBumpShader = ShaderFactory.getTextureBumpShader(cam, vp);
		
		Primitive3D cube = Primitive3DPrototypes.texturedCube("tile", cubeWidth, cubeHeight, 32, cubeText, TextureFactory.getFlatBumpMapForCube(32), textureBumpShader);

		// Faces are drawn whichever way they point.
		cube.setFaceCulling(false);
		
		for (int i = 0; i < numberOfMovementSteps; i++) {
			// Closing the window ends the whole process, even in the middle of the animation.
			if(vp.windowShouldClose()){
				System.exit(0);
			}
			double stepSize = Math.sin(Math.PI * i / numberOfMovementSteps) * Math.PI / numberOfMovementSteps;
			distSum += stepSize * distToReach / 2;

			// The first three arguments are angles in degrees and the last three a translation.
			// Here the cube moves along -z toward -distToReach.
			cube.setTransform(0, 0, 0, 0, 0, -distSum);

			vp.clearViewPort();
			cube.drawTextureBumpGL(vp, cam, pl, 0.4f);
			vp.copyBackgroundBuffer();
		}

		Random rand = new Random(System.currentTimeMillis());
		int numberOfRotationSteps = 50;
		// The per-step x and z angles are 0, 7.2 or 14.4 degrees, which add up to 0, 360 or 720
		// over 50 steps, so those axes end on whole turns. The y step of 3.6 degrees reaches 176.4
		// by the last frame, and the return loop holds exactly 180.
		double[] validRotationSteps = new double[] { 0, 360d/numberOfRotationSteps, 720d/numberOfRotationSteps };
		double[] facts = new double[3];

		facts[0] = validRotationSteps[rand.nextInt(validRotationSteps.length)];
		facts[1] = 180d/numberOfRotationSteps;
		facts[2] = validRotationSteps[rand.nextInt(validRotationSteps.length)];
	
		for (int i = 0; i < numberOfRotationSteps; i++) {
			if(vp.windowShouldClose()){
				System.exit(0);
			}
			cube.setTransform(facts[0] * i, facts[1] * i, facts[2]*i, 0, 0, -distToReach);

			vp.clearViewPort();
			cube.drawTextureBumpGL(vp, cam, pl, 0.4f);
			vp.copyBackgroundBuffer();
		}
		
		distSum = 0;
		for (int i = 0; i < numberOfMovementSteps; i++) {
			if(vp.windowShouldClose()){
				System.exit(0);
			}
			double stepSize = Math.sin(Math.PI * i / numberOfMovementSteps) * Math.PI / numberOfMovementSteps;
			distSum += stepSize * distToReach / 2;

			// Comes back from -80 toward 0, turned 180 degrees about y so the goal face is shown.
			cube.setTransform(0, 180, 0, 0, 0, -distToReach + distSum);

			vp.clearViewPort();
			cube.drawTextureBumpGL(vp, cam, pl, 0.4f);
			vp.copyBackgroundBuffer();
		}
		
		// Draws one final frame with the point light intensity at 0 and the last argument at 1
		// instead of 0.4.
		pl.setIntensity(0);
		
		vp.clearViewPort();
		cube.drawTextureBumpGL(vp, cam, pl, 1);
		vp.copyBackgroundBuffer();
	}
	
	private static void testSWVersion(){
		try {
			ViewPortSW vp = new ViewPortSW("test", null, 400, 700, true, false);
			vp.setXLocation(800);
			vp.setYLocation(500);
			 Texture t1 = new Texture("C:\\Users\\user\\Desktop\\temp\\awTestPics\\E61W2yuUUAAPD2B.jpeg", false);
			 Texture t2 = new Texture("C:\\Users\\user\\Desktop\\temp\\testPics\\FJ2Fv2VVIAA7obZ.jpg", false);
			 // Red and blue are swapped on the first image only, before it is drawn as the
			 // starting page.
			 t1.switchRedAndBlue();
			vp.drawTexture(t1, 0, 0, vp.getXSize(), vp.getYSize());
			vp.copyBackgroundBuffer();
			turnCurrentPageTo(vp, t2);
			System.out.println("done");
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}
	
	/**
	 * Runs the GL animation without end, each time picking a random ".jpeg" file from textures/ as
	 * the next page. The previous goal becomes the new start, with a four-second pause between
	 * turns. If the folder has no entries, nextInt(0) throws. If it has entries but none is a
	 * ".jpeg" file, the selection loops never end.
	 */
	private static void testGLVersion(){
		try {
			// A GLFW window: the cube draws on this thread, which an AWT canvas context does not
			// allow.
			ViewPortGL vp = new ViewPortGL("Spitzengrafik GL!", 1000, 1400, true, false);
			vp.enableDepthTest();
			
			File dir = new File("textures/");
			File[] content = dir.listFiles();
			Random rand = new Random(System.currentTimeMillis());
			int firstIndex = rand.nextInt(content.length);
			while(!content[firstIndex].isFile() || !content[firstIndex].getAbsolutePath().endsWith(".jpeg")){
				firstIndex = rand.nextInt(content.length);
			}
			int secondIndex = rand.nextInt(content.length);
			while(!content[secondIndex].isFile() || !content[secondIndex].getAbsolutePath().endsWith(".jpeg")){
				secondIndex = rand.nextInt(content.length);
			}
			
			if(content[firstIndex] == null){
				System.out.println();
			}
			
			if(content[secondIndex] == null){
				System.out.println();
			}

			Texture t1 = new Texture(content[firstIndex].getAbsolutePath(), false);
			Texture t2 = new Texture(content[secondIndex].getAbsolutePath(),false);
			
			while(true){
				TurnPageAnimation.turnCurrentPageTo(vp, t1, t2, 85);
				
				t1 = t2;
				secondIndex = rand.nextInt(content.length);
				while(!content[secondIndex].isFile() || !content[secondIndex].getAbsolutePath().endsWith(".jpeg")){
					secondIndex = rand.nextInt(content.length);
				}

				t2 = new Texture(content[secondIndex].getAbsolutePath(),false);
				Thread.sleep(4000);
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}

	public static void main(String[] args) {
		testGLVersion();
	}

	@Override
	public void animationFinished(AnimationManager m) {
		
	}

}
