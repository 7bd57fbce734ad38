package testutil;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Starts a window program in a JVM of its own and looks at the X display it draws on (the tests
 * run under xvfb-run), for programs whose frame buffer the test cannot reach.
 */
public class Screen {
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
		Future<String> out = e.submit(() -> Mains.runProcess(seconds, c));
		e.shutdown();
		try {
			check.run();
		} finally {
			out.get();
		}
		return out.get();
	}

	public static BufferedImage shot(int afterMillis) throws Exception {
		Thread.sleep(afterMillis);
		return new Robot().createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
	}

	/** Number of pixels of img with a colour that passes c. */
	public static int count(BufferedImage img, Colour c) {
		int n = 0;
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				int p = img.getRGB(x, y);
				if (c.test((p >> 16) & 255, (p >> 8) & 255, p & 255)) n++;
			}
		}
		return n;
	}

	public static void click(int x, int y) throws Exception {
		Robot r = new Robot();
		r.mouseMove(x, y);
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
}
