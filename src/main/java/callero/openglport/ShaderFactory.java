/*
 * Lazily builds one `ShaderInterface` per shader kind and caches it in a static field. On the
 * first call, each getter creates the shader with its four flags and registers its uniforms,
 * including the camera's three. It then sets the shader directory and loads the source, rethrowing
 * `IOException` as `RuntimeException`. Later calls return the cached shader and ignore their
 * arguments. So the camera and viewport of the first call are the ones used for registration and
 * loading.
 */
package callero.openglport;

import java.io.IOException;

import callero.openglport.interfaces.ShaderInterface;
import callero.openglport.interfaces.ShaderInterface.UniformVariableType;
import callero.simple3D.PointLight;

public class ShaderFactory {
	
	/**
	 * Shader sources are read from this directory, relative to the working directory (the repo
	 * root). Loading fails with an IOException if it is absent.
	 */
	private final static String SHADER_PATH ="shaders/";
	/**
	 * Each field stays null until its getter's first call and is never reset afterwards. The field
	 * is assigned before loading, so if a load throws, later calls return that shader without
	 * retrying the load.
	 */
	private static ShaderInterface textureShader;
	private static ShaderInterface textureBumpShader;
	private static ShaderInterface blinnShader;
	private static ShaderInterface flatShader;
	private static ShaderInterface shadowMapShader;
	private static ShaderInterface shadowMapMultiObjectShader;
	private static ShaderInterface textureBumpShadowShader;
	private static ShaderInterface textureBumpShadowMultiObjectShader;
	
	
	/**
	 * Registers the object transform, light position, colour and both intensities, plus a colour
	 * texture and a normal map, then loads "textureBump".
	 */
	public static ShaderInterface	getTextureBumpShader(Camera cam, ViewPortGL vp){
		if (textureBumpShader == null){
			textureBumpShader = new ShaderInterface("bumpTexture",true, true, true, false);
			textureBumpShader.registerVar("transformObject", UniformVariableType.floatM4T);
			textureBumpShader.registerVar("lightPosition", UniformVariableType.floatV3T);
			textureBumpShader.registerVar("lightColor", UniformVariableType.floatV3T);
			textureBumpShader.registerVar("lightIntensity", UniformVariableType.floatT);
			textureBumpShader.registerVar("environLightIntensity", UniformVariableType.floatT);
			textureBumpShader.registerVar("text", UniformVariableType.textureT);
			textureBumpShader.registerVar("normalMap", UniformVariableType.textureT);
			cam.registerMyVariables(textureBumpShader);
			textureBumpShader.setPathToShaderDir(SHADER_PATH);
			try {
				textureBumpShader.loadFromfile("textureBump",vp);
			} catch (IOException e) {
				// A missing or unreadable shader file surfaces here as an unchecked exception on
				// the first request.
				throw new RuntimeException(e);
			}
		}
		return textureBumpShader;
	}
	
	/**
	 * The simplest textured shader, with only an object transform and one texture besides the
	 * camera uniforms.
	 */
	public static ShaderInterface	getTextureShader(Camera cam, ViewPortGL vp){
		if (textureShader == null){
			textureShader = new ShaderInterface("texture",true, false, false, false);
			textureShader.registerVar("transformObject", UniformVariableType.floatM4T);
			textureShader.registerVar("text", UniformVariableType.textureT);
			cam.registerMyVariables(textureShader);
			textureShader.setPathToShaderDir(SHADER_PATH);
			try {
				textureShader.loadFromfile("texture",vp);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return textureShader;
	}
	
	/**
	 * Takes the same light uniforms as the bump shader but no textures, and loads "blinn".
	 */
	public static ShaderInterface getBlinnShader(Camera cam, ViewPortGL vp){
		if (blinnShader == null){
			blinnShader = new ShaderInterface("blinn",false, false, true, true);
			blinnShader.registerVar("transformObject", UniformVariableType.floatM4T);
			blinnShader.registerVar("lightPosition", UniformVariableType.floatV3T);
			blinnShader.registerVar("lightColor", UniformVariableType.floatV3T);
			blinnShader.registerVar("lightIntensity", UniformVariableType.floatT);
			blinnShader.registerVar("environLightIntensity", UniformVariableType.floatT);
			cam.registerMyVariables(blinnShader);
			blinnShader.setPathToShaderDir(SHADER_PATH);
			try {
				blinnShader.loadFromfile("blinn",vp);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return blinnShader;
	}
	
	/**
	 * Needs only the object transform and the camera uniforms.
	 */
	public static ShaderInterface getFlatShader(Camera cam, ViewPortGL vp){
		if (flatShader == null){
			flatShader = new ShaderInterface("flat",false, false, false, true);
			flatShader.registerVar("transformObject", UniformVariableType.floatM4T);
			cam.registerMyVariables(flatShader);
			flatShader.setPathToShaderDir(SHADER_PATH);
			try {
				flatShader.loadFromfile("flat",vp);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return flatShader;
	}
	
	/**
	 * Registers the object transform and `lightSpaceMatrix`, then loads "shadowMapShader".
	 */
	public static ShaderInterface getShadowMapShader(Camera cam, PointLight light, ViewPortGL vp){
		if (shadowMapShader == null){
			shadowMapShader = new ShaderInterface("shadowMapGenerating",false,false,false,false);
			shadowMapShader.registerVar("transformObject", UniformVariableType.floatM4T);
			shadowMapShader.registerVar("lightSpaceMatrix", UniformVariableType.floatM4T);
			cam.registerMyVariables(shadowMapShader);
			shadowMapShader.setPathToShaderDir(SHADER_PATH);
			try {
				shadowMapShader.loadFromfile("shadowMapShader",vp);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return shadowMapShader;
	}
	
	/**
	 * Unlike the single-object variant, this shader registers no `transformObject`. Its load
	 * passes a second file name, the same one the single-object shadow shader loads.
	 */
	public static ShaderInterface getShadowMapShaderMultiObject(Camera cam, PointLight light, ViewPortGL vp){
		if (shadowMapMultiObjectShader == null){
			shadowMapMultiObjectShader = new ShaderInterface("shadowMapGeneratingMulti",false,false,false,false);
			shadowMapMultiObjectShader.registerVar("lightSpaceMatrix", UniformVariableType.floatM4T);
			cam.registerMyVariables(shadowMapMultiObjectShader);
			shadowMapMultiObjectShader.setPathToShaderDir(SHADER_PATH);

			try {
				shadowMapMultiObjectShader.loadFromfile("shadowMapShaderMultiObject","shadowMapShader",vp);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return shadowMapMultiObjectShader;
	}
	
	/**
	 * Extends the bump shader's uniforms with a `shadowMap` texture and `lightSpaceMatrix`, and
	 * loads "textureBumpShadows".
	 */
	public static ShaderInterface getTextureBumpShadowShader(Camera cam, ViewPortGL vp){
		if (textureBumpShadowShader == null){
		textureBumpShadowShader = new ShaderInterface("bumpTextureShadow",true, true, true, false);
		textureBumpShadowShader.registerVar("transformObject", UniformVariableType.floatM4T);
		textureBumpShadowShader.registerVar("lightPosition", UniformVariableType.floatV3T);
		textureBumpShadowShader.registerVar("lightColor", UniformVariableType.floatV3T);
		textureBumpShadowShader.registerVar("lightIntensity", UniformVariableType.floatT);
		textureBumpShadowShader.registerVar("environLightIntensity", UniformVariableType.floatT);
		textureBumpShadowShader.registerVar("text", UniformVariableType.textureT);
		textureBumpShadowShader.registerVar("normalMap", UniformVariableType.textureT);
		textureBumpShadowShader.registerVar("shadowMap", UniformVariableType.textureT);
		textureBumpShadowShader.registerVar("lightSpaceMatrix", UniformVariableType.floatM4T);
		cam.registerMyVariables(textureBumpShadowShader);
		textureBumpShadowShader.setPathToShaderDir(SHADER_PATH);
		try {
			textureBumpShadowShader.loadFromfile("textureBumpShadows",vp);
		} catch (IOException e) {
	 		throw new RuntimeException(e);
		}
	}
	return textureBumpShadowShader;
	}	
	
	/**
	 * Registers the same uniforms as the bump-shadow shader except `transformObject`. Its second
	 * file name matches the one the bump-shadow shader loads.
	 */
	public static ShaderInterface getTextureBumpShadowMultiObjectShader(Camera cam, ViewPortGL vp){
		if (textureBumpShadowMultiObjectShader == null){
			textureBumpShadowMultiObjectShader = new ShaderInterface("bumpTextureShadowMulti",true, true, true, false);
			textureBumpShadowMultiObjectShader.registerVar("lightPosition", UniformVariableType.floatV3T);
			textureBumpShadowMultiObjectShader.registerVar("lightColor", UniformVariableType.floatV3T);
			textureBumpShadowMultiObjectShader.registerVar("lightIntensity", UniformVariableType.floatT);
			textureBumpShadowMultiObjectShader.registerVar("environLightIntensity", UniformVariableType.floatT);
			textureBumpShadowMultiObjectShader.registerVar("text", UniformVariableType.textureT);
			textureBumpShadowMultiObjectShader.registerVar("normalMap", UniformVariableType.textureT);
			textureBumpShadowMultiObjectShader.registerVar("shadowMap", UniformVariableType.textureT);
			textureBumpShadowMultiObjectShader.registerVar("lightSpaceMatrix", UniformVariableType.floatM4T);
			cam.registerMyVariables(textureBumpShadowMultiObjectShader);
			textureBumpShadowMultiObjectShader.setPathToShaderDir(SHADER_PATH);
			try {
				textureBumpShadowMultiObjectShader.loadFromfile("textureBumpShadowsMultiObject","textureBumpShadows",vp);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return textureBumpShadowMultiObjectShader;
	}


}
