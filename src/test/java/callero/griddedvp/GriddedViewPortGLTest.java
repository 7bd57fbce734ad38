package callero.griddedvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import testutil.Mains;
import testutil.Screen;

/**
 * The GL gridded viewports under Xvfb. Without a window manager their frames sit where the code
 * puts them: MinimalTestGLAWT's at the top left, the ViewPortSW frame at (100, 200).
 */
public class GriddedViewPortGLTest {

	/**
	 * These are exact colours, so blended or anti-aliased pixels are not counted.
	 */
	private static final Screen.Colour GRID_LINE = (r, g, b) -> r == 76 && g == 102 && b == 128;
	private static final Screen.Colour DARK_LINE = (r, g, b) -> r == 26 && g == 26 && b == 26;
	/**
	 * Warm colours with almost no blue, whose red and green add up to more than 200.
	 */
	private static final Screen.Colour PLASMA = (r, g, b) -> b < 10 && r + g > 200;
	private static final Screen.Colour TOOLTIP = (r, g, b) -> r == 223 && g == 223 && b == 223;

	@Test
	public void minimalTestGLAWTShowsGridSwitchesEffectAndShowsTooltip() throws Exception {
		String printed = Screen.run(16, MinimalTestGLAWT.class, () -> {
			// Waits for the first frames, then looks at the 1000 by 800 grid at the top left.
			BufferedImage grid = Screen.shot(6000).getSubimage(0, 0, 1000, 800);
			assertTrue(Screen.count(grid, GRID_LINE) > 200000);
			assertEquals(0, Screen.count(grid, PLASMA));

			Screen.click(12, 2); // cell (2,0): plasma
			assertTrue(Screen.count(Screen.shot(2500).getSubimage(0, 0, 1000, 800), PLASMA) > 200000);

			Screen.move(300, 300);
			// The tooltip appears near the pointer at (300, 300). The 80 by 40 region at (320,
			// 325) must hold over 1000 of its pixels.
			assertTrue(Screen.count(Screen.shot(2000).getSubimage(320, 325, 80, 40), TOOLTIP) > 1000);
		});
		assertTrue(printed.contains("new  effect: callero.simple2D.effects.PlasmaEffect"));
	}

	@Test
	public void minimalTestGLAWTwithSWVPShowsGridInViewPortSWFrame() throws Exception {
		Screen.run(14, MinimalTestGLAWTwithSWVP.class, () -> {
			// dark grey lines of the cleared canvas between black cells
			assertTrue(Screen.count(Screen.shot(6000).getSubimage(100, 200, 1000, 800), DARK_LINE) > 200000);
			// The same cell (2, 0), offset by the frame position (100, 200).
			Screen.click(112, 202);
			assertTrue(Screen.count(Screen.shot(2500).getSubimage(100, 200, 1000, 800), PLASMA) > 200000);
		});
	}

	/**
	 * Prints the cells of three mouse positions, resizes the frame to 700x600, prints the cell of
	 * another and the number of grid line pixels the frame then shows (in a JVM of its own: the GL
	 * canvas initialises GLFW, which leaves X errors fatal to the JVM).
	 */
	public static class Cells {
		public static void main(String[] args) throws Exception {
			// 200 by 160 cells on 1000 by 800 pixels gives 5 pixels per cell.
			GriddedViewPortGLAWTwithSWVP g = new GriddedViewPortGLAWTwithSWVP("cells", null, 200, 160, 1000, 800, 100, 200, true);
			System.out.println(g.getGridForPixelCoords(12, 2) + " " + g.getGridForPixelCoords(5000, 5000) + " " + g.getGridForPixelCoords(-20, -20));
			EventQueue.invokeAndWait(() -> g.vp.getMainFrame().setSize(700, 600));
			// Waits up to 10 s for the resize to reach the viewport before mapping again.
			for (int i = 0; i < 100 && g.vp.getXSize() != 700; i++) {
				Thread.sleep(100);
			}
			// 300 / 3.5 = 85.7 and 125 / 3.75 = 33.3, which round to the expected cell (86, 33).
			System.out.println(g.getGridForPixelCoords(300, 125));
			System.out.println(Screen.count(Screen.shot(2000).getSubimage(100, 200, 700, 600), DARK_LINE) > 100000);
			// exit ends the JVM even while GL or AWT threads still run.
			System.exit(0);
		}
	}

	@Test
	public void gridMapsMousePositionsToCellsAlsoAfterResize() throws Exception {
		assertEquals(
				// 5 pixels per cell; outside positions land on the nearest edge cell
				"java.awt.Point[x=2,y=0] java.awt.Point[x=199,y=159] java.awt.Point[x=0,y=0]\n"
				// 3.5 by 3.75 pixels per cell after the resize
				+ "java.awt.Point[x=86,y=33]\n"
				// and the render thread still draws the grid, at the new size
				+ "true\n",
				Mains.runProcess(60, Cells.class));
	}
}
