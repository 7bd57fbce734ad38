/*
 * Wraps OpenGL textures made in two ways: forTexture uploads an existing Texture's pixels once and
 * caches the wrapper per Texture, while the public constructor allocates an empty color, depth or
 * stencil target, either 2D or a six-face cube map. Both constructors do their GL work in a task
 * given to vp.runGLTaskInSwingThread and take a number from the static texCounter. Size queries
 * read the backing Texture, or the first face for cube maps.
 */
package callero.openglport.interfaces;

import java.nio.ByteBuffer;
import java.util.HashMap;

import org.lwjgl.opengl.GL30;

import callero.openglport.ViewPortGL;
import callero.texture.Texture;

public class TextureInterface implements GLInterface {
	/**
	 * Lookups use Texture's equals and hashCode; no shown code removes entries, so cached wrappers
	 * stay reachable for the life of the class.
	 */
	private static HashMap<Texture, TextureInterface> knownTextures = new HashMap<>();
	private Texture myText;
	private int id;
	private int textNumber;
	/**
	 * Shared by both constructors and getNextTextureNumber, so numbers follow call order: starting
	 * at 0, a wrapper gets 0, getNextTextureNumber returns 1, and the next wrapper gets 2.
	 */
	private static int texCounter = 0;
	private boolean isCubeMap;
	private Texture[] cubeMapTextures;

	/**
	 * Reached only through forTexture. Uses repeat wrapping and nearest filtering; the nearest
	 * minification filter does not sample the mipmap levels generated below.
	 */
	private TextureInterface(Texture texture, ViewPortGL vp) {
		vp.runGLTaskInSwingThread(() -> {
			myText = texture;
			textNumber = texCounter++;
			id = GL30.glGenTextures();
			GL30.glBindTexture(GL30.GL_TEXTURE_2D, id);
			GL30.glTexParameteri(GL30.GL_TEXTURE_2D, GL30.GL_TEXTURE_WRAP_S, GL30.GL_REPEAT);
			GL30.glTexParameteri(GL30.GL_TEXTURE_2D, GL30.GL_TEXTURE_WRAP_T, GL30.GL_REPEAT);
			GL30.glTexParameteri(GL30.GL_TEXTURE_2D, GL30.GL_TEXTURE_MIN_FILTER, GL30.GL_NEAREST);
			GL30.glTexParameteri(GL30.GL_TEXTURE_2D, GL30.GL_TEXTURE_MAG_FILTER, GL30.GL_NEAREST);
			// reverseComplete is called only while isReversed reports false; sendChanges uploads
			// the buffer as it stands without this step.
			if (!myText.isReversed())
				myText.reverseComplete();
			// One constant serves as both internal and pixel format: RGB, or RGBA when the Texture
			// has an alpha channel, one unsigned byte per channel.
			int imageDataType = GL30.GL_RGB;
			if (texture.hasAlphaChannel)
				imageDataType = GL30.GL_RGBA;
			GL30.glTexImage2D(GL30.GL_TEXTURE_2D, 0, imageDataType, myText.getWidth(), myText.getHeight(), 0, imageDataType,
					GL30.GL_UNSIGNED_BYTE, myText.getBuf());
			GL30.glGenerateMipmap(GL30.GL_TEXTURE_2D);
			GL30.glBindTexture(GL30.GL_TEXTURE_2D, 0);
			isCubeMap = false;
		});
	}

	/**
	 * Color yields RGB unsigned bytes from getBuf, depth yields DEPTH_COMPONENT floats from
	 * getFloatBuf, and stencil yields STENCIL_INDEX storage with no initial data.
	 */
	public TextureInterface(int width, int height, boolean color, boolean depth, boolean stencil, boolean asCubeMap,
			ViewPortGL vp) {
		vp.runGLTaskInSwingThread(() -> {
			// Ensure only one of 'color', 'depth', or 'stencil' is true
			if ((color && depth) || (color && stencil) || (stencil && depth) || (!color && !depth && !stencil))
				throw new RuntimeException("Exactly one of 'color', 'depth', or 'stencil' must be set to true.");

			// Determine the internal format, format, and type based on the boolean inputs
			int internalFormat = GL30.GL_RGB;
			if (depth)
				internalFormat = GL30.GL_DEPTH_COMPONENT;
			if (stencil)
				internalFormat = GL30.GL_STENCIL_INDEX;

			int format = GL30.GL_RGB;
			if (depth)
				format = GL30.GL_DEPTH_COMPONENT;
			if (stencil)
				format = GL30.GL_STENCIL_INDEX;

			int type = GL30.GL_UNSIGNED_BYTE;
			if (depth)
				type = GL30.GL_FLOAT;
			// Stencil keeps GL_UNSIGNED_BYTE; its storage is allocated below without initial
			// data.
			if (stencil)
				type = GL30.GL_UNSIGNED_BYTE;

			// In this branch myText stays null, so getTexture returns null and sizes come from
			// cubeMapTextures; the cube map is still bound when the task ends.
			if (asCubeMap) {
				// Generate and bind a new cube map texture
				textNumber = texCounter++;
				id = GL30.glGenTextures();
				GL30.glBindTexture(GL30.GL_TEXTURE_CUBE_MAP, id);
				isCubeMap = true;

				// Create and upload data for each face of the cube map
				cubeMapTextures = new Texture[6];
				// The six face targets are consecutive constants, so POSITIVE_X + i walks +X, -X,
				// +Y, -Y, +Z, -Z for i from 0 to 5.
				for (int i = 0; i < 6; i++) {
					cubeMapTextures[i] = new Texture(width, height, color, depth, stencil);
					if (color)
						GL30.glTexImage2D(GL30.GL_TEXTURE_CUBE_MAP_POSITIVE_X + i, 0, internalFormat, width, height, 0,
								format, type, cubeMapTextures[i].getBuf());
					else if (depth)
						GL30.glTexImage2D(GL30.GL_TEXTURE_CUBE_MAP_POSITIVE_X + i, 0, internalFormat, width, height, 0,
								format, type, cubeMapTextures[i].getFloatBuf());
					else
						GL30.glTexImage2D(GL30.GL_TEXTURE_CUBE_MAP_POSITIVE_X + i, 0, internalFormat, width, height, 0,
								format, type, (ByteBuffer) null);
				}

				// Set texture parameters
				GL30.glTexParameteri(GL30.GL_TEXTURE_CUBE_MAP, GL30.GL_TEXTURE_MAG_FILTER, GL30.GL_NEAREST);
				GL30.glTexParameteri(GL30.GL_TEXTURE_CUBE_MAP, GL30.GL_TEXTURE_MIN_FILTER, GL30.GL_NEAREST);
				GL30.glTexParameteri(GL30.GL_TEXTURE_CUBE_MAP, GL30.GL_TEXTURE_WRAP_S, GL30.GL_CLAMP_TO_EDGE);
				GL30.glTexParameteri(GL30.GL_TEXTURE_CUBE_MAP, GL30.GL_TEXTURE_WRAP_T, GL30.GL_CLAMP_TO_EDGE);
				GL30.glTexParameteri(GL30.GL_TEXTURE_CUBE_MAP, GL30.GL_TEXTURE_WRAP_R, GL30.GL_CLAMP_TO_EDGE);
			} else {
				// Generate and bind a new 2D texture
				textNumber = texCounter++;
				id = GL30.glGenTextures();
				GL30.glBindTexture(GL30.GL_TEXTURE_2D, id);
				myText = new Texture(width, height, color, depth, stencil);
				if (color)
					GL30.glTexImage2D(GL30.GL_TEXTURE_2D, 0, internalFormat, width, height, 0, format, type, myText.getBuf());
				else if (depth)
					GL30.glTexImage2D(GL30.GL_TEXTURE_2D, 0, internalFormat, width, height, 0, format, type, myText.getFloatBuf());
				else
					GL30.glTexImage2D(GL30.GL_TEXTURE_2D, 0, internalFormat, width, height, 0, format, type, (ByteBuffer) null);
				// Linear filters without mipmaps; a mipmapped minification filter would leave this
				// texture incomplete, since no level beyond 0 exists.
				GL30.glTexParameteri(GL30.GL_TEXTURE_2D, GL30.GL_TEXTURE_MIN_FILTER, GL30.GL_LINEAR);
				GL30.glTexParameteri(GL30.GL_TEXTURE_2D, GL30.GL_TEXTURE_MAG_FILTER, GL30.GL_LINEAR);
				GL30.glBindTexture(GL30.GL_TEXTURE_2D, 0);
			}
		});
	}

	/**
	 * Returns the cached wrapper for a Texture already seen, so vp is used only on the first call
	 * for that Texture.
	 */
	public static TextureInterface forTexture(Texture texture, ViewPortGL vp) {
		if (knownTextures.containsKey(texture))
			return knownTextures.get(texture);
		TextureInterface textureInterface = new TextureInterface(texture, vp);
		knownTextures.put(texture, textureInterface);
		return textureInterface;
	}

	@Override
	public int getGLId() {
		return id;
	}

	public int getFrameworkTextNumber() {
		return textNumber;
	}

	public static int getNextTextureNumber() {
		// Post-increment returns the current counter and reserves it, so no later wrapper gets the
		// same number.
		return texCounter++;
	}

	/**
	 * Re-uploads as RGB, or as RGBA for textures created with an alpha channel. It does not
	 * regenerate mipmaps.
	 */
	public void sendChanges() {
		// Targets GL_TEXTURE_2D and reads myText, so it applies to wrappers backed by a 2D
		// Texture.
		GL30.glBindTexture(GL30.GL_TEXTURE_2D, id);
		int imageDataType = myText.hasAlphaChannel ? GL30.GL_RGBA : GL30.GL_RGB;
		GL30.glTexImage2D(GL30.GL_TEXTURE_2D, 0, imageDataType, myText.getWidth(), myText.getHeight(), 0, imageDataType,
				GL30.GL_UNSIGNED_BYTE, myText.getBuf());
		GL30.glBindTexture(GL30.GL_TEXTURE_2D, 0);
	}

	public void bind() {
		GL30.glBindTexture(GL30.GL_TEXTURE_2D, id);
	}

	public int getTextureWidth() {
		// Every face is created with the same size, so face 0 stands for the whole cube map.
		if (isCubeMap)
			return cubeMapTextures[0].width;
		return myText.width;
	}

	public int getTextureHeight() {
		if (isCubeMap)
			return cubeMapTextures[0].height;
		return myText.height;
	}

	public boolean isCubeMap() {
		return isCubeMap;
	}

	public Texture getTexture() {
		return myText;
	}
}
