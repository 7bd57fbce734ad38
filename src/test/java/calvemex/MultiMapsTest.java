/*
 * Tests three collection types through their visible behaviour. MultiSet is a set of sets that
 * ignores member order and repeated sets, MultipleHashMap keeps several values per key, and
 * AssociationMap looks a value up by an ordered run of keys. Each test builds a fresh instance and
 * checks its state after a short sequence of calls.
 */
package calvemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The maps and sets that hold several values or keys per entry.
 */
public class MultiMapsTest {

	@Test
	public void multiSetStoresEachSetOnce() {
		MultiSet m = new MultiSet();
		m.addSet("a", "b");
		// The same members in another order form the same set, so three adds leave only two stored
		// sets.
		m.addSet(List.of("b", "a"));
		m.addSet(new Object[] { "b", "c", "d" });
		assertEquals(2, m.getAllSets().size());
		assertTrue(m.setInMultiSet(new Object[] { "a", "b" }));
		// Membership asks for the exact set: {b, c} is only part of {b, c, d}, so it is not found.
		assertFalse(m.setInMultiSet(List.of("b", "c")));
		assertEquals(Set.of("b", "c", "d"), m.getSetContainingExactly(new Object[] { "d", "c", "b" }));
		assertEquals(2, m.getSetsContaining("b").size());
		// Every set holding b is merged into one, here {a, b} and {b, c, d} into {a, b, c, d}.
		m.uniteSetsContaining("b");
		assertEquals(Set.of(Set.of("a", "b", "c", "d")), m.getSetsContaining("b"));
	}

	@Test
	public void multipleHashMapKeepsEveryValueOfAKey() {
		MultipleHashMap<String, Integer> m = new MultipleHashMap<String, Integer>();
		m.put("a", 1);
		m.put("a", 2);
		// A value repeated for the same key is kept once, so a holds 1 and 2 and, with b's 3,
		// valueSize is 3.
		m.put("a", 2);
		m.put("b", 3);
		assertEquals(3, m.valueSize());
		assertEquals(Set.of(1, 2), m.getValueList("a"));
		// getUnambigous keeps b, which has one value, and drops a, which has two.
		assertEquals(Set.of("b"), m.getUnambigous().keySet());
		m.remove("a", 1);
		assertEquals(Integer.valueOf(2), m.get("a"));
		// Removing by key alone drops the key and returns its value.
		assertEquals(Integer.valueOf(3), m.remove("b"));
		assertEquals(1, m.valueSize());
		assertEquals(new HashSet<Integer>(List.of(2)), new HashSet<Integer>(m.values()));
	}

	@Test
	public void associationMapFindsAValueBySeveralKeys() {
		AssociationMap m = new AssociationMap();
		m.put("x", 1, "first");
		m.put("x", 1, 2, "second");
		m.put(new LinkedList<Object>(List.of("y", "z")), "third");
		assertEquals("first", m.get("x", 1));
		assertEquals("second", m.get("x", 1, 2));
		assertEquals("third", m.get("y", "z"));
		// Keys match by position, so (1, x) does not find the entry stored under (x, 1).
		assertNull(m.get(1, "x"));
	}

	@Test
	public void multiSetStoresTheEmptySetAndUnitesEveryMembersSets() {
		MultiSet m = new MultiSet();
		// The empty set is absent until added, and it is then found whether asked for as a list or
		// as an empty array.
		assertFalse(m.setInMultiSet(List.of()));
		m.addSet(List.of());
		assertTrue(m.setInMultiSet(new Object[0]));
		m.addSet("a", "b");
		m.addSet("b", "c", "d");
		m.addSet("x");
		m.addSet("e", "f", "g");
		// Sets without b, {x} and {e, f, g}, are left as they were.
		m.uniteSetsContaining("b");
		assertEquals(Set.of(Set.of("a", "b", "c", "d"), Set.of("x"), Set.of("e", "f", "g")), m.getAllSets());
		assertEquals(Set.of(Set.of("a", "b", "c", "d")), m.getSetsContaining("a"));
	}
}
