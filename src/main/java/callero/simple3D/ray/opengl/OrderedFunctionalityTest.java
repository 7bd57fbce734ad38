package callero.simple3D.ray.opengl;

import java.io.IOException;

import callero.openglport.ViewPortGL;
import callero.openglport.interfaces.ShaderInterface;
import callero.openglport.interfaces.ShaderInterface.UniformVariableType;

public class OrderedFunctionalityTest {

	public static void main(String[] args) {
		int width = 2000;
		int height = 1400;
		// A GLFW window, as in RayOpenGL: the direct scene below draws on this thread.
		ViewPortGL vp = new ViewPortGL("Spaß", width,height,true,false);
		
		ShaderInterface shader = new ShaderInterface("ray", false, false, false, false);
		// The shader is loaded from this directory, relative to the working directory (the repo
		// root).
		shader.setPathToShaderDir("shaders/orderedFunctionalityTest/");
		// Uniforms are registered before loadFromfile so they are known when the shader program is
		// loaded.
		shader.registerVar("lightPosition", UniformVariableType.floatV3T);
		shader.registerVar("texture", UniformVariableType.textureT);
		shader.registerVar("lightIntensity", UniformVariableType.floatV3T);
		shader.registerVar("xOffset", UniformVariableType.floatT);
		vp.init2DShaders(false);
		// The full-screen plane the shader lights, as in RayOpenGL.
		vp.initDirectShader(shader);
		vp.setShader(shader);
		try {
			shader.loadFromfile("ray", vp);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		boolean isRunning = true;
		long count = 0;
		long startTime = System.currentTimeMillis();
		while(isRunning) {
			isRunning = !vp.windowShouldClose();
			vp.sendUniformValues();
			vp.prepareDirectScene();
			vp.sendAll2DPrimitives();
			vp.copyBackgroundBuffer();
			
			count++;
		}
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;
		// If the window closes within the same millisecond, time is 0 and this long division
		// throws ArithmeticException.
		System.out.println(((count * 1000) / (time)) + " fps");
		shader.destroy();
	}

}
