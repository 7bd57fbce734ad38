/*
 * Fixes behaviour the shared helpers promise their callers. String field splitting must treat
 * separators literally. HashCollection must handle unknown keys, emptied keys and clones as shown,
 * Pair must agree with CommutativePair in equality and hash, and prime factorisation must reach
 * past a built-in table.
 */
package calvemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import de.telratro.abstracttools.HashCollection;
import de.telratro.abstracttools.MathUtils;

/**
 * The rules the shared utility classes carry for their callers.
 */
public class UtilityClassesTest {

	@Test
	public void separatorsAreLiteral() {
		// Read as regular expressions, | and . would match everywhere, so these results hold only
		// if separators are taken literally.
		assertEquals("a", StringUtils.getNextField("a|b|c", "|"));
		assertEquals("b|c", StringUtils.eatNextField("a|b|c", "|"));
		assertEquals("b", StringUtils.getEntry("a|b|c", 2, "|"));
		assertEquals("a", StringUtils.getNextField("a.b", "."));
		// With no separator in the string, eating the next field leaves the empty string.
		assertEquals("", StringUtils.eatNextField("abc", ";"));
		assertEquals(2, StringUtils.countAppearances("x\ny\n", "\n"));
	}

	@Test
	public void unknownKeyGivesEmptySetThatIsNotStored() {
		HashCollection<String, Integer> c = new HashCollection<String, Integer>();
		// Asking for an unknown key yields an empty collection but creates no entry, as keySize
		// stays 0.
		assertTrue(c.get("none").isEmpty());
		assertEquals(0, c.keySize());
		c.put("a", 1);
		c.put("a", 2);
		c.removeValue("a", 1);
		c.removeValue("a", 2);
		// Removing a key's last value removes the key itself.
		assertFalse(c.keySet().contains("a"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void clonesHaveIndependentSets() {
		HashCollection<String, Integer> parent = new HashCollection<String, Integer>();
		parent.put("f", 1);
		HashCollection<String, Integer> child = (HashCollection<String, Integer>) parent.clone();
		// The parent's count for f stays 1, so the clone's value sets are not shared with the
		// parent.
		child.put("f", 2);
		child.put("g", 3);
		assertEquals(1, parent.getNumberOfEntries("f"));
		assertEquals(0, parent.getNumberOfEntries("g"));
		assertEquals(2, child.getNumberOfEntries("f"));
	}

	@Test
	public void pairHashAgreesWithCommutativePair() {
		assertTrue(new CommutativePair<>(2, 1).equals(new Pair<>(1, 2)));
		// Equal objects need equal hashes, so a Pair's hash must match that of the CommutativePair
		// it equals.
		assertEquals(new Pair<>(1, 2).hashCode(), new CommutativePair<>(2, 1).hashCode());
		assertFalse(new Pair<>(1, 2).equals(new Pair<>(2, 1)));
	}

	@Test
	public void primeFactorsGoPastTheSmallPrimeTable() {
		// 462 = 2 * 3 * 7 * 11, each prime once.
		assertEquals(Arrays.asList(2, 3, 7, 11), MathUtils.getPrimeFactors(462));
		// 2200013 is the first prime above the table, 3 * 2200013 * 2200013 needs it twice
		assertEquals(Arrays.asList(3, 2200013, 2200013),
				MathUtils.getPrimeFactors(3L * 2200013L * 2200013L));
	}
}
