package callero.openglport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

import testutil.Mains;

/**
 * A ViewPortGL on an AWT canvas, whose GL context exists only inside runGLTaskInSwingThread. The
 * canvas initialises GLFW, which leaves X errors fatal to the JVM, so each case runs in a JVM of
 * its own.
 */
public class ViewPortGLTest {

	/** Draws a red block and a green line and prints three pixels read back from the canvas. */
	public static class BlockAndLine {
		public static void main(String[] args) {
			ViewPortGL vp = new ViewPortGL("block and line", 200, 100, true, true);
			vp.init2DShaders(false);
			vp.clearViewPort();
			vp.drawBlock(20, 20, 60, 40, 255, 0, 0);
			vp.drawLine(0, 80, 199, 80, 0, 255, 0);
			vp.sendAll2DPrimitives();
			// Three bytes per pixel for GL_RGB with unsigned bytes.
			ByteBuffer px = BufferUtils.createByteBuffer(200 * 100 * 3);
			// The context exists only inside runGLTaskInSwingThread, so the read has to happen
			// there.
			vp.runGLTaskInSwingThread(() -> GL11.glReadPixels(0, 0, 200, 100, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, px));
			// block, line, background; rows are counted from the bottom
			for (int[] p : new int[][] { { 50, 40 }, { 120, 80 }, { 150, 40 } }) {
				// Row 99 - y turns a top-down y into GL's bottom-up row. For example, (50, 40)
				// reads row 59 at offset (59 * 200 + 50) * 3 = 35550.
				int i = ((99 - p[1]) * 200 + p[0]) * 3;
				System.out.println((px.get(i) & 255) + " " + (px.get(i + 1) & 255) + " " + (px.get(i + 2) & 255));
			}
			System.exit(0);
		}
	}

	/** Runs a task that throws, then another one. */
	public static class ThrowingTask {
		public static void main(String[] args) {
			ViewPortGL vp = new ViewPortGL("throwing task", 100, 100, true, true);
			vp.runGLTaskInSwingThread(() -> {
				throw new IllegalStateException("a failing GL task (expected in this test)");
			});
			// This task runs only if the throwing one released the canvas.
			vp.runGLTaskInSwingThread(() -> System.out.println("next task ran"));
			System.exit(0);
		}
	}

	@Test
	public void canvasDrawsBlockAndLineInItsContext() throws Exception {
		assertEquals("255 0 0\n0 255 0\n0 0 0\n", Mains.runProcess(60, BlockAndLine.class));
	}

	@Test
	public void throwingTaskLeavesTheCanvasFree() throws Exception {
		// a canvas left busy would make the next task wait for ever
		assertEquals("next task ran\n", Mains.runProcess(60, ThrowingTask.class));
	}
}
