package callero;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

import callero.drawstrings.FixedSizeStringDrawer;
import callero.simple3D.drawing.DrawingEngine;
import callero.texture.Texture;

/**
 * A software viewport: a Swing frame around a panel that shows a front image. Everything is drawn
 * into a background image, which copyBackgroundBuffer makes visible. Both images hold 3 bytes per
 * pixel in blue, green, red order, row by row from the top left corner, which is (0,0); y grows
 * downwards. Pixels outside the drawing area are ignored, except by drawUncheckedPix.
 * 
 * Drawing methods do not lock; callers that draw from several threads lock on the viewport, as
 * resizing does.
 */
public class ViewPortSW extends AbstractViewPort {

	/**
	 * Informed about each character typed into the drawing area.
	 */
	public interface SimpleKeyListener {
		void charArrived(char c);
	}

	/**
	 * Decides where the tooltip of the drawing area appears.
	 */
	public interface TooltipPositionProvider {
		Point getToolTipLocation(MouseEvent e);
	}

	/**
	 * Distance of the viewer from the projection plane used by the drawing engine.
	 */
	private static final int VIEWER_DISTANCE = 1000;

	/**
	 * Font handed to the pre-rendered fixed size drawer.
	 */
	private static final Font FIXED_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 12);

	protected DrawingEngine myDrawingEngine;

	private JFrame frame;
	private DrawingPanel panel;

	/**
	 * Volatile because resizing changes the size on the Swing thread while other threads draw.
	 */
	private volatile int xSize, ySize;
	private BufferedImage backImage, frontImage;
	private byte[] backBuf, frontBuf;
	/**
	 * Guards the front image, which the Swing thread paints while other threads copy into it.
	 */
	private final Object frontLock = new Object();

	/**
	 * Set before the constructor's first clear, so a new viewport starts black.
	 */
	private Color backgroundColor = Color.black;

	private TooltipPositionProvider tooltipPositionProvider;

	/**
	 * @param title: title of the resulting application frame
	 * @param icon: icon in the top left corner of the frame, may be null
	 * @param width: the width of the inner drawing area
	 * @param height: the height of the inner drawing area
	 * @param xPos: start position of the frames top left corner on the screen (x direction)
	 * @param yPos: start position of the frames top left corner on the screen (y direction)
	 * @param show: if set to false, it is up to you to set the frames visibility to true
	 * @param undecorated: if set to true, the window doesn't have any form of window decorations
	 * @param focusable: whether the frame can get focus
	 */
	public ViewPortSW(String title, ImageIcon icon, int width, int height, int xPos, int yPos, boolean show,
			boolean undecorated, boolean focusable) {
		this(title, icon, width, height, new Point(xPos, yPos), show, undecorated, focusable);
	}

	public ViewPortSW(String title, ImageIcon icon, int width, int height, int xPos, int yPos, boolean show,
			boolean undecorated) {
		this(title, icon, width, height, new Point(xPos, yPos), show, undecorated, true);
	}

	/**
	 * The frame is centred on the screen.
	 */
	public ViewPortSW(String title, ImageIcon icon, int width, int height, boolean show, boolean undecorated) {
		this(title, icon, width, height, null, show, undecorated, true);
	}

	public ViewPortSW(String title, int width, int height, boolean show, boolean undecorated) {
		this(title, null, width, height, null, show, undecorated, true);
	}

	/**
	 * An untitled, shown and centred frame.
	 */
	public ViewPortSW(int width, int height) {
		this("", null, width, height, null, true, false, true);
	}

	/**
	 * @param position the top left corner of the frame on the screen, null to centre it
	 */
	private ViewPortSW(String title, ImageIcon icon, int width, int height, Point position, boolean show,
			boolean undecorated, boolean focusable) {
		// Buffers come first: buildFrame sizes the panel from xSize and ySize.
		allocateBuffers(width, height);
		clearViewPort();
		SwingPort.sendToSwing(new SwingPort.SwingPortRunnable() {
			@Override
			public void run() {
				buildFrame(title, icon, position, show, undecorated, focusable);
			}
		});
		myDrawingEngine = new DrawingEngine(this, VIEWER_DISTANCE);
	}

	private void buildFrame(String title, ImageIcon icon, Point position, boolean show, boolean undecorated,
			boolean focusable) {
		frame = new JFrame(title);
		if (icon != null) {
			frame.setIconImage(icon.getImage());
		}
		frame.setUndecorated(undecorated);
		frame.setFocusableWindowState(focusable);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		panel = new DrawingPanel();
		panel.setPreferredSize(new Dimension(xSize, ySize));
		panel.setFocusable(true);
		panel.addComponentListener(getResizingDistributerComponentAdapter());
		panel.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				char c = e.getKeyChar();
				// Locked because keys arrive on the Swing thread while other threads read the
				// history; listeners are told outside the lock.
				synchronized (ViewPortSW.this) {
					addKeyToKeyHistory(c);
				}
				notifySimpleKeyListeners(c);
			}
		});
		frame.setContentPane(panel);
		frame.addComponentListener(this);
		frame.pack();
		if (position == null) {
			frame.setLocationRelativeTo(null);
		} else {
			frame.setLocation(position);
		}
		if (show) {
			frame.setVisible(true);
			// Keyboard focus goes to the panel, whose key listener feeds the history; this only
			// works once the frame is visible.
			panel.requestFocusInWindow();
		}
	}

	private void allocateBuffers(int width, int height) {
		backImage = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
		// getData is the array behind the image, so writing into backBuf changes backImage itself.
		backBuf = ((DataBufferByte) backImage.getRaster().getDataBuffer()).getData();
		// The front image is replaced under frontLock so a paint never sees it half set up.
		synchronized (frontLock) {
			frontImage = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
			frontBuf = ((DataBufferByte) frontImage.getRaster().getDataBuffer()).getData();
		}
		// The size is set last; resizing holds the viewport lock around this whole call.
		xSize = width;
		ySize = height;
	}

	/**
	 * Paints the front image.
	 */
	private class DrawingPanel extends JPanel {
		private static final long serialVersionUID = 1L;

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			synchronized (frontLock) {
				g.drawImage(frontImage, 0, 0, null);
			}
		}

		@Override
		public Point getToolTipLocation(MouseEvent e) {
			if (tooltipPositionProvider != null) {
				return tooltipPositionProvider.getToolTipLocation(e);
			}
			return super.getToolTipLocation(e);
		}
	}

	// SIZES AND RESIZING

	@Override
	public int getXSize() {
		return xSize;
	}

	@Override
	public int getYSize() {
		return ySize;
	}

	public Dimension getDimension() {
		return new Dimension(xSize, ySize);
	}

	/**
	 * Gives the buffers the new size, keeping the part of the picture that still fits; the rest is
	 * cleared in the background colour.
	 */
	@Override
	protected void executeResizing(Dimension d) {
		// A zero or negative size, as from a minimised window, and an unchanged size do nothing.
		if (d.width <= 0 || d.height <= 0 || (d.width == xSize && d.height == ySize)) {
			return;
		}
		// Listeners hear of the new size before the buffers change and again once they have.
		warnSizeChangedListeners(d);
		synchronized (this) {
			BufferedImage oldBack = backImage;
			BufferedImage oldFront = frontImage;
			allocateBuffers(d.width, d.height);
			// Clearing first leaves the area beyond the old picture in the background colour; the
			// old picture then goes on top at (0,0).
			clearViewPort();
			Graphics2D g = backImage.createGraphics();
			g.drawImage(oldBack, 0, 0, null);
			g.dispose();
			synchronized (frontLock) {
				// The new front image starts as the cleared background, so the newly uncovered
				// part shows the background colour, not black pixels.
				System.arraycopy(backBuf, 0, frontBuf, 0, backBuf.length);
				g = frontImage.createGraphics();
				g.drawImage(oldFront, 0, 0, null);
				g.dispose();
			}
		}
		notifySizeChangedListenersAboutCompletedExecution(d);
		panel.repaint();
	}

	@Override
	public void componentResized(ComponentEvent e) {
	}

	/**
	 * Tells the size listeners where the frame went.
	 */
	@Override
	public void componentMoved(ComponentEvent e) {
		// Locked on the listener list, which other threads may change.
		synchronized (sizeListeners) {
			for (GeomChangedListener l : sizeListeners) {
				l.locationChanged(frame.getX(), frame.getY());
			}
		}
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	// CLEARING AND PRESENTING

	public void setBackgroundColor(Color c) {
		backgroundColor = c;
	}

	/**
	 * Fills the background image with the background colour, black unless set otherwise.
	 */
	@Override
	public void clearViewPort() {
		drawBlock(0, 0, xSize, ySize, backgroundColor);
	}

	public void clearViewPortPartial(int x, int y, int width, int height) {
		drawBlock(x, y, width, height, backgroundColor);
	}

	/**
	 * Shows the whole background image.
	 */
	@Override
	public void copyBackgroundBuffer() {
		synchronized (frontLock) {
			System.arraycopy(backBuf, 0, frontBuf, 0, frontBuf.length);
		}
		triggerPanelRepaint();
	}

	/**
	 * Shows the given rectangle of the background image; the rest of the front image stays.
	 */
	public void copyBackgroundBuffer(int x, int y, int width, int height) {
		// Clipped to the drawing area, e.g. (-10, 0, 30, 5) on a 100 wide area becomes (0, 0, 20,
		// 5).
		Rectangle r = new Rectangle(x, y, width, height).intersection(new Rectangle(0, 0, xSize, ySize));
		if (r.isEmpty()) {
			return;
		}
		synchronized (frontLock) {
			int rowLength = r.width * 3;
			for (int row = r.y; row < r.y + r.height; row++) {
				// Start of the row in bytes, e.g. row 2, x 5, xSize 100 gives (200 + 5) * 3 = 615.
				int k = (row * xSize + r.x) * 3;
				System.arraycopy(backBuf, k, frontBuf, k, rowLength);
			}
		}
		// Only the copied rectangle is repainted.
		panel.repaint(r.x, r.y, r.width, r.height);
	}

	public void copyBackgroundBuffer(Rectangle r) {
		copyBackgroundBuffer(r.x, r.y, r.width, r.height);
	}

	/**
	 * A texture of 3 bytes per pixel with the current background image.
	 */
	public Texture copyBackgroundBufferToTexture() {
		Texture t = new Texture(xSize, ySize, 3);
		// The texture buffer must hold xSize * ySize * 3 bytes, which a 3 byte texture of this
		// size does.
		getBlock(0, 0, xSize, ySize, t.rawBuf);
		return t;
	}

	/**
	 * Repaints the front image as it is.
	 */
	public void triggerPanelRepaint() {
		panel.repaint();
	}

	// PIXELS

	@Override
	public void drawPix(int x, int y, int red, int green, int blue) {
		if (x >= 0 && y >= 0 && x < xSize && y < ySize) {
			drawUncheckedPix(x, y, red, green, blue);
		}
	}

	/**
	 * Blends the colour over the pixel: old * (1 - opacity) + new * opacity.
	 */
	public void drawPix(int x, int y, int red, int green, int blue, float opacity) {
		if (x >= 0 && y >= 0 && x < xSize && y < ySize) {
			drawUncheckedPix(x, y, red, green, blue, opacity);
		}
	}

	public void drawPix(int x, int y, Color c) {
		drawPix(x, y, c.getRed(), c.getGreen(), c.getBlue());
	}

	@Override
	public void drawPix(int x, int y, Color c, float opacity) {
		drawPix(x, y, c.getRed(), c.getGreen(), c.getBlue(), opacity);
	}

	/**
	 * Only the lowest 8 bits of each channel count, so a byte widened to a negative int keeps its
	 * colour.
	 */
	public void drawUncheckedPix(int x, int y, int red, int green, int blue) {
		// Byte offset of the pixel, e.g. (2,1) with xSize 100 is (100 + 2) * 3 = 306.
		int k = (y * xSize + x) * 3;
		backBuf[k] = (byte) blue;
		backBuf[k + 1] = (byte) green;
		backBuf[k + 2] = (byte) red;
	}

	public void drawUncheckedPix(int x, int y, int red, int green, int blue, float opacity) {
		int k = (y * xSize + x) * 3;
		float rest = 1 - opacity;
		// & 0xff reads the stored byte as 0 to 255; e.g. old 200, new 40, opacity 0.25 gives 200 *
		// 0.75 + 40 * 0.25 = 160, the cast cutting off any fraction.
		backBuf[k] = (byte) ((backBuf[k] & 0xff) * rest + (blue & 0xff) * opacity);
		backBuf[k + 1] = (byte) ((backBuf[k + 1] & 0xff) * rest + (green & 0xff) * opacity);
		backBuf[k + 2] = (byte) ((backBuf[k + 2] & 0xff) * rest + (red & 0xff) * opacity);
	}

	// LINES AND AREAS

	/**
	 * Bresenham line including both end points.
	 */
	@Override
	public void drawLine(int x1, int y1, int x2, int y2, int red, int green, int blue) {
		drawLine(x1, y1, x2, y2, red, green, blue, 1f);
	}

	@Override
	public void drawLine(int x1, int y1, int x2, int y2, int red, int green, int blue, float opacity) {
		// dy is kept negative, so err = dx + dy, and e2 decides whether to step in x, in y or in
		// both.
		int dx = Math.abs(x2 - x1);
		int dy = -Math.abs(y2 - y1);
		int sx = x1 < x2 ? 1 : -1;
		int sy = y1 < y2 ? 1 : -1;
		int err = dx + dy;
		int x = x1;
		int y = y1;
		while (true) {
			// Full opacity takes the plain write and skips the blend.
			if (opacity >= 1f) {
				drawPix(x, y, red, green, blue);
			} else {
				drawPix(x, y, red, green, blue, opacity);
			}
			// The end test follows the plot, so the end point is drawn; e.g. (0,0) to (3,1) draws
			// (0,0), (1,0), (2,1), (3,1). Off-area points are still walked, each dropped by
			// drawPix.
			if (x == x2 && y == y2) {
				break;
			}
			int e2 = 2 * err;
			if (e2 >= dy) {
				err += dy;
				x += sx;
			}
			if (e2 <= dx) {
				err += dx;
				y += sy;
			}
		}
	}

	public void drawLine(int x1, int y1, int x2, int y2, Color c) {
		drawLine(x1, y1, x2, y2, c.getRed(), c.getGreen(), c.getBlue());
	}

	public void drawLine(double x1, double y1, double x2, double y2, int red, int green, int blue) {
		// Math.round rounds halves up, e.g. 2.5 to 3 and -2.5 to -2.
		drawLine((int) Math.round(x1), (int) Math.round(y1), (int) Math.round(x2), (int) Math.round(y2), red, green,
				blue);
	}

	@Override
	public void drawBlock(int x, int y, int width, int height, int r, int g, int b) {
		// The cast keeps the lowest 8 bits, so 0 to 255 are drawn as given.
		drawBlock(x, y, width, height, (byte) r, (byte) g, (byte) b);
	}

	/**
	 * Takes the channels as raw bit patterns, so (byte) 200 draws 200.
	 */
	public void drawBlock(int x, int y, int width, int height, byte r, byte g, byte b) {
		// Clipped to the drawing area, e.g. x -5 and width 10 fill columns 0 to 4; a block wholly
		// outside draws nothing.
		int x0 = Math.max(x, 0);
		int y0 = Math.max(y, 0);
		int x1 = Math.min(x + width, xSize);
		int y1 = Math.min(y + height, ySize);
		if (x0 >= x1 || y0 >= y1) {
			return;
		}
		int rowStart = (y0 * xSize + x0) * 3;
		int rowLength = (x1 - x0) * 3;
		// Only the first row is filled pixel by pixel; the other rows are copied from it.
		for (int k = rowStart; k < rowStart + rowLength; k += 3) {
			backBuf[k] = b;
			backBuf[k + 1] = g;
			backBuf[k + 2] = r;
		}
		for (int row = y0 + 1; row < y1; row++) {
			System.arraycopy(backBuf, rowStart, backBuf, (row * xSize + x0) * 3, rowLength);
		}
	}

	public void drawBlock(int x, int y, int width, int height, Color c) {
		drawBlock(x, y, width, height, c.getRed(), c.getGreen(), c.getBlue());
	}

	/**
	 * A null colour draws in the background colour.
	 */
	public void drawBlock(Rectangle r, Color c) {
		drawBlock(r.x, r.y, r.width, r.height, c == null ? backgroundColor : c);
	}

	/**
	 * The outline of the block of the same size, i.e. from (x, y) to (x + width - 1, y + height - 1).
	 */
	private void drawOutline(int x, int y, int width, int height, int red, int green, int blue) {
		// Both end coordinates are inclusive, e.g. x 10 and width 5 give x 10 to 14.
		int xe = x + width - 1;
		int ye = y + height - 1;
		drawLine(x, y, xe, y, red, green, blue);
		drawLine(x, ye, xe, ye, red, green, blue);
		drawLine(x, y, x, ye, red, green, blue);
		drawLine(xe, y, xe, ye, red, green, blue);
	}

	@Override
	public void drawRectangle(Rectangle r, int red, int green, int blue) {
		drawOutline(r.x, r.y, r.width, r.height, red, green, blue);
	}

	public void drawRectangle(Rectangle r, Color c) {
		drawOutline(r.x, r.y, r.width, r.height, c.getRed(), c.getGreen(), c.getBlue());
	}

	public void drawRectangle(int x, int y, int width, int height, Color c) {
		drawOutline(x, y, width, height, c.getRed(), c.getGreen(), c.getBlue());
	}

	/**
	 * A filled circle; a negative radius draws nothing.
	 */
	@Override
	public void drawDisk(int x, int y, int radius, Color col) {
		for (int dy = -radius; dy <= radius; dy++) {
			// Half the chord, rounded down, e.g. radius 2 and dy 1 give sqrt(3), so 1, a run of 3
			// pixels; radius 0 draws one pixel.
			int dx = (int) Math.sqrt(radius * radius - dy * dy);
			drawBlock(x - dx, y + dy, 2 * dx + 1, 1, col);
		}
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int r, int g, int b) {
		fillTriangle(x1, y1, x2, y2, x3, y3, r, g, b, r, g, b, r, g, b);
	}

	/**
	 * Fills the triangle, each pixel in the mix of the corner colours given by its barycentric
	 * weights. Pixels on the edges belong to the triangle.
	 */
	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int r1, int g1, int b1, int r2, int g2,
			int b2, int r3, int g3, int b3) {
		// Twice the signed area; zero means the corners lie on one line, which draws nothing and
		// keeps the division below from being by zero.
		long area = (long) (x2 - x1) * (y3 - y1) - (long) (x3 - x1) * (y2 - y1);
		if (area == 0) {
			return;
		}
		// The box is clamped to the drawing area, so the unchecked write below stays inside the
		// buffer.
		int xMin = Math.max(0, Math.min(x1, Math.min(x2, x3)));
		int xMax = Math.min(xSize - 1, Math.max(x1, Math.max(x2, x3)));
		int yMin = Math.max(0, Math.min(y1, Math.min(y2, y3)));
		int yMax = Math.min(ySize - 1, Math.max(y1, Math.max(y2, y3)));
		for (int y = yMin; y <= yMax; y++) {
			for (int x = xMin; x <= xMax; x++) {
				// Weight of a corner: the area of the triangle the pixel forms with the other two.
				double w1 = ((double) (x2 - x) * (y3 - y) - (double) (x3 - x) * (y2 - y)) / area;
				// Dividing by the signed area makes the weights positive inside whichever way
				// round the corners go.
				double w2 = ((double) (x3 - x) * (y1 - y) - (double) (x1 - x) * (y3 - y)) / area;
				// w3 comes from the other two, so rounding can make it slightly negative on an
				// edge; the tolerance keeps such pixels.
				double w3 = 1 - w1 - w2;
				if (w1 >= 0 && w2 >= 0 && w3 >= -1e-9) {
					drawUncheckedPix(x, y, (int) Math.round(w1 * r1 + w2 * r2 + w3 * r3),
							(int) Math.round(w1 * g1 + w2 * g2 + w3 * g3), (int) Math.round(w1 * b1 + w2 * b2 + w3 * b3));
				}
			}
		}
	}

	// TEXT

	/**
	 * Draws the text in the largest plain sans serif font that fits the box, centred vertically.
	 */
	public void drawString(String s, int x, int y, int width, int height, Color c) {
		if (s == null || s.isEmpty() || width <= 0 || height <= 0) {
			return;
		}
		// The text goes through Graphics2D into backImage, so it lands in backBuf like any other
		// drawing.
		Graphics2D g = backImage.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		Font f = new Font(Font.SANS_SERIF, Font.PLAIN, height);
		FontMetrics fm = g.getFontMetrics(f);
		// Scales the size so the line height fills the box, e.g. size 20 with a line height of 25
		// gives 20 * 20 / 25 = 16.
		float size = (float) height * height / fm.getHeight();
		int textWidth = g.getFontMetrics(f.deriveFont(size)).stringWidth(s);
		if (textWidth > width) {
			// Too wide text shrinks in proportion to the width, e.g. 300 wide text in a 200 wide
			// box takes two thirds of the size.
			size = size * width / textWidth;
		}
		f = f.deriveFont(Math.max(size, 1f));
		fm = g.getFontMetrics(f);
		g.setFont(f);
		g.setColor(c);
		// The clip keeps glyphs that reach past their line inside the box.
		g.setClip(x, y, width, height);
		// Baseline placement: the line sits in the middle of the box, then moves down by the
		// ascent.
		g.drawString(s, x, y + (height - fm.getHeight()) / 2 + fm.getAscent());
		g.dispose();
	}

	/**
	 * Draws the text with the pre-rendered fixed size font that fits the box best.
	 */
	public void drawStringFixedFont(String s, int x, int y, int width, int height, Color c) {
		FixedSizeStringDrawer.drawString(s, FIXED_FONT, backImage, x, y, width, height, c);
	}

	// TEXTURES AND RAW BLOCKS

	/**
	 * Stretches the whole texture into the box.
	 */
	public void drawTexture(Texture t, int x, int y, int width, int height) {
		drawPartialStretched(t, x, y, width, height, 0, 0, t.getWidth(), t.getHeight());
	}

	/**
	 * Stretches the rectangle (tx, ty, tWidth, tHeight) of the texture into the box (x, y, width,
	 * height).
	 */
	public void drawPartialStretched(Texture t, int x, int y, int width, int height, int tx, int ty, int tWidth,
			int tHeight) {
		Graphics2D g = backImage.createGraphics();
		g.drawImage(t.getBufferedImage(), x, y, x + width, y + height, tx, ty, tx + tWidth, ty + tHeight, null);
		g.dispose();
	}

	/**
	 * Reads the block into buf, 3 bytes per pixel in blue, green, red order, row by row. Parts
	 * outside the drawing area are left as they are in buf.
	 */
	public void getBlock(int x, int y, int width, int height, byte[] buf) {
		copyBlock(x, y, width, height, buf, false);
	}

	/**
	 * Writes the block from buf, laid out as getBlock gives it.
	 */
	public void setBlock(int x, int y, int width, int height, byte[] buf) {
		copyBlock(x, y, width, height, buf, true);
	}

	private void copyBlock(int x, int y, int width, int height, byte[] buf, boolean intoViewPort) {
		int x0 = Math.max(x, 0);
		int x1 = Math.min(x + width, xSize);
		if (x0 >= x1) {
			return;
		}
		int rowLength = (x1 - x0) * 3;
		// buf holds width pixels per row starting at (x, y), so it needs width * height * 3 bytes.
		for (int row = Math.max(y, 0); row < Math.min(y + height, ySize); row++) {
			int k = (row * xSize + x0) * 3;
			// Offset inside buf, e.g. x -2 and width 10 start row 0 at byte 6, skipping the two
			// clipped pixels.
			int p = ((row - y) * width + (x0 - x)) * 3;
			if (intoViewPort) {
				System.arraycopy(buf, p, backBuf, k, rowLength);
			} else {
				System.arraycopy(backBuf, k, buf, p, rowLength);
			}
		}
	}

	// 3-D ENGINE

	public DrawingEngine getDrawingEngine() {
		return myDrawingEngine;
	}

	/**
	 * For users that draw without the engine: it stops following the size and is dropped.
	 */
	public void disableDrawingEngine() {
		// Afterwards getDrawingEngine returns null.
		if (myDrawingEngine != null) {
			removeSizeChangedListener(myDrawingEngine);
			myDrawingEngine = null;
		}
	}

	// WINDOW

	public JFrame getMainFrame() {
		return frame;
	}

	public JPanel getContentPanel() {
		return panel;
	}

	/**
	 * The frame's position on the screen with the size of the drawing area.
	 */
	public Rectangle getBounds() {
		// The position is that of the frame, decorations included; the size is that of the drawing
		// area.
		return new Rectangle(frame.getX(), frame.getY(), xSize, ySize);
	}

	/**
	 * The drawing area in its own coordinates.
	 */
	public Rectangle getContentBounds() {
		return new Rectangle(0, 0, xSize, ySize);
	}

	public String getTitle() {
		return frame.getTitle();
	}

	public void setTitle(String title) {
		frame.setTitle(title);
	}

	public void setVisible(boolean v) {
		frame.setVisible(v);
	}

	public boolean isVisible() {
		return frame.isVisible();
	}

	public boolean isActive() {
		return frame.isActive();
	}

	public void setDefaultCloseOperation(int operation) {
		frame.setDefaultCloseOperation(operation);
	}

	/**
	 * The smallest size of the drawing area; the frame adds its decorations.
	 */
	public void setMinimumSize(Dimension d) {
		// The insets are those of the frame as currently shown.
		Insets i = frame.getInsets();
		frame.setMinimumSize(new Dimension(d.width + i.left + i.right, d.height + i.top + i.bottom));
	}

	public void setXLocation(int x) {
		frame.setLocation(x, frame.getY());
	}

	public void setYLocation(int y) {
		frame.setLocation(frame.getX(), y);
	}

	public void closeWindow() {
		frame.dispose();
	}

	public void addWindowListener(WindowListener l) {
		frame.addWindowListener(l);
	}

	public void addComponentListener(ComponentListener l) {
		frame.addComponentListener(l);
	}

	/**
	 * Mouse and key listeners go on the drawing area, so event coordinates are drawing coordinates.
	 */
	public void addMouseListener(MouseListener l) {
		panel.addMouseListener(l);
	}

	public void addMouseMotionListener(MouseMotionListener l) {
		panel.addMouseMotionListener(l);
	}

	public void addKeyListener(KeyListener l) {
		panel.addKeyListener(l);
	}

	/**
	 * null removes the tooltip.
	 */
	public void setToolTipText(String text) {
		panel.setToolTipText(text);
	}

	public void setToolTipPositionProvider(TooltipPositionProvider p) {
		tooltipPositionProvider = p;
	}

}
