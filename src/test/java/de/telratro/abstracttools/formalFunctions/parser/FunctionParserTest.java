/*
 * Checks the function parser's main output, the fully parenthesised printing of compiled
 * functions, named functions, powers, derivatives and a leading minus, and the exceptions for an
 * unknown name or a wrong argument count.
 */
package de.telratro.abstracttools.formalFunctions.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import de.telratro.abstracttools.parser.ParseTimeException;
import testutil.Mains;

public class FunctionParserTest {

	@Test
	public void mainPrintsTheFunction() throws Exception {
		// Mains.run returns what the class's main prints, ending with a newline.
		assertEquals("((3 + 4) + 5)\n", Mains.run(FunctionParser.class));
	}

	@Test
	public void namedFunctionsPowersAndUnaryMinusCompile() throws ParseTimeException {
		// Redundant parentheses around x are dropped in the printed form.
		assertEquals("exp(ln(x))", FunctionParser.compile("exp(ln((x)))").toString());
		// The derivative of x^3 prints as 3 * x^2, with the exponent lowered by one.
		assertEquals("(3 * (x^2))", FunctionParser.compile("x ^ 3").getDerivative("x").toString());
		assertEquals("(-x * y)", FunctionParser.compile("-x * y").toString());
	}

	@Test
	public void unknownOperationsFail() {
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> FunctionParser.compile("tan(x)"));
		// The message names the unknown operation after the fixed prefix.
		assertEquals("Unknown operation: tan", e.getMessage());
		// sin takes one argument, so a call with two is refused.
		assertThrows(IllegalArgumentException.class, () -> FunctionParser.compile("sin(x, y)"));
	}
}
