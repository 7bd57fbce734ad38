/*
 * Checks ring elements by value. It covers the units of the integers modulo 12 and their inverses,
 * then equality, hashing and the extended Euclidean algorithm on integer elements. A separate JVM
 * checks that the GF2 polynomial ring has its one when GF2FieldElement loads before the field.
 */
package calvemex.algebra.specific;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testutil.Mains;

public class RingElementsTest {

	@Test
	public void unitsOfZ12AreInvertedOthersGiveNull() {
		ModularIntegerRing r = new ModularIntegerRing(12);
		for (int i = 0; i < 12; i++) {
			ModularIntegerRingElement e = new ModularIntegerRingElement(i, r);
			// The units are the residues coprime to 12. Each of them is its own inverse: 5*5 = 25,
			// 7*7 = 49 and 11*11 = 121 are all 1 mod 12.
			boolean unit = i == 1 || i == 5 || i == 7 || i == 11;
			assertEquals(unit, e.isUnit(), "" + i);
			if (unit) {
				assertEquals(r.ONE, e.mult(e.getMultiplicativeInverse()));
			} else {
				// A residue sharing a factor with 12, such as 2 with gcd 2, has no inverse, so the
				// result must be null.
				assertNull(e.getMultiplicativeInverse());
			}
		}
		// A negative value is brought into 0..11: -5 + 12 = 7.
		assertEquals("7", new ModularIntegerRingElement(-5, r).toString());
	}

	@Test
	public void integerElementsAreEqualByValue() {
		IntegerRingElement a = new IntegerRingElement(6);
		assertEquals(new IntegerRingElement(6), a);
		assertEquals(new IntegerRingElement(6).hashCode(), a.hashCode());
		assertFalse(a.equals(new IntegerRingElement(-6)));
		assertTrue(IntegerRing.R.isAdditiveNeutral(a.sub(new IntegerRingElement(6))));
		assertEquals("-6", a.getAdditiveInverse().toString());
		// extendedEuklid ends on the zero found by equality: 2 = -9*240 + 47*46
		IntegerRingElement[] g = IntegerRing.extendedEuklid(new IntegerRingElement(240), new IntegerRingElement(46));
		assertEquals("2 -9 47", g[0] + " " + g[1] + " " + g[2]);
	}

	/** Touches the elements before the field, in a JVM of its own, and prints the ring's one. */
	public static class ElementsFirst {
		public static void main(String[] args) {
			GF2FieldElement one = GF2FieldElement.ONE;
			// The first access sets the order in which this JVM initialises the classes. The line
			// prints whether the element's field is GF2.K and what the ring's multiplicative
			// neutral is.
			System.out.println((one.getField() == GF2.K) + " " + GF2.GF2PolynomialRing.getMultiplicativeNeutral());
		}
	}

	@Test
	public void gf2RingHasItsOneWhenTheElementsLoadFirst() throws Exception {
		// A separate process keeps classes already loaded by other tests from changing the
		// initialisation order. "true 1" means the element sits in GF2.K and the ring's one prints
		// as 1.
		assertEquals("true 1\n", Mains.runProcess(20, ElementsFirst.class));
	}
}
