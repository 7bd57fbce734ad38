/*
 * findIntersection gives the crossing point of two closed segments, counts a shared end point and
 * returns null for parallel segments or lines meeting outside them; equality and hashCode ignore
 * the order of the end points.
 */
package callero.simple3D.mathprimitives;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

public class LineSegment2DTest {

	private static LineSegment2D seg(double x1, double y1, double x2, double y2) {
		return new LineSegment2D(new Vector2D(x1, y1), new Vector2D(x2, y2));
	}

	@Test
	public void intersectionOfClosedSegments() {
		Vector2D p = seg(0, 0, 4, 4).findIntersection(seg(0, 4, 4, 0));
		assertEquals(2.0, p.x, 1e-12);
		assertEquals(2.0, p.y, 1e-12);
		// touching at an end point counts
		assertEquals(4.0, seg(0, 0, 4, 0).findIntersection(seg(4, 0, 4, 3)).x, 1e-12);
		// the lines meet, but outside the segments
		assertNull(seg(0, 0, 1, 1).findIntersection(seg(3, 0, 0, 3)));
		// Parallel horizontal segments one unit apart never meet.
		assertNull(seg(0, 0, 1, 0).findIntersection(seg(0, 1, 1, 1)));
	}

	@Test
	public void equalityIgnoresOrderAndCompares() {
		ArrayList<LineSegment2D> cuts = new ArrayList<LineSegment2D>();
		cuts.add(seg(1, 2, 3, 4));
		assertEquals(true, cuts.contains(seg(3, 4, 1, 2)));
		assertEquals(seg(1, 2, 3, 4).hashCode(), seg(3, 4, 1, 2).hashCode());
		assertNotEquals(seg(1, 2, 3, 4), seg(1, 2, 3, 5));
	}
}
