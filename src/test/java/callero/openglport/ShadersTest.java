package callero.openglport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

import callero.openglport.interfaces.ShaderInterface;
import callero.openglport.interfaces.TextureInterface;
import callero.texture.Texture;
import testutil.Mains;

/**
 * The shipped GLSL programs compile and link in the OpenGL 4.6 core context of a GLFW window
 * (in a JVM of its own: GLFW leaves X errors fatal to the JVM).
 */
public class ShadersTest {

	// directory, vertex stage, fragment stage, as ShaderFactory, RayOpenGL and
	// OrderedFunctionalityTest load them
	private static final String[][] PROGRAMS = {
		{ "shaders/", "texture", "texture" },
		{ "shaders/", "textureBump", "textureBump" },
		{ "shaders/", "blinn", "blinn" },
		{ "shaders/", "flat", "flat" },
		{ "shaders/", "shadowMapShader", "shadowMapShader" },
		{ "shaders/", "textureBumpShadows", "textureBumpShadows" },
		{ "shaders/", "shadowMapShaderMultiObject", "shadowMapShader" },
		{ "shaders/", "textureBumpShadowsMultiObject", "textureBumpShadows" },
		{ "shaders/rayOpenGL/", "ray", "ray" },
		{ "shaders/orderedFunctionalityTest/", "ray", "ray" },
	};

	/** Prints the link status of each program, or the compiler's or linker's log. */
	public static class Link {
		public static void main(String[] args) {
			ViewPortGL vp = new ViewPortGL("shaders", 64, 64, true, false);
			for (String[] p : PROGRAMS) {
				try {
					ShaderInterface s = new ShaderInterface(p[1], false, false, false, false);
					s.setPathToShaderDir(p[0]);
					s.loadFromfile(p[1], p[2], vp);
					System.out.println(p[0] + p[1] + " " + (GL20.glGetProgrami(s.getGLId(), GL20.GL_LINK_STATUS) == GL20.GL_TRUE));
				} catch (Exception e) {
					System.out.println(p[0] + p[1] + " " + e.getMessage());
				}
			}
			System.exit(0);
		}
	}

	/**
	 * Sends texture a, creates texture b (which binds it on the active unit and then unbinds it)
	 * and sends a again; prints whether a is bound on its unit.
	 */
	public static class TextureUnit {
		public static void main(String[] args) throws Exception {
			ViewPortGL vp = new ViewPortGL("texture unit", 64, 64, true, false);
			ShaderInterface s = new ShaderInterface("texture", false, false, false, false);
			s.registerVar("text", ShaderInterface.UniformVariableType.textureT);
			s.setPathToShaderDir("shaders/");
			s.loadFromfile("texture", "texture", vp);
			s.useMe(vp);
			TextureInterface a = TextureInterface.forTexture(new Texture(2, 2, true, false, false), vp);
			s.setUniform("text", a);
			vp.runGLTaskInSwingThread(() -> s.sendUniformValues(vp));
			TextureInterface.forTexture(new Texture(2, 2, true, false, false), vp);
			s.setUniform("text", a);
			vp.runGLTaskInSwingThread(() -> s.sendUniformValues(vp));
			vp.runGLTaskInSwingThread(() -> System.out.println(GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D) == a.getGLId()));
			System.exit(0);
		}
	}

	@Test
	public void textureStaysBoundAfterAnotherTextureIsCreated() throws Exception {
		assertEquals("true\n", Mains.runProcess(60, TextureUnit.class));
	}

	@Test
	public void shippedProgramsCompileAndLink() throws Exception {
		StringBuilder linked = new StringBuilder();
		for (String[] p : PROGRAMS) {
			linked.append(p[0] + p[1] + " true\n");
		}
		assertEquals(linked.toString(), Mains.runProcess(60, Link.class));
	}
}
