/*
 * Allocates a renderbuffer with packed 24-bit depth and 8-bit stencil at the given size, then
 * binds zero again; FramebufferInterface attaches it at the depth-stencil point.
 */
package callero.openglport.interfaces;

import org.lwjgl.opengl.GL40;

public class RenderBufferInterface implements GLInterface {
	private int id;
	private int width;
	private int height;

	public RenderBufferInterface(int width, int height) {
		id = GL40.glGenRenderbuffers();
		this.width = width;
		this.height = height;

		bind();
		GL40.glRenderbufferStorage(GL40.GL_RENDERBUFFER, GL40.GL_DEPTH24_STENCIL8, width, height);
		GL40.glBindRenderbuffer(GL40.GL_RENDERBUFFER, 0);
	}

	public void bind() {
		GL40.glBindRenderbuffer(GL40.GL_RENDERBUFFER, id);
	}

	@Override
	public int getGLId() {
		return id;
	}
}
