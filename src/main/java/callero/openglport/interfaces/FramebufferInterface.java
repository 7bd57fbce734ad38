/*
 * Wraps an OpenGL framebuffer that renders into a TextureInterface attached at the color, depth or
 * stencil point, chosen by three exclusive flags. The constructor does its GL work in a task given
 * to vp.runGLTaskInSwingThread, while the later attach methods, bind and delete make GL calls
 * directly. Each attach step binds, attaches, unbinds and then runs checkStatus, which rebinds to
 * ask for completeness.
 */
package callero.openglport.interfaces;

import java.util.HashMap;

import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL32;
import org.lwjgl.opengl.GL40;

import callero.openglport.ViewPortGL;

public class FramebufferInterface implements GLInterface {
	private int id;
	private TextureInterface textIF;
	/**
	 * Built once at class load; maps completeness codes to their names for error messages.
	 */
	private static HashMap<Integer, String> fbStatus = buildStatusMap();
	private RenderBufferInterface rbIF;
	/**
	 * True only after attachSuitableDepthStencilRenderBuffer; decides whether delete frees rbIF.
	 */
	private boolean ownsRbIF;
	private TextureInterface depthIF;
	private int width, height;

	public FramebufferInterface(TextureInterface texture, boolean color, boolean depth, boolean stencil,
			ViewPortGL vp) {
		vp.runGLTaskInSwingThread(() -> {
			id = GL40.glGenFramebuffers();
			textIF = texture;

			// Ensure only one of 'color', 'depth', or 'stencil' is true
			if ((color && depth) || (color && stencil) || (stencil && depth) || (!color && !depth && !stencil))
				throw new RuntimeException("Exactly one of 'color', 'depth', or 'stencil' must be set to true.");

			// Determine the dimensions from the texture
			width = texture.getTextureWidth();
			height = texture.getTextureHeight();

			// Determine the attachment point based on the texture type
			int attachment = GL40.GL_COLOR_ATTACHMENT0;
			if (depth)
				attachment = GL40.GL_DEPTH_ATTACHMENT;
			if (stencil)
				attachment = GL40.GL_STENCIL_ATTACHMENT;

			// Bind the framebuffer
			GL40.glBindFramebuffer(GL40.GL_FRAMEBUFFER, id);

			// Attach the texture to the framebuffer
			if (texture.isCubeMap()) {
				// Cube maps go through glFramebufferTexture, which attaches the whole texture as a
				// layered attachment rather than one face; both paths attach mip level 0.
				GL40.glFramebufferTexture(GL40.GL_FRAMEBUFFER, attachment, texture.getGLId(), 0);
			} else {
				GL40.glFramebufferTexture2D(GL40.GL_FRAMEBUFFER, attachment, GL40.GL_TEXTURE_2D, texture.getGLId(), 0);
			}

			// Disable draw and read buffers if this is not a color texture
			if (!color) {
				// With no color attachment, setting the draw and read buffers to none keeps the
				// framebuffer from being reported as draw- or read-buffer incomplete.
				GL40.glDrawBuffer(GL40.GL_NONE);
				GL40.glReadBuffer(GL40.GL_NONE);
			}

			// Unbind the framebuffer
			GL40.glBindFramebuffer(GL40.GL_FRAMEBUFFER, 0);

			// Check the framebuffer status
			checkStatus();
		});
	}

	/**
	 * Completeness is checked on the bound framebuffer, hence the bind first. A code missing from
	 * fbStatus shows as null in the message, and a failure throws before the unbind, leaving this
	 * framebuffer bound.
	 */
	private void checkStatus() {
		GL40.glBindFramebuffer(GL40.GL_FRAMEBUFFER, id);
		int status = GL40.glCheckFramebufferStatus(GL40.GL_FRAMEBUFFER);
		if (status != GL40.GL_FRAMEBUFFER_COMPLETE)
			throw new RuntimeException("Framebuffer not complete. Status: " + fbStatus.get(status));
		GL40.glBindFramebuffer(GL40.GL_FRAMEBUFFER, 0);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void attachSuitableDepthStencilRenderBuffer() {
		// The renderbuffer is sized from the attached texture. ownsRbIF is set afterwards because
		// setDepthStencilRenderBuffer resets it to false, and it stays false if checkStatus
		// throws.
		setDepthStencilRenderBuffer(new RenderBufferInterface(textIF.getTextureWidth(), textIF.getTextureHeight()));
		ownsRbIF = true;
	}

	/**
	 * A renderbuffer passed in here stays the caller's and is not freed by delete.
	 */
	public void setDepthStencilRenderBuffer(RenderBufferInterface rbi) {
		rbIF = rbi;
		ownsRbIF = false;
		GL40.glBindFramebuffer(GL40.GL_FRAMEBUFFER, id);
		GL40.glFramebufferRenderbuffer(GL40.GL_FRAMEBUFFER, GL40.GL_DEPTH_STENCIL_ATTACHMENT,
				GL40.GL_RENDERBUFFER, rbi.getGLId());
		GL40.glBindFramebuffer(GL40.GL_FRAMEBUFFER, 0);
		checkStatus();
	}

	/**
	 * Attaches through the GL_TEXTURE_2D target, so depthTexture is treated as a 2D texture;
	 * depthIF keeps a reference to it.
	 */
	public void setDepthTextureBuffer(TextureInterface depthTexture) {
		depthIF = depthTexture;
		GL40.glBindFramebuffer(GL40.GL_FRAMEBUFFER, id);
		GL40.glFramebufferTexture2D(GL40.GL_FRAMEBUFFER, GL40.GL_DEPTH_ATTACHMENT, GL40.GL_TEXTURE_2D,
				depthTexture.getGLId(), 0);
		GL40.glBindFramebuffer(GL40.GL_FRAMEBUFFER, 0);
		checkStatus();
	}

	public void bind() {
		GL40.glBindFramebuffer(GL30.GL_FRAMEBUFFER, id);
	}

	/**
	 * Attached textures are left alive; only the framebuffer and a self-created renderbuffer are
	 * freed.
	 */
	public void delete() {
		GL40.glDeleteFramebuffers(id);
		if (ownsRbIF)
			GL40.glDeleteRenderbuffers(rbIF.getGLId());
	}

	public static void activateScreenFrameBuffer() {
		GL40.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
	}

	private static HashMap<Integer, String> buildStatusMap() {
		HashMap<Integer, String> statusMap = new HashMap<>();

		statusMap.put(GL30.GL_FRAMEBUFFER_UNDEFINED, "GL_FRAMEBUFFER_UNDEFINED");
		statusMap.put(GL30.GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT, "GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT");
		statusMap.put(GL30.GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT, "GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT");
		statusMap.put(GL30.GL_FRAMEBUFFER_INCOMPLETE_DRAW_BUFFER, "GL_FRAMEBUFFER_INCOMPLETE_DRAW_BUFFER");
		statusMap.put(GL30.GL_FRAMEBUFFER_INCOMPLETE_READ_BUFFER, "GL_FRAMEBUFFER_INCOMPLETE_READ_BUFFER");
		statusMap.put(GL30.GL_FRAMEBUFFER_UNSUPPORTED, "GL_FRAMEBUFFER_UNSUPPORTED");
		statusMap.put(GL32.GL_FRAMEBUFFER_INCOMPLETE_MULTISAMPLE, "GL_FRAMEBUFFER_INCOMPLETE_MULTISAMPLE");
		statusMap.put(GL32.GL_FRAMEBUFFER_INCOMPLETE_LAYER_TARGETS, "GL_FRAMEBUFFER_INCOMPLETE_LAYER_TARGETS");

		return statusMap;
	}

	@Override
	public int getGLId() {
		return id;
	}
}
