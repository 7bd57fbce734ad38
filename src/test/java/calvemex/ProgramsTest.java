/*
 * Runs the mains of several programs and compares their captured standard output with fixed text.
 * Some tests also call the classes directly to check edge cases, such as removing a graph node
 * twice or inverting a singular matrix. SJavaTest goes through Mains.runProcess instead of
 * Mains.run.
 */
package calvemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testutil.Mains;

/**
 * One test a program: each main prints what its code computes.
 */
public class ProgramsTest {

	@Test
	public void mathUtilsPrintsPhiOf7863() throws Exception {
		// 7863 = 3 * 2621 and 2621 is prime, so phi = 2 * 2620 = 5240.
		assertEquals("5240\n", Mains.run(de.telratro.abstracttools.MathUtils.class));
	}

	@Test
	public void graphPrintsEulerPath() throws Exception {
		// The path has 14 entries, so it walks 13 edges. Each consecutive pair is one edge,
		// starting at node 7 and ending at node 0.
		assertEquals("[7, 6, 3, 2, 0, 1, 3, 7, 5, 4, 2, 5, 3, 0]\n",
				Mains.run(de.telratro.abstracttools.graph.Graph.class));
		de.telratro.abstracttools.graph.Graph<String, String> g = new de.telratro.abstracttools.graph.Graph<>(false);
		for (String n : new String[] { "a", "b", "c" }) {
			g.addNode(n);
		}
		g.connectNodes("a", "b");
		g.connectNodes("b", "c");
		// Removing the middle node of a-b-c returns true and leaves two nodes. A second removal of
		// the same node returns false.
		assertTrue(g.removeNode("b"));
		assertEquals(2, g.getSize());
		assertEquals(2, g.getNodes().size());
		assertFalse(g.removeNode("b"));
	}

	@Test
	public void linalgMatrixSolvesSystem() throws Exception {
		assertEquals("-0.6883631842467824\n-0.15309654222252095\n0.06925635942067948\n",
				Mains.run(calvemex.linalg.Matrix.class));
		// The rows (1, 2) and (2, 4) give a determinant of 1*4 - 2*2 = 0, so getInverse must
		// throw.
		calvemex.linalg.Matrix singular = new calvemex.linalg.Matrix(2, 1.0, 2.0, 2.0, 4.0);
		assertThrows(RuntimeException.class, () -> singular.getInverse());
	}

	@Test
	public void combinatoricsListsTwoSubsets() throws Exception {
		String out = Mains.run(de.telratro.abstracttools.Combinatorics.class);
		// A set of five elements has C(5,2) = 10 two-element subsets, listed in order from [0, 1]
		// to [3, 4].
		assertEquals(10, out.split("\n").length);
		assertTrue(out.startsWith("[0, 1]\n[0, 2]\n") && out.endsWith("[3, 4]\n"));
	}

	@Test
	public void permutationListsAllOfFive() throws Exception {
		String[] lines = Mains.run(de.telratro.abstracttools.Permutation.class).split("\n");
		// The set must hold 120 distinct lines, which is 5!, so no permutation repeats.
		assertEquals(120, lines.length);
		assertEquals(120, new java.util.HashSet<>(java.util.Arrays.asList(lines)).size());
	}

	@Test
	public void fractionMakesIntCompatible() throws Exception {
		assertEquals("2147483/2147483648\n", Mains.run(de.zenretra.math.fraction.Fraction.class));
	}

	@Test
	public void prefixTreeCountsPrefixes() throws Exception {
		String out = Mains.run(PrefixTree.class);
		// Each tree level adds two spaces of indent. The root prints empty with count 0, and
		// "taba" sits four levels down.
		assertTrue(out.startsWith(" (0)\n  a (2)\n    ab (2)\n"), out);
		assertTrue(out.contains("        taba (1)\n"), out);
	}

	@Test
	public void silentProgramsPrintNothing() throws Exception {
		assertEquals("", Mains.run(DateUtils.class));
		assertEquals("", Mains.run(de.telratro.abstracttools.xml.testXML.class));
	}

	@Test
	public void patternSearchDoesNotFindAbsentPattern() throws Exception {
		assertEquals("-1\n", Mains.run(calvemex.algorithms.PatternSearch.class));
	}

	@Test
	public void sjavaTestPrintsFalse() throws Exception {
		assertEquals("false\n", Mains.runProcess(30, sjava.test.SJavaTest.class));
	}

	@Test
	public void moireEffectPrintsSineTable() throws Exception {
		// The output is split on commas with any following spaces. Index 64 is a quarter of the
		// 256 entries, where a sine peaks, so that entry must be 255 and index 0 must be 0.
		String[] values = Mains.run(callero.simple2D.effects.MoireEffect.class).trim().split(", *");
		assertEquals(256, values.length);
		assertEquals("0", values[0]);
		assertEquals("255", values[64]);
	}

	@Test
	public void fontHelperListsFonts() throws Exception {
		// Monospaced is one of Java's logical fonts, so it is listed on any platform.
		assertTrue(Mains.run(callero.simple2D.FontHelper.class).contains("Monospaced\n"));
	}
}
