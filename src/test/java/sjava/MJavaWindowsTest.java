/*
 * Starts the tool in this JVM with stdout redirected to a buffer, then waits on that text or on
 * Swing components found in open frames. Drawings are checked by sampling the viewport buffer or a
 * painted copy of its panel. The step-mode test clicks the next-step button, reads the highlighted
 * code rows and the stack view, and afterwards disposes its frames and resets the tool's static
 * stepping flag so later runs do not step.
 */
package sjava;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import callero.ViewPortSW;
import output.graphics.ViewPortManager;
import sjava.codeviewer.CodeViewer;
import sjava.codeviewer.FontManager;
import sjava.logging.StackViewPanel;

/**
 * The MJava tool in the modes that open windows (under Xvfb), started in this JVM so that the
 * windows and the viewport's buffer can be read.
 */
public class MJavaWindowsTest {

	private static final String DIR = "src/test/resources/sjava/";

	/**
	 * Collects everything the tool prints; output() and the waits read from it.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/**
	 * Starts the tool with stdout caught; the run goes on in the tool's worker threads.
	 */
	private PrintStream start(String... args) {
		// The previous stream is returned for the caller to restore; start itself leaves
		// System.out redirected.
		PrintStream old = System.out;
		// Autoflush makes lines printed by worker threads reach the buffer as soon as they are
		// written.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		MJavaCommandLineTool.main(args);
		return old;
	}

	/**
	 * Starts the tool and waits until the program has finished.
	 */
	private void runToEnd(String file) throws InterruptedException {
		PrintStream old = start(file);
		try {
			waitFor(() -> output().contains("Programm finished."));
		} finally {
			// Restored in finally, so a failed wait does not leave System.out redirected for the
			// tests that follow.
			System.setOut(old);
		}
	}

	private String output() {
		return out.toString(StandardCharsets.UTF_8);
	}

	/**
	 * Polls every 100 ms, up to 300 times (about 30 seconds), then asserts the condition once more
	 * so a timeout fails the test.
	 */
	private static void waitFor(BooleanSupplier c) throws InterruptedException {
		for (int i = 0; i < 300 && !c.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(c.getAsBoolean());
	}

	private static <T> T find(Container c, Class<T> type) {
		return find(c, type, t -> true);
	}

	/**
	 * Depth-first search of the component tree that tests each child before descending into it,
	 * returning the first match or null.
	 */
	private static <T> T find(Container c, Class<T> type, Predicate<T> p) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && p.test(type.cast(k))) {
				return type.cast(k);
			}
			if (k instanceof Container) {
				T t = find((Container) k, type, p);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private static <T> T findInFrames(Class<T> type) {
		for (Frame f : Frame.getFrames()) {
			// Frames that are no longer displayable, such as disposed ones, are skipped.
			T t = f.isDisplayable() ? find(f, type) : null;
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/**
	 * Reads the 3 by 3 block centred on (x, y) into 27 bytes and reports dark if any byte is below
	 * 100 on the 0 to 255 scale.
	 */
	private static boolean dark(ViewPortSW vp, int x, int y) {
		byte[] b = new byte[3 * 3 * 3];
		vp.getBlock(x - 1, y - 1, 3, 3, b);
		for (byte v : b) {
			// & 0xff turns the signed byte into 0 to 255.
			if ((v & 0xff) < 100) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void drawingBuiltinsDrawInTheViewport() throws Exception {
		runToEnd(DIR + "draw.mjava");
		assertTrue(output().contains("The machine held accepting."), output());
		// The tool draws into the global viewport, which is read here after the run has finished.
		ViewPortSW vp = ViewPortManager.getViewPort_Global();
		// rectangle(100, 100, 200, 150): its left and bottom edges
		assertTrue(dark(vp, 100, 175) && dark(vp, 200, 250));
		// line(100, 100, 300, 250) passes (200, 175); below it the rectangle is empty
		assertTrue(dark(vp, 200, 175));
		assertFalse(dark(vp, 150, 220));
		// write(100, 300, 300, 40, "Hallo MJava")
		int darkInText = 0;
		// Samples every second pixel of the 300 by 40 text box; more than 20 dark samples counts
		// as text drawn.
		for (int x = 100; x < 400; x += 2) {
			for (int y = 300; y < 340; y += 2) {
				darkInText += dark(vp, x, y) ? 1 : 0;
			}
		}
		assertTrue(darkInText > 20, "" + darkInText);
		// A point outside every shape must stay light, so a dark background would also fail the
		// test.
		assertFalse(dark(vp, 600, 500));
		vp.closeWindow();
	}

	@Test
	public void linesInEveryDirectionAreShown() throws Exception {
		runToEnd(DIR + "lines.mjava");
		ViewPortSW vp = ViewPortManager.getViewPort_Global();
		// This test paints the viewport's content panel into an image instead of reading the
		// buffer, so it checks what the window shows.
		BufferedImage shown = new BufferedImage(vp.getXSize(), vp.getYSize(), BufferedImage.TYPE_INT_RGB);
		// Painting runs on the event thread, and invokeAndWait blocks until it has finished.
		SwingUtilities.invokeAndWait(() -> {
			Graphics2D g = shown.createGraphics();
			vp.getContentPanel().paint(g);
			g.dispose();
		});
		// a point on each line: horizontal, vertical, down right, up right, down left
		int[][] points = { { 400, 100 }, { 100, 375 }, { 300, 275 }, { 700, 275 }, { 800, 275 } };
		for (int[] p : points) {
			boolean dark = false;
			for (int x = p[0] - 1; x <= p[0] + 1; x++) {
				for (int y = p[1] - 1; y <= p[1] + 1; y++) {
					// Only the lowest byte of the RGB value, blue, is compared with 100.
					dark |= (shown.getRGB(x, y) & 0xff) < 100;
				}
			}
			assertTrue(dark, p[0] + ", " + p[1]);
		}
		vp.closeWindow();
	}

	@Test
	public void stepModeHighlightsTheRunningChunkAndShowsTheStack() throws Exception {
		// -step stops the run after each step until the next-step button is clicked.
		PrintStream old = start("-step", DIR + "step.mjava");
		try {
			// The first wait: the argument a + 1 of square(a + 1) in line 7 is evaluated.
			waitFor(() -> findInFrames(StackViewPanel.class) != null && findInFrames(CodeViewer.class) != null);
			CodeViewer viewer = findInFrames(CodeViewer.class);
			int[] rows = new int[2];
			// Waits until the viewer is laid out and its painted image contains the highlight
			// colour.
			waitFor(() -> viewer.getWidth() > 0 && highlightedRows(viewer, rows));
			int h = FontManager.getFontHeight();
			int ld = FontManager.getLineDistance();
			assertEquals(6 * h + ld, rows[0]);
			assertEquals(7 * h + ld - 1, rows[1]);
			StackViewPanel svp = findInFrames(StackViewPanel.class);
			// At this step the stack view lists a with value 3.
			waitFor(() -> find(svp, JTextArea.class).getText().contains("a --> 3"));
			// The program is waiting for a click, so it must not have finished yet.
			assertFalse(output().contains("Programm finished."));

			Predicate<JButton> isNext = b -> b.getText().equals("Nächster Schritt");
			waitFor(() -> find(svp, JButton.class, isNext) != null);
			JButton next = find(svp, JButton.class, isNext);
			// Clicks at most 50 times, each on the event thread and 100 ms apart, until the run
			// finishes.
			for (int i = 0; i < 50 && !output().contains("Programm finished."); i++) {
				SwingUtilities.invokeAndWait(next::doClick);
				Thread.sleep(100);
			}
			// The last program line printed is 16, right before the machine accepts.
			assertTrue(output().contains("] 16\nThe machine held accepting.\n"), output());
		} finally {
			System.setOut(old);
			// Frames holding a viewer or stack panel are disposed so that findInFrames in later
			// tests skips them.
			for (Frame f : Frame.getFrames()) {
				if (find(f, CodeViewer.class) != null || find(f, StackViewPanel.class) != null) {
					f.dispose();
				}
			}
			// main keeps -step in a static field
			Field stepping = MJavaCommandLineTool.class.getDeclaredField("steppingOn");
			// getDeclaredField with setAccessible reaches the field whatever its access. Setting
			// it back to false keeps later runs in this JVM from stepping.
			stepping.setAccessible(true);
			stepping.setBoolean(null, false);
		}
	}

	/**
	 * Paints the viewer and finds the first and last pixel row with the stepper's default
	 * highlight colour.
	 */
	private static boolean highlightedRows(CodeViewer viewer, int[] rows) {
		// Image the size of the viewer, painted on the event thread. Exceptions from invokeAndWait
		// are rethrown unchecked because the caller is a BooleanSupplier lambda, which cannot
		// throw checked exceptions.
		BufferedImage img = new BufferedImage(viewer.getWidth(), viewer.getHeight(), BufferedImage.TYPE_INT_RGB);
		try {
			SwingUtilities.invokeAndWait(() -> {
				Graphics2D g = img.createGraphics();
				viewer.paint(g);
				g.dispose();
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Scanned top to bottom: rows[0] stays -1 until a pixel matches, and rows[1] ends at the
		// last matching row.
		rows[0] = -1;
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				// The masked colour drops alpha before the comparison.
				if ((img.getRGB(x, y) & 0xffffff) == 0xffdc78) {
					if (rows[0] < 0) {
						rows[0] = y;
					}
					rows[1] = y;
				}
			}
		}
		// True only when some row matched, so waitFor keeps polling until the highlight has been
		// painted.
		return rows[0] >= 0;
	}
}
