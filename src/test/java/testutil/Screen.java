package testutil;

import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.IntPredicate;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * What a window program shows. A program run in this JVM is read from its viewport's front
 * buffer, as the window's panel paints it; for programs that draw in a JVM of their own, where
 * no buffer can be read, the picture is taken from the X display the tests run on (xvfb-run).
 */
public class Screen {
	/**
	 * Tests a colour given as separate 0-255 channels.
	 */
	public interface Colour {
		boolean test(int r, int g, int b);
	}

	public interface Check {
		void run() throws Exception;
	}

	/**
	 * Runs the main in a JVM of its own (Mains.runProcess) while check looks at the screen, and
	 * returns what it printed; it is ended after the given seconds, also when check fails.
	 */
	public static String run(int seconds, Class<?> c, Check check) throws Exception {
		ExecutorService e = Executors.newSingleThreadExecutor();
		// The child runs on another thread so that check can look at the screen meanwhile.
		Future<String> out = e.submit(() -> Mains.runProcess(seconds, c));
		// Lets the executor's thread end once the single task is done.
		e.shutdown();
		try {
			check.run();
		} finally {
			// Waits for the child to end, at the latest after the given seconds, even when check
			// throws.
			out.get();
		}
		// A second get returns the same stored result.
		return out.get();
	}

	public static BufferedImage shot(int afterMillis) throws Exception {
		Thread.sleep(afterMillis);
		// Captures the whole default screen, which under xvfb-run is the virtual display.
		return new Robot().createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
	}

	/** Number of pixels of img with a colour that passes c. */
	public static int count(BufferedImage img, Colour c) {
		int n = 0;
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				int p = img.getRGB(x, y);
				// Splits 0xRRGGBB; for example, 0xff8040 gives r 255, g 128 and b 64. The masks
				// drop the alpha byte.
				if (c.test((p >> 16) & 255, (p >> 8) & 255, p & 255)) n++;
			}
		}
		return n;
	}

	public static void click(int x, int y) throws Exception {
		Robot r = new Robot();
		r.mouseMove(x, y);
		// Pauses so the pointer has arrived before the click.
		r.delay(200);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	}

	public static void move(int x, int y) throws Exception {
		new Robot().mouseMove(x, y);
	}

	/** Presses and releases a key (a KeyEvent code) over the point, which gets the focus. */
	public static void key(int x, int y, int keyCode) throws Exception {
		Robot r = new Robot();
		r.mouseMove(x, y);
		// The delays give the window time to take focus and the key press time to register.
		r.delay(200);
		r.keyPress(keyCode);
		r.delay(100);
		r.keyRelease(keyCode);
	}

	public static int width() {
		return Toolkit.getDefaultToolkit().getScreenSize().width;
	}

	public static int height() {
		return Toolkit.getDefaultToolkit().getScreenSize().height;
	}

	/** The frames open now, to tell a program's new window from older ones. */
	public static Set<Frame> frames() {
		// A copy, so frames opened later do not change this snapshot.
		return new HashSet<Frame>(Arrays.asList(Frame.getFrames()));
	}

	/**
	 * What the panel of the window with this title, not open before, shows; the window is closed
	 * then.
	 */
	public static BufferedImage shownInNewFrame(Set<Frame> before, String title) throws Exception {
		for (Frame f : Frame.getFrames()) {
			if (!before.contains(f) && title.equals(f.getTitle())) {
				// Expects a JFrame whose content pane is a JPanel; any other window throws
				// ClassCastException.
				JPanel p = (JPanel) ((JFrame) f).getContentPane();
				BufferedImage img = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
				// Painted on the event thread, as Swing requires.
				SwingUtilities.invokeAndWait(() -> {
					Graphics2D g = img.createGraphics();
					p.paint(g);
					g.dispose();
				});
				// Disposed after painting so that later calls do not find it again.
				f.dispose();
				return img;
			}
		}
		throw new AssertionError("no new window '" + title + "'");
	}

	/** Pixels of the image whose 0xRRGGBB value passes the test. */
	public static int count(BufferedImage image, IntPredicate rgb) {
		int n = 0;
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				if (rgb.test(image.getRGB(x, y) & 0xffffff)) n++;
			}
		}
		return n;
	}

	/** What a program printed, and the display while it ran. */
	public static class Shot {
		public final String out;
		public final BufferedImage image;

		Shot(String out, BufferedImage image) {
			this.out = out;
			this.image = image;
		}

		/** Pixels of the screenshot whose 0xRRGGBB value passes the test. */
		public int count(IntPredicate rgb) {
			return Screen.count(image, rgb);
		}
	}

	/**
	 * Starts the main as Mains.runProcess does, takes a screenshot after shotSeconds and returns
	 * it with the output once the program has been ended after runSeconds.
	 */
	public static Shot run(int runSeconds, int shotSeconds, Class<?> c, String... args) throws Exception {
		CompletableFuture<String> out = CompletableFuture.supplyAsync(() -> {
			try {
				return Mains.runProcess(runSeconds, c, args);
			} catch (Exception e) {
				// The supplier cannot throw checked exceptions, so the exception is wrapped; get
				// rethrows it inside an ExecutionException.
				throw new CompletionException(e);
			}
		});
		// The screenshot is taken while the child runs, so shotSeconds must be below runSeconds.
		Thread.sleep(shotSeconds * 1000L);
		BufferedImage image = new Robot().createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
		return new Shot(out.get(), image);
	}

	public static int red(int rgb) {
		// Expects a 0xRRGGBB value without alpha, because the shift keeps every higher bit.
		return rgb >> 16;
	}

	public static int green(int rgb) {
		return (rgb >> 8) & 0xff;
	}

	public static int blue(int rgb) {
		return rgb & 0xff;
	}
}
