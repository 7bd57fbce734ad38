/*
 * Runs the main of Test in this package and compares its three printed lines: a sum of two sines,
 * then its partial derivatives by x and by y, each following the chain rule.
 */
package de.telratro.abstracttools.formalFunctions.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import testutil.Mains;

public class PartialDerivativesTest {

	@org.junit.jupiter.api.Test
	public void testPrintsFunctionAndPartialDerivatives() throws Exception {
		assertEquals("(sin((c1 + (x * k1))) + sin(((c2 + (x * k2)) + (y * k3))))\n"
				+ "((cos((c1 + (x * k1))) * k1) + (cos(((c2 + (x * k2)) + (y * k3))) * k2))\n"
				+ "(cos(((c2 + (x * k2)) + (y * k3))) * k3)\n", Mains.run(Test.class));
	}
}
