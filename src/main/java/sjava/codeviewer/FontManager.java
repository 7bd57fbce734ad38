/*
 * Holds the code font and its measured cell size as static state shared by the viewer classes. The
 * static block runs after codeFont is initialised, so the first measurement uses the 14-point
 * font. changeFontSize swaps the font and measures again.
 */
package sjava.codeviewer;

import static java.lang.Math.ceil;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class FontManager {
	private static int actualFontSize = 14;
	private static Font codeFont = getCodeFont(actualFontSize);
	private static int actualFontWidth;
	private static int actualFontHeight;
	private static int actualLineDistance;
	
	static {
		readFontMetrics();
	}

	public static void changeFontSize(int size) {
		codeFont = getCodeFont(size);
		readFontMetrics();
	}
	
	/**
	 * Consolas, or the logical monospaced font where Consolas is not installed (Java would fall
	 * back to the proportional Dialog font, and the columns would drift).
	 */
	private static Font getCodeFont(int size) {
		Font f = new Font("Consolas",Font.PLAIN,size);
		return f.getFamily().equals("Consolas") ? f : new Font(Font.MONOSPACED,Font.PLAIN,size);
	}
	
	public static int getFontHeight() {
		return actualFontHeight;
	}
	
	public static int getFontWidth() {
		return actualFontWidth;
	}
	
	private static void readFontMetrics() {
		// Metrics come from the graphics context of a throwaway 1x1 image, so no visible component
		// is needed.
		BufferedImage image = new BufferedImage(1,1,BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		FontMetrics fm = g.getFontMetrics(codeFont);
		
		LineMetrics lm = fm.getLineMetrics("Kalgqz",g);
		lm.getHeight();
		// The height is the line height of a sample string rounded up, so 16.3 becomes 17. The
		// width is that of "m", which every character shares in a monospaced font. The line
		// distance is the descent.
		actualFontHeight = (int) ceil(lm.getHeight());
		actualFontWidth = fm.stringWidth("m");
		actualLineDistance = fm.getDescent();
	}
	
	/**
	 * Measures s with the default font of a fresh image graphics context and rounds the width and
	 * height up.
	 */
	public static Dimension getStringSize(String s) {
		BufferedImage image = new BufferedImage(1,1,BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		Graphics2D g2 = g;
		FontMetrics fm = g2.getFontMetrics();
		Rectangle2D r = fm.getStringBounds(s, g2);
		
		return new Dimension((int) ceil(r.getWidth()),(int) ceil(r.getHeight()));
	}
	
	public static int getLineDistance() {
		return actualLineDistance;
	}

	public static Font getUsedFont() {
		return codeFont;
	}
}
