package calvemex.algebra.polynomials;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testutil.Mains;

public class PolynomialProgramsTest {

	@Test
	public void polynomialRingListsPolynomialsOverZ3() throws Exception {
		String[] lines = Mains.run(PolynomialRing.class).split("\n");
		assertEquals(100, lines.length);
		assertEquals("0", lines[0]);
		// Line i holds the polynomial whose coefficients are the base 3 digits of i: 4 = 1*3 + 1
		// gives x + 1.
		assertEquals("x + 1", lines[4]);
		// 22 = 2*9 + 1*3 + 1 gives 2*x^2 + x + 1.
		assertEquals("2*x^2 + x + 1", lines[22]);
	}

	@Test
	public void gf2PolynomialStreamsIrreducibles() throws Exception {
		// Runs on for hours by design: look at what a bounded run has printed.
		String out = Mains.runProcess(5, GF2Polynomial.class);
		assertTrue(out.startsWith("1: x\n2: x + 1\n3: x^2 + x + 1\n4: x^3 + x + 1\n"), out);
		// 71 irreducibles up to degree 8, so the 72nd is the first of degree 9.
		assertTrue(out.contains("\n71: x^8 ") && out.contains("\n72: x^9 "), out);
	}
}
