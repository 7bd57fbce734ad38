package callero.voxels;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

import testutil.Mains;

/**
 * VoxelViewPortGL draws the shadowed globe scene and one sphere per filled voxel. Its main fills a
 * 101^3 grid, which takes llvmpipe about a minute a frame; a small grid shows the same.
 */
public class VoxelViewPortGLTest {

	/**
	 * Draws two voxels and prints how many pixels of the frame are globe blue, voxel orange and
	 * background grey (in a JVM of its own: GLFW leaves X errors fatal to the JVM).
	 */
	public static class SmallGrid {
		public static void main(String[] args) {
			// 400 by 400 matches the pixel buffer read back below.
			VoxelViewPortGL vp = new VoxelViewPortGL("voxels", 400, 400, true, false);
			VoxelGrid g = new VoxelGrid(10, 10, 10);
			g.setCenterPosition(0, 0, 0);
			g.setVoxelSize(30, 30, 30);
			g.setPix(4, 4, 0, 255, 50, 50);
			g.setPix(8, 2, 0, 255, 50, 50);
			vp.clearViewPort();
			vp.draw(g, null);
			// Three bytes a pixel for GL_RGB with GL_UNSIGNED_BYTE: 400 * 400 * 3 = 480000.
			ByteBuffer px = BufferUtils.createByteBuffer(400 * 400 * 3);
			// A row of 400 * 3 = 1200 bytes is a multiple of the default pack alignment of 4, so
			// rows come back without padding.
			GL11.glReadPixels(0, 0, 400, 400, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, px);
			int blue = 0, orange = 0, grey = 0;
			for (int i = 0; i < 400 * 400; i++) {
				// & 255 turns Java's signed byte into 0 to 255.
				int r = px.get(3 * i) & 255, gr = px.get(3 * i + 1) & 255, b = px.get(3 * i + 2) & 255;
				// Dim blue: blue above red by more than 6 but below 80.
				if (b > r + 6 && b < 80) blue++;
				if (r > gr + 15 && gr > b) orange++;
				if (r == 26 && gr == 26 && b == 26) grey++;
			}
			System.out.println(blue + " " + orange + " " + grey);
			// Exits right after the one line the test parses, without closing the window.
			System.exit(0);
		}
	}

	@Test
	public void drawsGlobeAndVoxels() throws Exception {
		// the last line; the sphere prototypes print their corner directions before it
		String[] lines = Mains.runProcess(60, SmallGrid.class).split("\n");
		String[] counts = lines[lines.length - 1].split(" ");
		// the dimly lit blue globe, the orange voxel spheres and the grey background
		assertTrue(Integer.parseInt(counts[0]) > 2000);
		assertTrue(Integer.parseInt(counts[1]) > 2000);
		assertTrue(Integer.parseInt(counts[2]) > 10000);
	}
}
