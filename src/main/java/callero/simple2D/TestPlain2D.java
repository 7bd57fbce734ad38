/*
 * Two manual OpenGL demos, of which main runs only testTextureGrid. Each opens a 3000×1400
 * ViewPortGL, sets up 2D shaders with depth testing off, and uploads nine textures through
 * loadTextures. Every frame clears the viewport, queues textured quads, then calls
 * sendTextTriangles and copyBackgroundBuffer until windowShouldClose reports true. The frame count
 * over the elapsed wall time gives the printed frame rate before the viewport is destroyed.
 */
package callero.simple2D;

import java.io.IOException;
import java.util.HashMap;

import org.lwjgl.opengl.GL46;

import callero.openglport.ViewPortGL;
import callero.openglport.interfaces.ShaderInterface;
import callero.texture.EmbeddedTexture;
import callero.texture.Texture;
import callero.texture.map.MazeGenarators;
import callero.texture.map.TextureGrid;

/**
 * Manual demos that open a large window, load textures from fixed relative paths and render until
 * the window is closed, then print the average frames per second.
 */
public class TestPlain2D {

	private static void registerPlainShaderVars(ShaderInterface sh) {
		sh.registerVar("data", ShaderInterface.UniformVariableType.intAT);
	}

	/**
	 * Loads nine PNGs in a fixed order that callers index by position: 0 floor, 1 to 3 f1 to f3, 4
	 * bricks, 5 hero, 6 wumpus, 7 gold, 8 pit. Any IOException prints its trace and ends the
	 * process with status 0.
	 */
	private static EmbeddedTexture[] loadTextures(ViewPortGL vp) {
		int toLoad = 9;
		try {
			Texture[] t = new Texture[toLoad];
			t[0] = new Texture("textures/floor.png", true);
			t[1] = new Texture("textures/f1.png", true);
			t[2] = new Texture("textures/f2.png", true);
			t[3] = new Texture("textures/f3.png", true);
			t[4] = new Texture("textures/bricks.png", true);
			t[5] = new Texture("textures/hero.png", true);
			t[6] = new Texture("textures/wumpus.png", true);
			t[7] = new Texture("textures/gold.png", true);
			t[8] = new Texture("textures/pit.png", true);
			EmbeddedTexture[] et = new EmbeddedTexture[t.length];
			for (int i = 0; i < t.length; i++) {
				t[i].flipY();
				t[i].flipX();
				et[i] = vp.initTexture(t[i]);
			}
			vp.concludeTextureIntroduction();
			return et;
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(0);
		}
		return null;
	}

	public static void testTextureGrid() {
		int width = 3000;
		int height = 1400;
		ViewPortGL vp = new ViewPortGL("OpenGL Plain Test", width, height, true);
		vp.init2DShaders(true);
		vp.disableDepthTest();
		EmbeddedTexture[] t = loadTextures(vp);
		// test layout
		int[][] layout1 = new int[][] {
			{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 },
			{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 1 },
			{ 1, 0, 0, 0, 1, 1, 1, 1, 0, 1 },
			{ 1, 0, 0, 0, 1, 1, 1, 1, 0, 1 },
			{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 1 },
			{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 1 },
			{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 1 },
			{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 1 },
			{ 1, 0, 0, 0, 0, 0, 0, 0, 0, 1 },
			{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 },
		};
		// The Prim maze is the grid data here; its row count becomes the grid height and the
		// length of row 0 the width.
		int[][] layout = MazeGenarators.generatePrimMaze(10, 10);
		// Cell ids map to textures: 0 draws the floor t[0] and 1 the bricks t[4].
		HashMap<Integer, Texture> idSemantics = new HashMap<>();
		idSemantics.put(0, t[0]);
		idSemantics.put(1, t[4]);
		int tileSize = 32;
		TextureGrid tg = new TextureGrid(layout[0].length, layout.length,
				tileSize, tileSize, layout, idSemantics);
		tg.transpose();
		boolean isRunning = true;
		long startTime = System.currentTimeMillis();
		long count = 0;
		int x = 0;
		int y = 0;
		int fakt = 2;
		while (isRunning) {
			isRunning = !vp.windowShouldClose();
			vp.clearViewPort();
			x = 0;
			y = 0;
			tg.draw(vp, fakt, fakt, x, y);
			// The hero is placed relative to tile (1, 1) with the frame counter as its first
			// offset, so that offset grows by one each frame.
			tg.drawRelativeToTile(vp, 1, 1, (int) count, 0, tileSize,
					tileSize, fakt, fakt, t[5]);
			tg.drawRelativeToTile(vp, 7, 9, 0, 0, tileSize, tileSize, fakt, fakt, t[6]);
			tg.drawRelativeToTile(vp, 1, 1, 0, 0, tileSize, tileSize, fakt, fakt, t[7]);
			tg.drawRelativeToTile(vp, 5, 3, 0, 0, tileSize, tileSize, fakt, fakt, t[8]);
			vp.prepareTextureBlock(0, 0, t[1]);
			System.out.println("x " + x + ", y " + y);
			vp.sendTextTriangles();
			vp.copyBackgroundBuffer();
			count++;
		}
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;
		// Integer frames per second: 600 frames over 10000 ms gives 600 * 1000 / 10000 = 60.
		System.out.println(((count * 1000) / (time)) + " fps");
		vp.destroy();
	}

	public static void simpleTest() {
		int width = 3000;
		int height = 1400;
		ViewPortGL vp = new ViewPortGL("OpenGL Plain Test", width, height, true);
		vp.init2DShaders(true);
		vp.disableDepthTest();
		EmbeddedTexture[] t = loadTextures(vp);
		boolean isRunning = true;
		long count = 0;
		int picShow = 0;
		int picShowCount = 1;
		long startTime = System.currentTimeMillis();
		int k = GL46.glGetInteger(GL46.GL_MAX_TEXTURE_SIZE);
		System.out.println(k);
		k = 0;
		int j = 0;
		int x = 0;
		while (isRunning) {
			isRunning = !vp.windowShouldClose();
			vp.clearViewPort();
			int fakt = 4;
			// Covers the window with a 48 by 22 grid of floor tiles at four times their size;
			// subtracting (count % 16) * 4 shifts every tile left by 0 to 60 pixels, snapping back
			// every 16 frames.
			for (x = 0; x < 48; x++) {
				for (j = 0; j < 22; j++) {
					vp.prepareTextureBlock(x * t[0].width * fakt
							- (int) ((count % 16) * fakt), j * t[0].height
							* fakt, t[0].width * fakt, t[0].width * fakt, t[0]);
				}
			}
			// Every 30 frames picShow steps by picShowCount and reverses at 0 and t.length - 2 =
			// 7, so the overlay t[picShow + 1] bounces through t[1] to t[8].
			if (count % 30 == 0) {
				picShow += picShowCount;
				if (picShow == 0 || picShow == t.length - 2) {
					picShowCount *= -1;
				}
			}
			vp.prepareTextureBlock(800, 800, t[picShow + 1].getWidth() * fakt,
					t[picShow + 1].getHeight() * fakt, t[picShow + 1]);
			vp.sendTextTriangles();
			vp.copyBackgroundBuffer();
			count++;
		}
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;
		System.out.println(((count * 1000) / (time)) + " fps");
		vp.destroy();
	}

	public static void main(String[] args) {
		testTextureGrid();
	}
}
