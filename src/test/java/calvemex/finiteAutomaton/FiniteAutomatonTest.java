/*
 * Tests FiniteAutomaton on a four-state automaton that accepts words over {a, b} ending in ab.
 * Minimisation must drop one state while keeping completeness and the accepted language. Removing
 * an edge, or adding an unused symbol, must break completeness. A nondeterministic automaton must
 * follow each branch with the rest of the input.
 */
package calvemex.finiteAutomaton;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class FiniteAutomatonTest {

	private static final List<Object> ALPHABET = Arrays.<Object>asList("a", "b");

	/**
	 * Words ending in "ab"; s and t are the same state, and s and a differ only through their
	 * successors.
	 */
	private static FiniteAutomaton endsInAb() {
		FiniteAutomaton f = new FiniteAutomaton();
		for (String q : new String[] { "s", "t", "a", "ab" }) {
			f.addState(q);
		}
		// Each triple is from, to, symbol; s and t both go to a on a and to each other on b, which
		// makes them equivalent.
		String[][] edges = { { "s", "a", "a" }, { "s", "t", "b" }, { "t", "a", "a" }, { "t", "s", "b" },
				{ "a", "a", "a" }, { "a", "ab", "b" }, { "ab", "a", "a" }, { "ab", "t", "b" } };
		for (String[] e : edges) {
			f.addEdge(e[0], e[1], e[2]);
		}
		f.setStartState("s");
		f.addAcceptingState("ab");
		return f;
	}

	private static int stateCount(FiniteAutomaton f) {
		// The state count comes from the first line of toString, minus one for the word before the
		// state names.
		String states = f.toString().split("\n")[0];
		return states.split(" ").length - 1;
	}

	private static boolean accepts(FiniteAutomaton f, String word) {
		LinkedList<Object> input = new LinkedList<Object>();
		// Each character becomes its own one-letter symbol.
		for (char c : word.toCharArray()) {
			input.add(String.valueOf(c));
		}
		return f.accepts(input);
	}

	@Test
	public void minimizeMergesEquivalentStatesAndKeepsTheLanguage() {
		FiniteAutomaton f = endsInAb();
		assertTrue(f.isTransformationComplete(ALPHABET));
		FiniteAutomaton m = f.minimize();
		assertEquals(4, stateCount(f));
		assertEquals(3, stateCount(m));
		assertTrue(m.isTransformationComplete(ALPHABET));
		assertTrue(f.toString().contains("\na -b-> ab"), f.toString());
		for (int n = 0; n < 1 << 7; n++) {
			for (int len = 0; len <= 6; len++) {
				// Setting bit len and dropping the leading 1 gives the low len bits of n as a
				// word, zeros as a and ones as b; for n = 6 and len = 3, 1110 becomes bba, so
				// every word up to length 6 is tried.
				String w = Integer.toBinaryString(n | 1 << len).substring(1).replace('0', 'a').replace('1', 'b');
				assertEquals(w.endsWith("ab"), accepts(f, w), w);
				assertEquals(w.endsWith("ab"), accepts(m, w), w);
			}
		}
	}

	@Test
	public void missingTransitionMakesItIncomplete() {
		FiniteAutomaton f = endsInAb();
		// Without its b edge, state ab has no successor on b.
		f.removeEdge("ab", "t");
		assertFalse(f.isTransformationComplete(ALPHABET));
		// A symbol that no state has an edge for also makes the automaton incomplete.
		assertFalse(endsInAb().isTransformationComplete(Arrays.<Object>asList("a", "b", "c")));
	}

	@Test
	public void nondeterministicBranchesEachSeeTheRestOfTheInput() {
		FiniteAutomaton f = new FiniteAutomaton();
		for (String q : new String[] { "s", "x", "y", "f", "g" }) {
			f.addState(q);
		}
		f.addEdge("s", "x", "a");
		f.addEdge("s", "y", "a");
		f.addEdge("x", "f", "b");
		f.addEdge("y", "g", "c");
		f.setStartState("s");
		f.addAcceptingState("f");
		f.addAcceptingState("g");
		// Only x reads b and only y reads c, so ab and ac are both accepted only if each branch
		// after a gets the rest of the input.
		assertTrue(accepts(f, "ab"));
		assertTrue(accepts(f, "ac"));
		// a alone ends in x or y, and neither accepts.
		assertFalse(accepts(f, "a"));
	}
}
