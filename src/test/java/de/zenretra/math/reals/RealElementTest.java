/*
 * Checks that a real element keeps and prints its value, and that a one-argument real function
 * formats its call and computes on that element.
 */
package de.zenretra.math.reals;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import de.zenretra.math.sets.Element;

public class RealElementTest {

	@Test
	public void keepsItsValue() {
		RealElement e = new RealElement(2.5);
		assertEquals(2.5, e.getValue());
		e.setValue(-1);
		// The value prints as a double, so -1 shows as -1.0.
		assertEquals("-1.0", e.toString());
		RealFunction f = new RealFunction("f", 1) {
			public Element compute(Element... in) {
				return new RealElement(2 * ((RealElement) in[0]).getValue());
			}

			public RealFunction getDerivate() {
				return null;
			}
		};
		assertEquals("f(-1.0)", f.getCallString(e));
		// The function doubles its argument: 2 * -1 = -2.0.
		assertEquals(-2.0, ((RealElement) f.compute(e)).getValue());
	}
}
