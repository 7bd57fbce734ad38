/*
 * Checks EquationParser. The sample Test program must print five normal forms. Nested braces and
 * unary minus must compile into the expected terms, and multiplyOut must distribute under a minus.
 * Input with no equals sign, or with an unknown operator, must fail with a ParseTimeException
 * naming the problem.
 */
package de.telratro.abstracttools.linearequations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import de.telratro.abstracttools.parser.ParseTimeException;
import testutil.Mains;

public class EquationParserTest {

	@Test
	public void testPrintsNormalForms() throws Exception {
		String[] lines = Mains.run(de.telratro.abstracttools.linearequations.Test.class).split("\n");
		assertEquals(5, lines.length);
		assertEquals("(((7.0*x)+(3.0*y))*(22.0+((4.0*x)-(2.0*y))))", lines[0]);
		// Traced: 7x*22 = 154x, 7x*4x = 28x², 7x*-2y + 3y*4x = -14xy + 12xy = -2xy, 3y*22 = 66y
		// and 3y*-2y = -6y².
		assertEquals("(((154.0*x)+(28.0*(x*x)))+((-2.0*(x*y))+((66.0*y)+(-6.0*(y*y)))))", lines[4]);
	}

	@Test
	public void bracesAndUnaryMinusCompile() throws ParseTimeException {
		// Redundant braces vanish, and constants print as doubles, so 2 becomes 2.0.
		Equation e = EquationParser.compileEquation("((x)) = -(2 / y)");
		assertEquals("x", e.getT1().toString());
		assertEquals("-(2.0/y)", e.getT2().toString());
		e = EquationParser.compileEquation("x = -(2 * (x + y))");
		assertEquals("-((2.0*x)+(2.0*y))", e.getT2().multiplyOut().toString());
	}

	@Test
	public void nonEquationsAndUnknownOperatorsFail() {
		ParseTimeException e = assertThrows(ParseTimeException.class, () -> EquationParser.compileEquation("x + 1"));
		// The message shows the parsed term in prefix form, operator first and operands in
		// parentheses.
		assertEquals("No equation: +(x, 1)", e.getMessage());
		e = assertThrows(ParseTimeException.class, () -> EquationParser.compileEquation("f(x) = 1"));
		assertEquals("Unknown operator: f", e.getMessage());
	}
}
