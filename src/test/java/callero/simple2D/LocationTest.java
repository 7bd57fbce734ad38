package callero.simple2D;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class LocationTest {

	@Test
	public void rotatesAboutAPoint() {
		// Angles are in radians: a quarter turn about the origin takes (1, 0) to (0, 1).
		Location l = new Location(1, 0).rotate(new Location(0, 0), Math.PI / 2);
		assertEquals(0, l.x, 1e-12);
		assertEquals(1, l.y, 1e-12);
		// A half turn about (0.5, 0.5) mirrors x 0.6 to 0.4 and keeps y.
		l = new Location(0.6, 0.5).rotate(new Location(0.5, 0.5), Math.PI);
		assertEquals(0.4, l.x, 1e-12);
		assertEquals(0.5, l.y, 1e-12);
	}

	/**
	 * A point given in a father box resolves into a surrounding box to the same values as a box
	 * placed at that point in the father and then measured against the surrounding box.
	 */
	@Test
	public void resolvesIntoSurroundingBoxAsBoxDoes() {
		Box father = new Box(0.2, 0.2, 0.5, 0.5);
		Box surrounding = new Box(0.1, 0.3, 0.8, 0.6);
		Location l = new Location(0.4, 0.6);
		// Inside the father the point lies at 0.2 + 0.4 * 0.5 = 0.4 and 0.2 + 0.6 * 0.5 = 0.5 in
		// unit space.
		Box placed = new Box(0.4, 0.6, 0.1, 0.1, father).getBoxIfPlacedInto(Box.UNIT_BOX);
		assertEquals(placed.getWestRelativeTo(surrounding), l.resolveXinBoxRelativeTo(father, surrounding), 1e-12);
		assertEquals(placed.getNorthRelativeTo(surrounding), l.resolveYinBoxRelativeTo(father, surrounding), 1e-12);
		// null stands for the unit space on both sides
		assertEquals(0.4, l.resolveXinBoxRelativeTo(null, null), 1e-12);
		// A null surrounding box gives the unit space value 0.5 computed above.
		assertEquals(0.5, l.resolveYinBoxRelativeTo(father, null), 1e-12);
	}
}
