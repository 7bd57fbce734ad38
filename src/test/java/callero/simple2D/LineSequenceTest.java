package callero.simple2D;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

import callero.ViewPortSW;
import callero.simple2D.shapes.Line;

/**
 * Runs under Xvfb, as the viewport opens a frame.
 */
public class LineSequenceTest {

	private static int redAt(ViewPortSW vp, int x, int y) {
		byte[] b = new byte[3];
		vp.getBlock(x, y, 1, 1, b);
		return b[2] & 0xff;
	}

	@Test
	public void drawsEachSegmentAndHasAThinBoundingBox() {
		ViewPortSW vp = new ViewPortSW("lines", 100, 100, false, false);
		LineSequence ls = new LineSequence();
		ls.add(0.1, 0.5);
		ls.add(0.9, 0.5);
		ls.add(0.9, 0.8);
		ls.draw(vp, Color.red);
		assertEquals(255, redAt(vp, 10, 50));
		assertEquals(255, redAt(vp, 50, 50));
		assertEquals(255, redAt(vp, 90, 65));
		assertEquals(255, redAt(vp, 90, 80));
		assertEquals(0, redAt(vp, 50, 51));
		Box b = ls.getBoundingBox(null);
		assertEquals(0.1, b.getWestRelativeTo(null), 1e-12);
		assertEquals(0.8, b.getWidth(), 1e-12);
		assertEquals(0.3, b.getHeight(), 1e-12);

		// a horizontal line has no height, yet a valid box
		Line l = new Line(0.2, 0.5, 0.6, 0.5);
		assertEquals(0.4, l.getWidth(), 1e-12);
		assertEquals(true, l.getHeight() > 0);

		// inside a composite the line is drawn in the composite's box
		Composite c = new Composite();
		c.add(new Line(0, 0, 1, 0), 0.5, 0.2, 0.5, 0.5);
		c.draw(vp, Color.green);
		byte[] px = new byte[3];
		vp.getBlock(75, 20, 1, 1, px);
		assertEquals(255, px[1] & 0xff);
		vp.closeWindow();
	}

	@Test
	public void rotatedCompositeKeepsItsChildsPlace() {
		// the diagonal from (0.6, 0.3) to (0.8, 0.5), turned half round about the centre
		Composite c = new Composite();
		c.add(new Line(0.25, 0.25, 0.75, 0.75), 0.5, 0.2, 0.4, 0.4);
		Box b = c.rotate(new Location(0.5, 0.5), Math.PI).getBoundingBox(null);
		assertEquals(0.2, b.getWestRelativeTo(null), 1e-12);
		assertEquals(0.5, b.getNorthRelativeTo(null), 1e-12);
		assertEquals(0.2, b.getWidth(), 1e-12);
	}
}
