/*
 * Runs two algebra demo programs and checks what they print: the exact full output of the matrix
 * program, and counts and sample lines from the irreducible polynomial program.
 */
package calvemex.algebra.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testutil.Mains;

public class AlgebraTestProgramsTest {

	@Test
	public void matrixTestsInvertsOverZ4() throws Exception {
		assertEquals("no inverse for 1, 2, 3\n2, 3, 1\n3, 1, 2\n\ndet:2\nadj:1, 3, 1\n3, 1, 1\n1, 1, 3\n\n"
				+ "1, 0, 0\n0, 1, 0\n0, 0, 1\n\n", Mains.run(MatrixTests.class));
	}

	@Test
	public void irreduzibleTestFinds56OfDegree9() throws Exception {
		String out = Mains.run(IrreduzibleTest.class);
		// Splitting on a newline followed by x^9 with limit -1 gives one more piece than there are
		// matches, hence the minus one.
		assertEquals(56, out.split("\nx\\^9", -1).length - 1);
		assertTrue(out.contains("Polynomial x^2 + 1 divisible by x + 1\n"), out);
		assertTrue(out.contains("\nx^9 + x^4 + 1\n(1, 0, 0, 0, 1, 0, 0, 0, 0, 1)\n"), out);
		// No polynomial may be reported as divisible by one of degree 9.
		assertTrue(!out.contains("divisible by x^9"), out);
	}
}
