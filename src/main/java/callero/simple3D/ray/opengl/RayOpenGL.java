/*
 * Builds a sphere-and-point-light scene on the CPU and renders it every frame with the "ray" GLSL
 * shader drawn on a full-screen direct-shader plane. main creates the scene, opens the ViewPortGL
 * window, sets up the 2D and direct shaders, and registers every uniform before the shader file is
 * loaded. Each loop pass moves the first 15 spheres along z, applies the transformations, copies
 * the scene arrays into uniforms, then sends them and draws. Uniform names in
 * registerSceneShaderVars must match those sent in sendSceneInfoToShader. When the window closes,
 * the average frame rate is printed.
 */
package callero.simple3D.ray.opengl;

import java.io.IOException;

import callero.openglport.ViewPortGL;
import callero.openglport.interfaces.ShaderInterface;
import callero.openglport.interfaces.ShaderInterface.UniformVariableType;
import callero.simple3D.TransformationEngine;
import callero.simple3D.mathprimitives.Vector4D;
import callero.simple3D.ray.PointLight;
import callero.simple3D.ray.Scene;
import callero.simple3D.ray.SingleColorSurface;
import callero.simple3D.ray.Sphere;
import callero.simple3D.ray.Trace;

public class RayOpenGL {

	/**
	 * Two spheres of radius 200 side by side, one red and one yellow, lit from above and in front
	 * by a single light; also sets the static Trace.backgroundColor as a side effect.
	 */
	private static Scene genScene2() {
		Trace.backgroundColor = new Vector4D(0.8, 0.8, 1, 1);
		Scene sc = new Scene();
		sc.setObject(0, new Sphere(new Vector4D(-250, -150, 0, 1), 200,
				new SingleColorSurface(0.1, 0.0, new Vector4D(1, 0, 0, 1))));
		sc.setObject(1, new Sphere(new Vector4D(250, -150, 0, 1), 200,
				new SingleColorSurface(0.3, 0.0, new Vector4D(1, 1, 0, 1))));
		sc.setLight(0, new PointLight(new Vector4D(0.9, 1.0, 0.9, 1), new Vector4D(0, 300, -400, 1), 0));
		sc.setCameraPos(new Vector4D(0, 0, -900, 1));
		sc.setCameraDir(new Vector4D(0, 0, 1, 1));
		sc.setScreenDist(1000);
		return sc;
	}

	private static Scene genScene3() {
		Trace.backgroundColor = new Vector4D(0.1, 0.1, 0.0, 1);
		Scene sc = new Scene();
		int xCount = 15;
		double radius = 500;
		double sradius = 77;
		for (int x = 0; x < xCount; x++) {
			// Spiral of 15 spheres: the angle step is 3π/15, so 1.5 turns in all, and both the
			// distance from the origin and the sphere radius grow with x. For x=0 the center is
			// (100, 0, 0), the radius is 77*3/13 ≈ 17.8 and the color is yellow (1,1,0); for x=14
			// the radius is 77*17/13 ≈ 100.7 and the color is almost blue.
			sc.setObject(x, new Sphere(
					new Vector4D(Math.cos(x * (3 * Math.PI) / xCount) * radius * (x + 3) / 15.0,
							Math.sin(x * (3 * Math.PI) / xCount) * radius * (x + 3) / 25.0, 0, 1), sradius * (3 + x) / 13.0,
					new SingleColorSurface(0.3, 0.1,
							new Vector4D(1.0 - x * 1.0 / xCount, 1.0 - x * 1.0 / xCount, x * 1.0 / xCount, 1))));
		}
		// A sphere of radius 99500 centered at y=-100000 has its top at y=-500, so it acts as a
		// near-flat ground under the spiral.
		sc.setObject(xCount + 1, new Sphere(new Vector4D(0, -100000, 0, 1), 99500, new SingleColorSurface(1.0, 0.1, new Vector4D(0.3, 0.8, 0.5, 1))));
		// Small sphere at (540, 400, -4); the light below sits about 37.7 units from its center,
		// just outside its radius of 30. Indices 0 to 17 are all used, which matches the cap of 18
		// spheres passed in main.
		sc.setObject(xCount, new Sphere(new Vector4D(radius + 40, 400, -4, 1), 30, new SingleColorSurface(1.0, 1.0, new Vector4D(1, 1, 0.5, 1))));
		sc.setLight(0, new PointLight(new Vector4D(1.0, 1.0, 0.5, 1), new Vector4D(radius + 8.0, 380, -4, 1), 0));
		// Mirror of the pair above on the left side, again with the light about 37.7 units from
		// the sphere's center.
		sc.setObject(xCount + 2, new Sphere(new Vector4D(-radius - 60.0, 400, -4, 1), 30, new SingleColorSurface(1.0, 1.0, new Vector4D(1, 0.8, 0.7, 1))));
		sc.setLight(1, new PointLight(new Vector4D(1.0, 0.8, 0.7, 1), new Vector4D(-radius - 28.0, 380, -4, 1), 0));
		sc.setCameraPos(new Vector4D(0, 0, -900, 1));
		sc.setCameraDir(new Vector4D(0, 0, 1, 1));
		sc.setScreenDist(1000);
		return sc;
	}

	public static void sendSceneInfoToShader(Scene sc, ShaderInterface sh, int maxSphereEntries, int maxSurfaceEntries,
			int maxPointLightEntries) {
		// The background uniform is always this fixed color; Trace.backgroundColor set by the
		// scene builders is not read here.
		Vector4D backgroundColor = new Vector4D(0.3, 0.2, 1.0, 1.0);
		sh.setUniform("backgroundColor", (float) backgroundColor.x, (float) backgroundColor.y,
				(float) backgroundColor.z);
		sh.setUniform("screenDist", (float) sc.getScreenDist());
		sh.setUniform("eyePosition", (float) sc.getCameraPos().x, (float) sc.getCameraPos().y,
				(float) sc.getCameraPos().z);
		// Each array getter and its matching count receive the same cap, so lights, spheres and
		// surfaces are each limited to their own maxima.
		sh.setUniformArray("pointLightPositions", sc.getPointLightPositions(maxPointLightEntries));
		sh.setUniformArray("pointLightColors", sc.getPointLightColors(maxPointLightEntries));
		sh.setUniformArray("diminishingFactor", sc.getPointLightDiminishingFactors(maxPointLightEntries));
		sh.setUniform("activeLights", sc.getNumberOfPointLights(maxPointLightEntries));
		sh.setUniformArray("sphereCenterPositions", sc.getSphereCenters(maxSphereEntries));
		sh.setUniformArray("sphereRadiuses", sc.getSphereRadiuses(maxSphereEntries));
		sh.setUniformArray("sphereSurfaceIds", sc.getSphereSurfaceIndices(maxSphereEntries));
		sh.setUniform("activeSpheres", sc.getNumberOfSpheres(maxSphereEntries));
		sh.setUniformArray("surfaceColors", sc.getSurfaceColors(maxSurfaceEntries));
		sh.setUniformArray("absorbedFacts", sc.getSurfaceAbsorptionFacts(maxSurfaceEntries));
		sh.setUniformArray("illuminationFacts", sc.getSurfaceIlluminationFacts(maxSurfaceEntries));
		sh.setUniform("activeSurfaces", sc.getNumberOfSurfaces(maxSurfaceEntries));
	}

	/**
	 * Declares the name and type of every uniform that sendSceneInfoToShader sets; main calls it
	 * before loadFromfile. Positions, colors and factors are float arrays, and sphere surface ids
	 * are an int array.
	 */
	public static void registerSceneShaderVars(ShaderInterface sh) {
		sh.registerVar("backgroundColor", UniformVariableType.floatV3T);
		sh.registerVar("screenDist", UniformVariableType.floatT);
		sh.registerVar("eyePosition", UniformVariableType.floatV3T);
		sh.registerVar("pointLightPositions", UniformVariableType.floatAT);
		sh.registerVar("pointLightColors", UniformVariableType.floatAT);
		sh.registerVar("diminishingFactor", UniformVariableType.floatAT);
		sh.registerVar("activeLights", UniformVariableType.intT);
		sh.registerVar("sphereCenterPositions", UniformVariableType.floatAT);
		sh.registerVar("sphereRadiuses", UniformVariableType.floatAT);
		sh.registerVar("sphereSurfaceIds", UniformVariableType.intAT);
		sh.registerVar("activeSpheres", UniformVariableType.intT);
		sh.registerVar("surfaceColors", UniformVariableType.floatAT);
		sh.registerVar("absorbedFacts", UniformVariableType.floatAT);
		sh.registerVar("illuminationFacts", UniformVariableType.floatAT);
		sh.registerVar("activeSurfaces", UniformVariableType.intT);
	}

	public static void main(String[] args) {
		int width = 1400;
		int height = 1000;
		Scene sc = genScene3();
		ViewPortGL vp = new ViewPortGL("OpenGL Ray", width, height, true, false);
		vp.init2DShaders(false);

		ShaderInterface shader = new ShaderInterface("ray", false, false, false, false);
		// The shader is loaded from this directory, relative to the working directory (the repo
		// root).
		shader.setPathToShaderDir("shaders/rayOpenGL/");
		// Both the direct shader plane and the 2D shaders must exist before the scene shader is
		// made current and loaded.
		vp.initDirectShader(shader);
		vp.setShader(shader);
		registerSceneShaderVars(shader);
		try {
			shader.loadFromfile("ray", vp);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		boolean isRunning = true;
		long count = 0;
		long startTime = System.currentTimeMillis();
		while (isRunning) {
			isRunning = !vp.windowShouldClose();
			// let the first 15 spheres oscillate along the z axis
			for (int i = 0; i < 15; i++) {
				// Offset = sin((count + 73*i)·π/100)·100, so each sphere swings ±100 with a period
				// of 200 frames, phase-shifted by 73 frames per index; for i=0 and count=50 the
				// offset is 100.
				sc.setObjectTransformation(i,
						TransformationEngine.translation(0, 0, Math.sin((count + i * 73) * Math.PI / 100) * 100));
			}
			sc.applyTransformations();
			// Transformations are applied before executing them on the objects, so the uniforms
			// sent next reflect this frame's offsets.
			sc.executeTransformationsOnAllObjects();
			sendSceneInfoToShader(sc, shader, 18, 18, 10);

			vp.sendUniformValues();
			vp.prepareDirectScene();
			vp.sendAll2DPrimitives();
			vp.copyBackgroundBuffer();
			count++;
		}
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;
		// Frames times 1000 divided by elapsed milliseconds; 600 frames in 10000 ms gives 60 fps.
		System.out.println(((count * 1000) / (time)) + " fps");
		shader.destroy();

	}

}
